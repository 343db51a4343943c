/*
 * Callback pair for reading configuration: success returns a Set of ConfigurationItem, so items
 * come back without duplicates and in no guaranteed order.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.workflows.accessory.ConfigurationItem;

import java.util.Set;

public interface SystemGetConfigurationListener {

    void success(final Accessory accessory, final Set<ConfigurationItem> configuration);

    void failure(final Accessory accessory, final MposError error);

}
