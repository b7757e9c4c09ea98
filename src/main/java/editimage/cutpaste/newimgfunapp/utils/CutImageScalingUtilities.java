/*
 * Decodes image files at a reduced power-of-two sample size, reading only the bounds first, and
 * then scales bitmaps to fit a box exactly with their aspect kept.
 */
package editimage.cutpaste.newimgfunapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding and scaling of picked images.
 */
public class CutImageScalingUtilities {

    /**
     * The file decoded, sampled down by powers of two while it stays at least Utility.WIDTH x
     * Utility.HEIGHT, so it is not far above that size.
     */
    public static Bitmap checkBitmap(String path) {
        return decodeSampled(path, Utility.WIDTH, Utility.HEIGHT);
    }

    /**
     * The file decoded with the largest power-of-two sampling that keeps it at least width x
     * height on the side that limits it; null when it cannot be decoded.
     */
    static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while another halving would still leave either side at least the target. For a
        // 4000x3000 file and 720x1280: 2000 >= 720 gives 2, 1000 >= 720 gives 4, then 500 and 375
        // both fall short, so it decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap scaled to fit inside width x height with its aspect kept.
     */
    public static Bitmap convertSameSize(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit; 1000x750 into 720x1280 gives 0.72 against 1.71,
        // so 720x540. It scales up as well as down, and max(1, ...) keeps a very thin image from
        // rounding to zero.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
