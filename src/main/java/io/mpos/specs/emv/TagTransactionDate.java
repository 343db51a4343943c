/*
 * Typed view of numeric tag 0x9A, a three-byte yyMMdd date. A Date is formatted through the shared
 * DATE_FORMAT into six characters and then takes the same path as a caller-supplied string, which
 * toHex encodes into the stored value. wrap instead takes a parsed object's bytes after checking
 * tag and length. The getters each decode one byte as BCD.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TagTransactionDate extends MappedNumericTlv {
	public static int TAG = 0x9A;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH = 3;
	/**
	 * SimpleDateFormat is not thread-safe, so create(Date) synchronizes on this shared instance.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd");

	private TagTransactionDate(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Local date that the transaction was authorised";
	}

	public static TagTransactionDate create(Date date) {
		String dateString;
		synchronized (DATE_FORMAT) {
			dateString = DATE_FORMAT.format(date);
		}
		return create(dateString);
	}

	public static TagTransactionDate create(String dateString) {
		// Only the length is checked, not whether the characters are digits or form a valid date.
		if (dateString.length() != 6) {
			throw new IllegalArgumentException("The date string must have a length of 6");
		}
		byte[] value = EnDecodeHelper.toHex(dateString);
		return new TagTransactionDate(value);
	}

	public static TagTransactionDate wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		if (tlvObject.getValue().length != FIXED_LENGTH) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
		}
		return new TagTransactionDate(tlvObject.getValue());
	}

	/**
	 * Reads byte 0 as two BCD digits and relies on the value holding at least 3 bytes, which wrap
	 * enforces.
	 */
	public int getYY() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[0] });
	}

	public int getMM() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[1] });
	}

	public int getDD() {
		return (int) EnDecodeHelper.decodeBCD(new byte[] { this.value[2] });
	}
}
