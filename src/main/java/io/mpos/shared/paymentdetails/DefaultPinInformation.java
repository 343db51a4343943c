/*
 * Carries a PIN entry status with a digit count, and turns such a status into localized display
 * lines. constructPINEntryText maps each status to a localization key. Where the message shows
 * progress, it also adds a mask built from the digit count.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.internal.localization.LocalizationKey;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.paymentdetails.PinInformationStatus;
import io.mpos.shared.helper.Helper;

import java.util.Locale;

public class DefaultPinInformation implements PinInformation {
    PinInformationStatus mPinInformationStatus;
    /**
     * Digit count that sets the mask length in constructPINEntryText; zero or less gives no mask.
     */
    int mDigits;

    public DefaultPinInformation(PinInformationStatus pinInformationStatus, int digits) {
        mPinInformationStatus = pinInformationStatus;
        mDigits = digits;
    }

    @Override
    public PinInformationStatus getStates() {
        return mPinInformationStatus;
    }

    @Override
    public int getDigits() {
        return mDigits;
    }

    @Override
    public String toString() {
        return "DefaultPinInformation{" +
                "mPinInformationStatus=" + mPinInformationStatus +
                ", mDigits=" + mDigits +
                '}';
    }

    public static String[] constructPINEntryText(PinInformation pinInformation, int lineWidth, Locale locale) {
        String[] pinEntryText = null;
        String digits = "";
        // With zero or negative digits the mask stays the empty string, so the messages that take
        // it still receive an argument.
        if (pinInformation.getDigits() > 0) {
            digits = Helper.fillStringWithCharacter(pinInformation.getDigits(), "*");
        }
        // A null status makes this switch throw NullPointerException. COMPLETED ignores the mask,
        // and STARTED and UPDATED share the PIN_STATUS key, so both render the same text for the
        // same digit count.
        switch (pinInformation.getStates()) {
            case COMPLETED:
                pinEntryText = LocalizationManager.getInstance().getStrings(
                        locale,
                        lineWidth,
                        LocalizationKey.PIN_OK);
                break;
            case INCORRECT:
                pinEntryText = LocalizationManager.getInstance().getStrings(
                        locale,
                        lineWidth,
                        LocalizationKey.PIN_INCORRECT,
                        digits);
                break;
            case UPDATED:
                pinEntryText = LocalizationManager.getInstance().getStrings(
                        locale,
                        lineWidth,
                        LocalizationKey.PIN_STATUS,
                        digits);
                break;
            case LAST_TRY:
                pinEntryText = LocalizationManager.getInstance().getStrings(
                        locale,
                        lineWidth,
                        LocalizationKey.PIN_LAST_TRY,
                        digits);
                break;
            case STARTED:
                pinEntryText = LocalizationManager.getInstance().getStrings(
                        locale,
                        lineWidth,
                        LocalizationKey.PIN_STATUS,
                        digits);
                break;
            // Any other status leaves the result null, so callers must handle a null array.
            default:
                break;
        }
        return pinEntryText;
    }
}
