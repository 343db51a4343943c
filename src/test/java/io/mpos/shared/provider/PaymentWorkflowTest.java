package io.mpos.shared.provider;

import static io.mpos.testsupport.MockTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.errors.MposError;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockConfiguration.GatewayBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryOptions;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.transactions.actionsupport.DefaultTransactionActionSupportFactory;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.actionresponse.TransactionActionResponseFactory;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentWorkflowTest {

    private MockConfiguration mConfiguration;
    private DefaultProvider mProvider;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private volatile Transaction mTransaction;
    private volatile Accessory mAccessory;
    private volatile TransactionActionSupport mActionSupport;

    @Before
    public void connect() {
        mConfiguration = MockTestSupport.resetMock();
        mProvider = new DefaultProvider(new DefaultProviderOptionsFactory().createProviderOptions(ProviderMode.MOCK, "merchant", "secret",
                EnumSet.allOf(TransactionAction.class)), RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        mProvider.addTransactionListener(recorder);
        mProvider.addTransactionRegisterListener(recorder);
        mProvider.addAccessoryConnectionStateListener(recorder);
        mProvider.addProviderComponentListener(recorder);
        mProvider.connectToAccessory(mProvider.getAccessoryOptionsFactory().createMockOptions());
        awaitEvent("connected");
    }

    private void awaitEvent(final String event) {
        await(event + " in " + mEvents, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.contains(event);
            }
        });
    }

    private Transaction register(TransactionTemplate template) {
        mEvents.clear();
        mProvider.registerTransactionWithTemplate(template);
        awaitEvent("registered");
        return mTransaction;
    }

    private Transaction charge() {
        return register(mProvider.getTransactionTemplateFactory().createTemplateWithAmount(new BigDecimal("10.00"), Currency.EUR, TransactionType.CHARGE, "Coffee", null));
    }

    /**
     * Pays the transaction on the connected mock reader and returns how it ended.
     */
    private String pay(Transaction transaction, final String end) {
        mEvents.clear();
        mProvider.startTransaction(transaction, mAccessory);
        awaitEvent(end);
        return end;
    }

    private TransactionActionResponseFactory responses() {
        return mProvider.getTransactionActionResponseFactory();
    }

    @Test
    public void registersAndLooksUpTransactions() {
        Transaction registered = charge();
        assertEquals(TransactionType.CHARGE, registered.getType());
        mEvents.clear();
        mProvider.lookupTransactionWithIdentifier(registered.getIdentifier());
        awaitEvent("lookup");
        assertEquals(new BigDecimal("10.00"), mTransaction.getAmount());
        assertEquals("Coffee", mTransaction.getSubject());

        mProvider.lookupTransactionWithIdentifier("unknown");
        awaitEvent("lookup failed TRANSACTION_SESSION_NOT_FOUND");
    }

    @Test
    public void approvesAChargeAndRefundsIt() {
        Transaction transaction = charge();
        pay(transaction, "approved");
        assertEquals(TransactionStatus.APPROVED, transaction.getStatus());
        assertNotNull(transaction.getClearingDetails().getAuthorizationCode());
        assertEquals(PaymentDetailsScheme.VISA, transaction.getPaymentDetails().getScheme());

        Transaction refund = register(mProvider.getTransactionTemplateFactory().createTemplateWithReference(transaction.getIdentifier(), TransactionType.REFUND, null, null));
        assertEquals(new BigDecimal("10.00"), refund.getAmount());
        pay(refund, "approved");
        assertEquals(TransactionType.REFUND, refund.getType());

        mProvider.registerTransactionWithTemplate(mProvider.getTransactionTemplateFactory().createTemplateWithReference("unknown", TransactionType.REFUND, null, null));
        awaitEvent("register failed TRANSACTION_REFERENCE_NOT_FOUND");
    }

    @Test
    public void endsAsTheReaderAndTheGatewayDecide() {
        Object[][] cases = {
                {PaymentAccessoryBehavior.DECLINE_OFFLINE, GatewayBehavior.APPROVE, "declined"},
                {PaymentAccessoryBehavior.DECLINE_ONLINE, GatewayBehavior.APPROVE, "declined"},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.DECLINE, "declined"},
                {PaymentAccessoryBehavior.ABORT, GatewayBehavior.APPROVE, "aborted"},
                {PaymentAccessoryBehavior.ERROR, GatewayBehavior.APPROVE, "failed ACCESSORY_ERROR"},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.ERROR_DURING_EXECUTE, "failed SERVER_ERROR"},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.ERROR_DURING_FINALIZE_OR_VOID, "failed SERVER_ERROR"},
        };
        for (Object[] c : cases) {
            mConfiguration.setGatewayBehavior(GatewayBehavior.APPROVE);
            Transaction transaction = charge();
            mConfiguration.setPaymentAccessoryBehavior((PaymentAccessoryBehavior) c[0]);
            mConfiguration.setGatewayBehavior((GatewayBehavior) c[1]);
            pay(transaction, (String) c[2]);
            assertEquals(AccessoryState.IDLE, ((io.mpos.accessories.payment.PaymentAccessory) mAccessory).getState());
        }
    }

    @Test
    public void pinEntryIsShownAndAWrongPinDeclines() {
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_LAST_TRY));
        pay(charge(), "approved");
        assertTrue(mEvents.toString(), mEvents.containsAll(java.util.Arrays.asList("display Incorrect PIN|PIN: ", "display Last try|PIN: ", "display PIN OK")));

        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_WRONG));
        pay(charge(), "declined");
    }

    @Test
    public void actionsAreAskedAndAnswered() {
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.ASK_SIGNATURE));
        Transaction transaction = charge();
        pay(transaction, "action CUSTOMER_SIGNATURE");
        mProvider.continueTransaction(transaction, TransactionAction.CUSTOMER_SIGNATURE, responses().createResponseForSignatureOnReceiptAction(true));
        awaitEvent("approved");

        mConfiguration.setPaymentAccessoryOptions(EnumSet.noneOf(PaymentAccessoryOptions.class));
        mConfiguration.setPaymentDetailsScheme(PaymentDetailsScheme.MASTERCARD);
        mConfiguration.getGatewayOptions().add(MockConfiguration.GatewayOptions.REQUIRE_IDENTIFICATION);
        transaction = charge();
        pay(transaction, "action CUSTOMER_IDENTIFICATION");
        mProvider.continueTransaction(transaction, TransactionAction.CUSTOMER_IDENTIFICATION, responses().createResponseForIdentificationAction(false));
        awaitEvent("declined");

        mConfiguration.setGatewayOptions(EnumSet.noneOf(MockConfiguration.GatewayOptions.class));
        mConfiguration.setPaymentAccessorySource(MockConfiguration.PaymentAccessorySource.ICC_WITH_MULTIPLE_APPS);
        transaction = charge();
        pay(transaction, "action APPLICATION_SELECTION");
        List<io.mpos.paymentdetails.ApplicationInformation> applications = new DefaultTransactionActionSupportFactory()
                .createApplications(TransactionAction.APPLICATION_SELECTION, mActionSupport).getApplications();
        assertEquals("Maestro", applications.get(1).getApplicationName());
        mProvider.continueTransaction(transaction, TransactionAction.APPLICATION_SELECTION, responses().createResponseForApplicationSelection(applications.get(1)));
        awaitEvent("approved");
        assertEquals(PaymentDetailsScheme.MAESTRO, transaction.getPaymentDetails().getScheme());
    }

    @Test
    public void abortsWhileWaitingForTheCard() {
        mConfiguration.setDelayLong(0.5);
        final Transaction transaction = charge();
        mProvider.startTransaction(transaction, mAccessory);
        await("abortable", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return transaction.canBeAborted();
            }
        });
        mProvider.abortTransaction(transaction);
        awaitEvent("aborted");
        assertTrue(mEvents.indexOf("abort accepted") < mEvents.indexOf("aborted"));
        assertEquals(TransactionStatus.ABORTED, transaction.getStatus());
    }

    @Test
    public void aSecondTransactionOnABusyReaderFails() {
        mConfiguration.setDelayLong(0.5);
        Transaction first = charge();
        Transaction second = charge();
        mProvider.startTransaction(first, mAccessory);
        pay(second, "failed ACCESSORY_BUSY");
    }

    private class Recorder implements TransactionListener, TransactionRegisterListener, AccessoryConnectionStateListener, ProviderComponentListener {
        @Override
        public void onTransactionRegisterSuccess(Transaction transaction) {
            mTransaction = transaction;
            mEvents.add("registered");
        }

        @Override
        public void onTransactionRegisterFailure(MposError error) {
            mEvents.add("register failed " + error.getErrorType());
        }

        @Override
        public void onTransactionApproved(Transaction transaction) {
            mEvents.add("approved");
        }

        @Override
        public void onTransactionDeclined(Transaction transaction) {
            mEvents.add("declined");
        }

        @Override
        public void onTransactionAborted(Transaction transaction) {
            mEvents.add("aborted");
        }

        @Override
        public void onTransactionFailure(Transaction transaction, MposError error) {
            mEvents.add("failed " + (error != null ? error.getErrorType() : null));
        }

        @Override
        public void onTransactionActionRequired(Transaction transaction, TransactionAction action, TransactionActionSupport support) {
            mActionSupport = support;
            mEvents.add("action " + action);
        }

        @Override
        public void onTransactionAbortSuccess(Transaction transaction) {
            mEvents.add("abort accepted");
        }

        @Override
        public void onTransactionAbortFailure(Transaction transaction, MposError error) {
            mEvents.add("abort refused " + error.getErrorType());
        }

        @Override
        public void onTransactionLookupSuccess(Transaction transaction) {
            mTransaction = transaction;
            mEvents.add("lookup");
        }

        @Override
        public void onTransactionLookupFailure(MposError error) {
            mEvents.add("lookup failed " + error.getErrorType());
        }

        @Override
        public void onAccessoryConnectSuccess(Accessory accessory) {
            mAccessory = accessory;
            mEvents.add("connected");
        }

        @Override
        public void onAccessoryConnectFailure(MposError error) {
        }

        @Override
        public void onAccessoryDisconnectSuccess(Accessory accessory) {
        }

        @Override
        public void onAccessoryDisconnectFailure(Accessory accessory, MposError error) {
        }

        @Override
        public void onAccessoryStateChange(Accessory accessory, AccessoryState state) {
        }

        @Override
        public void onTransactionStateChange(Transaction transaction, TransactionState state, boolean canBeAborted) {
        }

        @Override
        public void onDisplayUpdate(String[] information, DisplayUpdateType type, DisplayUpdateSupport support) {
            mEvents.add("display " + android.text.TextUtils.join("|", information));
        }
    }
}
