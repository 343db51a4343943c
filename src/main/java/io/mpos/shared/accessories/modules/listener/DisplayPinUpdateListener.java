package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.paymentdetails.PinInformation;

// Listener for returning PIN information from the display
public interface DisplayPinUpdateListener {

    /**
     * PIN information comes with the text messages to show for the current entry step.
     */
    void success(Accessory accessory, PinInformation pinInformation, String[] messages);
    void failure(Accessory accessory, MposError error);
}
