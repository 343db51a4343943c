/*
 * Encodes a Bitmap as PNG bytes; a null bitmap gives null, and a failure to close the in-memory
 * stream is only logged.
 */
package io.mpos.android.shared;

import android.graphics.Bitmap;

import io.mpos.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapHelper {

  private static final String TAG = "BitmapHelper";
  private static final String ERROR_CLOSING_OUTPUTSTREAM = "Error closing output stream";

  public static byte[] byteArrayFromBitmap(Bitmap image) {
    byte[] result = null;
    if (image != null) {

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 90 is ignored.
      image.compress(Bitmap.CompressFormat.PNG, 90, baos);
      result = baos.toByteArray();
      try {
        baos.close();
      } catch (IOException e) {
        Log.w(TAG, ERROR_CLOSING_OUTPUTSTREAM);
      }
    }
    return result;
  }
}
