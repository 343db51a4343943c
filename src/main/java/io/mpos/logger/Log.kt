/*
 * Static logging shortcuts for Java and Kotlin; each builds an event with its level and passes it
 * to Logger, which drops it when no logger is set or the level is below the logger's.
 */
package io.mpos.logger

import com.visa.logger.LogEvent
import com.visa.logger.LogLevel

object Log {
    @JvmStatic
    fun i(tag: String, message: String) = Logger.log(LogEvent(LogLevel.INFO, tag, message))

    @JvmStatic
    fun w(tag: String, message: String) = Logger.log(LogEvent(LogLevel.WARN, tag, message))

    /**
     * The throwable defaults to null, which gives Java callers an overload without it.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) =
        Logger.log(LogEvent(LogLevel.ERROR, tag, message, throwable))
}

fun logInfo(tag: String, message: String) = Log.i(tag, message)
