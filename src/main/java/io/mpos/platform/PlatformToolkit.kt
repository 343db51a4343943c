package io.mpos.platform

import io.mpos.accessories.Accessory
import io.mpos.accessories.parameters.AccessoryParameters

/**
 * What the SDK needs from the platform it runs on: device facts, event delivery, assets,
 * localisation, accessories, images, speech and databases.
 */
interface PlatformToolkit {
    val deviceInformation: DeviceInformation
    val eventDispatcher: EventDispatcher
    val assetsLoader: AssetsLoader
    /**
     * Settable, so the locale can change while the SDK runs.
     */
    val localizationToolbox: SettableLocalizationToolbox

    fun createAccessory(accessoryParameters: AccessoryParameters): Accessory

    fun isDebugBuild(): Boolean

    /**
     * The helper does the decoding, scaling and encoding; AbstractImageHelper only computes sizes.
     */
    fun getImageHelper(): AbstractImageHelper

    /**
     * Null when the device has no text-to-speech engine.
     */
    fun getTextToSpeechProxy(): TextToSpeechProxy?

    fun getSqlDriverFactory(): SqlDriverFactory
}
