/*
 * Gives the dependency graph device information built from the Android context passed in at
 * construction.
 */
package io.mpos.android.core.obfuscated

import android.content.Context
import io.mpos.android.shared.AndroidDeviceInformation
import io.mpos.platform.DeviceInformation
import io.mpos.shared.provider.di.module.DeviceInformationModule

class AndroidDeviceInformationModule(private val context: Context) : DeviceInformationModule() {

    override fun deviceInformation(): DeviceInformation =
            AndroidDeviceInformation(context)
}
