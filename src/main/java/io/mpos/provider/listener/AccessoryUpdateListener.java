/*
 * Success and failure callbacks for checking and performing accessory updates. A successful check
 * passes an AccessoryUpdateRequirement, and each failure carries the accessory and an MposError.
 */
package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.errors.MposError;

public interface AccessoryUpdateListener extends MposListener {

	void onAccessoryUpdateSuccess(Accessory updatedAccessory);

	void onAccessoryUpdateFailure(Accessory accessoryNotUpdated, MposError mposError);

	void onAccessoryCheckUpdateSuccess(Accessory accessory, AccessoryUpdateRequirement accessoryUpdateRequirement);

	void onAccessoryCheckUpdateFailure(Accessory accessory, MposError mposError);

}
