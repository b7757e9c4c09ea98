/*
 * Tests the crop screen under Robolectric. Each test starts from fresh storage and a two-colour
 * temp.jpg, builds the crop activity and drains the main looper. Touch traces go through
 * TestSupport.trace on the crop view. The dialog that follows a trace decides which activity
 * starts next and with which extras. The gallery and camera buttons are checked by their request
 * codes and by the result they receive, which ends with this activity finishing and a rebuilt one
 * showing the new image. CutImageCropImageView.points is static, so the traced points are read
 * from the class and outlive the view.
 */
package editimage.cutpaste.newimgfunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import editimage.cutpaste.newimgfunapp.activities.CutImageEraseCropBitmapActivity;
import editimage.cutpaste.newimgfunapp.activities.CutImageImageCropActivity;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageCropImageView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {
    /**
     * Built again for every test by setUp, and shared with the helpers below.
     */
    private CutImageImageCropActivity crop;

    @Before
    public void setUp() throws Exception {
        // Storage is mounted and the app folder emptied before the image is written, so no file
        // from an earlier test is left for the activity to read.
        TestSupport.freshStorage();
        // temp.jpg as a pick leaves it: twice the 320 x 470 screen, so shown at half size.
        TestSupport.writeImage(Utility.mFileTemp, 640, 940, Color.RED, Color.BLUE);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // whatever it posted to the main looper, so the view holds the image before anything reads
        // it.
        crop = Robolectric.buildActivity(CutImageImageCropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the activity as a parameter so the same lookup works on the activities rebuilt after a
     * restart.
     */
    private CutImageCropImageView cropView(Activity activity) {
        return activity.findViewById(R.id.svMainImageForCrop);
    }

    /**
     * The trace is down at (50,50), moves to (150,40) and (150,150), and goes up at (60,150). It
     * must raise the save dialog, and the newest dialog is taken because every call opens another
     * one. The idle after the click runs the work the button posted.
     */
    private void chooseAfterTrace(int button) {
        TestSupport.trace(cropView(crop), 50, 50, 150, 40, 150, 150, 60, 150);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you Want to save Crop or Non-crop image?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTempAndSelectionEndsInCropNonCropCancelDialog() {
        // The 640 px image is drawn 320 px wide, so its colour split falls at view column 160:
        // column 150 is still red and column 170 already blue.
        Bitmap shown = TestSupport.snapshot(cropView(crop));
        assertEquals(Color.RED, shown.getPixel(150, 100));
        assertEquals(Color.BLUE, shown.getPixel(170, 100));

        chooseAfterTrace(DialogInterface.BUTTON_POSITIVE);
        // Down, the two moves and up each add one point, so there are four. Point 1 is the first
        // move, kept at its view coordinates (150, 40).
        assertEquals(4, CutImageCropImageView.points.size());
        assertEquals(150f, CutImageCropImageView.points.get(1).x, 0);
        assertEquals(40f, CutImageCropImageView.points.get(1).y, 0);
        // The positive button starts the erase screen for result with code 404 and crop set to
        // true.
        ShadowActivity.IntentForResult erase = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(404, erase.requestCode);
        assertEquals(CutImageEraseCropBitmapActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertTrue(erase.intent.getBooleanExtra("crop", false));

        chooseAfterTrace(DialogInterface.BUTTON_NEGATIVE);
        erase = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(404, erase.requestCode);
        // The default passed here is true, so false can only come from the negative button setting
        // the extra.
        assertEquals(false, erase.intent.getBooleanExtra("crop", true));

        // Empties the started-activity queue so the next intent read is the one the neutral button
        // starts.
        shadowOf(crop).clearNextStartedActivities();
        chooseAfterTrace(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button restarts the crop screen and finishes the current one.
        assertEquals(CutImageImageCropActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void galleryButtonBringsANewImageAndRestarts() throws Exception {
        // The picked file sits in the storage root, beside the app folder rather than inside it,
        // so freshStorage cannot delete it.
        File picked = TestSupport.writeImage(new File(Utility.appDirectory.getParentFile(), "other.png"),
                640, 940, Color.GREEN, Color.YELLOW);
        crop.findViewById(R.id.btnSelectGalleryImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        // startActivityForResult also records the picker in the plain started-activity queue.
        // Clearing it leaves the restart intent as the next one read below.
        shadowOf(crop).clearNextStartedActivities();
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryUri(picked)));
        // The picked image is loaded off the main thread, so the test polls until the activity
        // finishes.
        TestSupport.waitUntil(crop::isFinishing);

        Intent restart = shadowOf(crop).getNextStartedActivity();
        Activity restarted = Robolectric.buildActivity(CutImageImageCropActivity.class, restart).setup().get();
        // Column 150 of the restarted screen shows green, the left half of the picked file,
        // instead of the red of the first temp.jpg.
        assertEquals(Color.GREEN, TestSupport.snapshot(cropView(restarted)).getPixel(150, 100));
    }

    @Test
    public void cameraButtonCapturesIntoTempAndRestarts() throws Exception {
        crop.findViewById(R.id.btnSelectCameraImage).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(102, capture.requestCode);
        // The test writes temp.jpg itself, standing in for the camera app, before delivering a
        // result with no data.
        TestSupport.writeImage(Utility.mFileTemp, 640, 940, Color.YELLOW, Color.YELLOW);
        shadowOf(crop).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(crop::isFinishing);
        // Built without an intent, because the camera path leaves its image in temp.jpg, where the
        // crop screen reads it.
        Activity restarted = Robolectric.buildActivity(CutImageImageCropActivity.class).setup().get();
        assertEquals(Color.YELLOW, TestSupport.snapshot(cropView(restarted)).getPixel(150, 100));

        // Three bytes cannot be decoded. The second capture must show the load-failure toast and
        // leave the activity running.
        java.nio.file.Files.write(Utility.mFileTemp.toPath(), new byte[] {1, 2, 3});
        restarted.findViewById(R.id.btnSelectCameraImage).performClick();
        shadowOf(restarted).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> "Image could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!restarted.isFinishing());
    }
}
