/*
 * Abstract base for primitive TLVs read as ASCII text; string conversion then keeps only
 * alphanumeric characters.
 */
package io.mpos.specs.bertlv.mapped;

public abstract class MappedAlphanumericTlv extends AbstractMappedPrimitiveTlv {

	protected MappedAlphanumericTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC;
	}
	
	protected MappedAlphanumericTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC;
	}
}
