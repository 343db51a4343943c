/*
 * Holds four EMV receipt strings: application ID, application label, terminal verification result
 * and transaction status information. It is reached from BackendReceiptDetailsDTO through getEmv.
 * Values are stored and returned exactly as set, and the setters for the last two take the short
 * parameter names tvr and tsi.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendReceiptDetailsEntityDTO {

    private String mApplicationID;
    private String mApplicationLabel;
    private String mTerminalVerificationResult;
    private String mTransactionStatusInformation;

    public String getApplicationID() { return mApplicationID; }
    public void setApplicationID(String applicationID) { mApplicationID = applicationID; }
    public String getApplicationLabel() { return mApplicationLabel; }
    public void setApplicationLabel(String applicationLabel) { mApplicationLabel = applicationLabel; }
    public String getTerminalVerificationResult() { return mTerminalVerificationResult; }
    public void setTerminalVerificationResult(String tvr) { mTerminalVerificationResult = tvr; }
    public String getTransactionStatusInformation() { return mTransactionStatusInformation; }
    public void setTransactionStatusInformation(String tsi) { mTransactionStatusInformation = tsi; }
}
