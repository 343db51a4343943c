/*
 * Brings a payment accessory up to what its whitelist entry requires, then reports the result to
 * the gateway through the provider's accessory processor. execute checks the whitelist, marks the
 * accessory UPDATING and walks the required components through one iterator. install handles a
 * single component and passes it a Runnable that calls install again, so each step starts only
 * after the previous step's success callback. When the iterator is empty, reportUpdated reads the
 * configuration back and notifies the processor. A failing step goes to fail, which returns the
 * accessory to IDLE and reports the error; mListener and mEncryptionUpdated are the state these
 * callbacks share.
 */
package io.mpos.internal.workflows.accessory;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.internal.workflows.Workflow;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.accessories.EncryptionDetails;
import io.mpos.shared.accessories.EncryptionDetailsState;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.accessories.modules.listener.EncryptionActivateListener;
import io.mpos.shared.accessories.modules.listener.EncryptionInitializeListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.modules.listener.SystemGetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemSetConfigurationListener;
import io.mpos.shared.accessories.modules.listener.SystemSetSoftwareListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.provider.WhitelistAccessory;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;
import io.mpos.shared.workflows.accessory.ConfigurationItem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Installs on the accessory what its whitelist entry asks for (firmware, software, configuration,
 * encryption keys), one component after the other, and then tells the gateway what the accessory
 * holds.
 */
public class AccessoryUpdateWorkflow extends Workflow {

    /**
     * Set by execute before any step runs; every success and failure path reports through it.
     */
    private AccessoryUpdateListener mListener;
    /**
     * Becomes true only when activateEncryption completes; reportUpdated sends it to the gateway
     * as the encryption update flag.
     */
    private boolean mEncryptionUpdated;

