/*
 * Callback pair for deleting the log: success carries only the accessory, and failure adds an
 * MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

public interface LogDeleteListener {

    void success(Accessory accessory);

    void failure(Accessory accessory, MposError error);
}
