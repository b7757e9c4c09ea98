/*
 * Tests the home page. onCreate asks for camera and storage permissions through the
 * permission-request activity, and a tip appears after a delay unless the permissions are already
 * granted. The start button opens a dialog whose gallery and camera choices start pickers for
 * result. Their images are scaled into temp.jpg off the main thread before the crop activity
 * starts, so tests poll with waitUntil. The other buttons start the store page, a share intent and
 * the saved-image list. The more-apps adapter is bound by hand from AppDetail's static lists.
 */
package editimage.cutpaste.newimgfunapp;

import static editimage.cutpaste.newimgfunapp.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import editimage.cutpaste.newimgfunapp.activities.AdapterDAta;
import editimage.cutpaste.newimgfunapp.activities.AppDetail;
import editimage.cutpaste.newimgfunapp.activities.CutImageHomePage;
import editimage.cutpaste.newimgfunapp.activities.CutImageImageCropActivity;
import editimage.cutpaste.newimgfunapp.activities.ImageListActivity;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Built again for every test. setUp has already removed its permission-request intent from the
     * started queue.
     */
    private CutImageHomePage home;

    @Before
    public void setUp() {
        TestSupport.freshStorage();
        home = Robolectric.buildActivity(CutImageHomePage.class).setup().get();
        // onCreate starts the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void opensWithPermissionRequestAndOneTimeTip() {
        // The permissions are requested together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // The tip is still absent at 900 ms and present at 1100 ms, so its delay falls between the
        // two. GOT IT removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(findText(home.getWindow().getDecorView(), "GOT IT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(findText(home.getWindow().getDecorView(), "Click on Start Icon"));
        findText(home.getWindow().getDecorView(), "GOT IT").performClick();
        assertNull(findText(home.getWindow().getDecorView(), "Click on Start Icon"));

        // Once all three permissions are granted, a new home page requests nothing and shows no
        // tip even after two seconds.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity again = Robolectric.buildActivity(CutImageHomePage.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(findText(again.getWindow().getDecorView(), "Click on Start Icon"));
    }

    /**
     * The picker is recorded in both started queues. The plain entry is dropped here so the queue
     * stays empty until the crop screen starts, which the peek in assertCropOpensOnScaledTemp
     * waits for.
     */
    private ShadowActivity.IntentForResult choose(int option) {
        home.findViewById(R.id.start_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(home).getNextStartedActivity();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /**
     * The check succeeds only once something has started, and that something must be the crop
     * screen. The bounds-only decode reads the size without loading pixels, and (5,5) must come
     * from the red left half.
     */
    private void assertCropOpensOnScaledTemp(int width, int height) throws Exception {
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CutImageImageCropActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds leaves decodeFile returning no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(Utility.mFileTemp.getPath(), bounds);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
        assertEquals(Color.RED, BitmapFactory.decodeFile(Utility.mFileTemp.getPath()).getPixel(5, 5));
    }

    @Test
    public void galleryPickIsScaledIntoTempAndOpensCrop() throws Exception {
        File picked = TestSupport.writeImage(new File(Utility.appDirectory.getParentFile(), "picked.png"),
                1500, 2600, Color.RED, Color.BLUE);
        ShadowActivity.IntentForResult pick = choose(R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);

        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(TestSupport.galleryUri(picked)));
        // 1500 x 2600 is sampled to 750 x 1300, then fitted inside 720 x 1280.
        assertCropOpensOnScaledTemp(720, 1248);

        // The same pick, now undecodable, must end in the failure toast with no activity started.
        java.nio.file.Files.write(picked.toPath(), new byte[] {1, 2, 3});
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryUri(picked)));
        TestSupport.waitUntil(() -> "Image could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cameraCapturesIntoFileProviderUriOfTemp() throws Exception {
        ShadowActivity.IntentForResult capture = choose(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(102, capture.requestCode);
        // The capture intent carries a content URI for temp.jpg, so the camera app writes straight
        // into the file the crop screen reads.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://editimage.cutpaste.newimgfunapp.fileprovider/app_images/temp.jpg", output.toString());

        // The test writes the capture itself. 1000 x 600 fits by width: 720/1000 = 0.72 is smaller
        // than 1280/600, giving 720 x 432.
        TestSupport.writeImage(Utility.mFileTemp, 1000, 600, Color.RED, Color.GREEN);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCropOpensOnScaledTemp(720, 432);
    }

    @Test
    public void instructionAndShareGiveTheStorePage() {
        // Instruction and share both point at the same store page.
        String store = "https://play.google.com/store/apps/details?id=editimage.cutpaste.newimgfunapp";
        home.findViewById(R.id.instruction).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store, view.getDataString());

        home.findViewById(R.id.share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
    }

    @Test
    public void savedImagesListShowsTheJpgsOfTheAppFolder() throws Exception {
        // The saved-images button starts the list, and the same intent is then used to build it.
        home.findViewById(R.id.save_image).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());

        TestSupport.writeImage(new File(Utility.appDirectory, "one.jpg"), 40, 40, Color.RED, Color.RED);
        TestSupport.writeImage(new File(Utility.appDirectory, "two.jpg"), 40, 40, Color.BLUE, Color.BLUE);
        // temp.jpg is written as well, yet the grid counts only the two saved jpgs.
        TestSupport.writeImage(Utility.mFileTemp, 40, 40, Color.GREEN, Color.GREEN);
        ImageListActivity saved = Robolectric.buildActivity(ImageListActivity.class, list).setup().get();
        GridView grid = saved.findViewById(R.id.gvSavedImages);
        assertEquals(2, grid.getAdapter().getCount());
        // With no view to reuse, the adapter builds a new ImageView, which must already hold a
        // drawable.
        ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
        assertNotNull(first.getDrawable());
    }

    @Test
    public void moreAppsRowsBindNameIconAndStoreLink() throws Exception {
        File icon = TestSupport.writeImage(new File(Utility.appDirectory, "icon.png"), 30, 30, Color.RED, Color.RED);
        // The three static lists are parallel: index 0 of each describes the same row.
        AppDetail.Appname.add("Other App");
        AppDetail.Appicon.add(icon.getAbsolutePath());
        AppDetail.Applink.add("com.example.other");
        AdapterDAta adapter = new AdapterDAta(home);
        // A throwaway FrameLayout serves as the parent the row is inflated against.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder((AdapterDAta.ViewHolder) row, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Other App", ((TextView) row.itemView.findViewById(R.id.appName1)).getText().toString());
        ImageView iconView = row.itemView.findViewById(R.id.appIcon1);
        // The icon is set asynchronously, so the test polls for it.
        TestSupport.waitUntil(() -> iconView.getDrawable() != null);
        row.itemView.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(home).getNextStartedActivity().getDataString());
        // The lists are static and would otherwise carry this row into later tests.
        AppDetail.Appname.clear();
        AppDetail.Appicon.clear();
        AppDetail.Applink.clear();
    }
}
