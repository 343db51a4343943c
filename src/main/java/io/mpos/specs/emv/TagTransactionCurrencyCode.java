/*
 * Typed view of numeric tag 0x5F2A with a value of FIXED_LENGTH bytes. create turns a code string
 * into that many bytes through the inherited encodeValueFixedLength. wrap accepts a parsed object
 * only if both its tag and its 2-byte length match.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagTransactionCurrencyCode extends MappedNumericTlv {
	public static int TAG = 0x5F2A;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH = 2;

	private TagTransactionCurrencyCode(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Indicates the currency code of the transaction according to ISO 4217";
	}

	public static TagTransactionCurrencyCode create(String transactionCurrencyCode) {
		// The string is passed on as given, with no check on its digit count here, so any limit
		// rests on encodeValueFixedLength.
		byte[] value = encodeValueFixedLength(transactionCurrencyCode, FIXED_LENGTH);
		return new TagTransactionCurrencyCode(value);
	}

	public static TagTransactionCurrencyCode wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		if (tlvObject.getValue().length != FIXED_LENGTH) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
		}
		return new TagTransactionCurrencyCode(tlvObject.getValue());
	}
}
