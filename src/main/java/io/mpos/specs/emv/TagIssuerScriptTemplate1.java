/*
 * Maps a BER-TLV constructed object with tag 0x71 onto a typed template whose children are the
 * given TLV items. Callers either build one from an item list with create, or wrap an already
 * parsed ConstructedTlv. wrap checks the tag and then goes through create.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.bertlv.mapped.AbstractMappedConstructedTlv;
import io.mpos.specs.helper.ByteHelper;

import java.util.ArrayList;

public class TagIssuerScriptTemplate1 extends AbstractMappedConstructedTlv {
	public static int TAG = 0x71;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

	private TagIssuerScriptTemplate1() {
		super(TAG_BYTES);
	}

	private TagIssuerScriptTemplate1(ArrayList<TlvObject> tlvObjects) {
		super(TAG_BYTES);
		// The list is stored by reference, so items the caller later adds or removes show up in
		// this template.
		this.items = tlvObjects;
	}

	@Override
	public String getDescription() {
		return "Contains proprietary issuer data for transmission to the ICC before the second GENERATE AC command";
	}

	public static TagIssuerScriptTemplate1 create(ArrayList<TlvObject> items) {
		if (items == null) {
			throw new IllegalArgumentException("'items' must not be null.");
		}
		return new TagIssuerScriptTemplate1(items);
	}

	public static TagIssuerScriptTemplate1 wrap(ConstructedTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		return create(tlvObject.getItems());
	}
}
