/*
 * Implements PlatformToolkit for Android. It builds payment accessories together with the
 * communication links they talk over, and it hands out platform helpers that are either passed in
 * or built at construction: image helper, text-to-speech, SQL driver factory and build flag.
 * createAccessory first asks createCommunicationModule for a link, chosen by accessory family and
 * connection type, and then builds the accessory for that family around the link and sets its
 * locale. Except for the mock family, both accessories and links are loaded by class name through
 * reflection. A library missing from the classpath therefore surfaces as an
 * IllegalArgumentException only when the call is made.
 */
package io.mpos.android.shared

import android.content.Context

import io.mpos.accessories.Accessory
import io.mpos.accessories.AccessoryConnectionType
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.android.core.obfuscated.AndroidSqlDriverFactory
import io.mpos.android.core.obfuscated.AndroidTextToSpeechProxy
import io.mpos.logger.Log
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.platform.AbstractImageHelper
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.PlatformToolkit
import io.mpos.platform.SettableLocalizationToolbox
import io.mpos.platform.SqlDriverFactory
import io.mpos.platform.TextToSpeechProxy
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.shared.communicationmodules.CommunicationModule
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.mock.MockCommunicationModule
import io.mpos.shared.mock.MockPaymentAccessory

/**
 * Constructor parameters are the shared collaborators. createCleanDatabase is used only to build
 * the SQL driver factory and is not kept as a property.
 */
