/*
 * Display module for accessories that need no screen output: every display call does nothing
 * except displayIdleScreen, which can report success. A flag chosen at construction decides
 * whether that report happens.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.shared.accessories.modules.listener.DisplayIdleScreenListener;
import io.mpos.shared.accessories.modules.listener.DisplayPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;

public class GenericNotificationDisplayModule extends AbstractDisplayModule {

    /**
     * Stays false with the single-argument constructor, so listeners are not notified.
     */
    boolean mNotifyListener = false;

    public GenericNotificationDisplayModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    public GenericNotificationDisplayModule(PaymentAccessory pAccessory, boolean pNotifyListener) {
        this(pAccessory);
        this.mNotifyListener = pNotifyListener;
    }

    @Override
    public void displayText(String[] pTextLines, GenericOperationSuccessFailureListener<Accessory, String[]> pListener) {

    }

    @Override
    public void displayIdleScreen(DisplayIdleScreenListener pListener) {
        // Needs both the flag and a non-null listener; with the flag true but a null listener, for
        // example, nothing happens.
        if (mNotifyListener && pListener != null) {
            pListener.success(mAccessory);
        }
    }

    @Override
    public void displayPinUpdate(PinInformation pPinInformation, String[] pTextlines, DisplayPinUpdateListener pListener) {

    }

    @Override
    public void displayIdleScreenAfterTimeout() {

    }

    @Override
    public void cancelDisplayIdleScreenAfterTimeout() {

    }
}
