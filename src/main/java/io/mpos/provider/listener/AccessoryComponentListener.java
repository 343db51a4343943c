/*
 * Callbacks for battery, card and key events. Each callback names the accessory that raised the
 * event, and the battery callback also carries a state and an int level.
 */
package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.accessories.events.AccessoryKeyEvent;

public interface AccessoryComponentListener extends MposListener {

	void onAccessoryBatteryEvent(Accessory accessory,
			AccessoryBatteryState state, int level);

	void onAccessoryCardEvent(Accessory accessory, AccessoryCardEvent cardEvent);
	
	void onAccessoryKeyEvent(Accessory accessory, AccessoryKeyEvent keyEvent);
	
}
