/*
 * Extends the general accessory contract for payment devices. It adds the feature set, activity
 * state and card presence, and hands out one module object for each area of device work, such as
 * system, security, display or card processing. Text and idle screen output are asynchronous, so
 * outcomes come back through listener callbacks, not return values. A workflow interaction can be
 * attached to the accessory and read back later.
 */
package io.mpos.accessories.payment;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.payment.listener.PaymentAccessoryDisplayActionListener;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.accessories.modules.AbstractDisplayModule;
import io.mpos.shared.accessories.modules.AbstractInteractionModule;
import io.mpos.shared.accessories.modules.AbstractLogModule;
import io.mpos.shared.accessories.modules.AbstractSecurityModule;
import io.mpos.shared.accessories.modules.AbstractStatusModule;
import io.mpos.shared.accessories.modules.AbstractSystemModule;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.workflows.WorkflowInteraction;

import java.util.EnumSet;

public interface PaymentAccessory extends Accessory {
    EnumSet<PaymentAccessoryFeatures> getPaymentAccessoryFeatures();
    AccessoryState getState();
    /**
     * Success or failure is reported through the listener, which is typed on the accessory and the
     * text lines that were requested.
     */
    void displayText(GenericOperationSuccessFailureListener<Accessory, String[]> listener, String[] text);
    /**
     * Completion comes back as success() or failure(MposError) on the given listener.
     */
    void displayIdleScreen(PaymentAccessoryDisplayActionListener listener);

    AbstractSystemModule getSystemModule();
    AbstractStatusModule getStatusModule();
    AbstractSecurityModule getSecurityModule();
    AbstractLogModule getLogModule();
    AbstractDisplayModule getDisplayModule();
    AbstractCardProcessingModule getCardProcessingModule();
    AbstractInteractionModule getInteractionModule();

    boolean isCardPresent();

    /**
     * The flag tells the accessory whether to start the idle screen timer after the card is taken
     * out.
     */
    void showIdleScreenTimerAfterCardRemoval(boolean showIdleScreenTimerAfterCardRemoval);
    void modulesShouldAbort();

    /**
     * Getter and setter pair for the workflow interaction attached to this accessory.
     */
    WorkflowInteraction getWorkflowInteraction();
    void setWorkflowInteraction(WorkflowInteraction workflowInteraction);

    boolean supportsNFC();
}
