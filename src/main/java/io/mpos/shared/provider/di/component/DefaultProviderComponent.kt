/*
 * Defines a Dagger subcomponent that builds the SDK's Provider and TransactionProvider from one
 * ProviderOptions, which is bound when the subcomponent is built, plus a nested subcomponent for
 * the periodic update runner. The parent graph supplies Context and PlatformToolkit. The options
 * come from Builder.providerOptions, which must be called before build. DefaultProviderModule
 * turns the options into a DefaultProvider and a DefaultTransactionProvider.
 * PeriodicalUpdateRunnerModule adds an ExecutorConfig and builds a PeriodicalUpdateRunner from a
 * DefaultProvider and the toolkit.
 */
package io.mpos.shared.provider.di.component

import android.content.Context
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.mpos.platform.PlatformToolkit
import io.mpos.provider.Provider
import io.mpos.provider.ProviderOptions
import io.mpos.shared.provider.DefaultProvider
import io.mpos.shared.updatecheck.ExecutorConfig
import io.mpos.shared.updatecheck.PeriodicalUpdateRunner
import io.mpos.transactionprovider.DefaultTransactionProvider
import io.mpos.transactionprovider.TransactionProvider

/**
 * The providers for one set of provider options.
 */
@Subcomponent(modules = [DefaultProviderModule::class])
interface DefaultProviderComponent {

    fun createDefaultProvider(): Provider

    fun createDefaultTransactionProvider(): TransactionProvider

    /**
     * The returned builder opens a child graph that sees this component's bindings, including
     * ProviderOptions and DefaultProvider.
     */
    fun periodicalUpdateRunnerComponent(): PeriodicalUpdateRunnerComponent.Builder

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun providerOptions(providerOptions: ProviderOptions): Builder

        fun build(): DefaultProviderComponent
    }
}

@Module(subcomponents = [PeriodicalUpdateRunnerComponent::class])
internal object DefaultProviderModule {

    /**
     * This binding has no scope annotation, so each request for DefaultProvider constructs a new
     * one from the same options.
     */
    @Provides
    fun defaultProvider(options: ProviderOptions, context: Context): DefaultProvider = DefaultProvider(options, context)

    @Provides
    fun provider(provider: DefaultProvider): Provider = provider

    /**
     * Reads mode, merchant identifier and secret key from the bound options and builds no
     * DefaultProvider.
     */
    @Provides
    fun transactionProvider(options: ProviderOptions, context: Context): TransactionProvider =
        DefaultTransactionProvider(context, options.providerMode, options.merchantIdentifier, options.merchantSecretKey)
}

/**
 * The periodic accessory update for one executor configuration.
 */
@Subcomponent(modules = [PeriodicalUpdateRunnerModule::class])
interface PeriodicalUpdateRunnerComponent {

    fun createPeriodicalUpdateRunner(): PeriodicalUpdateRunner

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun executorConfig(executorConfig: ExecutorConfig): Builder

        fun build(): PeriodicalUpdateRunnerComponent
    }
}

@Module
internal object PeriodicalUpdateRunnerModule {

    @Provides
    fun runner(provider: DefaultProvider, platformToolkit: PlatformToolkit, config: ExecutorConfig): PeriodicalUpdateRunner =
        PeriodicalUpdateRunner(provider, platformToolkit, config)
}
