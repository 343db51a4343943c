package io.mpos;

import io.mpos.internal.mock.MockSupport;
import io.mpos.mock.MockConfiguration;
import io.mpos.shared.helper.Log;

/**
 * This is a class similar to {@link Mpos} which contains extended SDK-internal access to functionality.
 */
public class MposExtended {

    /**
     * Returns the mock configuration held by MockSupport, so mock accessory behaviour can be tuned
     * outside the public Mpos surface.
     */
    public static MockConfiguration getMockConfiguration() {
        return MockSupport.getConfiguration();
    }

    /**
     * Sets log level for generating logs and whether or not {@link android.util.Log} should be used for logs up to a certain level.
     *
     * @param level log level
     *
     * @see Log#setLogLevel(int)
     */
    public static void setLogLevel(int level) {
        // The same level drives both thresholds, so anything logged is also sent to logcat.
        Log.setLogLevel(level);
        Log.setLogToLogcatFrom(level);
    }
}
