/*
 * Callback pair for encryption setup: success passes the response data as a map from String keys
 * to Object values.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

import java.util.Map;

public interface EncryptionInitializeListener {

    void success(Accessory accessory, Map<String, Object> responeData);
    void failure(Accessory accessory, MposError error);
}
