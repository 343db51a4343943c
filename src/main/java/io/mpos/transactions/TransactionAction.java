package io.mpos.transactions;

/**
 * Defines different explicit user actions during payment processing.
 * Can be set during provider creation or on a transaction.
 */
public enum TransactionAction
{
    /**
     * The transaction does not need any special action
     */
    NONE,

    /**
     * The transaction awaits the customers signature.
     */
    CUSTOMER_SIGNATURE,

    /**
     * The transaction awaits the customers identification.
     */
    CUSTOMER_IDENTIFICATION,

    /**
     * The transaction awaits the selection of a card application.
     */
    APPLICATION_SELECTION
}
