/*
 * Callback contract for PIN entry: update passes an AccessoryPinEvent with a pinLength count as an
 * int, success carries only the accessory, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.events.AccessoryPinEvent;

public interface AccessoryPinUpdateListener {

    void success(Accessory accessory);

    void failure(Accessory accessory, MposError error);

    void update(Accessory accessory, AccessoryPinEvent pinEvent, int pinLength);
}
