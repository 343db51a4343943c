package io.mpos.logger

import com.visa.logger.LogEvent
import com.visa.logger.LogLevel

/**
 * Receives the SDK's log events at or above its level; the one set through [setLogger] gets them
 * all.
 */
abstract class Logger(private val level: LogLevel) {

    abstract fun consume(event: LogEvent)

    companion object {
        @Volatile
        private var current: Logger? = null

        @JvmStatic
        fun setLogger(logger: Logger) {
            // The last logger set replaces any earlier one.
            current = logger
        }

        internal fun log(event: LogEvent) {
            // With no logger set, events are dropped.
            val logger = current ?: return
            // Compared by LogLevel's own order; events below the logger's level never reach
            // consume.
            if (event.logLevel >= logger.level) logger.consume(event)
        }
    }
}
