/*
 * Immutable-by-convention holder pairing an accessory with its connection state; unlike the bus
 * events in this package it has no dispatch method and both values can be replaced through setters
 * after construction.
 */
package io.mpos.shared.events;

import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.shared.accessories.AbstractAccessory;

public class AccessoryConnectionStateChangedEvent {
    AbstractAccessory mAccessory;
    AccessoryConnectionState mConnectionState;

    public AccessoryConnectionStateChangedEvent(AbstractAccessory accessory, AccessoryConnectionState connectionState) {
        mAccessory = accessory;
        mConnectionState = connectionState;
    }

    public void setConnectionState(AccessoryConnectionState pConnectionState) {
        mConnectionState = pConnectionState;
    }

    public AccessoryConnectionState getConnectionState() {
        return mConnectionState;
    }

    public void setAccessory(AbstractAccessory pAccessory) {
        mAccessory = pAccessory;
    }

    /**
     * Returns the accessory given to the constructor or the last setAccessory call.
     */
    public AbstractAccessory getAbstractAccessory() {
        return mAccessory;
    }
}
