/*
 * Boots the app from its launcher entry inside Robolectric on a simulated device and follows up to
 * four activity starts in a row, pumping the main looper between them. Each hop builds the
 * activity named by the last explicit intent and waits for that activity to start another one. The
 * chain ends when no explicit intent comes. The last activity reached goes to write, which walks
 * its view tree through texts, draws it and any showing dialog into a PNG, and saves the log. The
 * server runs only for this run: it starts before the test and stops in the finally block, which
 * every exit path passes through.
 */
package com.zenrenor.hcardio.esus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiStandIn;

/**
 * Starts the app as its launcher icon does, on a device with Bluetooth and GPS on and the app's
 * permissions granted, with the API stand-in (stub.api) as the server. It follows the screens the
 * start-up opens and writes the last one's visible texts and a PNG of its window to
 * target/launch/screen.txt and target/launch/screen.png. Run: mvn -o test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** Before the application starts, so that its API adapter takes the stand-in's URL. */
    @BeforeClass
    public static void startApi() throws Exception {
        ApiStandIn.start(0);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: Bluetooth and GPS on, the manifest's permissions granted, no battery optimization.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);

        // The launcher activity is resolved the way a home screen would resolve it, and
        // setClassName makes the intent explicit so the loop can read getComponent(). This runs
        // outside the try, so a package with no launcher entry fails the test before anything is
        // written.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        StringBuilder log = new StringBuilder();
        // This holds the last activity created; it stays null if the first build throws, and then
        // write saves only the log.
        Activity shown = null;
        try {
            // The cap of four screens bounds a chain of screens that keep opening each other; an
            // intro that opens main counts as two.
            for (int screens = 0; intent != null && screens < 4; screens++) {
                log.append("started: ").append(intent.getComponent().getClassName()).append('\n');
                // The intent itself is passed to the builder so its extras reach the new activity,
                // and setup() carries it through create, start, resume and visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                controller.windowFocusChanged(true);
                shown = controller.get();
                // Cleared so the inner loop's condition can tell when the new activity starts
                // another one.
                intent = null;
                // Let the start-up run: animations, timers and the stand-in's answers.
                for (int i = 0; i < 100 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    intent = shadowOf(shown).getNextStartedActivity();
                }
                // An intent with no component cannot be turned into an activity class to build, so
                // it is logged and the chain stops.
                if (intent != null && intent.getComponent() == null) {
                    log.append("asked the system for: ").append(intent).append('\n');
                    intent = null;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable records crashes and assertion errors from the app's code without
            // rethrowing them, so the screen reached so far is still written.
            log.append("stopped: ").append(e).append('\n');
        } finally {
            ApiStandIn.stop();
        }
        write(shown, log);
    }

    /**
     * Paths are relative to the working directory, and each run overwrites both files. The mkdirs
     * result is ignored, so a failure to create the directory only shows up when the files open.
     */
    static void write(Activity activity, StringBuilder log) throws Exception {
        File dir = new File("target/launch");
        dir.mkdirs();
        if (activity != null) {
            View root = activity.getWindow().getDecorView().getRootView();
            log.append("screen: ").append(activity.getClass().getName()).append('\n');
            texts(root, log);
            // A root view that was never laid out has width or height 0, which createBitmap
            // rejects; Math.max keeps the bitmap at least 1×1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // A dialog on top of the screen is what the user sees.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView().getRootView();
                log.append("dialog: ").append(dialog.getClass().getName()).append('\n');
                texts(top, log);
                // The dialog's own root view is drawn at the canvas origin, not at its on-screen
                // offset. ShadowDialog reports only the most recent dialog.
                top.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Written even when no activity exists, so the log of a failed start is still kept.
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(log);
        }
        System.out.println(log);
    }

    /**
     * A depth-first walk; a view that is not VISIBLE is skipped together with its whole subtree.
     * Buttons and edit fields extend TextView, so their texts are listed too.
     */
    static void texts(View view, StringBuilder log) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            log.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), log);
            }
        }
    }
}
