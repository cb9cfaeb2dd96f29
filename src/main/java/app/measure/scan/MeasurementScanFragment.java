/*
 * Drives the screen where the user enters a measurement code and pairs a measuring device. On view
 * creation it checks that Bluetooth and GPS are on, using a one-button dialog and system screens
 * when they are off, then sends message 4616 with networkCheckCallback through AlarmEventBus. The
 * shared scanState field decides what that callback does on success: check the app version (1),
 * look up the code on the server (2), or ask the host to change fragments once a scan result has
 * set measurementStarted (3). Bus messages reaching messageReceiver update the status text, title
 * colours, connect button and Lottie animation. measurementStarted is read and written only under
 * the fragment's monitor, and onDestroy unregisters from the bus and disposes the version request
 * before clearing view references.
 */
package app.measure.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrenor.api.mc200m.object.ApplicationVersion;
import com.zenrenor.api.mc200m.object.MeasRecordingInfo;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqSelectApplicationVersionLast;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.response.ResSelectApplicationVersionLast;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;

import java.io.File;

import callback.CardioMainCallback;
import esus.observers.ThrottledClickListener;
import event.AlarmEventBus;
import event.MessageListener;
import app.listener.ListenerManager;
import logging.Logger;
import app.cardio.ApiServiceHolder;
import app.cardio.NetworkStatusCallback;
import app.popup.AppUpdateDialog;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import app.popup.TwoButtonDialog;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.WeakHandler;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * class : MeasurementScanFragment
 * desc  : gmeas 장비 선택하는 화면
 */

public class MeasurementScanFragment extends Fragment {

    /**
     * Log tag for every message here, also used by MessageCallback.
     */
    public static final String TAG = MeasurementScanFragment.class.getSimpleName();

    /**
     * Set in onCreateView to the activity's application context, or the inflater's context when
     * there is no activity, and nulled in onDestroy; nearly every method dereferences it, so they
     * must run between those two points.
     */
    public Context context = null;
    public View rootView = null;
    /**
     * Created once in onCreateView and released and cleared in onDestroy.
     */
    public ApiServiceHolder connectionHelper = null;
    public FragmentActivity hostActivity = null;
    /**
     * WeakHandler wrapping messageCallback, created lazily in onCreateView and dropped in
     * onDestroy.
     */
    public WeakHandler messageDispatcher = null;
    /**
     * Assigned from outside; used only when the connect step succeeds, to call
     * onFragmentChange(1), and a null value makes that step do nothing.
     */
    public CardioMainCallback scanListener = null;
    public AppUpdateDialog updateDialog = null;
    public InputMethodManager inputMethodManager = null;
    public OneButtonDialog alertDialog = null;
    public TwoButtonDialog progressTask = null;
    public LinearLayout touchLayout = null;
    public LinearLayout animationLayout = null;
    public TextView statusMessageView = null;
    public EditText measurementCodeEdit = null;
    public LottieAnimationView scanAnimationView = null;
    public LinearLayout connectButton = null;
    public ImageView searchButton = null;
    public TextView searchTitleView = null;
    public TextView connectStatusTitleView = null;
    public TextView connectionTitleView = null;

    /**
     * Set just before showDialog so the dialog's button handler knows which settings screen to
     * open; each branch resets it to 0 once acted on.
     */
    public int pendingWarningType = 0; //0:none, 1:Bluetooth, 2:GPS, 3:network
    public int searchProgress = 0;
    /**
     * Set true with searchProgress reset to 0 when a scan result arrives, and cleared again at the
     * start of each patient search.
     */
    public boolean searching = false;
    /**
     * Holds the return value of the AlarmEventBus send made by checkBluetoothAndLocation; message
     * 60931 resends the network check only while this is false.
     */
    public boolean networkCallbackResult = false;
    /**
     * True only after a scan result with stored measurement info; the connect button ignores
     * clicks until then, and the search button, onResume, a search failure and onCreateView all
     * clear it.
     */
    public boolean scanning = false;
    /**
     * onCreateView sets 1, the search button and Done key set 2, the connect button sets 3,
     * completion of the version request sets 4, and onResume turns every value but 1 into 0.
     */
    public int scanState = 0; //0:none, 1:version check, 2:search, 3:connect, 4:complete

