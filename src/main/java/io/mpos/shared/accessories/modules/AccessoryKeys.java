/*
 * Holds key material in two parallel groups, SRED and PIN, plus one HSM public key string. Each
 * group has a key as bytes, an IKSN string, and a terminal management key with its signature. Each
 * setter stores the reference it receives with no copy or check. So a null is kept as it is, and a
 * caller that later changes a passed array also changes the stored key.
 */
package io.mpos.shared.accessories.modules;

/**
 * Key material that the gateway generates for an accessory's encryption (SRED for card data, PIN
 * for PIN blocks), handed to the security module to activate encryption.
 */
public class AccessoryKeys {

    private String mHsmPublicKey;
    private byte[] mSredKey;
    private String mSredIksn;
    private byte[] mSredTerminalManagementKey;
    private byte[] mSredTerminalManagementSignature;
    private byte[] mPinKey;
    private String mPinIksn;
    private byte[] mPinTerminalManagementKey;
    private byte[] mPinTerminalManagementSignature;

    public void setHsmPublicKey(String hsmPublicKey) {
        mHsmPublicKey = hsmPublicKey;
    }

    public void setSredKey(byte[] sredKey) {
        mSredKey = sredKey;
    }

    public void setSredIksn(String sredIksn) {
        mSredIksn = sredIksn;
    }

    public void setSredTerminalManagementKey(byte[] sredTerminalManagementKey) {
        mSredTerminalManagementKey = sredTerminalManagementKey;
    }

    public void setSredTerminalManagementSignature(byte[] sredTerminalManagementSignature) {
        mSredTerminalManagementSignature = sredTerminalManagementSignature;
    }

    public void setPinKey(byte[] pinKey) {
        mPinKey = pinKey;
    }

    public void setPinIksn(String pinIksn) {
        mPinIksn = pinIksn;
    }

    public void setPinTerminalManagementKey(byte[] pinTerminalManagementKey) {
        mPinTerminalManagementKey = pinTerminalManagementKey;
    }

    public void setPinTerminalManagementSignature(byte[] pinTerminalManagementSignature) {
        mPinTerminalManagementSignature = pinTerminalManagementSignature;
    }
}
