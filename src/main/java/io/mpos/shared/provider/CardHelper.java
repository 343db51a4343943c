package io.mpos.shared.provider;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.paymentdetails.MagstripeServiceCode;
import io.mpos.shared.paymentdetails.PaymentDetailsSchemesContainer;
import io.mpos.specs.helper.ByteHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides some static methods that are useful when handling card details or card specific values.
 */
public class CardHelper {

    private static final String TAG = "CardHelper";

    // Application Identifiers
    private static final String AID_EMV_GIROCARD_LASTSCHRIFT = "a0000003591010028001";
    private static final String AID_EMV_MASTERCARD = "a0000000041010";
    private static final String AID_EMV_VISA_ELECTRON = "a0000000032010";

    private static final String AID_EMV_MAESTRO = "a0000000043060";

    // Helper values - magstripe number recognition

    private static final int MAGSTRIPE_VISA_PREFIXES_COUNT = 1;
    /**
     * All range tables in this class are rows of {lower, upper}, with both bounds inclusive and
     * compared against the first six digits of the account number.
     */
    private static final int[][] MAGSTRIPE_VISA_PREFIXES_RANGE = new int[][]{
            {400000, 499999},
    };

    private static final int MAGSTRIPE_MASTERCARD_PREFIXES_COUNT = 1;
    private static final int[][] MAGSTRIPE_MASTERCARD_PREFIXES_RANGE = new int[][]{
            {510000, 559999},
    };

    private static final int MAGSTRIPE_MAESTRO_PREFIXES_COUNT = 2;
    private static final int[][] MAGSTRIPE_MAESTRO_PREFIXES = new int[][]{
            {500000, 509999},
            {560000, 699999},
    };

    private static final int MAGSTRIPE_MAESTRO_PREFIX_RANGE_EXCLUSION_COUNT = 7;
    /**
     * A row with equal bounds, such as {601174, 601174}, excludes that single prefix.
     */
    private static final int[][] MAGSTRIPE_MAESTRO_PREFIX_RANGE_EXCLUSION = new int[][]{
            {601100, 601109},
            {601120, 601149},
            {601174, 601174},
            {601177, 601179},
            {601186, 601199},
            {644000, 649999},
            {650000, 659999},
    };

    private static final int MAGSTRIPE_GIROCARD_MAESTRO_PREFIXES_COUNT = 2;
    private static final int[][] MAGSTRIPE_GIROCARD_MAESTRO_PREFIXES = new int[][]{
            {672000, 672999},
            {680000, 680999},
    };

    private static final int MAGSTRIPE_GIROCARD_VPAY_PREFIXES_COUNT = 7;
    private static final int[][] MAGSTRIPE_GIROCARD_VPAY_PREFIXES = new int[][]{
            {466600, 466699},
            {466900, 466999},
            {458900, 458999},
            {458600, 458699},
            {482200, 482299},
            {471100, 471199},
            {482500, 482599},
    };

    // Regex for parsing card account data

    private static final Pattern TRACK2_REGEX = Pattern.compile("[^0-9]*([0-9]{6}.*?)[=D]([0-9]{4}|=)([0-9]{3}|=).*");
    /**
     * Matches only strings that start with 6 digits and end with 4 digits, so at least 10
     * characters. The middle group may hold anything, including non-digits. For example,
     * "1234567890123456" splits into "123456", "789012" and "3456".
     */
    private static final Pattern ACCOUNT_NUMBER_REGEX = Pattern.compile("^([0-9]{6})(.*)([0-9]{4})$");
    private static final String ACCOUNT_NUMBER_MASKED_CHAR = "X";

    // Number range helpers

    private static boolean isNumberInRange(int[][] numberRange, int number) {

        // Checks every row in turn and returns true on the first containing row. An empty table
        // always gives false.
        for (int numberRangeLine = 0; numberRangeLine < numberRange.length; numberRangeLine++) {

            int lowerBoundary = numberRange[numberRangeLine][0];
            int upperBoundary = numberRange[numberRangeLine][1];

            if (lowerBoundary <= number && number <= upperBoundary) {
                return true;
            }
        }

        return false;
    }

    // Global values

