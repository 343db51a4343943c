/*
 * Callback contract for card status: success reports a card event under the name oldState, update
 * reports one named newState, and failure reports an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.errors.MposError;

// Listener for Get Card Status
public interface AccessoryCardStatusUpdateListener {
    void success(Accessory accessory, AccessoryCardEvent oldState);
    void failure(Accessory accessory, MposError error);
    void update(Accessory accessory, AccessoryCardEvent newState);
}
