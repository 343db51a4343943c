/*
 * Base contract for asking the cardholder to confirm, or to pick an application, on the accessory,
 * with answers delivered to listeners. continueWithAction has an empty default body, so a subclass
 * that handles no transaction actions can leave it alone.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.shared.accessories.modules.listener.InteractionConfirmationListener;
import io.mpos.shared.accessories.modules.listener.InteractionSelectionListener;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionresponse.TransactionActionResponse;

import java.util.List;

public abstract class AbstractInteractionModule extends AbstractModule {

    public AbstractInteractionModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void requestConfirmation(InteractionConfirmationListener pListener);

    abstract public void requestApplicationSelection(List<ApplicationInformation> pApplicationInformation, String[] pTextLines, InteractionSelectionListener pListener);

    public void continueWithAction(TransactionAction pAction, TransactionActionResponse pResponse) {

    }

}
