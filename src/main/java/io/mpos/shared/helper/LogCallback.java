package io.mpos.shared.helper;

/**
 * Receives every log message routed to it.
 */
public interface LogCallback {

    /**
     * Callback to handle new log messages.
     */
    void newLogMessage(Log.LogMessage logMessage);

}
