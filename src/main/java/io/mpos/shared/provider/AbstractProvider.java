/*
 * Base provider that wires up shared state in its constructor: the context, a default transaction
 * template factory and an InternalEventQueue built with a Handler on the main looper. It also
 * records the device locale in a static field and initialises AssetsHandler. Every listener
 * add/remove method passes through to that one queue. registerTransactionWithTemplate turns a
 * CHARGE or REFUND template into a DefaultTransaction and reports it to the queue as a successful
 * registration. Provider mode, processors and accessories are filled in by subclasses through the
 * protected fields and helpers.
 */
package io.mpos.shared.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.mpos.accessories.Accessory;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.internal.processors.AccessoryProcessor;
import io.mpos.internal.processors.TransactionProcessor;
import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.provider.ProviderWithServerSubsystem;
import io.mpos.provider.listener.AccessoryComponentListener;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.accessories.AbstractAccessory;
import io.mpos.shared.helper.AssetsHandler;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.provider.listener.InternalEventQueue;
import io.mpos.shared.transactions.DefaultTransaction;
import io.mpos.shared.transactions.DefaultTransactionTemplateFactory;
import io.mpos.shared.transactions.actionresponse.TransactionActionCustomerIdentificationResponse;
import io.mpos.shared.transactions.actionresponse.TransactionActionCustomerSignatureResponse;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionTemplateFactory;
import io.mpos.transactions.actionresponse.TransactionActionResponse;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Abstract base implementation of {@link ProviderWithServerSubsystem}. Methods are processed here that are valid for all ProviderWithServerSubsystems.
 */
public abstract class AbstractProvider implements ProviderWithServerSubsystem {

    /**
     * Set by the constructor; it must be assigned before anything reads resources or initialises
     * assets from it.
     */
    protected Context mContext;

    /**
     * Never assigned in this class, so getProviderMode returns whatever a subclass stores here, or
     * null.
     */
    protected ProviderMode mProviderMode;
    /**
     * Starts empty. getSupportedActions returns this same instance, so changes a caller makes to
     * the returned set change the provider's set.
     */
    protected EnumSet<TransactionAction> mSupportedActions = EnumSet.noneOf(TransactionAction.class);
    /**
     * ConcurrentSkipListSet with no comparator keeps elements in natural order and allows
     * iteration while other threads add or remove entries. Accessories stored here must therefore
     * be Comparable. getAccessories hands out this live set, not a snapshot.
     */
    protected Set<Accessory> mAccessories = new ConcurrentSkipListSet<Accessory>();

    protected TransactionTemplateFactory mTransactionTemplateFactory;

    /**
     * Not created in this class; getTransactionProcessor returns null until a subclass assigns it.
     */
    protected TransactionProcessor mTransactionProcessor;
    /**
     * Same as the transaction processor: not created here, so getAccessoryProcessor returns null
     * until a subclass assigns it.
     */
    protected AccessoryProcessor mAccessoryProcessor;
    /**
     * Single hub for all listener registrations and for the register-success callback used in
     * registerTransactionWithTemplate.
     */
    protected InternalEventQueue mInternalEventQueue;

    /**
     * Static, so every new provider overwrites it with the locale current at its construction; all
     * providers share the last value.
     */
    public static Locale DefaultLocale;

    /**
     * Subclasses <b>must</b> call this constructor.
     *
     * @param options {@link ProviderOptions}
     * @param context {@link Context}
     */
    public AbstractProvider(ProviderOptions options, Context context) {

        // Must come first, because the locale lookup and AssetsHandler.init below both read
        // mContext.
        mContext = context;

        mTransactionTemplateFactory = new DefaultTransactionTemplateFactory();
        // The queue receives a Handler on the main thread's looper, and it keeps a reference back
        // to this provider.
        mInternalEventQueue = new InternalEventQueue(this, new Handler(Looper.getMainLooper()));

        //Saving device locale
        DefaultLocale = mContext.getResources().getConfiguration().locale;

        // Static initialisation that runs again on every provider construction, each time with the
        // latest context.
        AssetsHandler.init(mContext);
    }

    public Context getContext() {return mContext;}


    /**
     * Subclasses must never call this!
     *
     * This method will only be called by a Processor when a accessory is disconnected.
     *
     * @param accessory the accessory involved, may be {@code null}
     */
    public abstract void internalReactToAccessoryDisconnect(AbstractAccessory accessory);


    @Override
    public EnumSet<TransactionAction> getSupportedActions() {
        return mSupportedActions;
    }

    @Override
    public ProviderMode getProviderMode() {
        return mProviderMode;
    }

    @Override
    public Set<Accessory> getAccessories() {
        return mAccessories;
    }

    public TransactionProcessor getTransactionProcessor() {return mTransactionProcessor;}

    public AccessoryProcessor getAccessoryProcessor() {return mAccessoryProcessor;}


    /**
     * Adds the accessory to the set of known accessories.
     *
     * @param accessory the accessor to be added
     */
    protected void addAccessory(Accessory accessory) {
        mAccessories.add(accessory);
    }

    /**
     * Removes the accessory from the set of known accessories.
     *
     * @param accessory the accessor to be removed
     */
    protected void removeAccessory(Accessory accessory) {
        mAccessories.remove(accessory);
    }

