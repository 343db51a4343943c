/*
 * Starts card payments through a shared mPOS provider and builds charge and refund templates. The
 * constructor resets the shared provider and creates a new one with every TransactionAction
 * enabled, then binds a handler to the main thread. Both startPayment overloads check their inputs
 * and then create and start a DefaultPaymentProcess, given either a session identifier or a
 * transaction template, the other being null. checkParameters allows a start only while
 * DefaultPaymentProcess.InstanceCounter is below 1, so at most one payment process runs at a time.
 */
package io.mpos.transactionprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.mpos.Mpos;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.internal.localization.LocalizedPrompt;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.provider.ProviderWithServerSubsystem;
import io.mpos.shared.transactions.DefaultTransactionTemplateFactory;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionType;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Map;

/**
 * The default implementation of a {@link io.mpos.transactionprovider.TransactionProvider} instance,
 * that delegates work to the shared mPOS provider.
 */
public final class DefaultTransactionProvider implements TransactionProvider {

    private static final String TAG = "TransactionProvider";

    //region -> Properties
    ProviderWithServerSubsystem mProvider;
    /**
     * Static, so it is shared by every provider instance in the process.
     */
    static DefaultPaymentProcess mPaymentProcess;

    /**
     * Bound to the main looper, so anything posted through it runs on the Android main thread.
     */
    Handler mMainThreadHandler;
    PaymentProcessListener mListener;
    AccessoryFamily mAccessoryFamily;
    //endregion

    //region -> Properties (Optionals)
    private Map<PaymentProcessDetailsStateDetails, LocalizedPrompt> mPromptLookupTable;
    //endregion

    //region -> Initializers
    /**
     * The default initializer, creates an instance using the given meta data.
     *
     * @param context            context
     * @param mode               run mode as {@link ProviderMode}
     * @param merchantIdentifier merchant identifier
     * @param merchantKey        merchant key
     */
    public DefaultTransactionProvider(final Context context, final ProviderMode mode, final String merchantIdentifier, final String merchantKey) {
        // Enables every user action (signature, identification, application selection) for the
        // provider created below.
        EnumSet<TransactionAction> transactionActions = EnumSet.allOf(TransactionAction.class);

        ProviderOptions options = Mpos.getProviderOptionsFactory().createProviderOptions(mode, merchantIdentifier, merchantKey, transactionActions);
        // Runs before getOrCreateSharedProvider, so the shared provider is cleared before one is
        // requested with the new options.
        Mpos.clearSharedProvider();
        // The cast throws ClassCastException if the shared provider is not a
        // ProviderWithServerSubsystem.
        mProvider = (ProviderWithServerSubsystem) Mpos.getOrCreateSharedProvider(context, options);

        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }
    //endregion

    //region -> Interface
    @Override
    public PaymentProcess startPayment(final String sessionIdentifier, final AccessoryFamily accessoryFamily, final PaymentProcessListener listener) {
        // Checked before checkParameters, so a null session identifier is reported before a null
        // accessory family or listener.
        if (sessionIdentifier == null) {
            throw new IllegalArgumentException("The session identifier parameter must be set!");
        }

        checkParameters(accessoryFamily, listener);

        // The template is null on this path; the process gets only the session identifier.
        DefaultPaymentProcess paymentProcess = new DefaultPaymentProcess(accessoryFamily, listener, sessionIdentifier, null);
        paymentProcess.start();

        return paymentProcess;
    }

    @Override
    public PaymentProcess startPayment(final TransactionTemplate template, final AccessoryFamily accessoryFamily, final PaymentProcessWithRegistrationListener listener) {
        if (template == null) {
            throw new IllegalArgumentException("The transaction template parameter must be set!");
        }

        checkParameters(accessoryFamily, listener);

        // The session identifier is null on this path, and the listener must be the registration
        // variant.
        DefaultPaymentProcess paymentProcess = new DefaultPaymentProcess(accessoryFamily, listener, null, template);
        paymentProcess.start();

        return paymentProcess;
    }

    @Override
    public TransactionTemplate createChargeTransactionTemplate(final BigDecimal amount, final Currency currency, final String subject, final String customIdentifier) {
        // A new factory is made on each call; the type is always CHARGE and no referenced
        // transaction is given.
        return new DefaultTransactionTemplateFactory().createTemplateWithAmount(amount, currency, TransactionType.CHARGE, subject, customIdentifier);
    }

    @Override
    public TransactionTemplate createRefundTransactionTemplate(final String referencedTransactionIdentifier, final BigDecimal amount, final Currency currency, final String subject, final String customIdentifier) {
        // Uses createTemplate so the refund carries both the referenced transaction identifier and
        // an amount.
        return new DefaultTransactionTemplateFactory().createTemplate(referencedTransactionIdentifier, amount, currency, TransactionType.REFUND, subject, customIdentifier);
    }

    /**
     * Checks run in a fixed order: accessory family, then listener, then the running-process
     * count, and the first failure throws.
     */
    private void checkParameters(final AccessoryFamily accessoryFamily, final PaymentProcessListener listener) {
        if (accessoryFamily == null) {
            throw new IllegalArgumentException("The accessory family parameter must be set!");
        }

        if (listener == null) {
            throw new IllegalArgumentException("The listener parameter must be set!");
        }

        // only one payment process may run at a time
        if (DefaultPaymentProcess.InstanceCounter.get() >= 1) {
            // The counter is only read here; with a value of 1, a second startPayment call throws
            // before any new process is created.
            throw new IllegalStateException("A transaction is already ongoing!");
        }
    }
    //endregion
}
