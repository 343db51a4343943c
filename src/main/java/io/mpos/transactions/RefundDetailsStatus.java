package io.mpos.transactions;

/**
 * Provides information what refund types are possible/ impossible for the transaction.
 */
public enum RefundDetailsStatus {
    /**
     * Used when the refund status has not been determined.
     */
    UNKNOWN,
    /**
     * No refund types are enabled.
     */
    NON_REFUNDABLE,
    /**
     * All types of refunds (full, partial) are enabled.
     */
    REFUNDABLE_PARTIAL_AND_FULL,
    /**
     * Transaction can only be fully refunded.
     */
    REFUNDABLE_FULL_ONLY,
    /**
     * The transaction was already fully refunded.
     */
    REFUNDED
}
