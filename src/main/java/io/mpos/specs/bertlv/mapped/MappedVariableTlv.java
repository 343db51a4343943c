/*
 * Abstract base for primitive TLVs given the binary data type, so string conversion renders their
 * value as hex.
 */
package io.mpos.specs.bertlv.mapped;

public abstract class MappedVariableTlv extends AbstractMappedPrimitiveTlv {
	
	protected MappedVariableTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_BINARY;
	}
	
	protected MappedVariableTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_BINARY;
	}
}
