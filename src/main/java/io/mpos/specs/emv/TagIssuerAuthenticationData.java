package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedBinaryTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 91 Issuer Authentication Data B8-16 <br>
 * Data sent to the ICC for online issuer authentication
 * </p>
 *
 */
public class TagIssuerAuthenticationData extends MappedBinaryTlv {

  public static int TAG = 0x91;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * Eight to sixteen bytes, inclusive at both ends.
   */
  public static int MIN_LENGTH = 8;
  public static int MAX_LENGTH = 16;

  // #################################
  // ### Constructor
  // #################################

  private TagIssuerAuthenticationData(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Data sent to the ICC for online issuer authentication";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagIssuerAuthenticationData with the given data, which must be anywhere from 8 to 16 bytes.
   * </p>
   * 
   * @param issuerAuthenticationData
   *          The byte-representation of the IssuerAuthenticationData. Must be anywhere from 8 to 16 bytes long. Will be used
   *          "as is" without further manipulation. Must NOT be null.
   * @return The new TagIssuerAuthenticationData. Will never be null.
   */
  public static TagIssuerAuthenticationData create(byte[] issuerAuthenticationData) {
    // A null array throws NullPointerException here before any range check runs.
    if (issuerAuthenticationData.length < MIN_LENGTH) {
      throw new IllegalArgumentException("The authData must be at least 8 bytes long.");
    }
    if (issuerAuthenticationData.length > MAX_LENGTH) {
      throw new IllegalArgumentException("The authData must not be longer than 16 bytes.");
    }
    return new TagIssuerAuthenticationData(issuerAuthenticationData);
  }

  /**
   * wrap runs the same eight-to-sixteen byte check as create.
   */
  public static TagIssuerAuthenticationData wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
