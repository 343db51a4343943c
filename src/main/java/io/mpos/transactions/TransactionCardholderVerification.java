package io.mpos.transactions;

/**
 * Defines what Cardholder Verification is necessary for completing the transaction.
 */
public enum TransactionCardholderVerification {
    /**
     * Used when the needed verification is not yet known; this differs from NONE, which means none
     * is needed.
     */
    UNKNOWN,

    /**
     * If the transaction should not verify the Cardholder.
     */
    NONE,

    /**
     * If the transaction should verify the cards security code. Known as CVV or CVC.
     */
    CARD_SECURITY_CODE,

    /**
     * If the transaction should verify the Cardholders signature
     */
    SIGNATURE,

    /**
     * If the transaction should verify the Cardholders pin
     */
    PIN,

    /**
     * If the transaction should verify the Cardholders pin and signature
     */
    PIN_AND_SIGNATURE
}
