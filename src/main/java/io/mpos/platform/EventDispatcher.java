package io.mpos.platform;

/**
 * Delivers events to the thread on which the integrator expects its callbacks.
 */
public interface EventDispatcher {

    /**
     * Hands the runnable over to run on the callback thread.
     */
    void fire(Runnable runnable);
}
