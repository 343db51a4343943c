/*
 * Manages payment accessories and payment transactions for the SDK: connecting and disconnecting
 * accessories, checking for and installing accessory updates, refreshing accessory state, and
 * running transactions from registration or lookup through approval, decline, abort or failure.
 * Most entry points hand their work to Helper.runAsync and report outcomes only through
 * mInternalEventQueue, so callers learn results from events rather than return values. A shared
 * ResourceHandler records which accessories are connected, which run a workflow and which serve a
 * transaction. Each workflow is attached there before it executes and detached in its result
 * callbacks, and the busy checks read that state. A transaction goes through
 * startTransaction_queued, an update check, then a TransactionWorkflow, and ends in
 * returnTransactionSuccess or returnTransactionFailure, which reset the idle screen, clear the
 * transaction and emit its event.
 */
package io.mpos.shared.provider;

import android.content.Context;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.AccessoryOptionsFactory;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.internal.transactions.receipts.DefaultReceiptFactory;
import io.mpos.internal.workflows.Workflow;
import io.mpos.internal.workflows.WorkflowAbort;
import io.mpos.internal.workflows.WorkflowFactory;
import io.mpos.internal.workflows.accessory.AccessoryAuthenticationWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryCheckUpdateWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryUpdateStateWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryUpdateWorkflow;
import io.mpos.internal.workflows.listener.WorkflowAbortListener;
import io.mpos.internal.workflows.transaction.TransactionWorkflow;
import io.mpos.paymentdetails.PaymentDetailsFactory;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.provider.ProviderOptions;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.shared.accessories.AbstractAccessory;
import io.mpos.shared.accessories.DefaultAccessoryOptionsFactory;
import io.mpos.shared.accessories.PaymentAccessoryRequirement;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.events.accessorycomponent.AccessoryBatteryStateChangedBusEvent;
import io.mpos.shared.events.providercomponent.TransactionStateChangedBusEvent;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.paymentdetails.DefaultPaymentDetailsFactory;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.transactions.actionresponse.DefaultTransactionActionResponseDataFactory;
import io.mpos.shared.transactions.actionsupport.DefaultTransactionActionSupportFactory;
import io.mpos.shared.workflows.WorkflowInteraction;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionresponse.TransactionActionResponseFactory;
import io.mpos.transactions.actionsupport.TransactionActionSupport;
import io.mpos.transactions.actionsupport.TransactionActionSupportFactory;
import io.mpos.transactions.receipts.ReceiptFactory;

/**
 * Fields such as mInternalEventQueue, mContext, mAccessoryProcessor and mTransactionProcessor are
 * not declared here and are used as state inherited through AbstractProvider.
 */
public class DefaultProvider extends AbstractProvider {

    /**
     * Log tag passed to every Log call in this class.
     */
    private final String TAG = "DefaultProvider";

    private final ProviderOptions mProviderOptions;
    /**
     * Single bookkeeping object for connections, workflow attachments and transaction attachments;
     * every ACCESSORY_BUSY decision in this class comes from asking it.
     */
    private ResourceHandler mResourceHandler;
    private AccessoryOptionsFactory mAccessoryOptionsFactory;
    private PaymentDetailsFactory mPaymentDetailsFactory;
    private TransactionActionResponseFactory mTransactionActionResponseDataFactory;
    private ReceiptFactory mReceiptFactory;
    private TransactionActionSupportFactory mTransactionActionSupportFactory;
    /**
     * Source of the update, update-state, authentication and check-update workflows; the
     * TransactionWorkflow comes from ProviderHelper instead. Can be swapped through
     * setWorkflowFactory.
     */
    private WorkflowFactory mWorkflowFactory;

