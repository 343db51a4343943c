package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedBinaryTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 9F06 Application Identifier (AID) - terminal (AID = RID + PIX) AN5-16<br>
 * Identifies the application as described in ISO/IEC 7816-5
 * </p>
 * 
 * <pre>
 * F85F54535446455249 							(JCB FIT deposit)
 * F854535446441495   							(JCB Standard Debit)
 * F854535446432497   							(JCB Standard Credit)
 * F85001112 									(UF)
 * </pre>
 *
 */
public class TagApplicationIdentifier extends MappedBinaryTlv {

  /**
   * TAG and TAG_BYTES are public and not final; reassigning them alters both encoding and the
   * check in wrap.
   */
  public static int TAG = 0x9F06;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * The limits are in bytes, not hex characters: five bytes is the shortest accepted AID and
   * sixteen the longest.
   */
  public static int MIN_LENGTH = 5;
  public static int MAX_LENGTH = 16;

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationIdentifier(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Identifies the application as described in ISO/IEC 7816-5";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagApplicationIdentifier with the given value, which must consist of the AID Rid + PIX.
   * The the Rid + PIX will be used "as is" without further manipulation. Must be anywhere from 5 to 16 bytes long.
   * </p>
   *
   * @param applicationIdentifier The byte-representation of the Application Identifier. Must consist of the AID Rid + PIX.
   *          Must be anywhere from 5 to 16 bytes long. Must NOT be null.
   * @return The new TagApplicationIdentifier. Will never be null.
   */
  public static TagApplicationIdentifier create(byte[] applicationIdentifier) {
    // A null array throws NullPointerException here rather than IllegalArgumentException.
    if (applicationIdentifier.length < MIN_LENGTH) {
      throw new IllegalArgumentException("The AID must be at least 5 bytes long.");
    }
    if (applicationIdentifier.length > MAX_LENGTH) {
      throw new IllegalArgumentException("The AID must not be longer than 16 bytes.");
    }
    return new TagApplicationIdentifier(applicationIdentifier);
  }

  /**
   * wrap goes through create, so a wrapped TLV gets the same five-to-sixteen byte bounds as a new
   * one, and a value out of range throws IllegalArgumentException.
   */
  public static TagApplicationIdentifier wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
