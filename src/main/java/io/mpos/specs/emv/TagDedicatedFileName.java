package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedBinaryTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 84 Dedicated File (DF) Name AN5-16 <br>
 * Identifies the name of the DF as described in ISO/IEC 7816-4
 * </p>
 *
 */
public class TagDedicatedFileName extends MappedBinaryTlv {

  /**
   * No length limits are defined here, even though the class comment gives five to sixteen.
   */
  public static int TAG = 0x84;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

  // #################################
  // ### Constructor
  // #################################

  private TagDedicatedFileName(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Identifies the name of the DF as described in ISO/IEC 7816-4";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new TagDedicatedFileName with the given byte array.
   * </p>
   *
   * @param dedicatedFileName The byte array to initialise the value. Must NOT be null.
   * @return The new TagDedicatedFileName. Will never be null.
   */
  public static TagDedicatedFileName create(byte[] dedicatedFileName) {
    // Any length is accepted, including an empty array; only a null array fails, when the
    // superclass constructor uses it.
    return new TagDedicatedFileName(dedicatedFileName);
  }

  public static TagDedicatedFileName wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    // A wrapped value is accepted with no length check, since create applies none.
    return create(tlv.getValue());
  }

}
