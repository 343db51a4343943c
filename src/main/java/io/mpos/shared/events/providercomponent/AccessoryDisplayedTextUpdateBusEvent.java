/*
 * Bus event that hands display text, its update type and type-specific support data to a
 * ProviderComponentListener. For PIN updates created without text, the text is built lazily at
 * dispatch time from the PIN information inside the support object.
 */
package io.mpos.shared.events.providercomponent;

import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.accessories.displayupdate.PINDisplayUpdateSupport;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.shared.paymentdetails.DefaultPinInformation;
import io.mpos.shared.provider.AbstractProvider;

public final class AccessoryDisplayedTextUpdateBusEvent extends ProviderComponentEvent {
    String[] mDisplayedText;
    DisplayUpdateType mDisplayUpdateType;
    DisplayUpdateSupport mDisplayUpdateSupport;

    public AccessoryDisplayedTextUpdateBusEvent(String[] pDisplayedText, DisplayUpdateType pDisplayUpdateType, DisplayUpdateSupport pDisplayUpdateSupport) {
        mDisplayedText = pDisplayedText;
        mDisplayUpdateType = pDisplayUpdateType;
        mDisplayUpdateSupport = pDisplayUpdateSupport;
    }

    public String[] getDisplayedText() {
        return mDisplayedText;
    }

    public DisplayUpdateSupport getDisplayUpdateSupport() {
        return mDisplayUpdateSupport;
    }

    @Override
    public void dispatch(ProviderComponentListener listener) {
        if (listener != null) {
            // The text is built only for PIN updates that arrived without text; other types are
            // forwarded even when their text is null.
            if (mDisplayUpdateType == DisplayUpdateType.PIN && mDisplayedText == null) {
                // The cast assumes PIN updates always come with a PINDisplayUpdateSupport; any
                // other support type throws ClassCastException, and null support throws
                // NullPointerException on the next call.
                PINDisplayUpdateSupport displayUpdateSupport = (PINDisplayUpdateSupport)mDisplayUpdateSupport;
                // The built text is stored back into the field, so a second dispatch of the same
                // event reuses it instead of rebuilding it. The 40 and the provider's default
                // locale are passed as they stand.
                mDisplayedText = DefaultPinInformation.constructPINEntryText(displayUpdateSupport.getPinInformation(),
                                                                             40,
                                                                             AbstractProvider.DefaultLocale);
            }

            listener.onDisplayUpdate(mDisplayedText, mDisplayUpdateType, mDisplayUpdateSupport);
        }
    }
}
