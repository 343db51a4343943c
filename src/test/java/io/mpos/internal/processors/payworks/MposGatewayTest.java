/*
 * Robolectric tests that run a TEST-mode provider against a local StubGateway, whose base URL
 * setup stores in a system property and teardown removes again. Each provider built here gets its
 * own Results listener, but every listener appends register and lookup outcomes, either a
 * Transaction or an MposError, to the one shared list mResults. next() waits for that list to fill
 * and takes its oldest entry, so each request is followed by exactly one next() call that reads
 * its outcome. A further test starts an update-check runner and watches the captured log for its
 * result.
 */
package io.mpos.internal.processors.payworks;

import static io.mpos.testsupport.MockTestSupport.await;
import static org.junit.Assert.assertEquals;

import io.mpos.CoreInitProvider;
import io.mpos.Mpos;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.provider.ProviderWithServerSubsystem;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.updatecheck.PeriodicalUpdateRunner;
import io.mpos.stubs.gateway.StubGateway;
import io.mpos.testsupport.MockTestSupport;
import io.mpos.transactions.Currency;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * TEST mode against the stand-in gateway, which the gateway setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class MposGatewayTest {

    /**
     * System property key; setup sets it to the stub's base URL and teardown clears it, and the
     * tests rely on TEST mode reaching the stub through it.
     */
    private static final String TEST_GATEWAY = "io.mpos.gateway.TEST";

    private StubGateway mGateway;
    /**
     * Synchronized because listener callbacks may arrive on other threads while the test thread
     * polls; entries are consumed strictly from the front by next().
     */
    private final List<Object> mResults = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void startGateway() throws Exception {
        // Resetting the mock first keeps configuration changed by an earlier test from leaking
        // into this one.
        MockTestSupport.resetMock();
        // Starts CoreInitProvider the way Android would at app launch, so its startup work has run
        // before Mpos.createProvider is called.
        Robolectric.setupContentProvider(CoreInitProvider.class);
        // These credentials are what a provider must send; provider("wrong") uses another secret
        // and gets SERVER_AUTHENTICATION_FAILED.
        mGateway = new StubGateway("merchant-1", "secret-1");
        System.setProperty(TEST_GATEWAY, mGateway.getBaseUrl());
    }

    @After
    public void stopGateway() {
        // Stopping the stub and clearing the key leaves the next test to set up its own gateway
        // URL.
        mGateway.stop();
        System.clearProperty(TEST_GATEWAY);
    }

    /**
     * Builds a new provider for each call, so a test can pair a good and a bad secret; all of them
     * feed the same mResults list.
     */
    private ProviderWithServerSubsystem provider(String secret) {
        ProviderWithServerSubsystem provider = (ProviderWithServerSubsystem) Mpos.createProvider(RuntimeEnvironment.getApplication(), Mpos.getProviderOptionsFactory()
                .createProviderOptions(ProviderMode.TEST, "merchant-1", secret, EnumSet.allOf(TransactionAction.class)));
        Results results = new Results();
        provider.addTransactionRegisterListener(results);
        provider.addTransactionListener(results);
        return provider;
    }

    /**
     * Blocks until some callback has added a result, then removes and returns the oldest one, so
     * results are read in arrival order.
     */
    private Object next() {
        // The label is what await reports if the condition never becomes true.
        await("a result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mResults.isEmpty();
            }
        });
        return mResults.remove(0);
    }

    /**
     * Registers a 12.34 EUR charge with subject "Coffee" and custom identifier "order-1"; the
     * caller gets a Transaction on success or an MposError on failure and must cast accordingly.
     */
    private Object register(ProviderWithServerSubsystem provider) {
        provider.registerTransactionWithTemplate(provider.getTransactionTemplateFactory()
                .createTemplateWithAmount(new BigDecimal("12.34"), Currency.EUR, TransactionType.CHARGE, "Coffee", "order-1"));
        return next();
    }

    @Test
    public void registersAndLooksUpThroughTheGateway() {
        ProviderWithServerSubsystem provider = provider("secret-1");
        Transaction registered = (Transaction) register(provider);
        // The lookup uses the session identifier of the registered transaction, while the
        // assertion below compares the plain identifiers.
        provider.lookupTransactionWithIdentifier(registered.getSessionIdentifier());
        Transaction found = (Transaction) next();
        assertEquals(registered.getIdentifier(), found.getIdentifier());
        // Amount and custom identifier come back from the gateway unchanged from the template used
        // in register().
        assertEquals(new BigDecimal("12.34"), found.getAmount());
        assertEquals("order-1", found.getCustomIdentifier());

        // An unknown session is reported through onTransactionLookupFailure, so next() returns an
        // MposError here.
        provider.lookupTransactionWithIdentifier("no-such-session");
        assertEquals(ErrorType.TRANSACTION_SESSION_NOT_FOUND, ((MposError) next()).getErrorType());
        // A fresh provider with a wrong secret fails at registration, before any lookup could be
        // tried.
        assertEquals(ErrorType.SERVER_AUTHENTICATION_FAILED, ((MposError) register(provider("wrong"))).getErrorType());
    }

    @Test
    public void aGatewayThatIsDownIsUnavailable() {
        // The stub is stopped before any request, so the URL still points at it but nothing
        // answers.
        mGateway.stop();
        assertEquals(ErrorType.SERVER_UNAVAILABLE, ((MposError) register(provider("secret-1"))).getErrorType());
        // With no gateway URL set at all, registration ends as SERVER_UNAVAILABLE as well.
        System.clearProperty(TEST_GATEWAY);
        assertEquals(ErrorType.SERVER_UNAVAILABLE, ((MposError) register(provider("secret-1"))).getErrorType());
    }

    @Test
    public void theUpdateRunnerAsksTheGatewayForTheMockReader() {
        ShadowLog.clear();
        // The provider is not kept; creating it comes before the runner is built.
        provider("secret-1");
        PeriodicalUpdateRunner runner = Mpos.createUpdateCheckRunner(Collections.singletonList(
                new AccessoryParameters(AccessoryFamily.MOCK, AccessoryConnectionType.UNKNOWN, null, null, false)), ProviderMode.TEST, "merchant-1", "secret-1", 1000, 0);
        runner.start();
        await("the update check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is detected only through Robolectric's captured log, by a message under
                // this tag that starts with "nothing to update on".
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PeriodicalUpdateRunner")) {
                    if (item.msg.startsWith("nothing to update on")) {
                        return true;
                    }
                }
                return false;
            }
        });
        runner.stop();
    }

    /**
     * Only the register and lookup callbacks record anything; the transaction-flow callbacks stay
     * empty because no test here starts a transaction on a reader.
     */
    private class Results implements TransactionRegisterListener, TransactionListener {
        @Override
        public void onTransactionRegisterSuccess(Transaction transaction) {
            mResults.add(transaction);
        }

        @Override
        public void onTransactionRegisterFailure(MposError error) {
            mResults.add(error);
        }

        @Override
        public void onTransactionLookupSuccess(Transaction transaction) {
            mResults.add(transaction);
        }

        @Override
        public void onTransactionLookupFailure(MposError error) {
            mResults.add(error);
        }

        @Override
        public void onTransactionApproved(Transaction transaction) {
        }

        @Override
        public void onTransactionDeclined(Transaction transaction) {
        }

        @Override
        public void onTransactionAborted(Transaction transaction) {
        }

        @Override
        public void onTransactionFailure(Transaction transaction, MposError error) {
        }

        @Override
        public void onTransactionActionRequired(Transaction transaction, TransactionAction action, TransactionActionSupport support) {
        }

        @Override
        public void onTransactionAbortSuccess(Transaction transaction) {
        }

        @Override
        public void onTransactionAbortFailure(Transaction transaction, MposError error) {
        }
    }
}
