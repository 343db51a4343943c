/*
 * Typed view of binary tag 0x9B holding exactly two bytes. wrap checks the tag and length itself
 * and then calls create, which checks the length again. A byte array built in code and a parsed
 * one therefore meet the same rule.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedBinaryTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagTransactionStatusInformation extends MappedBinaryTlv {
	public static int TAG = 0x9B;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH = 2;

	private TagTransactionStatusInformation(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Indicates the functions performed in a transaction";
	}

	public static TagTransactionStatusInformation create(byte[] value) {
		// A null array throws NullPointerException here; a 1- or 3-byte array throws
		// IllegalArgumentException.
		if (value.length != FIXED_LENGTH) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
		}
		return new TagTransactionStatusInformation(value);
	}

	public static TagTransactionStatusInformation wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		if (tlvObject.getValue().length != FIXED_LENGTH) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
		}
		return create(tlvObject.getValue());
	}
}
