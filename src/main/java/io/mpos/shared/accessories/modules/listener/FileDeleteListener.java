/*
 * Callback pair for deleting a file: both success and failure pass back the AccessoryFile
 * involved, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.modules.AccessoryFile;

public interface FileDeleteListener {

    void success(Accessory accessory, AccessoryFile file);
    void failure(Accessory accessory, AccessoryFile file, MposError error);

}
