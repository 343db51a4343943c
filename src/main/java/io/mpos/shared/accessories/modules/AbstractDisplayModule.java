/*
 * Base contract for driving an accessory's screen: showing text lines, the idle screen and
 * PIN-entry progress, each reporting through a listener, plus scheduling and cancelling a delayed
 * return to the idle screen. It also keeps the display's line width, which only subclasses can set
 * and anyone can read.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.shared.accessories.modules.listener.DisplayIdleScreenListener;
import io.mpos.shared.accessories.modules.listener.DisplayPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionresponse.TransactionActionResponse;

public abstract class AbstractDisplayModule extends AbstractModule {

    /**
     * Stays 0 until a subclass calls setLineWidth.
     */
    int mLineWidth;

    public AbstractDisplayModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void displayText(String[] pTextLines, GenericOperationSuccessFailureListener<Accessory, String[]> pListener);

    abstract public void displayIdleScreen(DisplayIdleScreenListener pListener);

    abstract public void displayPinUpdate(PinInformation pPinInformation, String[] pTextlines, DisplayPinUpdateListener pListener);

    public int getLineWidth() {
        return mLineWidth;
    }

    protected void setLineWidth(int pLineWidth) {
        this.mLineWidth = pLineWidth;
    }

    abstract public void displayIdleScreenAfterTimeout();

    abstract public void cancelDisplayIdleScreenAfterTimeout();

    /**
     * The body is empty, so subclasses without follow-up actions need not override it.
     */
    public void continueWithAction(TransactionAction pAction, TransactionActionResponse pResponse) {

    }
}
