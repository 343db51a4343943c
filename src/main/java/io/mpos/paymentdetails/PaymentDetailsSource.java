/*
 * Sources returned by PaymentDetails.getSource; UNKNOWN is listed first.
 */
package io.mpos.paymentdetails;

public enum PaymentDetailsSource {

    UNKNOWN,
    
    ICC,
    
    MAGNETIC_STRIPE,
    
    MAGNETIC_STRIPE_FALLBACK,
    
    MANUAL,
    
    NFC_USING_EMV,
    
    NFC_USING_MSD

}
