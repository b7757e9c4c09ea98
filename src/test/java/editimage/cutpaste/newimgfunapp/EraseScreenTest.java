/*
 * Tests the erase screen. It reads temp.jpg and the static point list left by the crop screen and
 * puts a CutImageEraserView into the flEaraserView frame. The crop extra decides whether the
 * inside or the outside of the traced shape survives, and the refresh extra opens a file whole,
 * with no cut. Strokes traced on the view clear pixels. Undo, redo, reset, eraser thickness, save
 * and cancel are driven through the activity's buttons, and toasts report the cases with nothing
 * to do.
 */
package editimage.cutpaste.newimgfunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import editimage.cutpaste.newimgfunapp.activities.CutImageEraseCropBitmapActivity;
import editimage.cutpaste.newimgfunapp.activities.CutImageImageCropActivity;
import editimage.cutpaste.newimgfunapp.activities.SetBackgroundActivity;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageCropImageView;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageEraserView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EraseScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStorage();
        // The image is the same size as the 320 x 470 screen, so the traced points can be checked
        // directly as bitmap pixels.
        TestSupport.writeImage(Utility.mFileTemp, 320, 470, Color.RED, Color.RED);
        // A square traced on the crop screen whose end stops short of its start.
        CutImageCropImageView.points = Arrays.asList(new PointF(100, 100), new PointF(200, 100),
                new PointF(200, 200), new PointF(100, 200), new PointF(100, 150));
    }

    /**
     * The crop extra picks inside or outside. The idle runs the work the activity posted while
     * opening.
     */
    private CutImageEraseCropBitmapActivity open(boolean crop) {
        Intent intent = new Intent().putExtra("crop", crop);
        CutImageEraseCropBitmapActivity erase =
                Robolectric.buildActivity(CutImageEraseCropBitmapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return erase;
    }

    private static CutImageEraserView eraser(CutImageEraseCropBitmapActivity erase) {
        // The eraser view is added at run time as the frame's first child, so it is reached
        // through the frame rather than by id.
        return (CutImageEraserView) ((FrameLayout) erase.findViewById(R.id.flEaraserView)).getChildAt(0);
    }

    @Test
    public void cropKeepsTheInsideAndNonCropTheOutside() {
        // (150,150) lies inside the square 100..200 and (250,300) outside it. (60,75) is above and
        // to the left, where a shape closed through the corner would wrongly take pixels.
        Bitmap inside = eraser(open(true)).getBitmap();
        assertEquals(Color.RED, inside.getPixel(150, 150));
        assertEquals(0, Color.alpha(inside.getPixel(250, 300)));
        // No wedge from the top-left corner to the first and last points.
        assertEquals(0, Color.alpha(inside.getPixel(60, 75)));

        // Non-crop inverts all three: the square is cleared and everything around it is kept.
        Bitmap outside = eraser(open(false)).getBitmap();
        assertEquals(0, Color.alpha(outside.getPixel(150, 150)));
        assertEquals(Color.RED, outside.getPixel(250, 300));
        assertEquals(Color.RED, outside.getPixel(60, 75));
    }

    @Test
    public void eraseUndoRedoResetAndThickness() {
        CutImageEraseCropBitmapActivity erase = open(true);
        CutImageEraserView view = eraser(erase);
        // A horizontal stroke along y = 150 clears its own line but not (150,160), 10 px below,
        // with the default eraser size.
        TestSupport.trace(view, 110, 150, 130, 150, 150, 150, 190, 150);
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(150, 150)));
        assertEquals(Color.RED, view.getBitmap().getPixel(150, 160));

        // Undo puts back the only stroke. A second undo finds no history and only shows a toast,
        // and redo behaves the same way.
        erase.findViewById(R.id.btnUndo).performClick();
        assertEquals(Color.RED, view.getBitmap().getPixel(150, 150));
        erase.findViewById(R.id.btnUndo).performClick();
        assertEquals("No undo move available", ShadowToast.getTextOfLatestToast());
        erase.findViewById(R.id.btnRedo).performClick();
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(150, 150)));
        erase.findViewById(R.id.btnRedo).performClick();
        assertEquals("No Redo move available", ShadowToast.getTextOfLatestToast());

        // Reset asks for confirmation in a dialog. A second reset with nothing erased only reports
        // that the image is already reset.
        erase.findViewById(R.id.btnReset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("Image Reset.", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, view.getBitmap().getPixel(150, 150));
        erase.findViewById(R.id.btnReset).performClick();
        assertEquals("Image Alrready reset!!!!", ShadowToast.getTextOfLatestToast());

        erase.findViewById(R.id.btnEraser).performClick();
        android.app.Dialog thickness = ShadowAlertDialog.getLatestDialog();
        ((SeekBar) thickness.findViewById(R.id.seek_lineSize)).setProgress(20);
        assertEquals("50%", ((TextView) thickness.findViewById(R.id.txt_Seek)).getText().toString());
        TestSupport.trace(view, 110, 150, 130, 150, 150, 150, 190, 150);
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(150, 158)));
    }

    @Test
    public void refreshOpensThePathWholeAndSizeHoldsForLaterStrokes() {
        // The refresh extra names a file to open. (250,300), outside the traced square, stays red,
        // so no crop is applied on this path.
        Intent intent = new Intent().putExtra("refresh", Utility.mFileTemp.getPath());
        CutImageEraserView view = eraser(Robolectric.buildActivity(CutImageEraseCropBitmapActivity.class, intent).setup().get());
        assertEquals(Color.RED, view.getBitmap().getPixel(250, 300));

        // The size is set once. The second stroke still clears (80,418), 18 px below its line, so
        // the size holds across strokes.
        view.setEraserSize(40);
        TestSupport.trace(view, 20, 300, 60, 300, 100, 300, 140, 300);
        TestSupport.trace(view, 20, 400, 60, 400, 100, 400, 140, 400);
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(80, 418)));
    }

    @Test
    public void saveWritesTheCutOutAndOpensBackgroundCancelGoesBack() {
        CutImageEraseCropBitmapActivity erase = open(true);
        // The app folder is removed before saving. The decode below then expects the foreground
        // file all the same.
        for (java.io.File file : Utility.appDirectory.listFiles()) {
            file.delete();
        }
        Utility.appDirectory.delete();
        erase.findViewById(R.id.btnSave).performClick();
        Bitmap saved = BitmapFactory.decodeFile(Utility.mFileTempFG.getPath());
        // The saved file keeps the cut: red inside the square, transparent outside.
        assertEquals(Color.RED, saved.getPixel(150, 150));
        assertEquals(0, Color.alpha(saved.getPixel(250, 300)));
        assertEquals(SetBackgroundActivity.class.getName(),
                shadowOf(erase).getNextStartedActivity().getComponent().getClassName());

        // Cancel goes back to the crop screen and finishes the erase screen.
        erase.findViewById(R.id.btnCancel).performClick();
        assertEquals(CutImageImageCropActivity.class.getName(),
                shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
        assertTrue(erase.isFinishing());
    }
}
