/*
 * Typed view of numeric tag 0x9C, a one-byte value holding two digits. create checks the digit
 * count and encodes into FIXED_LENGTH_BYTES, and wrap checks the tag and a one-byte length.
 * isPurchase and isRefund compare the string that EnDecodeHelper.fromHex makes of the value with
 * TYPE_PURCHASE and TYPE_REFUND.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

public class TagTransactionType extends MappedNumericTlv {
	public static int TAG = 0x9C;
	public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
	public static int FIXED_LENGTH_BYTES = 1;
	/**
	 * Two digits fit in one byte, which is why the digit limit and the byte limit differ.
	 */
	public static int FIXED_LENGTH_DIGITS = 2;
	public static final String TYPE_PURCHASE = "00";
	public static final String TYPE_REFUND = "20";

	private TagTransactionType(byte[] value) {
		super(TAG_BYTES, value);
	}

	@Override
	public String getDescription() {
		return "Indicates the type of financial transaction, represented by the first two digits of the ISO 8583:1987 Processing Code. The actual values to be used for the Transaction Type data element are defined by the relevant payment system";
	}

	public static TagTransactionType create(String transactionType) {
		// Only more than two characters throw; a one-character code such as "0" is passed to
		// encodeValueFixedLength unchanged.
		if (transactionType.length() > FIXED_LENGTH_DIGITS) {
			throw new IllegalArgumentException("Only two digits allowed in transactionType");
		}
		byte[] value = encodeValueFixedLength(transactionType, FIXED_LENGTH_BYTES);
		return new TagTransactionType(value);
	}

	public static TagTransactionType wrap(PrimitiveTlv tlvObject) {
		if (!tlvObject.hasThisTag(TAG_BYTES)) {
			throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
		}
		if (tlvObject.getValue().length != FIXED_LENGTH_BYTES) {
			throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH_BYTES);
		}
		return new TagTransactionType(tlvObject.getValue());
	}

	public boolean isPurchase() {
		String hexString = EnDecodeHelper.fromHex(this.getValue());
		return hexString.equals(TYPE_PURCHASE);
	}

	/**
	 * A value that matches neither constant makes both isPurchase and isRefund return false.
	 */
	public boolean isRefund() {
		String hexString = EnDecodeHelper.fromHex(this.getValue());
		return hexString.equals(TYPE_REFUND);
	}

}