    /**
     * Guarded by the fragment's monitor: set false when a patient search starts and true when a
     * scan result arrives, then read by the connect step and by the handler for message 40978.
     */
    public boolean measurementStarted = false;
    /**
     * Set false in onCreateView and true in onDestroy; in the shown code it is only stored and
     * logged.
     */
    public boolean forcedTermination = false;
    /**
     * Subscription of the version request, disposed in onDestroy so its callbacks stop after the
     * view is gone.
     */
    private Disposable versionDisposable = null;

    /**
     * Built during field initialisation, so it already exists when onCreateView runs
     * checkBluetoothAndLocation.
     */
    public NetworkStatusCallback networkCheckCallback = createNetworkStatusCallback();

    /**
     * Shared by the search and connect buttons, told apart by view id; built with 500L as the
     * throttling argument.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override public void onThrottledClick(View view) {
            int vId = view.getId();

            if (vId == R.id.device_connect_btn) {
                // Before a scan result has set scanning, a click on connect does nothing;
                // afterwards scanState 3 makes the network callback move on only if
                // measurementStarted is set.
                if (scanning) {
                    scanState = 3;
                    AlarmEventBus.send(networkCheckCallback, 4616, 0, 0);
                }

            } else if (vId == R.id.search_btn) {
                Logger.debug(TAG, "onClick search icon button");
                // A new search disables connect first, then does the same reset as onResume
                // (message 4097 with arg 15 and clearing stored app data) before the search
                // itself.
                scanning = false;

                connectButton.setBackground(context.getDrawable(R.mipmap.button_disable));

                AlarmEventBus.send(null, 4097, 15, 0);
                StoragePaths.clearAppData(context);

                // scanState must be set before the send, because the network callback reads it to
                // choose the patient search.
                scanState = 2;
                AlarmEventBus.send(networkCheckCallback, 4616, 0, 0);
            }
        }
    };


    //===[Touch]===//
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Touching the background layout hides the soft keyboard for the code field; returning
        // false leaves the touch unconsumed for other handlers.
        @Override public boolean onTouch(View view, MotionEvent event) {
            if (inputMethodManager != null && measurementCodeEdit != null) {
                inputMethodManager.hideSoftInputFromWindow(measurementCodeEdit.getWindowToken(), 0);
            }

            return false;
        }
    };


    //===[OnEditorActionListener]===//
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The Done key on the code field runs the same reset and patient search as the search
            // button, without changing scanning or the connect button background.
            if (view.getId() == R.id.measurement_code_edit && actionId == EditorInfo.IME_ACTION_DONE) {
                AlarmEventBus.send(null, 4097, 15, 0);
                StoragePaths.clearAppData(context);

                scanState = 2;
                AlarmEventBus.send(networkCheckCallback, 4616, 0, 0);
            }

            // Returning false leaves the Done action unconsumed, so the editor's default handling
            // still runs.
            return false;
        }
    };


    //===[FocusChangeListener]===//
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus highlights the search title and greys the connect status title, the
            // reverse of what a scan result does; losing focus changes nothing.
            if (view.getId() == R.id.measurement_code_edit) {
                if (hasFocus) {
                    if (connectStatusTitleView != null) {
                        connectStatusTitleView.setTextColor(getResources().getColor(R.color.main_color_666666));
                    }

                    if (searchTitleView != null) {
                        searchTitleView.setTextColor(getResources().getColor(R.color.main_color_20aa97));
                    }
                }
            }
        }
    };


    //------------------------------------------------------------------------------------------------------------------
    //
    //  Callback
    //
    //------------------------------------------------------------------------------------------------------------------
    //===[MessageCallback]===//
    public MessageCallback messageCallback = new MessageCallback();


    //===[DialogListener]===//
    private DialogListener dialogActionCallback = new DialogListener(){
        @Override public void onDialogStart() {}

        // Clearing and dropping the dialog here makes showDialog build a fresh one next time.
        @Override public void onDialogStop() {
            if(alertDialog != null) {
                alertDialog.clearFields();
                alertDialog = null;
            }
        }

        @Override public void onButtonClick(int action) {
            Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + action + "]");

            // Only action 2 is acted on; any other action is just logged.
            if (action == 2) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                
                // The flag is cleared before launching, so a later warning starts from 0.
                if (pendingWarningType == 1) { //Bluetooth
                    pendingWarningType = 0;
                    Logger.debug(TAG, "Bluetooth not enable -> Bluetooth on");
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The launcher's callback reruns checkBluetoothAndLocation on success and asks
                    // again on refusal.
                    bluetoothEnableLauncher.launch(enableIntent);

                } else if (pendingWarningType == 2) { //GPS
                    pendingWarningType = 0;
                    Logger.debug(TAG, "Location setting not enable -> location setting go");
                    Intent enableIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationSettingsLauncher.launch(enableIntent);
                } else if (pendingWarningType == 3) {
                    pendingWarningType = 0;
                }
                
            }

        }

        // Cancels the dialog if one is showing and returns 0.
        @Override public int onBackPressedHandled() {
            if(alertDialog != null) {
                alertDialog.cancel();
            }

            return 0;
        }
    };


    //===[MessageListener]===//
    public MessageListener messageReceiver = new MessageListener() {

        // Handles three message ids and returns false for each of them, as for every other id.
        @Override public boolean onReceiveMsg(Object client, int messageId, int arg1, int arg2) {
            Logger.verbose(TAG, new StringBuilder("onReceiveMsg(), [messageType:").append(app.util.LogNames.messageName(messageId)).append("]").toString());

            if (messageId == 41474) { // device scan result
                // A scan result is ignored when no current measurement info file can be read, so
                // the screen stays as it was.
                MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                if (measurementInfo != null) {
                    setScanAnimationVisible(false);

                    StoragePaths.saveSerialNumber(context, measurementInfo.getSerialNumber());

                    // Written under the monitor because the connect step and the 40978 handler
                    // read it the same way.
                    synchronized (MeasurementScanFragment.this){
                        measurementStarted = true;
                    }

                    if (statusMessageView != null) {
                        statusMessageView.setText("");
                    }

                    String serial = measurementInfo.getSerialNumber();
                    searching = true;
                    searchProgress = 0;

                    if (connectStatusTitleView != null) {
                        connectStatusTitleView.setTextColor(context.getColor(R.color.main_color_20aa97));
                    }
                    if (searchTitleView != null) {
                        searchTitleView.setTextColor(context.getColor(R.color.main_color_666666));
                    }
                    // The serial fills the format slot of the connected message, e.g. a serial
                    // "A123" appears inside that text in the normal, non-error colour.
                    setStatusMessage(String.format(getResources().getString(R.string.device_search_status_connected_message), serial), false);
                    if (connectionTitleView != null) {
                        connectionTitleView.setText("mobiCARE-MC200M " + serial);
                    }
                    if(connectButton != null) {
                        connectButton.setBackground(context.getDrawable(R.mipmap.button_nomal));
                    }

                    // From here on the connect button acts on clicks.
                    scanning = true;
                    Logger.debug(TAG, new StringBuilder("IPC_MESSENGER_RESPONSE_DEVICE_SCAN_DEVICE [MeasurementCode:").append(measurementInfo.getMeasurementCode()).append("] [Serial:").append(measurementInfo.getSerialNumber()).append("]").toString());
                }

            } else if (messageId == 60931) {
                // Retries the network check only when the earlier send from
                // checkBluetoothAndLocation returned false.
                if(!networkCallbackResult) {
                    AlarmEventBus.send(networkCheckCallback, 4616, 0, 0);
                }

            } else if (messageId == 40978) {
                // A nonzero arg1 is ignored; with 0 the default failure text is shown unless a
                // scan result has already set measurementStarted.
                if(arg1 != 0) {
                    /* Nothing. */
                } else {
                    boolean result;
                    synchronized (MeasurementScanFragment.this) {
                        result = measurementStarted;
                    }

                    if(!result) {
                        showConnectFailure(null);
                    }
                }
            }

            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    };


    //===[ActivityResultLauncher]===//
    public ActivityResultLauncher<Intent> bluetoothEnableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // RESULT_OK reruns the whole check, so location is examined next; any other result
            // reopens the Bluetooth prompt, repeating until the user enables it.
            if (result.getResultCode() == Activity.RESULT_OK) {
                checkBluetoothAndLocation();
            } else {
                Logger.debug(TAG, "Bluetooth not enable -> Bluetooth on");
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                bluetoothEnableLauncher.launch(enableIntent);
            }
        }
    });

    /**
     * Registered during field initialisation, which meets the rule that registerForActivityResult
     * be called before the fragment is created.
     */
    public ActivityResultLauncher<Intent> locationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The location settings screen always returns RESULT_CANCELED: whatever the result,
            // checkBluetoothAndLocation runs again from the Bluetooth step.
            checkBluetoothAndLocation();
        }
    });


    //------------------------------------------------------------------------------------------------------------------
    //
    //  Method
    //
    //------------------------------------------------------------------------------------------------------------------
    public static void onMeasurementSearchFail(MeasurementScanFragment fragment, String message) {
        // A null or empty message does nothing. Otherwise connect is disabled, scanning cleared,
        // and showConnectFailure's default text is then overwritten by the given message, both in
        // the error colour.
        if (message != null && !message.isEmpty()) {
            Logger.error(TAG, "measurement search fail [message:" + message + "]");
            if (fragment.connectButton != null) {
                fragment.connectButton.setBackground(fragment.context.getDrawable(R.mipmap.button_disable));
            }
            fragment.scanning = false;
            fragment.showConnectFailure(null);
            fragment.setStatusMessage(message, true);
            fragment.setScanAnimationVisible(false);
        }
    }


    public static void setMeasRecordingStart(MeasurementScanFragment fragment) {
        // Builds the recording record from the current measurement info file; with no file nothing
        // is written.
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(fragment.context);
        if (measurementInfo != null) {
            MeasRecordingInfo info = new MeasRecordingInfo();
            info.setMeasurementId(measurementInfo.getMeasurementId());
            info.setMeasurementCode(measurementInfo.getMeasurementCode());
            info.setStartDateTime(measurementInfo.getStartDateTime());
            info.setEndDateTime(measurementInfo.getEndDateTime());
            // Recording start is the current time, and the end below is derived from it.
            info.setRecordingStartTime(CommonUtils.currentDateTimeFormatted());
            // recording end = recording start + 6 hours
            String endTime = CommonUtils.formatDateTime(CommonUtils.parseDateTime(info.getRecordingStartTime()) + 21600000L);
            // If parsing or formatting gives null or an empty string, the recording end time is
            // left unset.
            if (endTime != null && !endTime.isEmpty()) {
                info.setRecordingEndTime(endTime);
            }
            // The recording day is computed from the measurement start and the recording start.
            info.setRecordingDay(CommonUtils.getRecordingDay(info.getStartDateTime(), info.getRecordingStartTime()));
            // Stored under the measurement code, so a later call for the same code writes under
            // the same key.
            MeasRecordingInfo.setFile(fragment.context, measurementInfo.getMeasurementCode(), info);
            Logger.debug(TAG, new StringBuilder("setMeasRecordingStart() ").append(info.toString()).toString());
        }
    }


    /**
     * Wraps onNetworkStatus around scanState: on success 1, 2 and 3 each start their step while 0
     * and 4 do nothing; on failure it shows the network warning with pendingWarningType 3.
     * Exceptions are printed and swallowed.
     */
    private NetworkStatusCallback createNetworkStatusCallback() {
        return new NetworkStatusCallback() {

            @Override public void onNetworkStatus(boolean result) {
                Logger.debug(TAG, "network check [result:"+result+"]");

                try {
                    if (result) {
                        if (scanState == 1) {
                            checkAppVersion();
                        } else if (scanState == 2) {
                            startPatientSearch();
                        } else if (scanState == 3) {
                            boolean result2;
                            synchronized (MeasurementScanFragment.this) {
                                result2 = measurementStarted;
                            }

                            // Moves on only after a scan result has set measurementStarted;
                            // otherwise the connect request ends here.
                            if(result2) {
                                if(scanListener != null) {
                                    scanListener.onFragmentChange(1);
                                }
                            }
                        }
                    } else {
                        pendingWarningType = 3;
                        showDialog(getResources().getString(R.string.check_network_warning_without_finish));
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }


    /**
     * Compares the installed versionCode with the latest one from the server. If the package
     * lookup fails the installed version stays 0, so any server version above 0 counts as newer.
     * The request runs on the io scheduler and delivers on the main thread.
     */
    public final void checkAppVersion() {
        int installVersion = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installVersion = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int version = installVersion;

        final ReqSelectApplicationVersionLast reqData = new ReqSelectApplicationVersionLast(context);
        reqData.setAppName(context.getPackageName());
        reqData.setDeviceType(2);

        // Creates the application's API adapter and service on first use and reuses them
        // afterwards.
        BaseApplication baseApplication = (BaseApplication) hostActivity.getApplication();
        if (baseApplication.apiAdapter == null) {
            baseApplication.apiAdapter = new MobicareCardioAdapter(baseApplication.appContext);
        }
        if (baseApplication.apiService == null) {
            baseApplication.apiService = baseApplication.apiAdapter.getMobicareCardioApiService();
        }

        baseApplication.apiService.reqSelectApplicationVersionLast(reqData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override public void onSubscribe(Disposable d) {
                versionDisposable = d;
            }

            @Override public void onNext(Object value) {
                ResSelectApplicationVersionLast resData = (ResSelectApplicationVersionLast) value;
                // An empty or unsuccessful response is dropped silently, as are errors in onError.
                if(resData == null || !resData.isResult()) return;

                ApplicationVersion applicationVersion = resData.getApplicationVersion();
                if(applicationVersion == null) return;

                logMessage(Log.INFO, new StringBuilder("[D] API. install version[").append(version).append("] update version[").append(applicationVersion.getVersionCode()).append("]").toString());

                // The server's version is saved even when no update is needed.
                ApplicationVersion.setFile(context, resData.getApplicationVersion());
                int update = applicationVersion.getVersionCode();
                // Example: installed 12 and server 13 leads to the prompt; 13 against 13, or 14
                // against 13, does nothing.
                if (version < update) {
                    String path = null;
                    if (context != null) {
                        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        if (downloadDir != null) {
                            path = downloadDir.getPath() + "/internalTestMember";
                        }
                    }
                    // The prompt is skipped when internalTestMember exists in the app-specific
                    // Downloads folder, where AppUpdateDialog writes it. A missing Downloads
                    // directory counts as the file being absent.
                    boolean exist = path != null && !path.isEmpty() && Logger.exists(path);
                    if (!exist) { //Internal user can ignore this
                        String message = context.getResources().getString(R.string.store_update_title) + "\n" + context.getResources().getString(R.string.store_update);
                        showUpdateDialog(message);
                    }
                }
            }

            @Override public void onError(Throwable e) {}

            // Runs only on success, leaving scanState at 4 so later network callbacks do nothing
            // until a click sets 2 or 3; after an error scanState stays 1.
            @Override public void onComplete() {
                scanState = 4;
            }
        });
    }


    /**
     * Forwards the entry to ListenerManager's application log listeners; the result is always
     * true.
     */
    public final boolean logMessage(int priority, String message) {
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(priority, message);
        return true;
    }


    /**
     * Checks Bluetooth, then the GPS provider, then sends the network check, stopping at the first
     * disabled setting with its warning dialog. A missing context, service or adapter counts as
     * disabled. Returns true only when the send itself returned true, and stores that in
     * networkCallbackResult.
     */
    public final boolean checkBluetoothAndLocation() {
        Logger.debug(TAG, "is Bluetooth Setting Enable check");
        boolean result = false;

        boolean result2 = false;
        if (context != null) {
            BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (btManager != null) {
                BluetoothAdapter btAdapter = btManager.getAdapter() ;
                if (btAdapter != null) {
                    result2 = btAdapter.isEnabled();
                }
            }
        }

        if(result2) {
            Logger.debug(TAG, "is Location Setting Enable check");

            boolean result3 = false;
            if (context != null) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    result3 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            }

            if(result3) {
                result = AlarmEventBus.send(networkCheckCallback, 4616, 0, 0);
                networkCallbackResult = result;
                Logger.error(TAG, "[JORDAN_DEBUG] Network Callback [Result:"+result+"]");
            } else {
                pendingWarningType = 2;
                showDialog(getResources().getString(R.string.loaction_disable_warning));
            }
        } else {
            pendingWarningType = 1;
            showDialog(getResources().getString(R.string.bluetooth_disable_warning));
        }

        return result;
    }


    /**
     * Resets the search flags and status text, validates the code field, starts the animation and
     * sends the code lookup, whose response goes to PatientSearchObserver with this fragment.
     */
    public final void startPatientSearch() {
        searching = false;
        searchProgress = 0;
        synchronized (this) {
            measurementStarted = false;
        }

        setStatusMessage("", false);

        // MEASURE CODE 검사
        String measureString = measurementCodeEdit.getText().toString();

        // Empty text gives the invalid-code failure, and the animation stays off.
        if (measureString.isEmpty()) {
            showConnectFailure(getResources().getString(R.string.device_search_status_connect_fail_measurement_code_is_not_valid));
            return;
        }

        // Length is checked before trimming: 41 characters fail even if trailing spaces would trim
        // them below 40, and a code of only spaces passes and is sent trimmed.
        if (measureString.length() > 40) {
            showConnectFailure(getResources().getString(R.string.device_search_status_connect_fail_over_length));
            return;
        }
        measureString = measureString.trim();

        // The animation keeps running until a scan result or a failure hides it.
        setScanAnimationVisible(true);

        BaseApplication baseApplication = (BaseApplication) hostActivity.getApplication();
        ReqSelectPatientMeasurementInfoPatient reqData = new ReqSelectPatientMeasurementInfoPatient(context);
        reqData.setMeasurementCode(measureString);

        baseApplication.getApiAdapter().getMobicareCardioApiService().SelectPatientMeasurementInfoPatient(reqData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PatientSearchObserver(this));
    }


    /**
     * description : 장비 검색 애니매이션을 시작하거나 중지
     */
    public final void setScanAnimationVisible(boolean visible) {
        // Showing plays the animation from its current position; hiding pauses it only if it is
        // running. INVISIBLE keeps the views' layout space, so the screen does not shift.
        if(visible) {
            if (scanAnimationView != null) {
                scanAnimationView.setVisibility(View.VISIBLE);
                scanAnimationView.playAnimation();
            }
            if (animationLayout != null) {
                animationLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (scanAnimationView != null) {
                LottieAnimationView animator = scanAnimationView;
                if (animator != null && animator.isAnimating()) {
                    scanAnimationView.pauseAnimation();
                }
                scanAnimationView.setVisibility(View.INVISIBLE);
            }
            if (animationLayout != null) {
                animationLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Only stores the flag and logs it.
     */
    public final void setForcedTermination(boolean terminate) {
        forcedTermination = terminate;
        Logger.error(TAG, new StringBuilder("setForcedTermination result[").append(forcedTermination).append("]").toString());
    }


    public final void showConnectFailure(String message) {
        // A null message selects the default failure text; every call shows it in the error colour
        // and stops the animation.
        if (message == null) {
            setStatusMessage(getResources().getString(R.string.device_search_status_connect_fail_message), true);
        } else {
            setStatusMessage(message, true);
        }

        setScanAnimationVisible(false);
    }


    public final void setStatusMessage(String status, boolean isError) {
        // A null status or missing view makes this a no-op, while an empty string clears the text;
        // resource errors are printed and swallowed.
        if (status != null && statusMessageView != null) {
            Logger.debug(TAG, "set status message [message:"+status+"] [warning status:"+isError+"]");
            try {
                if (isError) {
                    statusMessageView.setTextColor(getResources().getColor(R.color.text_warning_error_color));
                } else {
                    statusMessageView.setTextColor(getResources().getColor(R.color.main_color_666666));
                }
                statusMessageView.setText(status);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final void showDialog(String message) {
        if (message == null) {
            return;
        }

        // One dialog instance is reused until onDialogStop drops it; calling again while it shows
        // replaces its message and shows it again.
        if (alertDialog == null) {
            alertDialog = new OneButtonDialog(hostActivity, dialogActionCallback);
        }

        if (alertDialog != null) {
            alertDialog.messageText = message;
            alertDialog.buttonText = getResources().getString(R.string.button_ok);
            alertDialog.show();
        }
    }


    private void showUpdateDialog(String message) {
        if (message == null) {
            return;
        }

        try {
            // The update dialog is created once with an AppUpdateCallback and is never cleared, so
            // later prompts reuse it.
            if (updateDialog == null) {
                updateDialog = new AppUpdateDialog(hostActivity, new AppUpdateCallback(this));
            }

            if (updateDialog != null) {
                updateDialog.messageText = message;
                updateDialog.buttonText = context.getResources().getString(R.string.button_ok);
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//============//
//  Override  //
//============//
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(TAG, "onCreate()");
    }

    /**
     * Order matters: context is resolved before inflation and view lookup, scanState is set to 1
     * before the first Bluetooth and location check, and listeners and bus registration follow
     * that check.
     */
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Logger.info(TAG, "onCreateView()");

        // The application context is preferred; the inflater's context is used only when no
        // activity is attached.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        
        if (inflater != null) {
            if (context == null) {
                context = inflater.getContext();
            }

            rootView = inflater.inflate(R.layout.fragment_gmeas_scan_fragment, container, false);
        }

        hostActivity = getActivity();
        if(connectionHelper == null) {
            connectionHelper = new ApiServiceHolder(context);
        }

        if (messageDispatcher == null) {
            messageDispatcher = new WeakHandler(messageCallback);
        }

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        touchLayout = rootView.findViewById(R.id.touch);

        animationLayout = rootView.findViewById(R.id.animation_btscan_layout);
        statusMessageView = rootView.findViewById(R.id.device_connect_status_msg);
        measurementCodeEdit = rootView.findViewById(R.id.measurement_code_edit);
        connectButton = rootView.findViewById(R.id.device_connect_btn);
        searchTitleView = rootView.findViewById(R.id.device_search_title);
        connectStatusTitleView = rootView.findViewById(R.id.device_connect_status_title);
        searchButton = rootView.findViewById(R.id.search_btn);
        connectionTitleView = rootView.findViewById(R.id.device_connection_title);

        scanAnimationView = rootView.findViewById(R.id.animation_btscan);
        animationLayout = rootView.findViewById(R.id.animation_btscan_layout);

        // scanState 1 makes the first successful network callback run the version check.
        scanState = 1;
        pendingWarningType = 0;
        checkBluetoothAndLocation();

        Logger.debug(TAG, "set Event Listener");

        touchLayout.setOnTouchListener(touchListener);
        // The bus is initialised and messageReceiver registered only after the first check has
        // already sent its message.
        AlarmEventBus.init();
        AlarmEventBus.register(messageReceiver);
        ThrottledClickListener.setClickListeners(clickListener, searchButton);
        ThrottledClickListener.setClickListeners(clickListener, connectButton);
        measurementCodeEdit.setOnEditorActionListener(editorActionListener);
        measurementCodeEdit.setOnFocusChangeListener(focusChangeListener);

        //LOTTIE
        if(scanAnimationView != null && animationLayout != null) {
            scanAnimationView.setAnimation("animation_btscan.json");
            scanAnimationView.addAnimatorListener(new ScanAnimationListener(this));
            // -1 is Lottie's infinite repeat count, so the scan animation loops until paused.
            scanAnimationView.setRepeatCount(-1);
            scanAnimationView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
        }

        setForcedTermination(false);
        scanning = false;

        return rootView;
    }

    @Override public final void onStart() {
        super.onStart();
    }

    /**
     * Each time the screen resumes it returns to the search step: status cleared, titles
     * recoloured, connect disabled, scanning cleared and stored data reset. A pending version
     * check (scanState 1) is kept, and any other step goes back to 0; e.g. after a finished scan
     * with scanState 3, connect needs a new scan.
     */
    @Override public final void onResume(){
        try {
            setStatusMessage("", false);

            if (searchTitleView != null) {
                searchTitleView.setTextColor(getResources().getColor(R.color.main_color_20aa97));
            }

            if (connectStatusTitleView != null) {
                connectStatusTitleView.setTextColor(getResources().getColor(R.color.main_color_666666));
            }

            if(connectButton != null) {
                Drawable drawable = getResources().getDrawable(R.mipmap.button_disable);
                connectButton.setBackground(drawable);
            }

            if (scanState != 1) {
                scanState = 0;
            }

            scanning = false;

            AlarmEventBus.send(null, 4097, 15, 0);
            StoragePaths.clearAppData(context);

        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override public final void onPause(){
        super.onPause();
    }

    @Override public final void onStop() {
        super.onStop();
    }

    @Override public final void onDestroy(){
        Logger.info(TAG, "onDestroy()");

        setForcedTermination(true);

        // Unregistering first stops bus messages from reaching views that are cleared below.
        AlarmEventBus.unregister(messageReceiver);
        
        if(progressTask != null){
            progressTask.cancel();
            progressTask = null;
        }
        
        if(connectionHelper != null) {
            connectionHelper.release();
            connectionHelper = null;
        }

        // Disposing ends delivery of the version response, whose handler uses context.
        if(versionDisposable != null) {
            versionDisposable.dispose();
            versionDisposable = null;
        }
        
        //LinearLayout 등 참조해제.
        animationLayout = null;
        statusMessageView = null;
        measurementCodeEdit = null;
        if(scanAnimationView != null) {
            scanAnimationView.cancelAnimation();
        }
        touchLayout = null;
        scanAnimationView = null;
        animationLayout = null;
        connectButton = null;
        searchButton = null;
        searchTitleView = null;
        connectStatusTitleView = null;
        connectionTitleView = null;
        messageDispatcher = null;
        context = null;
        System.gc();
        super.onDestroy();
    }

    @Override public final void onDetach() {
        Logger.info(TAG, "onDetach()");
        super.onDetach();
    }

    /**
     * Logs the event and requests garbage collection before the default handling.
     */
    @Override public final void onLowMemory() {
        Logger.info(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

}
