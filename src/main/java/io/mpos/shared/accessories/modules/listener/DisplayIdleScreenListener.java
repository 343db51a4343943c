/*
 * Callback pair for showing the idle screen: success comes with the accessory, failure with an
 * MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

public interface DisplayIdleScreenListener {
    void success(Accessory accessory);

    void failure(Accessory accessory, MposError error);
}
