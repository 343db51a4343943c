/*
 * Carries three certificate strings in a nested holder plus an IKSN string, with plain accessors
 * and no checks.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendGenerateKeysAccessoryServicePayloadDTO {

    private Certificate mCertificates;
    private String mIksn;

    public Certificate getCertificates() { return mCertificates; }
    public void setCertificates(Certificate certificates) { mCertificates = certificates; }
    public String getIksn() { return mIksn; }
    public void setIksn(String iksn) { mIksn = iksn; }

    /**
     * These three names, together with the outer IKSN, are the same four slots that
     * MockSecurityModule.initializeEncryption fills in its AccessoryKeysWrapper.
     */
    public static class Certificate {

        private String mProductSigning;
        private String mTerminal;
        private String mTemporaryKeyLoading;

        public String getProductSigning() { return mProductSigning; }
        public void setProductSigning(String productSigning) { mProductSigning = productSigning; }
        public String getTerminal() { return mTerminal; }
        public void setTerminal(String terminal) { mTerminal = terminal; }
        public String getTemporaryKeyLoading() { return mTemporaryKeyLoading; }
        public void setTemporaryKeyLoading(String temporaryKeyLoading) { mTemporaryKeyLoading = temporaryKeyLoading; }
    }
}
