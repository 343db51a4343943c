/*
 * Callback contract for key input: update delivers an AccessoryKeyEvent, success carries only the
 * accessory, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.events.AccessoryKeyEvent;
import io.mpos.errors.MposError;

public interface AccessoryKeyUpdateListener {
    void success(Accessory accessory);
    void failure(Accessory accessory, MposError error);
    void update(Accessory accessory, AccessoryKeyEvent keyEvent);
}
