/*
 * Test helpers: resetMock returns the process-wide mock configuration to an approving baseline
 * with short delays, and await polls a condition while draining Robolectric's paused main looper
 * for at most ten seconds.
 */
package io.mpos.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.internal.mock.MockSupport;
import io.mpos.mock.MockConfiguration;
import io.mpos.paymentdetails.PaymentDetailsScheme;

import java.util.EnumSet;
import java.util.concurrent.Callable;

/**
 * Resets the process-wide mock configuration and waits for callbacks on Robolectric's paused main
 * looper.
 */
public final class MockTestSupport {

    private MockTestSupport() {
    }

    /**
     * Overwrites each setting the payment tests change on MockSupport's shared configuration, so
     * one test's reader, gateway, scheme or delay choices don't carry into the next; returns that
     * same object.
     */
    public static MockConfiguration resetMock() {
        MockConfiguration configuration = MockSupport.getConfiguration();
        configuration.setPaymentAccessoryBehavior(MockConfiguration.PaymentAccessoryBehavior.APPROVE);
        configuration.setPaymentAccessoryOptions(EnumSet.noneOf(MockConfiguration.PaymentAccessoryOptions.class));
        configuration.setPaymentAccessorySource(MockConfiguration.PaymentAccessorySource.ICC);
        configuration.setGatewayBehavior(MockConfiguration.GatewayBehavior.APPROVE);
        configuration.setGatewayOptions(EnumSet.noneOf(MockConfiguration.GatewayOptions.class));
        configuration.setUpdateBehavior(MockConfiguration.AccessoryUpdateBehavior.NO_UPDATE);
        configuration.setUpdateRequirementComponents(EnumSet.of(AccessoryUpdateRequirementComponent.SOFTWARE));
        configuration.setPaymentDetailsScheme(PaymentDetailsScheme.VISA);
        configuration.setDelayShort(0.005);
        configuration.setDelayLong(0.01);
        return configuration;
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Tasks posted to the paused main looper stay queued until idled, so they run
                // before each check of the condition.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The 5 ms pause lets other threads progress before the next round.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // A throwing condition, a null result that fails to unbox, or an interrupted sleep
            // becomes an AssertionError labelled with what.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
