/*
 * Robolectric tests of the background screen. Each test writes a cut-out that is transparent on
 * the left and red on the right as the erase screen's output, builds and lays out the activity,
 * and reads pixels off a snapshot of the image frame after taps, drags, pinches, picks, effects
 * and saves. cx, cy and scale repeat how the pinch view fits and centres the cut-out, so probes
 * such as cx + 80 * scale land in its red half.
 */
package editimage.cutpaste.newimgfunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import editimage.cutpaste.newimgfunapp.activities.ImageListActivity;
import editimage.cutpaste.newimgfunapp.activities.SetBackgroundActivity;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundScreenTest {
    /**
     * The colour the frame is expected to show before any other background is chosen.
     */
    private static final int BG3 = 0xFF90CAF9;
    private SetBackgroundActivity screen;
    private FrameLayout frame;
    /** Where the cut-out's red half starts, and the scale it was fitted with. */
    private float cx, cy, scale;

    @Before
    public void setUp() throws Exception {
        // Written before the activity is built, because the screen shows this cut-out as soon as
        // it is set up.
        TestSupport.freshStorage();
        // The erase screen's cut-out: transparent left half, red right half, screen-sized.
        TestSupport.writeImage(Utility.mFileTempFG, 320, 470, Color.TRANSPARENT, Color.RED);
        screen = Robolectric.buildActivity(SetBackgroundActivity.class).setup().get();
        // Runs the queued main-thread work so that layout and loading finish before any size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        frame = screen.findViewById(R.id.flMainForImage);
        cx = frame.getWidth() / 2f;
        cy = frame.getHeight() / 2f;
        // The same fit the pinch view makes on its first draw: the 320x470 bitmap is centred, so
        // its left edge lies at cx - 160 * scale and its red half starts at cx.
        scale = Math.min(frame.getWidth() / 320f, frame.getHeight() / 470f);
    }

    private int pixel(float x, float y) {
        // A fresh snapshot on every call, so the pixel reflects the latest drawing.
        return TestSupport.snapshot(frame).getPixel((int) x, (int) y);
    }

    private static void pinch(View view, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // Both pointers share the same y, so their spacing is just |x1 - x0|.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cutOutOverBg3IsDraggedAndPinched() {
        View touch = frame.getChildAt(0);
        assertEquals(BG3, pixel(2, 2));
        // 80 bitmap pixels right of the centre is inside the red half, while 20 screen pixels left
        // of it is in the transparent half, where the background shows through.
        assertEquals(Color.RED, pixel(cx + 80 * scale, cy));
        assertEquals(BG3, pixel(cx - 20, cy));

        // Dragging from cx to cx - 40 moves the centre 40 pixels left, so the red half now starts
        // at cx - 40 and covers cx - 20.
        TestSupport.trace(touch, cx, cy, cx - 20, cy, cx - 40, cy);
        assertEquals(Color.RED, pixel(cx - 20, cy));

        TestSupport.touch(touch, MotionEvent.ACTION_DOWN, cx - 65, cy);
        // The second finger lands 50 pixels from the first.
        pinch(touch, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 65, cx - 15, cy);
        // The red right edge is at the centre plus 160 * scale, so a probe 240 * scale past the
        // centre still sees the background.
        assertEquals(BG3, pixel(cx - 40 + 240 * scale, cy));
        // A spacing of 100 against 50 doubles the scale, so the red half now reaches 320 * scale
        // past the centre and covers the probe.
        pinch(touch, MotionEvent.ACTION_MOVE, cx - 90, cx + 10, cy);
        assertEquals(Color.RED, pixel(cx - 40 + 240 * scale, cy));
    }

    @Test
    public void galleryAndCameraBecomeTheBackground() throws Exception {
        File picked = TestSupport.writeImage(new File(Utility.appDirectory.getParentFile(), "bg.png"),
                100, 100, Color.GREEN, Color.GREEN);
        screen.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The request code the screen uses for the gallery pick; the camera uses 102 below.
        assertEquals(101, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryUri(picked)));
        assertEquals(Color.GREEN, pixel(2, 2));
        // The same file rewritten in blue and delivered with a type as well, showing that a second
        // pick replaces the first.
        picked = TestSupport.writeImage(picked, 100, 100, Color.BLUE, Color.BLUE);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setDataAndType(TestSupport.galleryUri(picked), "image/png"));
        assertEquals(Color.BLUE, pixel(2, 2));

        screen.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(102, capture.requestCode);
        // The camera intent must send its capture to temp_bg.jpg; the test writes that file itself
        // and then delivers a result with no data.
        assertEquals(Uri.fromFile(Utility.mFileTempBG), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        TestSupport.writeImage(Utility.mFileTempBG, 100, 100, Color.YELLOW, Color.YELLOW);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Color.YELLOW, pixel(2, 2));
    }

    private Dialog options(int choice) {
        screen.findViewById(R.id.btnEffectOption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        return dialog;
    }

    private LinearLayout fxBar() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fx_bar).getVisibility());
        return screen.findViewById(R.id.fx_bar_container);
    }

    @Test
    public void optionsBuildTheFxBarsAndThePresetGrid() {
        options(R.id.rbtnBackground);
        // One entry per FILTERS label for the background; the cut image's bar has 15.
        assertEquals(21, fxBar().getChildCount());
        options(R.id.rbtnCropImage);
        assertEquals(15, fxBar().getChildCount());

        options(R.id.background_iamge);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        assertEquals(11, grid.getAdapter().getCount());
        // Position 3 picks the fourth preset, which is checked against drawable image4's top-left
        // pixel.
        grid.performItemClick(null, 3, 3);
        int image4 = BitmapFactory.decodeResource(screen.getResources(), R.drawable.image4).getPixel(0, 0);
        assertEquals(image4, pixel(2, 2));
    }

    private void applyFx(int entry) throws Exception {
        fxBar().getChildAt(entry).performClick();
        // Advances the looper, then waits until the latest dialog is gone before reading pixels.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fxEntriesReplaceEachOtherOnCutImageAndBackground() throws Exception {
        // The cut image is checked at first, so only a switch away and back sets its bar up.
        options(R.id.rbtnBackground);
        options(R.id.rbtnCropImage);
        // A probe inside the red half of the cut-out.
        float x = cx + 80 * scale;
        applyFx(12);
        // Greyscale on pure red gives 0.299 * 255 = 76 in each channel.
        assertEquals(Color.rgb(76, 76, 76), pixel(x, cy));
        applyFx(11);
        // The Blue entry keeps only blue, which pure red has none of, so black.
        assertEquals(Color.BLACK, pixel(x, cy));
        applyFx(0);
        // Entry 0 brings back the original, showing that effects replace each other rather than
        // stack.
        assertEquals(Color.RED, pixel(x, cy));

        options(R.id.rbtnBackground);
        applyFx(12);
        // Greyscale applied to the background alone leaves the cut-out's red as it was.
        assertEquals(Color.rgb(190, 190, 190), pixel(2, 2));
        assertEquals(Color.RED, pixel(x, cy));
    }

    /** Enters the name in the save dialog and confirms; gives the name it suggested. */
    private String saveDialog(String name) {
        screen.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etImageName);
        assertEquals(View.VISIBLE, field.getVisibility());
        String suggested = field.getText().toString();
        field.setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
        return suggested;
    }

    @Test
    public void saveAsksANameRefusesEmptyOrTakenAndWritesTheFrame() throws Exception {
        // An empty name is refused with a toast. The suggested name is checked against a pattern:
        // two digits, a capitalised three-letter word, four digits, then two two-digit groups and
        // AM or PM.
        assertTrue(saveDialog("").matches("\\d\\d[A-Z][a-z]{2}\\d{4}_\\d\\d_\\d\\d[AP]M"));
        assertEquals(screen.getString(R.string.enter_image_name), ShadowToast.getTextOfLatestToast());
        // An existing taken.jpg makes the same name be refused.
        TestSupport.writeImage(new File(Utility.appDirectory, "taken.jpg"), 10, 10, Color.RED, Color.RED);
        saveDialog("taken");
        assertEquals(screen.getString(R.string.image_name_exist), ShadowToast.getTextOfLatestToast());

        saveDialog("mine");
        // Saving finishes asynchronously; the image list opening marks its end.
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ImageListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(Utility.appDirectory, "mine.jpg").getPath());
        // The saved file is the whole frame at its own width, background and cut-out together.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(BG3, saved.getPixel(2, 2));
        assertEquals(Color.RED, saved.getPixel((int) (cx + 80 * scale), (int) cy));

        for (File file : Utility.appDirectory.listFiles()) {
            file.delete();
        }
        // With the folder gone, writing fails, and the screen shows its failure toast instead of
        // opening the list.
        Utility.appDirectory.delete();
        saveDialog("lost");
        TestSupport.waitUntil(() -> "Photo not Edit Successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
