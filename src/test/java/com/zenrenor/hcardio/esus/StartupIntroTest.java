/*
 * Checks IntroActivity's start-up gates one condition at a time. device sets each simulated
 * switch, start builds the activity and gives it focus, and run pumps the main looper until the
 * activity opens another screen or finishes. Assertions read the next started activity, activities
 * started for a result with their request codes, dialog texts, and fields that IntroActivity
 * exposes. Some tests change the device and call onActivityResult by hand to act out a return from
 * a system screen. One test stops the server to make the ping fail, then restarts it and reassigns
 * the shared api field.
 */
package com.zenrenor.hcardio.esus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;
import com.zenrenor.hcardio.esus.ui.intro.PermissionView;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.api.ApiStandIn;

/** The intro screen's gates and PermissionView, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupIntroTest extends WithApiStandIn {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device: Bluetooth, GPS, the checked permissions and the battery exclusion. */
    static void device(boolean bluetooth, boolean gps, boolean permissions, boolean battery) throws Exception {
        Context context = context();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(bluetooth);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        if (!permissions) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(context.getPackageName(), battery);
    }

    /** Starts the launcher screen and lets its start-up run until it opens another screen. */
    static IntroActivity start() throws Exception {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        controller.windowFocusChanged(true);
        run(controller.get());
        return controller.get();
    }

    static void run(Activity activity) throws Exception {
        // Up to 50 rounds of 100 ms, 5 s of looper time. peekNextStartedActivity does not consume
        // the intent, so a test can still take it afterwards with getNextStartedActivity.
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Version shown, ping answered OK, no stored measurement: the main screen opens. */
    @Test
    public void allGatesOpenEntersMainScreen() throws Exception {
        device(true, true, true, true);
        IntroActivity intro = start();
        // The version shown must equal the package's versionName.
        assertEquals(context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName, intro.versionText.getText().toString());
        assertEquals(CardioMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** A stored measurement is refreshed from the server before entering. */
    @Test
    public void storedMeasurementIsRefreshedBeforeEntering() throws Exception {
        // The server holds the name "Kim" for M100 while the stored copy has only the code, so
        // finding "Kim" in the M100 file afterwards shows that the server's data was fetched and
        // saved.
        api.seedMeasurement("{\"measurementCode\":\"M100\",\"name\":\"Kim\"}");
        MeasurementInfo stored = new MeasurementInfo();
        stored.setMeasurementCode("M100");
        MeasurementInfo.setCurrentMeasurementInfoFile(context(), stored);
        device(true, true, true, true);
        IntroActivity intro = start();
        assertEquals(CardioMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Kim", MeasurementInfo.getFile(context(), "M100").getName());
    }

    /** Bluetooth off shows its dialog; its button asks to enable Bluetooth; the return re-checks. */
    @Test
    public void bluetoothOffAsksToEnableAndRechecks() throws Exception {
        device(false, true, true, true);
        IntroActivity intro = start();
        assertEquals(intro.getString(R.string.bluetooth_disable_warning), intro.enableDialog.messageText);
        // The listener is called directly with button index 2; no view is clicked.
        intro.enableListener.onButtonClick(2);
        ShadowActivity.IntentForResult asked = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        shadowOf(intro).clearNextStartedActivities();
        // Bluetooth is switched on before the result is delivered, so the re-check passes; the
        // request code is copied from the captured request.
        device(true, true, true, true);
        intro.onActivityResult(asked.requestCode, Activity.RESULT_OK, null);
        run(intro);
        assertEquals(CardioMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** Location off shows its dialog; Back opens the location settings. */
    @Test
    public void locationOffOpensLocationSettings() throws Exception {
        device(true, false, true, true);
        IntroActivity intro = start();
        assertEquals(intro.getString(R.string.loaction_disable_warning), intro.enableDialog.messageText);
        // Back on the dialog, not its button, must still lead to the location settings, and the
        // assertions below require request code 104.
        intro.enableDialog.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals(104, asked.requestCode);
    }

    /** A denied permission opens PermissionView and closes the intro. */
    @Test
    public void deniedPermissionOpensPermissionView() throws Exception {
        // With only fine location denied, this single permission is what sends the intro to
        // PermissionView.
        device(true, true, false, true);
        IntroActivity intro = start();
        assertEquals(PermissionView.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** An app still under battery optimization asks for the exclusion (request 107). */
    @Test
    public void batteryOptimizationAsksForExclusion() throws Exception {
        device(true, true, true, false);
        IntroActivity intro = start();
        ShadowActivity.IntentForResult asked = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.getAction());
        assertEquals(107, asked.requestCode);
    }

    /** Back from the battery exclusion, the focus lost and regained over it replays nothing: the main screen opens once. */
    @Test
    public void backFromTheBatteryExclusionTheMainScreenOpensOnce() throws Exception {
        device(true, true, true, false);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        controller.windowFocusChanged(true);
        IntroActivity intro = controller.get();
        run(intro);
        assertEquals(107, shadowOf(intro).getNextStartedActivityForResult().requestCode);
        shadowOf(intro).clearNextStartedActivities();
        controller.windowFocusChanged(false);
        device(true, true, true, true);
        intro.onActivityResult(107, Activity.RESULT_OK, null);
        controller.windowFocusChanged(true);
        int mainScreens = 0;
        // For 3 s of looper time, every started intent is drained in each round and main-screen
        // starts are counted. A second pass through the gates triggered by the regained focus
        // would make the count 2.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Intent started; (started = shadowOf(intro).getNextStartedActivity()) != null; ) {
                mainScreens += CardioMainActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
            }
        }
        assertEquals(1, mainScreens);
    }

    /** A ping that reaches no server shows the network dialog, whose button closes the app. */
    @Test
    public void pingRefusedShowsDialogThatCloses() throws Exception {
        ApiStandIn.stop(); // the API setting is back to the closed loopback port
        try {
            BaseApplication app = (BaseApplication) context();
            // A new adapter and service are built after the stop, so the application's calls go to
            // the API setting in force now rather than the one read when the application started.
            app.apiAdapter = new MobicareCardioAdapter(app);
            app.apiService = app.apiAdapter.getMobicareCardioApiService();
            device(true, true, true, true);
            IntroActivity intro = start();
            assertEquals(intro.getString(R.string.check_network_warning_without_finish), intro.settingDialog.messageText);
            // The one-button popup's button is clicked by view id, and idle() runs the work that
            // the click posts before finishing is checked.
            intro.settingDialog.findViewById(R.id.id_popup_one_button_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(intro.isFinishing());
        } finally {
            // The returned server replaces the shared api field, so later tests seed data into the
            // running instance.
            api = ApiStandIn.start(0); // the other tests of the class use it
        }
    }
}
