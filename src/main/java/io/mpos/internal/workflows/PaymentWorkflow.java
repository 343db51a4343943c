/*
 * Drives one card payment as a chain of callbacks. The card listener handed to the accessory at
 * start reacts to an offline approval, a decline, application selection or a request for online
 * authorization. Online authorization leads to the gateway call, the card's completion and, when
 * needed, customer prompts; prompts go out through ask and come back through continueWithAction,
 * which runs the step stored for them. Every path finishes in end or fail, which share one flag so
 * only the first outcome is reported. A second flag, mAbortable, is claimed by either an abort
 * request or the authorization, so at most one of them proceeds.
 */
package io.mpos.internal.workflows;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.workflows.listener.WorkflowAbortListener;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.accessories.modules.listener.CardProcessingAbortTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingContinueTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingStartTransactionListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.MagstripeInformation;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.paymentdetails.PaymentDetailsSignatureWrapper;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.transactions.actionresponse.TransactionActionApplicationSelectionResponse;
import io.mpos.shared.transactions.actionresponse.TransactionActionCustomerIdentificationResponse;
import io.mpos.shared.transactions.actionresponse.TransactionActionCustomerSignatureResponse;
import io.mpos.shared.transactions.actionsupport.DefaultApplicationSelectionTransactionActionSupport;
import io.mpos.shared.workflows.WorkflowInteraction;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pays with a card that has been presented: the accessory reads it (application selection and
 * PIN included), the gateway authorizes it online, the card takes the decision, the customer is
 * identified or signs when asked for, and the gateway finalizes an approval or voids an
 * authorization that ends declined. A refund ends after the gateway's authorization. The workflow
 * can be aborted until the authorization starts.
 */
public abstract class PaymentWorkflow implements WorkflowInteraction, WorkflowAbort {

    protected final DefaultProvider mProvider;
    protected final DefaultTransaction mTransaction;
    private final boolean mContactless;
    /**
     * Starts true and is cleared by authorize, an accepted abort request, an offline approval, end
     * or fail; nothing sets it back to true.
     */
    private final AtomicBoolean mAbortable = new AtomicBoolean(true);
    /**
     * Set by the first call of end or fail; any later call of either returns without touching the
     * transaction or the listener.
     */
    private final AtomicBoolean mEnded = new AtomicBoolean();
    /**
     * Given by execute(TransactionListener); every prompt and outcome goes to it, so that method
     * has to run before anything else here.
     */
    private TransactionListener mListener;
    /**
     * The action whose answer continueWithAction acts on, and the step to run once that answer
     * approves; volatile so values written by ask are seen by whichever thread delivers the
     * answer.
     */
    private volatile TransactionAction mPendingAction;
    private volatile Runnable mAfterAction;

    protected PaymentWorkflow(DefaultProvider provider, DefaultTransaction transaction, boolean contactless) {
        mProvider = provider;
        mTransaction = transaction;
        mContactless = contactless;
    }

    /**
     * Only starts card processing with a new card listener; the outcome arrives later through that
     * listener, not as a return value.
     */
    public void execute(TransactionListener listener) {
        mListener = listener;
        CardProcessingStartTransactionListener cardListener = new CardListener();
        if (mContactless) {
            cardProcessing().startNFCTransaction(mTransaction, cardListener);
        } else {
            // The contact start also gets the amount in minor units: 12.34 with a currency
            // exponent of 2 becomes 1234, and intValue drops digits left after the point, so
            // 12.345 also gives 1234.
            cardProcessing().startTransaction(mTransaction, cardListener,
                    mTransaction.getAmount().movePointRight(mTransaction.getCurrency().getCurrencyExponent()).intValue());
        }
    }

    private void authorize() {
        // Claims the abort flag; if it is already false, from an accepted abort or an earlier
        // ending, nothing is sent to the gateway.
        if (!mAbortable.compareAndSet(true, false)) {
            return;
        }
        mTransaction.propagateStateChange(TransactionState.AWAITING_EXECUTION);
        mProvider.getTransactionProcessor().executeTransaction(mTransaction, new GatewayListener() {
            @Override
            public void onOperationSuccess(DefaultTransaction transaction, Transaction result) {
                // A refund stops after the gateway: the status the gateway call left on the
                // transaction chooses between a decline and finalization, and the card is not
                // asked to complete.
                if (mTransaction.getType() == TransactionType.REFUND) {
                    if (mTransaction.getStatus() == TransactionStatus.DECLINED) {
                        end(TransactionStatus.DECLINED, null);
                    } else {
                        finalizeApproved();
                    }
                } else {
                    // Any other type goes back to the card with the gateway's answer.
                    completeOnCard();
                }
            }
        });
    }

