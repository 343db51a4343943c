/*
 * Adds a description to constructed TLV objects and prints each one with its child items, one per
 * line, for debugging output.
 */
package io.mpos.specs.bertlv.mapped;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.helper.ByteHelper;

/**
 * Intermediate class that handles Constructed TLVs and sub-TLVs, adding a description.
 */
public abstract class AbstractMappedConstructedTlv extends ConstructedTlv {

	public AbstractMappedConstructedTlv(byte[] buf) {
		super(buf);
	}
	
	public AbstractMappedConstructedTlv(byte cla, int tagNumber) {
		super(cla, tagNumber);
	}
	
	public abstract String getDescription();

	@Override
	public String toString() {
		String stringVal = "none";
		
		// A null item list and an empty one both print as "none" rather than as an empty list.
		if (this.items != null && this.items.size() > 0) {
			StringBuilder strBuf = new StringBuilder();
			
			for (TlvObject item : this.items) {
				// Each child's own toString is used, so nested constructed children print their
				// whole subtree here.
				strBuf.append(item.toString());
				strBuf.append("\n");
			}
			
			stringVal = strBuf.toString();
		}
		
		return "ConstructedTlv{"
				+ getDescription()
				+ ", tagBytes=" + ByteHelper.toHexString(getTagBytes())
				+ ", cacheSerialization=" + ByteHelper.toHexString(cacheSerialization)
				+ ", items=[" + stringVal + "]"
				+ '}';
	}
}
