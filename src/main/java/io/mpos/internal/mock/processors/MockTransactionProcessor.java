/*
 * Plays the payment gateway inside the process. Each call hands a runnable to MockDelay (runLong
 * for authorization, runShort otherwise) and answers through the listener from there, reading the
 * shared MockConfiguration at that moment. Every successful register, execute, finalize or void
 * writes a snapshot into a static map keyed by transaction identifier. lookupTransaction and later
 * referencing registrations read that map, so a transaction stored by one instance can be found by
 * any other.
 */
package io.mpos.internal.mock.processors;

import io.mpos.errors.ErrorType;
import io.mpos.internal.mock.MockSupport;
import io.mpos.internal.processors.TransactionProcessor;
import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.internal.transactions.receipts.DefaultClearingDetails;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockConfiguration.GatewayBehavior;
import io.mpos.mock.MockConfiguration.GatewayOptions;
import io.mpos.mock.MockDelay;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.provider.Provider;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.emv.TagAuthorisationResponseCode;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionTemplate;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mock gateway's transaction side. It keeps the transactions it registered for the whole
 * process, authorizes as the mock configuration says (response code "00", "08" when identification
 * is required, "05" when declined) and records finalization and voids.
 */
public class MockTransactionProcessor implements TransactionProcessor {

    /**
     * Static and concurrent, so all instances share one store and runnables on other threads can
     * write it; entries are only added or replaced, never removed.
     */
    private static final Map<String, DefaultTransaction> TRANSACTIONS = new ConcurrentHashMap<String, DefaultTransaction>();

    private final MockConfiguration mConfiguration = MockSupport.getConfiguration();
    private final MockDelay mMockDelay = new MockDelay(mConfiguration);
    /**
     * Used only for the six-digit authorization codes.
     */
    private final Random mRandom = new Random();

    public MockTransactionProcessor(Provider provider) {
    }

