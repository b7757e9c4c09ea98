/*
 * Shared constants and helpers: the app folder on external storage and the fixed working files
 * inside it, turning a picked URI into a file path, decoding an image file to fit a box, and
 * setting typefaces from bundled assets. The File fields are built once when the class loads and
 * create nothing on disk; getAppFile is the call that makes the folder.
 */
package editimage.cutpaste.newimgfunapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;

/**
 * Files, sizes and fonts shared by every screen.
 */
public class Utility {
    /**
     * Picked images are scaled to fit inside WIDTH x HEIGHT before they are written to temp.jpg.
     */
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    /**
     * The app's folder on external storage; saved images go here as &lt;name&gt;.jpg.
     */
    public static final File appDirectory = new File(Environment.getExternalStorageDirectory(), "CutPastePhoto");
    /**
     * The scaled picked image that the crop and erase screens read.
     */
    public static final File mFileTemp = new File(appDirectory, "temp.jpg");
    /**
     * The erase screen's cut-out, a PNG with transparent erased areas.
     */
    public static final File mFileTempFG = new File(appDirectory, "temp_fg.png");
    /**
     * Where the background screen's camera writes its capture.
     */
    public static final File mFileTempBG = new File(appDirectory, "temp_bg.jpg");

    /**
     * The app folder, made when it is missing.
     */
    public static File getAppFile() {
        // mkdirs also creates any absent parent folders; when the folder exists nothing is done.
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        return appDirectory;
    }

    /**
     * A file: URI gives its own path; a content: URI the MediaStore DATA column of its row, or
     * null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // Only the file scheme is taken directly; every other URI is queried through the
        // ContentResolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor becomes a null path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        // An empty result also gives null, while getColumnIndexOrThrow throws if the result has no
        // DATA column.
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
        }
        cursor.close();
        return path;
    }

    /**
     * The file decoded and scaled to fit inside width x height, or null when it cannot be decoded.
     */
    public static Bitmap setSelectedImage(String path, int width, int height) {
        // decodeSampled keeps the image at least the box's size on its limiting side, then
        // convertSameSize scales it to fit exactly, so memory stays near the final size.
        Bitmap bitmap = CutImageScalingUtilities.decodeSampled(path, width, height);
        if (bitmap == null) {
            return null;
        }
        return CutImageScalingUtilities.convertSameSize(bitmap, width, height);
    }

    /**
     * Passing the context's resources lets the drawable use the display density for its sizes.
     */
    public static Drawable convertToDrawable(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void setHeaderFont(Context context, TextView textView) {
        // Each call reads a new Typeface from the assets; createFromAsset throws if the asset path
        // does not exist.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/header.ttf"));
    }

    public static void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/text.ttf"));
    }
}
