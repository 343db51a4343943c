/*
 * Carries one transaction registration outcome to a TransactionRegisterListener: the constructor
 * used sets either a transaction or an error, and dispatch picks the success or failure callback
 * from the error flag.
 */
package io.mpos.shared.provider.listener;

import io.mpos.errors.MposError;
import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.transactions.Transaction;

public class TransactionRegisterInternalEvent
        extends InternalEvent<TransactionRegisterListener> {

    MposError mError;
    boolean mIsError;
    Transaction mTransaction;

    public TransactionRegisterInternalEvent(final Transaction transaction) {
        this.mTransaction = transaction;
    }

    /**
     * Leaves mTransaction null; only the error is delivered.
     */
    public TransactionRegisterInternalEvent(final MposError error) {
        this.mError = error;
        this.mIsError = true;
    }

    @Override
    public void dispatch(final TransactionRegisterListener listener) {
        // The flag, not a null check on mError, decides the branch, so an error event built with a
        // null error still calls the failure callback.
        if (this.mIsError) {
            listener.onTransactionRegisterFailure(this.mError);
        } else {
            listener.onTransactionRegisterSuccess(this.mTransaction);
        }
    }
}
