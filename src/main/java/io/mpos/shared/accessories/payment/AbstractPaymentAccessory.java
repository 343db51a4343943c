/*
 * Base class for payment accessories. It holds the feature and requirement sets, the accessory
 * state, the encryption details, the card-presence flag, and the functional modules that
 * subclasses assign. The constructor fills in neutral defaults: {NONE} sets, UNKNOWN state, empty
 * encryption details and the PAYMENT category. The getters return these fields as they are.
 * Derived checks read them: amount confirmation from the requirement set, and online PIN from the
 * encryption PIN state. Subclasses supply idle-screen display and the three update checks against
 * a whitelist entry.
 */
package io.mpos.shared.accessories.payment;

import io.mpos.accessories.AccessoryCategory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.accessories.payment.PaymentAccessoryFeatures;
import io.mpos.accessories.payment.listener.PaymentAccessoryDisplayActionListener;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.internal.localization.ProviderPrompt;
import io.mpos.shared.accessories.AbstractAccessory;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.accessories.EncryptionDetails;
import io.mpos.shared.accessories.EncryptionDetailsState;
import io.mpos.shared.accessories.PaymentAccessoryRequirement;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.accessories.modules.AbstractDisplayModule;
import io.mpos.shared.accessories.modules.AbstractFileModule;
import io.mpos.shared.accessories.modules.AbstractInteractionModule;
import io.mpos.shared.accessories.modules.AbstractLogModule;
import io.mpos.shared.accessories.modules.AbstractSecurityModule;
import io.mpos.shared.accessories.modules.AbstractStatusModule;
import io.mpos.shared.accessories.modules.AbstractSystemModule;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.events.providercomponent.AccessoryStateChangedBusEvent;
import io.mpos.shared.provider.WhitelistAccessory;
import io.mpos.shared.workflows.WorkflowInteraction;
import io.mpos.shared.workflows.accessory.ConfigurationItem;

import java.util.EnumSet;
import java.util.Set;

public abstract class AbstractPaymentAccessory extends AbstractAccessory  implements PaymentAccessory {

    /**
     * Both sets start as {NONE}; amountConfirmationRequired only answers true once a subclass puts
     * AMOUNT_CONFIRMATION into the requirement set.
     */
    protected EnumSet<PaymentAccessoryFeatures> mPaymentAccessoryFeatures;
    protected EnumSet<PaymentAccessoryRequirement> mPaymentAccessoryRequirements;

    /**
     * Starts UNKNOWN. setAccessoryState changes it quietly, while propagateAccessoryState also
     * announces the change on the event bus.
     */
    protected AccessoryState mState;
    protected EncryptionDetails mEncryptionDetails;
    /**
     * Stays false until a subclass updates it; isCardPresent returns it unchanged.
     */
    protected boolean mCardPresent = false;
    /**
     * Written by showIdleScreenTimerAfterCardRemoval; nothing in this class reads it.
     */
    protected boolean mShowIdleScreenTimerAfterCardRemoval;


    /**
     * All module fields stay null until a subclass assigns them, so each getter may return null.
     * getIdleScreenText needs the display module whenever no override text is set.
     */
    protected AbstractSystemModule mSystemModule;
    protected AbstractStatusModule mStatusModule;
    protected AbstractSecurityModule mSecurityModule;
    protected AbstractLogModule mLogModule;
    protected AbstractDisplayModule mDisplayModule;
    protected AbstractCardProcessingModule mCardProcessingModule;
    protected AbstractInteractionModule mInteractionModule;
    protected AbstractFileModule mFileModule;

    /**
     * Null until setUpdateRequirement is called.
     */
    protected DefaultAccessoryUpdateRequirement mUpdateRequirement;

    protected Set<ConfigurationItem> mCurrentConfiguration;

    private WorkflowInteraction mWorkflowInteraction;
    /**
     * Override for the idle screen; null means the localized IDLE prompt is used instead.
     */
    private String[] mIdleScreenText;


    protected AbstractPaymentAccessory(CommunicationModule communicationModule) {
        super(communicationModule);
        mPaymentAccessoryFeatures = EnumSet.of(PaymentAccessoryFeatures.NONE);
        mPaymentAccessoryRequirements = EnumSet.of(PaymentAccessoryRequirement.NONE);
        mState = AccessoryState.UNKNOWN;
        mEncryptionDetails = new EncryptionDetails();
        mCategory = AccessoryCategory.PAYMENT;
    }


    @Override
    public EnumSet<PaymentAccessoryFeatures> getPaymentAccessoryFeatures() {
        return mPaymentAccessoryFeatures;
    }

