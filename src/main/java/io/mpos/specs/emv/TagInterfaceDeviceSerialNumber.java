package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedAlphanumericTlv;
import io.mpos.specs.helper.ByteHelper;

/**
 * <p>
 * 9F1E Interface Device (IFD) Serial Number ANS8 <br>
 * Code that defines the disposition of a message
 * </p>
 * 
 * <pre>
 * 12345678
 * </pre>
 * 
 * 
 *
 */
public class TagInterfaceDeviceSerialNumber extends MappedAlphanumericTlv {

  public static int TAG = 0x9F1E;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  /**
   * Eight bytes, exactly as long as the example serial number "12345678".
   */
  public static int FIXED_LENGTH = 8;

  // #################################
  // ### Constructor
  // #################################

  private TagInterfaceDeviceSerialNumber(byte[] value) {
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
   * Creates a new TagInterfaceDeviceSerialNumber with the given data. The data must be exactly 8 bytes long and will be used "as is" without further
   * manipulation.
   * </p>
   * 
   * @param interfaceDeviceSerialNumber
   *          The byte-representation of the InterfaceDeviceSerialNumber. Must be exactly 8 bytes long and will be used "as is" without further manipulation.
   *          Must NOT be null.
   * @return The new TagInterfaceDeviceSerialNumber. Will never be null.
   */
  public static TagInterfaceDeviceSerialNumber create(byte[] interfaceDeviceSerialNumber) {
    // Any other length throws IllegalArgumentException; the characters themselves are not checked.
    if (interfaceDeviceSerialNumber.length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The interfaceDeviceSerialNumber must be at exactly 8 bytes long.");
    }
    return new TagInterfaceDeviceSerialNumber(interfaceDeviceSerialNumber);
  }

  /**
   * wrap reuses create, so a wrapped serial number must also be exactly eight bytes long.
   */
  public static TagInterfaceDeviceSerialNumber wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    return create(tlv.getValue());
  }

}
