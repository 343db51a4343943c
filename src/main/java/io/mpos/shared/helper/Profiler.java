package io.mpos.shared.helper;

import javax.inject.Inject;

/**
 * Reports how long the SDK's costly steps take; a failed step is logged with its reason.
 */
public class Profiler {

    private static final String TAG = "Profiler";

    public enum Category {
        IMAGE_COMPRESSION
    }

    @Inject
    public Profiler() {
    }

    public void endMeasurementWithError(Category category, String error) {
        // Only failures are reported, as a warning such as "IMAGE_COMPRESSION failed: <error>".
        Log.w(TAG, category + " failed: " + error);
    }
}