    public EnumSet<PaymentAccessoryRequirement> getPaymentAccessoryRequirements() {
        return mPaymentAccessoryRequirements;
    }

    @Override
    public AccessoryState getState() {
        return mState;
    }

    @Override
    public abstract void displayIdleScreen(PaymentAccessoryDisplayActionListener paymentAccessoryDisplayActionListener);

    @Override
    public AbstractSystemModule getSystemModule() {
        return mSystemModule;
    }

    @Override
    public AbstractStatusModule getStatusModule() {
        return mStatusModule;
    }

    @Override
    public AbstractSecurityModule getSecurityModule() {
        return mSecurityModule;
    }

    @Override
    public AbstractLogModule getLogModule() {
        return mLogModule;
    }

    @Override
    public AbstractDisplayModule getDisplayModule() {
        return mDisplayModule;
    }

    @Override
    public AbstractCardProcessingModule getCardProcessingModule() {
        return mCardProcessingModule;
    }

    @Override
    public AbstractInteractionModule getInteractionModule() {
        return mInteractionModule;
    }

    @Override
    public boolean isCardPresent() {
        return mCardPresent;
    }

    @Override
    public void showIdleScreenTimerAfterCardRemoval(boolean showRemovingCard) {
        this.mShowIdleScreenTimerAfterCardRemoval = showRemovingCard;
    }

    /**
     * The state is stored before the event is posted, so a subscriber that calls getState() while
     * handling the event sees the new value rather than the old one.
     */
    public void propagateAccessoryState(AccessoryState state) {
        setAccessoryState(state);
        BusProvider.getInstance().post(new AccessoryStateChangedBusEvent(this, state));
    }

    /**
     * Updates the state without posting an event, so bus listeners are not told about this change.
     */
    public void setAccessoryState(AccessoryState state) {
        mState = state;
    }

    public EncryptionDetails getEncryptionDetails() {
        return mEncryptionDetails;
    }

    public abstract boolean configurationUpdateRequired(WhitelistAccessory mobileReaderVersion);

    public abstract boolean softwareUpdateRequired(WhitelistAccessory mobileReaderVersion);

    public abstract boolean firmwareUpdateRequired(WhitelistAccessory mobileReaderVersion);

    public DefaultAccessoryUpdateRequirement getUpdateRequirement() {
        return mUpdateRequirement;
    }

    /**
     * Every update component is reported here; a subclass that can only update some of them must
     * override this.
     */
    public EnumSet<AccessoryUpdateRequirementComponent> getComponentsToUpdate() {
        return EnumSet.of(
                AccessoryUpdateRequirementComponent.FIRMWARE,
                AccessoryUpdateRequirementComponent.SOFTWARE,
                AccessoryUpdateRequirementComponent.CONFIGURATION);
    }

    public void setUpdateRequirement(DefaultAccessoryUpdateRequirement updateRequirement) {
        mUpdateRequirement = updateRequirement;
    }

    @Override
    public WorkflowInteraction getWorkflowInteraction() {
        return mWorkflowInteraction;
    }

    @Override
    public void setWorkflowInteraction(WorkflowInteraction workflowInteraction) {
        mWorkflowInteraction = workflowInteraction;
    }


    public void setCurrentConfiguration(Set<ConfigurationItem> currentConfiguration) {
        this.mCurrentConfiguration = currentConfiguration;
    }


    /**
     * With the default requirement set {NONE} this is false.
     */
    public boolean amountConfirmationRequired() {
        return getPaymentAccessoryRequirements().contains(PaymentAccessoryRequirement.AMOUNT_CONFIRMATION);
    }

    /**
     * True only for the READY PIN state; every other EncryptionDetailsState, including the initial
     * one, gives false.
     */
    public boolean supportsOnlinePin() {
        return getEncryptionDetails().getPinState() == EncryptionDetailsState.READY;
    }

    /**
     * The default is no contactless support; a reader that has it must override this.
     */
    @Override
    public boolean supportsNFC() {
        return false;
    }

    /**
     * Replaces the localized idle screen text; null restores it. The mock and the readers here keep
     * no connection alive of their own, so keepAlive changes nothing.
     */
    public void setIdleScreenText(String[] idleScreenText, boolean keepAlive) {
        mIdleScreenText = idleScreenText;
    }

    @Override
    public String[] getIdleScreenText() {
        if (mIdleScreenText != null) {
            return mIdleScreenText;
        }
        // Looks up the IDLE prompt for the accessory's locale at the display module's line width,
        // so the display module must be set before this is called without an override.
        return LocalizationManager.getInstance().getStrings(getLocale(), getDisplayModule().getLineWidth(), ProviderPrompt.IDLE.getKey());
    }
}
