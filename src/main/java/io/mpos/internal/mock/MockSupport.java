/*
 * Keeps one MockConfiguration for the whole process in a static field, so every mock link, reader
 * and processor that calls MockSupport.getConfiguration() sees the same settings. A change made
 * through it, whether by a caller or by MockAccessoryProcessor after an update, applies to every
 * later read. The settings are plain getters and setters with no checks. What the mock does is
 * therefore decided only by the values stored at the moment each mock step reads them.
 */
package io.mpos.internal.mock;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.mock.MockConfiguration;
import io.mpos.paymentdetails.PaymentDetailsScheme;

import java.util.EnumSet;

/**
 * Holds the process-wide configuration of the MOCK accessory and gateway. It starts with a reader
 * that reads a chip card, needs no update and approves, a gateway that approves, and short
 * delays.
 */
public final class MockSupport {

    /**
     * Created once when the class loads; getConfiguration returns this same object on every call.
     */
    private static final MockConfiguration CONFIGURATION = new DefaultMockConfiguration();

    private MockSupport() {
    }

    public static MockConfiguration getConfiguration() {
        return CONFIGURATION;
    }

    /**
     * Each field is volatile so that a value set on one thread is seen by mock work that may run
     * on another, such as the runnables the mock processors hand to MockDelay. Each setter
     * replaces one whole value, with no locking across fields.
     */
    private static final class DefaultMockConfiguration implements MockConfiguration {

        private volatile PaymentAccessoryBehavior mPaymentAccessoryBehavior = PaymentAccessoryBehavior.APPROVE;
        /**
         * Sets are kept by reference: a setter stores the set it is given and a getter returns
         * that stored set itself, so changing the set in place also changes the configuration.
         */
        private volatile EnumSet<PaymentAccessoryOptions> mPaymentAccessoryOptions = EnumSet.noneOf(PaymentAccessoryOptions.class);
        private volatile PaymentAccessorySource mPaymentAccessorySource = PaymentAccessorySource.ICC;
        private volatile GatewayBehavior mGatewayBehavior = GatewayBehavior.APPROVE;
        private volatile EnumSet<GatewayOptions> mGatewayOptions = EnumSet.noneOf(GatewayOptions.class);
        private volatile AccessoryUpdateBehavior mUpdateBehavior = AccessoryUpdateBehavior.NO_UPDATE;
        private volatile PaymentDetailsScheme mPaymentDetailsScheme = PaymentDetailsScheme.VISA;
        /**
         * Short and long delays start at 0.05 and 0.2, the unit the setters' delaySec parameter
         * takes. DefaultMockPaymentAccessory passes the long delay into its DelayConfig when it is
         * built, so a later change does not reach readers already created.
         */
        private volatile double mDelayShort = 0.05;
        private volatile double mDelayLong = 0.2;
        /**
         * All three components that MockAccessoryProcessor.require handles start out required.
         * When an update is configured, loadWhitelist adds one requirement file per component in
         * this set.
         */
        private volatile EnumSet<AccessoryUpdateRequirementComponent> mUpdateRequirementComponents = EnumSet.of(
                AccessoryUpdateRequirementComponent.FIRMWARE,
                AccessoryUpdateRequirementComponent.SOFTWARE,
                AccessoryUpdateRequirementComponent.CONFIGURATION);

        @Override
        public PaymentAccessoryBehavior getPaymentAccessoryBehavior() {
            return mPaymentAccessoryBehavior;
        }

        @Override
        public void setPaymentAccessoryBehavior(PaymentAccessoryBehavior paymentAccessoryBehavior) {
            mPaymentAccessoryBehavior = paymentAccessoryBehavior;
        }

        @Override
        public EnumSet<PaymentAccessoryOptions> getPaymentAccessoryOptions() {
            return mPaymentAccessoryOptions;
        }

        @Override
        public void setPaymentAccessoryOptions(EnumSet<PaymentAccessoryOptions> paymentAccessoryOptions) {
            mPaymentAccessoryOptions = paymentAccessoryOptions;
        }

        @Override
        public PaymentAccessorySource getPaymentAccessorySource() {
            return mPaymentAccessorySource;
        }

        @Override
        public void setPaymentAccessorySource(PaymentAccessorySource paymentAccessorySource) {
            mPaymentAccessorySource = paymentAccessorySource;
        }

        @Override
        public GatewayBehavior getGatewayBehavior() {
            return mGatewayBehavior;
        }

        @Override
        public void setGatewayBehavior(GatewayBehavior gatewayBehavior) {
            mGatewayBehavior = gatewayBehavior;
        }

        @Override
        public EnumSet<GatewayOptions> getGatewayOptions() {
            return mGatewayOptions;
        }

        @Override
        public void setGatewayOptions(EnumSet<GatewayOptions> gatewayOptions) {
            mGatewayOptions = gatewayOptions;
        }

        @Override
        public AccessoryUpdateBehavior getUpdateBehavior() {
            return mUpdateBehavior;
        }

        @Override
        public void setUpdateBehavior(AccessoryUpdateBehavior updateBehavior) {
            mUpdateBehavior = updateBehavior;
        }

        @Override
        public PaymentDetailsScheme getPaymentDetailsScheme() {
            return mPaymentDetailsScheme;
        }

        @Override
        public void setPaymentDetailsScheme(PaymentDetailsScheme paymentDetailsScheme) {
            mPaymentDetailsScheme = paymentDetailsScheme;
        }

        @Override
        public void setDelayShort(double delaySec) {
            mDelayShort = delaySec;
        }

        @Override
        public double getDelayShort() {
            return mDelayShort;
        }

        @Override
        public void setDelayLong(double delaySec) {
            mDelayLong = delaySec;
        }

        @Override
        public double getDelayLong() {
            return mDelayLong;
        }

        @Override
        public EnumSet<AccessoryUpdateRequirementComponent> getUpdateRequirementComponents() {
            return mUpdateRequirementComponents;
        }

        @Override
        public void setUpdateRequirementComponents(EnumSet<AccessoryUpdateRequirementComponent> updateRequirementComponents) {
            mUpdateRequirementComponents = updateRequirementComponents;
        }
    }
}
