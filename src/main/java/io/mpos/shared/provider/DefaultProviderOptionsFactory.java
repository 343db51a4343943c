/*
 * Factory that validates the merchant credentials and the supported-actions set, then returns
 * DefaultProviderOptions built from them. The provider mode is passed through unchecked, so it may
 * be null.
 */
package io.mpos.shared.provider;

import io.mpos.provider.ProviderMode;
import io.mpos.provider.ProviderOptions;
import io.mpos.provider.ProviderOptionsFactory;
import io.mpos.transactions.TransactionAction;

import java.util.EnumSet;

/**
 * Factory creating {@link DefaultProviderOptions}.
 */
public class DefaultProviderOptionsFactory implements ProviderOptionsFactory {

    @Override
    public ProviderOptions createProviderOptions(
            ProviderMode providerMode, String merchantIdentifier, String merchantSecretKey, EnumSet<TransactionAction> supportedActions) {

        // Checks run in order, so when both strings are missing the exception names
        // merchantIdentifier.
        if (merchantIdentifier == null || merchantIdentifier.isEmpty()) {
            throw new IllegalArgumentException("merchantIdentifier must not be null or empty");
        }

        if (merchantSecretKey == null || merchantSecretKey.isEmpty()) {
            throw new IllegalArgumentException("merchantSecretKey must not be null or empty");
        }

        // Only null is rejected; an empty EnumSet is accepted and yields options with no supported
        // actions.
        if (supportedActions == null) {
            throw new IllegalArgumentException("supportedActions must not be null");
        }

        return new DefaultProviderOptions(providerMode, merchantIdentifier, merchantSecretKey, supportedActions);
    }

}
