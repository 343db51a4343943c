/*
 * Base module for the feature-toggle Storage. Its method throws IllegalStateException, so a
 * platform subclass must replace it.
 */
package io.mpos.shared.provider.di.module

import dagger.Module
import dagger.Provides
import io.mpos.featuretoggles.Storage
import javax.inject.Singleton

@Module
open class FeatureToggleManagerProviderModule {
    @Provides
    @Singleton
    open fun storage(): Storage = error("No feature toggle storage: the platform's module must provide it")
}
