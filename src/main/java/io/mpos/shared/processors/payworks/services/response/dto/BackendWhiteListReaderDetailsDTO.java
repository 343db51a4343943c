/*
 * Holds a reader entry's details: serial number, a transaction counter kept as a string, terminal
 * IDs, encryption and update status, and the encryption requirements. It also holds three
 * requirement groups, for software, configuration and firmware. The groups share the nested
 * RequiredEntities type, each a version plus a map from name to
 * BackendWhiteListReaderRequiredEntitiesFileDTO, so all three are read the same way. Nothing is
 * checked, and collections are stored and returned by reference.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import java.util.List;
import java.util.Map;

public class BackendWhiteListReaderDetailsDTO {

    private String mSerialNo;
    /**
     * This is a string, not a number, so it comes back exactly as set, leading zeros included, and
     * any arithmetic needs parsing first.
     */
    private String mTransactionCounter;
    private RequiredEntities mRequiredSoftware;
    private RequiredEntities mRequiredConfiguration;
    private RequiredEntities mRequiredFirmware;
    /**
     * Keys and values are both strings. The setter keeps the given map itself rather than a copy,
     * and the field is null if never set.
     */
    private Map<String, String> mTerminalIds;
    private String mEncryptionStatus;
    private String mUpdateStatus;
    private List<String> mRequiredEncryption;

    public String getSerialNo() { return mSerialNo; }
    public void setSerialNo(String serialNo) { mSerialNo = serialNo; }
    public String getTransactionCounter() { return mTransactionCounter; }
    public void setTransactionCounter(String transactionCounter) { mTransactionCounter = transactionCounter; }
    public RequiredEntities getRequiredSoftware() { return mRequiredSoftware; }
    public void setRequiredSoftware(RequiredEntities requiredSoftware) { mRequiredSoftware = requiredSoftware; }
    public RequiredEntities getRequiredConfiguration() { return mRequiredConfiguration; }
    public void setRequiredConfiguration(RequiredEntities requiredConfiguration) { mRequiredConfiguration = requiredConfiguration; }
    public RequiredEntities getRequiredFirmware() { return mRequiredFirmware; }
    public void setRequiredFirmware(RequiredEntities requiredFirmware) { mRequiredFirmware = requiredFirmware; }
    public Map<String, String> getTerminalIds() { return mTerminalIds; }
    public void setTerminalIds(Map<String, String> terminalIds) { mTerminalIds = terminalIds; }
    public String getEncryptionStatus() { return mEncryptionStatus; }
    public void setEncryptionStatus(String encryptionStatus) { mEncryptionStatus = encryptionStatus; }
    public String getUpdateStatus() { return mUpdateStatus; }
    public void setUpdateStatus(String updateStatus) { mUpdateStatus = updateStatus; }
    public List<String> getRequiredEncryption() { return mRequiredEncryption; }
    public void setRequiredEncryption(List<String> requiredEncryption) { mRequiredEncryption = requiredEncryption; }

    /**
     * The class is static, so it can be created without an outer details instance. The group's
     * version and each file's own version are separate fields.
     */
    public static class RequiredEntities {

        private String mVersion;
        private Map<String, BackendWhiteListReaderRequiredEntitiesFileDTO> mFiles;

        public String getVersion() { return mVersion; }
        public void setVersion(String version) { mVersion = version; }
        public Map<String, BackendWhiteListReaderRequiredEntitiesFileDTO> getFiles() { return mFiles; }
        public void setFiles(Map<String, BackendWhiteListReaderRequiredEntitiesFileDTO> files) { mFiles = files; }
    }
}
