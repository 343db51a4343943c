package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphanumericTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 8A Authorisation Response Code AN2<br>
 * Code that defines the disposition of a message
 * </p>
 * 
 * <pre>
 * 00 - Transaction Approved
 * 01 - Refer 
 * </pre>
 * 
 */
public class TagAuthorisationResponseCode extends MappedAlphanumericTlv {

  public static int TAG = 0x8A;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * FIXED_LENGTH is defined here, but neither create nor wrap checks the value against it.
   */
  public static int FIXED_LENGTH = 2;

  // #################################
  // ### Constructor
  // #################################

  private TagAuthorisationResponseCode(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Code that defines the disposition of a message";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagAuthorisationResponseCode with the given data, which must consist of any number of bytes.
   * </p>
   * 
   * @param responseCode
   *          The byte-representation of the AuthorisationResponseCode consisting of any number of bytes. Must NOT be null.
   * @return The new TagAuthorisationResponseCode. Will never be null.
   */
  public static TagAuthorisationResponseCode create(byte[] responseCode) {
    // The bytes are passed on with no length check, so a response code of any size is accepted.
    return new TagAuthorisationResponseCode(responseCode);
  }

  public static TagAuthorisationResponseCode wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    // wrap delegates to create, so a wrapped value is not length-checked either.
    return create(tlv.getValue());
  }

}
