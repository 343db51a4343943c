package io.mpos.specs.emv;

import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.mapped.MappedNumericTlv;
import io.mpos.specs.helper.ByteHelper;
import io.mpos.specs.helper.EnDecodeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 5F24 Application Expiration Date N6 YYMMDD<br>
 * Date after which application expires
 * </p>
 *
 */
public class TagApplicationExpiryDate extends MappedNumericTlv {

  public static int TAG = 0x5F24;
  public static byte[] TAG_BYTES = ByteHelper.intToStrippedByteArray(TAG);
  public static int FIXED_LENGTH = 3;
  /**
   * SimpleDateFormat is not thread-safe, so create(Date) synchronizes on this shared static
   * instance.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd");

  // #################################
  // ### Constructor
  // #################################

  private TagApplicationExpiryDate(byte[] value) {
    super(TAG_BYTES, value);
  }

  // #################################
  // ### Getter / Setter
  // #################################

  @Override
  public String getDescription() {
    return "Date after which application expires";
  }

  // #################################
  // ### Factory methods
  // #################################

  /**
   * <p>
   * Creates a new ApplicationExpiryDate by issuing its format into the special BCD format YYMMDD.
   * </p>
   * 
   * @param date
   *          The date to use as the application expiry date. Must NOT be null.
   * @return The new TagApplicationExpiryDate. Will never be null.
   */
  public static TagApplicationExpiryDate create(Date date) {
    // The date is formatted in the default time zone of the JVM, so the day written can differ
    // from the UTC day near midnight.
    synchronized (DATE_FORMAT) {
      return create(DATE_FORMAT.format(date));
    }
  }

  /**
   * <p>
   * Creates a new ApplicationExpiryDate with the given asciiDate. The asciiDate will be used "as is"
   * without further manipulation. See {@link #DATE_FORMAT}.
   * </p>
   * <p>
   * A valid example would be "180308".
   * </p>
   * 
   * @param asciiDate
   *          The ascii representation of the date in the format YYMMDD. Must NOT be null.
   * @return The new TagApplicationExpiryDate
   */
  public static TagApplicationExpiryDate create(String asciiDate) {
    // Only the length is checked here; the characters are not checked to be digits, and the date
    // is not checked to be real.
    if (asciiDate.length() != 6) {
      throw new IllegalArgumentException("The date string must have a length of 6");
    }
    
    // toHex packs the six characters two per byte, so "180308" becomes the three bytes 18 03 08,
    // matching FIXED_LENGTH.
    return new TagApplicationExpiryDate(EnDecodeHelper.toHex(asciiDate));
  }

  public static TagApplicationExpiryDate wrap(PrimitiveTlv tlv) {
    if (!tlv.hasThisTag(TAG_BYTES)) {
      throw new IllegalArgumentException("The tag must have the tag of: " + ByteHelper.toHexString(TAG_BYTES));
    }
    if (tlv.getValue().length != FIXED_LENGTH) {
      throw new IllegalArgumentException("The value must have a length of: " + FIXED_LENGTH);
    }
    return new TagApplicationExpiryDate(tlv.getValue());
  }

  // #################################
  // ### Convenience methods
  // #################################

  public int getYY() {
    // Each getter decodes one byte as two BCD digits; byte 0x18 gives 18. The getters assume the
    // value holds at least three bytes, which create and wrap both enforce.
    return (int) EnDecodeHelper.decodeBCD(new byte[] {value[0]});
  }

  public int getMM() {
    return (int) EnDecodeHelper.decodeBCD(new byte[] {value[1]});
  }

  public int getDD() {
    return (int) EnDecodeHelper.decodeBCD(new byte[] {value[2]});
  }

}