    /**
     * The card takes its decision on the gateway's answer: a TC approves, an AAC declines.
     */
    private void completeOnCard() {
        mTransaction.propagateStateChange(TransactionState.AWAITING_COMPLETION);
        cardProcessing().continueTransactionWithOnlineAuthorization(mTransaction, new CardProcessingContinueTransactionListener() {
            @Override
            public void success(PaymentAccessory accessory, Transaction transaction) {
                // Checked in order: a declined status ends without a void; a status that is not
                // declined but has no TC means the card refused, so the authorization is voided;
                // only with a TC do identification and signature follow.
                if (mTransaction.getStatus() == TransactionStatus.DECLINED) {
                    end(TransactionStatus.DECLINED, null);
                } else if (new PaymentDetailsIccWrapper(mTransaction.getPaymentDetails()).getDataTc() == null) {
                    voidDeclined(TransactionStatusDetailsCodes.DECLINED_CARD_OR_TERMINAL_DECLINED);
                } else if (mTransaction.isCustomerIdentificationRequired()) {
                    mTransaction.propagateStateChange(TransactionState.AWAITING_IDENTIFICATION);
                    // Identification comes first, and the signature step is stored to run once the
                    // identification answer approves.
                    ask(TransactionAction.CUSTOMER_IDENTIFICATION, null, new Runnable() {
                        @Override
                        public void run() {
                            askForSignature();
                        }
                    });
                } else {
                    askForSignature();
                }
            }

            @Override
            public void failure(PaymentAccessory accessory, Transaction transaction, MposError error) {
                fail(error);
            }
        });
    }

    private void askForSignature() {
        PaymentDetailsCustomerVerification verification = mTransaction.getPaymentDetails().getCustomerVerification();
        // Only SIGNATURE and PIN_AND_SIGNATURE prompt for a signature; any other verification,
        // null included, goes straight to finalization.
        if (verification != PaymentDetailsCustomerVerification.SIGNATURE && verification != PaymentDetailsCustomerVerification.PIN_AND_SIGNATURE) {
            finalizeApproved();
            return;
        }
        mTransaction.propagateStateChange(TransactionState.AWAITING_SIGNATURE);
        ask(TransactionAction.CUSTOMER_SIGNATURE, null, new Runnable() {
            @Override
            public void run() {
                finalizeApproved();
            }
        });
    }

    /**
     * Reached from an offline approval, a refund that is not declined, or a card completion with
     * its prompts approved; APPROVED is reported only after the gateway finalizes, and a finalize
     * failure goes to fail instead.
     */
    private void finalizeApproved() {
        mProvider.getTransactionProcessor().finalizeTransaction(mTransaction, new GatewayListener() {
            @Override
            public void onOperationSuccess(DefaultTransaction transaction, Transaction result) {
                end(TransactionStatus.APPROVED, TransactionStatusDetailsCodes.APPROVED);
            }
        });
    }

    private void voidDeclined(final TransactionStatusDetailsCodes code) {
        // The decline and its code are set before the void call, so the transaction carries the
        // reason while the gateway voids; success reports the same code, while a void failure lets
        // fail overwrite the status with ERROR.
        mTransaction.setStatus(TransactionStatus.DECLINED);
        mTransaction.getStatusDetails().setCode(code);
        mProvider.getTransactionProcessor().voidTransaction(mTransaction, new GatewayListener() {
            @Override
            public void onOperationSuccess(DefaultTransaction transaction, Transaction result) {
                end(TransactionStatus.DECLINED, code);
            }
        });
    }

    private void ask(TransactionAction action, TransactionActionSupport support, Runnable afterApproval) {
        // The pending action and its follow-up are stored before the request goes out, so an
        // answer delivered during requestAction already finds them.
        mPendingAction = action;
        mAfterAction = afterApproval;
        requestAction(action, support);
    }

    @Override
    public void requestAction(TransactionAction action, TransactionActionSupport actionSupport) {
        mListener.onTransactionActionRequired(mTransaction, action, actionSupport);
    }

