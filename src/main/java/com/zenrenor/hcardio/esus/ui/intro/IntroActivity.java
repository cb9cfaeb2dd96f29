/*
 * Runs the app's launch screen: it makes sure Bluetooth and GPS location are on, plays a one-shot
 * loading animation, then checks runtime permissions and battery-optimization exclusion before
 * pinging the server. Window focus drives the flow: each time focus returns, both radios are
 * checked again, and a disabled one opens a one-button dialog whose listener launches the matching
 * system screen. That screen's result comes back through onActivityResult under request code 101
 * or 104. When the animation ends, message 1 goes through the WeakHandler to PingHandler, which
 * calls handlePermissionStatus. A good ping moves on either to a patient measurement lookup or to
 * CardioMainActivity; a failed ping shows a dialog that ends the activity.
 */
package com.zenrenor.hcardio.esus.ui.intro;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqCheckingPing;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.response.ResCheckingPing;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

import app.cardio.DeviceStatusInfoManager;
import app.listener.ListenerManager;
import logging.Logger;
import androidx.core.content.ContextCompat;
import app.popup.AppUpdateDialog;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import support.AnimationCallback;
import support.SelectPatientObserver;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.WeakHandler;

/**
 * Shared state is kept in public fields that the static helpers read and write through the
 * instance they are passed.
 */
public class IntroActivity extends Activity {

    /**
     * Idle value for pendingRequest; the dialog listener resets the field to 0 once it has
     * launched a settings screen.
     */
    public static final int NONE = 0;
    /**
     * Holds the application context, not the activity, set in onCreate and nulled in deInit; any
     * use after onDestroy sees null.
     */
    public Context context = null;

    /**
     * Wraps pingHandler, so message 1 posted here ends in handlePermissionStatus; deInit removes
     * pending message 1 before dropping it.
     */
    public WeakHandler	scheduler = null;

    /**
     * Created in init and released in deInit, so its lifetime matches onCreate to onDestroy.
     */
    public DeviceStatusInfoManager resourceManager = null;

    /**
     * Stays null until the first focus gain with both radios on, which is what stops the animation
     * from restarting on later focus changes.
     */
    public AnimationDrawable loadingAnimation = null;
    public TextView versionText = null;
    public ImageView animationView = null;

    /**
     * Only cancelled in deInit; nothing shown here assigns it.
     */
    public AppUpdateDialog cancellable = null;
    /**
     * Reused for both the Bluetooth and the location prompt; enableListener.onDialogStop drops it,
     * so the next prompt builds a fresh dialog.
     */
    public OneButtonDialog enableDialog = null;
    /**
     * Network-failure dialog built with finishListener, so any way out of it finishes the
     * activity.
     */
    public OneButtonDialog settingDialog = null;
    /**
     * Records which system screen the enable dialog should open: 101 for the Bluetooth enable
     * request, 104 for location settings, NONE (0) when nothing is pending.
     */
    public int pendingRequest = NONE;

    /**
     * Set in the ping observer's onSubscribe, so deInit can cancel an in-flight ping before
     * context is cleared.
     */
    private Disposable pingDisposable = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(getClass().getSimpleName(), "onCreate()");

        // Inflate view
        setContentView(R.layout.activity_intro);

        // Set context
        this.context = getApplicationContext();

