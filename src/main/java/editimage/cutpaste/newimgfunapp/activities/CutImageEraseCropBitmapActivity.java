/*
 * Builds an editable cut-out from a chosen photo and passes the edited result on. On create it
 * loads a banner ad and reads the screen size. It then either draws the image from the "refresh"
 * path unchanged, or masks the temp-file image with the polygon points held in
 * CutImageCropImageView. The result goes into a CutImageEraserView inside the frame, and buttons
 * drive its eraser-size dialog, reset, undo and redo. Save writes the eraser view's bitmap as a
 * PNG to Utility.mFileTempFG and opens SetBackgroundActivity; cancel goes back to the crop screen
 * and closes this one.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.CutImageLog;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageCropImageView;
import editimage.cutpaste.newimgfunapp.utils.view.CutImageEraserView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class CutImageEraseCropBitmapActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to singleUse, so the eraser hint is tied to this key and is not shown again once
     * dismissed.
     */
    private static final String SHOWCASE_ID = "simple example2";
    /**
     * Filled by init and passed with the image path to Utility.setSelectedImage.
     */
    private int mScreenWidth, mScreenHeight;
    private CutImageEraserView mEraseView;
    ImageView btnEraser;
    /**
     * Stays false unless the extras carry "crop"; it chooses between keeping the inside and the
     * outside of the crop polygon.
     */
    boolean crop;
    private FrameLayout flEraserView;
    /**
     * Screen-sized bitmap that holds the composed image and is handed to the eraser view.
     */
    private Bitmap resultingImage;
    private int id;
    private AdView mAdView;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erase_bitmap_activity);
        Intent intent = getIntent();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Order matters: bindView sets flEraserView, init fills the screen sizes used by
        // setSelectedImage, and addListener sets btnEraser, which the showcase targets.
        bindView();
        init();
        addListener();
        // These are the same display metrics init reads, taken again to size resultingImage; any
        // exception is swallowed, leaving the fields at their defaults.
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
        }
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap;
        // The "refresh" extra carries an image path. In this branch the loaded bitmap is drawn
        // whole into resultingImage, with no crop path.
        if (intent.hasExtra("refresh")) {
            CutImageLog.d("tag", "onCeate data :" + intent.getStringExtra("refresh"));
            bitmap = Utility.setSelectedImage(intent.getStringExtra("refresh"), mScreenWidth, mScreenHeight);

            // The bitmap is sized to the screen, not to the loaded image; for example, a 1080x1500
            // image on a 1080x1920 screen fills only the top 1500 rows.
            resultingImage = Bitmap.createBitmap(width, height, bitmap.getConfig());
            new Canvas(resultingImage).drawBitmap(bitmap, 0, 0, null);

        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                crop = extras.getBoolean("crop");
            }
            // This branch reads the image from Utility.mFileTemp rather than from an extra.
            bitmap = Utility.setSelectedImage(Utility.mFileTemp.getAbsolutePath(), mScreenWidth, mScreenHeight);

            resultingImage = Bitmap.createBitmap(width, height, bitmap.getConfig());

            Canvas canvas = new Canvas(resultingImage);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The path starts with a moveTo to the first point, so no segment runs from the
            // origin. Points must be in bitmap coordinates, since the bitmap is drawn at (0,0).
            Path cropPath = new Path();
            if (CutImageCropImageView.points != null) {
                for (int i = 0; i < CutImageCropImageView.points.size(); i++) {
                    if (i == 0) {
                        cropPath.moveTo(CutImageCropImageView.points.get(i).x, CutImageCropImageView.points.get(i).y);
                    } else {
                        cropPath.lineTo(CutImageCropImageView.points.get(i).x, CutImageCropImageView.points.get(i).y);
                    }
                }
            }

            // With the paint's default fill style and opaque black color, this paints the polygon
            // area, which then becomes the destination the Xfermode draw below tests against.
            canvas.drawPath(cropPath, paint);
            // SRC_IN keeps photo pixels only where the polygon was painted, giving the cut-out
            // piece; SRC_OUT keeps them only outside it, giving the photo with a hole. For
            // example, with a triangle path and crop true, only the triangle of the photo remains.
            if (crop) {
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN));
            } else {
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_OUT));
            }

            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // Layout has not run yet during onCreate, so the width and height read from the frame here
        // are still those before layout.
        mEraseView = new CutImageEraserView(this, resultingImage,
                flEraserView.getWidth(), flEraserView.getHeight());

        // Clearing the frame first leaves exactly one eraser view in it.
        flEraserView.removeAllViews();
        mEraseView.setBackgroundColor(Color.TRANSPARENT);
        flEraserView.addView(mEraseView);


        // The source bitmap can be recycled because its pixels are already copied into
        // resultingImage, which the eraser view holds; bitmap must not be used after this.
        bitmap.recycle();
        // The hint appears after a 1000 ms delay and points at btnEraser.
        presentShowcaseView(1000);
    }

    private void bindView() {
        TextView tv = (TextView) findViewById(R.id.tvHeader);
        Utility.setHeaderFont(this, tv);
        flEraserView = (FrameLayout) findViewById(R.id.flEaraserView);
    }

    private void init() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;
    }

    private void addListener() {
        findViewById(R.id.btnReset).setOnClickListener(this);
        btnEraser = (ImageView) findViewById(R.id.btnEraser);
        btnEraser.setOnClickListener(this);
        findViewById(R.id.btnRedo).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Starts the crop screen again and finishes this activity, so this screen is not left
            // on the back stack.
            case R.id.btnCancel:
                loadImageCropActivity();
                break;
            case R.id.btnEraser:
                mEraseView.displaySeekbarDialog();
                break;
            case R.id.btnReset:
                mEraseView.reset();
                break;
            case R.id.btnRedo:
                mEraseView.onClickRedo();
                break;
            case R.id.btnUndo:
                mEraseView.onClickUndo();
                break;
            case R.id.btnSave:

                // Creates the app directory if it is absent; any exception from saveImage is shown
                // as a toast, and the activity stays open.
                if (!Utility.appDirectory.exists())
                    Utility.appDirectory.mkdirs();
                try {
                    saveImage();
                } catch (Exception e) {
                    Toast.makeText(this, "Image Not Save - Error :" + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void loadImageCropActivity() {
        Intent intent = new Intent(
                CutImageEraseCropBitmapActivity.this,
                CutImageImageCropActivity.class);
        // Zero animation resources request no transition when switching to the crop screen.
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * PNG is lossless, so the quality value 100 does not affect it. The finally block closes the
     * stream even if compress throws, and the exception still reaches onClick. The activity is not
     * finished, so going back returns here.
     */
    private void saveImage() throws FileNotFoundException, IOException {
        FileOutputStream fos = new FileOutputStream(
                Utility.mFileTempFG);
        try {
            mEraseView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        id = 101;
        loadSetbackgroundActivity();
    }

    private void loadSetbackgroundActivity() {
        Intent intent = new Intent(this,
                SetBackgroundActivity.class);
        startActivity(intent);
    }


    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value, or null
     * when the cursor has no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CutImageLog.d("tag", contentUri.toString());
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        CutImageLog.d("tag", cursor.getCount() + "");
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        }
        cursor.close();

        return result;
    }

    /**
     * withDelay is in milliseconds; btnEraser must already be bound, since it is the showcase
     * target.
     */
    private void presentShowcaseView(int withDelay) {
        new MaterialShowcaseView.Builder(this)
                .setTarget(btnEraser)
                .setTitleText("Click on Eraser")
                .setDismissText("GOT IT")
                .setContentText("You can remove unwanted content from the image.")
                .setDelay(withDelay)
                .singleUse(SHOWCASE_ID)
                .show();
    }


}
