/*
 * Callback pair for reading accessory information: success delivers AccessoryDetails, and failure
 * delivers an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryDetails;
import io.mpos.errors.MposError;

public interface SystemGetInformationListener {

    void success(final Accessory accessory, final AccessoryDetails details);

    void failure(Accessory accessory, MposError error);
}
