package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * <p>
 * 5F34 Application Primary Account Number (PAN) Sequence Number CN2<br>
 * Identifies and differentiates cards with the same PAN
 * </p>
 *
 */
public class TagApplicationPrimaryAccountNumberSequenceNumber extends MappedNumericTlv {

  /**
   * This uses the same tag, 5F34, and the same FIXED_LENGTH as TagApplicationPAN.
   */
  public static int TAG = 0x5F34;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * One BCD byte holds two digits, so sequence number "01" is stored as the single byte 01.
   */
  public static int FIXED_LENGTH = 1;

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationPrimaryAccountNumberSequenceNumber(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Identifies and differentiates cards with the same PAN";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagApplicationPrimaryAccountNumberSequenceNumber with the given numeric represented PAN SequenceId. The represented pan seq no text
   * is defined as 2 digits.
   * </p>
   * <p>
   * All non-numeric characters will be removed before encoding.
   * </p>
   *
   * @param applicationPrimaryAccountNumberSequenceNumberText The SequenceNumber of the application
   * @return The new TagApplicationPrimaryAccountNumberSequenceNumber. Will never be null.
   */
  public static TagApplicationPrimaryAccountNumberSequenceNumber create(String applicationPrimaryAccountNumberSequenceNumberText) {
    // Non-digits are removed first, so "0-1" becomes "01"; handling of more than two digits is
    // left to encodeValueFixedLength.
    byte[] value = MappedNumericTlv.encodeValueFixedLength(EnDecodeHelper.removeAllExceptNumeric(applicationPrimaryAccountNumberSequenceNumberText), FIXED_LENGTH);
    return new TagApplicationPrimaryAccountNumberSequenceNumber(value);
  }

  public static TagApplicationPrimaryAccountNumberSequenceNumber wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }
    // A value that is not exactly one byte is rejected, so getValue on an instance from wrap
    // always returns one byte.
    if (tlv.getValue().length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
    }
    return new TagApplicationPrimaryAccountNumberSequenceNumber(tlv.getValue());
  }
}
