/*
 * Answers each attach call once with the mock reader's current values and sends nothing
 * afterwards. Only the battery answer goes through the short mock delay; the other listeners are
 * called before the method returns.
 */
package io.mpos.shared.mock;

import io.mpos.shared.accessories.modules.AbstractStatusModule;
import io.mpos.shared.accessories.modules.listener.AccessoryBatteryStatusUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryCardStatusUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryKeyUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryStatusUpdateListener;

/**
 * Reports the mock reader's state, battery and card; the mock sends no later updates.
 */
class MockStatusModule extends AbstractStatusModule {

    private final MockPaymentAccessory mMockAccessory;

    MockStatusModule(MockPaymentAccessory accessory) {
        super(accessory);
        mMockAccessory = accessory;
    }

    @Override
    public void attachToAccessoryStatusUpdates(AccessoryStatusUpdateListener listener) {
        listener.success(mAccessory);
    }

    @Override
    public void attachToCardStatusUpdates(AccessoryCardStatusUpdateListener listener) {
        // No card data is reported; null is passed whatever setCardPresent last stored.
        listener.success(mAccessory, null);
    }

    @Override
    public void attachToBatteryStatusUpdates(final AccessoryBatteryStatusUpdateListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Reads the state and level that connect set, FULL and 100, unless they were
                // changed since.
                listener.success(mAccessory, mAccessory.getBatteryState(), mAccessory.getBatteryLevel());
            }
        });
    }

    @Override
    public void attachToKeyPressedUpdates(AccessoryKeyUpdateListener listener) {
        listener.success(mAccessory);
    }

    @Override
    public void attachToPinUpdates(AccessoryPinUpdateListener listener) {
        listener.success(mAccessory);
    }
}