    /**
     * The superclass constructor runs first, so mContext is available to the ProviderHelper calls
     * at the end. The processors are created last and receive this fully configured provider.
     */
    public DefaultProvider(final ProviderOptions providerOptions, Context context) {
        super(providerOptions, context);

        Log.doLogSensitive(TAG, "Created Provider using: " + providerOptions.getProviderMode(), Log.DEBUG);
        mProviderOptions = providerOptions;
        mSupportedActions = mProviderOptions.getSupportedActions();
        mProviderMode = mProviderOptions.getProviderMode();
        mAccessoryOptionsFactory = new DefaultAccessoryOptionsFactory(DefaultLocale);
        mPaymentDetailsFactory = new DefaultPaymentDetailsFactory();
        mTransactionActionResponseDataFactory = new DefaultTransactionActionResponseDataFactory();
        mTransactionActionSupportFactory = new DefaultTransactionActionSupportFactory();
        mReceiptFactory = null; // will be set upon getReceiptFactory();
        mResourceHandler = new ResourceHandler(this);
        mWorkflowFactory = new WorkflowFactory();
        // Both processors get this provider, so they are built only after the factories and the
        // ResourceHandler above exist.
        mAccessoryProcessor = ProviderHelper.createAccessoryProcessor(mContext, this, providerOptions);
        mTransactionProcessor = ProviderHelper.createTransactionProcessor(mContext, this, providerOptions);
    }

    @Override
    public PaymentDetailsFactory getPaymentDetailsFactory() {
        return mPaymentDetailsFactory;
    }

    @Override
    public AccessoryOptionsFactory getAccessoryOptionsFactory() {
        return mAccessoryOptionsFactory;
    }

    @Override
    public TransactionActionResponseFactory getTransactionActionResponseFactory() {
        return mTransactionActionResponseDataFactory;
    }

    /**
     * Built on the first call using DefaultLocale; later calls return that same instance.
     */
    @Override
    public ReceiptFactory getReceiptFactory() {
        if (mReceiptFactory == null) {
            mReceiptFactory = new DefaultReceiptFactory(DefaultLocale);
        }
        return mReceiptFactory;
    }

    @Override
    public TransactionActionSupportFactory getTransactionActionSupportFactory() {
        return mTransactionActionSupportFactory;
    }

