/*
 * Simulates the reader's keypad. Confirmations are always answered YES after a short mock delay.
 * An application selection goes to the workflow interaction as an APPLICATION_SELECTION action.
 * The offered list and the listener are kept until continueWithAction delivers the chosen
 * application to that listener.
 */
package io.mpos.shared.mock;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.shared.accessories.modules.AbstractInteractionModule;
import io.mpos.shared.accessories.modules.InteractionResult;
import io.mpos.shared.accessories.modules.listener.InteractionConfirmationListener;
import io.mpos.shared.accessories.modules.listener.InteractionSelectionListener;
import io.mpos.shared.transactions.actionresponse.TransactionActionApplicationSelectionResponse;
import io.mpos.shared.transactions.actionsupport.DefaultApplicationSelectionTransactionActionSupport;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionresponse.TransactionActionResponse;

import java.util.List;

/**
 * The mock reader's keypad: the shopper confirms, and an application choice is asked through the
 * running workflow and answered when its response comes back.
 */
class MockInteractionModule extends AbstractInteractionModule {

    private final MockPaymentAccessory mMockAccessory;
    /**
     * Set by requestApplicationSelection and read by continueWithAction; volatile so the response
     * call sees what the request stored.
     */
    private volatile List<ApplicationInformation> mSelectableItems;
    private volatile InteractionSelectionListener mSelectionListener;

    MockInteractionModule(MockPaymentAccessory accessory) {
        super(accessory);
        mMockAccessory = accessory;
    }

    @Override
    public void requestConfirmation(final InteractionConfirmationListener listener) {
        mMockAccessory.mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                listener.success(mAccessory, InteractionResult.YES);
            }
        });
    }

    @Override
    public void requestApplicationSelection(List<ApplicationInformation> applicationInformation, String[] textLines, InteractionSelectionListener listener) {
        mSelectableItems = applicationInformation;
        mSelectionListener = listener;
        mAccessory.getWorkflowInteraction().requestAction(TransactionAction.APPLICATION_SELECTION,
                new DefaultApplicationSelectionTransactionActionSupport(applicationInformation, textLines));
    }

    @Override
    public void continueWithAction(TransactionAction action, TransactionActionResponse response) {
        // The listener is read once and cleared before it is called, so a repeated response is
        // ignored. Other actions, and responses with no pending request, do nothing. The response
        // must be a TransactionActionApplicationSelectionResponse, or the cast fails.
        InteractionSelectionListener listener = mSelectionListener;
        if (action == TransactionAction.APPLICATION_SELECTION && listener != null) {
            mSelectionListener = null;
            listener.success(mAccessory, mSelectableItems, ((TransactionActionApplicationSelectionResponse) response).getApplicationInformation());
        }
    }
}