        // Clears every notification the app has posted as it launches; a null service just skips
        // this.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.cancelAll();
        }

        // Init variable
        init();
    }

    @Override
    public final void onDestroy() {
        Logger.info(getClass().getSimpleName(), "onDestroy()");

        // DeInit variable
        deInit();

        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onStart() {
        Logger.info(getClass().getSimpleName(), "onStart()");
        super.onStart();
    }

    @Override
    public final void onStop() {
        Logger.info(getClass().getSimpleName(), "onStop()");
        super.onStop();
    }

    @Override
    public final void onPause() {
        Logger.info(getClass().getSimpleName(), "onPause()");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Logger.info(getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    /** View #1/3 - view state focus changed **/
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // This acts only when focus is gained. Coming back from a dialog, the Bluetooth prompt or
        // the location settings screen checks both states again; the animation plays only once.
        super.onWindowFocusChanged(hasFocus);

        // Focus loss, for example while the enable dialog covers the window, is ignored so the
        // same prompt is not queued twice.
        if (!hasFocus)
            return;

        try {
            //BT Enable
            if (isBluetoothEnabled() == true) {
                //Location Enable
                if (isLocationEnabled() == true) {
                    //Set intro animation
                    if (this.animationView != null) {
                        AnimationDrawable introddrawable = (AnimationDrawable) this.animationView.getBackground();
                    }

                    // The one-shot callback starts the permission check chain; without its
                    // onAnimationFinish nothing advances past the splash.
                    if (this.loadingAnimation == null) {
                        this.loadingAnimation = new AnimationCallback((AnimationDrawable) getDrawable(R.drawable.loading_intro)) {
                            // Posts message 1 to scheduler once the last frame plays; PingHandler
                            // turns it into handlePermissionStatus on the handler's thread.
                            @Override
                            public void onAnimationFinish() {
                                //Start timer
                                WeakHandler.sendDelayed(scheduler, 1, 0, 0, "", 10L);
                            }

                            @Override
                            public void onAnimationStart() {

                            }
                        };

                        // setOneShot(true) must be set before start so the animation stops on its
                        // last frame and the finish callback runs.
                        this.animationView.setBackground(this.loadingAnimation);
                        this.loadingAnimation.setOneShot(true);
                        this.loadingAnimation.start();
                    }
                }
                //Location is disable.
                else {
                    // Level 20 marks warnings in the app log; network errors use 30.
                    sendErrorLog(20, "[W] Permission error. Location is disable.");

                    // The code is set before showing the dialog because enableListener reads it on
                    // click to pick the intent to launch.
                    this.pendingRequest = 104;
                    showEnableDialog(getResources().getString(R.string.loaction_disable_warning), getResources().getString(R.string.button_ok));
                }
            }
            //BT is disable.
            else {

                sendErrorLog(20, "[W] Permission error. Bluetooth is disable.");

                this.pendingRequest = 101;
                showEnableDialog(getResources().getString(R.string.bluetooth_disable_warning), getResources().getString(R.string.button_ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** [1/1] state on activity result*/
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.info(getClass().getSimpleName(), "requestCode [" + String.valueOf(requestCode) + "]" + "/ resultCode[" + resultCode + "]");

        // Requests 101 and 104 share one branch: whichever screen the user left, both radios are
        // checked again in the same order as onWindowFocusChanged, so turning on only Bluetooth
        // leads straight to the location prompt.
        switch(requestCode)
        {
            case 101:
            case 104:
            {
                // BT enable
                if (isBluetoothEnabled() == true) {
                    // Location enable
                    if (isLocationEnabled() == true) {
                        handlePermissionStatus();
                    }
                    // Location is disable.
                    else {
                        this.pendingRequest = 104;
                        showEnableDialog(getResources().getString(R.string.loaction_disable_warning), getResources().getString(R.string.button_ok));
                    }
                }
                // BT is disable.
                else {
                    this.pendingRequest = 101;
                    showEnableDialog(getResources().getString(R.string.bluetooth_disable_warning), getResources().getString(R.string.button_ok));
                }
            }
            break;

            // Request code 111 is not launched anywhere in this activity; receiving it just runs
            // the permission check again.
            case 111 :
            {
                handlePermissionStatus();
            }
            break;

            // Result of the system prompt that asks to exclude the app from battery optimization,
            // launched from handlePermissionStatus.
            case 107:
            {
                Logger.info(getClass().getSimpleName(), "battery white list " + resultCode);

                // On refusal the same prompt is started again with code 107, so the screen keeps
                // asking until the user accepts or leaves the app.
                if (resultCode == RESULT_OK) {
                    handlePermissionStatus();
                } else {
                    //Re-request app battery optimization exclusion (refuse)
                    Intent intent = new Intent();
                    // The package: URI tells the system prompt which app to exclude.
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                    startActivityForResult(intent, 107);
                }
            }
            break;
        }


        // The superclass call comes after the app's own handling, so the app logic runs first for
        // every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Init variable **/
    private void init(){

        // Log
        Logger.info(getClass().getSimpleName(), "init()");

        // Timer
        if (this.scheduler == null)
            this.scheduler	= new WeakHandler(this.pingHandler);

        // Resource
        if (this.resourceManager == null)
            this.resourceManager	= new DeviceStatusInfoManager(this.context);

        // Out View
        if (this.versionText == null)
            this.versionText	= (TextView) findViewById(R.id.intro_version);

        if (this.animationView == null)
            this.animationView	= (ImageView) findViewById(R.id.animation_intro);

        // Log
        Logger.info(getClass().getSimpleName(), "show application version");

        // Show application version info.
        String version	= SystemUtils.getVersionName(this.context);
        // SystemUtils may return null; the version label then keeps its layout text.
        if(version != null && this.versionText != null)
            this.versionText.setText(version);


        //Check for permissions
        checkPermissions();

        // Crash collection is turned on at each launch after the permission check.
        Logger.info(getClass().getSimpleName(), "set firebase crashlytics true");
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /** DeInit variable **/
    private void deInit(){

        // Log
        Logger.info(getClass().getSimpleName(), "deInit()");

        // Loading animation view
        if (this.loadingAnimation != null)
        {
            // Stop animation
            if (this.loadingAnimation.isRunning()) this.loadingAnimation.stop();

            // release
            this.loadingAnimation = null;
        }

        // Removing message 1 before nulling scheduler keeps a queued animation callback from
        // running handlePermissionStatus on a destroyed activity.
        if (this.scheduler != null)
            this.scheduler.removeMessages(1);

        // Disposing stops the ping observer from touching the nulled context or showing dialogs
        // after destroy.
        if (this.pingDisposable != null)
            this.pingDisposable.dispose();
        this.pingDisposable = null;

        // Nulled after removeMessages because that call needs the live handler.
        this.scheduler = null;

        // The manager is released before its reference is dropped so it can free what it holds.
        if (this.resourceManager != null)
            this.resourceManager.release();
        this.resourceManager = null;

        if (this.cancellable != null)
            this.cancellable.cancel();
        this.cancellable	= null;

        if (this.enableDialog != null)
            this.enableDialog.cancel();
        this.enableDialog = null;

        if (this.settingDialog != null)
            this.settingDialog.cancel();
        this.settingDialog = null;

        this.versionText = null;
        // Context is cleared last because the steps above, such as release, may still rely on
        // objects built from it.
        this.context = null;

        // Execute garbage collect
        System.gc();
    }

    /** Handler 1 - ping(network) handler **/
    public PingHandler pingHandler	= new PingHandler();
    /**
     * Routes messages posted through scheduler; only what == 1 is handled and other codes are
     * ignored.
     */
    private class PingHandler implements MessageHandler {

        @Override
        public void handleMessage(Message msg) {

            // A null message is logged and dropped instead of failing on msg.what.
            if(msg == null) {
                Log.e(IntroActivity.class.getSimpleName(), "handleMessage - msg is null...");
                return;
            }

            switch(msg.what) {
                case 1 : handlePermissionStatus();	break;
            }
        }

    }

    /**
     * Sends the line to every application-log listener registered with ListenerManager; it needs
     * context, so calls after deInit pass null.
     */
    public final void sendErrorLog(int level, String message){
        // Log
        ListenerManager.getInstance(this.context).notifyInsertApplicationLogListeners(level, message);
    }

    // Checks the app permissions and continues with the ping or requests what is missing
    public final void handlePermissionStatus() {
        // Called from the handler, from onActivityResult codes 101, 104, 107 and 111; exceptions
        // are printed and swallowed, so a failure leaves the splash on screen.
        try {

            int check	= checkPermissions();
            // The three codes come from checkPermissions: 1 all clear, 2 only the battery
            // exclusion missing, 3 a runtime permission missing.
            switch(check)
            {
                // Grant permission
                case   1 :
                {
                    Logger.info(getClass().getSimpleName(), "checkPermission() - PERMISSION_ALL_GRANTED");
                    checkNetworkPing();
                }
                break;

                // App battery white list
                case   2 :
                {
                    Logger.info(getClass().getSimpleName(), "checkPermission() - PERMISSION_DENIED_BATTERY_WHITELIST");

                    // The result returns to onActivityResult with code 107, which either re-runs
                    // this method or asks again.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                    startActivityForResult(intent, 107);
                }
                break;

                // Request permission
                case   3 :
                {
                    Logger.info(getClass().getSimpleName(), "checkPermission() - PERMISSION_ALL_DENIED");
                    Logger.info(getClass().getSimpleName(), "startActivity:: app permission");
                    // Missing permissions are requested on PermissionView, and the intro finishes;
                    // that screen decides what opens next.
                    Intent intent = new Intent(this, PermissionView.class);
                    startActivity(intent);
                    // Finishing here means this activity is not kept in the back stack behind the
                    // permission screen.
                    finish();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //권한을 확인하고 에러 발생시 에러코드를 반환함
    public final int checkPermissions() {

        // Stays 3 unless every base permission is granted; 2 when only the battery exclusion is missing.
        int permissionStatus = 3;

        // Log
        Logger.info(getClass().getSimpleName(), "check app permission");

        // All eight base permissions must be granted to get past 3; INTERNET, WAKE_LOCK and
        // similar normal permissions are granted at install, so in practice the location pair
        // usually decides this.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {

            // Provisional success; the SDK checks below can still return 3, and the battery check
            // can lower it to 2.
            permissionStatus = 1;

            // On API 30 and below the older BLUETOOTH and BLUETOOTH_ADMIN pair is required;
            // lacking either returns 3 at once.
            if (Build.VERSION.SDK_INT <= 30) {
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    return 3;
                }
            }

            // From API 31 the split Bluetooth permissions apply, so a device on API 33 needs
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT rather than the old pair.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return 3;
                }
            }

            if(Build.VERSION.SDK_INT >= 28)
                ContextCompat.checkSelfPermission(this.context, "android.permission.FOREGROUND_SERVICE");

            // On API 34 and up the location foreground-service permission is also required; for
            // example a device on API 34 with everything else granted but this one returns 3.
            if (Build.VERSION.SDK_INT >= 34) {
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.FOREGROUND_SERVICE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    return 3;
                }
            }

            // Not yet excluded from battery optimization: 2 asks for the exclusion
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Runs only after every permission passed; e.g. all granted on API 33 but not yet
            // excluded from battery optimization gives 2, excluded gives 1.
            if (!pm.isIgnoringBatteryOptimizations(this.context.getPackageName()))
                permissionStatus = 2;
        }

        // Still 3 when any of the eight base permissions failed, since the block above never ran.
        return permissionStatus;
    }

    //Bluetooth 활성화 상태확인
    public final boolean isBluetoothEnabled() {

        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = null;
        boolean enable = false;

        // A missing manager or adapter, such as on a device without Bluetooth, leaves enable
        // false, so the user is sent to the enable prompt.
        if(bluetoothManager != null){
            bluetoothAdapter	= bluetoothManager.getAdapter();

            if(bluetoothAdapter != null)
                enable	= bluetoothAdapter.isEnabled();
        }

        // Log
        Logger.info(getClass().getSimpleName(), "bluetooth enable check [" + enable + "]");

        return enable;
    }

    //Location 활성화 상태확인
    public final boolean isLocationEnabled(){

        boolean enable = false;

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider counts, so a device with only network location on reports false
        // here.
        if(lm != null)
            enable	= lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Log
        Logger.info(getClass().getSimpleName(), "location enable check [" + enable + "]");

        return enable;
    }

    //Enable finish btn-listener
    public DialogListener finishListener = new DialogListener() {
        // Every callback of this listener finishes the activity, so back, the button or the dialog
        // closing all end the launch.
        @Override
        public int onBackPressedHandled() {

            if (enableDialog != null)
                enableDialog.cancel();

            finish();

            return 0;
        }

        @Override
        public void onButtonClick(int event) {
            if (enableDialog != null) {
                enableDialog.cancel();
            }
            finish();
        }

        @Override
        public void onDialogStart() {

        }

        @Override
        public void onDialogStop() {
            if (enableDialog != null) {
                enableDialog.cancel();
            }
            finish();
        }
    };

    //Enable btn-listener
    public DialogListener enableListener = new DialogListener() {
        // Back on the prompt is treated like pressing its button: it still opens the pending
        // system screen, so the user cannot skip the requirement this way.
        @Override
        public int onBackPressedHandled() {

            if (enableDialog != null)
                enableDialog.cancel();

            // 101 opens the system Bluetooth enable prompt, 104 the location settings page; both
            // report back to onActivityResult under the same code.
            if (pendingRequest == 101) {
                Logger.info(IntroActivity.class.getSimpleName(), "show bluetooth enable dialog");
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101);
            } else if(pendingRequest == 104) {
                Logger.info(IntroActivity.class.getSimpleName(), "show location enable dialog");
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 104);
            }

            // Reset after launching so a second click or back press does not open the screen
            // twice.
            pendingRequest = 0;

            return 0;
        }

        @Override
        public void onButtonClick(int event) {
            Logger.debug("IntroActivity", "IDialogInterface - onDialogBtnEvent(), [event:" + event + "]");
            // Only button event 2 acts; other event values are logged and ignored, leaving the
            // dialog open.
            if (event == 2) {
                if (enableDialog != null) {
                    enableDialog.cancel();
                }

                if (pendingRequest == 101) {
                    Logger.info(IntroActivity.class.getSimpleName(), "show bluetooth enable dialog");
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101);
                } else if (pendingRequest == 104) {
                    Logger.info(IntroActivity.class.getSimpleName(), "show location enable dialog");
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 104);
                }

                pendingRequest = 0;
            }
        }

        @Override
        public void onDialogStart() {

        }

        // Dropping the reference makes showEnableDialog build a new dialog next time instead of
        // reusing a stopped one.
        @Override
        public void onDialogStop() {
            if (enableDialog != null) {
                enableDialog.clearFields();
                enableDialog = null;
            }
        }
    };

    /**
     * The second argument is used as the button label; either one null logs an error and no dialog
     * is shown.
     */
    public final void showEnableDialog(String message, String title) {

        if(message == null || title == null) {
            Logger.error(getClass().getSimpleName(), "show setting enable dialog error (message is null)");
            return;
        }

        // Log
        Logger.info(getClass().getSimpleName(), "show setting enable dialog [" + message + "]");

        // Dialog 1 - Create
        if(this.enableDialog == null)
            this.enableDialog = new OneButtonDialog(this, this.enableListener);

        // An existing dialog gets its text replaced before show, so a location prompt after a
        // Bluetooth one reuses the same instance.
        if(this.enableDialog != null) {
            this.enableDialog.messageText = message;
            this.enableDialog.buttonText = title;
            this.enableDialog.show();
        }
    }

    /**
     * Checks both radios again because either may have been switched off during the ping; if one
     * is off, the matching prompt is shown and the flow resumes through onActivityResult.
     */
    public static void startMainActivity(IntroActivity self) {

        // Log
        Logger.info(self.getClass().getSimpleName(), "try start main activity");

        // Bluetooth is checked before location, so with both off the user is asked for Bluetooth
        // first.
        if (self.isBluetoothEnabled() == true) {

            if(self.isLocationEnabled() == true) {

                // Log
                Logger.info(self.getClass().getSimpleName(), "startActivity CardioMainActivity.class");

                Intent intent = new Intent(self.getApplicationContext(), CardioMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing CardioMainActivity at the top of
                // the stack instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                self.startActivity(intent);

                // Finishing makes back from the main screen leave the app instead of returning to
                // the splash.
                self.finish();
            } else {
                self.pendingRequest = 104;
                self.showEnableDialog(self.getResources().getString(R.string.loaction_disable_warning), self.getResources().getString(R.string.button_ok));
            }
        } else {
            self.pendingRequest = 101;
            self.showEnableDialog(self.getResources().getString(R.string.bluetooth_disable_warning), self.getResources().getString(R.string.button_ok));
        }
    }

    // Network ping API call
    public final void checkNetworkPing(){
        BaseApplication app			= (BaseApplication) getApplication();
        // The request carries the current time and a fixed Korean country name with code KR,
        // regardless of device locale.
        ReqCheckingPing reqCheckingPing = new ReqCheckingPing();

        reqCheckingPing.setSystemTime(CommonUtils.nowMillis());
        reqCheckingPing.setCountryName("대한민국");
        reqCheckingPing.setCountryCode("KR");

        // The call runs on the I/O scheduler and callbacks arrive on the main thread, so the
        // dialogs and activity starts below are made on the UI thread.
        app.getApiAdapter()
                .getMobicareCardioApiService()
                .reqCheckingPing(reqCheckingPing)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResCheckingPing>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored before any result arrives so deInit can dispose it even while the
                        // call is pending.
                        pingDisposable = disposable;
                        Logger.info(IntroActivity.class.getSimpleName(), "ResCheckingPing API onSubscribe()");
                    }
                    @Override
                    public void onNext(ResCheckingPing response) {
                        // A null response is only logged; no dialog is shown and the splash stays
                        // up with nothing further scheduled.
                        if((response != null))
                        {
                            // Response is ok
                            if(response.isResult()  == true
                                    && response.getError() == 0)
                            {
                                // Log - 1
                                Logger.info(IntroActivity.class.getSimpleName(), "ResCheckingPing API onNext() response Result[" + response.isResult() + "] Error[" + response.getError() + "] Message[" + response.getMessage() + "]");

                                // Read from the app's stored current-measurement file; a file or
                                // code that is missing leads to the main screen instead of the
                                // lookup.
                                MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

                                // With a stored measurement code, its patient info is fetched
                                // first; otherwise the main screen opens right away.
                                if (measurementInfo != null && measurementInfo.getMeasurementCode() != null) {
                                    requestSelectPatientMeasurementInfoPatient(measurementInfo.getMeasurementCode());
                                } else {
                                    startMainActivity(IntroActivity.this);
                                }
                            }
                            // Response is not ok
                            else
                            {
                                // Show check network info. dialog.
                                showSettingDialogWithFinish(IntroActivity.this, getResources().getString(R.string.check_network_warning_without_finish), getResources().getString(R.string.button_ok));
                            }
                        }
                        else
                        {
                            // Log - 3
                            Logger.error(IntroActivity.class.getSimpleName(), "ResCheckingPing API onNext() response but object is null");
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.info(IntroActivity.class.getSimpleName(), "ResCheckingPing API onComplete()");
                    }

                    @Override
                    public void onError(Throwable t) {

                        // Any error ends in the finishing network dialog, the same as a response
                        // that is not ok.
                        Logger.error(IntroActivity.class.getSimpleName(), "ResCheckingPing API onNext() response but onError() call");

                        // The level-30 log entry is sent only when the throwable has a message;
                        // the dialog is shown in every case.
                        if(t != null && t.getLocalizedMessage() != null) {
                            sendErrorLog(30, "[E] API. Network Signal Unstable.");
                        }

                        // Show check network info. dialog.
                        showSettingDialogWithFinish(IntroActivity.this, getResources().getString(R.string.check_network_warning_without_finish), getResources().getString(R.string.button_ok));
                    }
                });

    }

    /**
     * Static helper taking the activity, so it is callable from the observer; unlike
     * showEnableDialog, only a null message is rejected and a null title still shows.
     */
    public static void showSettingDialogWithFinish(IntroActivity self, String message, String title) {

        // A null message logs and returns, so the activity stays open with no dialog.
        if(message == null) {
            Logger.error(self.getClass().getSimpleName(), "show setting enable dialog error (message is null)");
            return;
        }

        // Log
        Logger.info(self.getClass().getSimpleName(), "show setting enable dialog [" + message + "]");

        // Dialog 1 - Create
        if(self.settingDialog == null)
            self.settingDialog = new OneButtonDialog(self, self.finishListener);

        if(self.settingDialog != null) {
            self.settingDialog.messageText = message;
            self.settingDialog.buttonText = title;
            self.settingDialog.show();
        }
    }

    /**
     * Looks up patient info for the stored measurement code; the result goes to
     * SelectPatientObserver, which is given this activity.
     */
    private void requestSelectPatientMeasurementInfoPatient(String measureCodeSerial){
        BaseApplication app			= (BaseApplication) getApplication();
        ReqSelectPatientMeasurementInfoPatient request = new ReqSelectPatientMeasurementInfoPatient(this);
        request.setMeasurementCode(measureCodeSerial);

        // Same threading as the ping: the call runs on the I/O scheduler and its observer is
        // called on the main thread.
        app.getApiAdapter().
                getMobicareCardioApiService().
                SelectPatientMeasurementInfoPatient(request).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SelectPatientObserver(this));
    }
}
