/*
 * Base for workflows bound to one provider and one accessory, with a shared whitelist check. The
 * check loads the whitelist from the gateway, stores it in the provider's resource handler, looks
 * up the accessory's entry and derives an update requirement by comparing the accessory with that
 * entry. Subclasses call checkWhitelist and receive the entry and requirement, or an error,
 * through one listener.
 */
package io.mpos.internal.workflows;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;
import io.mpos.errors.MposError;
import io.mpos.errors.MposRuntimeException;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.provider.WhitelistAccessory;

import java.util.EnumSet;
import java.util.Set;

/**
 * A workflow on one accessory of a provider.
 */
public abstract class Workflow implements AccessoryWorkflow {

    protected final DefaultProvider mProvider;
    protected final AbstractPaymentAccessory mAccessory;

    protected Workflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        mProvider = provider;
        mAccessory = accessory;
    }

    /**
     * Loads the whitelist from the gateway and finds the accessory's entry in it, with the update
     * the entry asks for. Fails when the gateway cannot be reached or the accessory is not on the
     * whitelist or deactivated.
     */
    protected void checkWhitelist(final GenericOperationSuccessFailureListener<WhitelistAccessory, DefaultAccessoryUpdateRequirement> listener) {
        mProvider.getAccessoryProcessor().loadWhitelist(mAccessory, new GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Set<WhitelistAccessory>>() {
            @Override
            public void onOperationSuccess(AbstractPaymentAccessory accessory, Set<WhitelistAccessory> whitelist) {
                // The fresh whitelist is stored before the lookup, so the lookup reads the list
                // just loaded.
                mProvider.getResourceHandler().updateWhitelist(whitelist);
                WhitelistAccessory entry;
                // A lookup that throws MposRuntimeException becomes a listener failure carrying
                // its error and a null entry.
                try {
                    entry = mProvider.getResourceHandler().getWhitelistAccessoryForAccessory(mAccessory);
                } catch (MposRuntimeException e) {
                    listener.onOperationFailure(null, e.getError());
                    return;
                }
                listener.onOperationSuccess(entry, requirementFor(entry));
            }

            @Override
            public void onOperationFailure(AbstractPaymentAccessory accessory, MposError error) {
                listener.onOperationFailure(null, error);
            }
        });
    }

    private DefaultAccessoryUpdateRequirement requirementFor(WhitelistAccessory entry) {
        // Adds each component the accessory reports as out of date for this entry; an invalid
        // encryption status adds SECURITY.
        EnumSet<AccessoryUpdateRequirementComponent> components = EnumSet.noneOf(AccessoryUpdateRequirementComponent.class);
        if (mAccessory.firmwareUpdateRequired(entry)) {
            components.add(AccessoryUpdateRequirementComponent.FIRMWARE);
        }
        if (mAccessory.softwareUpdateRequired(entry)) {
            components.add(AccessoryUpdateRequirementComponent.SOFTWARE);
        }
        if (mAccessory.configurationUpdateRequired(entry)) {
            components.add(AccessoryUpdateRequirementComponent.CONFIGURATION);
        }
        if (entry.getEncryptionStatus() == WhitelistAccessory.EncryptionStatus.INVALID) {
            components.add(AccessoryUpdateRequirementComponent.SECURITY);
        }
        AccessoryUpdateRequirementStatus status = AccessoryUpdateRequirementStatus.NO_UPDATE_AVAILABLE;
        // Only a non-empty set gets an update status: FIRMWARE needed with update status INVALID
        // gives UPDATE_AVAILABLE_AND_REQUIRED, any other update status gives the grace period, and
        // with nothing needed the result is NO_UPDATE_AVAILABLE whatever the update status.
        if (!components.isEmpty()) {
            status = entry.getUpdateStatus() == WhitelistAccessory.UpdateStatus.INVALID
                    ? AccessoryUpdateRequirementStatus.UPDATE_AVAILABLE_AND_REQUIRED
                    : AccessoryUpdateRequirementStatus.UPDATE_AVAILABLE_BUT_IN_GRACE_PERIOD;
        }
        return new DefaultAccessoryUpdateRequirement(status, components);
    }
}
