package io.mpos

import android.annotation.SuppressLint
import android.content.Context
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.android.core.obfuscated.enforceSupportedAndroid
import io.mpos.logger.logInfo
import io.mpos.logger.live.crashreporter.SdkUncaughtExceptionHandler
import io.mpos.provider.Provider
import io.mpos.provider.ProviderMode
import io.mpos.provider.ProviderOptions
import io.mpos.provider.ProviderOptionsFactory
import io.mpos.shared.MposHelper
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.component.SdkComponent
import io.mpos.shared.provider.di.component.saveMerchant
import io.mpos.shared.updatecheck.ExecutorConfig
import io.mpos.shared.updatecheck.PeriodicalUpdateRunner
import io.mpos.transactionprovider.TransactionProvider
import io.mpos.transactions.TransactionAction
import java.util.EnumSet

/**
 * The object keeps only the application context, which lives as long as the process, so holding it
 * in a static field does not pin an activity.
 */
@SuppressLint("StaticFieldLeak")
object Mpos {
    lateinit var context: Context

    /**
     * Registering here means the crash reporter is active from the first access to Mpos, before
     * any provider is built.
     */
    init {
        SdkUncaughtExceptionHandler.register()
    }

    @JvmStatic
    val sdkComponent: SdkComponent by lazy {
        createAndroidSdkComponentBuilder(context = context)
            .sdkBuildType(SdkBuildType(false))
            .build()
    }

    @JvmStatic
    val version: String
        get() = BuildInformation.VERSION_NUMBER

    /**
     * First function which needs to be called to get an instance of `Provider`
     *
     * @param context the Android [Context](https://developer.android.com/reference/android/content/Context.html) (usually the current activity)
     * @param options ProviderOptions
     * @return a Provider instance which can be used for performing payment transactions
     */
    @JvmStatic
    @Deprecated(
        """
        DEPRECATED: This will be removed in a future release.
        Please use io.mpos.paybutton.MposUi or TransactionProvider (io.mpos.Mpos.createTransactionProvider) 
        in favor of custom integration via Provider.
    """
    )
    fun createProvider(context: Context, options: ProviderOptions): Provider {
        // Must precede any use of sdkComponent, whose lazy initializer reads this field.
        Mpos.context = context.applicationContext

        logInfo("mPOS", "+++++++++ mPOS version=$version (${BuildInformation.VERSION_CODE})  debug build=false +++++++++")

        // Merchant options are saved before the mode check, so they are stored even when UNKNOWN
        // is then rejected.
        sdkComponent.saveMerchant(merchantOptions = options)

        // UNKNOWN is refused here instead of being passed into the provider component.
        return if (options.providerMode != ProviderMode.UNKNOWN) {
            sdkComponent.defaultProviderComponentBuilder()
                .providerOptions(providerOptions = options)
                .build()
                .createDefaultProvider()
        } else {
            throw IllegalArgumentException("providerMode must not be UNKNOWN")
        }
    }

    /**
     * First function which needs to be called to get an instance of `TransactionProvider`
     *
     * @param context the Android [Context](https://developer.android.com/reference/android/content/Context.html) (usually the current activity)
     * @param providerMode the mode the provider runs in
     * @param merchantId the identifier of the merchant
     * @param merchantSecret the secret key of the specified merchant
     * @return a TransactionProvider instance which can be used for performing payment transactions
     */
    @JvmStatic
    fun createTransactionProvider(
        context: Context,
        providerMode: ProviderMode,
        merchantId: String,
        merchantSecret: String
    ): TransactionProvider {
        // On unsupported devices this only shows a dialog and returns; execution continues and the
        // exception is thrown later from the OK button.
        context.enforceSupportedAndroid()

        // Assigned before the first sdkComponent access below.
        Mpos.context = context.applicationContext

        sdkComponent.saveMerchant(merchantId, merchantSecret)

        val providerComponent = sdkComponent.defaultProviderComponentBuilder()

        // Every TransactionAction is enabled for this provider.
        val options = MposHelper.getProviderOptionsFactory().createProviderOptions(
            providerMode,
            merchantId,
            merchantSecret,
            EnumSet.allOf(TransactionAction::class.java)
        )

        return providerComponent
            .providerOptions(providerOptions = options)
            .build()
            .createDefaultTransactionProvider()
    }