    /**
     * Returns at once; creating the communication module and accessory and connecting all happen
     * inside the Runnable given to Helper.runAsync, and the caller hears the result only through
     * onAccessoryConnectSuccess or onAccessoryConnectFailure.
     */
    @Override
    public void connectToAccessory(final AccessoryOptions accessoryOptions) {
        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                Log.t(TAG, "connectToAccessory(...) with accessoryOptions=" + accessoryOptions);

                Log.t(TAG, "Create communication module...");
                final CommunicationModule communicationModule = ProviderHelper.createCommunicationModule(mContext, mProviderOptions, accessoryOptions);

                Log.t(TAG, "Create accessory...");
                final Accessory accessory = ProviderHelper.createAccessory(communicationModule, mProviderOptions, accessoryOptions);

                // The provider reference is set before connect is called, so the accessory already
                // points back to this provider while it connects. An accessory that is not an
                // AbstractAccessory makes the Runnable throw instead of connecting.
                if(accessory instanceof AbstractAccessory) {
                    ((AbstractAccessory) accessory).setProvider(DefaultProvider.this);
                }
                else {
                    throw new IllegalStateException("Expecting the accessory to be a sub type of AbstractAccessory");
                }

                Log.t(TAG, "Connect to accessory...");
                ((AbstractAccessory)accessory).connect(new SuccessFailureListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The accessory is recorded in the ResourceHandler and the provider's
                        // accessory list before the success event is queued, so listeners reacting
                        // to it can find it as connected.
                        mResourceHandler.addConnectedAccessory(accessory);
                        addAccessory(accessory);
                        mInternalEventQueue.onAccessoryConnectSuccess(accessory);
                    }

                    @Override
                    public void onFailure(MposError mposError) {
                        // On failure the accessory is never added to the provider list; only the
                        // ResourceHandler entry is removed and the error forwarded.
                        mResourceHandler.removeConnectedAccessory(accessory);
                        mInternalEventQueue.onAccessoryConnectFailure(mposError);
                    }
                });
            }
        });
    }

    @Override
    public void disconnectFromAccessory(final Accessory accessory) {
        // A null accessory only logs a warning; no disconnect event of either kind is queued.
        if(accessory==null) {
            Log.w(TAG, "Can't disconnect from given accessory, it's null!");
            return;
        }

        Helper.runAsync(new Runnable() {
            @Override
            public void run() {

                if(accessory instanceof AbstractAccessory) {
                    ((AbstractAccessory)accessory).disconnect(new SuccessFailureListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Tracking is dropped only after a successful disconnect; on failure
                            // the accessory stays registered as connected.
                            mResourceHandler.removeConnectedAccessory(accessory);
                            removeAccessory(accessory);
                            mInternalEventQueue.onAccessoryDisconnectSuccess(accessory);
                        }

                        @Override
                        public void onFailure(MposError mposError) {
                            mInternalEventQueue.onAccessoryDisconnectFailure(accessory, mposError);
                        }
                    });
                } else {
                    throw new IllegalStateException("Expecting the accessory to be a sub type of AbstractAccessory");
                }
            }
        });
    }

    @Override
    public void checkUpdateRequirementForAccessory(Accessory accessory) {
        // Delegates to the private variant, which does the busy check and runs the check-update
        // workflow.
        internalCheckUpdateRequirementForAccessory(accessory);
    }

    /**
     * Runs on the caller's thread. Only a running transaction counts as busy here, rejected with
     * ACCESSORY_BUSY through the event queue; the accessory is cast to AbstractPaymentAccessory
     * for the workflow factory.
     */
    private void internalCheckUpdateRequirementForAccessory(final Accessory accessory) {
        if (mResourceHandler.isAccessoryUsedForTransaction(accessory)) {
            mInternalEventQueue.onAccessoryCheckUpdateFailure(accessory, new DefaultMposError(ErrorType.ACCESSORY_BUSY));
            return;
        }

        final AccessoryCheckUpdateWorkflow workflow = mWorkflowFactory.createCheckUpdateWorkflow(this, (AbstractPaymentAccessory) accessory);

        // Attached before execute so the accessory counts as in a workflow while the check runs.
        mResourceHandler.attachWorkflow(workflow, accessory);

        // Only the two check callbacks act; the update callbacks are left empty.
        workflow.execute(new AccessoryUpdateListener() {
            @Override
            public void onAccessoryUpdateSuccess(Accessory accessory) {
            }

            @Override
            public void onAccessoryUpdateFailure(Accessory accessory, MposError mposError) {
            }

            @Override
            public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement accessoryUpdateRequirement) {
                // Detached before the event is queued, so a listener that starts another operation
                // on the same accessory does not find it held by this workflow.
                mResourceHandler.detachWorkflow(workflow, accessory);
                mInternalEventQueue.onAccessoryCheckUpdateSuccess(accessory, accessoryUpdateRequirement);}

            @Override
            public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError mposError) {
                mResourceHandler.detachWorkflow(workflow, accessory);
                mInternalEventQueue.onAccessoryCheckUpdateFailure(accessory, mposError);
            }
        });
    }

    /**
     * Runs on the caller's thread. An accessory used by a transaction is rejected with
     * ACCESSORY_BUSY. Payment accessories listing AUTHENTICATE_BEFORE_UPDATE are authenticated
     * first, and the update then starts from the authentication success callback; all others go
     * straight to the update.
     */
    @Override
    public void updateAccessory(Accessory accessory) {
        if (mResourceHandler.isAccessoryUsedForTransaction(accessory)) {
            mInternalEventQueue.onAccessoryUpdateFailure(accessory, new DefaultMposError(ErrorType.ACCESSORY_BUSY));
            return;
        }

        if (accessory instanceof AbstractPaymentAccessory && ((AbstractPaymentAccessory) accessory).getPaymentAccessoryRequirements().contains(PaymentAccessoryRequirement.AUTHENTICATE_BEFORE_UPDATE)) {
            authenticateBeforeUpdate(accessory);
        } else {
            updateAccessoryAfterAuthentication(accessory);
        }
    }

    /**
     * A null accessory only logs. Both busy checks below only log a warning; execution continues
     * and the update-state workflow is still started.
     */
    @Override
    public void updateAccessoryState(final Accessory accessory) {
        Log.t(TAG, "updateAccessoryState");

        if(accessory==null) {
            Log.w(TAG, "Can't update the state of the given accessory, it's null!");
            return;
        }

        if(mResourceHandler.isAccessoryInWorkflow(accessory)) {
            Log.w(TAG, "Can't update the state of the given accessory, it's busy!");
        }

        if(mResourceHandler.isAccessoryUsedForTransaction(accessory)) {
            Log.w(TAG, "Can't update the state of the given accessory, it's busy!");
        }

        Helper.runAsync(new Runnable() {
            @Override
            public void run() {

                // The accessory is cast to AbstractPaymentAccessory for the factory; the workflow
                // is attached before execute and detached in each callback.
                final AccessoryUpdateStateWorkflow accessoryUpdateWorkflow = mWorkflowFactory.createUpdateStateWorkflow(DefaultProvider.this, (AbstractPaymentAccessory) accessory);

                mResourceHandler.attachWorkflow(accessoryUpdateWorkflow, accessory);

                accessoryUpdateWorkflow.execute(new GenericOperationSuccessFailureListener<Workflow, Accessory>() {
                    @Override
                    public void onOperationSuccess(Workflow workflow, Accessory updatedAccessory) {
                        // After success the battery state and level are read from the accessory
                        // and posted on the bus; no event goes through mInternalEventQueue for
                        // this operation.
                        BusProvider.getInstance().post(new AccessoryBatteryStateChangedBusEvent(accessory, accessory.getBatteryState(), accessory.getBatteryLevel()));
                        mResourceHandler.detachWorkflow(workflow, updatedAccessory);
                    }

                    @Override
                    public void onOperationFailure(Workflow workflow, MposError mposError) {
                        Log.w(TAG, "Can't update the state of the given accessory error=" + mposError);
                        mResourceHandler.detachWorkflow(workflow, accessory);
                    }
                });
            }
        });
    }

    /**
     * Authentication step of updateAccessory. Success detaches the authentication workflow and
     * chains into updateAccessoryAfterAuthentication; failure is reported as
     * onAccessoryUpdateFailure, so callers see one update-failure event whether authentication or
     * the update failed.
     */
    void authenticateBeforeUpdate(final Accessory accessory) {
        Log.t(TAG, "start authentication");
        final AccessoryAuthenticationWorkflow accessoryAuthenticationWorkflow = mWorkflowFactory.createAuthenticationWorkflow(this, (AbstractPaymentAccessory) accessory);

        mResourceHandler.attachWorkflow(accessoryAuthenticationWorkflow, accessory);

        accessoryAuthenticationWorkflow.execute(new GenericOperationSuccessFailureListener<Workflow, Void>() {
            @Override
            public void onOperationSuccess(Workflow workflow, Void aVoid) {
                mResourceHandler.detachWorkflow(workflow, accessory);
                updateAccessoryAfterAuthentication(accessory);
            }

            @Override
            public void onOperationFailure(Workflow workflow, MposError mposError) {
                mResourceHandler.detachWorkflow(workflow, accessory);
                mInternalEventQueue.onAccessoryUpdateFailure(accessory, mposError);
            }
        });
    }

    /**
     * Runs the update workflow. Only the update callbacks act; the check callbacks are not used by
     * this workflow.
     */
    void updateAccessoryAfterAuthentication(final Accessory accessory) {
        Log.t(TAG, "authentication successful, starting update");
        final AccessoryUpdateWorkflow workflow = mWorkflowFactory.createUpdateWorkflow(this, (AbstractPaymentAccessory) accessory);

        mResourceHandler.attachWorkflow(workflow, accessory);

        workflow.execute(new AccessoryUpdateListener() {
            @Override
            public void onAccessoryUpdateSuccess(Accessory accessory) {
                // The accessory given by the callback is used for detaching and for the event.
                mResourceHandler.detachWorkflow(workflow, accessory);
                mInternalEventQueue.onAccessoryUpdateSuccess(accessory);
            }

            @Override
            public void onAccessoryUpdateFailure(Accessory accessory, MposError mposError) {
                mResourceHandler.detachWorkflow(workflow, accessory);
                mInternalEventQueue.onAccessoryUpdateFailure(accessory, mposError);
            }

            @Override
            public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement accessoryUpdateRequirement) {
                //not relevant here
            }

            @Override
            public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError mposError) {
                //not relevant here
            }
        });
    }

    /**
     * Registration runs on the processor inside runAsync. On success the registered Transaction is
     * forwarded; on failure only the error reaches the event queue, not the template.
     */
    @Override
    public void registerTransactionWithTemplate(final TransactionTemplate transactionTemplate) {
        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                mTransactionProcessor.registerTransaction(transactionTemplate, new TransactionRegisterListener() {
                    @Override
                    public void success(Transaction transaction) {
                        mInternalEventQueue.onTransactionRegisterSuccess(transaction);
                    }

                    @Override
                    public void failure(TransactionTemplate transactionTemplate, MposError mposError) {
                        mInternalEventQueue.onTransactionRegisterFailure(mposError);
                    }
                });
            }
        });
    }

    /**
     * Same pattern as registration: on failure the identifier is dropped and only the error is
     * queued.
     */
    @Override
    public void lookupTransactionWithIdentifier(final String mobileIdentifier) {
        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                mTransactionProcessor.lookupTransaction(mobileIdentifier, new TransactionLookupListener() {
                    @Override
                    public void success(Transaction transaction) {
                        mInternalEventQueue.onTransactionLookupSuccess(transaction);
                    }

                    @Override
                    public void failure(String mobileTransactionIdentifier, MposError mposError) {
                        mInternalEventQueue.onTransactionLookupFailure(mposError);
                    }
                });
            }
        });
    }

	/**
	 * Null checks run on the caller's thread and throw IllegalArgumentException there. The work
	 * then goes through runAsync to the two-argument overload, which posts to runAsync once more
	 * before startTransaction_queued runs.
	 */
	@Override
	public void startTransaction(final Transaction transaction, PaymentDetailsScheme[] paymentDetailsSchemes, final Accessory accessory) {
        if (accessory == null) {
            throw new IllegalArgumentException("Accessory parameter MUST be set.");
        }
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction parameter MUST be set.");
        }

		Helper.runAsync(new Runnable() {
			@Override
			public void run() {
                startTransaction(transaction, accessory);
			}
		});
	}

    /**
     * Throws IllegalArgumentException synchronously for a null accessory or transaction;
     * everything else happens in startTransaction_queued via runAsync.
     */
    @Override
    public void startTransaction(final Transaction transaction, final Accessory accessory) {
        if (accessory == null) {
            throw new IllegalArgumentException("Accessory parameter MUST be set.");
        }
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction parameter MUST be set.");
        }

        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                startTransaction_queued(transaction, accessory);
            }
        });
    }

    /**
     * Checks preconditions in order and stops at the first failure: not a PaymentAccessory gives
     * ACCESSORY_ERROR; in a workflow, used by a transaction, or blocked by another transaction per
     * canTransaction gives ACCESSORY_BUSY. These early failures happen before attachTransaction,
     * so clearTransaction skips the detach for them.
     */
    public void startTransaction_queued(final Transaction transaction, final Accessory accessory) {
        Log.i(TAG, "checking transaction preconditions");

        // This method has not yet set the transaction's accessory here; returnTransactionFailure
        // passes getAccessory() on to displayIdleScreenConditionalOrWaitForCardRemoval, which
        // ignores null.
        if (!(accessory instanceof PaymentAccessory)) {
            returnTransactionFailure(transaction, new DefaultMposError(ErrorType.ACCESSORY_ERROR));
            return;
        }

        if(mResourceHandler.isAccessoryInWorkflow(accessory)) {
            returnTransactionFailure(transaction, new DefaultMposError(ErrorType.ACCESSORY_BUSY));
            return;
        }

        if(mResourceHandler.isAccessoryUsedForTransaction(accessory)) {
            returnTransactionFailure(transaction, new DefaultMposError(ErrorType.ACCESSORY_BUSY));
            return;
        }

        // if there is any other transaction on the provider which cannot run parallel with this one
        if(!mResourceHandler.canTransaction(transaction, accessory)) {
            returnTransactionFailure(transaction, new DefaultMposError(ErrorType.ACCESSORY_BUSY));
            return;
        }

        // The cast comes only after the checks; a Transaction that is not a DefaultTransaction
        // throws ClassCastException here, even though the earlier failure paths also cast it.
        final DefaultTransaction defaultTransaction = (DefaultTransaction) transaction;

        // From here isTransactionAttached is true, so every later end path detaches the
        // transaction in clearTransaction.
        mResourceHandler.attachTransaction(transaction, accessory);

        defaultTransaction.setAccessory((AbstractPaymentAccessory) accessory);
        defaultTransaction.setProvider(this);

        // Turned off while the transaction runs; it is set again when the transaction ends, in
        // displayIdleScreenConditionalOrWaitForCardRemoval.
        defaultTransaction.getAccessory().showIdleScreenTimerAfterCardRemoval(false);

        startTransaction_checkUpdateRequirementsAndWhitelist(defaultTransaction);
    }

    /**
     * During this check the accessory is attached both to the transaction and to the check
     * workflow. No abort workflow has been set yet, so abortTransaction in this phase would fail
     * with TRANSACTION_INVALID.
     */
    private void startTransaction_checkUpdateRequirementsAndWhitelist(final DefaultTransaction transaction) {
        // perform a check on whitelist / update requirements
        Log.i(TAG, "checking update requirement");

        final AbstractPaymentAccessory accessory = transaction.getAccessory();
        final AccessoryCheckUpdateWorkflow workflow = mWorkflowFactory.createCheckUpdateWorkflow(this, accessory);

        mResourceHandler.attachWorkflow(workflow, accessory);

        workflow.execute(new AccessoryUpdateListener() {
            @Override
            public void onAccessoryUpdateSuccess(Accessory accessory) {}

            @Override
            public void onAccessoryUpdateFailure(Accessory accessory, MposError mposError) {}

            @Override
            public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement accessoryUpdateRequirement) {
                mResourceHandler.detachWorkflow(workflow, accessory);

                // A null requirement is reported as SERVER_ERROR.
                if (accessoryUpdateRequirement == null) {
                    Log.w(TAG, "accessory update did not produce the desired result: (null) update requirement");
                    returnTransactionFailure(transaction, new DefaultMposError(ErrorType.SERVER_ERROR));
                    return;
                }

                // Only UPDATE_AVAILABLE_AND_REQUIRED blocks the payment; every other status, an
                // optional update for example, continues to card resolution.
                if (accessoryUpdateRequirement.getUpdateRequirementStatus() == AccessoryUpdateRequirementStatus.UPDATE_AVAILABLE_AND_REQUIRED) {
                    Log.w(TAG, "accessory did not pass update check");
                    returnTransactionFailure(transaction, new DefaultMposError(ErrorType.ACCESSORY_REQUIRES_UPDATE));
                    return;
                }

                Log.i(TAG, "accessory passed all update checks");
                startTransaction_resolveCard(transaction);
            }

            @Override
            public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError mposError) {
                // The check's own error is passed on unchanged as the transaction failure.
                Log.w(TAG, "accessor update check failed, either not on whitelist or server not reachable");
                mResourceHandler.detachWorkflow(workflow, accessory);
                returnTransactionFailure(transaction, mposError);
            }
        });
    }

    /**
     * The same TransactionWorkflow object serves as both the interaction and the abort handle,
     * which enables continueTransaction and abortTransaction. Approval ends in
     * returnTransactionSuccess; decline, abort and failure end in returnTransactionFailure. Action
     * requests go to the event queue. The abort and lookup callbacks do nothing because
     * abortTransaction reports through its own listener.
     */
    private void startTransaction_resolveCard(final DefaultTransaction transaction) {
        Log.i(TAG, "resolving card");

        final TransactionWorkflow transactionWorkflow = ProviderHelper.createTransactionWorkflow(this);

        // Attach the transaction to the (new) workflow.
        updateTransactionWorkflows(transaction, transactionWorkflow, transactionWorkflow);

        transactionWorkflow.execute(transaction, new TransactionListener() {
            @Override
            public void onTransactionApproved(Transaction transaction) {
                returnTransactionSuccess(transaction);
            }

            @Override
            public void onTransactionDeclined(Transaction transaction) {
                // The error is null; returnTransactionFailure picks onTransactionDeclined from the
                // status. If the status were not DECLINED or ABORTED, onTransactionFailure would
                // be queued with a null error.
                returnTransactionFailure(transaction, null);
            }

            @Override
            public void onTransactionAborted(Transaction transaction) {
                returnTransactionFailure(transaction, null);
            }

            @Override
            public void onTransactionFailure(Transaction transaction, MposError mposError) {
                returnTransactionFailure(transaction, mposError);
            }

            @Override
            public void onTransactionActionRequired(Transaction transaction, TransactionAction requiredAction, TransactionActionSupport transactionActionSupport) {
                mInternalEventQueue.onTransactionActionRequired(transaction, requiredAction, transactionActionSupport);
            }

            @Override
            public void onTransactionAbortSuccess(Transaction transaction) {
                // no-op
            }

            @Override
            public void onTransactionAbortFailure(Transaction transaction, MposError mposError) {
                // no-op
            }

            @Override
            public void onTransactionLookupSuccess(Transaction transaction) {
                // no-op
            }

            @Override
            public void onTransactionLookupFailure(MposError mposError) {
                // no-op
            }
        });
    }

    /**
     * The accessory is read before clearTransaction, because clearing sets it to null; the
     * approval event is queued last, after the transaction is detached.
     */
    private void returnTransactionSuccess(Transaction transaction) {
        DefaultTransaction defaultTransaction = (DefaultTransaction) transaction;
        displayIdleScreenConditionalOrWaitForCardRemoval(defaultTransaction.getAccessory());
        clearTransaction(defaultTransaction);

        mInternalEventQueue.onTransactionApproved(transaction);
    }

    /**
     * Same order as the success path. The event is chosen from the transaction status, not from
     * the error: status DECLINED gives onTransactionDeclined and ABORTED gives
     * onTransactionAborted, each without the error, and any other status gives
     * onTransactionFailure with mposError.
     */
    private void returnTransactionFailure(Transaction transaction, MposError mposError) {
        DefaultTransaction defaultTransaction = (DefaultTransaction) transaction;
        displayIdleScreenConditionalOrWaitForCardRemoval(defaultTransaction.getAccessory());
        clearTransaction(defaultTransaction);

        if (transaction.getStatus() == TransactionStatus.DECLINED) {
            mInternalEventQueue.onTransactionDeclined(transaction);
        } else if (transaction.getStatus() == TransactionStatus.ABORTED) {
            mInternalEventQueue.onTransactionAborted(transaction);
        } else {
            mInternalEventQueue.onTransactionFailure(transaction, mposError);
        }
    }

    /**
     * Abort results go straight to the event queue without clearing the transaction; the
     * transaction ends when the workflow's own listener reports it.
     */
    private void returnTransactionAbortSuccess(Transaction transaction) {
        mInternalEventQueue.onTransactionAbortSuccess(transaction);
    }

    private void returnTransactionAbortFailure(Transaction transaction, MposError mposError) {
        mInternalEventQueue.onTransactionAbortFailure(transaction, mposError);
    }

    /**
     * canBeAborted and the accessory are captured before the fields are nulled: detachTransaction
     * needs the old accessory, and the bus event is posted only when the flag changed. For
     * example, true before and false after removing the abort workflow posts one
     * TransactionStateChangedBusEvent.
     */
    private void clearTransaction(DefaultTransaction transaction) {
        boolean canBeAborted = transaction.canBeAborted();
        AbstractPaymentAccessory accessory = transaction.getAccessory();

        transaction.setWorkflowInteraction(null);
        transaction.setWorkflowAbort(null);
        transaction.setAccessory(null);
        transaction.setProvider(null);

        // A transaction that failed its preconditions was never attached.
        if (mResourceHandler.isTransactionAttached(transaction)) {
            mResourceHandler.detachTransaction(transaction, accessory);
        }

        if (canBeAborted != transaction.canBeAborted()) {
            BusProvider.getInstance().post(new TransactionStateChangedBusEvent(
                    transaction,
                    transaction.getState(),
                    transaction.canBeAborted()
            ));
        }
    }

    /**
     * Public so workflows can swap the interaction and abort handles. The transaction's accessory
     * must already be set, because it is dereferenced to pass the interaction on. The bus event
     * fires only when canBeAborted flips.
     */
    public void updateTransactionWorkflows(DefaultTransaction transaction, WorkflowInteraction workflowInteraction, WorkflowAbort workflowAbort) {
        boolean canBeAborted = transaction.canBeAborted();

        transaction.setWorkflowInteraction(workflowInteraction);
        transaction.setWorkflowAbort(workflowAbort);
        transaction.getAccessory().setWorkflowInteraction(workflowInteraction);

        if (canBeAborted != transaction.canBeAborted()) {
            BusProvider.getInstance().post(new TransactionStateChangedBusEvent(
                    transaction,
                    transaction.getState(),
                    transaction.canBeAborted()
            ));
        }
    }

    /**
     * Throws on the caller's thread for a null transaction or when no transaction at all is
     * ongoing; it does not check that this particular transaction is the ongoing one. The action
     * is then handed to the transaction's workflow interaction on runAsync.
     */
    @Override
    public void continueTransaction(final Transaction transaction, final TransactionAction action, final TransactionActionResponse data) {
        if(transaction==null) {
            throw new IllegalArgumentException("transaction must not be null");
        }

        if(!mResourceHandler.isAnyTransactionOngoing()) {
            throw new RuntimeException("there is no active transaction going on");
        }

        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                ((DefaultTransaction)transaction).getWorkflowInteraction().continueWithAction(action, data);
            }
        });
    }

    /**
     * Same synchronous checks as continueTransaction. Without an abort workflow the transaction is
     * ended through returnTransactionFailure with TRANSACTION_INVALID, which clears it. Otherwise
     * only the abort outcome is queued here.
     */
    @Override
    public void abortTransaction(final Transaction transaction) {
        if(transaction==null) {
            throw new IllegalArgumentException("transaction must not be null");
        }

        if(!mResourceHandler.isAnyTransactionOngoing()) {
            throw new RuntimeException("there is no active transaction going on");
        }

        Helper.runAsync(new Runnable() {
            @Override
            public void run() {
                final DefaultTransaction defaultTransaction = (DefaultTransaction) transaction;

                if (defaultTransaction.getWorkflowAbort() == null) {
                    returnTransactionFailure(transaction, new DefaultMposError(ErrorType.TRANSACTION_INVALID, "transaction has no abort workflow"));
                    return;
                }

                Log.t(TAG, "starting abort: " + defaultTransaction.getWorkflowAbort());

                defaultTransaction.getWorkflowAbort().execute(new WorkflowAbortListener() {
                    @Override
                    public void success() {
                        returnTransactionAbortSuccess(defaultTransaction);
                    }

                    @Override
                    public void failure(MposError mposError) {
                        returnTransactionAbortFailure(transaction, mposError);
                    }
                });
            }
        });

    }

    /**
     * Only logs; no accessories, workflows or transactions are released here.
     */
    @Override
	public void shutdown() {
		Log.t(TAG, "Shutting down provider...");
	}

	/**
	 * Deliberately does nothing.
	 */
	public void onUncaughtExceptionThrown() {
		// no-op
	}

    @Override
    public void internalReactToAccessoryDisconnect(AbstractAccessory accessory) {
        Log.d(TAG, "Got internal accessory disconnect trigger, now aborting transaction if ongoing");

        // Only a transaction on this accessory is aborted; the abort result arrives through the
        // workflow's listener. During its update check a transaction has no abort workflow yet and
        // goes on with the check's result.
        Transaction transaction = mResourceHandler.getTransactionRunningOnAccessory(accessory);
        if (transaction != null && ((DefaultTransaction) transaction).getWorkflowAbort() != null) {
            ((DefaultTransaction)transaction).getWorkflowAbort().abort();
        }
    }

    /**
     * Affects workflows created after the call; workflows already running keep the instance they
     * came from.
     */
    public void setWorkflowFactory(WorkflowFactory workflowFactory) {
        mWorkflowFactory = workflowFactory;
    }

    /**
     * A null or not CONNECTED accessory is left alone. With a card present the idle-screen timer
     * is armed to fire after removal; otherwise that arming is cleared and the display module is
     * asked to show the idle screen after its timeout.
     */
    private void displayIdleScreenConditionalOrWaitForCardRemoval(PaymentAccessory accessory) {
        if (accessory == null || !AccessoryConnectionState.CONNECTED.equals(accessory.getConnectionState())) {
            Log.w(TAG, "Trying to show an idle screen on a disconnected accessory. Ignored.");
            return;
        }

        if (accessory.isCardPresent()) {
            Log.t(TAG, "setting idle screen timer to fire after removal");
            accessory.showIdleScreenTimerAfterCardRemoval(true);
        } else {
            Log.t(TAG, "setting idle screen timer to fire now");
            accessory.showIdleScreenTimerAfterCardRemoval(false);
            accessory.getDisplayModule().displayIdleScreenAfterTimeout();
        }
    }

    /**
     * Returns the live handler shared by all operations, so callers see and change the same busy
     * state this provider checks.
     */
    public ResourceHandler getResourceHandler() {
        return mResourceHandler;
    }
}
