/*
 * Concrete options type that passes all four values unchanged to AbstractProviderOptions.
 */
package io.mpos.shared.provider;

import io.mpos.provider.ProviderMode;
import io.mpos.transactions.TransactionAction;

import java.util.EnumSet;

/**
 * Default implementation of {@link AbstractProviderOptions}.
 */
public class DefaultProviderOptions extends AbstractProviderOptions {

    /**
     * Performs no checks itself; DefaultProviderOptionsFactory validates before calling it.
     */
    public DefaultProviderOptions(ProviderMode providerMode, String merchantIdentifier, String merchantSecretKey, EnumSet<TransactionAction> supportedActions) {
        super(providerMode, merchantIdentifier, merchantSecretKey, supportedActions);
    }
}
