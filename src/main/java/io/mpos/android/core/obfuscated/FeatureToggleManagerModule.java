/*
 * Plugs Android storage into the feature toggle provider module; each storage() call returns a new
 * StorageAndroid instance rather than a shared one.
 */
package io.mpos.android.core.obfuscated;

import io.mpos.android.shared.featuretoggles.gateway.storage.StorageAndroid;
import io.mpos.featuretoggles.Storage;
import io.mpos.shared.provider.di.module.FeatureToggleManagerProviderModule;

public final class FeatureToggleManagerModule extends FeatureToggleManagerProviderModule {
    @Override
    public Storage storage() {
        return new StorageAndroid();
    }
}
