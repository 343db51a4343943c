package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphanumericSpecialTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 9F0B Cardholder Name Extended ANS27-45<br>
 * Indicates the whole cardholder name when greater than 26 characters using the same coding convention as in ISO 7813
 * </p>
 *
 */
public class TagCardholderNameExtended extends MappedAlphanumericSpecialTlv {

  public static int TAG = 0x9F0B;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * The range 27 to 45 begins just above the 26-byte maximum of TagCardholderName, so a name of a
   * given length fits only one of the two classes.
   */
  public static int MIN_LENGTH = 27;
  public static int MAX_LENGTH = 45;

  // #################################
  // ### Constructor
  // #################################

  private TagCardholderNameExtended(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Indicates the whole cardholder name when greater than 26 characters using the same coding convention as in ISO 7813";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagCardholderNameExtended with the given value.
   * </p>
   * 
   * @param cardholderNameExtended
   *          The byte-representation of the cardholderNameExtended. Must be anywhere from 27 to 45 bytes long. Must NOT be null.
   * @return The new TagCardholderNameExtended. Will never be null.
   */
  public static TagCardholderNameExtended create(byte[] cardholderNameExtended) {
    // A name of 26 bytes or fewer is rejected here and must use TagCardholderName instead.
    if (cardholderNameExtended.length < MIN_LENGTH) {
      throw new IllegalArgumentException("The name must be at least 27 bytes long.");
    }
    if (cardholderNameExtended.length > MAX_LENGTH) {
      throw new IllegalArgumentException("The name must not be longer than 45 bytes.");
    }
    return new TagCardholderNameExtended(cardholderNameExtended);
  }

  /**
   * wrap delegates to create, so a wrapped value must also be 27 to 45 bytes long.
   */
  public static TagCardholderNameExtended wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
