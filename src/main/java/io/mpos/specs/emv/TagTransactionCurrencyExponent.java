/*
 * Typed view of numeric tag 0x5F36 whose value is a single digit stored in one byte. create checks
 * the digit count and then encodes into FIXED_LENGTH_BYTES bytes. wrap checks the tag and a
 * one-byte length, and keeps the parsed bytes as they are.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagTransactionCurrencyExponent extends MappedNumericTlv {
	public static int TAG = 0x5F36;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	/**
	 * Byte length and digit count are kept as separate constants because they can differ, as in
	 * TagTransactionType; here both are 1.
	 */
	public static int FIXED_LENGTH_BYTES = 1;
	public static int FIXED_LENGTH_DIGITS = 1;

	private TagTransactionCurrencyExponent(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Indicates the implied position of the decimal point from the right of the transaction amount represented according to ISO 4217";
	}

	public static TagTransactionCurrencyExponent create(String transactionCurrencyExponent) {
		// Only the upper bound is checked: "2" passes, "12" throws, and an empty string also
		// passes on to encodeValueFixedLength.
		if (transactionCurrencyExponent.length() > FIXED_LENGTH_DIGITS) {
			throw new IllegalArgumentException("Only one digit allowed in currencyExponent");
		}
		byte[] value = encodeValueFixedLength(transactionCurrencyExponent, FIXED_LENGTH_BYTES);
		return new TagTransactionCurrencyExponent(value);
	}

	public static TagTransactionCurrencyExponent wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		if (tlvObject.getValue().length != FIXED_LENGTH_BYTES) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH_BYTES);
		}
		return new TagTransactionCurrencyExponent(tlvObject.getValue());
	}
}
