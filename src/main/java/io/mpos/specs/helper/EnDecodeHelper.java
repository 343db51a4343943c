package io.mpos.specs.helper;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * A helper class to encode or decode strings and bytes.
 */
public class EnDecodeHelper {

    private static final Pattern REGEX_NOT_ALPHABETIC = Pattern.compile("[^a-zA-Z]");
    private static final Pattern REGEX_NOT_ALPHANUMERIC = Pattern.compile("[^a-zA-Z0-9]");
    private static final Pattern REGEX_NOT_NUMERIC = Pattern.compile("[^0-9]");
    /**
     * Matches every trailing F in either case, so "1234FFF" becomes "1234"; a string of only Fs
     * becomes empty.
     */
    private static final Pattern REGEX_TRAILING_FS = Pattern.compile("[fF]*$");
    /**
     * Matches zero or more leading zeros, so replaceAll also succeeds on strings that have none.
     */
    private static final Pattern REGEX_LEADING_ZEROS = Pattern.compile("^0*");

    /**
     * Decodes the given byte array to a string as if the array contained ASCII characters.
     *
     * @param array the byte array
     * @return the decoded string
     */
    public static String fromAscii(byte[] array) {
        try {
            // The exception path is only reached if the runtime lacks US-ASCII. The JVM always
            // supports that charset, so the rethrow is in practice unreachable.
            return new String(array, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't decode array as 'US-ASCII'.", e);
        }
    }

    /**
     * Encodes the given string into a byte array, by putting the ASCII codes of the
     * characters in a byte[].
     * Attention: If you use characters that are not recognized in the US-ASCII charset, you will get a
     * byte[] that contains "?" bytes instead.
     *
     * @param string The string
     * @return the byte array (should exclusivley contain valid ASCII)
     */
    public static byte[] toAscii(String string) {
        try {
            // Characters outside ASCII are replaced by the charset's replacement byte rather than
            // raising an error.
            return string.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't encode string as 'US-ASCII'.", e);
        }
    }

    /**
     * Decodes the given byte array to a string as if the array contained ISO Latin characters.
     *
     * @param array the byte array
     * @return the decoded string
     */
    public static String fromISOLatin1(byte[] array) {
        try {
            return new String(array, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't decode array as 'ISO-8850-1'.", e);
        }
    }

    /**
     * Encodes the given string into a byte array, by putting the ISO Latin codes of the
     * characters in a byte[].
     * Attention: If you use characters that are not recognized in the ISO Latin charset, you will get a
     * byte[] that contains "?" bytes instead.
     *
     * @param string The string
     * @return the byte array (should exclusivley contain valid ISO Latin codes)
     */
    public static byte[] toISOLatin1(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't encode string as 'ISO-8850-1'.", e);
        }
    }

    /**
     * Creates a string from the given bytes as if they were ASCII HEX values.<br/>
     * Example: [0xA0, 0xB1, 0xC2] -> "A0B1C2"<br/>
     * Note: if the input contains ASCII characters, the result will contain their hex values.
     * (e.g. [0x30, 0x31] &rarr; "3031")
     *
     * @param array the bytes.
     * @return the hex string.
     */
    public static String fromHex(byte[] array) {
        if (array == null) {
            throw new IllegalArgumentException("The array must not be null.");
        }
        return ByteHelper.toHexShortString(array);
    }

    /**
     * Creates a binary HEX representation of the given string.<br/>
     * Example: "A0B1C2" &rarr; [0xA0, 0xB1, 0xC2]
     *
     * @param string the string. Should have an even length, as not to miss any of the values.
     * @return the byte array representing the decoded values.
     */
    public static byte[] toHex(String string) {
        if (string == null) {
            throw new IllegalArgumentException("The string must not be null.");
        }
        return ByteHelper.fromHexString(string);
    }

    /**
     * Decodes the given BCD encoded bytes to a number.
     *
     * @param array The BCD encoded value as an array of bytes.
     * @return the decoded number
     */
    public static long decodeBCD(byte[] array) {
        if (array == null) {
            throw new IllegalArgumentException("The array must not be null.");
        }
        // Each BCD byte turns into two hex digits that are read back as decimal, so [0x12, 0x34]
        // yields 1234. A nibble above 9 gives a letter digit, and parseLong then throws
        // NumberFormatException.
        return Long.parseLong(fromHex(array), 10);
    }

    /**
     * Decodes the given BCD encoded string to a number.
     *
     * @param string The BCD encoded string.
     * @return the decoded number
     */
    public static long decodeBCD(String string) {
        if (string == null) {
            throw new IllegalArgumentException("The string must not be null.");
        }
        // The string is parsed as plain decimal with no BCD-specific handling; an empty string or
        // one with non-digit characters throws NumberFormatException.
        return Long.parseLong(string, 10);
    }

    /**
     * Decodes the bytes as Windows-1252. A runtime that lacks this charset gets a RuntimeException
     * wrapping the checked exception.
     */
    public static String fromWindowsCP1252(byte[] bytes) {
        try {
            return new String(bytes, "CP1252");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't decode array as 'CP1252'.", e);
        }
    }

    public static byte[] toWindowsCP1252(String string) {
        try {
            return string.getBytes("CP1252");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Couldn't encode string as 'CP1252'.", e);
        }
    }

    /**
     * Keeps only the ASCII letters a-z and A-Z. Accented letters are removed as well, and a null
     * input throws.
     */
    public static String removeAllExceptAlphabetic(String name) {
        return REGEX_NOT_ALPHABETIC.matcher(name).replaceAll("");
    }

    public static String removeAllExceptAlphanumeric(String name) {
        return REGEX_NOT_ALPHANUMERIC.matcher(name).replaceAll("");
    }

    public static String removeAllExceptNumeric(String name) {
        return REGEX_NOT_NUMERIC.matcher(name).replaceAll("");
    }

    /**
     * Used to strip F padding from values such as BCD fields.
     */
    public static String removeTrailingFs(String string) {
        return REGEX_TRAILING_FS.matcher(string).replaceAll("");
    }

    /**
     * Null or empty input returns "", while input made only of zeros returns "0", so "000" gives
     * "0" and "0012" gives "12".
     */
    public static String removeLeadingZeros(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        String result = REGEX_LEADING_ZEROS.matcher(value).replaceAll("");
        if (result.length() == 0) {
            result = "0";
        }
        return result;
    }

}
