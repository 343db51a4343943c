/*
 * Lets the app-killed clean-up stop speech without holding the proxy strongly. Once the proxy is
 * collected, the callback does nothing.
 */
package io.mpos.android.core.obfuscated

import io.mpos.platform.MposCleanUp
import java.lang.ref.WeakReference

class WeakAppKilledCallback(instance: AndroidTextToSpeechProxy) : MposCleanUp.AppKilledCallback {
    private val instance: WeakReference<AndroidTextToSpeechProxy> = WeakReference(instance)

    override fun onAppKilled() = instance.get()?.interrupt() ?: Unit
}
