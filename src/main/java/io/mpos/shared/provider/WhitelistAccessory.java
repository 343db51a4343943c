/*
 * Holds one whitelist entry for a payment accessory: identity, status, type, serial number,
 * terminal identifiers, current versions, a transaction counter, required software, configuration
 * and firmware lists, and encryption and update status values. The constructor sets the identity
 * fields and the counter; everything else is filled in later through setters or the add methods.
 * Requirement lists start null and are created on first add, while the required-encryption set is
 * never null. equals and hashCode cover the constructor fields, the three versions and the three
 * requirement lists, but not the status enums, the per-scheme terminal ids or the required
 * encryption.
 */
package io.mpos.shared.provider;

import io.mpos.accessories.AccessoryType;
import io.mpos.paymentdetails.PaymentDetailsScheme;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class WhitelistAccessory {

    public enum RequiredEncryption {
        SRED,
        PIN,
        GENERIC
    }

    public enum EncryptionStatus {
        UNKNOWN,
        OK,
        INVALID
    }

    public enum UpdateStatus {
        UNKNOWN,
        DEVICE_PERFORMS_CHECK,
        OK,
        INVALID
    }


    private String mIdentifier;
    /**
     * Plain string; ResourceHandler compares it case-insensitively with "DEACTIVATED".
     */
    private String mStatus;
    private AccessoryType mType;
    private String mSerialNumber;
    private String mTerminalIdentifier;
    private String mConfigurationVersion;
    private String mSoftwareVersion;
    private String mFirmwareVersion;
    /**
     * Boxed so that null, meaning no counter was given to the constructor, stays distinct from
     * zero.
     */
    private Integer mTransactionCounter;

    /**
     * Each of these three lists is null until the first add or set, so their getters can return
     * null.
     */
    private List<WhitelistAccessoryRequirement> mRequiredSoftware;
    private List<WhitelistAccessoryRequirement> mRequiredConfiguration;
    private List<WhitelistAccessoryRequirement> mRequiredFirmware;

    private EncryptionStatus mEncryptionStatus;
    private UpdateStatus mUpdateStatus;

    /**
     * Per-scheme identifiers, kept separately from the single mTerminalIdentifier.
     */
    private HashMap<PaymentDetailsScheme, String> mTerminalIds;
    /**
     * Starts empty, and the setter maps null to an empty set, so getRequiredEncryption never
     * returns null.
     */
    private EnumSet<RequiredEncryption> mRequiredEncryption = EnumSet.noneOf(RequiredEncryption.class);

    /**
     * The counter string is parsed with Integer.valueOf: "42" gives 42, a non-numeric value such
     * as "12a" makes the constructor throw NumberFormatException, and null leaves the counter
     * null.
     */
    public WhitelistAccessory(String serialNumber, String status, String identifier, AccessoryType type, String terminalIdentifier, String counter) {
        mIdentifier = identifier;
        mStatus = status;
        mType = type;
        mSerialNumber = serialNumber;
        mTerminalIdentifier = terminalIdentifier;
        if (counter != null) {
            mTransactionCounter = Integer.valueOf(counter);
        }
    }

    /**
     * Creates the list on first use. After setRequiredSoftware, add appends to the very list
     * object that was passed in.
     */
    public void addSoftwareRequirement(WhitelistAccessoryRequirement req) {
        if (mRequiredSoftware == null) {
            mRequiredSoftware = new ArrayList<WhitelistAccessoryRequirement>();
        }

        mRequiredSoftware.add(req);
    }

    public void addConfigRequirement(WhitelistAccessoryRequirement req) {
        if (mRequiredConfiguration == null) {
            mRequiredConfiguration = new ArrayList<WhitelistAccessoryRequirement>();
        }

        mRequiredConfiguration.add(req);
    }

    public void addFirmwareRequirement(WhitelistAccessoryRequirement req) {
        if (mRequiredFirmware == null) {
            mRequiredFirmware = new ArrayList<WhitelistAccessoryRequirement>();
        }

        mRequiredFirmware.add(req);
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getStatus() {
        return mStatus;
    }

    public AccessoryType getType() {
        return mType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getTerminalIdentifier() {
        return mTerminalIdentifier;
    }

    public String getConfigurationVersion() {
        return mConfigurationVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String version) {
        mSoftwareVersion = version;
    }

    public void setConfigurationVersion(String version) {
        mConfigurationVersion = version;
    }

    public List<WhitelistAccessoryRequirement> getRequiredSoftware() {
        return mRequiredSoftware;
    }

    /**
     * Stores the given list as is, including null, in which case the next add starts a fresh list.
     */
    public void setRequiredSoftware(List<WhitelistAccessoryRequirement> software) {
        mRequiredSoftware = software;
    }

    public void setRequiredFirmware(List<WhitelistAccessoryRequirement> firmware) {
        mRequiredFirmware = firmware;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String version) {
        mFirmwareVersion = version;
    }

    public List<WhitelistAccessoryRequirement> getRequiredConfiguration() {
        return mRequiredConfiguration;
    }

    public List<WhitelistAccessoryRequirement> getRequiredFirmware() {
        return mRequiredFirmware;
    }

    public void setRequiredConfiguration(List<WhitelistAccessoryRequirement> configuration) {
        mRequiredConfiguration = configuration;
    }

    public Integer getTransactionCounter() {
        return mTransactionCounter;
    }

    public void setTransactionCounter(Integer counter) {
        mTransactionCounter = counter;
    }

    public EncryptionStatus getEncryptionStatus() {
        return mEncryptionStatus;
    }

    public void setEncryptionStatus(EncryptionStatus status) {
        mEncryptionStatus = status;
    }

    public UpdateStatus getUpdateStatus() {
        return mUpdateStatus;
    }

    public void setUpdateStatus(UpdateStatus status) {
        mUpdateStatus = status;
    }

    /**
     * The map is kept by reference, so later changes by the caller are visible through
     * getTerminalId.
     */
    public void setTerminalIds(HashMap<PaymentDetailsScheme, String> ids) {
        mTerminalIds = ids;
    }

    /**
     * Returns null when no map is set, when the scheme is not a key, or when the stored value is
     * null.
     */
    public String getTerminalId(PaymentDetailsScheme scheme) {
        String returnValue = null;

        if (mTerminalIds != null && mTerminalIds.containsKey(scheme)) {
            returnValue = mTerminalIds.get(scheme);
        }

        return returnValue;
    }

    /**
     * Returns the live set, so changes made by the caller alter this entry.
     */
    public EnumSet<RequiredEncryption> getRequiredEncryption() {
        return mRequiredEncryption;
    }

    public void setRequiredEncryption(EnumSet<RequiredEncryption> requiredEncryption) {
        if (requiredEncryption == null) {
            this.mRequiredEncryption = EnumSet.noneOf(RequiredEncryption.class);
        } else {
            this.mRequiredEncryption = requiredEncryption;
        }
    }

    /**
     * instanceof lets subclass instances compare equal. Each field is compared null-safely, and
     * lists compare element by element in order. A null requirement list and an empty one are
     * therefore unequal, so an entry given an empty list through a setter differs from one that
     * never had requirements. Entries that differ only in encryption status, update status,
     * terminal ids or required encryption compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WhitelistAccessory)) return false;

        WhitelistAccessory that = (WhitelistAccessory) o;

        if (mConfigurationVersion != null ? !mConfigurationVersion.equals(that.mConfigurationVersion) : that.mConfigurationVersion != null)
            return false;
        if (mFirmwareVersion != null ? !mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion != null)
            return false;
        if (mIdentifier != null ? !mIdentifier.equals(that.mIdentifier) : that.mIdentifier != null)
            return false;
        if (mRequiredConfiguration != null ? !mRequiredConfiguration.equals(that.mRequiredConfiguration) : that.mRequiredConfiguration != null)
            return false;
        if (mRequiredFirmware != null ? !mRequiredFirmware.equals(that.mRequiredFirmware) : that.mRequiredFirmware != null)
            return false;
        if (mRequiredSoftware != null ? !mRequiredSoftware.equals(that.mRequiredSoftware) : that.mRequiredSoftware != null)
            return false;
        if (mSerialNumber != null ? !mSerialNumber.equals(that.mSerialNumber) : that.mSerialNumber != null)
            return false;
        if (mSoftwareVersion != null ? !mSoftwareVersion.equals(that.mSoftwareVersion) : that.mSoftwareVersion != null)
            return false;
        if (mStatus != null ? !mStatus.equals(that.mStatus) : that.mStatus != null) return false;
        if (mTerminalIdentifier != null ? !mTerminalIdentifier.equals(that.mTerminalIdentifier) : that.mTerminalIdentifier != null)
            return false;
        if (mTransactionCounter != null ? !mTransactionCounter.equals(that.mTransactionCounter) : that.mTransactionCounter != null)
            return false;
        // Enum values are compared by identity.
        if (mType != that.mType) return false;

        return true;
    }

    /**
     * Folds the same twelve fields that equals compares into a chain multiplied by 31, with null
     * fields adding 0; an entry whose fields are all null hashes to 0. The enum type contributes
     * its identity hash, so the result can differ between runs of the program.
     */
    @Override
    public int hashCode() {
        int result = mIdentifier != null ? mIdentifier.hashCode() : 0;
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mSerialNumber != null ? mSerialNumber.hashCode() : 0);
        result = 31 * result + (mTerminalIdentifier != null ? mTerminalIdentifier.hashCode() : 0);
        result = 31 * result + (mConfigurationVersion != null ? mConfigurationVersion.hashCode() : 0);
        result = 31 * result + (mSoftwareVersion != null ? mSoftwareVersion.hashCode() : 0);
        result = 31 * result + (mFirmwareVersion != null ? mFirmwareVersion.hashCode() : 0);
        result = 31 * result + (mTransactionCounter != null ? mTransactionCounter.hashCode() : 0);
        result = 31 * result + (mRequiredSoftware != null ? mRequiredSoftware.hashCode() : 0);
        result = 31 * result + (mRequiredConfiguration != null ? mRequiredConfiguration.hashCode() : 0);
        result = 31 * result + (mRequiredFirmware != null ? mRequiredFirmware.hashCode() : 0);
        return result;
    }
}
