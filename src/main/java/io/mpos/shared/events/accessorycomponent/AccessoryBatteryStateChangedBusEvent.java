/*
 * Bus event that carries an accessory's battery state and level to an AccessoryComponentListener.
 */
package io.mpos.shared.events.accessorycomponent;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.provider.listener.AccessoryComponentListener;

public final class AccessoryBatteryStateChangedBusEvent extends AccessoryComponentEvent {
    Accessory mAccessory;
    AccessoryBatteryState mBatteryState;
    /**
     * Passed through unchanged; no range check is applied here.
     */
    int mBatteryLevel;

    public AccessoryBatteryStateChangedBusEvent(Accessory pAccessory, AccessoryBatteryState pBatteryState, int pBatteryLevel) {
        mAccessory = pAccessory;
        mBatteryState = pBatteryState;
        mBatteryLevel = pBatteryLevel;
    }

    @Override
    public void dispatch(AccessoryComponentListener listener) {
        // A null listener makes dispatch a no-op, so posting without a listener never fails.
        if (listener != null) {
            listener.onAccessoryBatteryEvent(mAccessory, mBatteryState, mBatteryLevel);
        }
    }
}
