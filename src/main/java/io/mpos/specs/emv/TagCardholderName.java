package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphanumericSpecialTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 5F20 Cardholder Name ANS2-26<br>
 * Indicates cardholder name according to ISO 7813
 * </p>
 *
 */
public class TagCardholderName extends MappedAlphanumericSpecialTlv {

  public static int TAG = 0x5F20;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * Two to twenty-six bytes; a longer name belongs in TagCardholderNameExtended.
   */
  public static int MIN_LENGTH = 2;
  public static int MAX_LENGTH = 26;

  // #################################
  // ### Constructor
  // #################################

  private TagCardholderName(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Indicates cardholder name according to ISO 7813";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagCardholderName with the given value.
   * </p>
   * 
   * @param cardholderName
   *          The byte-representation of the cardholderName. Must be anywhere from 2 to 26 bytes long. Must NOT be null.
   * @return The new TagCardholderName. Will never be null.
   */
  public static TagCardholderName create(byte[] cardholderName) {
    // The bounds apply to the byte count, so in a multi-byte encoding fewer than 26 characters may
    // already exceed the limit.
    if (cardholderName.length < MIN_LENGTH) {
      throw new IllegalArgumentException("The name must be at least 2 bytes long.");
    }
    if (cardholderName.length > MAX_LENGTH) {
      throw new IllegalArgumentException("The name must not be longer than 26 bytes.");
    }
    return new TagCardholderName(cardholderName);
  }

  /**
   * wrap reuses create, so a wrapped name outside two to twenty-six bytes throws
   * IllegalArgumentException.
   */
  public static TagCardholderName wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
