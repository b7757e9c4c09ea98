/*
 * Shows the working image in a CutImageCropImageView and lets the user replace it from the camera
 * or the gallery, or pass the finished selection on. A new image takes the same path as on the
 * start screen: TaskSaveImage rescales it into temp.jpg, and refresh() restarts this activity.
 * When the view reports a completed selection, a dialog chooses crop or non-crop. Either choice
 * opens CutImageEraseCropBitmapActivity with the matching crop extra under request code 404, and
 * its return also restarts this screen. An interstitial may sit in front of the crop choice, and a
 * native banner fills its container once loaded.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.CutImageLog;
import editimage.cutpaste.newimgfunapp.utils.CutImageScalingUtilities;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageCropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CutImageImageCropActivity extends Activity implements View.OnClickListener, CutImageCropImageView.CompleteSelectionListener {

    private CutImageCropImageView svMainImageForCrop;
    /**
     * Set to 101 before the crop screen opens and to 102 before the non-crop screen; written both
     * from the dialog and from the ad listener.
     */
    protected int id;

    /**
     * Creates the native banner and starts its load. The container is filled only in onAdLoaded,
     * so until then it keeps whatever the layout defines. Called from onCreate only when the flag
     * is set.
     */
    public void ShowNativeBanner() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();

                nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);

                LayoutInflater inflater = LayoutInflater.from(CutImageImageCropActivity.this);
                // Add the Ad view into the ad container.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                nativeBannerAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(CutImageImageCropActivity.this, nativeBannerAd, true);
                // Index 0 places the AdChoices view first inside its container.
                adChoicesContainer.addView(adChoicesView, 0);

                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // When the ad has no call to action, INVISIBLE hides the button but keeps its
                // space in the layout.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button react to clicks; the icon view is
                // passed as the ad's icon.
                nativeBannerAd.registerViewForInteraction(
                        adView,
                        nativeAdIconView,
                        clickableViews);

                Log.d("activity", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("dialog", "Native ad impression logged!");
            }
        });

        nativeBannerAd.loadAd();
    }

    /**
     * The current ad; onAdLoaded compares the loaded ad against this field to drop any other.
     */
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    private LinearLayout adView;
    /**
     * Gates the Crop button: when it is loaded, the crop screen opens only after the ad closes.
     */
    private InterstitialAd mInterstitialAd;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop_activity);
        bindView();
        addListener();

        // Must exist before the ad listener can run, since onAdClosed dismisses it.
        progressDialog = new ProgressDialog(CutImageImageCropActivity.this);
        progressDialog.setMessage("Please Wait Ads is Loading");

        // Both ads depend on the same flag. When it is off the interstitial never loads,
        // isLoaded() stays false, and Crop opens the crop screen at once.
        if (Constval.isShow) {
            ShowNativeBanner();
        }

        mInterstitialAd = new InterstitialAd(CutImageImageCropActivity.this);

        if (Constval.isShow) {
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                @SuppressLint("ResourceAsColor")
                public void onAdClosed() {

                    progressDialog.dismiss();

                    // Same two steps as the Crop button's no-ad branch, so the choice the user
                    // made resumes once the ad is closed.
                    id = 101;

                    loadCrop();

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                            .build();

                    // Begin loading your interstitial.
                    mInterstitialAd.loadAd(adRequest);

                }

            });

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();

            // One load at startup; each close then starts the next load.
            mInterstitialAd.loadAd(adRequest);
        }


    }


    /**
     * Shown during the one-second wait before the interstitial; onAdClosed dismisses it.
     */
    ProgressDialog progressDialog;

    private void bindView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvHeader);
        Utility.setHeaderFont(CutImageImageCropActivity.this, tvTitle);
        svMainImageForCrop = (CutImageCropImageView) findViewById(R.id.svMainImageForCrop);
    }

    private void addListener() {
        findViewById(R.id.btnSelectCameraImage).setOnClickListener(this);
        findViewById(R.id.btnSelectGalleryImage).setOnClickListener(this);
        // Lets the crop view call onCompleteSelection when the user finishes a selection.
        svMainImageForCrop.setOnCompleteSelectionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectCameraImage:
                takePicture();
                break;
            case R.id.btnSelectGalleryImage:

                Intent gallery = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Uses the same code 101 as the start screen, so onActivityResult here treats the
                // reply as a gallery pick.
                startActivityForResult(gallery, 101);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is a gallery pick, 102 a camera capture, and 404 a return from the erase screen.
        // Each path ends by restarting this screen, unless the chosen image cannot be loaded.
        switch (requestCode) {
            case 101:

                if (resultCode == RESULT_OK) {
                    String path = Utility.getPath(this, data.getData());
                    new TaskSaveImage(path).execute();
                }
                break;

            case 102:

                if (resultCode == RESULT_OK) {
                    new TaskSaveImage(Utility.mFileTemp).execute();
                }

                break;

            case 404:
                // Runs on every return from the erase screen, whatever the result code, so this
                // screen is rebuilt each time.
                refresh();

                break;
        }
    }


    /**
     * Reads the path from the media DATA column, whether or not the result has a MIME type. It
     * returns "" when there is no such row or column.
     */
    private String getGalleryImagePath(Intent data) {
        String path = "";
        Uri uri = data.getData();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int col = cursor.getColumnIndex(projection[0]);
        // col is checked because getColumnIndex returns -1 when the provider has no DATA column.
        if (cursor.moveToFirst() && col >= 0) {
            path = cursor.getString(col);
        }
        cursor.close();
        return path;
    }

    /**
     * Starts a new instance of this same activity without animation and finishes the current one,
     * so onCreate runs again and rebinds the view and the ads. CLEAR_TOP removes any activities
     * above an existing copy in the task.
     */
    private void refresh() {
        Intent intent = new Intent(CutImageImageCropActivity.this, CutImageImageCropActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(0, 0);

        finish();
    }

    /**
     * As on the start screen, the camera writes into Utility.mFileTemp through a FileProvider URI
     * and returns under code 102. If external storage is not mounted, the output URI is null.
     */
    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(this, "editimage.cutpaste.newimgfunapp.fileprovider", Utility.mFileTemp);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, 102);
        } catch (ActivityNotFoundException e) {
            // A missing camera app is only logged.
            CutImageLog.e("error", "cannot take picture" + e);
        }
    }

    /**
     * Called by the crop view when a selection is complete. The dialog cannot be cancelled, so one
     * of Crop, Non-crop or Cancel decides what happens next.
     */
    @Override
    public void onCompleteSelection() {

        DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Crop example: ad loaded → progress shown, ad shown after 1000 ms, crop
                        // screen opened from onAdClosed; ad not loaded → crop screen opened at
                        // once.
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
                            id = 101;
                            loadCrop();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Non-crop never waits for the interstitial.
                        id = 102;
                        loadNonCrop();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        // Cancel rebuilds this screen rather than only closing the dialog.
                        refresh();
                        break;
                }
            }
        };

        // setCancelable acts on the dialog that show() returns, so back presses cannot dismiss it
        // once it is on screen.
        new AlertDialog.Builder(this)
                .setMessage("Do you Want to save Crop or Non-crop image?")
                .setPositiveButton("Crop", dialog)
                .setNegativeButton("Non-crop", dialog)
                .setNeutralButton("Cancel", dialog).show()
                .setCancelable(false);

    }


    /**
     * The crop and non-crop launchers differ only in the crop extra; each expects a 404 reply,
     * which restarts this screen.
     */
    private void loadCrop() {
        Intent intent = new Intent(CutImageImageCropActivity.this, CutImageEraseCropBitmapActivity.class);
        intent.putExtra("crop", true);
        startActivityForResult(intent, 404);
    }

    private void loadNonCrop() {
        Intent intent = new Intent(CutImageImageCropActivity.this, CutImageEraseCropBitmapActivity.class);
        intent.putExtra("crop", false);
        startActivityForResult(intent, 404);
    }


    /**
     * The same rescale-and-save task as on the start screen, except that success restarts this
     * activity rather than opening the crop screen from another one.
     */
    private class TaskSaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        private File sourceFile;

        private File destinationFile;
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
            pd = new ProgressDialog(CutImageImageCropActivity.this);
            pd.setMessage("Please wait...");
            pd.show();

            // Overwrites the same temp.jpg each time, so only the latest image is kept.
            destinationFile = new File(Utility.getAppFile(), "temp.jpg");
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                // Failures are printed and mark the task failed, so onPostExecute shows a message
                // instead of restarting the screen.
                decodeFile(sourceFile.getAbsolutePath(), Utility.WIDTH, Utility.HEIGHT);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Logs the target size, then decodes the source, resizes it to WIDTH by HEIGHT and writes
         * it as PNG. Any Throwable, out-of-memory included, sets failed rather than propagating.
         */
        public void decodeFile(String filePath, int WIDTH, int HEIGHT) throws FileNotFoundException, Exception {

            FileOutputStream out = null;

            CutImageLog.i("CROPIMAGE", "decode Image Width " + WIDTH);
            CutImageLog.i("CROPIMAGE", "decode Image Height " + HEIGHT);

            try {
                Bitmap newBitmap = CutImageScalingUtilities.checkBitmap(filePath);
                newBitmap = CutImageScalingUtilities.convertSameSize(newBitmap, WIDTH, HEIGHT);
                out = new FileOutputStream(destinationFile);
                // PNG ignores the quality value; the bytes are written to temp.jpg whatever the
                // extension says.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                newBitmap.recycle();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
                failed = true;
            } finally {
                // A second close does nothing after success and closes the stream when writing
                // failed.
                if (out != null) out.close();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            pd.dismiss();

            // failed is read only after doInBackground returns, so it reflects the finished write.
            if (failed) {
                Toast.makeText(CutImageImageCropActivity.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            } else {
                refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
