/*
 * Callback pair for reading encryption status: success delivers EncryptionDetails, and failure
 * delivers an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.EncryptionDetails;

public interface EncryptionGetStatusListener {

    void success(Accessory accessory, EncryptionDetails encryptionDetails);
    void failure(Accessory accessory, MposError error);
}
