/*
 * Callback pair for a confirmation prompt: success delivers an InteractionResult and failure an
 * MposError, each together with the accessory.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.modules.InteractionResult;

public interface InteractionConfirmationListener {
    void success(final Accessory accessory, final InteractionResult result);

    void failure(final Accessory accessory, final MposError error);
}
