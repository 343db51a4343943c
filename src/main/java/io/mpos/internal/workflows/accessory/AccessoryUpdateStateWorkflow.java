/*
 * Subscribes to the accessory's battery status updates and copies each reported state and level
 * onto the accessory object. A success report also tells the caller's listener that the workflow
 * succeeded, and a failure passes the error on. The listener stays attached, so later updates keep
 * writing state and level onto the accessory.
 */
package io.mpos.internal.workflows.accessory;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.errors.MposError;
import io.mpos.internal.workflows.Workflow;
import io.mpos.shared.accessories.modules.listener.AccessoryBatteryStatusUpdateListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.DefaultProvider;

/**
 * Reads the accessory's battery state and level.
 */
public class AccessoryUpdateStateWorkflow extends Workflow {

    public AccessoryUpdateStateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        super(provider, accessory);
    }

    /**
     * Returns at once; the result arrives later through the listener, when the status module calls
     * back.
     */
    public void execute(final GenericOperationSuccessFailureListener<Workflow, Accessory> listener) {
        mAccessory.getStatusModule().attachToBatteryStatusUpdates(new AccessoryBatteryStatusUpdateListener() {
            @Override
            public void success(Accessory accessory, AccessoryBatteryState state, int level) {
                // Reuses update, so state and level are stored on the accessory before the caller
                // hears of success and reads them.
                update(accessory, state, level);
                listener.onOperationSuccess(AccessoryUpdateStateWorkflow.this, mAccessory);
            }

            @Override
            public void failure(Accessory accessory, MposError error) {
                listener.onOperationFailure(AccessoryUpdateStateWorkflow.this, error);
            }

            @Override
            public void update(Accessory accessory, AccessoryBatteryState state, int level) {
                mAccessory.setAccessoryBatteryState(state);
                mAccessory.setBatteryLevel(level);
            }
        });
    }
}
