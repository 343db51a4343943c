/*
 * Creates PaymentDetails from a scheme alone, or from a scheme plus a source and a customer
 * verification.
 */
package io.mpos.paymentdetails;

public interface PaymentDetailsFactory {
    
    PaymentDetails createPaymentDetails(PaymentDetailsScheme scheme);

    PaymentDetails createPaymentDetails(PaymentDetailsScheme scheme, PaymentDetailsSource paymentDetailsSource,
            PaymentDetailsCustomerVerification paymentDetailsVerification);

}
