/*
 * Keeps the tests independent of each other and of a device. Storage is pointed at the parent of
 * Utility.appDirectory and emptied. Images are written as real PNG files for the app to decode.
 * Gallery picks are faked by a content provider that answers every media query, and touches are
 * sent as real MotionEvents. waitUntil alternates real sleeps with looper time so that background
 * work and the paused Robolectric main looper can both move on.
 */
package editimage.cutpaste.newimgfunapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import editimage.cutpaste.newimgfunapp.utils.Utility;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared set-up of the tests: storage, real image files, gallery picks, touches. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Mounted external storage whose root holds Utility.appDirectory (fixed when the class first
     * loads), with an empty app folder.
     */
    public static void freshStorage() {
        // appDirectory is fixed when Utility loads, so the storage root is made to match it rather
        // than the other way round.
        ShadowEnvironment.setExternalStorageDirectory(Utility.appDirectory.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // listFiles returns null when the folder is missing, as after the erase test deletes it.
        // Only the entries directly inside are deleted.
        File[] files = Utility.appDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        Utility.getAppFile();
    }

    /** Writes a w x h PNG: the left half `left`, the right half `right`. */
    public static File writeImage(File file, int w, int h, int left, int right) throws IOException {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i is in column i % w. For odd w the right colour gets the extra column: w = 21
            // gives 10 left columns and 11 right ones.
            pixels[i] = i % w < w / 2 ? left : right;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // Creates missing folders, so images can be written beside or inside an app folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A content: URI whose MediaStore DATA column names the file, as a gallery pick gives. */
    public static Uri galleryUri(File file) {
        // Each call registers a new provider under the media authority, so the most recent file is
        // what every later query returns. The query ignores its arguments and always gives one
        // row.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {file.getAbsolutePath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // Only the media authority matters, because the provider above answers every path the same
        // way.
        return Uri.parse("content://media/external/images/media/7");
    }

    /** Runs the main looper in 50 ms steps, giving background threads time, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each 20 ms of real sleep plus 50 ms of looper time: about 4 s real
        // and 10 s on the looper before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Sends one single-finger touch event to the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once the view has handled it.
        event.recycle();
    }

    /** Traces a finger through the points: down at the first, moves, up at the last. */
    public static void trace(View view, float... xy) {
        // Needs at least two points, four numbers. With exactly two there are no moves, only down
        // and up.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length - 2; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** What the view draws, background included. */
    public static Bitmap snapshot(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The first TextView below root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares characters, so styled text matches too. The search goes depth
        // first, children in order, and stops at the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
