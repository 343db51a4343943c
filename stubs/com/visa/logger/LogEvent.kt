// Stand-in for the SDK maker's own logging library (com.visa.logger), which no registry serves:
// only the level, the event and its stack-trace text that the SDK's logger uses.
package com.visa.logger

enum class LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}

class LogEvent(
    val logLevel: LogLevel,
    val source: String,
    val message: String,
    val throwable: Throwable? = null
)

fun stacktrace(event: LogEvent): String? = event.throwable?.stackTraceToString()
