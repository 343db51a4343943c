package io.mpos.transactions;

/**
 * Represents what refund options are available for this transaction.
 */
public enum RefundDetailsProcess {
    /**
     * Used when the refund options are not known.
     */
    UNKNOWN,
    /**
     * Refund with any card possible
     */
    ANY_CARD,
    /**
     * Refund without any card possible
     */
    WITHOUT_CARD,
    /**
     * Only refund with the same card possible. The customers card has to be presented.
     */
    SAME_CARD
}
