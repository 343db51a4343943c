/*
 * Answers each call later rather than at once: every method hands a runnable to MockDelay.runShort
 * and reports through the listener only from inside it. The runnable reads the shared
 * MockConfiguration when it runs, not when the call is made, so a change made in between takes
 * effect. Of the shown methods, only notifyAccessoryUpdated writes to the configuration. Its
 * success writes NO_UPDATE, which changes what every later loadWhitelist in the process returns.
 */
package io.mpos.internal.mock.processors;

import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.errors.ErrorType;
import io.mpos.internal.mock.MockSupport;
import io.mpos.internal.processors.AccessoryProcessor;
import io.mpos.internal.workflows.accessory.ComponentInformation;
import io.mpos.internal.workflows.accessory.EncryptionInformation;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockConfiguration.AccessoryUpdateBehavior;
import io.mpos.mock.MockDelay;
import io.mpos.provider.Provider;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.provider.WhitelistAccessory;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

/**
 * The mock gateway's accessory side. Its whitelist holds the connected accessory; while the mock
 * configuration has an update, the entry asks for version 2.0 of the configured components. Once
 * an updated accessory has been reported, the configuration has no update any more.
 */
public class MockAccessoryProcessor implements AccessoryProcessor {

    /**
     * Used both as the version the whitelist entry asks for and inside each requirement file's
     * name, so changing it changes both.
     */
    static final String UPDATE_VERSION = "2.0";

    /**
     * The process-wide object from MockSupport, so the NO_UPDATE written by notifyAccessoryUpdated
     * is seen by all instances.
     */
    private final MockConfiguration mConfiguration = MockSupport.getConfiguration();
    private final MockDelay mMockDelay = new MockDelay(mConfiguration);

    public MockAccessoryProcessor(Provider provider) {
    }

    @Override
    public void loadWhitelist(final AbstractPaymentAccessory accessory, final GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Set<WhitelistAccessory>> listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Read once, so the error check and the update check below judge the same value
                // even if the configuration changes meanwhile.
                AccessoryUpdateBehavior behavior = mConfiguration.getUpdateBehavior();
                if (behavior == AccessoryUpdateBehavior.ERROR_DURING_CHECK_REQUIREMENTS) {
                    listener.onOperationFailure(accessory, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to check the update requirements"));
                    return;
                }
                // A fresh entry for the reporting accessory on each call, starting with update and
                // encryption OK. NO_UPDATE and any behavior not tested below leave it that way.
                WhitelistAccessory entry = new WhitelistAccessory(accessory.getAccessoryDetails().getSerialNumber(), "ACTIVE",
                        accessory.getAccessoryDetails().getSerialNumber(), accessory.getType(), "MOCK-TERMINAL", "0");
                entry.setUpdateStatus(WhitelistAccessory.UpdateStatus.OK);
                entry.setEncryptionStatus(WhitelistAccessory.EncryptionStatus.OK);
                // ERROR_DURING_UPDATE also asks for an update here; its failure is reported later,
                // by notifyAccessoryUpdated. With an empty component set the entry is INVALID yet
                // lists no requirement files.
                if (behavior == AccessoryUpdateBehavior.UPDATE_AVAILABLE_AND_REQUIRED || behavior == AccessoryUpdateBehavior.ERROR_DURING_UPDATE) {
                    entry.setUpdateStatus(WhitelistAccessory.UpdateStatus.INVALID);
                    for (AccessoryUpdateRequirementComponent component : mConfiguration.getUpdateRequirementComponents()) {
                        require(entry, component);
                    }
                }
                // The whitelist holds just this one accessory.
                listener.onOperationSuccess(accessory, Collections.singleton(entry));
            }
        });
    }

    @Override
    public void generateKeys(final AbstractPaymentAccessory accessory, AccessoryKeysWrapper accessoryKeys, final GenericOperationSuccessFailureListener<AbstractPaymentAccessory, AccessoryKeys> listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                AccessoryKeys keys = new AccessoryKeys();
                // Each key is the ASCII bytes of a new random UUID string, so every call gives
                // different keys.
                keys.setPinKey(Helper.createRandomUUID().getBytes(StandardCharsets.US_ASCII));
                keys.setSredKey(Helper.createRandomUUID().getBytes(StandardCharsets.US_ASCII));
                listener.onOperationSuccess(accessory, keys);
            }
        });
    }

    @Override
    public void notifyAccessoryUpdated(final AbstractPaymentAccessory accessory, ComponentInformation componentInformation, EncryptionInformation encryptionInformation, final GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Void> listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // Only ERROR_DURING_UPDATE fails here; every other behavior,
                // ERROR_DURING_CHECK_REQUIREMENTS included, reaches the success path.
                if (mConfiguration.getUpdateBehavior() == AccessoryUpdateBehavior.ERROR_DURING_UPDATE) {
                    listener.onOperationFailure(accessory, new DefaultMposError(ErrorType.SERVER_ERROR, "mock gateway failed to accept the update"));
                    return;
                }
                // Marks the update as done for the whole process: later loadWhitelist calls return
                // an entry with update status OK until someone sets another behavior.
                mConfiguration.setUpdateBehavior(AccessoryUpdateBehavior.NO_UPDATE);
                listener.onOperationSuccess(accessory, null);
            }
        });
    }

    /**
     * Builds one requirement file named after the lower-cased component plus "-" and
     * UPDATE_VERSION, and sets that name's ASCII bytes as its data. For SOFTWARE the name is
     * "software-2.0" and the data is its 12 bytes.
     */
    private static void require(WhitelistAccessory entry, AccessoryUpdateRequirementComponent component) {
        WhitelistAccessoryRequirement file = new WhitelistAccessoryRequirement(component.name().toLowerCase() + "-" + UPDATE_VERSION);
        file.setVersion(UPDATE_VERSION);
        file.setData(file.getName().getBytes(StandardCharsets.US_ASCII));
        switch (component) {
            case FIRMWARE:
                entry.setFirmwareVersion(UPDATE_VERSION);
                entry.addFirmwareRequirement(file);
                break;
            case SOFTWARE:
                entry.setSoftwareVersion(UPDATE_VERSION);
                entry.addSoftwareRequirement(file);
                break;
            case CONFIGURATION:
                entry.setConfigurationVersion(UPDATE_VERSION);
                entry.addConfigRequirement(file);
                break;
            // Any other component adds no file and only marks encryption INVALID; the file built
            // above is then dropped.
            default:
                entry.setEncryptionStatus(WhitelistAccessory.EncryptionStatus.INVALID);
                break;
        }
    }
}
