/*
 * Keeps the scheme name and the magstripe details of a swiped card in the data map of a
 * DefaultPaymentDetails, under keys prefixed for this wrapper. Each getter casts the stored value
 * back, so it returns null until the matching setter has run.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.PaymentDetails;

public class PaymentDetailsMagstripeWrapper {

    DefaultPaymentDetails wrappedDetails;

    private final static String KEY_MAGSTRIPE_SCHEME = "magstripe_payment_details_wrapper_scheme";

    private final static String KEY_MAGSTRIPE_MAGSTRIPE = "magstripe_payment_details_wrapper_magstripe";

    /**
     * Any PaymentDetails that is not a DefaultPaymentDetails fails the cast with
     * ClassCastException. A null argument reaches the null check in the other constructor.
     */
    public PaymentDetailsMagstripeWrapper(PaymentDetails wrapped) {
        this((DefaultPaymentDetails) wrapped);
    }

    public PaymentDetailsMagstripeWrapper(DefaultPaymentDetails wrappedDetails) {
        if (wrappedDetails == null) {
            throw new IllegalArgumentException("wrappedDetails must not be null");
        }
        this.wrappedDetails = wrappedDetails;
    }

    public String getSchemeName() {
        return (String) wrappedDetails.getData().get(KEY_MAGSTRIPE_SCHEME);
    }

    public void setSchemeName(String schemeName) {
        wrappedDetails.getData().put(KEY_MAGSTRIPE_SCHEME, schemeName);
    }

    public MagstripeInformation getMagstripeInformation() {
        return (MagstripeInformation) wrappedDetails.getData().get(KEY_MAGSTRIPE_MAGSTRIPE);
    }

    public void setMagstripeInformation(MagstripeInformation magstripeInformation) {
        wrappedDetails.getData().put(KEY_MAGSTRIPE_MAGSTRIPE, magstripeInformation);
    }

}
