/*
 * Callback pair for encryption activation: success reports EncryptionDetails plus an isActive
 * flag, and failure reports an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.EncryptionDetails;

public interface EncryptionActivateListener {

    void success(Accessory accessory, EncryptionDetails encryptionDetails, boolean isActive);
    void failure(Accessory accessory, MposError error);
}
