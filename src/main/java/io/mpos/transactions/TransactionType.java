package io.mpos.transactions;

/**
 * The type of the transaction.
 */
public enum TransactionType {

    /**
     * The type of the transaction is not yet specified.
     */
    UNKNOWN,
    /**
     * A charge that represents a payments transaction.
     */
    CHARGE,
    /**
     * A refund that references a previous charge and represents a refunds transaction.
     * A refund has a reference to the charge (represented by the referenced transaction identifier).
     */
    REFUND
}
