/*
 * Base contract for subscribing to change notifications from an accessory: its general status,
 * card status, battery, key presses and PIN entry. Each attach method takes its own listener type.
 * Registering is all this contract declares, and any notifications arrive later through those
 * listeners.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.shared.accessories.modules.listener.AccessoryBatteryStatusUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryCardStatusUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryKeyUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.AccessoryStatusUpdateListener;

public abstract class AbstractStatusModule extends AbstractModule {

    public AbstractStatusModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void attachToAccessoryStatusUpdates(AccessoryStatusUpdateListener pListener);
    abstract public void attachToCardStatusUpdates(AccessoryCardStatusUpdateListener pListener);
    abstract public void attachToBatteryStatusUpdates(AccessoryBatteryStatusUpdateListener pListener);
    abstract public void attachToKeyPressedUpdates(AccessoryKeyUpdateListener pListener);
    abstract public void attachToPinUpdates(AccessoryPinUpdateListener pAccessoryPinUpdateListener);



}