    /**
     * Checks if the card number lies in the girocard Maestro or V-Pay ranges.
     */
    public static boolean isInELVRange(int firstSixDigitsCardNumber) {

        // True for a prefix inside either the girocard Maestro table or the V-Pay table. For
        // example, 672500 and 466650 both pass.
        if (isNumberInRange(MAGSTRIPE_GIROCARD_MAESTRO_PREFIXES, firstSixDigitsCardNumber)) {
            return true;
        } else if (isNumberInRange(MAGSTRIPE_GIROCARD_VPAY_PREFIXES, firstSixDigitsCardNumber)) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the card number is 'mostly' compatible with a given payment type. For VISA, this means that it is between 400000 and 499999
     */
    public static boolean isInVISARange(int firstSixDigitsCardNumber) {
        return isNumberInRange(MAGSTRIPE_VISA_PREFIXES_RANGE, firstSixDigitsCardNumber);
    }

    /**
     * Checks if the card number is 'mostly' compatible with a given payment type. For MasterCard, this means that it is between 510000 and 559999
     */
    public static boolean isInMasterCardRange(int firstSixDigitsCardNumber) {
        return isNumberInRange(MAGSTRIPE_MASTERCARD_PREFIXES_RANGE, firstSixDigitsCardNumber);
    }

    /**
     * Checks if the card number is 'mostly' compatible with a given payment type. For Maestro, this means that it is between 500000 and 509999 or
     * between 560000 and 699999, excluding some sub ranges
     */
    public static boolean isInMaestroRange(int firstSixDigitsCardNumber) {
        // Both conditions must hold. For example, 601105 lies in 560000–699999 but also in the
        // excluded 601100–601109, so it is not Maestro. 570000 is Maestro.
        return isNumberInRange(MAGSTRIPE_MAESTRO_PREFIXES, firstSixDigitsCardNumber) && !isNumberInRange(MAGSTRIPE_MAESTRO_PREFIX_RANGE_EXCLUSION, firstSixDigitsCardNumber);
    }

    // Card Type/Network checker

    /**
     * Checks whether the scheme matches to a given track2 data.
     *
     * @param paymentDetailsScheme {@link PaymentDetailsScheme}
     * @param track2Data           the track2 string
     */
    public static boolean isSchemeCompatibleWithTrack2(PaymentDetailsScheme paymentDetailsScheme, String track2Data) {

        Log.doLogSensitive(TAG, "checking if scheme=" + paymentDetailsScheme + " is compatible with track2=" + track2Data, Log.TRACE);

        // A track2 that does not parse yields "", which then becomes the prefix 0.
        String cardNumberString = parseAccountNumberFromTrack2(track2Data);
        return isSchemeCompatibleWithAccountNumber(paymentDetailsScheme, cardNumberString);
    }

    /**
     * Checks whether the scheme matches to a given account number.
     *
     * @param paymentDetailsScheme {@link PaymentDetailsScheme}
     * @param accountNumber        the PAN
     */
    public static boolean isSchemeCompatibleWithAccountNumber(PaymentDetailsScheme paymentDetailsScheme, String accountNumber) {

        Log.doLogSensitive(TAG, "checking if number=" + accountNumber + " matches scheme=" + paymentDetailsScheme, Log.TRACE);

        // Null, too short or non-matching numbers become 0.
        int firstSixCardNumberDigits = firstSixDigitsFromAccountNumber(accountNumber);

        PaymentDetailsScheme compatibleScheme = null;
        PaymentDetailsSchemesContainer container = new PaymentDetailsSchemesContainer(paymentDetailsScheme);

        int[][] binNumbersRanges = container.getBINNumberRanges();
        int[][] binNumbersExludes = container.getBINNumberExcludes();

        boolean isNumberRangesMatch = false;
        boolean isNumberExcludesMatch = false;

        // A scheme with no range table is never compatible.
        if (binNumbersRanges != null) {
            isNumberRangesMatch = isNumberInRange(binNumbersRanges, firstSixCardNumberDigits);
        }

        // A missing exclusion table means nothing is excluded.
        if (binNumbersExludes != null) {
            isNumberExcludesMatch = isNumberInRange(binNumbersExludes, firstSixCardNumberDigits);
        }

        if (isNumberRangesMatch && !isNumberExcludesMatch) {
            compatibleScheme = paymentDetailsScheme;
        }

        Log.t(TAG, "compatible scheme=" + compatibleScheme);

        return compatibleScheme != null;
    }

    /**
     * Checks whether the scheme matches to a given AID.
     *
     * @param paymentDetailsScheme {@link PaymentDetailsScheme}
     * @param aid                  the EMV application identifier (raw data, non-hex)
     */
    public static boolean isSchemeCompatibleWithAid(PaymentDetailsScheme paymentDetailsScheme, byte[] aid) {

        // The hex string is upper-cased before the prefix test, so a match needs the container's
        // prefix in upper case.
        String aidString = ByteHelper.toHexShortString(aid).toUpperCase();

        Log.t(TAG, "aidString=" + aidString);

        PaymentDetailsSchemesContainer container = new PaymentDetailsSchemesContainer(paymentDetailsScheme);
        String aidPrefix = container.getApplicationIdentifier();

        // A scheme with no known AID prefix matches no AID.
        if (aidPrefix == null) {
            return false;
        }

        return aidString.startsWith(aidPrefix);
    }

    /**
     * This method determines the scheme by a given AID
     *
     * @param aid the EMV application identifier (raw data, non-hex)
     * @return a {@link PaymentDetailsScheme}
     */
    public static PaymentDetailsScheme schemeForAid(byte[] aid) {
        // Unlike the other AID methods, the hex string is passed on without any case change.
        return PaymentDetailsSchemesContainer.schemeForApplicationIdentifier(ByteHelper.toHexShortString(aid));
    }

    /**
     * This method determines the scheme for an account number, checking the schemes in order of priority.
     *
     * @param accountNumber the PAN
     * @return a {@link PaymentDetailsScheme}
     */
    public static PaymentDetailsScheme schemeForAccountNumber(String accountNumber) {

        // The first compatible scheme in priority order wins. Overlapping ranges are therefore
        // resolved by that order. UNKNOWN is returned when none match.
        for (PaymentDetailsScheme nextScheme : PaymentDetailsSchemesContainer.getPrioritizedSchemes()) {
            if (isSchemeCompatibleWithAccountNumber(nextScheme, accountNumber)) {
                return nextScheme;
            }
        }

        return PaymentDetailsScheme.UNKNOWN;
    }

    /**
     * This method determines the scheme name for an AID. In case the name cannot be obtained, the AID itself is returned.
     *
     * @param aid the EMV application identifier (raw data, non-hex)
     * @return a String representing the scheme
     */
    public static String nameForAID(byte[] aid) {

        // Lower-cased before lookup, and the same lower-case form is returned when no name is
        // known.
        String aidString = ByteHelper.toHexShortString(aid).toLowerCase();

        String schemeName = PaymentDetailsSchemesContainer.schemeNameForApplicationIdentifier(aidString);
        if (schemeName == null) {
            return aidString;
        }

        return schemeName;
    }

    /**
     * Small method that converts a String to an int and only returns the first 6 digits of the number (e.g. 1234567890 becomes 123456)
     */
    private static int firstSixDigitsFromAccountNumber(String accountNumber) {

        int firstSixCardNumberDigits = 0;

        if (accountNumber == null) {
            return firstSixCardNumberDigits;
        }

        // Null and short inputs, and strings that ACCOUNT_NUMBER_REGEX rejects, all return 0. For
        // example, "12345" gives 0 and "1234567890123" gives 123456.
        if (accountNumber.length() < 6) {
            return firstSixCardNumberDigits;
        }

        Matcher accountNumberMatcher = ACCOUNT_NUMBER_REGEX.matcher(accountNumber);

        if (!accountNumberMatcher.matches()) {
            return firstSixCardNumberDigits;
        }

        String accountNumberFirstSixDigits = accountNumberMatcher.group(1);

        if (accountNumberFirstSixDigits.length() != 6) {
            return firstSixCardNumberDigits;
        }

        // Safe to parse, because group 1 holds exactly six digits.
        firstSixCardNumberDigits = Integer.parseInt(accountNumberFirstSixDigits);
        return firstSixCardNumberDigits;
    }

    /**
     * Small method that converts a String to an int and only returns the first 2 digits of the number (e.g. 1234567890 becomes 12)
     */
    public static int firstTwoDigitsFromAccountNumber(String accountNumber) {

        int firstTwoCardNumberDigits = 0;

        if (accountNumber == null) {
            return firstTwoCardNumberDigits;
        }

        // Null or one-character input gives 0. Non-digit leading characters make Integer.parseInt
        // throw NumberFormatException. A leading "+" or "-" is parsed as a sign, so "-5" gives -5.
        if (accountNumber.length() < 2) {
            return firstTwoCardNumberDigits;
        }

        String accountNumberFirstTwoDigits = accountNumber.substring(0, 2);
        firstTwoCardNumberDigits = Integer.parseInt(accountNumberFirstTwoDigits);

        return firstTwoCardNumberDigits;
    }


    /**
     * Small method that converts a String to an int and only returns the first 3 digits of the number (e.g. 1234567890 becomes 123)
     */
    public static int firstThreeDigitsFromAccountNumber(String accountNumber) {

        int firstThreeCardNumberDigits = 0;

        if (accountNumber == null) {
            return firstThreeCardNumberDigits;
        }

        // Same rules as the two-digit version. For example, "4711..." gives 471, and shorter input
        // gives 0.
        if (accountNumber.length() < 3) {
            return firstThreeCardNumberDigits;
        }

        String accountNumberFirstThreeDigits = accountNumber.substring(0, 3);
        firstThreeCardNumberDigits = Integer.parseInt(accountNumberFirstThreeDigits);

        return firstThreeCardNumberDigits;
    }


    // Regex parsing helpers

    /**
     * Parses the account number from track2.
     *
     * @param track2 the track2
     * @return the account number
     */
    public static String parseAccountNumberFromTrack2(String track2) {

        String accountNumber = "";

        if (track2 == null) {
            return accountNumber;
        }

        // The regex skips leading non-digits and then takes at least 6 characters lazily up to the
        // first '=' or 'D'. After that it expects 4 digits or '=', then 3 digits or '='. For
        // example, ";123456789012=2512101?" gives the account number "123456789012".
        Matcher track2Matcher = TRACK2_REGEX.matcher(track2);

        if (!track2Matcher.matches()) {
            return accountNumber;
        }

        // Group 1 may contain non-digit characters after its first six digits.
        accountNumber = track2Matcher.group(1);

        Log.doLogSensitive(TAG, "foundNumberFromTrack2=" + track2 + " number=" + accountNumber, Log.TRACE);

        return accountNumber;
    }

    /**
     * Parses the service code from track2.
     *
     * @param track2 the track2
     * @return a {@link MagstripeServiceCode}
     */
    public static MagstripeServiceCode parseServiceCodeFromTrack2(String track2) {

        if (track2 == null) {
            return null;
        }

        Matcher track2Matcher = TRACK2_REGEX.matcher(track2);

        if (!track2Matcher.matches()) {
            return null;
        }

        // Group 3 is the three digits after expiry, or "=" when that field is empty. For example,
        // "123456789012=2512101" gives "101".
        String serviceCode = track2Matcher.group(3);

        Log.t(TAG, "found service code=" + serviceCode);

        return new MagstripeServiceCode(serviceCode);
    }

    // Card number masking

    /**
     * Masks account numbers. The first six and last four digits are retained in clear text, all other are replaced by 'X'.
     *
     * @param accountNumber the account number to be masked
     * @return the masked number
     */
    public static String maskAccountNumber(String accountNumber) {

        Log.doLogSensitive(TAG, "generating masked number, basis is " + accountNumber, Log.TRACE);

        if (accountNumber == null) {
            return null;
        }

        Matcher accountNumberMatcher = ACCOUNT_NUMBER_REGEX.matcher(accountNumber);

        // Input not matching the 6+middle+4 layout is returned unchanged, unmasked.
        if (!accountNumberMatcher.matches()) {
            return accountNumber;
        }

        String accountNumberFirstSixDigits = accountNumberMatcher.group(1);
        // One 'X' per middle character. For example, "1234567890123456" becomes
        // "123456XXXXXX3456".
        String accountNumberMaskedMiddleDigits = Helper.fillStringWithCharacter(accountNumberMatcher.group(2).length(), ACCOUNT_NUMBER_MASKED_CHAR);
        String accountNumberLastFourDigits = accountNumberMatcher.group(3);

        String maskedAccountNumber = accountNumberFirstSixDigits + accountNumberMaskedMiddleDigits + accountNumberLastFourDigits;

        Log.doLogSensitive(TAG, "got converted to: " + maskedAccountNumber, Log.TRACE);

        return maskedAccountNumber;
    }

    /**
     * Masks account numbers for receipts. In contrast to {@link #maskAccountNumber(String)}, only the last four digits are retained in clear
     * text, all other are replaced by 'X'.
     *
     * @param accountNumber the account number to be masked
     * @return the masked number
     */
    public static String maskedAccountNumberForReceiptFromAccountNumber(String accountNumber) {

        Log.doLogSensitive(TAG, "generating masked number for receipt, basis is " + accountNumber, Log.TRACE);

        if (accountNumber == null) {
            return null;
        }

        Matcher accountNumberMatcher = ACCOUNT_NUMBER_REGEX.matcher(accountNumber);

        // Non-matching input is returned unchanged, as in maskAccountNumber.
        if (!accountNumberMatcher.matches()) {
            return accountNumber;
        }

        // The first six digits are masked as well. For example, "1234567890123456" becomes
        // "XXXXXXXXXXXX3456".
        String accountNumberMaskedFirstSixDigits = Helper.fillStringWithCharacter(accountNumberMatcher.group(1).length(), ACCOUNT_NUMBER_MASKED_CHAR);
        String accountNumberMaskedMiddleDigits = Helper.fillStringWithCharacter(accountNumberMatcher.group(2).length(), ACCOUNT_NUMBER_MASKED_CHAR);
        String accountNumberLastFourDigits = accountNumberMatcher.group(3);

        String maskedAccountNumber = accountNumberMaskedFirstSixDigits + accountNumberMaskedMiddleDigits + accountNumberLastFourDigits;

        Log.doLogSensitive(TAG, "got converted to: " + maskedAccountNumber, Log.TRACE);

        return maskedAccountNumber;
    }

}
