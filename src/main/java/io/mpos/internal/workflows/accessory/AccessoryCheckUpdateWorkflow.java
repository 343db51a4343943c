/*
 * Runs the shared whitelist check and passes its outcome to an update listener, storing the
 * derived requirement on the accessory on success.
 */
package io.mpos.internal.workflows.accessory;

import io.mpos.errors.MposError;
import io.mpos.internal.workflows.Workflow;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.provider.WhitelistAccessory;

/**
 * Finds out whether the accessory needs an update, from its whitelist entry.
 */
public class AccessoryCheckUpdateWorkflow extends Workflow {

    public AccessoryCheckUpdateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        super(provider, accessory);
    }

    public void execute(final AccessoryUpdateListener listener) {
        checkWhitelist(new GenericOperationSuccessFailureListener<WhitelistAccessory, DefaultAccessoryUpdateRequirement>() {
            @Override
            public void onOperationSuccess(WhitelistAccessory entry, DefaultAccessoryUpdateRequirement requirement) {
                // Stored on the accessory before the listener call, so the listener reads the same
                // requirement back from the accessory.
                mAccessory.setUpdateRequirement(requirement);
                listener.onAccessoryCheckUpdateSuccess(mAccessory, requirement);
            }

            @Override
            public void onOperationFailure(WhitelistAccessory entry, MposError error) {
                // Covers both a failed whitelist load and a failed lookup; the requirement stored
                // on the accessory stays unchanged.
                listener.onAccessoryCheckUpdateFailure(mAccessory, error);
            }
        });
    }
}
