/*
 * Typed view of primitive tag 0x95 holding a binary value of exactly FIXED_LENGTH bytes. Both
 * factories end in create, which enforces that length. wrap therefore rejects a parsed object with
 * the wrong tag or with any length other than 5.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedBinaryTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagTerminalVerificationResults extends MappedBinaryTlv {
	public static int TAG = 0x95;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH = 5;

	private TagTerminalVerificationResults(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Status of the different functions as seen from the terminal";
	}

	public static TagTerminalVerificationResults create(byte[] value) {
		// A null array fails here with a NullPointerException before the length rule is applied; 4
		// or 6 bytes raise IllegalArgumentException.
		if (value.length != FIXED_LENGTH) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
		}
		return new TagTerminalVerificationResults(value);
	}

	public static TagTerminalVerificationResults wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		return create(tlvObject.getValue());
	}
}
