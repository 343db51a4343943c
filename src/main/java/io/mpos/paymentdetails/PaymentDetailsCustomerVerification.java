/*
 * Verification kinds returned by PaymentDetails.getCustomerVerification, including UNKNOWN and
 * NONE.
 */
package io.mpos.paymentdetails;

public enum PaymentDetailsCustomerVerification {

    UNKNOWN, NONE, SIGNATURE, PIN, PIN_AND_SIGNATURE, CUSTOMER_DEVICE

}
