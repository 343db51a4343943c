/*
 * Maps a BER-TLV constructed object with tag 0x72 onto a typed template holding the given child
 * items. create builds one from a non-null list, and wrap turns a parsed ConstructedTlv into one
 * after a tag check, reusing create.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.bertlv.mapped.AbstractMappedConstructedTlv;
import io.mpos.specs.helper.ByteHelper;

import java.util.ArrayList;

public class TagIssuerScriptTemplate2 extends AbstractMappedConstructedTlv {
	public static int TAG = 0x72;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

	private TagIssuerScriptTemplate2() {
		super(TAG_BYTES);
	}

	private TagIssuerScriptTemplate2(ArrayList<TlvObject> tlvObjects) {
		super(TAG_BYTES);
		// The caller's list itself becomes the children, so changes made to it afterwards are seen
		// through this template.
		this.items = tlvObjects;
	}

	@Override
	public String getDescription() {
		return "Contains proprietary issuer data for transmission to the ICC after the second GENERATE AC command";
	}

	public static TagIssuerScriptTemplate2 create(ArrayList<TlvObject> items) {
		if (items == null) {
			throw new IllegalArgumentException("'items' must not be null.");
		}
		return new TagIssuerScriptTemplate2(items);
	}

	public static TagIssuerScriptTemplate2 wrap(ConstructedTlv tlvObject) {
		// A template with any other tag, such as 0x71, is rejected here before its children are
		// taken over.
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		return create(tlvObject.getItems());
	}

}
