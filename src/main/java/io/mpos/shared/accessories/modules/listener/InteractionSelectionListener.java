/*
 * Callback pair for choosing from a list of ApplicationInformation items: both outcomes return the
 * offered list, success adds the chosen item, and failure adds an MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.paymentdetails.ApplicationInformation;

import java.util.List;

public interface InteractionSelectionListener {
    void success(final Accessory accessory, final List<ApplicationInformation> selectableItems,
                 final ApplicationInformation selectedItem);

    void failure(final Accessory accessory, final List<ApplicationInformation> selectableItems,
                 final MposError error);
}
