/*
 * Log callback that keeps the newest messages at or above a level threshold in a bounded list and
 * can render them as one newline-joined string.
 */
package io.mpos.shared.helper;

import java.util.LinkedList;

public class LogCollector implements LogCallback {

    /**
     * Used when the constructor is given a size of zero or less.
     */
    public final static int DEFAULT_MAX_LOG_SIZE = 100;
    
    private LinkedList<Log.LogMessage> mLogMessages = new LinkedList<Log.LogMessage>();
    private int mMaxLogSize;
    private int mLogThreshold;
    
    public LogCollector(int maxLogSize, int threshold) {
        if(maxLogSize <= 0) {
            maxLogSize = DEFAULT_MAX_LOG_SIZE;
        }
        mMaxLogSize = maxLogSize;
        mLogThreshold = threshold;
    }
    
    @Override
    public void newLogMessage(Log.LogMessage logMessage) {
        // Messages whose level is below the threshold are dropped; a message at exactly the
        // threshold is kept.
        if (logMessage.getLevel() < mLogThreshold) {
            return;
        }
        
        mLogMessages.add(logMessage);
        // The list grows by one and then drops its oldest entry, so it never holds more than
        // mMaxLogSize messages; for example with a limit of 3, the fourth message pushes out the
        // first.
        if (mLogMessages.size() > mMaxLogSize) {
            mLogMessages.removeFirst();
        }
    }

    /**
     * Returns the live list, so changes by the caller affect what is collected.
     */
    public LinkedList<Log.LogMessage> getLogMessages() {
        return mLogMessages;
    }
    
    public String getPrintableLogFile() {
        // Works on a copy so the polling below does not empty the collected list.
        LinkedList<Log.LogMessage> currentMessages = (LinkedList<Log.LogMessage>) mLogMessages.clone();
        
        StringBuilder logStringBuilder = new StringBuilder();
        int messageCount = currentMessages.size();
        for (int i = 0; i < messageCount; i++) {
            // Joins entries with a newline between them, with none after the last.
            if (i > 0) {
                logStringBuilder.append('\n');
            }
            logStringBuilder.append(currentMessages.pollFirst().toString());
        }
        return logStringBuilder.toString();
    }
}
