package io.mpos.logger.live.crashreporter

import io.mpos.logger.Log

/**
 * Logs a crash before the handler that was installed earlier (the app's or the platform's) takes
 * it over.
 */
object SdkUncaughtExceptionHandler {
    private const val TAG = "SdkUncaughtExceptionHandler"

    @JvmStatic
    fun register() {
        // Kept so that the crash still reaches the earlier handler after it is logged.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Each call wraps the current handler, so registering twice logs every crash twice.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "Uncaught exception in thread ${thread.name}", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
