package io.mpos.internal.localization;

import java.util.Locale;

/**
 * The localization entry points the provider, accessories and errors use.
 */
public final class b extends LocalizationManager {

    /**
     * The locale accessories start with.
     */
    public static Locale a = DEFAULT_LOCALE;

    private static final b INSTANCE = new b();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public Locale a(Locale locale) {
        return supportedLocale(locale);
    }

    public String[] a(Locale locale, int lineWidth, String key) {
        return getStrings(locale, lineWidth, key);
    }

    public String[] a(Locale locale, int lineWidth, a prompt) {
        return getStrings(locale, lineWidth, prompt.a());
    }
}
