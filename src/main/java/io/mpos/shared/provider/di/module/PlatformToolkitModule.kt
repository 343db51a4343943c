/*
 * Lists the bindings a PlatformToolkit is built from: mock configuration and delay, delay config,
 * device information, assets loader, event dispatcher, profiler and build type. The base body
 * ignores them all and throws IllegalStateException.
 */
package io.mpos.shared.provider.di.module

import dagger.Module
import dagger.Provides
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.PlatformToolkit
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.Profiler
import io.mpos.shared.helper.SdkBuildType
import javax.inject.Singleton

/**
 * The platform's subclass of this module, handed to the component builder, provides the toolkit.
 */
@Module
open class PlatformToolkitModule {
    /**
     * Dagger resolves every parameter before calling this method, so the graph must bind Profiler
     * and each other listed type even though this body uses none of them.
     */
    @Provides
    @Singleton
    open fun platformToolkit(
        mockConfiguration: MockConfiguration,
        mockDelay: MockDelay,
        delayConfig: DelayConfig,
        deviceInformation: DeviceInformation,
        assetsLoader: AssetsLoader,
        eventDispatcher: EventDispatcher,
        profiler: Profiler,
        sdkBuildType: SdkBuildType
    ): PlatformToolkit = error("No platform toolkit: the platform's module must provide it")
}
