/*
 * Card schemes; UNKNOWN is declared first, so its ordinal is zero.
 */
package io.mpos.paymentdetails;

public enum PaymentDetailsScheme {

    UNKNOWN,

    AMERICAN_EXPRESS,
    DINERS,
    DISCOVER,
    JCB,
    MAESTRO,
    MASTERCARD,
    UNION_PAY,
    VISA,
    VISA_ELECTRON

}
