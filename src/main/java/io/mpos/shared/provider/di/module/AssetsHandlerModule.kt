/*
 * Base module whose assets loader binding throws IllegalStateException. A platform subclass passed
 * to SdkComponent's builder replaces it.
 */
package io.mpos.shared.provider.di.module

import dagger.Module
import dagger.Provides
import io.mpos.platform.AssetsLoader
import javax.inject.Singleton

@Module
open class AssetsHandlerModule {
    @Provides
    @Singleton
    open fun assetsLoader(): AssetsLoader = error("No assets loader: the platform's module must provide it")
}
