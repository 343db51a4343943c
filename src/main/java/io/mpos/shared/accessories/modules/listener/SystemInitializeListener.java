/*
 * Callback pair for system initialization: success comes with the accessory alone, failure with an
 * MposError as well.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

//Listener for SystemInitialize
public interface SystemInitializeListener {

    void success(Accessory aAccessory);

    void failure(Accessory aAccessory, MposError error);
}