    @Override
    public void registerTransaction(final TransactionTemplate template, final TransactionRegisterListener listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                if (mConfiguration.getGatewayBehavior() == GatewayBehavior.ERROR_DURING_REGISTER) {
                    listener.failure(template, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to register"));
                    return;
                }
                BigDecimal amount = template.getAmount();
                io.mpos.transactions.Currency currency = template.getCurrency();
                String referenced = template.getReferencedTransactionIdentifier();
                // A referenced identifier must name a transaction this mock stored earlier in the
                // process; otherwise registering fails with TRANSACTION_REFERENCE_NOT_FOUND.
                if (referenced != null) {
                    DefaultTransaction original = TRANSACTIONS.get(referenced);
                    if (original == null) {
                        listener.failure(template, new DefaultMposError(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, "no transaction " + referenced));
                        return;
                    }
                    // Without an amount, the referenced transaction's amount and currency are both
                    // taken; with an amount, the template's currency is kept even if it differs.
                    // For example, referencing a stored 10.00 EUR transaction with no amount
                    // registers 10.00 EUR.
                    if (amount == null) {
                        amount = original.getAmount();
                        currency = original.getCurrency();
                    }
                }
                DefaultTransaction transaction = new DefaultTransaction(amount, currency, template.getType());
                transaction.setReferencedTransactionIdentifier(referenced);
                transaction.setSubject(template.getSubject());
                transaction.setCustomIdentifier(template.getCustomIdentifier());
                transaction.setCreatedTimestamp(System.currentTimeMillis());
                // The session identifier equals this new random identifier, which is also the key
                // store files the transaction under.
                transaction.setIdentifier(Helper.createRandomUUID());
                transaction.setSessionIdentifier(transaction.getIdentifier());
                // Every newly registered transaction starts with status detail
                // INITIALIZED_AT_SERVER.
                transaction.getStatusDetails().setCode(TransactionStatusDetailsCodes.INITIALIZED_AT_SERVER);
                store(transaction);
                listener.success(transaction);
            }
        });
    }

    @Override
    public void lookupTransaction(final String identifier, final TransactionLookupListener listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                DefaultTransaction transaction = TRANSACTIONS.get(identifier);
                // The configured error wins even when the transaction exists; the map is read
                // first either way.
                if (mConfiguration.getGatewayBehavior() == GatewayBehavior.ERROR_DURING_LOOKUP) {
                    listener.failure(identifier, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to look up"));
                } else if (transaction == null) {
                    listener.failure(identifier, new DefaultMposError(ErrorType.TRANSACTION_SESSION_NOT_FOUND));
                } else {
                    // Hands out a copy, so the caller gets a different object from the one kept in
                    // the map.
                    listener.success(copy(transaction));
                }
            }
        });
    }

    @Override
    public void executeTransaction(final DefaultTransaction transaction, final GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        mMockDelay.runLong(new Runnable() {
            @Override
            public void run() {
                if (mConfiguration.getGatewayBehavior() == GatewayBehavior.ERROR_DURING_EXECUTE) {
                    listener.onOperationFailure(transaction, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to authorize"));
                    return;
                }
                // Every behavior but DECLINE approves here, because ERROR_DURING_EXECUTE has
                // already returned. Traced: DECLINE gives "05"; APPROVE with
                // REQUIRE_IDENTIFICATION among the gateway options gives "08"; APPROVE without it
                // gives "00".
                boolean approve = mConfiguration.getGatewayBehavior() != GatewayBehavior.DECLINE;
                String responseCode = !approve ? "05" : mConfiguration.getGatewayOptions().contains(GatewayOptions.REQUIRE_IDENTIFICATION) ? "08" : "00";
                // Only chip transactions get the response code back, as an authorisation response
                // code tag in the ARPC data; other sources get none.
                if (transaction.getPaymentDetails().getSource() == PaymentDetailsSource.ICC) {
                    new PaymentDetailsIccWrapper(transaction.getPaymentDetails()).setDataArpc(new TlvObject[]{
                            TagAuthorisationResponseCode.create(responseCode.getBytes(StandardCharsets.US_ASCII))});
                }
                if (approve) {
                    // nextInt gives 0 to 999999 and %06d pads to six digits, so 4217 becomes
                    // "004217".
                    String authorizationCode = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
                    DefaultClearingDetails clearing = new DefaultClearingDetails();
                    clearing.setInstitute("Mock acquirer");
                    clearing.setTransactionIdentifier(Helper.createRandomUUID());
                    clearing.setOriginalTransactionIdentifier(transaction.getReferencedTransactionIdentifier());
                    clearing.setCompleted(new Date());
                    clearing.setAuthorizationCode(authorizationCode);
                    clearing.setTerminalId("MOCK-TERMINAL");
                    transaction.setClearingDetails(clearing);
                    transaction.getReceiptDetails().setAuthorizationCode(authorizationCode);
                    // Approval leaves the transaction PENDING, awaiting finalization; only
                    // finalizeTransaction makes it APPROVED.
                    transaction.setStatus(TransactionStatus.PENDING);
                    transaction.getStatusDetails().setCode(TransactionStatusDetailsCodes.PENDING_AWAITING_FINALIZATION);
                } else {
                    // A decline gets no clearing details or authorization code.
                    transaction.setStatus(TransactionStatus.DECLINED);
                    transaction.getStatusDetails().setCode(TransactionStatusDetailsCodes.DECLINED_PROCESSOR);
                }
                // Both outcomes are stored, so a later lookup sees the pending or declined state.
                store(transaction);
                listener.onOperationSuccess(transaction, transaction);
            }
        });
    }

    @Override
    public void finalizeTransaction(final DefaultTransaction transaction, final GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        record(transaction, listener, true);
    }

    @Override
    public void voidTransaction(DefaultTransaction transaction, GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener) {
        record(transaction, listener, false);
    }

    /**
     * Shared by finalize and void; approve is true only for finalize. A void therefore keeps
     * whatever status the transaction had and just stores its current state.
     */
    private void record(final DefaultTransaction transaction, final GenericOperationSuccessFailureListener<DefaultTransaction, Transaction> listener, final boolean approve) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // This one behavior makes both finalize and void fail.
                if (mConfiguration.getGatewayBehavior() == GatewayBehavior.ERROR_DURING_FINALIZE_OR_VOID) {
                    listener.onOperationFailure(transaction, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to finalize or void"));
                    return;
                }
                if (approve) {
                    transaction.setStatus(TransactionStatus.APPROVED);
                    transaction.getStatusDetails().setCode(TransactionStatusDetailsCodes.APPROVED);
                }
                store(transaction);
                listener.onOperationSuccess(transaction, transaction);
            }
        });
    }

    /**
     * Stores a new object built by copy, not the caller's object itself.
     */
    private static void store(DefaultTransaction transaction) {
        TRANSACTIONS.put(transaction.getIdentifier(), copy(transaction));
    }

    private static DefaultTransaction copy(DefaultTransaction transaction) {
        // Amount, currency, type and session identifier are set directly; mergeWithTransaction
        // then brings over further fields from the given transaction.
        DefaultTransaction copy = new DefaultTransaction(transaction.getAmount(), transaction.getCurrency(), transaction.getType());
        copy.setSessionIdentifier(transaction.getSessionIdentifier());
        copy.mergeWithTransaction(transaction);
        return copy;
    }
}
