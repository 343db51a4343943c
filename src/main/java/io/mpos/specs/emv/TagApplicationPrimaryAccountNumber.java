package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedCompressedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

/**
 * <p>
 * 5A Application Primary Account Number (PAN) CN..10 - packed<br>
 * Valid cardholder account number
 * </p>
 *
 */
public class TagApplicationPrimaryAccountNumber extends MappedCompressedNumericTlv {

  /**
   * No length limit is defined here; the value length follows from the number of digits.
   */
  public static int TAG = 0x5A;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationPrimaryAccountNumber(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Valid cardholder account number";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagApplicationPrimaryAccountNumber with the given value.
   * </p>
   *
   * @param primaryAccountNumber The represented PAN
   * @return The new TagApplicationPrimaryAccountNumber. Will never be null.
   */
  public static TagApplicationPrimaryAccountNumber create(String primaryAccountNumber) {
    String numericText = EnDecodeHelper.removeAllExceptNumeric(primaryAccountNumber);

    // The variable-length encoding makes the value size follow from the digit count rather than
    // from a fixed size, so the length of the PAN is preserved.
    byte[] value = MappedCompressedNumericTlv.encodeValueVariableLength(numericText);

    return new TagApplicationPrimaryAccountNumber(value);
  }

  public static TagApplicationPrimaryAccountNumber wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    // Unlike create, wrap applies no length or content check, so whatever bytes the TLV holds are
    // kept as they are.
    return new TagApplicationPrimaryAccountNumber(tlv.getValue());
  }

}
