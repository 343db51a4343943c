/*
 * Abstract base for primitive TLVs holding raw bytes, whose string form is the value as a short
 * hex string.
 */
package io.mpos.specs.bertlv.mapped;

public abstract class MappedBinaryTlv extends AbstractMappedPrimitiveTlv {

	protected MappedBinaryTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_BINARY;
	}
	
	protected MappedBinaryTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_BINARY;
	}
}
