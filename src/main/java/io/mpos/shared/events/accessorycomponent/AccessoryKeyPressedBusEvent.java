/*
 * Bus event that carries a key press from an accessory to an AccessoryComponentListener.
 */
package io.mpos.shared.events.accessorycomponent;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.events.AccessoryKeyEvent;
import io.mpos.provider.listener.AccessoryComponentListener;

public final class AccessoryKeyPressedBusEvent extends AccessoryComponentEvent {
    Accessory mAccessory;
    AccessoryKeyEvent mAccessoryKeyEvent;

    public AccessoryKeyPressedBusEvent(Accessory pAccessory, AccessoryKeyEvent pAccessoryKeyEvent) {
        mAccessory = pAccessory;
        mAccessoryKeyEvent = pAccessoryKeyEvent;
    }

    @Override
    public void dispatch(AccessoryComponentListener listener) {
        // A null listener is skipped silently; otherwise the stored accessory and key event are
        // forwarded unchanged.
        if (listener != null) {
            listener.onAccessoryKeyEvent(mAccessory, mAccessoryKeyEvent);
        }
    }
}
