package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * <p>
 * 5F34 Application Primary Account Number (PAN) Sequence Number CN2 <br>
 * Identifies and differentiates cards with the same PAN
 * </p>
 * 
 * <pre>
 * 00
 * 01
 * </pre>
 *
 */
public class TagApplicationPAN extends MappedNumericTlv {

  /**
   * This uses the same tag, 5F34, and the same one-byte FIXED_LENGTH as
   * TagApplicationPrimaryAccountNumberSequenceNumber.
   */
  public static int TAG = 0x5F34;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  public static int FIXED_LENGTH = 1;

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationPAN(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Identifies and differentiates cards with the same PAN ";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagApplicationPAN with the given text. The digits will be extracted. The BCD represented string will be transformed into byte.
   * </p>
   *
   * @param text The String containing a BCD representable string
   * @return The new TagApplicationPAN. Will never be null.
   */
  public static TagApplicationPAN create(String text) {
    String numericText = EnDecodeHelper.removeAllExceptNumeric(text);

    // One BCD byte holds two digits, so sequence number "01" is encoded as the single byte 01.
    byte[] bytes = MappedNumericTlv.encodeValueFixedLength(numericText, FIXED_LENGTH);

    return new TagApplicationPAN(bytes);
  }

  public static TagApplicationPAN wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }
    // Only a one-byte value is accepted, as in TagApplicationPrimaryAccountNumberSequenceNumber.wrap.
    if (tlv.getValue().length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
    }

    return new TagApplicationPAN(tlv.getValue());
  }
}
