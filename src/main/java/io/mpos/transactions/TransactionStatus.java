package io.mpos.transactions;

/**
 * The transaction status details for a {@link Transaction}.
 */
public enum TransactionStatus {
    /**
     * Unknown status
     */
    UNKNOWN,
    /**
     * Transaction status after creation
     */
    INITIALIZED,
    /**
     * Transaction status before completion (transaction is waiting for external party e.g. the
     * creditcard processor)
     */
    PENDING,
    /**
     * Transaction approved
     */
    APPROVED,
    /**
     * Transaction declined
     */
    DECLINED,
    /**
     * Transaction ended with error (mposerror object is to be inspected to further narrow down what
     * caused the error to occur)
     */
    ERROR,
    /**
     * Shopper or merchant aborted a transaction
     */
    ABORTED
}
