/*
 * Bus event that carries a card event from an accessory to an AccessoryComponentListener.
 */
package io.mpos.shared.events.accessorycomponent;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.provider.listener.AccessoryComponentListener;

public final class AccessoryCardStateChangedBusEvent extends AccessoryComponentEvent {
    Accessory mAccessory;
    AccessoryCardEvent mAccessoryCardEvent;

    public AccessoryCardStateChangedBusEvent(Accessory pAccessory, AccessoryCardEvent pAccessoryCardEvent) {
        mAccessory = pAccessory;
        mAccessoryCardEvent = pAccessoryCardEvent;
    }

    @Override
    public void dispatch(AccessoryComponentListener listener) {
        // When no listener is present nothing happens; otherwise the accessory and the card event
        // are handed over exactly as stored.
        if (listener != null) {
            listener.onAccessoryCardEvent(mAccessory, mAccessoryCardEvent);
        }
    }
}
