/*
 * Locates the launcher by resolving a MAIN/LAUNCHER intent restricted to the app's own package,
 * then builds that activity with the same intent made explicit. The main looper runs for two
 * seconds before the decor view is drawn to a file, so delayed start-up content is part of the
 * picture.
 */
package editimage.cutpaste.newimgfunapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the launcher activity that the manifest names, under Robolectric, as Android
 * would, then writes a picture of its screen to target/launch-screen.png. Run it by name:
 * mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestSupport.freshStorage();
        // setPackage keeps the resolution within this app when other launchers are installed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class found is set on the intent, so the activity receives the explicit launch
        // intent.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Lets the start-up tip appear after its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The path is relative to the working directory. FileOutputStream fails if target does not
        // exist there.
        File picture = new File("target", "launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            TestSupport.snapshot(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; screen written to " + picture.getAbsolutePath());
    }
}
