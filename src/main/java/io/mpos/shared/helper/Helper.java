/*
 * Static utilities for random ids, sleeping, background and delayed execution on a shared
 * five-thread pool, and Base64 text conversion. A global flag can make every async or delayed call
 * run at once on the caller's thread.
 */
package io.mpos.shared.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Helper {
    private static final String TAG = "Helper";

    /**
     * Every runAsync and runDelayed task shares these five threads, and a delayed task holds its
     * thread while it sleeps, so five long delays can stall all other tasks.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);
    /**
     * When true, runAsync and runDelayed run the task at once on the calling thread, without any
     * delay and without ReRunnable, so exceptions reach the caller.
     */
    private static boolean ENFORCE_SYNCHRONOUS_EXECUTION_ON_SAME_THREAD = false;

    public static String createRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * An interrupt ends the sleep early and the method returns normally.
     */
    public static void sleep(final int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    public static void sleep(final double seconds) {
        try {
            // Fractional seconds are scaled and truncated; for example 1.5 gives 1500 ms and
            // 0.0004 gives 0 ms.
            Thread.sleep((long) (1000d * seconds));
        } catch (InterruptedException e) {
        }
    }

    public static void runDelayed(final int milliseconds, final Runnable runnable) {
        if (ENFORCE_SYNCHRONOUS_EXECUTION_ON_SAME_THREAD) {
            runnable.run();
            return;
        } 
        // The sleep happens inside the pool task, so the caller returns at once and the task
        // starts after the given delay.
        mExecutor.submit(new ReRunnable(new Runnable() {
            public void run() {
                sleep(milliseconds);
                runnable.run();
            }
        }));
    }

    public static void runDelayed(final double seconds, final Runnable runnable) {
        if (ENFORCE_SYNCHRONOUS_EXECUTION_ON_SAME_THREAD) {
            runnable.run();
            return;
        } 
        mExecutor.submit(new ReRunnable(new Runnable() {
            public void run() {
                sleep(seconds);
                runnable.run();
            }
        }));
    }
    
    /**
     * Exceptions are logged by ReRunnable rather than held in the returned Future, which is not
     * kept.
     */
    public static void runAsync(final Runnable runnable) {
        if (ENFORCE_SYNCHRONOUS_EXECUTION_ON_SAME_THREAD) {
            runnable.run();
            return;
        }
        mExecutor.submit(new ReRunnable(runnable));
    }

    /**
     * Decodes with the platform Base64 and reads the bytes as UTF-8; only null returns null.
     */
    public static String decodeBase64(String pBase64) {
        if (pBase64 == null) {
            return null;
        }

        byte[] data = Base64.decode(pBase64, Base64.DEFAULT);
        try {
            return new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "wtf utf-8 isn't supported???");
            return null;
        }
    }

    public static byte[] decodeBase64AsBytes(final String pBase64) {
        // Unlike decodeBase64, an empty string also returns null here.
        if (pBase64 == null || pBase64.length() == 0) {
            return null;
        }
        return Base64.decode(pBase64, Base64.DEFAULT);
    }

    public static String encodeBase64(String pData) {
        if (pData == null) {
            return null;
        }

        try {
            // With Base64.DEFAULT, Android inserts line breaks into long output and ends it with a
            // newline.
            return Base64.encodeToString(pData.getBytes("utf-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "wtf utf-8 isn't supported???");
            return null;
        }
    }

    public static String encodeBase64(final byte[] pData) {
        if (pData == null) {
            return null;
        }
        return Base64.encodeToString(pData, Base64.DEFAULT);
    }
    
    /**
     * Repeats character length times, so it may hold more than one character: length 3 with "ab"
     * gives "ababab". A negative length or null character gives "".
     */
    public static String fillStringWithCharacter(final int length, final String character) {
        if (length < 0 || character == null) {
            return "";
        }
        // The capacity is a starting size only; it grows when character is longer than one char.
        StringBuilder stringBuilder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            stringBuilder.append(character);
        }
        return stringBuilder.toString();
    }
    
    /**
     * Affects all later calls from every thread, since the flag is static.
     */
    public static void setEnforceSynchronousExecutionOnSameThread(
            boolean pEnforeSynchronousExecutionOnSameThread) {
        ENFORCE_SYNCHRONOUS_EXECUTION_ON_SAME_THREAD = pEnforeSynchronousExecutionOnSameThread;
    }

    // runnable which won't let RuntimeExceptions ruin the future, but log it instead
    private static class ReRunnable implements Runnable {
        /**
         * The task being guarded; run by the pool through run below.
         */
        Runnable originalRunnable;

        public ReRunnable(final Runnable originalRunnable) {
            super();
            this.originalRunnable = originalRunnable;
        }

        @Override
        public void run() {
            try {
                this.originalRunnable.run();
            } catch (RuntimeException re) {
                Log.e(TAG, "async runnable threw an exception: " + re.getLocalizedMessage(), re);
            }
        }
    }

    
    
}
