/*
 * Wraps Android's TextToSpeech engine behind the platform proxy. It queues spoken text and stops
 * speech when the SDK's app-killed clean-up runs.
 */
package io.mpos.android.core.obfuscated

import android.content.Context
import android.speech.tts.TextToSpeech
import io.mpos.platform.MposCleanUp
import io.mpos.platform.TextToSpeechProxy

class AndroidTextToSpeechProxy(context: Context) : TextToSpeechProxy {

    private var ttsEnginePresent: Boolean = false
    /**
     * Initialization is asynchronous; until the listener fires, ttsEnginePresent stays false.
     */
    private val tts: TextToSpeech = TextToSpeech(context) { onTtsInitialized(this, it) }

    init {
        MposCleanUp.addAndroidAppKilledCallback(WeakAppKilledCallback(this) )
    }

    companion object {
        /**
         * Only SUCCESS marks the engine as present; any other status leaves it false.
         */
        fun onTtsInitialized(proxy: AndroidTextToSpeechProxy, status: Int) {
            proxy.ttsEnginePresent = status == TextToSpeech.SUCCESS
        }
    }

    fun speak(words: String) {
        // QUEUE_ADD adds the words after any speech already playing instead of cutting it off.
        tts.speak(words, TextToSpeech.QUEUE_ADD, null, null)
    }

    fun interrupt() {
        tts.stop()
    }

    override fun isTtsEnginePresent() = ttsEnginePresent
}
