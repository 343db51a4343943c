/*
 * Pairs a verification type string with an optional signature holder; the signature is null when
 * never set, so callers check it before reading its image.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendCustomerVerificationDTO {

    private String mType;
    private BackendCustomerVerificationSignatureDTO mSignature;

    public String getType() { return mType; }
    public void setType(String type) { mType = type; }
    public BackendCustomerVerificationSignatureDTO getSignature() { return mSignature; }
    public void setSignature(BackendCustomerVerificationSignatureDTO signature) { mSignature = signature; }
}
