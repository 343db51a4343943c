/*
 * Builds the SDK's dependency graph builder with Android-specific modules. Mpos.sdkComponent sets
 * the build type on it and builds it once, lazily, so every module keeps whatever context
 * Mpos.context held at first access.
 */
package io.mpos

import android.content.Context
import io.mpos.android.core.obfuscated.AndroidAssetsHandlerModule
import io.mpos.android.core.obfuscated.AndroidDeviceInformationModule
import io.mpos.android.core.obfuscated.AndroidEventDispatcherModule
import io.mpos.android.core.obfuscated.AndroidPlatformToolkitModule
import io.mpos.android.core.obfuscated.FeatureToggleManagerModule
import io.mpos.shared.provider.di.component.DaggerSdkComponent
import io.mpos.shared.provider.di.component.SdkComponent

/**
 * Only the three modules that take a context keep this one; the event-dispatcher and
 * feature-toggle modules get none.
 */
internal fun createAndroidSdkComponentBuilder(context: Context): SdkComponent.Builder =
        DaggerSdkComponent.builder()
            .platformToolkitModule(AndroidPlatformToolkitModule(context))
            .deviceInformationModule(AndroidDeviceInformationModule(context))
            .assetsHandlerModule(AndroidAssetsHandlerModule(context))
            .eventDispatcherModule(AndroidEventDispatcherModule())
            .featureToggleManagerProviderModule(FeatureToggleManagerModule())
