/*
 * Wraps the 9F11 tag as a numeric TLV. It has no create factory, so instances come only from wrap
 * or from a subclass through the protected constructor.
 */
package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 9F11 Issuer Code Table Index N2<br>
 * Index of table used to decode a string into ISO-8859
 * </p>
 *
 */
public class TagIssuerCodeTableIndex extends MappedNumericTlv {

  public static int TAG = 0x9F11;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  public static final String LATIN1_CODE_TABLE_INDEX = "1";

  // #################################
  // ### Constructor
  // #################################

  protected TagIssuerCodeTableIndex(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Index of table used to decode a string into ISO-8859";
  }

  // #################################
  // ### Factory methods
  // #################################

  public static TagIssuerCodeTableIndex wrap(PrimitiveTlv tlv) {
    // Only the tag is checked here, so a TLV with any other tag is rejected before its value is
    // read.
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    // No length check is made, unlike the fixed-length tags, so a value of any length is wrapped
    // unchanged.
    return new TagIssuerCodeTableIndex(tlv.getValue());
  }

}
