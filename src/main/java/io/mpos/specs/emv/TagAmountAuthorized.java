package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * <p>
 * 9F02 Authorised Amount N12<br>
 * Authorised amount of the transaction (excluding adjustments)
 * </p>
 *
 */
public class TagAmountAuthorized extends MappedNumericTlv {

  /**
   * TAG and TAG_BYTES are public and not final, so any caller can reassign them; every instance
   * built afterwards, and every wrap check, would use the new value.
   */
  public static int TAG = 0x9F02;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * Six bytes hold twelve BCD digits, two per byte, so the largest amount that fits is
   * 999999999999 in minor units.
   */
  public static int FIXED_LENGTH = 6;

  // #################################
  // ### Constructor
  // #################################

  private TagAmountAuthorized(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Authorised amount of the transaction (excluding adjustments)";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagAmountAuthorized with the given numeric represented amount. The represented
   * amount is defined as 6 byte BCD in byte value.
   * </p>
   * <p>
   * All non-numeric characters will be removed before encoding.
   * </p>
   * 
   * @param numericText
   *          The numeric text to use. Must NOT be null.
   * @return The new TagAmountAuthorized. Will never be null.
   */
  public static TagAmountAuthorized create(String numericText) {
    // Non-digits are stripped first, so "12.34" encodes the same as "1234"; padding or rejecting
    // strings longer than twelve digits is left to encodeValueFixedLength.
    byte[] value = MappedNumericTlv.encodeValueFixedLength(EnDecodeHelper.removeAllExceptNumeric(numericText), FIXED_LENGTH);
    return new TagAmountAuthorized(value);
  }

  public static TagAmountAuthorized wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }
    // The length is checked before the value is stored, so getValue on an instance from wrap
    // always returns exactly six bytes.
    if (tlv.getValue().length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
    }
    return new TagAmountAuthorized(tlv.getValue());
  }

}
