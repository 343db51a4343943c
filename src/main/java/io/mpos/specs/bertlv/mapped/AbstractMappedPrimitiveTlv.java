package io.mpos.specs.bertlv.mapped;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * Intermediate class that handles primitive TLVs. TLVs using this class will have a Data Type and help handling the raw value.
 * 
 */
public abstract class AbstractMappedPrimitiveTlv extends PrimitiveTlv {

	@Deprecated
	protected AbstractMappedPrimitiveTlv(byte cla, int tagNumber, byte[] value) {
		super(cla, tagNumber, value);
	}
	
	protected AbstractMappedPrimitiveTlv(byte[] tagBytes, byte[] value) {
		super(tagBytes, value);
	}
	
	public abstract String getDescription();

	@Override
	public String toString() {
		// Any failure while converting, including an unknown data type, is shown as text so
		// toString itself never throws.
		String stringVal;
		try {
			stringVal = ", string representation: " + this.internalToString(getDataType());
		} catch (Exception e) {
			stringVal = ", no string representation possible";
		}
		return "AbstractMappedPrimitiveTlv{" 
				+ getDescription()
				+ ", tagBytes=" + ByteHelper.toHexString(getTagBytes())
				+ ", dataType=" + this.dataType
				+ stringVal
				+ ", cacheSerialization=" + ByteHelper.toHexString(cacheSerialization)
				+ '}';
	}
	
	/**
	 * Allows for simple getting of the value of a TLV field if it only needs to be used as string. This is a convenience method to avoid checking which type of TLV
	 * it is first.
	 *
	 * @return A string representation of the TLV's value data, no matter which data type is set for the object.
	 */
	public String getValueAsString() {
		return internalToString(getDataType());
	}

	/**
	 * @param dataType the data type used to interpret the value
	 * @return the value as string, null for a null value
	 */
	protected String internalToString(int dataType) {
		String stringVal;
		
		if (getValue() == null) {
			// value is null, so return null
			stringVal = null;
		}
		else if (getValue().length == 0) {
			// value is empty, so return empty
			stringVal = "";
		}
		else {
			switch (dataType) {
			case DATA_TYPE_ALPHABETIC:
				stringVal = EnDecodeHelper.removeAllExceptAlphabetic(EnDecodeHelper.fromAscii(getValue()));
				break;
			case DATA_TYPE_ALPHANUMERIC:
				stringVal = EnDecodeHelper.removeAllExceptAlphanumeric(EnDecodeHelper.fromAscii(getValue()));
				break;
			case DATA_TYPE_ALPHANUMERIC_SPECIAL:
				stringVal = EnDecodeHelper.fromAscii(getValue());
				break;
			case DATA_TYPE_ALPHANUMERIC_ISO_LATIN1:
				stringVal = EnDecodeHelper.fromISOLatin1(getValue());
				break;
			case DATA_TYPE_BINARY_HEX:
				stringVal = ByteHelper.toHexShortString(getValue());
				break;
			case DATA_TYPE_BINARY:
			case DATA_TYPE_BINARY_NUMERIC:
			case DATA_TYPE_VARIABLE:
				stringVal = ByteHelper.toHexShortString(getValue());
				break;
			case DATA_TYPE_NUMERIC:
				// Numeric values are decoded as hex digits with leading zeros stripped; for
				// example 00 00 12 34 gives "1234".
				stringVal = EnDecodeHelper.removeAllExceptNumeric(EnDecodeHelper.removeLeadingZeros(EnDecodeHelper.fromHex(getValue())));
				break;
			case DATA_TYPE_NUMERIC_COMPRESSED:
				// Compressed numeric values have trailing F padding removed; for example 12 34 5F
				// gives "12345".
				stringVal = EnDecodeHelper.removeAllExceptNumeric(EnDecodeHelper.removeTrailingFs(EnDecodeHelper.fromHex(getValue())));
				break;
			default:
				throw new IllegalArgumentException("Cannot handle dataType: " + dataType);
			}
		}
		
		return stringVal;
	}
	
	/**
	 * Data Type is not defined, undefined or not known.
	 */
	public static final int DATA_TYPE_UNKNOWN_OR_UNDEFINED = 0x0;
	/**
	 * Alphabetic data type, ASCII encoded; only alphabetic characters are kept when reading as string.
	 */
	public static final int DATA_TYPE_ALPHABETIC = 0x1;
	/**
	 * Alphanumeric data type, ASCII encoded; only alphanumeric characters are kept when reading as string.
	 */
	public static final int DATA_TYPE_ALPHANUMERIC = 0x2;
	/**
	 * Alphanumeric special data type, ASCII encoded.
	 */
	public static final int DATA_TYPE_ALPHANUMERIC_SPECIAL = 0x3;
	/**
	 * Alphanumeric data type with Code table Latin1 from ISO-8859.
	 */
	public static final int DATA_TYPE_ALPHANUMERIC_ISO_LATIN1 = 0x4;
	/**
	 * Binary data type.
	 */
	public static final int DATA_TYPE_BINARY = 0x10;
	/**
	 * Binary numeric data type.
	 */
	public static final int DATA_TYPE_BINARY_NUMERIC = 0x11;
	/**
	 * Binary hexdecimal data type.
	 */
	public static final int DATA_TYPE_BINARY_HEX = 0x12;
	/**
	 * Numeric data type, right justified and padded with leading zeros.
	 */
	public static final int DATA_TYPE_NUMERIC = 0x20;
	/**
	 * Numeric compressed data type, left justified and padded with trailing F nibbles.
	 */
	public static final int DATA_TYPE_NUMERIC_COMPRESSED = 0x21;
	/**
	 * Variable data type.
	 */
	public static final int DATA_TYPE_VARIABLE = 0x30;
	
	/**
	 * Stays UNKNOWN unless a subclass constructor sets it; with that value, toString shows no
	 * string and getValueAsString throws.
	 */
	protected int dataType = DATA_TYPE_UNKNOWN_OR_UNDEFINED;
	
	public int getDataType() {
		return dataType;
	}
}
