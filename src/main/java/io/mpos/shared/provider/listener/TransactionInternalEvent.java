/*
 * Carries one transaction outcome to a TransactionListener. Each constructor chains down to the
 * one that takes only a transaction and adds a state, an action with its support data, or an
 * error. dispatch reads mState first and mIsError second to choose a single callback.
 */
package io.mpos.shared.provider.listener;

import io.mpos.errors.MposError;
import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

public final class TransactionInternalEvent extends InternalEvent<TransactionListener> {

    MposError mError;
    boolean mIsError;
    TransactionState mState;
    Transaction mTransaction;
    TransactionAction mAction;
    TransactionActionSupport mSupportData;

    /**
     * Sets no state and no error, so dispatch calls no callback for an event built this way alone.
     */
    public TransactionInternalEvent(final Transaction transaction) {
        this.mTransaction = transaction;
    }

    /**
     * State stays null; this is the combination that dispatch maps to onTransactionFailure.
     */
    public TransactionInternalEvent(final Transaction transaction, final MposError error) {
        this(transaction);
        this.mError = error;
        this.mIsError = true;
    }

    public TransactionInternalEvent(final TransactionState state, final Transaction transaction) {
        this(transaction);
        this.mState = state;
    }

    public TransactionInternalEvent(final TransactionState state, final Transaction transaction, final TransactionAction action, final TransactionActionSupport support) {
        this(state, transaction);
        this.mAction = action;
        this.mSupportData = support;
    }

    public TransactionInternalEvent(final TransactionState state, final Transaction transaction, final MposError error) {
        this(state, transaction);
        this.mError = error;
        this.mIsError = true;
    }

    @Override
    public void dispatch(final TransactionListener listener) {

        // With a null state only an error leads anywhere: a null state without an error reaches no
        // callback.
        if (this.mState == null) {
            if (this.mIsError) {
                listener.onTransactionFailure(this.mTransaction, this.mError);
            }
        } else if (this.mState == TransactionState.ACTION_REQUIRED) {
            // ACTION_REQUIRED ignores the error flag and forwards the action and support data
            // unchanged.
            listener.onTransactionActionRequired(this.mTransaction, this.mAction, this.mSupportData);
        } else if (this.mState == TransactionState.ABORT) {
            if (this.mIsError) {
                listener.onTransactionAbortFailure(this.mTransaction, this.mError);
            } else {
                listener.onTransactionAbortSuccess(this.mTransaction);
            }
        } else if (this.mState == TransactionState.LOOKUP) {
            if (this.mIsError) {
                // A lookup failure forwards only the error, not mTransaction.
                listener.onTransactionLookupFailure(this.mError);
            } else {
                listener.onTransactionLookupSuccess(this.mTransaction);
            }
        } else if (this.mState == TransactionState.APPROVED) {
            // APPROVED, DECLINED and ABORTED ignore mIsError and each pass only the transaction.
            listener.onTransactionApproved(this.mTransaction);
        } else if (this.mState == TransactionState.DECLINED) {
            listener.onTransactionDeclined(this.mTransaction);
        } else if (this.mState == TransactionState.ABORTED) {
            listener.onTransactionAborted(this.mTransaction);
        }
    }

    /**
     * ABORT carries the outcome of an abort request, success or failure, while ABORTED maps to
     * onTransactionAborted.
     */
    enum TransactionState {
        ACTION_REQUIRED, ABORT, ABORTED, LOOKUP, APPROVED, DECLINED
    }

}
