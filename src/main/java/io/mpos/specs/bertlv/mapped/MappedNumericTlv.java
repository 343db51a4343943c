package io.mpos.specs.bertlv.mapped;

import io.mpos.specs.helper.EnDecodeHelper;

import java.util.Arrays;

/**
 * BCD numeric TLV that is right-justified with leading zero padding.
 */
public abstract class MappedNumericTlv extends AbstractMappedPrimitiveTlv {

	protected MappedNumericTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
		this.dataType = DATA_TYPE_NUMERIC;
	}
	
	protected MappedNumericTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
		this.dataType = DATA_TYPE_NUMERIC;
	}

	/**
	 * Encodes the data according to tag's specific format.
	 * @param data
	 *            The data to encode
	 * @param len
	 *            The fixed length of the encoded data
	 * @return tag specific encoded data
	 */
	@SuppressWarnings("unused") 
	protected static byte[] encodeValueFixedLength(String data, int len) {
		byte[] answer = new byte[len];
		Arrays.fill(answer, (byte) 0x00);
		byte[] element = EnDecodeHelper.toHex(data);
		if (element.length > answer.length) {
			throw new IllegalArgumentException("The length of the data must not be larger than 'len'.");
		}
		// The digits are right-aligned; for example "1234" with len 3 becomes 00 12 34.
		System.arraycopy(element, 0, answer, answer.length - element.length, element.length);
		return answer;
	}
	
	/**
	 * Returns the data of this TLV element as a long value. The decoding will be done with the {@link EnDecodeHelper#decodeBCD(byte[])} method.
	 * This method expects the current value to be BCD encoded.   
	 * @return The decoded long value of this element.
	 */
	public long decodeValue() {
		// The value must be BCD; the result depends on what decodeBCD accepts and how large a
		// value it can hold.
		return EnDecodeHelper.decodeBCD(this.getValue());
	}
}
