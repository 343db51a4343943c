package io.mpos.paymentdetails;

public interface PaymentDetails {

	/**
	 * Combines the given details into this instance.
	 */
	void mergeWithPaymentDetails(PaymentDetails paymentDetails);

    /**
     * @return The scheme of the card.
     */
    PaymentDetailsScheme getScheme();

    PaymentDetailsSource getSource();

    PaymentDetailsCustomerVerification getCustomerVerification();

}
