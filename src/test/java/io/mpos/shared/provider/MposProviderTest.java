/*
 * Robolectric tests of a MOCK-mode provider that is connected to the mock reader before every
 * test. A Recorder registered for all listener kinds turns each callback into a short string in
 * mEvents, storing the accessory or transaction it receives in a volatile field before it adds the
 * string. Tests trigger an action and then wait for the expected string with awaitEvent; because
 * that wait only checks membership, the helpers clear mEvents before each action so stale strings
 * cannot satisfy it. The MockConfiguration returned by resetMock is changed per test to steer
 * update checks, PIN outcomes and the mock's delays.
 */
package io.mpos.shared.provider;

import static io.mpos.testsupport.MockTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.accessories.events.AccessoryKeyEvent;
import io.mpos.errors.MposError;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockConfiguration.AccessoryUpdateBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryOptions;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.listener.AccessoryComponentListener;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.accessories.PaymentAccessoryRequirement;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Provider's jobs on the MOCK reader and gateway: accessories, registration, lookup and the
 * rules a transaction on the reader rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MposProviderTest {

    /**
     * Changing this object after connect still changes how the mock behaves in later calls, which
     * the update, PIN and delay tests depend on.
     */
    private MockConfiguration mConfiguration;
    /**
     * Cast to DefaultProvider so startAndAwaitAttached can reach getResourceHandler.
     */
    private DefaultProvider mProvider;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because callbacks write these fields on other threads and the test thread reads
     * them after awaitEvent returns.
     */
    private volatile Accessory mAccessory;
    private volatile Transaction mTransaction;

    @Before
    public void connect() {
        mConfiguration = MockTestSupport.resetMock();
        Robolectric.setupContentProvider(CoreInitProvider.class);
        mProvider = (DefaultProvider) Mpos.createProvider(RuntimeEnvironment.getApplication(), Mpos.getProviderOptionsFactory()
                .createProviderOptions(ProviderMode.MOCK, "merchant", "secret", EnumSet.allOf(TransactionAction.class)));
        // One Recorder serves every listener interface, so all event kinds land in mEvents in the
        // order they are reported.
        Recorder recorder = new Recorder();
        mProvider.addAccessoryConnectionStateListener(recorder);
        mProvider.addAccessoryUpdateListener(recorder);
        mProvider.addAccessoryComponentListener(recorder);
        mProvider.addProviderComponentListener(recorder);
        mProvider.addTransactionListener(recorder);
        mProvider.addTransactionRegisterListener(recorder);
        mProvider.connectToAccessory(mProvider.getAccessoryOptionsFactory().createMockOptions());
        // Blocks until onAccessoryConnectSuccess has run, which also guarantees that mAccessory is
        // set for the checks below.
        awaitEvent("connected");
        assertEquals("MOCK-0001", mAccessory.getAccessoryDetails().getSerialNumber());
        // The IDLE state must have been reported during the connect, before any test starts.
        assertTrue(mEvents.contains("state IDLE"));
    }

    /**
     * Passes as soon as the string is anywhere in the list, including entries from before the
     * action, which is why actions clear the list first.
     */
    private void awaitEvent(final String event) {
        await(event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.contains(event);
            }
        });
    }

    /**
     * Clears the events, registers a 10.00 EUR charge with no custom identifier and returns the
     * transaction stored by onTransactionRegisterSuccess; a failed registration never posts
     * "registered", so the wait fails.
     */
    private Transaction charge() {
        mEvents.clear();
        mProvider.registerTransactionWithTemplate(mProvider.getTransactionTemplateFactory().createTemplateWithAmount(new BigDecimal("10.00"), Currency.EUR, TransactionType.CHARGE, "Coffee", null));
        awaitEvent("registered");
        return mTransaction;
    }

    /**
     * The end string is the full recorded event, for example "approved", "declined" or "failed
     * ACCESSORY_BUSY".
     */
    private void pay(Transaction transaction, String end) {
        mEvents.clear();
        mProvider.startTransaction(transaction, mAccessory);
        awaitEvent(end);
    }

    @Test
    public void checksAndDisconnects() {
        mProvider.checkUpdateRequirementForAccessory(mAccessory);
        // The event text is the status followed by the component list, so "[]" means no components
        // need updating.
        awaitEvent("check NO_UPDATE_AVAILABLE []");
        // Copied into a list because getAccessories returns a collection that assertEquals could
        // not compare with a list directly.
        assertEquals(Collections.singletonList(mAccessory), new ArrayList<Accessory>(mProvider.getAccessories()));
        // Each recorder removes itself when told of the disconnect.
        mProvider.addAccessoryConnectionStateListener(new Recorder());
        mProvider.disconnectFromAccessory(mAccessory);
        awaitEvent("disconnected");
        // Two connection-state listeners are registered at this point, the one from connect and
        // the one just added, so "disconnected" is recorded twice.
        assertEquals(2, Collections.frequency(mEvents, "disconnected"));
        assertTrue(mProvider.getAccessories().isEmpty());
    }

    @Test
    public void requiredUpdateIsInstalledAfterAuthenticationAndThenGone() {
        mConfiguration.setUpdateBehavior(AccessoryUpdateBehavior.UPDATE_AVAILABLE_AND_REQUIRED);
        mProvider.checkUpdateRequirementForAccessory(mAccessory);
        // With UPDATE_AVAILABLE_AND_REQUIRED the check names the SOFTWARE component.
        awaitEvent("check UPDATE_AVAILABLE_AND_REQUIRED [SOFTWARE]");

        ((AbstractPaymentAccessory) mAccessory).getPaymentAccessoryRequirements().add(PaymentAccessoryRequirement.AUTHENTICATE_BEFORE_UPDATE);
        // Adding AUTHENTICATE_BEFORE_UPDATE to the reader's requirements makes the update go
        // through the AUTHENTICATING state first, which the index comparison below checks.
        mProvider.updateAccessory(mAccessory);
        awaitEvent("updated");
        // mEvents.toString() is the failure message, so a wrong state order prints every recorded
        // event.
        assertTrue(mEvents.toString(), mEvents.indexOf("state AUTHENTICATING") < mEvents.indexOf("state UPDATING"));
        assertEquals("2.0", mAccessory.getAccessoryDetails().getSoftwareVersion());

        mEvents.clear();
        // After the update the mock reports version 2.0 and the same check now finds nothing to
        // install.
        mProvider.checkUpdateRequirementForAccessory(mAccessory);
        awaitEvent("check NO_UPDATE_AVAILABLE []");
    }

    @Test
    public void gatewayErrorsFailTheCheckAndTheUpdate() {
        mConfiguration.setUpdateBehavior(AccessoryUpdateBehavior.ERROR_DURING_CHECK_REQUIREMENTS);
        mProvider.checkUpdateRequirementForAccessory(mAccessory);
        // mEvents is not cleared between the two steps because the check and update failure
        // strings differ.
        awaitEvent("check failed SERVER_ERROR");

        mConfiguration.setUpdateBehavior(AccessoryUpdateBehavior.ERROR_DURING_UPDATE);
        mProvider.updateAccessory(mAccessory);
        awaitEvent("update failed SERVER_ERROR");
        // A failed update leaves the reader back in IDLE, so it can take other work.
        assertEquals(AccessoryState.IDLE, ((AbstractPaymentAccessory) mAccessory).getState());
    }

    @Test
    public void stateUpdatePostsTheBattery() {
        mProvider.updateAccessoryState(mAccessory);
        // The mock reports a full battery at level 100, recorded as "battery FULL 100".
        awaitEvent("battery FULL 100");
    }

    @Test
    public void registersAndLooksUpTransactions() {
        Transaction registered = charge();
        assertEquals(TransactionType.CHARGE, registered.getType());
        mEvents.clear();
        // Unlike the gateway test, the lookup here uses getIdentifier; the result replaces
        // mTransaction through onTransactionLookupSuccess.
        mProvider.lookupTransactionWithIdentifier(registered.getIdentifier());
        awaitEvent("lookup");
        assertEquals(new BigDecimal("10.00"), mTransaction.getAmount());
        assertEquals("Coffee", mTransaction.getSubject());

        mProvider.lookupTransactionWithIdentifier("unknown");
        awaitEvent("lookup failed TRANSACTION_SESSION_NOT_FOUND");
        // A refund that references an unknown transaction fails at registration, with
        // TRANSACTION_REFERENCE_NOT_FOUND.
        mProvider.registerTransactionWithTemplate(mProvider.getTransactionTemplateFactory().createTemplateWithReference("unknown", TransactionType.REFUND, null, null));
        awaitEvent("register failed TRANSACTION_REFERENCE_NOT_FOUND");
    }

    @Test
    public void pinEntryIsShownAndAWrongPinDeclines() {
        // PIN_LAST_TRY makes the mock reject the PIN first and warn about the last try before the
        // PIN is accepted and the payment approved.
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_LAST_TRY));
        pay(charge(), "approved");
        // Display lines are joined with "|" by the Recorder, so "Incorrect PIN|PIN: " is one
        // two-line display update.
        assertTrue(mEvents.toString(), mEvents.containsAll(Arrays.asList("display Incorrect PIN|PIN: ", "display Last try|PIN: ", "display PIN OK")));

        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_WRONG));
        // With PIN_WRONG the same flow ends declined.
        pay(charge(), "declined");
    }

    /**
     * Waits until the resource handler marks the reader as used by the transaction, so the next
     * step meets a reader that is already claimed.
     */
    private void startAndAwaitAttached(Transaction transaction) {
        mProvider.startTransaction(transaction, mAccessory);
        await("transaction attached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mProvider.getResourceHandler().isAccessoryUsedForTransaction(mAccessory);
            }
        });
    }

    @Test
    public void aLinkStateChangeDuringTheUpdateCheckLeavesTheTransactionRunning() {
        // Lengthening the mock's short delay keeps the transaction running long enough for the
        // state change below to land mid-transaction.
        mConfiguration.setDelayShort(0.5);
        Transaction transaction = charge();
        startAndAwaitAttached(transaction);
        ((AbstractPaymentAccessory) mAccessory).connectionStateChanged(AccessoryConnectionState.DISCONNECTED);
        // A DISCONNECTED connection-state report during the transaction does not stop it; it still
        // ends approved.
        awaitEvent("approved");
    }

    @Test
    public void aBusyReaderIsNeitherCheckedNorUpdatedNorGivenASecondTransaction() {
        // The long delay keeps the first transaction on the reader while the three busy checks
        // below run.
        mConfiguration.setDelayLong(0.5);
        // Both charges are registered before either starts, since charge() clears the events and
        // waits on registration.
        Transaction first = charge();
        Transaction second = charge();
        startAndAwaitAttached(first);
        mProvider.checkUpdateRequirementForAccessory(mAccessory);
        awaitEvent("check failed ACCESSORY_BUSY");
        mProvider.updateAccessory(mAccessory);
        awaitEvent("update failed ACCESSORY_BUSY");
        // pay clears the events first, so this failure string comes from the second transaction
        // being refused.
        pay(second, "failed ACCESSORY_BUSY");
    }

    /**
     * Each recorded string holds the callback name and, where there is one, the error type or
     * state, so tests can wait on exact outcomes.
     */
    private class Recorder implements AccessoryConnectionStateListener, AccessoryUpdateListener, AccessoryComponentListener,
            ProviderComponentListener, TransactionListener, TransactionRegisterListener {
        @Override
        public void onAccessoryConnectSuccess(Accessory accessory) {
            // The accessory is stored before the event string is added, so a waiter that sees
            // "connected" also sees mAccessory.
            mAccessory = accessory;
            mEvents.add("connected");
        }

        @Override
        public void onAccessoryConnectFailure(MposError error) {
            mEvents.add("connect failed " + error.getErrorType());
        }

        @Override
        public void onAccessoryDisconnectSuccess(Accessory accessory) {
            mEvents.add("disconnected");
            mProvider.removeAccessoryConnectionStateListener(this);
        }

        @Override
        public void onAccessoryDisconnectFailure(Accessory accessory, MposError error) {
            mEvents.add("disconnect failed " + error.getErrorType());
        }

        @Override
        public void onAccessoryUpdateSuccess(Accessory accessory) {
            mEvents.add("updated");
        }

        @Override
        public void onAccessoryUpdateFailure(Accessory accessory, MposError error) {
            mEvents.add("update failed " + error.getErrorType());
        }

        @Override
        public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement requirement) {
            // Formats the outcome as "check <status> <components>", matched literally by the
            // tests.
            mEvents.add("check " + requirement.getUpdateRequirementStatus() + " " + requirement.getUpdateRequirementComponents());
        }

        @Override
        public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError error) {
            mEvents.add("check failed " + error.getErrorType());
        }

        @Override
        public void onAccessoryBatteryEvent(Accessory accessory, AccessoryBatteryState state, int level) {
            mEvents.add("battery " + state + " " + level);
        }

        @Override
        public void onAccessoryCardEvent(Accessory accessory, AccessoryCardEvent cardEvent) {
        }

        @Override
        public void onAccessoryKeyEvent(Accessory accessory, AccessoryKeyEvent keyEvent) {
        }

        @Override
        public void onAccessoryStateChange(Accessory accessory, AccessoryState state) {
            mEvents.add("state " + state);
        }

        @Override
        public void onTransactionStateChange(Transaction transaction, TransactionState state, boolean canBeAborted) {
        }

        @Override
        public void onDisplayUpdate(String[] information, DisplayUpdateType type, DisplayUpdateSupport support) {
            // Lines are joined with "|" so a multi-line display becomes one string.
            mEvents.add("display " + android.text.TextUtils.join("|", information));
        }

        @Override
        public void onTransactionRegisterSuccess(Transaction transaction) {
            // Stored before "registered" is added, for the same ordering reason as the accessory
            // above.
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
            // A failure reported without an error is recorded as "failed null" rather than
            // throwing in the callback.
            mEvents.add("failed " + (error != null ? error.getErrorType() : null));
        }

        @Override
        public void onTransactionActionRequired(Transaction transaction, TransactionAction action, TransactionActionSupport support) {
            mEvents.add("action " + action);
        }

        @Override
        public void onTransactionAbortSuccess(Transaction transaction) {
        }

        @Override
        public void onTransactionAbortFailure(Transaction transaction, MposError error) {
        }

        @Override
        public void onTransactionLookupSuccess(Transaction transaction) {
            // A lookup result overwrites the transaction from registration, which
            // registersAndLooksUpTransactions relies on.
            mTransaction = transaction;
            mEvents.add("lookup");
        }

        @Override
        public void onTransactionLookupFailure(MposError error) {
            mEvents.add("lookup failed " + error.getErrorType());
        }
    }
}
