package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.events.AccessoryCardEvent;
import io.mpos.accessories.events.AccessoryKeyEvent;

/**
 * To be used to only implement single callback method and not being bothered by others
 */
public class DefaultAccessoryComponentListener implements AccessoryComponentListener {
    
    /**
     * Empty body; override only the callbacks you need.
     */
    @Override
    public void onAccessoryBatteryEvent(Accessory accessory, AccessoryBatteryState state, int batteryLevel) {
        
    }

    /**
     * Empty by default, so card events are ignored unless overridden.
     */
    @Override
    public void onAccessoryCardEvent(Accessory accessory, AccessoryCardEvent cardEvent) {
        
    }

    /**
     * Empty by default, so key events are ignored unless overridden.
     */
    @Override
    public void onAccessoryKeyEvent(Accessory accessory, AccessoryKeyEvent keyEvent) {
        
    }
    
}
