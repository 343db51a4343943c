package io.mpos.shared.updatecheck;

import io.mpos.accessories.parameters.AccessoryParameters;

import java.util.List;

/**
 * What a periodical update runner updates and when: the accessories, the time before the first
 * try and the time between tries, in milliseconds.
 */
public class ExecutorConfig {

    private final List<AccessoryParameters> mAccessoryParameters;
    private final long mPeriod;
    private final long mDelay;

    /**
     * Keeps the list itself, not a copy; the runner reads it at each run, so later changes show. A
     * period of zero or less makes scheduling throw.
     */
    public ExecutorConfig(List<AccessoryParameters> accessoryParameters, long period, long delay) {
        mAccessoryParameters = accessoryParameters;
        mPeriod = period;
        mDelay = delay;
    }

    public List<AccessoryParameters> getAccessoryParameters() {
        return mAccessoryParameters;
    }

    public long getPeriod() {
        return mPeriod;
    }

    public long getDelay() {
        return mDelay;
    }
}
