package io.mpos.specs.bertlv.mapped;

import io.mpos.specs.helper.EnDecodeHelper;

import java.util.Arrays;

/**
 * Numeric TLV that is left-justified with F padding in the low nibbles.
 */
public abstract class MappedCompressedNumericTlv extends AbstractMappedPrimitiveTlv {
	
	protected MappedCompressedNumericTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_NUMERIC_COMPRESSED;
	}
	
	protected MappedCompressedNumericTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_NUMERIC_COMPRESSED;
	}
	

	/**
	 * Encodes the data according to tag's specific format.
	 * @param data The data to encode
	 * @param len The fixed length of the encoded data
	 * @return tag specific encoded data
	 */
	@SuppressWarnings("unused") 
	protected static byte[] encodeValueFixedLength(String data, int len) {
		byte[] answer = new byte[len];
		Arrays.fill(answer, (byte) 0xFF);
		// An odd digit count is padded with an F nibble; for example "123" becomes 12 3F.
		data += data.length() % 2 != 0 ? "F" : "";
		byte[] element = EnDecodeHelper.toHex(data);
		// The digits are placed first and the rest of len stays 0xFF; for example "12" with len 3
		// becomes 12 FF FF.
		if (element.length > answer.length) {
			throw new IllegalArgumentException("The length of the data must not be larger than 'len'.");
		}
		System.arraycopy(element, 0, answer, 0, element.length);
		return answer;
	}

	protected static byte[] encodeValueVariableLength(String data) {
		data += data.length() % 2 != 0 ? "F" : "";
		return EnDecodeHelper.toHex(data);
	}

}
