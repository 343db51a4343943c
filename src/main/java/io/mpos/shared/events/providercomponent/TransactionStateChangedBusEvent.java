/*
 * Bus event that reports a transaction's new state, and whether it can still be aborted, to a
 * ProviderComponentListener.
 */
package io.mpos.shared.events.providercomponent;

import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionState;

public class TransactionStateChangedBusEvent extends ProviderComponentEvent {
    Transaction mTransaction;
    /**
     * Default used when the constructor receives a null state, so listeners never get a null state
     * from this event.
     */
    TransactionState mTransactionState = TransactionState.UNKNOWN;
    boolean mCanBeAborted;

    public TransactionStateChangedBusEvent(Transaction pTransaction, TransactionState pTransactionState, boolean pCanBeAborted) {
        mTransaction = pTransaction;
        if (pTransactionState != null) {
            mTransactionState = pTransactionState;
        }
        mCanBeAborted = pCanBeAborted;
    }

    @Override
    public void dispatch(ProviderComponentListener listener) {
        if (listener != null) {
            // Forwards the transaction, the non-null state and the abort flag unchanged.
            listener.onTransactionStateChange(mTransaction, mTransactionState, mCanBeAborted);
        }
    }


}