    /**
     * Takes the answer to the action asked for last; the accessory's keypad gets every answer too.
     */
    @Override
    public void continueWithAction(TransactionAction action, TransactionActionResponse response) {
        // Every answer reaches the accessory's interaction module first; only then is it matched
        // against the pending action, so an answer to another action, or a second answer after the
        // pending one was cleared, changes nothing here.
        mTransaction.getAccessory().getInteractionModule().continueWithAction(action, response);
        if (action != mPendingAction) {
            return;
        }
        mPendingAction = null;
        boolean approved = true;
        if (action == TransactionAction.APPLICATION_SELECTION) {
            ApplicationInformation application = ((TransactionActionApplicationSelectionResponse) response).getApplicationInformation();
            // The chosen application goes back to card processing and the method returns early,
            // since no follow-up step was stored for this action; a failure fails the transaction.
            cardProcessing().continueTransactionWithAppSelection(mTransaction, application, new GenericOperationSuccessFailureListener<PaymentAccessory, DefaultTransaction>() {
                @Override
                public void onOperationSuccess(PaymentAccessory accessory, DefaultTransaction transaction) {
                }

                @Override
                public void onOperationFailure(PaymentAccessory accessory, MposError error) {
                    fail(error);
                }
            });
            return;
        } else if (action == TransactionAction.CUSTOMER_IDENTIFICATION) {
            approved = ((TransactionActionCustomerIdentificationResponse) response).isVerified();
        } else if (action == TransactionAction.CUSTOMER_SIGNATURE) {
            TransactionActionCustomerSignatureResponse signature = (TransactionActionCustomerSignatureResponse) response;
            // The signature and whether it is on the paper receipt or digital are stored on the
            // payment details before the decision is taken.
            PaymentDetailsSignatureWrapper wrapper = new PaymentDetailsSignatureWrapper((DefaultPaymentDetails) mTransaction.getPaymentDetails());
            wrapper.setSignature(signature.getSignature());
            wrapper.setType(signature.isOnReceipt() ? PaymentDetailsSignatureWrapper.SignatureType.ON_RECEIPT : PaymentDetailsSignatureWrapper.SignatureType.DIGITAL);
            // A signature to be given on the receipt counts as approved even when not verified;
            // any action other than these three leaves approved true.
            approved = signature.isVerified() || signature.isOnReceipt();
        }
        if (approved) {
            mAfterAction.run();
        } else {
            // A rejected identification or signature voids the authorization with the
            // card-or-terminal decline code.
            voidDeclined(TransactionStatusDetailsCodes.DECLINED_CARD_OR_TERMINAL_DECLINED);
        }
    }

    @Override
    public boolean isAbortable() {
        return mAbortable.get();
    }

    @Override
    public void execute(final WorkflowAbortListener abortListener) {
        // Uses the same flag authorize claims; if authorization, an offline approval or an ending
        // already cleared it, the abort is refused with TRANSACTION_NO_LONGER_ABORTABLE and
        // nothing else happens.
        if (!mAbortable.compareAndSet(true, false)) {
            abortListener.failure(new DefaultMposError(ErrorType.TRANSACTION_NO_LONGER_ABORTABLE));
            return;
        }
        cardProcessing().abortTransaction(mTransaction, new CardProcessingAbortTransactionListener() {
            @Override
            public void success(PaymentAccessory accessory, DefaultTransaction transaction) {
                // The abort listener hears of success before the transaction listener receives the
                // aborted outcome.
                abortListener.success();
                end(TransactionStatus.ABORTED, TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED);
            }

            @Override
            public void failure(PaymentAccessory accessory, DefaultTransaction transaction, MposError error) {
                // A refused abort on the accessory fails the whole transaction; the flag is
                // already cleared, so a second request would be refused.
                abortListener.failure(error);
                fail(error);
            }
        });
    }

    @Override
    public void abort() {
        // The outcome still reaches the transaction listener; only the abort result is dropped.
        execute(WorkflowAbortListener.IGNORED);
    }

    private AbstractCardProcessingModule cardProcessing() {
        // Looked up from the transaction on each call rather than kept in a field.
        return mTransaction.getAccessory().getCardProcessingModule();
    }

