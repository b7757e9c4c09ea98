/*
 * Runs the app's start screen: the start icon opens a camera-or-gallery chooser, and the image
 * that comes back is rescaled by TaskSaveImage into temp.jpg before refresh() opens
 * CutImageImageCropActivity. A gallery pick may wait behind an interstitial ad. The ad's close
 * callback opens the gallery and starts loading the next ad, so the click handler and the listener
 * share the ad object. Request code 101 marks a gallery pick and 102 a camera capture, and
 * onActivityResult routes each to the matching TaskSaveImage constructor. Permission requests and
 * the one-time showcase hint are queued at the end of onCreate, after every view is bound.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.CutImageScalingUtilities;
import editimage.cutpaste.newimgfunapp.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class CutImageHomePage extends Activity {

    /**
     * Shown during the one-second wait before the interstitial appears; onAdClosed dismisses it,
     * so it stays up until the ad is closed.
     */
    ProgressDialog progressDialog;
    ImageView start_app, instruction, save_image, share;
    private AdView mAdView;
    /**
     * Key under which the showcase library records that the start-icon hint was already shown; a
     * different value makes the hint appear once more.
     */
    private static final String SHOWCASE_ID = "simple example";
    /**
     * Shared by the gallery click handler, which checks isLoaded() and shows it, and by its
     * listener, which reloads it after each close.
     */
    private InterstitialAd mInterstitialAd;

    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_homepage);

        progressDialog = new ProgressDialog(CutImageHomePage.this);
        progressDialog.setMessage("Please Wait Ads is Loading");

        mAdView = (AdView) findViewById(R.id.adView);

        mInterstitialAd = new InterstitialAd(CutImageHomePage.this);

        // When this flag is off, no ad unit is set and no load starts, so isLoaded() stays false
        // and the gallery button opens the picker directly.
        if (Constval.isShow) {
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onAdClosed() {

                    // The gallery handler showed this dialog before the ad; closing it and then
                    // opening the picker resumes the flow the ad interrupted.
                    progressDialog.dismiss();

                    loadImageGallery();

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                            .build();

                    // Begin loading your interstitial.
                    mInterstitialAd.loadAd(adRequest);

                }

            });

            // First load; every later load is started from onAdClosed, one new request per closed
            // ad.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }

        // The banner is loaded whatever the flag says.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        start_app = (ImageView) findViewById(R.id.start_app);
        instruction = (ImageView) findViewById(R.id.instruction);
        save_image = (ImageView) findViewById(R.id.save_image);
        share = (ImageView) findViewById(R.id.share);

        // Shown each time this screen is created, independent of the flag.
        StartAppAd.showAd(getApplicationContext());

        start_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(CutImageHomePage.this);
                // requestFeature has to run before setContentView or the framework throws; with no
                // title bar, the setTitle text below is not displayed.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pop_select_image);
                dialog.setTitle("Title...");

                dialog.show();

                // Looked up on the dialog rather than the activity, because these views belong to
                // the pop_select_image layout.
                ImageView camera = (ImageView) dialog.findViewById(R.id.camera);
                ImageView gallery = (ImageView) dialog.findViewById(R.id.gallery);

                // if button is clicked, close the custom dialog
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        takePicture();
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Example: ad loaded → progress shown, ad shown after 1000 ms, gallery
                        // opened only when the ad closes; ad not loaded → gallery opens at once.
                        if (mInterstitialAd.isLoaded()) {

                            progressDialog.show();

                            final Handler h = new Handler();
                            final int delay = 1000; //milliseconds
                            h.postDelayed(new Runnable() {
                                public void run() {
                                    mInterstitialAd.show();

                                }
                            }, delay);


                        } else {
                            loadImageGallery();
                        }
                    }
                });
            }
        });

        instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the Play Store listing link from getPackageName(), so it follows the
                // application ID.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        save_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CutImageHomePage.this, ImageListActivity.class));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appId = getPackageName();

                String appText = "Check out the App at: https://play.google.com/store/apps/details?id="
                        + appId;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, appText);
                share.setType("text/plain");

                CutImageHomePage.this.startActivity(share);

            }
        });

        // Asks once at startup for whichever of camera, write storage and read storage is still
        // missing.
        checkAndRequestPermissions();

        // The hint appears after 1000 ms and only on the first launch for SHOWCASE_ID.
        presentShowcaseView(1000);
    }

    /**
     * Request code 101 makes onActivityResult treat the reply as a gallery pick.
     */
    private void loadImageGallery() {
        Intent gallery = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(gallery, 101);
    }

    /**
     * Uses request code 102. The camera writes into Utility.mFileTemp through a FileProvider URI,
     * and onActivityResult later reads that same File, so the two must stay the same object.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            // Without mounted external storage the URI stays null, and EXTRA_OUTPUT is then put as
            // null.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(this, "editimage.cutpaste.newimgfunapp.fileprovider", Utility.mFileTemp);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            takePictureIntent.putExtra("return-data", true);
            // Lets the camera app read the content URI it was handed.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, 102);
        } catch (ActivityNotFoundException e) {
            // With no camera app installed, the tap only logs and nothing else happens.
            Log.e("error", "cannot take picture" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 101:

                if (resultCode == RESULT_OK) {
                    // Utility.getPath turns the picked content URI into a file path, which the
                    // task then reads.
                    String path = Utility.getPath(this, data.getData());
                    new TaskSaveImage(path).execute();
                }

                break;

            case 102:

                if (resultCode == RESULT_OK) {
                    // The camera wrote into mFileTemp, so the File constructor is used and no path
                    // lookup is needed.
                    new TaskSaveImage(Utility.mFileTemp).execute();
                }

                break;

            case 404:
                // A 404 reply opens the crop screen, the same step taken after a successful save.
                refresh();
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the crop screen with no enter animation; overridePendingTransition(0, 0) also removes
     * the transition effect.
     */
    private void refresh() {
        Intent intent = new Intent(CutImageHomePage.this, CutImageImageCropActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Collects each of the three permissions not yet granted and requests them together in one
     * system dialog, returning true only when nothing was missing. Example: camera granted but
     * both storage permissions missing gives a two-item request and false.
     */
    private boolean checkAndRequestPermissions() {

        int camera = ContextCompat.checkSelfPermission(CutImageHomePage.this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(CutImageHomePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(CutImageHomePage.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The pre-sized array receives exactly the missing names; 101 is the code this request
            // carries to permission callbacks.
            ActivityCompat.requestPermissions(CutImageHomePage.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Rescales the chosen image off the main thread. onPreExecute shows a progress dialog and
     * fixes the destination, doInBackground writes the file, and onPostExecute either reports
     * failure or opens the crop screen. Each image gets its own instance.
     */
    private class TaskSaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        private File sourceFile;
        private File destinationFile;
        /**
         * Set only in decodeFile's catch and read on the main thread after doInBackground
         * finishes.
         */
        private boolean failed;

        public TaskSaveImage(String sourceFile) {
            this.sourceFile = new File(sourceFile);
        }

        public TaskSaveImage(File file) {
            this.sourceFile = file;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(CutImageHomePage.this);
            pd.setMessage("Please wait...");
            pd.show();

            // Every run overwrites the same temp.jpg in the app folder, so only the latest chosen
            // image is kept.
            destinationFile = new File(Utility.getAppFile(), "temp.jpg");
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                // Errors are printed and mark the task failed, so onPostExecute shows a message
                // instead of opening the crop screen.
                decodeFile(sourceFile.getAbsolutePath(), Utility.WIDTH, Utility.HEIGHT);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Passes the source through checkBitmap, resizes it with convertSameSize to WIDTH by
         * HEIGHT, and writes it as PNG. Any Throwable raised there, an OutOfMemoryError from a
         * large image included, sets failed instead of escaping.
         */
        public void decodeFile(String filePath, int WIDTH, int HEIGHT) throws FileNotFoundException, Exception {

            FileOutputStream out = null;

            try {
                Bitmap newBitmap = CutImageScalingUtilities.checkBitmap(filePath);
                newBitmap = CutImageScalingUtilities.convertSameSize(newBitmap, WIDTH, HEIGHT);
                out = new FileOutputStream(destinationFile);
                // PNG is lossless, so the quality value of 100 has no effect; the bytes go into
                // temp.jpg regardless of the extension.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Frees the bitmap's pixel memory once the file is written.
                newBitmap.recycle();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
                failed = true;
            } finally {
                // A second close after the one above does nothing; this close covers the path
                // where writing failed.
                if (out != null) out.close();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            pd.dismiss();

            if (failed) {
                Toast.makeText(CutImageHomePage.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            } else {
                refresh();
            }
        }
    }

    /**
     * Points the one-time hint at the start icon; the overlay appears after withDelay
     * milliseconds.
     */
    private void presentShowcaseView(int withDelay) {
        new MaterialShowcaseView.Builder(this)
                .setTarget(start_app)
                .setTitleText("Click on Start Icon")
                .setDismissText("GOT IT")
                .setContentText("This will show two option take image from gallery and camera to cut.")
                .setDelay(withDelay)
                .singleUse(SHOWCASE_ID) // provide a unique ID used to ensure it is only shown once
                .show();
    }
}
