/*
 * Typed view of numeric tag 0x9F41, a counter whose value is between MIN_LENGTH and MAX_LENGTH
 * bytes. Parsed objects from wrap go through the private byte-array create, which enforces that
 * range. The public Integer create encodes the decimal text of the number into 4 bytes and skips
 * the range check. getSequenceCounterValue decodes the stored value back to a long.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;

public class TagTransactionSequenceCounter extends MappedNumericTlv {
	public static int TAG = 0x9F41;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int MIN_LENGTH = 2;
	public static int MAX_LENGTH = 4;

	private TagTransactionSequenceCounter(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Counter maintained by the terminal that is incremented by one for each transaction";
	}

	/**
	 * A 1-byte value throws, 2 to 4 bytes pass, and 5 or more throw.
	 */
	private static TagTransactionSequenceCounter create(byte[] value) {
		if (value.length < MIN_LENGTH) {
			throw new IllegalArgumentException("The counterValue must be at least 2 bytes long.");
		}
		if (value.length > MAX_LENGTH) {
			throw new IllegalArgumentException("The counterValue must not be longer than 4 bytes.");
		}

		return new TagTransactionSequenceCounter(value);
	}

	public static TagTransactionSequenceCounter create(Integer sequenceCounter) {
		byte[] value = encodeValueFixedLength(sequenceCounter.toString(), 4);
		return new TagTransactionSequenceCounter(value);
	}

	public static TagTransactionSequenceCounter wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		return create(tlvObject.getValue());
	}

	public long getSequenceCounterValue() {
		return decodeValue();
	}
}
