/*
 * Callback pair for applying configuration: success lists outdated WhitelistAccessoryRequirement
 * entries along with a flag saying whether all outdated components were updated.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;

import java.util.List;

public interface SystemSetConfigurationListener {

    void success(Accessory aAccessory, List<WhitelistAccessoryRequirement> outdatedAccessoryRequirements, boolean allOutdatedComponentsUpdated);

    void failure(Accessory aAccessory, MposError error);
}
