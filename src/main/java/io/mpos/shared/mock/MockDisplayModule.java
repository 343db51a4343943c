/*
 * Simulates a reader display that writes each set of shown lines to the log at INFO level. PIN
 * updates are also posted on the event bus together with PIN display support. An idle screen can
 * be shown at once or after the configured delay. The mIdleScreenPending flag links the timer to
 * the other display calls, so newer text cancels a pending idle screen.
 */
package io.mpos.shared.mock;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.shared.accessories.displayupdate.DefaultPINDisplayUpdateSupport;
import io.mpos.shared.accessories.modules.AbstractDisplayModule;
import io.mpos.shared.accessories.modules.listener.DisplayIdleScreenListener;
import io.mpos.shared.accessories.modules.listener.DisplayPinUpdateListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.config.DelayConfig;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.events.providercomponent.AccessoryDisplayedTextUpdateBusEvent;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;

import java.util.Arrays;

/**
 * The mock reader's display: the lines it shows go to the log, and PIN entry is announced on the
 * bus.
 */
class MockDisplayModule extends AbstractDisplayModule {

    private static final String TAG = "MockDisplay";

    static final int LINE_WIDTH = 20;

    private final DelayConfig mDelayConfig;
    /**
     * True while a timed idle screen is waiting. displayText, displayIdleScreen and the cancel
     * call clear it, so the timer shows nothing when it fires.
     */
    private volatile boolean mIdleScreenPending;

    MockDisplayModule(MockPaymentAccessory accessory, DelayConfig delayConfig) {
        super(accessory);
        mDelayConfig = delayConfig;
        setLineWidth(LINE_WIDTH);
    }

    @Override
    public void displayText(String[] textLines, GenericOperationSuccessFailureListener<Accessory, String[]> listener) {
        mIdleScreenPending = false;
        show(textLines);
        listener.onOperationSuccess(mAccessory, textLines);
    }

    @Override
    public void displayIdleScreen(DisplayIdleScreenListener listener) {
        mIdleScreenPending = false;
        show(mAccessory.getIdleScreenText());
        listener.success(mAccessory);
    }

    @Override
    public void displayPinUpdate(PinInformation pinInformation, String[] textLines, DisplayPinUpdateListener listener) {
        show(textLines);
        // PIN text is both logged and posted on the bus, and the idle-screen flag is left
        // unchanged.
        BusProvider.getInstance().post(new AccessoryDisplayedTextUpdateBusEvent(textLines, DisplayUpdateType.PIN,
                new DefaultPINDisplayUpdateSupport(mAccessory, pinInformation)));
        listener.success(mAccessory, pinInformation, textLines);
    }

    @Override
    public void displayIdleScreenAfterTimeout() {
        mIdleScreenPending = true;
        // A second call does not restart the wait. The flag is shared, so whichever pending timer
        // fires first while the flag is set shows the idle screen and clears the flag.
        Helper.runDelayed(mDelayConfig.getIdleScreenDelay(), new Runnable() {
            @Override
            public void run() {
                if (mIdleScreenPending) {
                    mIdleScreenPending = false;
                    show(mAccessory.getIdleScreenText());
                }
            }
        });
    }

    @Override
    public void cancelDisplayIdleScreenAfterTimeout() {
        mIdleScreenPending = false;
    }

    private void show(String[] textLines) {
        Log.i(TAG, Arrays.toString(textLines));
    }
}