class AndroidPlatformToolkit(
    private val context: Context,
    private val mockConfiguration: MockConfiguration,
    private val mockDelay: MockDelay,
    private val delayConfig: DelayConfig,
    override val deviceInformation: DeviceInformation,
    override val eventDispatcher: EventDispatcher,
    private val sdkBuildType: SdkBuildType,
    override val assetsLoader: AssetsLoader,
    override val localizationToolbox: SettableLocalizationToolbox,
    private val abstractImageHelper: AbstractImageHelper,
    createCleanDatabase: Boolean = false
) : PlatformToolkit {

    /**
     * Built from the context as soon as the toolkit is constructed, whether or not a TTS engine
     * exists. getTextToSpeechProxy decides on each call whether to expose it.
     */
    private val androidTextToSpeechProxy: TextToSpeechProxy = AndroidTextToSpeechProxy(context)
    /**
     * Receives createCleanDatabase once, here. The same factory instance is returned by every
     * getSqlDriverFactory call.
     */
    private val sqliteDriverFactory: SqlDriverFactory = AndroidSqlDriverFactory(
        context,
        createCleanDatabase
    )

    /**
     * Returns a ready accessory whose locale has been set, or throws IllegalArgumentException when
     * the family, the connection type or the needed library does not fit.
     */
    override fun createAccessory(accessoryParameters: AccessoryParameters): Accessory {
        // A locale in the parameters wins over the toolbox locale. For example, toolbox en with
        // parameters de gives de, and a null parameter locale keeps en.
        var locale = localizationToolbox.locale
        if (accessoryParameters.locale != null) {
            locale = accessoryParameters.locale
        }
        // Built before the family switch. An UNKNOWN family or an unsupported family/connection
        // pair therefore throws inside createCommunicationModule before any accessory class is
        // loaded.
        val communicationModule = createCommunicationModule(
            accessoryParameters = accessoryParameters,
            connectionType = accessoryParameters.accessoryConnectionType,
        )
        // Accessory implementations live in optional libraries and are loaded by class name
        val accessory: Accessory? = when (accessoryParameters.accessoryFamily) {
            AccessoryFamily.UNKNOWN -> throw IllegalArgumentException("Cannot create accessory for type UNKNOWN")
            AccessoryFamily.MOCK -> {
                // The mock accessory is constructed directly with the mock configuration, delays
                // and delay config, without reflection.
                val mockAccessory: AbstractPaymentAccessory = MockPaymentAccessory(
                    mockConfiguration,
                    communicationModule,
                    mockDelay,
                    delayConfig)
                mockAccessory.locale = locale
                // The idle text and keep-alive flag are taken from the parameters unchanged.
                mockAccessory.setIdleScreenText(accessoryParameters.idleText, accessoryParameters.isKeepAlive)
                mockAccessory
            }
            AccessoryFamily.MIURA_MPI -> {
                try {
                    // Needs a public constructor that takes exactly one CommunicationModule. A
                    // missing class, a missing constructor or a failed cast all land in the catch
                    // below.
                    val miuraAccessory = Class
                        .forName("io.mpos.accessories.miura.MiuraPaymentAccessory")
                        .getConstructor(CommunicationModule::class.java)
                        .newInstance(communicationModule) as AbstractPaymentAccessory
                    // The locale and idle text are set inside the try, so an exception thrown by
                    // these setters is also reported with the missing-package message.
                    miuraAccessory.locale = locale
                    miuraAccessory.setIdleScreenText(accessoryParameters.idleText, accessoryParameters.isKeepAlive)
                    miuraAccessory
                } catch (e: Exception) {
                    Log.e("AndroidAccessoryFactory", "Can't create a MiuraPaymentAccessory instance. Did you add the mpos.java.accessories.miura package to your classpath?", e)
                    // The original exception is attached as the cause, so the real reflection
                    // failure stays visible to the caller.
                    throw IllegalArgumentException("Can't create a MiuraPaymentAccessory instance. Did you add the mpos.java.accessories.miura package to your classpath?", e)
                }
            }
            AccessoryFamily.VERIFONE_VIPA -> {
                try {
                    val vipaAccessory = Class
                        .forName("io.mpos.accessories.vipa.VipaPaymentAccessory")
                        .getConstructor(CommunicationModule::class.java)
                        .newInstance(communicationModule) as AbstractPaymentAccessory
                    vipaAccessory.locale = locale
                    vipaAccessory.setIdleScreenText(accessoryParameters.idleText, accessoryParameters.isKeepAlive)
                    vipaAccessory
                } catch (e: Exception) {
                    Log.e("AndroidAccessoryFactory", "Can't create a VipaPaymentAccessory instance. Did you add the mpos.java.accessories.vipa package to your classpath?", e)
                    throw IllegalArgumentException("Can't create a VipaPaymentAccessory instance. Did you add the mpos.java.accessories.vipa package to your classpath?", e)
                }
            }
            AccessoryFamily.PAX -> {
                try {
                    // Cast only to Accessory rather than AbstractPaymentAccessory. PAX accessories
                    // get the locale but no idle screen text.
                    val paxAccessory = Class
                        .forName("io.mpos.accessories.pax.PaxPaymentAccessory")
                        .getConstructor(CommunicationModule::class.java)
                        .newInstance(communicationModule) as Accessory
                    paxAccessory.locale = locale
                    paxAccessory
                } catch (e: Exception) {
                    Log.e("AndroidAccessoryFactory", "Can't create a PaxPaymentAccessory instance. Did you add the mpos.android.accessories.pax package to your classpath?", e)
                    throw IllegalArgumentException("Can't create a PaxPaymentAccessory instance. Did you add the mpos.android.accessories.pax package to your classpath?", e)
                }
            }
            AccessoryFamily.PAX_DSERIES -> {
                try {
                    // In createCommunicationModule, INTEGRATED only accepts PAX and TCP only
                    // accepts MIURA_MPI or VERIFONE_VIPA. This family can therefore only get a
                    // link over BLUETOOTH.
                    val paxDSeriesAccessory = Class
                        .forName("io.mpos.accessories.paxdseries.PaxEasyLinkPaymentAccessory")
                        .getConstructor(CommunicationModule::class.java)
                        .newInstance(communicationModule) as Accessory
                    paxDSeriesAccessory.locale = locale
                    paxDSeriesAccessory
                } catch (e: Exception) {
                    Log.e("AndroidAccessoryFactory", "Can't create a PaxEasyLinkPaymentAccessory instance. Did you add the mpos.android.accessories.paxdseries package to your classpath?", e)
                    throw IllegalArgumentException("Can't create a PaxEasyLinkPaymentAccessory instance. Did you add the mpos.android.accessories.paxdseries package to your classpath?", e)
                }
            }
            else -> null
        }
        // Any family without a branch yields null above, and the !! turns that into a
        // NullPointerException.
        return accessory!!
    }

    /**
     * The mock family always gets MockCommunicationModule, whatever the connection type. For other
     * families the connection type decides. The supported pairs are PAX over INTEGRATED, any
     * non-mock family over BLUETOOTH, and MIURA_MPI or VERIFONE_VIPA over TCP. Every other pair
     * throws IllegalArgumentException.
     */
    private fun createCommunicationModule(accessoryParameters: io.mpos.accessories.parameters.AccessoryParameters, connectionType: AccessoryConnectionType): CommunicationModule {
        if (accessoryParameters.accessoryFamily == AccessoryFamily.UNKNOWN) {
            throw IllegalArgumentException("Cannot create communication module for accessory family mode UNKNOWN")
        } else if (accessoryParameters.accessoryFamily == AccessoryFamily.MOCK) {
            return MockCommunicationModule(mockConfiguration, accessoryParameters, mockDelay)
        } else {
            when (connectionType) {
                AccessoryConnectionType.INTEGRATED -> {
                    // INTEGRATED means the link runs on the device itself, and only the PAX family
                    // has such a link here.
                    if (accessoryParameters.accessoryFamily == AccessoryFamily.PAX) {
                        try {
                            // Needs a public constructor taking a Context and AccessoryParameters.
                            // A missing class or constructor, or a failed cast, goes to the catch.
                            return Class
                                .forName("io.mpos.accessories.pax.link.IntegratedCommunicationsModule")
                                .getConstructor(Context::class.java, io.mpos.accessories.parameters.AccessoryParameters::class.java)
                                .newInstance(context, accessoryParameters) as CommunicationModule
                        } catch (e: Exception) {
                            Log.e("AndroidAccessoryFactory", "Can't create a IntegratedCommunicationsModule instance. Have you added the mpos.accessories.pax lib to your classpath?", e)
                            // Unlike the catches in createAccessory, the underlying exception is
                            // only logged and is not attached as the cause.
                            throw IllegalArgumentException("Can't create a IntegratedCommunicationsModule instance. Have you added the mpos.accessories.pax lib to your classpath?")
                        }
                    } else {
                        throw IllegalArgumentException("No implementation that allows to create accessory ${accessoryParameters.accessoryFamily} " +
                                "using connection type: ${accessoryParameters.accessoryConnectionType}")
                    }
                }
                AccessoryConnectionType.BLUETOOTH -> {
                    try {
                        // No family check applies here, so MIURA_MPI, VERIFONE_VIPA, PAX and
                        // PAX_DSERIES all reach this loader.
                        return Class
                            .forName("io.mpos.comlinks.bluetooth.ExternalCommunicationModule")
                            .getConstructor(Context::class.java, io.mpos.accessories.parameters.AccessoryParameters::class.java)
                            .newInstance(context, accessoryParameters) as CommunicationModule
                    } catch (e: Exception) {
                        Log.e("AndroidAccessoryFactory", "Can't create an ExternalCommunicationModule instance. Have you added the mpos.comlinks.bluetooth lib to your classpath?", e)
                        throw IllegalArgumentException("Can't create an ExternalCommunicationModule instance. Have you added the mpos.comlinks.bluetooth lib to your classpath?")
                    }
                }

                AccessoryConnectionType.TCP -> {
                    if (accessoryParameters.accessoryFamily == AccessoryFamily.MIURA_MPI
                        || accessoryParameters.accessoryFamily == AccessoryFamily.VERIFONE_VIPA) {

                        try {
                            // The TCP link is constructed from AccessoryParameters alone and
                            // receives no Context.
                            return Class
                                .forName("io.mpos.comlinks.tcp.TcpCommunicationModule")
                                .getConstructor(io.mpos.accessories.parameters.AccessoryParameters::class.java)
                                .newInstance(accessoryParameters) as CommunicationModule

                        } catch (e: Exception) {
                            Log.e("AndroidAccessoryFactory", "Can't create an TcpCommunicationModule instance. Have you added the mpos.comlinks.tcp lib to your classpath?", e)
                            throw
                            IllegalArgumentException("Can't create an TcpCommunicationModule instance. Have you added the mpos.comlinks.tcp lib to your classpath?")
                        }
                    } else {
                        throw IllegalArgumentException("No implementation that allows to create accessory" +
                                "${accessoryParameters.accessoryFamily}" +
                                "using connection type:${accessoryParameters.accessoryConnectionType}")
                    }
                }

                // An UNKNOWN connection type is rejected only after the family checks above, so a
                // mock accessory with UNKNOWN connection still gets a module.
                AccessoryConnectionType.UNKNOWN -> throw IllegalArgumentException("Cannot create communication module for connection type UNKNOWN")
                else -> {
                    // Covers any connection type not matched by the branches above.
                    throw IllegalArgumentException("No implementation that allows to create accessory for connection type:${accessoryParameters.accessoryConnectionType}")
                }
            }
        }
    }

    /**
     * Delegates to the injected build type on every call.
     */
    override fun isDebugBuild() = sdkBuildType.isDebugBuild

    override fun getImageHelper(): AbstractImageHelper = abstractImageHelper

    /**
     * The engine check runs on every call, so callers must handle null whenever no TTS engine is
     * installed.
     */
    override fun getTextToSpeechProxy(): TextToSpeechProxy? {
        if (androidTextToSpeechProxy.isTtsEnginePresent) {
           return androidTextToSpeechProxy
        } else {
            return null
        }
    }

    override fun getSqlDriverFactory(): SqlDriverFactory
        = sqliteDriverFactory

}
