/*
 * Immutable holder for provider mode, supported actions, merchant identifier and merchant secret
 * key, all set once by the constructor and read back through the getters. toString lists every
 * field but prints '***' in place of a non-null key, and null when no key is set.
 */
package io.mpos.shared.provider;

import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.transactions.TransactionAction;

import java.util.EnumSet;

/**
 * Abstract implementation of the {@link ProviderOptions} interface.
 */
public abstract class AbstractProviderOptions implements ProviderOptions {

    protected ProviderMode mProviderMode;
    /**
     * This empty default is always replaced by the constructor argument, so passing null leaves
     * the field null.
     */
    protected EnumSet<TransactionAction> mSupportedActions = EnumSet.noneOf(TransactionAction.class);

    protected String mMerchantSecretKey;
    protected String mMerchantIdentifier;

    protected AbstractProviderOptions(ProviderMode providerMode, String merchantIdentifier, String merchantSecretKey, EnumSet<TransactionAction> supportedActions) {

        mProviderMode = providerMode;
        // Stores the caller's set itself, so later changes to it show through getSupportedActions.
        mSupportedActions = supportedActions;

        mMerchantSecretKey = merchantSecretKey;
        mMerchantIdentifier = merchantIdentifier;
    }

    @Override
    public ProviderMode getProviderMode() {
        return mProviderMode;
    }

    @Override
    public EnumSet<TransactionAction> getSupportedActions() {
        return mSupportedActions;
    }

    @Override
    public String getMerchantSecretKey() {
        return mMerchantSecretKey;
    }

    @Override
    public String getMerchantIdentifier() {
        return mMerchantIdentifier;
    }

    @Override
    public String toString() {
        // Only the key is masked; the merchant identifier appears in full.
        return "AbstractProviderOptions{" +
                "mProviderMode=" + mProviderMode +
                ", mSupportedActions=" + mSupportedActions +
                ", mMerchantSecretKey=" + (mMerchantSecretKey != null ? "'***'" : null) +
                ", mMerchantIdentifier='" + mMerchantIdentifier + '\'' +
                '}';
    }
}
