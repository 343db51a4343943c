/*
 * Typed view of primitive tag 0x80 carrying a value of variable length. create accepts any byte
 * array with no check on length or null. wrap first confirms the tag is 0x80 and then delegates to
 * create with the object's value.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedVariableTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagResponseMessageTemplateFormat1 extends MappedVariableTlv {
	public static int TAG = 0x80;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

	private TagResponseMessageTemplateFormat1(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Contains the data objects (without tags and lengths) returned by the ICC in response to a command";
	}
	
	public static TagResponseMessageTemplateFormat1 create(byte[] responseMessageValue) {
		return new TagResponseMessageTemplateFormat1(responseMessageValue);
	}

    public static TagResponseMessageTemplateFormat1 wrap(PrimitiveTlv tlvObject) {
        if (!tlvObject.hasThisTag(TAG_BYTES)) {
            throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
        }
        // Unlike the fixed-length tags, no length rule applies here, so any value the parsed
        // object holds is accepted.
        return create(tlvObject.getValue());
    }

}
