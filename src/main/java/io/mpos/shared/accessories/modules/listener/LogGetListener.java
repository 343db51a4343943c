/*
 * Callback pair for reading the log: success returns it as one String, and failure returns an
 * MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

public interface LogGetListener {

    void success(Accessory accessory, String log);

    void failure(Accessory accessory, MposError error);
}
