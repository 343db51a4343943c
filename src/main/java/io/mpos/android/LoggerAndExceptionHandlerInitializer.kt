/*
 * At app startup through androidx.startup, installs the SDK logger at INFO level and wraps the
 * existing default uncaught-exception handler, so a crash on the main thread first runs the SDK
 * clean-up callbacks.
 */
package io.mpos.android

import android.content.Context
import android.os.Looper
import androidx.startup.Initializer
import com.visa.logger.LogLevel
import io.mpos.logger.AndroidMposLogger
import io.mpos.logger.Logger
import io.mpos.platform.MposCleanUp

internal class LoggerAndExceptionHandlerInitializer: Initializer<Logger> {
    override fun create(context: Context): Logger {
        val logger = AndroidMposLogger(level = LogLevel.INFO)
        Logger.setLogger(logger)
        // initialize uncaught exception handler
        val exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The earlier handler is captured first and then called, so the usual crash handling still
        // runs after clean-up.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // Only cleanup if exception is in UI thread
            if (thread == Looper.getMainLooper().thread) MposCleanUp.callCallbacks()
            exceptionHandler?.uncaughtException(thread, throwable)
        }
        return logger
    }

    /**
     * An empty list means no other initializer has to run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
