/*
 * Concrete primitive TLV whose value is decoded as ISO-8859-1 text; both constructors set the data
 * type after the superclass call, and internalToString uses it to pick the Latin-1 decoder.
 */
package io.mpos.specs.bertlv.mapped;

public class MappedAlphaNumericISOLatin1Tlv extends AbstractMappedPrimitiveTlv {

	protected MappedAlphaNumericISOLatin1Tlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC_ISO_LATIN1;
	}
	
	protected MappedAlphaNumericISOLatin1Tlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_ALPHANUMERIC_ISO_LATIN1;
	}

	@Override
	public String getDescription() {
        return "Generic Alpha Numeric Tag encoded with Code table Latin1 from ISO-8859";
	}
}
