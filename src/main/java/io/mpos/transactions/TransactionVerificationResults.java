package io.mpos.transactions;

/**
 * The results of a transaction's verification steps; part of the input for its status text.
 */
public enum TransactionVerificationResults {
}
