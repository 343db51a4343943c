/*
 * Pairs a reason string with the BackendTransactionDTO it concerns. Both are stored as given, and
 * the transaction is shared by reference, not copied.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendVoidFinalizeTransactionPayloadDTO {

    private String mReason;
    private BackendTransactionDTO mTransaction;

    public String getReason() { return mReason; }
    public void setReason(String reason) { mReason = reason; }
    public BackendTransactionDTO getTransaction() { return mTransaction; }
    public void setTransaction(BackendTransactionDTO transaction) { mTransaction = transaction; }
}
