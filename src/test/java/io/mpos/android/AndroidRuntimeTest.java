/*
 * Checks the Android runtime wiring under Robolectric. It checks that the main coroutine scope
 * runs work on the main looper, that startup installs the Android logger and a crash hook that
 * chains to the previous handler, and that the SDK's uncaught-exception handler logs the crash
 * before passing it on. Every test replaces the process-wide default uncaught-exception handler.
 * The field keeps the handler that was in place when the test instance was built, and tearDown
 * puts it back so no later test inherits a chained handler.
 */
package io.mpos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import io.mpos.android.core.obfuscated.AndroidEventDispatcherModule;
import io.mpos.logger.AndroidMposLogger;
import io.mpos.logger.Logger;
import io.mpos.logger.live.crashreporter.SdkUncaughtExceptionHandler;
import io.mpos.platform.MainScopeProvider;
import io.mpos.platform.MposCleanUp;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AndroidRuntimeTest {

    /**
     * JUnit builds a new instance for each test, so this holds the handler that was in place
     * before the current test changed it.
     */
    private final Thread.UncaughtExceptionHandler mOriginalHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mOriginalHandler);
    }

    @Test
    public void mainScopeRunsCoroutinesOnMainLooper() {
        MainScopeProvider provider = new AndroidEventDispatcherModule().provideCoroutineScopes();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        BuildersKt.launch(provider.getMainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            ranOn.set(Thread.currentThread());
            return Unit.INSTANCE;
        });
        // A DEFAULT start posts the block to the main dispatcher instead of running it inline.
        // Nothing has run until the shadow main looper is idled, and idling runs the block on the
        // looper's thread.
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void startupInstallsLoggerAndCrashHook() {
        Thread[] previousGot = new Thread[1];
        // The handler installed before startup records which thread it was called for, which shows
        // whether the crash hook hands the crash on.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previousGot[0] = thread);
        boolean[] cleanedUp = new boolean[1];
        // The callback only flips the flag, so the test can see whether a crash triggers the
        // app-killed cleanup.
        MposCleanUp.addAndroidAppKilledCallback(() -> cleanedUp[0] = true);

        Logger logger = new LoggerAndExceptionHandlerInitializer().create(RuntimeEnvironment.getApplication());
        assertTrue(logger instanceof AndroidMposLogger);
        ShadowLog.clear();
        // A 9000-character message comes out as three log entries of the same tag, with the last
        // one 1000 characters long. That matches chunks of 4000 (4000 + 4000 + 1000).
        io.mpos.logger.Log.i("Startup", "x".repeat(9000));
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Startup");
        assertEquals(3, logged.size());
        assertEquals(Log.INFO, logged.get(0).type);
        assertEquals(1000, logged.get(2).msg.length());

        Thread worker = new Thread(() -> { });
        // A crash on a thread other than the main looper's reaches the previous handler but does
        // not run the cleanup callbacks. The same crash on the main thread does both.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new IllegalStateException());
        assertFalse(cleanedUp[0]);
        assertSame(worker, previousGot[0]);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException());
        assertTrue(cleanedUp[0]);
        assertSame(Looper.getMainLooper().getThread(), previousGot[0]);
    }

    @Test
    public void crashReporterLogsAndChains() {
        // The logger is set first so the error logged by the handler reaches ShadowLog under its
        // tag.
        Logger.setLogger(new AndroidMposLogger(com.visa.logger.LogLevel.INFO));
        Throwable[] previousGot = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previousGot[0] = throwable);
        SdkUncaughtExceptionHandler.register();
        ShadowLog.clear();

        IllegalStateException crash = new IllegalStateException("boom");
        // The throwable itself, not a copy, has to reach the previous handler, which is what
        // assertSame checks.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, previousGot[0]);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("SdkUncaughtExceptionHandler").get(0);
        assertEquals(Log.ERROR, item.type);
        // The logged text includes the throwable's class name and message in the form its toString
        // gives.
        assertTrue(item.msg, item.msg.contains("java.lang.IllegalStateException: boom"));
    }
}
