/*
 * Static logging front end that every public method, including doLogSensitive, feeds into log().
 * Sensitive content therefore passes the same two thresholds and gets no extra handling.
 * LogMessage is a standalone record of one entry, stamped when it is built, that formats itself as
 * a single line.
 */
package io.mpos.shared.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's internal log. Levels are those of {@link android.util.Log} (VERBOSE 2 for trace up to
 * ERROR 6). Messages below the log level are dropped; messages at or above the logcat level are
 * written through {@link android.util.Log}.
 */
public final class Log {

    public static final int TRACE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    /**
     * Both thresholds default to INFO and accept any int without a range check. They are volatile,
     * so a setter call on one thread takes effect for logging on other threads.
     */
    private static volatile int sLogLevel = INFO;
    private static volatile int sLogToLogcatFrom = INFO;

    private Log() {
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setLogToLogcatFrom(int level) {
        sLogToLogcatFrom = level;
    }

    public static void t(String tag, String message) {
        log(TRACE, tag, message, null);
    }

    public static void d(String tag, String message) {
        log(DEBUG, tag, message, null);
    }

    public static void i(String tag, String message) {
        log(INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        log(WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        log(ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        log(ERROR, tag, message, throwable);
    }

    /**
     * Logs card data and other sensitive content at the given level.
     */
    public static void doLogSensitive(String tag, String message, int level) {
        log(level, tag, message, null);
    }

    private static void log(int level, String tag, String message, Throwable throwable) {
        // A message between the two thresholds passes this check but is written nowhere by this
        // method. For example, DEBUG passes with log level DEBUG but is not written with logcat
        // level INFO.
        if (level < sLogLevel) {
            return;
        }
        if (level >= sLogToLogcatFrom) {
            // When a throwable is given, its stack trace goes on a new line after the message.
            String text = throwable == null ? message : message + '\n' + android.util.Log.getStackTraceString(throwable);
            android.util.Log.println(level, tag, text);
        }
    }

    public static class LogMessage {
        /**
         * Indexed by level value: 2 gives 'V', 4 gives 'I', 6 gives 'E' and 7 gives 'A'. Values 0,
         * 1 and anything outside 0..7 give '?'.
         */
        private static final String LEVELS = "??VDIWEA";

        private final long mTimestamp = System.currentTimeMillis();
        private final int mLevel;
        private final String mTag;
        private final String mMessage;
        private final Throwable mThrowable;

        public LogMessage(int level, String tag, String message, Throwable throwable) {
            mLevel = level;
            mTag = tag;
            mMessage = message;
            mThrowable = throwable;
        }

        public int getLevel() {
            return mLevel;
        }

        @Override
        public String toString() {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. The time shown is the one captured at construction, not at
            // formatting.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(mTimestamp));
            char level = mLevel >= 0 && mLevel < LEVELS.length() ? LEVELS.charAt(mLevel) : '?';
            String text = time + " " + level + "/" + mTag + ": " + mMessage;
            // The throwable is added only through its toString, without a stack trace.
            return mThrowable == null ? text : text + " (" + mThrowable + ")";
        }
    }
}
