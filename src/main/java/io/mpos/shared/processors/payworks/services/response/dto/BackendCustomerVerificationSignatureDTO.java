/*
 * Holds a signature image and its type as unparsed strings; no decoding of the image happens here.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendCustomerVerificationSignatureDTO {

    private String mImage;
    private String mType;

    public String getImage() { return mImage; }
    public void setImage(String image) { mImage = image; }
    public String getType() { return mType; }
    public void setType(String type) { mType = type; }
}
