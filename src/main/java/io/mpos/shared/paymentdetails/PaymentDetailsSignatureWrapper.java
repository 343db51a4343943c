/*
 * Stores signature bytes and the signature type in the data map of a DefaultPaymentDetails, under
 * keys prefixed for this wrapper.
 */
package io.mpos.shared.paymentdetails;

public class PaymentDetailsSignatureWrapper {

    DefaultPaymentDetails wrappedDetails;

    private final static String KEY_SIGNATURE = "signature_payment_details_wrapper_signature";

    private final static String KEY_SIGNATURE_TYPE = "signature_payment_details_wrapper_type";

    public PaymentDetailsSignatureWrapper(DefaultPaymentDetails wrappedDetails) {
        if (wrappedDetails == null) {
            throw new IllegalArgumentException("wrappedDetails must not be null");
        }
        this.wrappedDetails = wrappedDetails;
    }

    public byte[] getSignature() {
        return (byte[]) wrappedDetails.getData().get(KEY_SIGNATURE);
    }

    public void setSignature(byte[] signature) {
        wrappedDetails.getData().put(KEY_SIGNATURE, signature);
    }

    /**
     * The type is stored as the enum constant's name and parsed back with valueOf, so it
     * round-trips. If no type was ever set, valueOf receives null and throws NullPointerException.
     */
    public SignatureType getType() {
        return SignatureType.valueOf((String) wrappedDetails.getData().get(KEY_SIGNATURE_TYPE));
    }

    /**
     * Passing null throws NullPointerException from toString before anything is stored.
     */
    public void setType(SignatureType type) {
        wrappedDetails.getData().put(KEY_SIGNATURE_TYPE, type.toString());
    }

    public enum SignatureType {
        UNKNOWN, DIGITAL, ON_RECEIPT, WAIVED_BY_MERCHANT
    }

}
