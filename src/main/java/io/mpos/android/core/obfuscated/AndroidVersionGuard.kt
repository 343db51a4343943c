/*
 * Checks whether the device may run the SDK. If not, it shows a dialog that cannot be cancelled,
 * whose OK button throws UnsupportedAndroidVersionException. show() does not block, so the caller
 * goes on until the user taps OK.
 */
package io.mpos.android.core.obfuscated

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import java.util.Locale

fun Context.enforceSupportedAndroid() {
    when {
        // One manufacturer prefix, matched without regard to case, and one exact manufacturer and
        // device pair pass on any OS version. All other devices need API 29 or higher.
        Build.MANUFACTURER.lowercase(Locale.ROOT).startsWith("pax") -> return
        Build.MANUFACTURER == "lephone" && Build.DEVICE == "A50" -> return
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> return
        else -> AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Unable to start app due to outdated and unsupported version of Android OS.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, button ->
                    throwUnsupportedVersion(dialog, button)
                }
                .show()
    }
}

fun throwUnsupportedVersion(dialog: DialogInterface, button: Int) {
    throw UnsupportedAndroidVersionException(Build.VERSION.SDK_INT, Build.MANUFACTURER)
}
