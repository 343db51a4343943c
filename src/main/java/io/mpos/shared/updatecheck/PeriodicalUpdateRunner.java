/*
 * Drives asynchronous accessory calls one step at a time from a single scheduler thread by
 * funnelling every callback into one blocking queue. Connect and disconnect answer through
 * Completion. The update check and the update answer through the listener registered on
 * DefaultProvider in start. Each step's result is taken from the queue before the next step
 * begins. stop undoes both the schedule and the listener registration, so start and stop may be
 * repeated as a pair.
 */
package io.mpos.shared.updatecheck;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.errors.MposError;
import io.mpos.platform.PlatformToolkit;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.shared.accessories.AbstractAccessory;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.DefaultProvider;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * After the configured delay, and then every period, tries to update each configured accessory:
 * it creates the accessory, connects it, checks it for an update, updates it when an update is
 * available and disconnects it. A failed try is logged, and the next one follows on schedule.
 */
public class PeriodicalUpdateRunner {

    private static final String TAG = "PeriodicalUpdateRunner";
    /**
     * This is the upper bound for each awaited step. One accessory can hold its run for up to four
     * steps (connect, check, update and disconnect), that is 4 × 120 s = 480 s, before the next
     * accessory starts.
     */
    private static final long STEP_TIMEOUT_SECONDS = 120;

    private final DefaultProvider mProvider;
    private final PlatformToolkit mPlatformToolkit;
    private final ExecutorConfig mConfig;
    /**
     * Every step of every accessory shares this queue. Items are Boolean.TRUE for a completed
     * connect or disconnect, an AccessoryUpdateRequirement for a check, the Accessory for an
     * update, or an MposError for any failure.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<Object>();
    /**
     * The listener is registered on the provider only between start and stop. The same instance is
     * used both times, so the removal finds it.
     */
    private final AccessoryUpdateListener mUpdateListener = new AccessoryUpdateListener() {
        @Override
        public void onAccessoryUpdateSuccess(Accessory accessory) {
            mResults.add(accessory);
        }

        @Override
        public void onAccessoryUpdateFailure(Accessory accessory, MposError error) {
            mResults.add(error);
        }

        @Override
        public void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement requirement) {
            mResults.add(requirement);
        }

        @Override
        public void onAccessoryCheckUpdateFailure(Accessory accessory, MposError error) {
            mResults.add(error);
        }
    };
    /**
     * The executor is non-null exactly while the runner is running, and only the synchronized
     * start and stop change it.
     */
    private ScheduledExecutorService mExecutor;

    public PeriodicalUpdateRunner(DefaultProvider provider, PlatformToolkit platformToolkit, ExecutorConfig config) {
        mProvider = provider;
        mPlatformToolkit = platformToolkit;
        mConfig = config;
    }

    /**
     * Returns at once if already running, so a second start neither registers the listener twice
     * nor starts a second schedule.
     */
    public synchronized void start() {
        if (mExecutor != null) {
            return;
        }
        mProvider.addAccessoryUpdateListener(mUpdateListener);
        // A single thread means runs never overlap. A run longer than the period delays the next
        // one instead of running beside it.
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        // Delay and period are in milliseconds. For example, with delay 5000 and period 3600000,
        // the first run starts at 5 s and later runs follow every hour after that.
        mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Accessories are tried in config order. Each failure is caught here so the others
                // still get their try, and because an exception escaping run would cancel all
                // later scheduled runs.
                for (AccessoryParameters parameters : mConfig.getAccessoryParameters()) {
                    try {
                        update(parameters);
                    } catch (Exception e) {
                        Log.e(TAG, "update try for " + parameters + " failed", e);
                    }
                }
            }
        }, mConfig.getDelay(), mConfig.getPeriod(), TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            // shutdownNow interrupts a run in progress, so a pending poll in await ends with
            // InterruptedException, which the run loop catches and logs.
            mExecutor.shutdownNow();
            // Cleared so a later start builds a fresh executor.
            mExecutor = null;
            mProvider.removeAccessoryUpdateListener(mUpdateListener);
        }
    }

    private void update(AccessoryParameters parameters) throws InterruptedException {
        // The cast gives access to setProvider. A toolkit that returns another Accessory type
        // causes a ClassCastException, which the run loop logs.
        AbstractAccessory accessory = (AbstractAccessory) mPlatformToolkit.createAccessory(parameters);
        accessory.setProvider(mProvider);
        // Drops leftovers, such as an answer that arrived after an earlier step timed out, so they
        // are not taken as this accessory's connect result.
        mResults.clear();
        accessory.connect(new Completion());
        // A failed connect ends the try before the try block, so no disconnect is attempted for an
        // accessory that never connected.
        if (await() instanceof MposError) {
            Log.w(TAG, "could not connect " + parameters);
            return;
        }
        try {
            // This call is asynchronous. The answer arrives through mUpdateListener as an
            // AccessoryUpdateRequirement or an MposError.
            mProvider.checkUpdateRequirementForAccessory(accessory);
            Object check = await();
            if (check instanceof MposError) {
                Log.w(TAG, "update check failed for " + parameters + ": " + check);
            } else if (((AccessoryUpdateRequirement) check).getUpdateRequirementStatus() == AccessoryUpdateRequirementStatus.NO_UPDATE_AVAILABLE) {
                Log.i(TAG, "nothing to update on " + parameters);
            } else {
                // The result returns through the listener: the Accessory on success, an MposError
                // on failure.
                mProvider.updateAccessory(accessory);
                Object update = await();
                if (update instanceof MposError) {
                    Log.w(TAG, "update failed for " + parameters + ": " + update);
                } else {
                    Log.i(TAG, "updated " + parameters);
                }
            }
        } finally {
            // Once connected, the disconnect runs after any outcome, a timeout included. If this
            // await also times out, its exception replaces any thrown above.
            accessory.disconnect(new Completion());
            await();
        }
    }

    /**
     * Takes the next queued result, waiting up to STEP_TIMEOUT_SECONDS. A null from poll means the
     * time ran out, and it becomes an IllegalStateException that ends the current accessory's try.
     */
    private Object await() throws InterruptedException {
        Object result = mResults.poll(STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (result == null) {
            throw new IllegalStateException("no answer within " + STEP_TIMEOUT_SECONDS + " seconds");
        }
        return result;
    }

    /**
     * Adapts connect and disconnect callbacks to the queue. The success result object is dropped
     * and Boolean.TRUE is queued in its place.
     */
    private class Completion implements SuccessFailureListener {
        @Override
        public void onSuccess(Object result) {
            mResults.add(Boolean.TRUE);
        }

        @Override
        public void onFailure(MposError error) {
            mResults.add(error);
        }
    }
}
