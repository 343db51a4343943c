/*
 * Simulates a payment reader in memory: the constructor fixes its type, features and encryption
 * state and builds six mock modules, each given this same instance. connect goes through the
 * communication module. Only on success does it fill in details, a full battery, no pending update
 * and the idle state, and then it hands the accessory to the caller. The modules change the shared
 * state by calling installed and setCardPresent. The three update checks compare a whitelist's
 * versions with the ones installed here.
 */
package io.mpos.shared.mock;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryBatteryState;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.AccessoryType;
import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;
import io.mpos.accessories.payment.PaymentAccessoryFeatures;
import io.mpos.accessories.payment.listener.PaymentAccessoryDisplayActionListener;
import io.mpos.errors.MposError;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockDelay;
import io.mpos.shared.accessories.DefaultAccessoryDetails;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.accessories.EncryptionDetails;
import io.mpos.shared.accessories.EncryptionDetailsState;
import io.mpos.shared.accessories.modules.listener.DisplayIdleScreenListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.config.DelayConfig;
import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.WhitelistAccessory;

import java.util.EnumSet;

/**
 * The SDK's simulated card reader. It reads the card, asks for the PIN and decides as the mock
 * configuration says, and holds firmware, software and configuration versions that an update
 * replaces.
 */
public class MockPaymentAccessory extends AbstractPaymentAccessory {

    private static final String TAG = "MockPaymentAccessory";
    /**
     * Reported as the serial number in the accessory details, and reused by the security module as
     * the KSN of every challenge answer.
     */
    static final String SERIAL_NUMBER = "MOCK-0001";
    /**
     * Starting value of all three versions; a whitelist naming any other version makes the
     * matching update check true until installed stores that version.
     */
    static final String INITIAL_VERSION = "1.0";

    final MockConfiguration mConfiguration;
    /**
     * Package-private; every shown module reaches it as mMockAccessory.mMockDelay to schedule its
     * replies.
     */
    final MockDelay mMockDelay;

    private String mFirmwareVersion = INITIAL_VERSION;
    private String mSoftwareVersion = INITIAL_VERSION;
    private String mConfigurationVersion = INITIAL_VERSION;

    public MockPaymentAccessory(MockConfiguration mockConfiguration, CommunicationModule communicationModule, MockDelay mockDelay, DelayConfig delayConfig) {
        super(communicationModule);
        mConfiguration = mockConfiguration;
        mMockDelay = mockDelay;
        mAccessoryType = AccessoryType.MOCK;
        mAccessoryFamily = AccessoryFamily.MOCK;
        mPaymentAccessoryFeatures = EnumSet.of(PaymentAccessoryFeatures.MAGNETIC_STRIPE, PaymentAccessoryFeatures.ICC,
                PaymentAccessoryFeatures.EMV_KERNEL, PaymentAccessoryFeatures.DISPLAY, PaymentAccessoryFeatures.KEYPAD,
                PaymentAccessoryFeatures.PIN_ENCRYPTION, PaymentAccessoryFeatures.ONLINE_TRANSACTIONS);
        mEncryptionDetails = new EncryptionDetails(EncryptionDetailsState.READY, EncryptionDetailsState.READY, EncryptionDetailsState.READY);
        // Each module receives this instance and later reads the delay, versions and encryption
        // details through it.
        mSystemModule = new MockSystemModule(this);
        mStatusModule = new MockStatusModule(this);
        mSecurityModule = new MockSecurityModule(this);
        mDisplayModule = new MockDisplayModule(this, delayConfig);
        mCardProcessingModule = new MockCardProcessingModule(this);
        mInteractionModule = new MockInteractionModule(this);
    }

