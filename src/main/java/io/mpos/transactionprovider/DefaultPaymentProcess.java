/*
 * Runs one card payment from start to finish on top of the shared provider. start() registers this
 * object with the provider, then either looks up an existing transaction by session identifier or
 * registers a new one from the template. When that succeeds, it connects to an accessory chosen by
 * family, checks for an update and installs one if needed, and then starts the transaction.
 * Approval, decline, abort or failure disconnect the accessory, and the disconnect callback calls
 * complete(), which tears down the listeners and reports onCompleted. Every step changes one
 * shared details object and posts onStatusChanged to the listener on the main thread.
 */
package io.mpos.transactionprovider;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import io.mpos.Mpos;
import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;
import io.mpos.accessories.displayupdate.DefaultDisplayUpdateSupportFactory;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.accessories.events.AccessoryKeyEvent;
import io.mpos.errors.MposError;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.internal.localization.ProviderPrompt;
import io.mpos.internal.transactions.receipts.DefaultReceiptFactory;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.provider.ProviderWithServerSubsystem;
import io.mpos.provider.listener.AccessoryComponentListener;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.events.AccessoryConnectionStateChangedEvent;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.helper.Log;
import io.mpos.shared.paymentdetails.DefaultPinInformation;
import io.mpos.shared.provider.AbstractProvider;
import io.mpos.shared.transactions.actionsupport.DefaultTransactionActionSupportFactory;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionsupport.ApplicationSelectionTransactionActionSupport;
import io.mpos.transactions.actionsupport.TransactionActionSupport;
import io.mpos.transactions.receipts.ReceiptFactory;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default implementation of the {@link PaymentProcess} interface.
 */
