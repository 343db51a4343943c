package io.mpos.internal.localization;

import java.util.Locale;

/**
 * The localization entry points the provider, accessories and errors use.
 */
public final class LocalizationManagerImpl extends LocalizationManager {

    /**
     * The locale accessories start with.
     */
    public static Locale DefaultAccessoryLocale = DEFAULT_LOCALE;

    private static final LocalizationManagerImpl INSTANCE = new LocalizationManagerImpl();

    private LocalizationManagerImpl() {
    }

    public static LocalizationManagerImpl getInstance() {
        return INSTANCE;
    }

    public Locale getSupportedLocale(Locale locale) {
        return supportedLocale(locale);
    }

    public String[] getLines(Locale locale, int lineWidth, String key) {
        return getStrings(locale, lineWidth, key);
    }

    public String[] getLines(Locale locale, int lineWidth, ProviderPrompt prompt) {
        return getStrings(locale, lineWidth, prompt.getKey());
    }
}
