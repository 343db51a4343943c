package io.mpos.specs.helper;

/**
 * Conversions between bytes, integers and their hex notation.
 */
public final class ByteHelper {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteHelper() {
    }

    /**
     * Hex notation with the bytes separated by spaces, for logs and messages.
     * Example: [0x9F, 0x02] &rarr; "9F 02"; null &rarr; "null".
     */
    public static String toHexString(byte[] array) {
        if (array == null) {
            return "null";
        }
        // Three characters per byte cover each byte's two digits and its separator; an empty array
        // gives "".
        StringBuilder builder = new StringBuilder(array.length * 3);
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            appendHex(builder, array[i]);
        }
        return builder.toString();
    }

    /**
     * Hex notation of an integer without leading zero bytes. Example: 0x9F06 &rarr; "9F06".
     */
    public static String toHexString(int value) {
        // Negative values keep all four bytes: -1 gives "FFFFFFFF".
        return toHexShortString(intToStrippedByteArray(value));
    }

    /**
     * Hex notation of one byte. Example: (byte) 0x90 &rarr; "90".
     */
    public static String toHexString(byte value) {
        StringBuilder builder = new StringBuilder(2);
        appendHex(builder, value);
        return builder.toString();
    }

    /**
     * Contiguous upper-case hex notation. Example: [0xA0, 0xB1, 0xC2] &rarr; "A0B1C2".
     */
    public static String toHexShortString(byte[] array) {
        StringBuilder builder = new StringBuilder(array.length * 2);
        for (byte b : array) {
            appendHex(builder, b);
        }
        return builder.toString();
    }

    /**
     * Parses hex notation, skipping ':' and whitespace separators. An odd number of digits reads as
     * if led by a 0, as numbers are. Examples: "30:38" &rarr; [0x30, 0x38], "400" &rarr; [0x04, 0x00].
     *
     * @throws IllegalArgumentException on a character that is no hex digit
     */
    public static byte[] fromHexString(String string) {
        // Plus one leaves room for the leading 0 added to an odd count.
        StringBuilder digits = new StringBuilder(string.length() + 1);
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == ':' || Character.isWhitespace(c)) {
                continue;
            }
            if (Character.digit(c, 16) < 0) {
                throw new IllegalArgumentException("Not a hex digit: '" + c + "' in " + string);
            }
            digits.append(c);
        }
        if (digits.length() % 2 != 0) {
            digits.insert(0, '0');
        }
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((Character.digit(digits.charAt(2 * i), 16) << 4) | Character.digit(digits.charAt(2 * i + 1), 16));
        }
        return result;
    }

    /**
     * Big-endian bytes of the value without leading zero bytes; 0 gives one zero byte.
     * Example: 0x9F06 &rarr; [0x9F, 0x06], 0x9A &rarr; [0x9A].
     */
    public static byte[] intToStrippedByteArray(int value) {
        int length = 4;
        // Unsigned shift, so a negative value's sign bits count as non-zero and all four bytes
        // stay; length stops at 1 so 0 gives [0x00].
        while (length > 1 && (value >>> ((length - 1) * 8)) == 0) {
            length--;
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (value >>> ((length - 1 - i) * 8));
        }
        return result;
    }

    /**
     * Example: (byte) 0x90, which is -112, gives 144.
     */
    public static int signedByteToUnsigned(byte value) {
        return value & 0xFF;
    }

    private static void appendHex(StringBuilder builder, byte b) {
        // The mask undoes sign extension: (byte) 0x90 shifts to -7, and & 0x0F gives 9.
        builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
    }
}
