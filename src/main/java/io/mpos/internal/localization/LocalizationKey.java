package io.mpos.internal.localization;

/**
 * Keys of the PIN entry texts; each text takes the masked digits as its argument.
 */
public enum LocalizationKey {
    PIN_OK("PinOk"),
    PIN_INCORRECT("PinIncorrect"),
    PIN_STATUS("PinStatus"),
    PIN_LAST_TRY("PinLastTry");

    private final String mKey;

    /**
     * Must match the name in the string table exactly, since Properties lookups are
     * case-sensitive.
     */
    LocalizationKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
