package com.mivorio.dev623844.app699891;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two so that they fit the largest size the display
 * needs.
 */
public final class BitmapDecoder {
    /**
     * Both sides must be above 0 before isInitialized() reports true.
     */
    static int maxWidth;
    static int maxHeight;

    private BitmapDecoder() {
    }

    public static boolean isInitialized() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getWidth() {
        return maxWidth;
    }

    public static int getHeight() {
        return maxHeight;
    }

    /**
     * Returns the image fitted within width x height (0 leaves that side unlimited), or null when
     * the stream holds no image.
     */
    public static Bitmap decode(InputStream input, int width, int height) throws IOException {
        // The whole stream is buffered so that it can be decoded twice: once for the bounds, then
        // for the pixels.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = input.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        byte[] data = buffer.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bounds of 0 or less mean the data held no image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // The sample size doubles until each limited side fits; 1000x600 into 300x300 gives 4, so
        // 250x150.
        int sampleSize = 1;
        while ((width > 0 && options.outWidth / sampleSize > width)
                || (height > 0 && options.outHeight / sampleSize > height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
