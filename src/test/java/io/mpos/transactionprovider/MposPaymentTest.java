/*
 * Robolectric tests that start payments on a mock-mode TransactionProvider and check the outcome
 * that the mock reader and gateway settings decide. Before each test the process-wide mock
 * configuration is reset and a fresh provider is created; a test then changes settings, starts a
 * charge, refund or session payment with a Payment listener, and blocks in awaitEvent or
 * awaitCompleted. Payment records each callback as a string and keeps the final transaction and
 * details for the assertions. Settings changed mid-test stay in force for every later payment in
 * that test. One test points a TEST-mode provider at a local StubGateway over HTTP.
 */
package io.mpos.transactionprovider;

import static io.mpos.testsupport.MockTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.MposExtended;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.errors.ErrorType;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockConfiguration.GatewayBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryBehavior;
import io.mpos.mock.MockConfiguration.PaymentAccessoryOptions;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.provider.ProviderMode;
import io.mpos.stubs.gateway.StubGateway;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.receipts.Receipt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MposPaymentTest {

    /**
     * Obtained after the reset, so it starts from the approving baseline; changes made before a
     * charge decide that charge's outcome in the tests below.
     */
    private MockConfiguration mConfiguration;
    private TransactionProvider mTransactionProvider;

    @Before
    public void createTransactionProvider() {
        // Reset comes first so settings left by an earlier test in the same process don't apply
        // here.
        MockTestSupport.resetMock();
        mConfiguration = MposExtended.getMockConfiguration();
        // Creates CoreInitProvider and runs its onCreate, as Android would at app start, before
        // the transaction provider is made.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        // These credentials are the same ones the StubGateway in the TEST-mode test requires.
        mTransactionProvider = Mpos.createTransactionProvider(RuntimeEnvironment.getApplication(), ProviderMode.MOCK, "merchant", "secret");
    }

    private Payment charge(String amount) {
        return charge(amount, AccessoryFamily.MOCK);
    }

    private Payment charge(String amount, AccessoryFamily accessoryFamily) {
        Payment payment = new Payment();
        // The Payment is passed as listener before mProcess is set from the return value; no
        // callback reads mProcess, only the tests do after waiting.
        payment.mProcess = mTransactionProvider.startPayment(mTransactionProvider.createChargeTransactionTemplate(new BigDecimal(amount), Currency.EUR, "Coffee", null),
                accessoryFamily, payment);
        return payment;
    }

    @Test
    public void aChargeIsApprovedWithStatusUpdatesAndReceipts() {
        // each step of the reader takes long enough for its status to be seen before the next
        mConfiguration.setDelayLong(0.3);
        // awaitCompleted returns this same Payment once onCompleted has stored the transaction and
        // details.
        Payment payment = charge("10.00").awaitCompleted();
        assertEquals(TransactionStatus.APPROVED, payment.mTransaction.getStatus());
        assertEquals(PaymentProcessDetailsState.COMPLETED, payment.mDetails.getState());
        // containsAll checks presence only, not order or count; the message prints the whole event
        // list when one is missing.
        assertTrue(payment.mEvents.toString(), payment.mEvents.containsAll(java.util.Arrays.asList("registered",
                "PROCESSING_WAITING_FOR_CARD_PRESENTATION", "completed")));

        Receipt receipt = payment.mProcess.getReceiptFactory().createMerchantReceipt(payment.mTransaction);
        assertEquals("10.00\u20ac", receipt.getAmountAndCurrency().getValue());
        assertEquals("Approved", receipt.getStatus().getValue());
        assertNotNull(receipt.getReceiptLineItem(io.mpos.transactions.receipts.ReceiptLineItemKey.CLEARING_DETAILS_AUTHORIZATION_CODE));
    }

    @Test
    public void aChargeIsRefundedAndAnAbortedSessionIsPaidAgain() {
        // The refund needs an approved charge to point at; 4.00 of its 10.00 is refunded.
        Transaction charge = charge("10.00").awaitCompleted().mTransaction;
        Payment refund = new Payment();
        mTransactionProvider.startPayment(mTransactionProvider.createRefundTransactionTemplate(charge.getIdentifier(), new BigDecimal("4.00"), Currency.EUR, null, null),
                AccessoryFamily.MOCK, refund);
        refund.awaitCompleted();
        assertEquals(TransactionType.REFUND, refund.mTransaction.getType());
        assertEquals(TransactionStatus.APPROVED, refund.mTransaction.getStatus());

        // ABORT makes the reader end the charge as ABORTED; its identifier is then reused as a
        // session identifier.
        mConfiguration.setPaymentAccessoryBehavior(PaymentAccessoryBehavior.ABORT);
        Transaction aborted = charge("3.00").awaitCompleted().mTransaction;
        assertEquals(TransactionStatus.ABORTED, aborted.getStatus());
        mConfiguration.setPaymentAccessoryBehavior(PaymentAccessoryBehavior.APPROVE);
        Payment again = new Payment();
        // Starting by identifier continues the existing transaction: the asserted 3.00 comes from
        // the aborted charge, not from a new template.
        mTransactionProvider.startPayment(aborted.getIdentifier(), AccessoryFamily.MOCK, again);
        again.awaitCompleted();
        assertEquals(TransactionStatus.APPROVED, again.mTransaction.getStatus());
        assertEquals(new BigDecimal("3.00"), again.mTransaction.getAmount());
    }

    @Test
    public void anUnknownSessionFailsTheProcess() {
        Payment payment = new Payment();
        // "unknown" matches no session; onCompleted still arrives, with FAILED details carrying
        // the error.
        mTransactionProvider.startPayment("unknown", AccessoryFamily.MOCK, payment);
        payment.awaitCompleted();
        assertEquals(PaymentProcessDetailsState.FAILED, payment.mDetails.getState());
        assertEquals(ErrorType.TRANSACTION_SESSION_NOT_FOUND, payment.mDetails.getError().getErrorType());
    }

    @Test
    public void anAbortRequestedWhileWaitingForTheCardEndsAborted() {
        // A 0.5 long delay keeps the reader waiting for the card long enough to ask for an abort.
        mConfiguration.setDelayLong(0.5);
        final Payment payment = charge("10.00");
        payment.awaitEvent("PROCESSING_WAITING_FOR_CARD_PRESENTATION");
        // Reaching the waiting state is not enough, since requestAbort only asks while the
        // transaction reports canBeAborted, so the test waits for that as well.
        await("abortable", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payment.mProcess.getTransaction().canBeAborted();
            }
        });
        assertTrue(payment.mProcess.requestAbort());
        payment.awaitCompleted();
        assertEquals(TransactionStatus.ABORTED, payment.mTransaction.getStatus());
        // After completion a second request is refused.
        assertFalse(payment.mProcess.requestAbort());
    }

    @Test
    public void anAbortTheTransactionRefusesLeavesThePaymentRunning() {
        // ASK_SIGNATURE pauses the payment at onCustomerSignatureRequired, giving a point where
        // the abort below can be tried.
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.ASK_SIGNATURE));
        Payment payment = charge("10.00");
        payment.awaitEvent("signature");
        // requestAbort() asks only while abortable; an abort the provider refuses must not end the payment
        Mpos.getSharedProvider().abortTransaction(payment.mProcess.getTransaction());
        // Continuing after the refused abort must still end approved with no error.
        payment.mProcess.continueWithCustomerSignatureOnReceipt(true);
        payment.awaitCompleted();
        assertNull(payment.mDetails.getError());
        assertEquals(PaymentProcessDetailsState.COMPLETED, payment.mDetails.getState());
        assertEquals(TransactionStatus.APPROVED, payment.mTransaction.getStatus());
    }

    @Test
    public void signatureIdentificationAndApplicationSelectionAreAnswered() {
        // Three scenarios run back to back on one configuration, each clearing the option the
        // previous one set.
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.ASK_SIGNATURE));
        Payment payment = charge("10.00");
        payment.awaitEvent("signature");
        // true puts the signature on the paper receipt, which is why the merchant receipt then
        // needs a signature line.
        payment.mProcess.continueWithCustomerSignatureOnReceipt(true);
        payment.awaitCompleted();
        assertEquals(TransactionStatus.APPROVED, payment.mTransaction.getStatus());
        assertTrue(payment.mProcess.getReceiptFactory().createMerchantReceipt(payment.mTransaction).isSignatureLineRequired());

        mConfiguration.setPaymentAccessoryOptions(EnumSet.noneOf(PaymentAccessoryOptions.class));
        mConfiguration.setPaymentDetailsScheme(PaymentDetailsScheme.MASTERCARD);
        mConfiguration.setGatewayOptions(EnumSet.of(MockConfiguration.GatewayOptions.REQUIRE_IDENTIFICATION));
        payment = charge("10.00");
        payment.awaitEvent("identification");
        // With REQUIRE_IDENTIFICATION the process asks for identity verification; answering false
        // declines the charge.
        payment.mProcess.continueWithCustomerIdentityVerified(false);
        payment.awaitCompleted();
        assertEquals(TransactionStatus.DECLINED, payment.mTransaction.getStatus());

        mConfiguration.setGatewayOptions(EnumSet.noneOf(MockConfiguration.GatewayOptions.class));
        mConfiguration.setPaymentAccessorySource(MockConfiguration.PaymentAccessorySource.ICC_WITH_MULTIPLE_APPS);
        payment = charge("10.00");
        payment.awaitEvent("applications");
        // The second offered application is Maestro; choosing it makes the scheme MAESTRO although
        // the configured scheme is still MASTERCARD.
        assertEquals("Maestro", payment.mApplications.get(1).getApplicationName());
        payment.mProcess.continueWithSelectedApplication(payment.mApplications.get(1));
        payment.awaitCompleted();
        assertEquals(PaymentDetailsScheme.MAESTRO, payment.mTransaction.getPaymentDetails().getScheme());
    }

    @Test
    public void theReaderAndTheGatewayDecide() {
        // Columns: reader behaviour, gateway behaviour, expected status, expected error type; a
        // null status means no transaction should reach onCompleted, as when registration fails,
        // and a null error means none.
        Object[][] cases = {
                {PaymentAccessoryBehavior.DECLINE_OFFLINE, GatewayBehavior.APPROVE, TransactionStatus.DECLINED, null},
                {PaymentAccessoryBehavior.DECLINE_ONLINE, GatewayBehavior.APPROVE, TransactionStatus.DECLINED, null},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.DECLINE, TransactionStatus.DECLINED, null},
                {PaymentAccessoryBehavior.ERROR, GatewayBehavior.APPROVE, TransactionStatus.ERROR, ErrorType.ACCESSORY_ERROR},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.ERROR_DURING_EXECUTE, TransactionStatus.ERROR, ErrorType.SERVER_ERROR},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.ERROR_DURING_FINALIZE_OR_VOID, TransactionStatus.ERROR, ErrorType.SERVER_ERROR},
                {PaymentAccessoryBehavior.APPROVE, GatewayBehavior.ERROR_DURING_REGISTER, null, ErrorType.SERVER_ERROR},
        };
        // Rows share one configuration, but each row sets both behaviours, so none depends on the
        // row before.
        for (Object[] c : cases) {
            mConfiguration.setPaymentAccessoryBehavior((PaymentAccessoryBehavior) c[0]);
            mConfiguration.setGatewayBehavior((GatewayBehavior) c[1]);
            Payment payment = charge("10.00").awaitCompleted();
            // A label such as DECLINE_OFFLINE/APPROVE names the failing row.
            String outcome = c[0] + "/" + c[1];
            // For the ERROR_DURING_REGISTER row the transaction is null, so the else branch checks
            // that the row expected no status.
            if (payment.mTransaction != null) {
                assertEquals(outcome, c[2], payment.mTransaction.getStatus());
            } else {
                assertNull(outcome, c[2]);
            }
            // A missing error compares as null, matching rows that expect none.
            assertEquals(outcome, c[3], payment.mDetails.getError() == null ? null : payment.mDetails.getError().getErrorType());
        }
    }

    @Test
    public void pinEntryIsShownAndAWrongPinDeclines() {
        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_RETRY));
        Payment payment = charge("10.00").awaitCompleted();
        // List.contains needs an entry exactly equal to "PIN OK", that is, one status update whose
        // information, joined with |, is just that text.
        assertTrue(payment.mInformation.toString(), payment.mInformation.contains("PIN OK"));
        assertEquals(TransactionStatus.APPROVED, payment.mTransaction.getStatus());

        mConfiguration.setPaymentAccessoryOptions(EnumSet.of(PaymentAccessoryOptions.PIN_WRONG));
        assertEquals(TransactionStatus.DECLINED, charge("10.00").awaitCompleted().mTransaction.getStatus());
    }

    @Test
    public void aTestModeChargeOnACardReaderIsApprovedByTheGateway() throws Exception {
        // Serves on a loopback port and accepts only these credentials, the same ones passed to
        // the provider below.
        StubGateway gateway = new StubGateway("merchant", "secret");
        // The stub's base URL is set before the TEST-mode provider is created; finally clears it
        // and stops the server so later tests are unaffected.
        System.setProperty("io.mpos.gateway.TEST", gateway.getBaseUrl());
        try {
            mTransactionProvider = Mpos.createTransactionProvider(RuntimeEnvironment.getApplication(), ProviderMode.TEST, "merchant", "secret");
            Payment payment = charge("10.00", AccessoryFamily.MIURA_MPI).awaitCompleted();
            // The message shows the completion error if the status is not APPROVED.
            assertEquals(String.valueOf(payment.mDetails.getError()), TransactionStatus.APPROVED, payment.mTransaction.getStatus());
            Receipt receipt = payment.mProcess.getReceiptFactory().createMerchantReceipt(payment.mTransaction);
            // The authorization code the gateway generated must reach the receipt unchanged.
            assertEquals(payment.mTransaction.getClearingDetails().getAuthorizationCode(),
                    receipt.getReceiptLineItem(io.mpos.transactions.receipts.ReceiptLineItemKey.CLEARING_DETAILS_AUTHORIZATION_CODE).getValue());
        } finally {
            gateway.stop();
            System.clearProperty("io.mpos.gateway.TEST");
        }
    }

    /**
     * Synchronized lists and volatile fields make values written by callbacks visible to the test
     * thread polling in await, whichever thread delivers them.
     */
    private static class Payment implements PaymentProcessWithRegistrationListener {
        /**
         * Events are kept in arrival order with duplicates; awaitEvent only checks membership.
         */
        final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
        final List<String> mInformation = Collections.synchronizedList(new ArrayList<String>());
        volatile PaymentProcess mProcess;
        volatile Transaction mTransaction;
        volatile PaymentProcessDetails mDetails;
        volatile List<ApplicationInformation> mApplications;

        Payment awaitEvent(final String event) {
            // The failure label is built when waiting starts, so it lists the events seen then,
            // not those at timeout.
            await(event + " in " + mEvents, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mEvents.contains(event);
                }
            });
            return this;
        }

        Payment awaitCompleted() {
            // Stops at the first completion, so each Payment serves a single process.
            return awaitEvent("completed");
        }

        @Override
        public void onRegistered(PaymentProcess process, Transaction transaction) {
            mEvents.add("registered");
        }

        @Override
        public void onStatusChanged(PaymentProcess process, Transaction transaction, PaymentProcessDetails details) {
            // String.valueOf gives "null" for missing state details instead of throwing.
            mEvents.add(String.valueOf(details.getStateDetails()));
            if (details.getInformation() != null) {
                // Information lines are joined with | into one entry per status update.
                mInformation.add(android.text.TextUtils.join("|", details.getInformation()));
            }
        }

        @Override
        public void onCustomerSignatureRequired(PaymentProcess process, Transaction transaction) {
            mEvents.add("signature");
        }

        @Override
        public void onCustomerVerificationRequired(PaymentProcess process, Transaction transaction) {
            mEvents.add("identification");
        }

        @Override
        public void onApplicationSelectionRequired(PaymentProcess process, Transaction transaction, List<ApplicationInformation> applications) {
            // Stored before the event is added, so a test that sees "applications" can read the
            // list.
            mApplications = applications;
            mEvents.add("applications");
        }

        @Override
        public void onCompleted(PaymentProcess process, Transaction transaction, PaymentProcessDetails details) {
            // Transaction and details are assigned before "completed" is added, so awaitCompleted
            // never returns before they are set.
            mTransaction = transaction;
            mDetails = details;
            mEvents.add("completed");
        }
    }
}