public final class DefaultPaymentProcess implements PaymentProcess, 
												    AccessoryComponentListener, 
													AccessoryConnectionStateListener, 
													AccessoryUpdateListener, 
													ProviderComponentListener, 
													TransactionListener, 
													TransactionRegisterListener {

	private final static String TAG = "DefaultPaymentProcess";
	/**
	 * Counts live processes. The constructor increments it, and it is decremented either by
	 * teardown() or by the constructor's own failure path.
	 */
	public static AtomicInteger InstanceCounter = new AtomicInteger(0);
	
	ProviderWithServerSubsystem mProvider;
	PaymentProcessListener mProcessListener;
	Handler mMainThreadHandler;
	/**
	 * Set only by a successful lookup or registration, so it is null until then and requestAbort()
	 * returns false during that time.
	 */
	Transaction mTransaction;
	/**
	 * Set when the accessory connects, used by the disconnect calls after the transaction outcome,
	 * and cleared in teardown().
	 */
	Accessory mAccessory;
	
	AccessoryFamily mAccessoryFamily;
	
	/**
	 * A single instance that is changed in place and passed to the listener on every status
	 * change, so a listener holding it sees later changes too.
	 */
	DefaultPaymentProcessDetails mPaymentProcessDetails;
	
	String mSessionIdentifier; //use this if you want to query, else leave null
	/**
	 * start() checks the session identifier first, so when both values are set the template is
	 * ignored.
	 */
	TransactionTemplate mTransactionTemplate; //use this if you want to register a new tx, else leave null
	
	/**
	 * Creates an instance.
	 * 
	 * @param accessoryFamily the accessory that should be used for the transaction.
	 * @param processListener the listener for events emitted by the payment process.
	 * @param sessionIdentifier the identifier of an existing transaction resource on the backend. Set this to null if you don't want to query an existing transaction.
	 * @param transactionTemplate the template of a new transaction that will be registered. Set this to null if you don't want to register a new transaction.
	 */
	public DefaultPaymentProcess(AccessoryFamily accessoryFamily, PaymentProcessListener processListener, String sessionIdentifier, TransactionTemplate transactionTemplate) {
		// Registration on the event bus happens before the provider check, so when the constructor
		// throws it undoes both the registration and the count, as teardown() does otherwise.
		super();
		InstanceCounter.addAndGet(1);
		this.mPaymentProcessDetails = new DefaultPaymentProcessDetails(PaymentProcessDetailsStateDetails.INITIALIZED);
		this.mAccessoryFamily = accessoryFamily;
		this.mProcessListener = processListener;
		this.mSessionIdentifier = sessionIdentifier;
		this.mTransactionTemplate = transactionTemplate;
		
		// Registering on the Otto bus is what lets connectionStateChanged receive accessory
		// connection events.
		BusProvider.getInstance().register(this);
		
		mProvider = (ProviderWithServerSubsystem) Mpos.getSharedProvider();
		
		if(mProvider == null) {
			BusProvider.getInstance().unregister(this);
			InstanceCounter.decrementAndGet();
			throw new IllegalStateException("no provider to work with. You have to create a TransactionProvider first.");
		}
	}

	/**
	 * Must run before any callback, because every status post goes through the main-thread handler
	 * created here.
	 */
	public void start() {
		mMainThreadHandler = new Handler(Looper.getMainLooper());

		// Listeners are added before the lookup or registration request so that the provider's
		// result callback reaches this object.
		addListeners();

		postStateOnUIThread(PaymentProcessDetailsStateDetails.INITIALIZED);

		// A non-null session identifier selects the query path; otherwise the template, even if
		// null, is handed to registration.
		if(mSessionIdentifier != null) {
			postStateOnUIThread(PaymentProcessDetailsStateDetails.INITIALIZING_TRANSACTION_QUERYING);
			mProvider.lookupTransactionWithIdentifier(mSessionIdentifier);
		} else {
			postStateOnUIThread(PaymentProcessDetailsStateDetails.INITIALIZING_TRANSACTION_REGISTERING);
			mProvider.registerTransactionWithTemplate(mTransactionTemplate);
		}
	}
	
	private void addListeners() {
		mProvider.addTransactionListener(this);
		mProvider.addTransactionRegisterListener(this);
		mProvider.addAccessoryUpdateListener(this);
		mProvider.addAccessoryConnectionStateListener(this);
		mProvider.addAccessoryComponentListener(this);
		mProvider.addProviderComponentListener(this);
	}
	
	private void removeListeners() {
		mProvider.removeTransactionListener(this);
		mProvider.removeTransactionRegisterListener(this);
		mProvider.removeAccessoryUpdateListener(this);
		mProvider.removeAccessoryConnectionStateListener(this);
		mProvider.removeAccessoryComponentListener(this);
		mProvider.removeProviderComponentListener(this);	
	}
	
	private void connectToAccessory() {
		postStateOnUIThread(PaymentProcessDetailsStateDetails.CONNECTING_TO_ACCESSORY);
		// The connect result comes back through onAccessoryConnectSuccess or
		// onAccessoryConnectFailure.
		mProvider.connectToAccessory(createAccessoryOptions());
	}
	
	/**
	 * Only three families get options built; for any other family this returns null, and that null
	 * is passed on to connectToAccessory.
	 */
	private AccessoryOptions createAccessoryOptions() {
		AccessoryOptions options = null;
		if(AccessoryFamily.VERIFONE_E105.equals(mAccessoryFamily)) {
			options = mProvider.getAccessoryOptionsFactory().createAudioJackOptions(mAccessoryFamily);
		} else if(AccessoryFamily.MIURA_MPI.equals(mAccessoryFamily)) {
			options = mProvider.getAccessoryOptionsFactory().createBluetoothOptions(AccessoryFamily.MIURA_MPI, "bluetooth", "");
		} else if(AccessoryFamily.MOCK.equals(mAccessoryFamily)) {
			options = mProvider.getAccessoryOptionsFactory().createMockOptions();
		}
		return options;
	}
	
	private void postRunnableOnUIThread(Runnable runnable) {
		mMainThreadHandler.post(runnable);
	}
	
	/**
	 * Collapses a fine-grained detail into the coarse state the listener sees. For example,
	 * CONNECTING_TO_ACCESSORY_UPDATING gives CONNECTING_TO_ACCESSORY and
	 * PROCESSING_WAITING_FOR_PIN gives PROCESSING; any value not listed falls back to PROCESSING.
	 */
	private PaymentProcessDetailsState getDetailsState(PaymentProcessDetailsStateDetails details) {
		PaymentProcessDetailsState state;
		switch (details) {
			case INITIALIZED:
				state = PaymentProcessDetailsState.CREATED;
				break;
			case CONNECTING_TO_ACCESSORY:
			case CONNECTING_TO_ACCESSORY_CONFIGURING_COMMUNICATION_LINK:
			case CONNECTING_TO_ACCESSORY_CHECKING_FOR_UPDATE:
			case CONNECTING_TO_ACCESSORY_UPDATING:
				state = PaymentProcessDetailsState.CONNECTING_TO_ACCESSORY;
				break;
			case INITIALIZING_TRANSACTION_REGISTERING:
			case INITIALIZING_TRANSACTION_QUERYING:
				state = PaymentProcessDetailsState.INITIALIZING_TRANSACTION;
				break;
			case PROCESSING_WAITING_FOR_CARD_PRESENTATION:
				state = PaymentProcessDetailsState.WAITING_FOR_CARD_PRESENTATION;
				break;
			case PROCESSING_COMPLETED:
			case PROCESSING_ACTION_REQUIRED:
			case PROCESSING_WAITING_FOR_PIN:
			case PROCESSING:
				state = PaymentProcessDetailsState.PROCESSING;
				break;
			case PROCESSING_WAITING_FOR_CARD_REMOVAL:
				state = PaymentProcessDetailsState.WAITING_FOR_CARD_REMOVAL;
				break;
			case COMPLETED:
				state = PaymentProcessDetailsState.COMPLETED;
				break;
			case FAILED:
				state = PaymentProcessDetailsState.FAILED;
				break;
			default:
				state = PaymentProcessDetailsState.PROCESSING;
				break;
		}
		return state;
	}
	
	/**
	 * Only the connecting and transaction-initializing details get their own prompt. Every other
	 * detail, including COMPLETED and FAILED, maps to IDLE.
	 */
	private ProviderPrompt getPrompt(PaymentProcessDetailsStateDetails details) {
		ProviderPrompt prompt = null;
		switch (details) {
			case CONNECTING_TO_ACCESSORY:
				prompt = ProviderPrompt.PROVIDER_ACCESSORY_CONNECTING;
				break;
			case CONNECTING_TO_ACCESSORY_CONFIGURING_COMMUNICATION_LINK:
				prompt = ProviderPrompt.PROVIDER_ACCESSORY_CONFIGURING_CONNECTION_LINK;
				break;
			case CONNECTING_TO_ACCESSORY_CHECKING_FOR_UPDATE:
				prompt = ProviderPrompt.PROVIDER_ACCESSORY_CHECKING_FOR_UPDATE;
				break;
			case CONNECTING_TO_ACCESSORY_UPDATING:
				prompt = ProviderPrompt.PROVIDER_ACCESSORY_UPDATING;
				break;
			case INITIALIZING_TRANSACTION_REGISTERING:
				prompt = ProviderPrompt.PROVIDER_TRANSACTION_REGISTERING;
				break;
			case INITIALIZING_TRANSACTION_QUERYING:
				prompt = ProviderPrompt.PROVIDER_TRANSACTION_QUERYING;
				break;
			default:
				prompt = ProviderPrompt.IDLE;
				break;
		}	
		return prompt;
	}

	/**
	 * Sets details, the derived state and localized prompt text on the shared object, then queues
	 * the listener call. Synchronized so that concurrent callbacks cannot interleave these three
	 * writes.
	 */
	private synchronized void postStateOnUIThread(final PaymentProcessDetailsStateDetails details) {
		mPaymentProcessDetails.setDetails(details);
		mPaymentProcessDetails.setState(getDetailsState(details));
		
		ProviderPrompt prompt = getPrompt(details);
		
		Log.d(TAG, "state=" + details + " prompt=" + prompt);
		// Stays a two-slot empty array if there is no prompt; otherwise it is replaced by the
		// localized lines for the prompt key.
		String[] information = new String[2];
		if(prompt != null) {
			information = LocalizationManager.getInstance().getStrings(AbstractProvider.DefaultLocale, 40, prompt.getKey());
		}
		mPaymentProcessDetails.setInformation(information);
		postStatusChanged();
	}
	
	/**
	 * Records the error and moves the details to FAILED, but does not end the process; each caller
	 * then either completes directly or disconnects first.
	 */
	private synchronized void postErrorOnUIThread(final MposError mposError) {
		mPaymentProcessDetails.setError(mposError);
		mPaymentProcessDetails.setDetails(PaymentProcessDetailsStateDetails.FAILED);
		mPaymentProcessDetails.setState(PaymentProcessDetailsState.FAILED);
		
		// The text shown for a failure comes from the error type's key, not from the prompt table.
		String[] information = LocalizationManager.getInstance().getStrings(AbstractProvider.DefaultLocale, 40, mposError.getErrorType().getKey());
		mPaymentProcessDetails.setInformation(information);

		postStatusChanged();
	}

	private synchronized void postStatusChanged() {
		// The runnable reads mTransaction and the details when it runs, not when it is posted. If
		// two updates are queued back to back, both listener calls therefore see the second state.
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "posting new state=" + getDetails().getStateDetails() + " error=" + getDetails().getError() + " information=" + Arrays.toString(getDetails().getInformation()));
				mProcessListener.onStatusChanged(DefaultPaymentProcess.this, mTransaction, mPaymentProcessDetails);
			}
		});
	}
	
	/**
	 * A recorded error keeps the FAILED state set by postErrorOnUIThread; only an error-free run
	 * is marked COMPLETED here.
	 */
	private void complete() {
		if(mPaymentProcessDetails.getError() == null) {
			mPaymentProcessDetails.setState(PaymentProcessDetailsState.COMPLETED);
		}
		
		// Listeners are removed before onCompleted is queued, so no new provider callbacks reach
		// this object afterwards. Status posts already queued still run first, because they share
		// the same handler.
		teardown();
		
		postRunnableOnUIThread(new Runnable() {
			@Override
			public void run() {
				mProcessListener.onCompleted(DefaultPaymentProcess.this, mTransaction, mPaymentProcessDetails);
			}
		});
	}
	
	/**
	 * Undoes what the constructor and start() set up: the provider listeners, the bus registration
	 * and the instance count. After this, getAccessory() returns null.
	 */
	private void teardown() {
		mAccessory = null;
		removeListeners();
		BusProvider.getInstance().unregister(this);
		
		InstanceCounter.decrementAndGet();
	}
	
	@Override
	public void continueWithCustomerSignature(Bitmap signature, boolean approved) {
		// The continue methods answer onTransactionActionRequired. Each builds a response from the
		// provider's factory and resumes mTransaction with the matching action.
		TransactionActionResponse response = mProvider.getTransactionActionResponseFactory().createResponseForSignatureAction(signature, approved);
		mProvider.continueTransaction(mTransaction, TransactionAction.CUSTOMER_SIGNATURE, response);
	}
	
	@Override
	public void continueWithCustomerSignatureOnReceipt(boolean approved) {
		// A signature on the receipt is reported under the same CUSTOMER_SIGNATURE action as an
		// on-screen signature; only the response differs.
		TransactionActionResponse response = mProvider.getTransactionActionResponseFactory().createResponseForSignatureOnReceiptAction(approved);
		mProvider.continueTransaction(mTransaction, TransactionAction.CUSTOMER_SIGNATURE, response);
	}

	@Override
	public void continueWithCustomerIdentityVerified(boolean verified) {
		TransactionActionResponse response = mProvider.getTransactionActionResponseFactory().createResponseForIdentificationAction(verified);
		mProvider.continueTransaction(mTransaction, TransactionAction.CUSTOMER_IDENTIFICATION, response);
	}
	
	@Override
	public void continueWithSelectedApplication(ApplicationInformation applicationInformation) {
			TransactionActionResponse response = mProvider.getTransactionActionResponseFactory().createResponseForApplicationSelection(applicationInformation);
			mProvider.continueTransaction(mTransaction, TransactionAction.APPLICATION_SELECTION, response);
	}

	@Override
	public Transaction getTransaction() {
		return mTransaction;
	}
	
	@Override
	public Accessory getAccessory() {
		return mAccessory;
	}

	@Override
	public ReceiptFactory getReceiptFactory() {
		// Builds a new factory with the default locale on each call.
		return new DefaultReceiptFactory(AbstractProvider.DefaultLocale);
	}

	@Override
	public PaymentProcessDetails getDetails() {
		return mPaymentProcessDetails;
	}
	
	/**
	 * True means only that an abort request was sent. The result arrives later through
	 * onTransactionAbortSuccess or onTransactionAbortFailure, and through onTransactionAborted.
	 */
	@Override
	public boolean requestAbort() {
		boolean canAbort = false;
		if(mTransaction != null && mTransaction.canBeAborted()) {
			canAbort = true;
			mProvider.abortTransaction(mTransaction);
		}
		return canAbort;
	}

	/**
	 * Battery, card, key and accessory state events are not used by this process.
	 */
	@Override
	public void onAccessoryBatteryEvent(Accessory accessory, AccessoryBatteryState state, int percentage) {
	}

	@Override
	public void onAccessoryCardEvent(Accessory accessory, AccessoryCardEvent cardEvent) {		
	}

	@Override
	public void onAccessoryKeyEvent(Accessory accessory, AccessoryKeyEvent keyEvent) {
	}

	@Override
	public void onAccessoryConnectSuccess(Accessory accessory) {
		Log.i(TAG, "acc connect");
		// The state is posted before the update check starts, and the accessory is kept for the
		// disconnect that follows the transaction outcome.
		postStateOnUIThread(PaymentProcessDetailsStateDetails.CONNECTING_TO_ACCESSORY_CHECKING_FOR_UPDATE);
		mAccessory = accessory;
		mProvider.checkUpdateRequirementForAccessory(accessory);
	}

	@Override
	public void onAccessoryConnectFailure(MposError accessoryInitError) {
		Log.i(TAG, "acc connect failure=" + accessoryInitError);
		postErrorOnUIThread(accessoryInitError);
		complete();
	}

	@Override
	public void onAccessoryDisconnectSuccess(Accessory accessory) {
		Log.i(TAG, "acc disconnect");
		complete();
	}

	@Override
	public void onAccessoryDisconnectFailure(Accessory accessory, MposError disconnectError) {
		Log.i(TAG, "acc disconnect failure=" + disconnectError);
		postErrorOnUIThread(disconnectError);
		complete();
	}
	
	@Override
	public void onAccessoryUpdateSuccess(Accessory accessory) {
		Log.i(TAG, "acc update success");
		postStateOnUIThread(PaymentProcessDetailsStateDetails.PROCESSING);
		mProvider.startTransaction(mTransaction, accessory);
	}

	@Override
	public void onAccessoryUpdateFailure(Accessory accessory, MposError accessoryUpdateError) {
		Log.i(TAG, "acc update failure=" + accessoryUpdateError);
		postErrorOnUIThread(accessoryUpdateError);
		mProvider.disconnectFromAccessory(accessory);
	}

	@Override
	public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement requirement) {
		Log.i(TAG, "acc checkUpdate success");
		// An update inside its grace period is installed just like a required one. Any other
		// status leaves the process waiting with no further request.
		AccessoryUpdateRequirementStatus updateStatus = requirement.getUpdateRequirementStatus();
		switch (updateStatus) {
		case NO_UPDATE_AVAILABLE:
			onAccessoryUpdateSuccess(accessory);
			break;
		case UPDATE_AVAILABLE_BUT_IN_GRACE_PERIOD:
		case UPDATE_AVAILABLE_AND_REQUIRED:
			postStateOnUIThread(PaymentProcessDetailsStateDetails.CONNECTING_TO_ACCESSORY_UPDATING);			
			mProvider.updateAccessory(accessory);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError accessoryCheckUpdateError) {
		Log.i(TAG, "acc checkupdate failure=" + accessoryCheckUpdateError);
		postErrorOnUIThread(accessoryCheckUpdateError);
		mProvider.disconnectFromAccessory(accessory);
	}
	
	@Override
	public void onAccessoryStateChange(Accessory accessory, AccessoryState state) {		
	}
	
	/**
	 * Otto calls this for bus events. Only CONFIGURING_COMMUNICATION_LINK changes the reported
	 * details; other connection states are ignored here.
	 */
	@Subscribe
	public void connectionStateChanged(AccessoryConnectionStateChangedEvent event) {
		Log.t(TAG, "AccessoryConnectionStateChangedEvent received: " + event.getConnectionState());
		if(event.getConnectionState() == AccessoryConnectionState.CONFIGURING_COMMUNICATION_LINK) {
			postStateOnUIThread(PaymentProcessDetailsStateDetails.CONNECTING_TO_ACCESSORY_CONFIGURING_COMMUNICATION_LINK);
		}
	}
	
	/**
	 * Maps the transaction state onto the process state without changing the information text, so
	 * the listener keeps seeing the last prompt or display text. For example, AWAITING_PIN gives
	 * state PROCESSING with details PROCESSING_WAITING_FOR_PIN.
	 */
	@Override
	public void onTransactionStateChange(Transaction transaction, TransactionState state, boolean canBeAborted) {
		PaymentProcessDetailsState detailsState = PaymentProcessDetailsState.PROCESSING;
		PaymentProcessDetailsStateDetails details = PaymentProcessDetailsStateDetails.PROCESSING;
		
		Log.d(TAG, "new transaction state=" + state);
		
		// A null state is dropped before anything is changed or posted.
		if(state == null) {
			return;
		}
		
		switch (state) {
		case UNKNOWN:
			detailsState = PaymentProcessDetailsState.FAILED;
			details = PaymentProcessDetailsStateDetails.FAILED;
			break;
		case AWAITING_CARD:
			detailsState = PaymentProcessDetailsState.WAITING_FOR_CARD_PRESENTATION;
			details = PaymentProcessDetailsStateDetails.PROCESSING_WAITING_FOR_CARD_PRESENTATION;
			break;
		case AWAITING_CARD_REMOVAL:
			detailsState = PaymentProcessDetailsState.WAITING_FOR_CARD_REMOVAL;
			details = PaymentProcessDetailsStateDetails.PROCESSING_WAITING_FOR_CARD_REMOVAL;
			break;
		case AWAITING_CARD_IDENTIFICATION:
			details = PaymentProcessDetailsStateDetails.PROCESSING_ACTION_REQUIRED;
			break;
		case AWAITING_AMOUNT_CONFIRMATION:
			details = PaymentProcessDetailsStateDetails.PROCESSING_ACTION_REQUIRED;
			break;
		case AWAITING_PIN:
			details = PaymentProcessDetailsStateDetails.PROCESSING_WAITING_FOR_PIN;
			break;
		case AWAITING_APPLICATION_SELECTION:
			details = PaymentProcessDetailsStateDetails.PROCESSING_ACTION_REQUIRED;
			break;
		case AWAITING_COMPLETION:
			details = PaymentProcessDetailsStateDetails.PROCESSING_COMPLETED;
			break;
		case ENDED:
			details = PaymentProcessDetailsStateDetails.COMPLETED;
			detailsState = PaymentProcessDetailsState.COMPLETED;
			break;
		// States not listed keep the PROCESSING and PROCESSING defaults set above.
		default:
			break;		
		}
		
		mPaymentProcessDetails.setState(detailsState);
		mPaymentProcessDetails.setDetails(details);
		postStatusChanged();
	}

	@Override
	public void onDisplayUpdate(String[] information, DisplayUpdateType type, DisplayUpdateSupport support) {
		String[] displayUpdate = information;
		// PIN updates also set the details to PROCESSING_WAITING_FOR_PIN and replace the text with
		// a PIN entry line built from the support data.
		if(DisplayUpdateType.PIN.equals(type)) {
			mPaymentProcessDetails.setDetails(PaymentProcessDetailsStateDetails.PROCESSING_WAITING_FOR_PIN);
			mPaymentProcessDetails.setState(getDetailsState(PaymentProcessDetailsStateDetails.PROCESSING_WAITING_FOR_PIN));
			
			DefaultDisplayUpdateSupportFactory factory = new DefaultDisplayUpdateSupportFactory();
			displayUpdate = DefaultPinInformation.constructPINEntryText(factory.createPINDisplayUpdateSupport(support).getPinInformation(), 40, AbstractProvider.DefaultLocale);
		}
		mPaymentProcessDetails.setInformation(displayUpdate);
		postStatusChanged();
	}
	
	@Override
	public void onTransactionApproved(Transaction transaction) {
		Log.d(TAG, "transaction approved");
		mProvider.disconnectFromAccessory(mAccessory);
	}

	@Override
	public void onTransactionDeclined(Transaction transaction) {
		Log.d(TAG, "transaction declined");
		mProvider.disconnectFromAccessory(mAccessory);
	}

	@Override
	public void onTransactionAborted(Transaction transaction) {
		Log.d(TAG, "transaction aborted");
		mProvider.disconnectFromAccessory(mAccessory);
	}
	
	@Override
	public void onTransactionFailure(Transaction transaction, MposError transactionError) {
		Log.d(TAG, "transaction failure");
		// The error is stored before disconnecting, so complete() later keeps the FAILED state
		// instead of marking the run COMPLETED.
		postErrorOnUIThread(transactionError);
		mProvider.disconnectFromAccessory(mAccessory);
	}

	@Override
	public void onTransactionActionRequired(final Transaction transaction, final TransactionAction action, final TransactionActionSupport supportData) {		
		postRunnableOnUIThread(new Runnable() {
			@Override
			public void run() {
				if(TransactionAction.CUSTOMER_SIGNATURE.equals(action)) {
					mProcessListener.onCustomerSignatureRequired(DefaultPaymentProcess.this, transaction);
				} else if(TransactionAction.CUSTOMER_IDENTIFICATION.equals(action)) {
					mProcessListener.onCustomerVerificationRequired(DefaultPaymentProcess.this, transaction);
				} else if(TransactionAction.APPLICATION_SELECTION.equals(action)) {
					DefaultTransactionActionSupportFactory factory = new DefaultTransactionActionSupportFactory();
					// The support data is turned into the application list that the listener
					// chooses from before calling continueWithSelectedApplication.
					ApplicationSelectionTransactionActionSupport support = factory.createApplications(action, supportData);
					mProcessListener.onApplicationSelectionRequired(DefaultPaymentProcess.this, transaction, support.getApplications());
				}
			}
		});
	}
	
	@Override
	public void onTransactionAbortSuccess(Transaction transaction) {
		Log.i(TAG, "tx abort success");
		// Clears the shown text without posting a status change; the abort itself is reported
		// through onTransactionAborted, which disconnects the accessory.
		mPaymentProcessDetails.setInformation(null);
	}

	/**
	 * A refused abort leaves the transaction running, so the process goes on and completes through
	 * the transaction's own outcome.
	 */
	@Override
	public void onTransactionAbortFailure(Transaction transaction, MposError abortError) {
		Log.i(TAG, "tx abort failure=" + abortError);
	}
	
	@Override
	public void onTransactionLookupSuccess(Transaction transaction) {
		Log.i(TAG, "tx lookup success");
		// The transaction must be stored before connecting, because onAccessoryUpdateSuccess
		// starts whatever mTransaction holds.
		mTransaction = transaction;
		connectToAccessory();
	}

	@Override
	public void onTransactionLookupFailure(MposError transactionLookupError) {
		Log.i(TAG, "tx lookup failure=" + transactionLookupError);
		// The lookup failure and registration failure handlers complete directly, since no
		// accessory is connected yet.
		postErrorOnUIThread(transactionLookupError);
		complete();
	}

	@Override
	public void onTransactionRegisterSuccess(Transaction transaction) {
		Log.i(TAG, "tx registration success");
		mTransaction = transaction;
		// Only listeners that implement the registration interface are told about the new
		// transaction. That call is queued before the CONNECTING status that connectToAccessory
		// posts, so the listener receives it first.
		if(mProcessListener instanceof PaymentProcessWithRegistrationListener) {
			postRunnableOnUIThread(new Runnable() {
				@Override
				public void run() {
					((PaymentProcessWithRegistrationListener)mProcessListener).onRegistered(DefaultPaymentProcess.this, mTransaction);
				}
			});
		}
		connectToAccessory();
	}

	@Override
	public void onTransactionRegisterFailure(MposError transactionRegisterError) {
		Log.i(TAG, "tx registration failure=" + transactionRegisterError);
		postErrorOnUIThread(transactionRegisterError);
		complete();
	}
}
