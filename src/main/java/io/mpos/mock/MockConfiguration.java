/*
 * Declares the settings a mock setup reads and changes: which card source the payment accessory
 * simulates, how the accessory and the gateway answer, which extra steps apply, how an accessory
 * update check turns out, the card scheme, and two delays. Each setting has a getter paired with a
 * setter. Behaviors are single enum values, so each one picks exactly one outcome. Options and
 * update components are EnumSets, so several of them can be active at once.
 */
package io.mpos.mock;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.paymentdetails.PaymentDetailsScheme;

import java.util.EnumSet;

public interface MockConfiguration {

    enum PaymentAccessorySource {
        ICC,
        ICC_WITH_MULTIPLE_APPS,
        MAGSTRIPE
    }
    
    enum PaymentAccessoryBehavior {
        APPROVE,
        DECLINE_OFFLINE,
        DECLINE_ONLINE,
        ABORT,
        ERROR
    }

    /**
     * Used through an EnumSet, so several PIN and signature options can be combined; NONE is an
     * ordinary constant in that set, not an empty set.
     */
    enum PaymentAccessoryOptions {
        NONE,
        PIN_ASK_OK,
        PIN_WRONG,
        PIN_RETRY,
        PIN_LAST_TRY,
        ASK_SIGNATURE,
    }

    /**
     * The ERROR_DURING_ values name the gateway step at which the error occurs.
     */
    enum GatewayBehavior {
        APPROVE,
        DECLINE,
        ERROR_DURING_REGISTER,
        ERROR_DURING_LOOKUP,
        ERROR_DURING_EXECUTE,
        ERROR_DURING_FINALIZE_OR_VOID
    }

    enum GatewayOptions {
        NONE,
        REQUIRE_IDENTIFICATION,
    }

    enum AccessoryUpdateBehavior {
        NO_UPDATE,
        UPDATE_AVAILABLE_AND_REQUIRED,
        ERROR_DURING_CHECK_REQUIREMENTS,
        ERROR_DURING_UPDATE,
    }

    PaymentAccessoryBehavior getPaymentAccessoryBehavior();

    void setPaymentAccessoryBehavior(PaymentAccessoryBehavior paymentAccessoryBehavior);

    EnumSet<PaymentAccessoryOptions> getPaymentAccessoryOptions();

    void setPaymentAccessoryOptions(EnumSet<PaymentAccessoryOptions> paymentAccessoryOptions);

    PaymentAccessorySource getPaymentAccessorySource();

    void setPaymentAccessorySource(PaymentAccessorySource paymentAccessorySource);

    GatewayBehavior getGatewayBehavior();

    void setGatewayBehavior(GatewayBehavior gatewayBehavior);

    EnumSet<GatewayOptions> getGatewayOptions();

    void setGatewayOptions(EnumSet<GatewayOptions> gatewayOptions);

    AccessoryUpdateBehavior getUpdateBehavior();

    void setUpdateBehavior(AccessoryUpdateBehavior updateBehavior);

    PaymentDetailsScheme getPaymentDetailsScheme();

    void setPaymentDetailsScheme(PaymentDetailsScheme paymentDetailsScheme);

    /**
     * Takes a double, so fractional delays are possible; the parameter is named delaySec.
     */
    void setDelayShort(double delaySec);

    double getDelayShort();

    void setDelayLong(double delaySec);

    double getDelayLong();

    EnumSet<AccessoryUpdateRequirementComponent> getUpdateRequirementComponents();

    void setUpdateRequirementComponents(EnumSet<AccessoryUpdateRequirementComponent> updateRequirementComponents);

}
