package io.mpos.shared;

import io.mpos.provider.Provider;
import io.mpos.provider.ProviderOptionsFactory;
import io.mpos.shared.provider.DefaultProviderOptionsFactory;

/**
 * Holds what the Mpos entry point shares across the app: the provider options factory and the
 * shared provider.
 */
public final class MposHelper {

    private static final ProviderOptionsFactory PROVIDER_OPTIONS_FACTORY = new DefaultProviderOptionsFactory();
    /**
     * Volatile so that a provider set on one thread is seen by the others. It is null until set
     * and after clearing.
     */
    private static volatile Provider sSharedProvider;

    private MposHelper() {
    }

    public static ProviderOptionsFactory getProviderOptionsFactory() {
        return PROVIDER_OPTIONS_FACTORY;
    }

    public static Provider getSharedProvider() {
        return sSharedProvider;
    }

    public static void setSharedProvider(Provider provider) {
        sSharedProvider = provider;
    }

    /**
     * Shuts the shared provider down and forgets it.
     */
    public static synchronized void clearSharedProvider() {
        // When no provider is set this does nothing, so clearing twice shuts down only once.
        if (sSharedProvider != null) {
            sSharedProvider.shutdown();
            sSharedProvider = null;
        }
    }
}
