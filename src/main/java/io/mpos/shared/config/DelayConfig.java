package io.mpos.shared.config;

/**
 * Delays of an accessory's own behaviour.
 */
public class DelayConfig {

    private final double mIdleScreenDelay;

    /**
     * @param idleScreenDelay seconds after a transaction before the accessory shows its idle screen
     */
    public DelayConfig(double idleScreenDelay) {
        // Kept as given with no range check, so zero or a negative value passes through.
        mIdleScreenDelay = idleScreenDelay;
    }

    public double getIdleScreenDelay() {
        return mIdleScreenDelay;
    }
}
