/*
 * Sends log events to Android logcat at the priority matching their level, appending any stack
 * trace and splitting long text into several entries.
 */
package io.mpos.logger

import android.util.Log
import com.visa.logger.LogEvent
import com.visa.logger.LogLevel
import com.visa.logger.stacktrace

class AndroidMposLogger(level: LogLevel) : Logger(level) {
    companion object {
        // Longer messages are split into chunks of this length
        private const val ANDROID_MAX_LINE_LENGTH = 4000
    }

    private fun getAndroidLogFunction(log: LogEvent): (String, String) -> Unit {
        return when (log.logLevel) {
            LogLevel.TRACE -> Log::v
            LogLevel.DEBUG -> Log::d
            LogLevel.INFO -> Log::i
            LogLevel.WARN -> Log::w
            LogLevel.ERROR -> Log::e
        }
    }

    override fun consume(event: LogEvent) {
        val logFunction = getAndroidLogFunction(event)
        // With a stack trace, the trace follows the message on a new line.
        val message = stacktrace(event)?.let { "${event.message}\n$it" } ?: event.message
        // A 9000-character message is logged as three entries of 4000, 4000 and 1000 characters,
        // each tagged with the event source.
        message.chunked(ANDROID_MAX_LINE_LENGTH).forEach { logFunction(event.source, it) }
    }
}
