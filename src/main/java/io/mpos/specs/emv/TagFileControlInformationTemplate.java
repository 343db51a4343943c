package io.mpos.specs.emv;

import io.mpos.specs.bertlv.ConstructedTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.bertlv.mapped.AbstractMappedConstructedTlv;
import io.mpos.specs.helper.ByteHelper;

import java.util.ArrayList;

/**
 * <p>
 * 6F File Control Information (FCI) Template ConstructedTLV <br>
 * Identifies the FCI template according to ISO/IEC 7816-4
 * </p>
 *
 */
public class TagFileControlInformationTemplate extends AbstractMappedConstructedTlv {

  public static int TAG = 0x6F;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);

  // #################################
  // ### Constructor
  // #################################

  private TagFileControlInformationTemplate() {
    super(TAG_BYTES);
  }

  /**
   * The given list is stored by reference, so later changes the caller makes to it show up in this
   * template.
   */
  private TagFileControlInformationTemplate(ArrayList<TlvObject> value) {
    super(TAG_BYTES);
    this.items = value;
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Identifies the FCI template according to ISO/IEC 7816-4";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new FileControlInformationTemplate with the given items. Must NOT be null.
   * </p>
   *
   * @param items The ArrayList of TlvObjects. Must NOT be null.
   * @return The new TagFileControlInformationTemplate. Will never be null.
   */
  public static TagFileControlInformationTemplate create(ArrayList<TlvObject> items) {
    // Null is rejected explicitly; an empty list is allowed and gives a template with no items.
    if (items == null) {
      throw new IllegalArgumentException("'items' must not be null.");
    }
    return new TagFileControlInformationTemplate(items);
  }

  /**
   * <p>
   * Returns a new FileControlInformationTemplate with the items of the given constructed TLV.
   * </p>
   *
   * @param fileControlInformationTemplate The constructed TLV to wrap. Must NOT be null.
   * @return The new FileControlInformationTemplate. Will never be null.
   */
  public static TagFileControlInformationTemplate wrap(ConstructedTlv fileControlInformationTemplate) {
    if (!fileControlInformationTemplate.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }

    // The items of the wrapped TLV are passed in directly, so this template and the source TLV
    // share the list that getItems returns.
    return create(fileControlInformationTemplate.getItems());
  }
}
