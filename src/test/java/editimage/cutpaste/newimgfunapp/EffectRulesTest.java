/*
 * Tests the static image rules of CutImageEffectUtils on tiny bitmaps whose pixels are only DARK
 * or LIGHT, so every expected value can be worked out by hand. Colour rules are read at a single
 * pixel. Geometry rules are read where the source pixel is known. The box blur is read at columns
 * near and far from the colour split.
 */
package editimage.cutpaste.newimgfunapp;

import static editimage.cutpaste.newimgfunapp.utils.CutImageEffectUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectRulesTest {
    private static final int DARK = Color.rgb(40, 80, 120);
    private static final int LIGHT = Color.rgb(200, 180, 160);

    /** A w x h image, DARK on the left half and LIGHT on the right. */
    private static Bitmap image(int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // i % w is the column and w / 2 the split. For w = 21 the split is 10, so columns 0..9
            // are DARK and 10..20 LIGHT, which is why the vignette centre (10,10) is LIGHT.
            px[i] = i % w < w / 2 ? DARK : LIGHT;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void colourRulesChangeEachPixelAsNamed() {
        Bitmap src = image(2, 1);
        assertEquals(127, Color.alpha(AlphaBlending(src).getPixel(0, 0)));
        assertEquals(Color.BLACK, BinaryImage(src, 127).getPixel(0, 0));
        assertEquals(Color.WHITE, BinaryImage(src, 127).getPixel(1, 0));
        // Types 1, 2 and 3 raise red, green and blue by 50 percent: 40 × 1.5 = 60, 80 × 1.5 = 120,
        // and the LIGHT blue 160 × 1.5 = 240.
        assertEquals(Color.rgb(60, 80, 120), BoostColorType(src, 1, 50).getPixel(0, 0));
        assertEquals(Color.rgb(40, 120, 120), BoostColorType(src, 2, 50).getPixel(0, 0));
        assertEquals(Color.rgb(200, 180, 240), BoostColorType(src, 3, 50).getPixel(1, 0));
        int brown = BrownishFilter(src).getPixel(0, 0);
        assertTrue(Color.red(brown) > Color.green(brown) && Color.green(brown) > Color.blue(brown));
        // 80 multiplies the distance from 128 by 3.24.
        assertEquals(Color.rgb(0, 0, 102), CreateContrast(src, 80).getPixel(0, 0));
        // With step 50 the channels 40, 80 and 120 land on 50, 100 and 100, the nearest multiples
        // of 50.
        assertEquals(Color.rgb(50, 100, 100), DecreaseColorDepth(src, 50).getPixel(0, 0));
        assertEquals(Color.rgb(200, 0, 0), DoColorFilter(src, 255, 0, 0).getPixel(1, 0));
        // 73 agrees with the luma weights: 0.299 × 40 + 0.587 × 80 + 0.114 × 120 = 72.6.
        assertEquals(Color.rgb(73, 73, 73), DoGreyscale(src).getPixel(0, 0));
        // The DARK channels become 2c²/255 with integer division: 40 gives 3200/255 = 12. The
        // LIGHT channels become 255 − 2(255 − c)²/255: 200 gives 255 − 6050/255 = 255 − 23 = 232.
        assertEquals(Color.rgb(12, 50, 112), HardLightMode(src).getPixel(0, 0));
        assertEquals(Color.rgb(232, 211, 185), HardLightMode(src).getPixel(1, 0));
        // A black pixel comes back as (40, 30, 20), so the effect adds a fixed tint on top of
        // whatever the pixel held.
        int old = VintageEffect(Bitmap.createBitmap(new int[] {Color.BLACK}, 1, 1, Bitmap.Config.ARGB_8888)).getPixel(0, 0);
        assertEquals(Color.rgb(40, 30, 20), old);
    }

    @Test
    public void geometryRulesMoveAndShapeThePixels() {
        Bitmap src = image(4, 2);
        // Each column has one colour. So type 2, which brings LIGHT to column 0, moves columns,
        // while type 1 leaves column 0 DARK.
        assertEquals(LIGHT, MirrorImage(src, 2).getPixel(0, 0));
        assertEquals(DARK, MirrorImage(src, 1).getPixel(0, 0));
        // A 4 × 2 image turns into a 2 × 4 one. (1,3) is LIGHT, which matches a clockwise quarter
        // turn taking old column 3 (LIGHT) to new row 3.
        Bitmap turned = RotateImage(src, 90);
        assertEquals(2, turned.getWidth());
        assertEquals(LIGHT, turned.getPixel(1, 3));

        // The height doubles from 2 to 4: rows 0..1 are the image, and rows 2..3 the reflection,
        // fading from alpha 128 to 64.
        Bitmap glass = MirrorImageGlass(src);
        assertEquals(4, glass.getHeight());
        assertEquals(DARK, glass.getPixel(0, 1));
        assertEquals(128, Color.alpha(glass.getPixel(0, 2)));
        assertEquals(64, Color.alpha(glass.getPixel(0, 3)));

        // With radius 8 the corner pixels are cut away. (8,0) lies where the top edge is straight
        // again, and (5,5) is about 4.2 from the arc centre (8,8), so both keep DARK.
        Bitmap round = RoundCorners(image(20, 20), 8);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(19, 19)));
        assertEquals(DARK, round.getPixel(8, 0));
        assertEquals(DARK, round.getPixel(5, 5));

        Bitmap vignette = Vignette(image(21, 21));
        assertEquals(LIGHT, vignette.getPixel(10, 10));
        assertTrue(Color.red(vignette.getPixel(20, 20)) < Color.red(LIGHT) / 2);
    }

    @Test
    public void boxBlurAveragesTheBoxCutAtTheEdges() {
        // Column 3 averages columns 2..4, two DARK and one LIGHT: red (80 + 200) / 3 = 93, green
        // (160 + 180) / 3 = 113, blue (240 + 160) / 3 = 133. Column 0 can only reach columns 0..1,
        // which are both DARK.
        Bitmap blurred = BoxBlur(image(8, 3), 2);
        // Box of 3 x 3: columns 3..4 mix DARK and LIGHT, column 0 sees only DARK.
        assertEquals(DARK, blurred.getPixel(0, 1));
        assertEquals(Color.rgb(93, 113, 133), blurred.getPixel(3, 1));
        assertEquals(LIGHT, blurred.getPixel(7, 0));
    }
}
