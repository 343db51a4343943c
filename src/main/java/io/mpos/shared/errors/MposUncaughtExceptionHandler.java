/*
 * Uncaught-exception handler that captures the default handler in place when it is created. If the
 * throwing frame belongs to an io.mpos class, it logs the exception and notifies the provider. It
 * then always hands the exception on to that earlier handler.
 */
package io.mpos.shared.errors;

import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.DefaultProvider;

public final class MposUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    static final String TAG = "MposUncaughtExceptionHandler";
    DefaultProvider mDefaultProvider;
    Thread.UncaughtExceptionHandler mPreviousUncaughtExceptionHandler;

    public MposUncaughtExceptionHandler(DefaultProvider defaultProvider) {
        this.mDefaultProvider = defaultProvider;
        // The handler is captured at construction, so this object must be created before it is
        // installed as the default handler. Otherwise it would capture itself.
        this.mPreviousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        // Only the top frame is checked. An exception thrown inside a library that the SDK called
        // has a foreign top frame and is not reported to the provider.
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            StackTraceElement element = stackTraceElements[0];
            if (element.getClassName().startsWith("io.mpos")) {
                handleSDKException(thread, ex);
            }
        }
        // Runs for SDK and non-SDK exceptions alike, so the earlier handling always happens.
        mPreviousUncaughtExceptionHandler.uncaughtException(thread, ex);
    }

    void handleSDKException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception: " + ex.getLocalizedMessage());
        if (mDefaultProvider != null) {
            mDefaultProvider.onUncaughtExceptionThrown();
        }
    }
}
