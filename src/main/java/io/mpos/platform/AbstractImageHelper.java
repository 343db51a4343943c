package io.mpos.platform;

import io.mpos.shared.helper.Profiler;

/**
 * Shrinks images (signatures) before they are sent; the platform decodes, scales and encodes.
 */
public abstract class AbstractImageHelper {

    static final double MAX_WIDTH = 600;
    static final double MAX_HEIGHT = 300;

    protected final Profiler profiler;

    public AbstractImageHelper(String tag, Profiler profiler) {
        this.profiler = profiler;
    }

    public abstract byte[] internalCompressImage(byte[] imageUnprocessed);

    /**
     * Fits the image into MAX_WIDTH x MAX_HEIGHT keeping its aspect ratio; never enlarges it.
     */
    public ResizedDimensions resizeDimensions(double width, double height) {
        // Example: 1200x400 gives factors 0.5 and 0.75, and the smaller, 0.5, yields 600x200. A
        // 300x100 image gets factor 1 and keeps its size.
        double factor = Math.min(1, Math.min(MAX_WIDTH / width, MAX_HEIGHT / height));
        return new ResizedDimensions(width * factor, height * factor);
    }

    public static final class ResizedDimensions {
        private final double mWidth;
        private final double mHeight;

        ResizedDimensions(double width, double height) {
            mWidth = width;
            mHeight = height;
        }

        public double getWidth() {
            return mWidth;
        }

        public double getHeight() {
            return mHeight;
        }
    }
}
