/*
 * Starts a transaction by asking the accessory's card processing module to detect a card, records
 * the card's source on the payment details and hands the transaction to the payment workflow
 * chosen for it. mWaitingForCard guards the waiting phase: whichever of card detection, cancel,
 * failure or abort first flips it from true to false wins. The others then do nothing, or, for an
 * abort, fail with TRANSACTION_NO_LONGER_ABORTABLE. execute must run before any abort or action
 * call, since those read mTransaction and mListener.
 */
package io.mpos.internal.workflows.transaction;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.workflows.WorkflowAbort;
import io.mpos.internal.workflows.PaymentWorkflow;
import io.mpos.internal.workflows.listener.WorkflowAbortListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.accessories.modules.listener.CardProcessingAbortTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingDetectCardListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.MagstripeInformation;
import io.mpos.shared.paymentdetails.PaymentDetailsMagstripeWrapper;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.provider.ProviderHelper;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.workflows.WorkflowInteraction;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Waits for the card, notes how it was presented, and hands the transaction to the payment
 * workflow for that card. It can be aborted while it waits.
 */
public abstract class TransactionWorkflow implements WorkflowInteraction, WorkflowAbort {

    protected final DefaultProvider mProvider;
    /**
     * True only between execute and the first outcome of the wait; compareAndSet lets just one
     * outcome end the wait even when they race on different threads.
     */
    private final AtomicBoolean mWaitingForCard = new AtomicBoolean();
    private DefaultTransaction mTransaction;
    private TransactionListener mListener;

    protected TransactionWorkflow(DefaultProvider provider) {
        mProvider = provider;
    }

    public void execute(final DefaultTransaction transaction, final TransactionListener listener) {
        mTransaction = transaction;
        mListener = listener;
        // Set before detectCard is called, so an abort that arrives while detection is starting is
        // accepted.
        mWaitingForCard.set(true);
        transaction.propagateStateChange(TransactionState.AWAITING_CARD);
        cardProcessing().detectCard(new CardProcessingDetectCardListener() {
            @Override
            public void success(PaymentAccessory accessory, AbstractCardProcessingModule.CardType cardType, MagstripeInformation information) {
                // A card detected after an abort or a cancel has already ended the wait is
                // dropped.
                if (!mWaitingForCard.compareAndSet(true, false)) {
                    return;
                }
                // The cast requires the transaction to carry DefaultPaymentDetails, or it throws
                // ClassCastException.
                DefaultPaymentDetails details = (DefaultPaymentDetails) transaction.getPaymentDetails();
                // Any card type other than MAGSTRIPE is recorded as ICC, and only magstripe cards
                // get their track information attached.
                if (cardType == AbstractCardProcessingModule.CardType.MAGSTRIPE) {
                    details.setSource(PaymentDetailsSource.MAGNETIC_STRIPE);
                    new PaymentDetailsMagstripeWrapper(details).setMagstripeInformation(information);
                } else {
                    details.setSource(PaymentDetailsSource.ICC);
                }
                PaymentWorkflow paymentWorkflow = ProviderHelper.paymentWorkflowForTransaction(mProvider, transaction);
                // With no matching workflow the transaction ends as ERROR, without a status
                // details code, and the failure names the card source.
                if (paymentWorkflow == null) {
                    end(TransactionStatus.ERROR, null);
                    listener.onTransactionFailure(transaction, new DefaultMposError(ErrorType.TRANSACTION_ERROR, "no payment workflow for " + details.getSource()));
                    return;
                }
                // Registers the payment workflow with the provider for this transaction, passed in
                // both positions, before handing it the caller's listener.
                mProvider.updateTransactionWorkflows(transaction, paymentWorkflow, paymentWorkflow);
                paymentWorkflow.execute(listener);
            }

            @Override
            public void cancel(PaymentAccessory accessory, AbstractCardProcessingModule.CancelReason reason) {
                // A cancel from the accessory counts as a shopper abort, but only while the
                // workflow is still waiting.
                if (mWaitingForCard.compareAndSet(true, false)) {
                    end(TransactionStatus.ABORTED, TransactionStatusDetailsCodes.ABORTED_SHOPPER_ABORTED);
                    listener.onTransactionAborted(transaction);
                }
            }

            @Override
            public void failure(PaymentAccessory accessory, MposError error) {
                // A detection error while waiting becomes a terminal error status; the accessory's
                // error is passed on unchanged.
                if (mWaitingForCard.compareAndSet(true, false)) {
                    end(TransactionStatus.ERROR, TransactionStatusDetailsCodes.ERROR_TERMINAL_ERROR);
                    listener.onTransactionFailure(transaction, error);
                }
            }
        });
    }

    @Override
    public boolean isAbortable() {
        return mWaitingForCard.get();
    }

    @Override
    public void execute(final WorkflowAbortListener abortListener) {
        if (!mWaitingForCard.compareAndSet(true, false)) {
            abortListener.failure(new DefaultMposError(ErrorType.TRANSACTION_NO_LONGER_ABORTABLE));
            return;
        }
        cardProcessing().abortTransaction(mTransaction, new CardProcessingAbortTransactionListener() {
            @Override
            public void success(PaymentAccessory accessory, DefaultTransaction transaction) {
                // The abort listener is told first; then the status changes and the transaction
                // listener hears of the merchant abort.
                abortListener.success();
                end(TransactionStatus.ABORTED, TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED);
                mListener.onTransactionAborted(transaction);
            }

            @Override
            public void failure(PaymentAccessory accessory, DefaultTransaction transaction, MposError error) {
                // A failed abort still ends the transaction, as a terminal error, because the wait
                // was already given up.
                abortListener.failure(error);
                end(TransactionStatus.ERROR, TransactionStatusDetailsCodes.ERROR_TERMINAL_ERROR);
                mListener.onTransactionFailure(transaction, error);
            }
        });
    }

    @Override
    public void abort() {
        execute(WorkflowAbortListener.IGNORED);
    }

    @Override
    public void requestAction(TransactionAction action, TransactionActionSupport actionSupport) {
        mListener.onTransactionActionRequired(mTransaction, action, actionSupport);
    }

    @Override
    public void continueWithAction(TransactionAction action, TransactionActionResponse actionData) {
    }

    /**
     * Reads the accessory from mTransaction, so it works only after execute.
     */
    private AbstractCardProcessingModule cardProcessing() {
        return mTransaction.getAccessory().getCardProcessingModule();
    }

    /**
     * Sets the final status; a null code leaves the status details code unchanged.
     */
    private void end(TransactionStatus status, TransactionStatusDetailsCodes code) {
        mTransaction.setStatus(status);
        if (code != null) {
            mTransaction.getStatusDetails().setCode(code);
        }
    }
}
