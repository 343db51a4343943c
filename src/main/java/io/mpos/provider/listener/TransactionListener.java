/*
 * Callbacks for a transaction's final outcome (approved, declined, aborted or failed), for an
 * action the transaction needs, and for abort and lookup results. Every callback except
 * onTransactionLookupFailure passes the Transaction; that one receives only an MposError.
 */
package io.mpos.provider.listener;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

public interface TransactionListener extends MposListener {

    void onTransactionApproved(Transaction approvedTransaction);

    void onTransactionDeclined(Transaction declinedTransaction);

    void onTransactionAborted(Transaction abortedTransaction);

    void onTransactionFailure(Transaction failureTransaction, MposError error);

    /**
     * Passes the required TransactionAction with its support data; Provider.continueTransaction
     * takes such an action together with a response.
     */
    void onTransactionActionRequired(Transaction transaction, TransactionAction action, TransactionActionSupport actionSupport);

	void onTransactionAbortSuccess(Transaction abortedTransaction);

	void onTransactionAbortFailure(Transaction abortedTransaction, MposError error);

	void onTransactionLookupSuccess(Transaction transaction);

	void onTransactionLookupFailure(MposError mposError);

}
