package io.mpos.platform

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callbacks that release what the SDK holds (speech, connections) when the app dies.
 */
object MposCleanUp {
    /**
     * callCallbacks iterates a snapshot, so adding during it is allowed. A callback added twice
     * runs twice.
     */
    private val callbacks = CopyOnWriteArrayList<AppKilledCallback>()

    @JvmStatic
    fun addAndroidAppKilledCallback(callback: AppKilledCallback) {
        callbacks.add(callback)
    }

    @JvmStatic
    fun callCallbacks() {
        callbacks.forEach { it.onAppKilled() }
    }

    interface AppKilledCallback {
        fun onAppKilled()
    }
}
