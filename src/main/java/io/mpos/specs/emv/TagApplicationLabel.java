package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphanumericSpecialTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 50 Application Label AN1-16<br>
 * Mnemonic associated with the AID according to ISO/IEC 7816-5
 * </p>
 * 
 * <pre>
 * FIT Visa Swipe
 * Debit
 * Credit
 * DENKI T
 * NANACO CARD 01
 * UF
 * Unknow A
 * </pre>
 *
 */
public class TagApplicationLabel extends MappedAlphanumericSpecialTlv {

  public static int TAG = 0x50;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * The bounds count bytes, not characters.
   */
  public static int MIN_LENGTH = 1;
  public static int MAX_LENGTH = 16;

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationLabel(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Mnemonic associated with the AID according to ISO/IEC 7816-5";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagApplicationLabel with the given value. The value will be used "as is" without further manipulation. Must be
   * anywhere from 1 to 16 bytes long.
   * </p>
   *
   * @param applicationLabel The byte-representation of the Application Label. Will be used "as is" without further manipulation.
   *          Must be anywhere from 1 to 16 bytes long. Must NOT be null.
   * @return The new TagApplicationLabel. Will never be null.
   */
  public static TagApplicationLabel create(byte[] applicationLabel) {
    // An empty array is rejected, so a label always has at least one byte; the error messages say
    // "AID", but this is the label length check.
    if (applicationLabel.length < MIN_LENGTH) {
      throw new IllegalArgumentException("The AID must be at least 1 bytes long.");
    }
    if (applicationLabel.length > MAX_LENGTH) {
      throw new IllegalArgumentException("The AID must not be longer than 16 bytes.");
    }
    return new TagApplicationLabel(applicationLabel);
  }

  /**
   * wrap calls create, so a wrapped label must also be between one and sixteen bytes long.
   */
  public static TagApplicationLabel wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
