/*
 * Wraps one BackendTransactionDTO with an identifier of its own. The two identifiers are separate
 * fields, so this one need not equal the transaction's getIdentifier.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendTransactionResponseDataDTO {

    private String mIdentifier;
    private BackendTransactionDTO mTransaction;

    public String getIdentifier() { return mIdentifier; }
    public void setIdentifier(String identifier) { mIdentifier = identifier; }
    public BackendTransactionDTO getTransaction() { return mTransaction; }
    public void setTransaction(BackendTransactionDTO transaction) { mTransaction = transaction; }
}
