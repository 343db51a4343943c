/*
 * Nests key material three levels deep. The data holds a public key string and one key-and-IKSN
 * entry each for SRED and PIN, and each entry may carry terminal-management key and signature
 * strings. Any level can be null when never set, so a reader walks getData, then getSred or
 * getPin, then getTerminalManagement, checking for null at each step.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendGenerateKeysAccessoryServiceResponseDTO {

    private Data mData;

    public Data getData() { return mData; }
    public void setData(Data data) { mData = data; }

    public static class Data {

        private String mHsmPublicKey;
        private KeyIksn mSred;
        private KeyIksn mPin;

        public String getHsmPublicKey() { return mHsmPublicKey; }
        public void setHsmPublicKey(String hsmPublicKey) { mHsmPublicKey = hsmPublicKey; }
        public KeyIksn getSred() { return mSred; }
        public void setSred(KeyIksn sred) { mSred = sred; }
        public KeyIksn getPin() { return mPin; }
        public void setPin(KeyIksn pin) { mPin = pin; }
    }

    /**
     * One type serves both SRED and PIN, so the two entries have the same shape.
     */
    public static class KeyIksn {

        private String mKey;
        private String mIksn;
        private TerminalManagement mTerminalManagement;

        public String getKey() { return mKey; }
        public void setKey(String key) { mKey = key; }
        public String getIksn() { return mIksn; }
        public void setIksn(String iksn) { mIksn = iksn; }
        public TerminalManagement getTerminalManagement() { return mTerminalManagement; }
        public void setTerminalManagement(TerminalManagement terminalManagement) { mTerminalManagement = terminalManagement; }
    }

    public static class TerminalManagement {

        private String mKey;
        private String mSignature;

        public String getKey() { return mKey; }
        public void setKey(String key) { mKey = key; }
        public String getSignature() { return mSignature; }
        public void setSignature(String signature) { mSignature = signature; }
    }
}
