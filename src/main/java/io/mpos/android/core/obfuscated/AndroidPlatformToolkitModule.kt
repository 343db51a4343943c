/*
 * Gives the dependency graph the platform toolkit by combining the dependencies it injects with
 * two pieces built here, a localization toolbox and an image helper. Every context-bound part
 * receives the application context, so the toolkit never holds an Activity even when one was
 * passed to the module.
 */
package io.mpos.android.core.obfuscated

import android.content.Context
import io.mpos.android.shared.AndroidPlatformToolkit
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.PlatformToolkit
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.IntegratorInformationHelper
import io.mpos.shared.helper.Profiler
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.module.PlatformToolkitModule

class AndroidPlatformToolkitModule(private val context: Context) : PlatformToolkitModule() {
    /**
     * The dependency graph supplies every parameter. The profiler is used only to build the image
     * helper, and createCleanDatabase is always false for toolkits built here.
     */
    override fun platformToolkit(
            mockConfiguration: MockConfiguration,
            mockDelay: MockDelay,
            delayConfig: DelayConfig,
            deviceInformation: DeviceInformation,
            assetsLoader: AssetsLoader,
            eventDispatcher: EventDispatcher,
            profiler: Profiler,
            sdkBuildType: SdkBuildType
    ): PlatformToolkit =
            AndroidPlatformToolkit(
                    context = context.applicationContext,
                    mockConfiguration = mockConfiguration,
                    mockDelay = mockDelay,
                    delayConfig = delayConfig,
                    deviceInformation = deviceInformation,
                    eventDispatcher = eventDispatcher,
                    sdkBuildType = sdkBuildType,
                    assetsLoader = assetsLoader,
                    localizationToolbox = AndroidLocalizationToolbox(
                            context.applicationContext,
                            IntegratorInformationHelper()
                    ),
                    abstractImageHelper = AndroidImageHelper(profiler),
                    createCleanDatabase = false
            )
}