    /**
     * Sets the outcome on the transaction and reports it, once.
     */
    private void end(TransactionStatus status, TransactionStatusDetailsCodes code) {
        if (!mEnded.compareAndSet(false, true)) {
            return;
        }
        mAbortable.set(false);
        // Status and code are set before the listener call, so the listener sees the final state;
        // a null code keeps whatever code the status details already hold.
        mTransaction.setStatus(status);
        if (code != null) {
            mTransaction.getStatusDetails().setCode(code);
        }
        if (status == TransactionStatus.APPROVED) {
            mListener.onTransactionApproved(mTransaction);
        } else if (status == TransactionStatus.DECLINED) {
            mListener.onTransactionDeclined(mTransaction);
        } else {
            // ABORTED, the only other status passed in, is reported here.
            mListener.onTransactionAborted(mTransaction);
        }
    }

    private void fail(MposError error) {
        if (!mEnded.compareAndSet(false, true)) {
            return;
        }
        mAbortable.set(false);
        // The error goes to the listener; the status details code is left as it was.
        mTransaction.setStatus(TransactionStatus.ERROR);
        mListener.onTransactionFailure(mTransaction, error);
    }

    /**
     * A gateway call whose failure fails the transaction.
     */
    private abstract class GatewayListener implements GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> {
        /**
         * Subclasses only supply onOperationSuccess; each gateway call here, whether authorize,
         * finalize or void, sends its failure to fail.
         */
        @Override
        public void onOperationFailure(DefaultTransaction transaction, MposError error) {
            fail(error);
        }
    }

    private class CardListener implements CardProcessingStartTransactionListener {
        @Override
        public void approved(PaymentAccessory accessory, DefaultTransaction transaction) {
            // Closes the abort window itself, because the offline path skips authorize, which
            // would otherwise do it.
            mAbortable.set(false);
            finalizeApproved();
        }

        @Override
        public void declined(PaymentAccessory accessory, DefaultTransaction transaction) {
            // The card's own decline ends without any gateway call.
            end(TransactionStatus.DECLINED, TransactionStatusDetailsCodes.DECLINED_CARD_OR_TERMINAL_DECLINED);
        }

        @Override
        public void onlineAuthorization(PaymentAccessory accessory, DefaultTransaction transaction) {
            authorize();
        }

        @Override
        public void appSelection(PaymentAccessory accessory, DefaultTransaction transaction, List<ApplicationInformation> applications) {
            mTransaction.propagateStateChange(TransactionState.AWAITING_APPLICATION_SELECTION);
            // The action support lists the card's applications; the follow-up is null because
            // continueWithAction returns early for this action.
            ask(TransactionAction.APPLICATION_SELECTION, new DefaultApplicationSelectionTransactionActionSupport(applications, null), null);
        }

        @Override
        public void cancel(PaymentAccessory accessory, DefaultTransaction transaction, AbstractCardProcessingModule.CancelReason reason) {
            // CARD_REMOVED maps to ABORTED_SHOPPER_REMOVED_CARD; every other reason maps to
            // ABORTED_SHOPPER_ABORTED.
            end(TransactionStatus.ABORTED, reason == AbstractCardProcessingModule.CancelReason.CARD_REMOVED
                    ? TransactionStatusDetailsCodes.ABORTED_SHOPPER_REMOVED_CARD : TransactionStatusDetailsCodes.ABORTED_SHOPPER_ABORTED);
        }

        @Override
        public void emvError(PaymentAccessory accessory, DefaultTransaction transaction, AbstractCardProcessingModule.EmvErrorType errorType, AbstractCardProcessingModule.FallbackStatus fallbackStatus) {
            // The EMV error type is named in the error message.
            fail(new DefaultMposError(ErrorType.ACCESSORY_ERROR, "EMV error " + errorType));
        }

        @Override
        public void pinUpdate(PaymentAccessory accessory, DefaultTransaction transaction, PinInformation pinInformation, String[] messages) {
            mTransaction.propagateStateChange(TransactionState.AWAITING_PIN);
        }

        @Override
        public boolean continueAfterIdentification(PaymentAccessory accessory, DefaultTransaction transaction) {
            // Always lets card processing continue after identification.
            return true;
        }

        @Override
        public void identified(PaymentAccessory accessory, DefaultTransaction transaction) {
        }

        @Override
        public void failure(PaymentAccessory accessory, DefaultTransaction transaction, MposError error) {
            fail(error);
        }

        @Override
        public void alternativeCard(PaymentAccessory accessory, DefaultTransaction transaction, AbstractCardProcessingModule.CardType cardType, MagstripeInformation magstripeInformation) {
            // A card that asks for another interface fails the transaction, naming the card type.
            fail(new DefaultMposError(ErrorType.ACCESSORY_ERROR, "the card asks for another interface: " + cardType));
        }
    }
}
