/*
 * Typed view of primitive tag 0x9F12 whose value is handled by the ISO Latin-1 alphanumeric base
 * class. wrap is the only factory: it checks the tag and then passes the raw value bytes on.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphaNumericISOLatin1Tlv;
import io.mpos.specs.helper.ByteHelper;

public class TagPreferredApplicationNameISOLatin1 extends MappedAlphaNumericISOLatin1Tlv {
	public static int TAG = 0x9F12;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

	/**
	 * Protected rather than private, so subclasses can build instances with their own value.
	 */
	protected TagPreferredApplicationNameISOLatin1(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Preferred application label";
	}

	public static TagPreferredApplicationNameISOLatin1 wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		return new TagPreferredApplicationNameISOLatin1(tlvObject.getValue());
	}
}
