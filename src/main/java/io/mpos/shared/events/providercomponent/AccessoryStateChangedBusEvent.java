/*
 * Bus event that tells a ProviderComponentListener that an accessory has entered a new
 * AccessoryState.
 */
package io.mpos.shared.events.providercomponent;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.provider.listener.ProviderComponentListener;

public final class AccessoryStateChangedBusEvent extends ProviderComponentEvent {
    Accessory mAccessory;
    AccessoryState mAccessoryState;

    public AccessoryStateChangedBusEvent(Accessory pAccessory, AccessoryState pAccessoryState) {
        mAccessory = pAccessory;
        mAccessoryState = pAccessoryState;
    }

    public AccessoryState getAccessoryState() {
        return mAccessoryState;
    }

    @Override
    public void dispatch(ProviderComponentListener listener) {
        // A null listener makes dispatch do nothing; the state getter can still be read by other
        // subscribers.
        if (listener != null) {
            listener.onAccessoryStateChange(mAccessory, mAccessoryState);
        }
    }
}
