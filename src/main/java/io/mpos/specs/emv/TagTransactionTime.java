/*
 * Typed view of numeric tag 0x9F21, a three-byte HHmmss time. create(Date) formats through the
 * shared TIME_FORMAT under its lock and hands the six-character result to create(String), which
 * encodes it with toHex. wrap takes a parsed object's bytes after checking the tag and a
 * three-byte length. The getters each decode one byte from BCD.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TagTransactionTime extends MappedNumericTlv {
	public static int TAG = 0x9F21;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH = 3;
	/**
	 * SimpleDateFormat is not thread-safe, so create(Date) synchronizes on this shared instance.
	 */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HHmmss");

	private TagTransactionTime(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Local time that the transaction was authorised";
	}

    public static TagTransactionTime create(Date date) {
        String timeString;
        synchronized (TIME_FORMAT) {
            timeString = TIME_FORMAT.format(date);
        }
        return create(timeString);
    }

    public static TagTransactionTime create(String timeString) {
        // Only the length is checked, so a string such as "12345a" still reaches toHex.
        if (timeString.length() != 6) {
            throw new IllegalArgumentException("The time string must have a length of 6");
        }
        byte[] value = EnDecodeHelper.toHex(timeString);
        return new TagTransactionTime(value);
    }

    public static TagTransactionTime wrap(PrimitiveTlv tlvObject) {
        if (!tlvObject.hasThisTag(TAG_BYTES)) {
            throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
        }
        if (tlvObject.getValue().length != FIXED_LENGTH) {
            throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
        }
        return new TagTransactionTime(tlvObject.getValue());
    }

	/**
	 * Bytes 0, 1 and 2 hold hour, minute and second, in the order of the HHmmss pattern.
	 */
	public int getHH() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[0] });
	}

	public int getMM() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[1] });
	}

	public int getSS() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[2] });
	}
}
