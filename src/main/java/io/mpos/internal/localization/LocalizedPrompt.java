package io.mpos.internal.localization;

/**
 * A prompt shown to the merchant or on the accessory, identified by its key in the string table.
 */
public interface LocalizedPrompt {

    /**
     * The prompt's key in the string table.
     */
    String getKey();
}
