/*
 * Turns raw image bytes into a smaller greyscale PNG. The bytes are decoded to a Bitmap, scaled to
 * the size chosen by the inherited resizeDimensions, drawn through a zero-saturation colour filter
 * onto a white RGB_565 bitmap, and re-encoded. When decoding fails, the profiler's
 * IMAGE_COMPRESSION measurement is ended with an error and an MposRuntimeException is thrown.
 */
package io.mpos.android.core.obfuscated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.logger.Log;
import io.mpos.platform.AbstractImageHelper;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Profiler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class AndroidImageHelper extends AbstractImageHelper {

  public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

  public AndroidImageHelper(Profiler profiler) {
    super("AndroidImageHelper", profiler);
  }

  @Override
  public byte[] internalCompressImage(byte[] imageUnprocessed) {
    // decodeByteArray returns null for bytes it cannot decode, which sends control to the error
    // path below; imageUnprocessed itself must be non-null because its length is read here.
    Bitmap originalImage = BitmapFactory.decodeByteArray(imageUnprocessed, 0, imageUnprocessed.length);
    if (originalImage != null) {
      double originalHeight = originalImage.getHeight();
      double originalWidth = originalImage.getWidth();

      Log.i("AndroidImageHelper", String.format("Resizing BufferedImage from %f X %f started", originalWidth, originalHeight));
      ResizedDimensions dimensions = resizeDimensions(originalWidth, originalHeight);
      // The cast truncates, so a computed width of 383.7 becomes 383.
      int newWidth = (int) dimensions.getWidth();
      int newHeight = (int) dimensions.getHeight();
      // The false flag turns off bilinear filtering while scaling.
      Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);
      Log.i("AndroidImageHelper", String.format("Resizing BufferedImage to %d X %d successful", newWidth, newHeight));

      Log.i("AndroidImageHelper", "Starting to greyscale Bitmap");
      Bitmap greyscaleResizedBitmap = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(), Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(greyscaleResizedBitmap);
      ColorMatrix colorMatrix = new ColorMatrix();
      // Saturation 0 makes the matrix map every colour to a grey of matching brightness.
      colorMatrix.setSaturation(0);
      Paint paint = new Paint();
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
      // A new bitmap starts zeroed, which is black in RGB_565, and that format has no alpha;
      // filling white first makes transparent areas of the source come out white.
      canvas.drawColor(Color.WHITE);
      canvas.drawBitmap(resizedBitmap, 0, 0, paint);
      Log.i("AndroidImageHelper", "Greyscaling Bitmap successful");

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 90 has no effect on the output.
      greyscaleResizedBitmap.compress(compressFormat, 90, baos);
      byte[] imageProcessed = baos.toByteArray();
      try {
        baos.close();
      } catch (IOException e) {
        Log.w("AndroidImageHelper", "Error closing output stream");
      }
      return imageProcessed;
    }
    profiler.endMeasurementWithError(Profiler.Category.IMAGE_COMPRESSION, String.format("Converting image byte[](%d B) to Bitmap " +
        "failed! Provided image might have a different format than JPEG/PNG", imageUnprocessed.length));
    Log.e("AndroidImageHelper", String.format("Converting image byte[](%d B) to Bitmap failed! Provided image might have a different format than JPEG/PNG",
        imageUnprocessed.length));
    throw new MposRuntimeException(new DefaultMposError(ErrorType.TRANSACTION_ACTION_ERROR, "Error while converting byte[] to Bitmap!"));
  }
}