    /**
     * Creates the runner to start an update process for accessories
     *
     * @param accessoryParameters list containing specific accessory parameters
     * @param providerMode the mode the provider runs in
     * @param merchantId the identifier of the merchant
     * @param merchantSecret the secret key of the specified merchant
     * @param period the amount of time between every update try
     * @param delay the amount of time the job waits until the first update try is started
     * @return an instance of the PeriodicalUpdateRunner
     */
    @JvmStatic
    fun createUpdateCheckRunner(accessoryParameters: List<AccessoryParameters>, providerMode: ProviderMode, merchantId: String, merchantSecret: String,
                                period: Long, delay: Long): PeriodicalUpdateRunner {

        // Unlike the other create functions this one never assigns context, so it relies on an
        // earlier createProvider or createTransactionProvider call; otherwise the lazy
        // sdkComponent fails on the unassigned context.
        sdkComponent.saveMerchant(merchantId, merchantSecret)

        val providerComponent = sdkComponent.defaultProviderComponentBuilder()

        val options = MposHelper.getProviderOptionsFactory().createProviderOptions(
            providerMode,
            merchantId,
            merchantSecret,
            EnumSet.allOf(TransactionAction::class.java)
        )

        return providerComponent
            .providerOptions(providerOptions = options)
            .build()
            .periodicalUpdateRunnerComponent()
            .executorConfig(ExecutorConfig(accessoryParameters, period, delay))
            .build()
            .createPeriodicalUpdateRunner()
    }

    /**
     * Gets the reference to the shared [io.mpos.provider.ProviderOptionsFactory]
     *
     * @return io.mpos.provider.ProviderOptionsFactory on success
     */
    @JvmStatic
    val providerOptionsFactory: ProviderOptionsFactory
        get() = MposHelper.getProviderOptionsFactory()

    /**
     * The shared provider across the app. Sets the reference to the desired provider.
     *
     * @return io.mpos.provider.Provider on success
     */
    @JvmStatic
    @get:Deprecated(
        """
        DEPRECATED: This will be removed in a future release
        Please use io.mpos.paybutton.MposUi in favor of custom integration via Provider
    """
    )
    /**
     * Stored in MposHelper, so the value seen here and by other MposHelper users is the same.
     */
    var sharedProvider: Provider?
        get() = MposHelper.getSharedProvider()
        set(value) = MposHelper.setSharedProvider(value)

    /**
     * The goal of this method is to provide a single instance of [io.mpos.provider.Provider].
     * Works like a cache, if the sharedProvider already exists it just returns it otherwise
     * creates a new one through [Mpos#createProvider(Context, ProviderOptions)] and saves
     * it as shared to be reused across the app.
     *
     * To access this instance please check [io.mpos.Mpos.sharedProvider]
     *
     * @param context the Android [Context](https://developer.android.com/reference/android/content/Context.html)
     * (usually the current activity)
     * @param options ProviderOptions
     * @return a Provider instance which can be used for performing payment transactions
     */
    @JvmStatic
    fun getOrCreateSharedProvider(context: Context, options: ProviderOptions): Provider {
        // The check and the assignment are separate steps, so two concurrent callers can each
        // create a provider and the later assignment wins.
        return sharedProvider?.also {
            logInfo("MPOS", "Reusing old instance.")
        } ?: createProvider(context.applicationContext, options).also {
            sharedProvider = it
        }
    }

    @JvmStatic
    fun clearSharedProvider() {
        MposHelper.clearSharedProvider()
    }
}
