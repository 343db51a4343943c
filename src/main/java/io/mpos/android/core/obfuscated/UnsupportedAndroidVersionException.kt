/*
 * An unchecked exception whose message records the SDK level, manufacturer and brand of the
 * device.
 */
package io.mpos.android.core.obfuscated

import android.os.Build

class UnsupportedAndroidVersionException(versionSDKInt: Int, manufacturer: String) : RuntimeException(
        "Android Version: $versionSDKInt, " +
                "MANUFACTURER: $manufacturer, " +
                "Brand: ${Build.BRAND}")
