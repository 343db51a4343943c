/*
 * Abstract base for primitive TLVs read as plain ASCII text, kept whole without the character
 * filtering the alphanumeric type applies.
 */
package io.mpos.specs.bertlv.mapped;

public abstract class MappedAlphanumericSpecialTlv extends AbstractMappedPrimitiveTlv {

	protected MappedAlphanumericSpecialTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC_SPECIAL;
	}
	
	protected MappedAlphanumericSpecialTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC_SPECIAL;
	}
}
