/*
 * Lists the supported currencies, each with a format pattern, a long name, an ISO code, an ISO
 * number and a currency exponent. formatAmount renders a BigDecimal with exactly as many decimals
 * as the exponent, using US symbols, HALF_UP rounding and no grouping. formatAmountWithSymbol then
 * places that text into the currency's pattern at %s. UNKNOWN is a placeholder, and
 * isValidCurrency returns false for it alone.
 */
package io.mpos.transactions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Each constant's arguments are ordered pattern, long name, ISO code, ISO number, exponent; for
 * example AUD gives isoNumber 36 and currencyExponent 2.
 */
public enum Currency {
    /**
     * Its pattern still contains %s, so formatting an amount in UNKNOWN also produces output.
     */
    UNKNOWN(
            "?%s?", "UNKNOWN",
            "XXX", 999, 2
    ),
    AED(
            "AED %s", "United Arab Emirates Dirham",
            "AED", 784, 2
    ),
    AUD(
            "$%s", "Australian dollar",
            "AUD", 36, 2
    ),
    BGN(
            "%s lv", "Bulgarian Lev",
            "BGN", 975, 2
    ),
    BRL(
            "R$%s", "Brazilian Real ",
            "BRL", 986, 2
    ),
    CHF(
            "CHF %s", "Swiss Franc",
            "CHF", 756, 2
    ),
    CZK(
            "CZK %s", "Czech Koruna",
            "CZK", 203, 2
    ),
    DKK(
            "%s kr.", "Danish Krone",
            "DKK", 208, 2
    ),
    EUR(
            "%s\u20AC", "Euro",
            "EUR", 978, 2
    ),
    GBP(
            "\u00A3%s", "Pound sterling",
            "GBP", 826, 2
    ),
    HKD(
            "HK$%s", "Hong Kong Dollars",
            "HKD", 344, 2
    ),
    HRK(
            "%s kn", "Croatian Kuna",
            "HRK", 191, 2
    ),
    HUF(
            "%s Ft", "Hungarian Forint",
            "HUF", 348, 2
    ),
    INR(
            "Rs. %s", "Indian Rupee",
            "INR", 356, 2
    ),
    LTL(
            "%s Lt", "Lithuanian Litas",
            "LTL", 440, 2
    ),
    LVL(
            "%s Ls", "Latvian Lats",
            "LVL", 428, 2
    ),
    NOK(
            "kr %s", "Norwegian Krone",
            "NOK", 578, 2
    ),
    PLN(
            "PLN %s", "Polish Zloty",
            "PLN", 985, 2
    ),
    RON(
            "%s lei", "Romanian Leu",
            "RON", 946, 2
    ),
    SEK(
            "%s kr", "Swedish Krona",
            "SEK", 752, 2
    ),
    SGD(
            "S$%s", "Singapore Dollar",
            "SGD", 702, 2
    ),
    USD(
            "$%s", "United States dollar",
            "USD", 840, 2
    ),
    ZAR(
            "R %s", "South African Rand",
            "ZAR", 710, 2
    );

    private final String formatString;
    private final String longDescription;
    private final String isoCode;
    private final int currencyExponent;
    private final int isoNumber;

    /**
     * The parameter order differs from the field order: isoNumber comes before currencyExponent,
     * and swapping them would silently mix the two values.
     */
    Currency(final String formatString, final String longDescription, final String isoCode, final int isoNumber, final int currencyExponent) {
        this.formatString = formatString;
        this.longDescription = longDescription;
        this.isoCode = isoCode;
        this.isoNumber = isoNumber;
        this.currencyExponent = currencyExponent;
    }

    /**
     * Setting the minimum and maximum fraction digits to the exponent fixes the number of
     * decimals: with exponent 2, 1234.5 gives "1234.50" and 1234.565 gives "1234.57".
     */
    public String formatAmount(BigDecimal amount) {
        DecimalFormat format = new DecimalFormat();
        // US symbols keep the decimal separator as '.' whatever the device locale is.
        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(getCurrencyExponent());
        format.setMaximumFractionDigits(getCurrencyExponent());
        // HALF_UP rounds ties away from zero: 0.125 becomes "0.13", not the "0.12" that the
        // default HALF_EVEN would give.
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Without grouping, 1234567 is printed as "1234567.00" rather than "1,234,567.00".
        format.setGroupingUsed(false);
        return format.format(amount);
    }

    /**
     * The amount is formatted first and then placed into the pattern at %s; for example CHF with
     * 12.3 gives "CHF 12.30".
     */
    public String formatAmountWithSymbol(BigDecimal amount) {
        String formattedAmount = formatAmount(amount);
        return String.format(getFormatString(), formattedAmount);
    }

    public String getFormatString() {
        return formatString;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public int getIsoNumber() {
        return isoNumber;
    }

    public int getCurrencyExponent() {
        return currencyExponent;
    }

    /**
     * Returns false only for UNKNOWN; every other constant counts as valid.
     */
    public boolean isValidCurrency() {
        return this != UNKNOWN;
    }
}
