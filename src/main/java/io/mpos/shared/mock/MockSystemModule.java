/*
 * Serves system requests for the mock reader. Reads go through the short delay, while
 * configuration, software and firmware installs and restart go through the long one. An install
 * takes each requirement's version and stores it with installed, which also refreshes the details
 * that getInformation returns. getConfiguration reports the current configuration version, so a
 * caller can see the effect of setConfiguration.
 */
package io.mpos.shared.mock;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.shared.accessories.modules.AbstractSystemModule;
import io.mpos.shared.accessories.modules.listener.SystemGetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemGetInformationListener;
import io.mpos.shared.accessories.modules.listener.SystemInitializeListener;
import io.mpos.shared.accessories.modules.listener.SystemRestartListener;
import io.mpos.shared.accessories.modules.listener.SystemSetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemSetSoftwareListener;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;
import io.mpos.shared.workflows.accessory.ConfigurationItem;

import java.util.Collections;
import java.util.List;

/**
 * Installs the files of an update on the mock reader by taking over their version.
 */
class MockSystemModule extends AbstractSystemModule {

    private final MockPaymentAccessory mMockAccessory;

    MockSystemModule(MockPaymentAccessory accessory) {
        super(accessory);
        mMockAccessory = accessory;
    }

    @Override
    public void getInformation(final SystemGetInformationListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                listener.success(mAccessory, mAccessory.getAccessoryDetails());
            }
        });
    }

    @Override
    public void getConfiguration(final SystemGetConfigurationListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // One item named configuration that carries the current version; the last two
                // constructor arguments are null.
                listener.success(mAccessory, Collections.singleton(new ConfigurationItem("configuration", mMockAccessory.getConfigurationVersion(), null, null)));
            }
        });
    }

    @Override
    public void setConfiguration(final List<WhitelistAccessoryRequirement> requirements, final SystemSetConfigurationListener listener) {
        mMockAccessory.mMockDelay.runLong(new Runnable() {
            @Override
            public void run() {
                install(AccessoryUpdateRequirementComponent.CONFIGURATION, requirements);
                // Configuration installs report true here, while software and firmware installs
                // report false; the requirements list is echoed back.
                listener.success(mAccessory, requirements, true);
            }
        });
    }

    @Override
    public void setSoftware(List<WhitelistAccessoryRequirement> requirements, SystemSetSoftwareListener listener) {
        // Software and firmware share one path and differ only in the component passed, which
        // decides the version field written.
        installSoftware(AccessoryUpdateRequirementComponent.SOFTWARE, requirements, listener);
    }

    @Override
    public void setFirmware(List<WhitelistAccessoryRequirement> requirements, SystemSetSoftwareListener listener) {
        installSoftware(AccessoryUpdateRequirementComponent.FIRMWARE, requirements, listener);
    }

    @Override
    public void initialize(final SystemInitializeListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                listener.success(mAccessory);
            }
        });
    }

    @Override
    public void restart(final SystemRestartListener listener) {
        // Restart changes no state; it only runs through the long delay before succeeding.
        mMockAccessory.mMockDelay.runLong(new Runnable() {
            @Override
            public void run() {
                listener.success(mAccessory);
            }
        });
    }

    private void installSoftware(final AccessoryUpdateRequirementComponent component, final List<WhitelistAccessoryRequirement> requirements, final SystemSetSoftwareListener listener) {
        mMockAccessory.mMockDelay.runLong(new Runnable() {
            @Override
            public void run() {
                install(component, requirements);
                // Called after install, so success is reported only once all versions are stored.
                listener.success(mMockAccessory, requirements, false);
            }
        });
    }

    private void install(AccessoryUpdateRequirementComponent component, List<WhitelistAccessoryRequirement> requirements) {
        // Every requirement is written to the same component in list order, so with versions 1.1
        // then 1.2 the reader ends at 1.2. An empty list changes nothing, yet the callers still
        // report success.
        for (WhitelistAccessoryRequirement requirement : requirements) {
            mMockAccessory.installed(component, requirement.getVersion());
        }
    }
}
