package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * <p>
 * 9F03 Amount - Other N12<br>
 * Secondary amount associated with the transaction representing a cashback amount
 * </p>
 *
 */
public class TagAmountOther extends MappedNumericTlv {

  /**
   * TAG and TAG_BYTES are public and not final; reassigning them changes both the tag written by
   * new instances and the tag that wrap accepts.
   */
  public static int TAG = 0x9F03;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * Six BCD bytes give twelve digits, the same layout as TagAmountAuthorized.
   */
  public static int FIXED_LENGTH = 6;

  // #################################
  // ### Constructor
  // #################################

  private TagAmountOther(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Secondary amount associated with the transaction representing a cashback amount";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagAmountOther with the given numeric represented amount. The represented amount
   * is defined as 6 byte BCD in byte value.
   * </p>
   * <p>
   * All non-numeric characters will be removed before encoding.
   * </p>
   * 
   * @param numericText
   *          The numeric text to use. Must NOT be null.
   * @return The new TagAmountOther. Will never be null.
   */
  public static TagAmountOther create(String numericText) {
    // Non-digits are removed before encoding, so "1,50" becomes "150"; the fixed-length encoder
    // decides how short or overlong digit strings are handled.
    byte[] value = MappedNumericTlv.encodeValueFixedLength(EnDecodeHelper.removeAllExceptNumeric(numericText), FIXED_LENGTH);
    return new TagAmountOther(value);
  }

  public static TagAmountOther wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }
    // A wrapped value of any length other than six bytes is rejected, which keeps wrapped and
    // created instances the same size.
    if (tlv.getValue().length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
    }
    return new TagAmountOther(tlv.getValue());
  }

}
