package io.mpos.transactions;

/**
 * The kind of workflow a transaction went through; part of the input for its status text.
 */
public enum TransactionWorkflowType {
}