    public AccessoryUpdateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        super(provider, accessory);
    }

    public void execute(AccessoryUpdateListener listener) {
        mListener = listener;
        // A whitelist failure reports straight to the listener without going through fail, because
        // UPDATING was never set on that path.
        checkWhitelist(new GenericOperationSuccessFailureListener<WhitelistAccessory, DefaultAccessoryUpdateRequirement>() {
            @Override
            public void onOperationSuccess(WhitelistAccessory entry, DefaultAccessoryUpdateRequirement requirement) {
                mAccessory.propagateAccessoryState(AccessoryState.UPDATING);
                // The iterator is shared by every step; each recursive call to install advances it
                // by one component.
                install(entry, requirement.getUpdateRequirementComponents().iterator());
            }

            @Override
            public void onOperationFailure(WhitelistAccessory entry, MposError error) {
                mListener.onAccessoryUpdateFailure(mAccessory, error);
            }
        });
    }

    /**
     * Handles the next component or, when none remain, finishes the update. Example: components
     * FIRMWARE then CONFIGURATION give setFirmware, then on its success setConfiguration, then on
     * that success reportUpdated.
     */
    private void install(final WhitelistAccessory entry, final Iterator<AccessoryUpdateRequirementComponent> components) {
        // An empty requirement list goes straight to reporting, so the gateway still receives the
        // accessory's configuration.
        if (!components.hasNext()) {
            reportUpdated(entry);
            return;
        }
        // Continuation handed to each step's success callback; running it installs the following
        // component.
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                install(entry, components);
            }
        };
        switch (components.next()) {
            case FIRMWARE:
                // Firmware and software share softwareInstalled, so a reboot flag or a list of
                // outdated requirements in the result is not looked at and the walk continues.
                mAccessory.getSystemModule().setFirmware(entry.getRequiredFirmware(), softwareInstalled(next));
                break;
            case SOFTWARE:
                mAccessory.getSystemModule().setSoftware(entry.getRequiredSoftware(), softwareInstalled(next));
                break;
            case CONFIGURATION:
                mAccessory.getSystemModule().setConfiguration(entry.getRequiredConfiguration(), new SystemSetConfigurationListener() {
                    @Override
                    public void success(Accessory accessory, List<WhitelistAccessoryRequirement> outdated, boolean allUpdated) {
                        // Outdated items and allUpdated are not checked; any success advances to
                        // the next component.
                        next.run();
                    }

                    @Override
                    public void failure(Accessory accessory, MposError error) {
                        fail(error);
                    }
                });
                break;
            // Every component other than FIRMWARE, SOFTWARE and CONFIGURATION leads to key
            // activation.
            default:
                activateEncryption(next);
                break;
        }
    }

    private SystemSetSoftwareListener softwareInstalled(final Runnable next) {
        return new SystemSetSoftwareListener() {
            @Override
            public void success(PaymentAccessory accessory, List<WhitelistAccessoryRequirement> outdated, boolean rebootRequired) {
                next.run();
            }

            @Override
            public void failure(PaymentAccessory accessory, List<WhitelistAccessoryRequirement> requirements, MposError error) {
                fail(error);
            }
        };
    }

    /**
     * Three chained steps: the security module initializes encryption and returns data, the
     * accessory processor generates keys from that data, and the security module activates those
     * keys. A failure at any step ends the update through fail.
     */
    private void activateEncryption(final Runnable next) {
        mAccessory.getSecurityModule().initializeEncryption(new EncryptionInitializeListener() {
            @Override
            public void success(Accessory accessory, Map<String, Object> data) {
                mProvider.getAccessoryProcessor().generateKeys(mAccessory, new AccessoryKeysWrapper(data), new GenericOperationSuccessFailureListener<AbstractPaymentAccessory, AccessoryKeys>() {
                    @Override
                    public void onOperationSuccess(AbstractPaymentAccessory accessory, AccessoryKeys keys) {
                        mAccessory.getSecurityModule().activateEncryption(keys, new EncryptionActivateListener() {
                            @Override
                            public void success(Accessory accessory, EncryptionDetails details, boolean isActive) {
                                // Set before next runs, so reportUpdated, which is reached further
                                // down the chain, sees it.
                                mEncryptionUpdated = true;
                                next.run();
                            }

                            @Override
                            public void failure(Accessory accessory, MposError error) {
                                fail(error);
                            }
                        });
                    }

                    @Override
                    public void onOperationFailure(AbstractPaymentAccessory accessory, MposError error) {
                        fail(error);
                    }
                });
            }

            @Override
            public void failure(Accessory accessory, MposError error) {
                fail(error);
            }
        });
    }

    /**
     * Reads the accessory's current configuration and sends it, with the entry's software version
     * and the encryption result, to the processor. The accessory returns to IDLE and the listener
     * hears of success only after the processor confirms.
     */
    private void reportUpdated(final WhitelistAccessory entry) {
        mAccessory.getSystemModule().getConfiguration(new SystemGetConfigurationListener() {
            @Override
            public void success(Accessory accessory, Set<ConfigurationItem> configuration) {
                // The updated flag is always true here, even when no component was installed; the
                // configuration set is copied into an array sized to it.
                ComponentInformation components = new ComponentInformation(true, entry.getSoftwareVersion(), configuration.toArray(new ConfigurationItem[configuration.size()]));
                mProvider.getAccessoryProcessor().notifyAccessoryUpdated(mAccessory, components, new EncryptionInformation(mEncryptionUpdated, availableKeys()),
                        new GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Void>() {
                            @Override
                            public void onOperationSuccess(AbstractPaymentAccessory accessory, Void nothing) {
                                mAccessory.propagateAccessoryState(AccessoryState.IDLE);
                                mListener.onAccessoryUpdateSuccess(mAccessory);
                            }

                            @Override
                            public void onOperationFailure(AbstractPaymentAccessory accessory, MposError error) {
                                fail(error);
                            }
                        });
            }

            @Override
            public void failure(Accessory accessory, MposError error) {
                fail(error);
            }
        });
    }

    /**
     * Lists the key kinds whose state is READY in the accessory's current encryption details; any
     * other state leaves that key out. Example: generic READY, PIN READY and SRED not READY give
     * GENERIC and PIN.
     */
    private EnumSet<EncryptionInformation.Key> availableKeys() {
        EncryptionDetails details = mAccessory.getEncryptionDetails();
        EnumSet<EncryptionInformation.Key> keys = EnumSet.noneOf(EncryptionInformation.Key.class);
        if (details.getGenericState() == EncryptionDetailsState.READY) {
            keys.add(EncryptionInformation.Key.GENERIC);
        }
        if (details.getPinState() == EncryptionDetailsState.READY) {
            keys.add(EncryptionInformation.Key.PIN);
        }
        if (details.getSredState() == EncryptionDetailsState.READY) {
            keys.add(EncryptionInformation.Key.SRED);
        }
        return keys;
    }

    /**
     * Shared end for every step after UPDATING was set; it restores IDLE before reporting, so the
     * listener sees the accessory idle again.
     */
    private void fail(MposError error) {
        mAccessory.propagateAccessoryState(AccessoryState.IDLE);
        mListener.onAccessoryUpdateFailure(mAccessory, error);
    }
}
