package io.mpos.mock;

import io.mpos.shared.helper.Helper;

/**
 * The delays with which the mock accessory and gateway answer, read from the mock configuration
 * each time, so changes to it apply at once.
 */
public class MockDelay {

    private final MockConfiguration mConfiguration;

    public MockDelay(MockConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Runs the step off the caller's thread after the short delay (quick answers).
     */
    public void runShort(Runnable step) {
        // The delay is read at call time, so a configuration change affects only steps scheduled
        // after it.
        Helper.runDelayed(mConfiguration.getDelayShort(), step);
    }

    /**
     * Runs the step off the caller's thread after the long delay (card and server round trips).
     */
    public void runLong(Runnable step) {
        // Uses the long delay, read at call time like the short one.
        Helper.runDelayed(mConfiguration.getDelayLong(), step);
    }
}
