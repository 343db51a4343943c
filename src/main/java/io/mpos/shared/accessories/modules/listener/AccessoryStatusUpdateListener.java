/*
 * Callback contract for accessory state: update reports an AccessoryState, success carries only
 * the accessory, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.errors.MposError;

public interface AccessoryStatusUpdateListener {

    void success(Accessory accessory);

    void failure(Accessory accessory, MposError error);

    void update(Accessory accessory, AccessoryState state);
}
