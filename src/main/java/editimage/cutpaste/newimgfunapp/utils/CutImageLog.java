/*
 * Static wrappers that pass a tag and message straight to android.util.Log at debug, info and
 * error levels.
 */
package editimage.cutpaste.newimgfunapp.utils;

import android.util.Log;

/**
 * The app's logging, onto android.util.Log.
 */
public class CutImageLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
