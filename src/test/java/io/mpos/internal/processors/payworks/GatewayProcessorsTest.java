package io.mpos.internal.processors.payworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryType;
import io.mpos.accessories.payment.listener.PaymentAccessoryDisplayActionListener;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.shared.accessories.DefaultAccessoryDetails;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.helper.AssetsHandler;
import io.mpos.shared.paymentdetails.DefaultPaymentDetails;
import io.mpos.shared.paymentdetails.DefaultPaymentDetailsFactory;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.provider.DefaultProviderOptionsFactory;
import io.mpos.shared.provider.ResourceHandler;
import io.mpos.shared.provider.WhitelistAccessory;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.transactions.DefaultTransactionTemplateFactory;
import io.mpos.specs.bertlv.TLVHelper;
import io.mpos.specs.emv.TagAuthorisationResponseCode;
import io.mpos.specs.helper.EnDecodeHelper;
import io.mpos.stubs.gateway.StubGateway;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GatewayProcessorsTest {

    private static final String TEST_GATEWAY = GatewayClient.GATEWAY_PROPERTY_PREFIX + ProviderMode.TEST;

    private StubGateway mGateway;

    @Before
    public void startGateway() throws Exception {
        // as AbstractProvider does when a provider is created
        AssetsHandler.init(RuntimeEnvironment.getApplication());
        mGateway = new StubGateway("merchant-1", "secret-1");
        System.setProperty(TEST_GATEWAY, mGateway.getBaseUrl());
    }

    @After
    public void stopGateway() {
        mGateway.stop();
        System.clearProperty(TEST_GATEWAY);
    }

    private static ProviderOptions options(ProviderMode mode, String secret) {
        return new DefaultProviderOptionsFactory().createProviderOptions(mode, "merchant-1", secret, EnumSet.allOf(TransactionAction.class));
    }

    private static b transactionProcessor(String secret) {
        return new b(RuntimeEnvironment.getApplication(), null, options(ProviderMode.TEST, secret));
    }

    private static Outcome<Void, Void> register(b processor) {
        Outcome<Void, Void> registered = new Outcome<>();
        TransactionTemplate template = new DefaultTransactionTemplateFactory().createTemplateWithAmount(new BigDecimal("12.34"), Currency.EUR, TransactionType.CHARGE, "Coffee", "order-1");
        processor.registerTransaction(template, registered);
        return registered;
    }

    @Test
    public void registeredTransactionIsFoundByLookup() throws Exception {
        b processor = transactionProcessor("secret-1");
        Transaction registered = register(processor).data();
        assertNotNull(registered.getIdentifier());

        Outcome<Void, Void> found = new Outcome<>();
        processor.lookupTransaction(registered.getSessionIdentifier(), found);
        Transaction transaction = found.data();
        assertEquals(registered.getIdentifier(), transaction.getIdentifier());
        assertEquals(new BigDecimal("12.34"), transaction.getAmount());
        assertEquals(Currency.EUR, transaction.getCurrency());
        assertEquals("order-1", transaction.getCustomIdentifier());
        assertTrue(transaction.getCreatedTimestamp() > 0);
    }

    @Test
    public void lookupOfUnknownSessionIsNotFound() throws Exception {
        Outcome<Void, Void> found = new Outcome<>();
        transactionProcessor("secret-1").lookupTransaction("no-such-session", found);
        assertEquals(ErrorType.TRANSACTION_SESSION_NOT_FOUND, found.error());
    }

    @Test
    public void wrongSecretFailsAuthentication() throws Exception {
        assertEquals(ErrorType.SERVER_AUTHENTICATION_FAILED, register(transactionProcessor("wrong")).error());
    }

    @Test
    public void executeMergesTheApprovalIntoTheTransaction() throws Exception {
        b processor = transactionProcessor("secret-1");
        DefaultTransaction transaction = register(processor).data();
        DefaultPaymentDetails details = (DefaultPaymentDetails) new DefaultPaymentDetailsFactory()
                .createPaymentDetails(PaymentDetailsScheme.MASTERCARD, PaymentDetailsSource.ICC, PaymentDetailsCustomerVerification.NONE);
        PaymentDetailsIccWrapper icc = new PaymentDetailsIccWrapper(details);
        icc.setDataArqc(TLVHelper.deserializeFlatTlvObjects(EnDecodeHelper.toHex("9F0206000000001234")));
        transaction.setPaymentDetails(details);

        Outcome<DefaultTransaction, Transaction> executed = new Outcome<>();
        processor.executeTransaction(transaction, executed);
        assertSame(transaction, executed.data());
        assertEquals(TransactionStatus.APPROVED, transaction.getStatus());
        assertEquals(6, transaction.getClearingDetails().getAuthorizationCode().length());
        assertEquals(PaymentDetailsScheme.MASTERCARD, transaction.getPaymentDetails().getScheme());
        byte[] responseCode = TLVHelper.findFirstPrimitiveItemInArray(TagAuthorisationResponseCode.TAG_BYTES, icc.getDataArpc()).getValue();
        assertEquals("00", EnDecodeHelper.fromAscii(responseCode));
    }

    @Test
    public void whitelistContainsTheAskedAccessory() throws Exception {
        AbstractPaymentAccessory accessory = new TestAccessory("SN-4711", AccessoryType.MIURA_SHUTTLE);
        Outcome<AbstractPaymentAccessory, Set<WhitelistAccessory>> loaded = new Outcome<>();
        new a(RuntimeEnvironment.getApplication(), null, options(ProviderMode.TEST, "secret-1")).loadWhitelist(accessory, loaded);

        ResourceHandler resources = new ResourceHandler(null);
        resources.updateWhitelist(loaded.data());
        WhitelistAccessory entry = resources.getWhitelistAccessoryForAccessory(accessory);
        assertEquals(WhitelistAccessory.UpdateStatus.OK, entry.getUpdateStatus());
    }

    @Test
    public void unreachableGatewayIsReportedAsUnavailable() throws Exception {
        mGateway.stop();
        Outcome<Void, Void> refused = new Outcome<>();
        transactionProcessor("secret-1").lookupTransaction("any", refused);
        assertEquals(ErrorType.SERVER_UNAVAILABLE, refused.error());

        Outcome<Void, Void> noAddress = new Outcome<>();
        new b(RuntimeEnvironment.getApplication(), null, options(ProviderMode.LIVE, "secret-1")).lookupTransaction("any", noAddress);
        assertEquals(ErrorType.SERVER_UNAVAILABLE, noAddress.error());
    }

    /**
     * Collects the one result a processor reports.
     */
    private static final class Outcome<O, D> implements TransactionRegisterListener, TransactionLookupListener, GenericOperationSuccessFailureListener<O, D> {

        private final CountDownLatch mReported = new CountDownLatch(1);
        private volatile Object mData;
        private volatile MposError mError;

        @Override
        public void success(Transaction transaction) {
            report(transaction, null);
        }

        @Override
        public void failure(TransactionTemplate template, MposError error) {
            report(null, error);
        }

        @Override
        public void failure(String identifier, MposError error) {
            report(null, error);
        }

        @Override
        public void onOperationSuccess(O operation, D data) {
            report(data, null);
        }

        @Override
        public void onOperationFailure(O operation, MposError error) {
            report(null, error);
        }

        private void report(Object data, MposError error) {
            mData = data;
            mError = error;
            mReported.countDown();
        }

        @SuppressWarnings("unchecked")
        <T> T data() throws InterruptedException {
            assertTrue("no result within 10 s", mReported.await(10, TimeUnit.SECONDS));
            assertNull(mError == null ? null : mError.getErrorType() + ": " + mError.getDeveloperInfo(), mError);
            return (T) mData;
        }

        ErrorType error() throws InterruptedException {
            assertTrue("no result within 10 s", mReported.await(10, TimeUnit.SECONDS));
            assertNotNull(mError);
            return mError.getErrorType();
        }
    }

    private static final class TestAccessory extends AbstractPaymentAccessory {

        TestAccessory(String serialNumber, AccessoryType type) {
            super(null);
            mAccessoryDetails = new DefaultAccessoryDetails(serialNumber, null, null, type.name());
            mAccessoryType = type;
        }

        @Override public void displayIdleScreen(PaymentAccessoryDisplayActionListener listener) { }
        @Override public void displayText(GenericOperationSuccessFailureListener<Accessory, String[]> listener, String[] lines) { }
        @Override public void modulesShouldAbort() { }
        @Override public boolean configurationUpdateRequired(WhitelistAccessory whitelistAccessory) { return false; }
        @Override public boolean softwareUpdateRequired(WhitelistAccessory whitelistAccessory) { return false; }
        @Override public boolean firmwareUpdateRequired(WhitelistAccessory whitelistAccessory) { return false; }
        @Override protected void handleQueuedData() { }
        @Override public void connect(SuccessFailureListener listener) { }
        @Override public void disconnect(SuccessFailureListener listener) { }
    }
}
