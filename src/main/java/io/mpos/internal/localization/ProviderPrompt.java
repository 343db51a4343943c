/*
 * Pairs each prompt with the key its text has in the string tables. getKey returns the stored key
 * unchanged, so each key given here must match a table entry exactly; otherwise
 * LocalizationManager.getStrings shows the key itself.
 */
package io.mpos.internal.localization;

/**
 * The prompts of the payment process and the accessory idle screen.
 */
public enum ProviderPrompt implements LocalizedPrompt {
    IDLE("Idle"),
    PROVIDER_ACCESSORY_CONNECTING("ProviderAccessoryConnecting"),
    PROVIDER_ACCESSORY_CONFIGURING_CONNECTION_LINK("ProviderAccessoryConfiguringConnectionLink"),
    PROVIDER_ACCESSORY_CHECKING_FOR_UPDATE("ProviderAccessoryCheckingForUpdate"),
    PROVIDER_ACCESSORY_UPDATING("ProviderAccessoryUpdating"),
    PROVIDER_TRANSACTION_REGISTERING("ProviderTransactionRegistering"),
    PROVIDER_TRANSACTION_QUERYING("ProviderTransactionQuerying");

    private final String mKey;

    ProviderPrompt(String key) {
        mKey = key;
    }

    @Override
    public String getKey() {
        return mKey;
    }
}
