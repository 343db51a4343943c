/*
 * Base contract for managing an accessory as a device: reading its information and configuration,
 * pushing configuration, software or firmware, and initializing and restarting it. The three
 * update calls take the same input, a list of WhitelistAccessoryRequirement entries, and every
 * operation reports through a listener.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.shared.accessories.modules.listener.SystemGetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemGetInformationListener;
import io.mpos.shared.accessories.modules.listener.SystemInitializeListener;
import io.mpos.shared.accessories.modules.listener.SystemRestartListener;
import io.mpos.shared.accessories.modules.listener.SystemSetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemSetSoftwareListener;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;

import java.util.List;

public abstract class AbstractSystemModule extends AbstractModule {

    public AbstractSystemModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void getInformation(SystemGetInformationListener pListener);

    abstract public void getConfiguration(SystemGetConfigurationListener pListener);

    abstract public void setConfiguration(List<WhitelistAccessoryRequirement> pRequirements, SystemSetConfigurationListener pListener);

    abstract public void setSoftware(List<WhitelistAccessoryRequirement> pRequirements, SystemSetSoftwareListener pListener);

    /**
     * Firmware updates report through the same listener type as software updates.
     */
    abstract public void setFirmware(List<WhitelistAccessoryRequirement> pRequirements, SystemSetSoftwareListener pListener);

    abstract public void initialize(SystemInitializeListener pListener);

    abstract public void restart(SystemRestartListener pListener);

}