    @Override
    public void connect(final SuccessFailureListener listener) {
        // The caller's listener is wrapped so that the reader state is prepared before the caller
        // learns of the connection.
        mCommunicationModule.connect(this, new SuccessFailureListener() {
            @Override
            public void onSuccess(Object result) {
                // This order matters because the caller's listener, called last, may read the
                // details, battery and update requirement at once.
                updateDetails();
                setBatteryLevel(100);
                setAccessoryBatteryState(AccessoryBatteryState.FULL);
                // An empty component set with NO_UPDATE_AVAILABLE; the per-component checks below
                // are separate and can still return true.
                setUpdateRequirement(new DefaultAccessoryUpdateRequirement(AccessoryUpdateRequirementStatus.NO_UPDATE_AVAILABLE,
                        EnumSet.noneOf(AccessoryUpdateRequirementComponent.class)));
                propagateAccessoryState(AccessoryState.IDLE);
                listener.onSuccess(MockPaymentAccessory.this);
            }

            @Override
            public void onFailure(MposError error) {
                // Nothing is set on failure: details, battery and state stay untouched and the
                // error is passed on unchanged.
                listener.onFailure(error);
            }
        });
    }

    @Override
    public void disconnect(SuccessFailureListener listener) {
        mCommunicationModule.disconnect(listener);
    }

    @Override
    protected void handleQueuedData() {
        Log.t(TAG, "received " + getCurrentQueuedData().length + " bytes");
    }

    @Override
    public void displayIdleScreen(final PaymentAccessoryDisplayActionListener listener) {
        // Adapts the module's listener, which receives the accessory, to the payment listener,
        // which does not.
        mDisplayModule.displayIdleScreen(new DisplayIdleScreenListener() {
            @Override
            public void success(Accessory accessory) {
                listener.success();
            }

            @Override
            public void failure(Accessory accessory, MposError error) {
                listener.failure(error);
            }
        });
    }

    @Override
    public void displayText(GenericOperationSuccessFailureListener<Accessory, String[]> listener, String[] text) {
        mDisplayModule.displayText(text, listener);
    }

    @Override
    public boolean configurationUpdateRequired(WhitelistAccessory whitelistAccessory) {
        // True only when the whitelist names a configuration version other than the installed one;
        // see differs for the rule.
        return differs(whitelistAccessory.getConfigurationVersion(), mConfigurationVersion);
    }

    @Override
    public boolean softwareUpdateRequired(WhitelistAccessory whitelistAccessory) {
        return differs(whitelistAccessory.getSoftwareVersion(), mSoftwareVersion);
    }

    @Override
    public boolean firmwareUpdateRequired(WhitelistAccessory whitelistAccessory) {
        return differs(whitelistAccessory.getFirmwareVersion(), mFirmwareVersion);
    }

    /**
     * Aborting only ends the card-processing module's session; the other modules are not told.
     */
    @Override
    public void modulesShouldAbort() {
        ((MockCardProcessingModule) mCardProcessingModule).endSession();
    }

    void setCardPresent(boolean cardPresent) {
        mCardPresent = cardPresent;
    }

    /**
     * Stores a new version for one component and rebuilds the details. FIRMWARE and SOFTWARE each
     * have their own field, and any other component, CONFIGURATION included, lands in the
     * configuration version. Example: installed(SOFTWARE, "1.1") makes softwareUpdateRequired
     * false for a whitelist naming 1.1.
     */
    void installed(AccessoryUpdateRequirementComponent component, String version) {
        switch (component) {
            case FIRMWARE:
                mFirmwareVersion = version;
                break;
            case SOFTWARE:
                mSoftwareVersion = version;
                break;
            default:
                mConfigurationVersion = version;
                break;
        }
        // Rebuilt so that getAccessoryDetails shows a new firmware or software version; a
        // configuration change rebuilds it with unchanged values.
        updateDetails();
    }

    String getConfigurationVersion() {
        return mConfigurationVersion;
    }

    private void updateDetails() {
        mAccessoryDetails = new DefaultAccessoryDetails(SERIAL_NUMBER, mFirmwareVersion, mSoftwareVersion, "Mock reader");
    }

    private static boolean differs(String requiredVersion, String currentVersion) {
        // Compares by string equality, not order: a null requirement gives false, "1.0" against
        // "1.0" gives false, and "0.9" against "1.0" gives true, so a lower whitelist version also
        // counts as required.
        return requiredVersion != null && !requiredVersion.equals(currentVersion);
    }
}
