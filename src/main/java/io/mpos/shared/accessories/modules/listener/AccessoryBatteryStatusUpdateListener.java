/*
 * Callback contract for a battery status request: success and update both carry an
 * AccessoryBatteryState with an integer level, while failure carries an MposError instead.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.errors.MposError;

public interface AccessoryBatteryStatusUpdateListener {

    void success(final Accessory accessory, final AccessoryBatteryState state, final int level);

    void failure(final Accessory accessory, final MposError error);

    void update(final Accessory accessory, final AccessoryBatteryState state, final int level);
}
