/*
 * Formats monetary amounts and maps Currency enum values to records read from a JSON asset, shared
 * by all instances through two static tables. The tables are filled lazily by init(), which the
 * Currency constructors and createCurrencyFromString call. A wrapper stores only the key for its
 * currency and reads exponent, ISO number, symbol and symbol placement from the shared data each
 * time. Amounts are rounded half-up to the currency's exponent and written either as plain
 * US-style numbers or with grouping, locale separators and the currency symbol.
 */
package io.mpos.shared.transactions;

import io.mpos.shared.helper.AssetsHandler;
import io.mpos.transactions.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CurrencyWrapper {
    static final String assetFile = "generic/currencies.json";

    /**
     * Currency records keyed by enum name, loaded once from the asset and then shared by every
     * wrapper.
     */
    static Map<String, CurrencyData> mData = null;
    static Map<Currency, String> mKeyLookupTable = null;

    String mKey;
    /**
     * Only formatAmountAndCurrency uses this locale; formatAmount always uses US separators.
     */
    Locale mLocale = Locale.US;

    /**
     * Runs no init() and leaves mKey null, so getters return null or 0 and formatAmount falls back
     * to two decimals.
     */
    public CurrencyWrapper() {

    }

    /**
     * Any non-null enum constant is in the table and gets its name as key; for a null currency
     * HashMap.containsKey is false, so mKey stays null.
     */
    public CurrencyWrapper(Currency currency) {
        init();
        if (mKeyLookupTable != null && mKeyLookupTable.containsKey(currency)) {
            mKey = mKeyLookupTable.get(currency);
        }
    }

    public CurrencyWrapper(Currency currency, Locale locale) {
        this(currency);
        mLocale = locale;
    }

    static void init() {
        if (mData == null) {
            mData = AssetsHandler.getInstance().mapJSONAsset(assetFile, CurrencyData.class);
        }
        if (mKeyLookupTable == null) {
            initKeyLookupTable();
        }
    }

    public String getIsoCode() {
        return mKey;
    }

    /**
     * Returns 0 when no currency is set, without touching the shared data.
     */
    public int getIsoNumber() {
        return mKey != null ? mData.get(mKey).isoNumber : 0;
    }

    public int getExponent() {
        return mKey != null ? mData.get(mKey).exponent : 0;
    }

    /**
     * Reverse lookup by linear scan of the table, comparing the string with each enum name; it is
     * case-sensitive and returns null when nothing matches.
     */
    public static Currency createCurrencyFromString(String currencyString) {
        init();
        for (Map.Entry<Currency, String> entry : mKeyLookupTable.entrySet()) {
            if (entry.getValue().equals(currencyString)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public String formatAmount(BigDecimal amount) {
        // Without a currency the exponent defaults to 2, so the output still has two decimals.
        int exponent = mKey != null ? mData.get(mKey).exponent : 2;

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMinimumFractionDigits(exponent);
        decimalFormat.setMaximumFractionDigits(exponent);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Grouping is off, so with exponent 2 the amount 1234.5 gives "1234.50", and 12.345 rounds
        // half-up to "12.35".
        decimalFormat.setGroupingUsed(false);
        return decimalFormat.format(amount);
    }

    /**
     * Returns an empty string without a currency, unlike formatAmount, which still formats the
     * number.
     */
    public String formatAmountWithSymbol(BigDecimal amount) {
        if (mKey == null) {
            return "";
        }

        String amountString = formatAmount(amount);
        boolean isPrefix = mData.get(mKey).isPrefix;
        String symbol = mData.get(mKey).symbol;
        // A missing delimiter is read as empty, so a currency whose data has prefix symbol "$" and
        // no delimiter turns 12.345 into "$12.35".
        String delimiter = mData.get(mKey).symbolDelimiter == null ? "" : mData.get(mKey).symbolDelimiter;

        if (isPrefix) {
            return symbol + delimiter + amountString;
        } else {
            return amountString + delimiter + symbol;
        }
    }

    /**
     * The amount with the locale's separators and the currency's symbol placed as its data says,
     * for example "1,234.50€" for EUR in Locale.US and "1.234,50€" in Locale.GERMANY. Empty
     * for a currency without data.
     */
    public String formatAmountAndCurrency(BigDecimal amount) {
        if (mKey == null) {
            return "";
        }
        CurrencyData data = mData.get(mKey);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(mLocale));
        decimalFormat.setMinimumFractionDigits(data.exponent);
        decimalFormat.setMaximumFractionDigits(data.exponent);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setGroupingUsed(true);
        String delimiter = data.symbolDelimiter == null ? "" : data.symbolDelimiter;
        return data.isPrefix ? data.symbol + delimiter + decimalFormat.format(amount) : decimalFormat.format(amount) + delimiter + data.symbol;
    }

    static void initKeyLookupTable() {
        Map<Currency, String> keyLookupTable = new HashMap<Currency, String>();
        // Maps each enum constant to its own name, so enum names must match the keys in the asset
        // file. The table is filled before it is published, so no caller sees it half filled.
        for (Currency currency : Currency.values()) {
            keyLookupTable.put(currency, currency.name());
        }
        mKeyLookupTable = keyLookupTable;
    }

    /**
     * Fields filled from the JSON asset; exponent is the number of decimal places shown.
     */
    public static class CurrencyData {
        public String name;
        public int exponent;
        public int isoNumber;
        public boolean isPrefix;
        public String symbol;
        public String symbolDelimiter;
    }
}
