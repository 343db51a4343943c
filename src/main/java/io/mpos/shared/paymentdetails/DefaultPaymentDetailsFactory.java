/*
 * Creates DefaultPaymentDetails through its package-private constructor, either from a scheme
 * alone or from scheme, source and customer verification together.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsFactory;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;

public class DefaultPaymentDetailsFactory implements PaymentDetailsFactory {
    /**
     * Source and customer verification start as UNKNOWN, so a later mergeWithPaymentDetails can
     * still fill them.
     */
    @Override
    public PaymentDetails createPaymentDetails(PaymentDetailsScheme scheme) {
        return new DefaultPaymentDetails(
                scheme,
                PaymentDetailsSource.UNKNOWN,
                PaymentDetailsCustomerVerification.UNKNOWN
        );
    }

    @Override
    public PaymentDetails createPaymentDetails(
            PaymentDetailsScheme scheme,
            PaymentDetailsSource source,
            PaymentDetailsCustomerVerification customerVerification
    ) {
        // Arguments pass straight through; nulls are not replaced by UNKNOWN.
        return new DefaultPaymentDetails(scheme, source, customerVerification);
    }
}
