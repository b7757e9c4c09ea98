/*
 * Pixel-level image effects. Each public method copies the source into packed ARGB ints with
 * pixelsOf, rewrites that array and wraps it in a new ARGB_8888 bitmap with fromPixels; only
 * RotateImage goes through a Matrix instead. Channel arithmetic that can leave 0..255 is passed
 * through clamp. Alpha is carried over unchanged except in the effects that are about
 * transparency: AlphaBlending, the glass reflection, RoundCorners and the blur.
 */
package editimage.cutpaste.newimgfunapp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

/**
 * The fx bar's effects. Each method reads the bitmap's pixels and returns a new bitmap with the
 * effect; the source is left as it was.
 */
public class CutImageEffectUtils {

    /**
     * The fx bar's labels: 0 shows the image without effect, i is the effect that case i of the
     * background screen's TaskApplyEffect applies.
     */
    public static final String[] FILTERS = {"Original", "Alpha", "Binary", "Boost Red", "Boost Green",
            "Boost Blue", "Brownish", "Contrast", "Color Depth", "Red", "Green", "Blue", "Greyscale",
            "Hard Light", "Mirror", "Rotate", "Box Blur", "Glass", "Round Corners", "Vignette", "Vintage"};

    /**
     * Row-major copy with stride equal to the width, so pixel (x, y) sits at index y * width + x,
     * the layout every loop here relies on. A 720x1280 image needs 921600 ints, about 3.7 MB.
     */
    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    /**
     * The array must hold at least width * height values; MirrorImageGlass passes a doubled height
     * with a doubled array.
     */
    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Rounds to the nearest integer, then bounds it to 0..255: 300.4 gives 255, -3 gives 0 and
     * 127.5 gives 128.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Half of every pixel's opacity, so that what lies under the image shows through.
     */
    public static Bitmap AlphaBlending(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            // Keeps the RGB bits and puts alpha / 2 in the top byte with integer division, so 255
            // becomes 127 and 1 becomes 0.
            px[i] = (px[i] & 0x00FFFFFF) | ((Color.alpha(px[i]) / 2) << 24);
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * White where the grey level is above the threshold, black elsewhere.
     */
    public static Bitmap BinaryImage(Bitmap src, int threshold) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // A plain mean of the channels, not weighted luminance; pure red (255, 0, 0) gives 85.
            int grey = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
            // The comparison is strict, so a grey equal to the threshold turns black.
            int v = grey > threshold ? 255 : 0;
            px[i] = Color.argb(Color.alpha(c), v, v, v);
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * One channel (type 1 red, 2 green, 3 blue) raised by the given percent.
     */
    public static Bitmap BoostColorType(Bitmap src, int type, float percent) {
        int[] px = pixelsOf(src);
        // percent 50 gives a factor of 1.5, so a red of 200 becomes 300 and is clamped to 255; a
        // negative percent lowers the channel.
        double factor = 1 + percent / 100.0;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // Any type other than 1, 2 or 3 leaves the colour as it was.
            if (type == 1) {
                r = clamp(r * factor);
            } else if (type == 2) {
                g = clamp(g * factor);
            } else if (type == 3) {
                b = clamp(b * factor);
            }
            px[i] = Color.argb(Color.alpha(c), r, g, b);
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * A brown (sepia) tone.
     */
    public static Bitmap BrownishFilter(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            px[i] = sepia(px[i]);
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    private static int sepia(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // Each output channel is a weighted sum of all three inputs; the red and green weights add
        // up to more than 1, so white becomes (255, 255, 239).
        return Color.argb(Color.alpha(c), clamp(0.393 * r + 0.769 * g + 0.189 * b),
                clamp(0.349 * r + 0.686 * g + 0.168 * b), clamp(0.272 * r + 0.534 * g + 0.131 * b));
    }

    /**
     * Channels pushed away from mid grey: their distance from it is multiplied by
     * ((100 + value) / 100) squared.
     */
    public static Bitmap CreateContrast(Bitmap src, double value) {
        int[] px = pixelsOf(src);
        // value 0 gives 1, which changes nothing; 100 gives 4 and -50 gives 0.25. With 4, a red of
        // 150 becomes (150 - 128) * 4 + 128 = 216, and value -100 turns every channel to 128.
        double contrast = Math.pow((100 + value) / 100, 2);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), clamp((Color.red(c) - 128) * contrast + 128),
                    clamp((Color.green(c) - 128) * contrast + 128), clamp((Color.blue(c) - 128) * contrast + 128));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * Each channel rounded to the nearest multiple of the offset, so fewer colours remain.
     */
    public static Bitmap DecreaseColorDepth(Bitmap src, int bitOffset) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), depth(Color.red(c), bitOffset), depth(Color.green(c), bitOffset),
                    depth(Color.blue(c), bitOffset));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    private static int depth(int channel, int offset) {
        // Adding half the offset before cutting off the remainder rounds to the nearest multiple:
        // with offset 64, 100 becomes 128 and 90 becomes 64. min stops 255 from rounding up to
        // 256. The offset must be positive, since % by zero throws.
        int v = channel + offset / 2;
        return Math.min(255, v - v % offset);
    }

