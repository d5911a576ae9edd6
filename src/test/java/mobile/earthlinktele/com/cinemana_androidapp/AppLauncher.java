/*
 * Runs one manifest activity in a 360×640 dp xxhdpi window with native graphics and reports what
 * it shows. The class named by the activity system property is looked up in the manifest and built
 * with the device id and MediaServer in place. The main looper is then advanced for settle
 * seconds, 8 by default. Afterwards it prints the texts of every shown window root, the latest
 * toast and the next started intent, then draws the decor view into a PNG under target.
 */
package mobile.earthlinktele.com.cinemana_androidapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import mediastub.MediaServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README "Start"): does the host's part, starts the activity named by
 * -Dactivity (default the launcher, EarthlinkCheckerActivity), lets it settle, prints the texts on
 * screen and writes a PNG. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "EarthlinkCheckerActivity");
        Host.device();
        MediaServer.start();
        Class<? extends Activity> cls = activityClass(name);
        Activity activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        // Each pass moves the main looper's clock 200 ms and sleeps 50 ms of real time so
        // background threads can post. Only the real-time bound ends the loop, so with the default
        // it runs about 8 s.
        for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("settle", 8); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        // Every window root is walked, so texts in open dialogs print as well as the activity's
        // own.
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(root);
            if (view.isShown()) printTexts(view);
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("opens: " + next);

        View decor = activity.getWindow().getDecorView();
        // At xxhdpi (3 px per dp) the configured screen is 1080×1920 px; the bitmap takes whatever
        // size the decor view was laid out to.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + cls.getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** An activity of the manifest, by simple or full class name. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (ActivityInfo a : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities)
            if (a.name.equals(name) || a.name.endsWith("." + name)) return (Class<? extends Activity>) Class.forName(a.name);
        // Asserting that null is non-null always fails with this message, so the return below is
        // never reached.
        assertNotNull("no activity " + name + " in the manifest", null);
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no on-screen area, is skipped together with its children. The
        // walk is depth first, so texts print in layout order, with line breaks shown as slashes.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
