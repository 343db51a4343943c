/*
 * Defines the root Dagger component: a singleton graph built from five platform modules passed in
 * through the builder plus SdkModule, with SdkBuildType bound as an instance. SdkModule supplies
 * Context from Mpos.context, mock configuration and delays, and one shared cached thread pool. The
 * other five modules are meant to arrive as platform subclasses, because their base provider
 * methods throw. From the root, defaultProviderComponentBuilder opens a child graph per
 * ProviderOptions. storage returns the feature-toggle Storage that saveMerchant writes through.
 */
package io.mpos.shared.provider.di.component

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import io.mpos.Mpos
import io.mpos.featuretoggles.Storage
import io.mpos.internal.mock.MockSupport
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.provider.ProviderOptions
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.module.AssetsHandlerModule
import io.mpos.shared.provider.di.module.DeviceInformationModule
import io.mpos.shared.provider.di.module.EventDispatcherModule
import io.mpos.shared.provider.di.module.FeatureToggleManagerProviderModule
import io.mpos.shared.provider.di.module.PlatformToolkitModule
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Singleton

/**
 * The SDK's object graph: the platform's modules and the providers built on them.
 */
@Singleton
@Component(
    modules = [
        PlatformToolkitModule::class,
        DeviceInformationModule::class,
        AssetsHandlerModule::class,
        EventDispatcherModule::class,
        FeatureToggleManagerProviderModule::class,
        SdkModule::class
    ]
)
interface SdkComponent {

    fun defaultProviderComponentBuilder(): DefaultProviderComponent.Builder

    fun storage(): Storage

    @Component.Builder
    interface Builder {
        /**
         * The component calls provider methods on the module instances given here. If a setter is
         * skipped, Dagger instantiates the base class itself, whose throwing methods then fail
         * when that binding is first requested.
         */
        fun platformToolkitModule(module: PlatformToolkitModule): Builder
        fun deviceInformationModule(module: DeviceInformationModule): Builder
        fun assetsHandlerModule(module: AssetsHandlerModule): Builder
        fun eventDispatcherModule(module: EventDispatcherModule): Builder
        fun featureToggleManagerProviderModule(module: FeatureToggleManagerProviderModule): Builder

        /**
         * sdkBuildType must be set before build; it reaches PlatformToolkitModule.platformToolkit
         * as a parameter.
         */
        @BindsInstance
        fun sdkBuildType(sdkBuildType: SdkBuildType): Builder

        fun build(): SdkComponent
    }
}

/**
 * Remembers the merchant the SDK works for; the secret is not stored.
 */
fun SdkComponent.saveMerchant(merchantOptions: ProviderOptions) =
    saveMerchant(merchantOptions.merchantIdentifier, merchantOptions.merchantSecretKey)

/**
 * Writes the identifier to the file named by MERCHANT_FILE through the component's Storage. That
 * call throws IllegalStateException if the base FeatureToggleManagerProviderModule is in use.
 */
fun SdkComponent.saveMerchant(merchantId: String, merchantSecret: String) =
    storage().saveToFile(MERCHANT_FILE, merchantId)

private const val MERCHANT_FILE = "merchant"

@Module(subcomponents = [DefaultProviderComponent::class])
internal object SdkModule {

    /**
     * This binding is unscoped, so Mpos.context is read anew at each injection.
     */
    @Provides
    fun context(): Context = Mpos.context

    /**
     * This binding is unscoped, so MockSupport.getConfiguration runs again at each injection.
     * MockDelay and DelayConfig below are both derived from it.
     */
    @Provides
    fun mockConfiguration(): MockConfiguration = MockSupport.getConfiguration()

    @Provides
    fun mockDelay(configuration: MockConfiguration): MockDelay = MockDelay(configuration)

    /**
     * Only delayLong from the mock configuration reaches DelayConfig.
     */
    @Provides
    fun delayConfig(configuration: MockConfiguration): DelayConfig = DelayConfig(configuration.delayLong)

    /**
     * This is a singleton within the component, so one cached pool backs EventDispatcherModule's
     * dispatcher. The pool grows threads on demand, reuses idle ones and ends threads left idle
     * for 60 seconds.
     */
    @Provides
    @Singleton
    fun executorService(): ExecutorService = Executors.newCachedThreadPool()
}
