/*
 * Callback pair for a restart: success comes with the accessory, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

public interface SystemRestartListener {
    void success(Accessory aAccessory);

    void failure(Accessory aAccessory, MposError error);
}
