package io.mpos.internal.localization;

import io.mpos.shared.helper.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Looks up texts in the string table of a language (localization/strings_LANGUAGE.properties among
 * the assets) and lays them out in lines of a given width. Languages without a table fall back to
 * English.
 */
public class LocalizationManager {

    private static final String TAG = "LocalizationManager";
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    private static final String TABLE_PATH = "/localization/strings_%s.properties";

    /**
     * Tables load on first use and stay cached for the life of the process.
     */
    private static final LocalizationManager INSTANCE = new LocalizationManager();

    /**
     * Keyed by language code only, so en_US and en_GB share one table. Only touched inside the
     * synchronized table().
     */
    private final Map<String, Properties> mTables = new HashMap<String, Properties>();

    private LocalizationManager() {
    }

    public static LocalizationManager getInstance() {
        return INSTANCE;
    }

    public String[] getStrings(Locale locale, int lineWidth, LocalizationKey key, String... args) {
        return getStrings(locale, lineWidth, key.getKey(), args);
    }

    /**
     * The text for the key, with %s placeholders filled from args, split into lines of at most
     * lineWidth characters (no split for a width of 0 or less). An unknown key gives the key
     * itself.
     */
    public String[] getStrings(Locale locale, int lineWidth, String key, String... args) {
        String text = getString(locale, key);
        if (text == null) {
            Log.w(TAG, "No text for key " + key);
            // The key is shown instead of failing; it is not formatted, so args are dropped.
            text = key;
        } else if (args.length > 0) {
            // Formatted only when args are given, so a literal % in a text without args stays as
            // it is. A text with more placeholders than args throws
            // MissingFormatArgumentException.
            text = String.format(supportedLocale(locale), text, (Object[]) args);
        }
        return wrap(text, lineWidth);
    }

    /**
     * The text for the key in the locale's language or in English, or null when neither has it.
     */
    public String getString(Locale locale, String key) {
        String text = table(supportedLocale(locale)).getProperty(key);
        if (text == null) {
            text = table(DEFAULT_LOCALE).getProperty(key);
        }
        return text;
    }

    /**
     * The locale's language when a string table exists for it, else English.
     */
    public Locale supportedLocale(Locale locale) {
        if (locale == null) {
            return DEFAULT_LOCALE;
        }
        // Country and variant are dropped: de_AT uses the de table.
        Locale language = new Locale(locale.getLanguage());
        // A missing or unreadable table loads as empty, and an empty table counts as unsupported.
        return table(language).isEmpty() ? DEFAULT_LOCALE : language;
    }

    private synchronized Properties table(Locale language) {
        Properties table = mTables.get(language.getLanguage());
        if (table == null) {
            table = new Properties();
            InputStream stream = LocalizationManager.class.getResourceAsStream(String.format(TABLE_PATH, language.getLanguage()));
            if (stream != null) {
                try {
                    table.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not read the string table for " + language, e);
                }
            }
            // Cached even when empty, so a language without a table is searched for only once, and
            // a table that failed to load is not read again.
            mTables.put(language.getLanguage(), table);
        }
        return table;
    }

    /**
     * Splits at newlines first, keeping empty lines (limit -1), then fills each paragraph greedily
     * at spaces and cuts words longer than the width. Width 5: "ab cdefghij" gives "ab", "cdefg",
     * "hij".
     */
    static String[] wrap(String text, int lineWidth) {
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\n", -1)) {
            if (lineWidth <= 0 || paragraph.length() <= lineWidth) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            // Runs of spaces count as one; a leading space gives an empty first word, which adds
            // nothing.
            for (String word : paragraph.split(" +")) {
                while (word.length() > lineWidth) {
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    lines.add(word.substring(0, lineWidth));
                    word = word.substring(lineWidth);
                }
                // The 1 counts the space that would join the word to the line.
                if (line.length() > 0 && line.length() + 1 + word.length() > lineWidth) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }
}
