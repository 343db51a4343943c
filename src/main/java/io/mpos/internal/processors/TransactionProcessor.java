package io.mpos.internal.processors;

import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionTemplate;

/**
 * The gateway side of transactions. Results arrive through the listeners, off the caller's thread.
 */
public interface TransactionProcessor {

    /**
     * Creates a transaction on the gateway from the template.
     */
    void registerTransaction(TransactionTemplate template, TransactionRegisterListener listener);

    /**
     * Finds a transaction registered before by its identifier.
     */
    void lookupTransaction(String identifier, TransactionLookupListener listener);

    /**
     * Asks the gateway to authorize the transaction online. On success the gateway's answer (status,
     * status details, authorization response data, clearing and receipt details) is merged into the
     * transaction, which is passed on; a declined authorization is a success with status DECLINED.
     */
    void executeTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener);

    /**
     * Completes an authorized transaction that the card accepted.
     */
    void finalizeTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener);

    /**
     * Cancels an authorization that the card declined or that was aborted; the transaction's status
     * details give the reason.
     */
    void voidTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener);
}