    /**
     * Each channel scaled by the given level out of 255, so (255, 0, 0) keeps red alone.
     */
    public static Bitmap DoColorFilter(Bitmap src, double red, double green, double blue) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // A level of 255 keeps the channel, 0 removes it and 127.5 halves it; levels above 255
            // brighten it up to the clamp.
            px[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) * red / 255), clamp(Color.green(c) * green / 255),
                    clamp(Color.blue(c) * blue / 255));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * The luminance of each pixel in all three channels.
     */
    public static Bitmap DoGreyscale(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // The weights add up to 1, so white stays 255, and pure red gives 0.299 * 255 = 76.
            int grey = clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
            px[i] = Color.argb(Color.alpha(c), grey, grey, grey);
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /**
     * The image hard-light blended over itself: darks get darker, lights lighter.
     */
    public static Bitmap HardLightMode(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), hardLight(Color.red(c)), hardLight(Color.green(c)), hardLight(Color.blue(c)));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    private static int hardLight(int c) {
        // An integer S-curve: 0 and 255 stay put, 64 becomes 2 * 64 * 64 / 255 = 32, and 192
        // becomes 255 - 2 * 63 * 63 / 255 = 224.
        return c < 128 ? 2 * c * c / 255 : 255 - 2 * (255 - c) * (255 - c) / 255;
    }

    /**
     * Type 1 flips the image top to bottom, type 2 left to right.
     */
    public static Bitmap MirrorImage(Bitmap src, int type) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixelsOf(src);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Type 1 reads the same column from the mirrored row; every other type, not only
                // 2, reads the mirrored column of the same row.
                out[y * w + x] = type == 1 ? px[(h - 1 - y) * w + x] : px[y * w + (w - 1 - x)];
            }
        }
        return fromPixels(out, w, h);
    }

    /**
     * The image turned clockwise by the given degrees.
     */
    public static Bitmap RotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the turned pixels. For angles that are not a multiple of 90 the
        // result is larger than the source, e.g. 45 degrees turns 100x100 into about 141x141.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Each pixel the mean of the range x range box around it (cut at the edges): a horizontal and
     * a vertical pass of running sums, so the time grows with the pixel count, not the range.
     */
    public static Bitmap BoxBlur(Bitmap src, int range) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixelsOf(src);
        int[] tmp = new int[px.length];
        // The window reaches half pixels to each side, so an even range widens by one: range 4
        // gives half 2 and a 5-pixel window, and a range of 0 or 1 leaves the image as it was.
        int half = range / 2;
        // The first pass runs along rows, from px into tmp. The second runs down columns, from tmp
        // back into px, so px holds the result.
        blurPass(px, tmp, w, h, 1, w, half);
        blurPass(tmp, px, h, w, w, 1, half);
        return fromPixels(px, w, h);
    }

    /**
     * Blurs {@code lines} rows of {@code length} pixels; pixels lie {@code step} apart, rows
     * {@code lineStep} apart.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int half) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            // Per-channel sums are long. count is the number of pixels now in the window, and it
            // is never zero because pixel i itself is always inside.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Pre-loads the first half pixels of the line. The loop then adds pixel i + half and
            // drops pixel i - half - 1 before writing i, so the window for i is [i - half, i +
            // half] cut to the line.
            for (int i = 0; i < Math.min(half, length); i++) {
                int c = in[base + i * step];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                count++;
            }
            for (int i = 0; i < length; i++) {
                int enter = i + half;
                if (enter < length) {
                    int c = in[base + enter * step];
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                    count++;
                }
                int leave = i - half - 1;
                if (leave >= 0) {
                    int c = in[base + leave * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xFF; g -= (c >> 8) & 0xFF; b -= c & 0xFF;
                    count--;
                }
                // Integer division truncates, so the mean of 10 and 13 is 11. Alpha is averaged
                // too, so the edges of transparent areas soften.
                out[base + i * step] = Color.argb((int) (a / count), (int) (r / count), (int) (g / count), (int) (b / count));
            }
        }
    }

    /**
     * The image over its reflection, which fades from half opacity to nothing.
     */
    public static Bitmap MirrorImageGlass(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixelsOf(src);
        // Twice the source's pixel count: rows 0..h-1 are the image copied as it is, and rows
        // h..2h-1 hold the reflection.
        int[] out = new int[w * h * 2];
        System.arraycopy(px, 0, out, 0, px.length);
        for (int y = 0; y < h; y++) {
            // Row h + y mirrors source row h - 1 - y. fade falls from 0.5 on the first reflected
            // row to 0.5 / h on the last, e.g. with h = 100 from 0.5 to 0.005.
            double fade = 0.5 * (h - y) / h;
            for (int x = 0; x < w; x++) {
                int c = px[(h - 1 - y) * w + x];
                out[(h + y) * w + x] = (c & 0x00FFFFFF) | (clamp(Color.alpha(c) * fade) << 24);
            }
        }
        return fromPixels(out, w, h * 2);
    }

    /**
     * The corners outside circles of the given radius made transparent.
     */
    public static Bitmap RoundCorners(Bitmap src, float round) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixelsOf(src);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // dx is how far the pixel's centre lies inside the left or right corner band, 0
                // outside both, and dy the same vertically, so only pixels in both bands can be
                // cleared. With round 10, pixel (0, 0) has dx = dy = 9.5, and 180.5 > 100 makes it
                // transparent.
                float dx = Math.max(0, Math.max(round - x - 0.5f, x + 0.5f - (w - round)));
                float dy = Math.max(0, Math.max(round - y - 0.5f, y + 0.5f - (h - round)));
                if (dx * dx + dy * dy > round * round) {
                    px[y * w + x] = Color.TRANSPARENT;
                }
            }
        }
        return fromPixels(px, w, h);
    }

    /**
     * Darker towards the corners, untouched at the centre.
     */
    public static Bitmap Vignette(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixelsOf(src);
        // d runs from 0 at the centre to 1 at the corner pixels. A 1x1 image has maxDistance 0,
        // which is checked below to avoid 0 / 0.
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
        double maxDistance = Math.hypot(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d = maxDistance == 0 ? 0 : Math.hypot(x - cx, y - cy) / maxDistance;
                // The factor is 1 at the centre, 0.3 at the corners and 1 - 0.7 * 0.25 = 0.825
                // half way out.
                double factor = 1 - 0.7 * d * d;
                int c = px[y * w + x];
                px[y * w + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * factor), clamp(Color.green(c) * factor),
                        clamp(Color.blue(c) * factor));
            }
        }
        return fromPixels(px, w, h);
    }

    /**
     * An old photo: half sepia, with faded contrast and lifted blacks.
     */
    public static Bitmap VintageEffect(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int s = sepia(c);
            // (c + sepia) * 0.4 is 80% of their mean, and a per-channel offset then lifts the
            // blacks, so black becomes (40, 30, 20).
            px[i] = Color.argb(Color.alpha(c), clamp((Color.red(c) + Color.red(s)) * 0.4 + 40),
                    clamp((Color.green(c) + Color.green(s)) * 0.4 + 30), clamp((Color.blue(c) + Color.blue(s)) * 0.4 + 20));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }
}