    /**
     * Checks that the {@link TransactionActionResponse} matches the given action. An IllegalArgumentException will be thrown if it does not.
     *
     * @param action   the action the response is meant for
     * @param response the response object
     */

    protected void checkForMatchingResponseOfThrowException(TransactionAction action, TransactionActionResponse response) {

        // NONE accepts any response, including null. For CUSTOMER_SIGNATURE or
        // CUSTOMER_IDENTIFICATION, only the matching response subclass returns early. Every other
        // case falls through to the throw. Example: CUSTOMER_SIGNATURE with an identification
        // response reaches break and then throws.
        switch (action) {

            case NONE:
                return;
            case CUSTOMER_SIGNATURE:

                if (response instanceof TransactionActionCustomerSignatureResponse) {
                    return;
                }

                break;
            case CUSTOMER_IDENTIFICATION:

                if (response instanceof TransactionActionCustomerIdentificationResponse) {
                    return;
                }
                break;

        }

        // With a null response the message reads "The given response null does not fit for"
        // followed by the action, because the class-name lookup is skipped.
        throw new IllegalArgumentException("The given response " + (response != null ? response.getClass().getCanonicalName() : null) + " does not fit for " + action);
    }

    @Override
    public void addTransactionListener(TransactionListener listener) {

        // Null is rejected here, so the queue never receives a null transaction listener.
        if (listener == null) {
            throw new IllegalArgumentException("The listener must not be null");
        }

        mInternalEventQueue.addTransactionListener(listener);
    }

    @Override
    public void removeTransactionListener(TransactionListener listener) {
        mInternalEventQueue.removeTransactionListener(listener);
    }

    @Override
    public void addTransactionRegisterListener(TransactionRegisterListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("The listener must not be null");
        }

        mInternalEventQueue.addTransactionRegisterListener(listener);
    }

    @Override
    public void removeTransactionRegisterListener(TransactionRegisterListener listener) {
        mInternalEventQueue.removeTransactionRegisterListener(listener);
    }

    @Override
    public void addAccessoryConnectionStateListener(AccessoryConnectionStateListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("The listener must not be null");
        }

        mInternalEventQueue.addAccessoryConnectionStateListener(listener);
    }

    @Override
    public void removeAccessoryConnectionStateListener(AccessoryConnectionStateListener listener) {
        mInternalEventQueue.removeAccessoryConnectionStateListener(listener);
    }

    @Override
    public void addAccessoryUpdateListener(AccessoryUpdateListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("The listener must not be null");
        }

        mInternalEventQueue.addAccessoryUpdateListener(listener);
    }

    @Override
    public void removeAccessoryUpdateListener(AccessoryUpdateListener listener) {
        mInternalEventQueue.removeAccessoryUpdateListener(listener);
    }

    /**
     * Unlike the transaction, register, connection-state and update listeners, this value goes to
     * the queue without a null check; the provider-component methods below behave the same way.
     */
    @Override
    public void addAccessoryComponentListener(AccessoryComponentListener listener) {
        mInternalEventQueue.addAccessoryComponentListener(listener);
    }

    @Override
    public void removeAccessoryComponentListener(AccessoryComponentListener listener) {
        mInternalEventQueue.removeAccessoryComponentListener(listener);
    }

    @Override
    public void addProviderComponentListener(ProviderComponentListener listener) {
        mInternalEventQueue.addProviderComponentListener(listener);
    }

    @Override
    public void removeProviderComponentListener(ProviderComponentListener listener) {
        mInternalEventQueue.removeProviderComponentListener(listener);
    }

    @Override
    public TransactionTemplateFactory getTransactionTemplateFactory() {
        return mTransactionTemplateFactory;
    }

    @Override
    public void registerTransactionWithTemplate(final TransactionTemplate template) {

        // UNKNOWN throws. CHARGE and REFUND register a new transaction. A type with no case here
        // leaves the method without registering anything or throwing.
        switch (template.getType()) {

            case UNKNOWN:

                throw new MposRuntimeException(ErrorType.INTERNAL_INCONSISTENCY, "Cannot handle this transaction type: " + template.getType());

            case CHARGE:
            case REFUND: {

                // Amount, currency and type come straight from the template; the setters below
                // copy the reference identifier, subject and custom identifier.
                final DefaultTransaction transaction = new DefaultTransaction(template.getAmount(), template.getCurrency(), template.getType());
                transaction.setReferencedTransactionIdentifier(template.getReferencedTransactionIdentifier());
                transaction.setSubject(template.getSubject());
                transaction.setCustomIdentifier(template.getCustomIdentifier());
                // Creation time is the device wall clock in milliseconds at registration, not any
                // time carried by the template.
                transaction.setCreatedTimestamp(System.currentTimeMillis());

                // A fresh random identifier per call means registering the same template twice
                // gives two distinct transactions.
                transaction.setIdentifier(Helper.createRandomUUID());

                // Success is reported directly to the queue; this method has no failure path for
                // CHARGE or REFUND.
                mInternalEventQueue.onTransactionRegisterSuccess(transaction);
                break;
            }

        }
    }

}
