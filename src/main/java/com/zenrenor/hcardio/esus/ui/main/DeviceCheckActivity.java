/*
 * A device check screen that runs before recording starts. It waits for connection, battery and
 * ECG confirmations from the service and ticks off each one on screen. The service's messages
 * arrive on AlarmEventBus through serviceMessageListener. Each data frame can set the shared flags
 * connectionReady, batteryReady and ecgReady, and checkBatteryLevel and showDeviceReady act on
 * those flags. A 30-second timeout on timeoutHandler ends the wait if the checks have not all
 * passed. Errors set resultCode through setResultCode before showRecordingStartWarningDialog maps
 * it to a message. Tapping the OK area either starts the process or closes the screen, depending
 * on deviceCheckPassed.
 */
package com.zenrenor.hcardio.esus.ui.main;

import event.AlarmEventBus;
import event.MessageListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LogNames;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;

import app.cardio.NetworkStatusCallback;
import listener.BatteryLevelMapper;
import app.listener.EcgStatusHolder;
import listener.PatientInfoObserver;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import app.storage.StoragePaths;
import logging.Logger;
import esus.observers.ThrottledClickListener;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;
import alarm.AlarmScheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import packet.GetRecordingInfoResPacket;
import app.packet.Frame;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Calendar;

/**
 * Fields are public because the static helpers showDeviceReady and scheduleNextRecordingAlarm take
 * the activity as an argument and read and write them directly.
 */
public class DeviceCheckActivity extends Activity {

    private static final String TAG = "DeviceCheckActivity";

    /**
     * Application context used for resources and storage paths by every callback here; it is null
     * before onCreate runs and after onDestroy.
     */
    public Context appContext = null;
    /**
     * Carries the single timeout message (what = 1). It is removed when all checks pass, when the
     * battery fails, when a start error arrives, and in onDestroy.
     */
    public WeakHandler timeoutHandler = null;
    /**
     * Shared holder from EcgStatusHolder.get(). status is overwritten by each connect-status
     * message, and mode is set to 1 the first time a frame reports the device as connected.
     */
    public EcgStatusHolder deviceStatus = null;
    // 경고창
    public OneButtonDialog warningDialog = null;
    /**
     * Keeps the packet delivered with the start-success notification; nothing else in this class
     * reads it.
     */
    public GetRecordingInfoResPacket measurementController = null;

    // UI - State 관련.
    public LinearLayout deviceConnectedLayout = null;
    /**
     * Each of the three checks has a pair of views: a "checking" image that spins loading_anim,
     * and a "completed" layout. The check hides the first and shows the second once it passes.
     */
    public ImageView deviceConnectingImage = null;
    public LinearLayout batteryCompletedLayout = null;
    public ImageView batteryCheckingImage = null;
    public LinearLayout ecgCompletedLayout = null;
    public ImageView ecgCheckingImage = null;

    /**
     * OK area. It gets its click listener only when the check ends: on success, on timeout, or on
     * battery failure. Before that, taps do nothing.
     */
    public LinearLayout statusOkLayout = null;
    /**
     * Shows either the progress message or the error message; red text marks a failure.
     */
    public TextView statusText = null;
    public TextView statusOkText = null;
    public ImageView batteryStatusImage = null;

    /**
     * Taken from the checking images' backgrounds in onCreate, and stopped when the matching check
     * passes.
     */
    public AnimationDrawable deviceConnectAnimation = null;
    public AnimationDrawable batteryCheckAnimation = null;
    public AnimationDrawable ecgCheckAnimation = null;

    // 결과 코드.
    public int resultCode = -1;

    // 체크 중 진행 로직용.
    public boolean measurementInfoRequested = false; // 중복 실행 방지 플래그
    /**
     * All three flags must be true before showDeviceReady marks the check passed. Each flag is
     * only ever set to true here; onCreate resets them.
     */
    public boolean connectionReady = false;
    public boolean batteryReady = false;
    public boolean ecgReady = false;
    /**
     * Last known battery level, taken from the launch intent or from the most recent frame that
     * carried battery info.
     */
    public int batteryLevel = 0;
    /**
     * Set true only by showDeviceReady. It decides what a tap on the OK area does, and once true,
     * later data frames are ignored.
     */
    public boolean deviceCheckPassed = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_check);
        appContext = this.getApplicationContext();

        // The null checks keep objects that already exist and create only the missing ones.
        // messageCallback already exists here because field initializers run when the activity is
        // constructed.
        if (timeoutHandler == null)
            timeoutHandler = new WeakHandler(messageCallback);
        if (deviceStatus == null)
            deviceStatus = EcgStatusHolder.get();
        if (deviceConnectedLayout == null)
            deviceConnectedLayout = findViewById(R.id.device_connection_completed);
        if (deviceConnectingImage == null)
            deviceConnectingImage = findViewById(R.id.device_connection_ing);
        if (batteryCompletedLayout == null)
            batteryCompletedLayout = findViewById(R.id.battery_check_completed);
        if (batteryCheckingImage == null)
            batteryCheckingImage = findViewById(R.id.battery_check_ing);
        if (batteryStatusImage == null)
            batteryStatusImage = findViewById(R.id.battery_status);
        if (ecgCompletedLayout == null)
            ecgCompletedLayout = findViewById(R.id.ecg_check_completed);
        if (ecgCheckingImage == null)
            ecgCheckingImage = findViewById(R.id.ecg_check_ing);
        if (statusOkLayout == null)
            statusOkLayout = findViewById(R.id.device_status_ok);
        if (statusText == null)
            statusText = findViewById(R.id.device_check_status);
        if (statusOkText == null)
            statusOkText = findViewById(R.id.device_status_ok_text);

        // Every check starts unpassed, whatever state a previous run left behind.
        ecgReady = false;
        batteryReady = false;
        connectionReady = false;
        deviceCheckPassed = false;

        // 애니메이션 XML을 갖게된 뷰에 적용.
        if (deviceConnectingImage != null)
            deviceConnectingImage.setBackgroundResource(R.drawable.loading_anim);
        if (batteryCheckingImage != null)
            batteryCheckingImage.setBackgroundResource(R.drawable.loading_anim);
        if (ecgCheckingImage != null)
            ecgCheckingImage.setBackgroundResource(R.drawable.loading_anim);

        // 실제 애니메이션 객체 및 시작.
        if (deviceConnectingImage != null)
            deviceConnectAnimation = (AnimationDrawable) deviceConnectingImage.getBackground();
        if (batteryCheckingImage != null)
            batteryCheckAnimation = (AnimationDrawable) batteryCheckingImage.getBackground();
        if (ecgCheckingImage != null)
            ecgCheckAnimation = (AnimationDrawable) ecgCheckingImage.getBackground();

        // The animations start only if all three drawables were found; if any one is missing, none
        // of them spin.
        if (deviceConnectAnimation != null &&
                batteryCheckAnimation != null &&
                ecgCheckAnimation != null) {
            deviceConnectAnimation.start();
            batteryCheckAnimation.start();
            ecgCheckAnimation.start();
        }

        /**
         *  30초 후 타임아웃 - 모든 장비 인식과 완료는 제한 시간 30초임.
         */
        if (timeoutHandler != null) {
            // Removing any pending what = 1 before posting keeps only one timeout queued. 30 *
            // 1000L = 30000 ms, after which messageCallback judges the checks.
            timeoutHandler.removeMessages(1);
            Message msg = Message.obtain(timeoutHandler, 1, null);
            timeoutHandler.sendMessageDelayed(msg, 30*1000L);
        }

        // The bus is initialised before the listener is registered, so the first service messages
        // can reach serviceMessageListener.
        AlarmEventBus.init();

        // 서비스에서 받는 팩킷 및 상태 리스너 등록.
        AlarmEventBus.register(serviceMessageListener);

        // Intent로부터 배터리 상태 저장.
        String intentBatteryStr = getIntent().getStringExtra("batteryIntentStr");
        // -1 marks "no level". For example, "42" parses to 42 and is checked, "0" becomes 0 and is
        // also checked, and "abc" throws NumberFormatException, which is caught, leaving -1.
        int intentBatteryLevel = -1;
        if(intentBatteryStr != null && !intentBatteryStr.isEmpty()) {
            try {
                intentBatteryLevel = Integer.parseInt(intentBatteryStr);
            } catch (Exception e) {
                // 숫자가 아니면 -1 유지.
            }
        }
        Logger.info(TAG, "receive Battery Intent ["+intentBatteryLevel+"]");
        // A missing, empty or non-numeric extra leaves the level at -1 and skips the check: the
        // patch's next battery frame runs it.
        if(intentBatteryLevel > -1) {
            batteryLevel = intentBatteryLevel;
            checkBatteryLevel(batteryLevel);
        }
    } // ----- end of onCreate() method -----

    /**
     * Because super is not called, the back key does nothing, and the screen closes only through
     * the OK area or the dialog.
     */
    @Override
    public final void onBackPressed() {
        // 뒤로가기 무시.
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /*
     * 화면이 파괴될 때에 각종 참조 레퍼런스를 해제한다.
     *
     */
    @Override
    public final void onDestroy() {
        // The dialog is cancelled before the views it may reference are cleared.
        if (warningDialog != null)
            warningDialog.cancel();
        warningDialog = null;

        if (deviceConnectAnimation != null) {
            if (deviceConnectAnimation.isRunning())
                deviceConnectAnimation.stop();
            deviceConnectAnimation = null;
        }
        if (batteryCheckAnimation != null) {
            if (batteryCheckAnimation.isRunning())
                batteryCheckAnimation.stop();
            batteryCheckAnimation = null;
        }
        if (ecgCheckAnimation != null) {
            if (ecgCheckAnimation.isRunning())
                ecgCheckAnimation.stop();
        }
        // Unregistering stops the bus from delivering frames to this destroyed instance. The
        // pending timeout is removed before timeoutHandler is set to null, so messageCallback
        // cannot run afterwards.
        AlarmEventBus.unregister(serviceMessageListener);
        WeakHandler.removeMessages(timeoutHandler, 1, 2);
        deviceConnectedLayout = null;
        deviceConnectingImage = null;
        batteryCompletedLayout = null;
        batteryCheckingImage = null;
        ecgCompletedLayout = null;
        ecgCheckingImage = null;
        statusOkText = null;
        statusText = null;
        statusOkLayout = null;
        batteryStatusImage = null;
        timeoutHandler = null;
        appContext = null;
        // Only a request; the JVM is free to ignore it.
        System.gc();
        super.onDestroy();
    } // ----- end of onDestroy() method -----

    /*******************************************************************************
     * ----- Handlers -----------------------------------
     ******************************************************************************/

    /*
     * 시간 체크용 Handler
     *
     */
    public MessageHandler messageCallback = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.info(TAG, "handleMessage - msg is null...");
                return;
            }
            switch (msg.what) {
                case 1:
                    // 장비 체크 제한시간 초과.
                    if(connectionReady && batteryReady && ecgReady) {
                        showDeviceReady(DeviceCheckActivity.this);
                    } else {
                        boolean retryByForce = false;
                        // type names the first unmet check in the order connection, battery, ECG.
                        // For example, connected with the battery accepted but no ECG data gives
                        // type 3, and no connection gives type 1 whatever the other two flags are.
                        int type = 0;
                        if(!connectionReady) type = 1;
                        else if(!batteryReady) type = 2;
                        else if(!ecgReady) type = 3;
                        switch(type) {
                            // A missing ECG sets code 234, which the dialog maps to
                            // R.string.conn_try_timeout, and the status text turns red with the
                            // warning message.
                            case 3:
                            case 0:
                                retryByForce = true;
                                Logger.info(TAG, "getDeviceNotReadyInfo DEVICE_STATUS_ECG or DEVICE_STATUS_NONE");
                                deviceCheckPassed = false;
                                setResultCode(234);
                                showRecordingStartWarningDialog();
                                if (statusText != null) {
                                    statusText.setTextColor(getResources().getColor(R.color.text_warning_error_color));
                                    statusText.setText(getResources().getString(R.string.device_status_check_warning_message));
                                }
                                break;
                            // A battery still unconfirmed at timeout only logs. No dialog opens,
                            // but the OK area is still enabled below, and because
                            // deviceCheckPassed is false a tap closes the screen.
                            case 2:
                                Logger.info(TAG, "getDeviceNotReadyInfo DEVICE_STATUS_BATTERY");
                                break;
                            // A missing connection sets code 14, so both the dialog and the status
                            // text show the lead-off message.
                            case 1:
                                Logger.info(TAG, "getDeviceNotReadyInfo DEVICE_STATUS_LEAD");
                                setResultCode(14);
                                showRecordingStartWarningDialog();
                                if (statusText != null) {
                                    statusText.setTextColor(getResources().getColor(R.color.text_warning_error_color));
                                    statusText.setText(appContext.getResources().getString(R.string.protocol_err_code_lead_off));
                                }
                                break;
                            default:
                                break;
                        }
                        if(retryByForce) {
                            deviceCheckPassed = false;
                            setResultCode(234);
                        }
                    }
                    // After any timeout the OK area becomes clickable. When the check has not
                    // passed, a tap sends the close message and finishes the activity.
                    if(statusOkLayout != null) {
                        // 눌러야하는 영역의 배경 색상.
                        statusOkLayout.setBackground(getResources().getDrawable(R.mipmap.button_nomal));
                        ThrottledClickListener.setClickListeners(statusClickListener, statusOkLayout);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     *  1초 클릭 연속 방지 리스너.
     */
    public ThrottledClickListener statusClickListener = new ThrottledClickListener(1000L) {
        /**
         * Layout 클릭 처리.
         * @param v The view that was clicked.
         */
        @Override
        public void onThrottledClick(View v) {
            // The listener is attached only to statusOkLayout, so any other id is ignored.
            int id = v.getId();
            if (id == R.id.device_status_ok) {
                // On a passed check, the serial from the current measurement info is stored as the
                // process start, and message 4614 goes to the bus. The screen stays open to wait
                // for the start-success (40976) or start-error (40972) notification. On a failed
                // check, message 4097 is sent and the activity finishes.
                if(deviceCheckPassed) {
                    MeasurementInfo measurementInfo = null;
                    measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
                    // 녹화 시작 시 시리얼 저장.
                    StoragePaths.markProcessStart(appContext, measurementInfo.getSerialNumber());
                    AlarmEventBus.send(null, 4614, 4, 0);
                } else {
                    AlarmEventBus.send(null, 4097, 6, 0);
                    DeviceCheckActivity.this.finish();
                }
            }
        }
    };

    /**
     *  장비 체크 결과 경고 팝업.
     */
    public final void showRecordingStartWarningDialog() {
        Logger.info(TAG, "showRecordingStartWarningDialog()");
        if (warningDialog == null) {
            // Whenever the dialog reports that it stopped, the screen resets the code, returns
            // RESULT_CANCELED and finishes, so every error dialog ends the device check.
            DialogListener callback = new DialogListener() {
                @Override
                public void onDialogStart() {
                }
                @Override
                public void onDialogStop() {
                    if (warningDialog != null) {
                        warningDialog.clearFields();
                        warningDialog = null;
                    }
                    setResultCode(-1);
                    setResult(RESULT_CANCELED);
                    finish();
                }
                @Override
                public void onButtonClick(int btnEvent) {
                    Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + btnEvent + "]");
                    // Only button event 2 cancels the dialog; other events are just logged.
                    if (btnEvent == 2) {
                        if (warningDialog != null)
                            warningDialog.cancel();
                    }
                }
                @Override
                public int onBackPressedHandled() {
                    if (warningDialog != null)
                        warningDialog.cancel();
                    return 0;
                }
            };
            // Dialog 생성.
            warningDialog = new OneButtonDialog(this, callback);
        }
        if (warningDialog != null) {
            int code;
            // Read under the activity's monitor, the same lock setResultCode holds, so a code set
            // on another thread is seen in full.
            synchronized (this) {
                code = resultCode;
            }
            String msg;
            // 234 is checked before the switch. Codes 1–14 and 250–254 each map to a protocol
            // string, and anything else falls to unknown_error. For example, 14 gives lead_off and
            // 27 gives unknown_error.
            if (code == 234) {
                msg = appContext.getResources().getString(R.string.conn_try_timeout);
            } else {
                switch (code) {
                    case 1:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_address);
                        break;
                    case 2:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_value);
                        break;
                    case 3:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_operation);
                        break;
                    case 4:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_source_id);
                        break;
                    case 5:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_measurement_code);
                        break;
                    case 6:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_no_storage);
                        break;
                    case 7:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_filesystem);
                        break;
                    case 8:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_no_recording);
                        break;
                    case 9:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_invalid_start_time);
                        break;
                    case 10:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_recording_in_progress);
                        break;
                    case 11:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_encryption_failed);
                        break;
                    case 12:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_measurement_data_exist);
                        break;
                    case 13:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_no_free_space);
                        break;
                    case 14:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_lead_off);
                        break;
                    case 250:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_battery_not_available_error);
                        break;
                    case 251:
                        msg = appContext.getResources().getString(R.string.check_network_warning_without_finish);
                        break;
                    case 252:
                        msg = appContext.getResources().getString(R.string.accept_err);
                        break;
                    case 253:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_measurement_info_is_null);
                        break;
                    case 254:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_reserved);
                        break;
                    default:
                        msg = appContext.getResources().getString(R.string.protocol_err_code_unknown_error);
                        break;
                }
            }

            // The text is assigned before show(), so a reused dialog always displays the latest
            // code's message.
            warningDialog.messageText = msg;
            warningDialog.buttonText = appContext.getResources().getString(R.string.button_ok);
            warningDialog.show();
        }
    }

    /**
     * Called after every data frame and from the timeout. It does nothing until all three flags
     * are true. It then cancels the timeout, shows the OK status, enables the OK area and sets
     * deviceCheckPassed.
     */
    public static void showDeviceReady(final DeviceCheckActivity checkActivity) {
        if(checkActivity.connectionReady && checkActivity.batteryReady && checkActivity.ecgReady) {
            if(checkActivity.timeoutHandler != null) checkActivity.timeoutHandler.removeMessages(1);
            if (checkActivity.statusText != null) {
                checkActivity.statusText.setTextColor(checkActivity.getColor(R.color.main_color_666666));
                checkActivity.statusText.setText(checkActivity.getResources().getString(R.string.protocol_err_code_ok));
            }
            if (checkActivity.statusOkLayout != null) {
                // 눌러야하는 영역의 배경 색상.
                checkActivity.statusOkLayout.setBackground(checkActivity.getDrawable(R.mipmap.button_nomal));
                ThrottledClickListener.setClickListeners(checkActivity.statusClickListener, checkActivity.statusOkLayout);
            }
            // From here on, data frames short-circuit at the deviceCheckPassed check in
            // serviceMessageListener.
            checkActivity.deviceCheckPassed = true;
        }
    }

    /**
     *  저장된 녹화 시작 시간 기준 6시간 후 알람 예약.
     */
    public static void scheduleNextRecordingAlarm(DeviceCheckActivity checkActivity) {
        // The recording start time is read back as text from the path written on start success and
        // parsed to millis. 21600000 ms = 6 × 3600 × 1000, so a start at 09:00 schedules the alarm
        // for 15:00.
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(checkActivity.appContext);
        if (measurementInfo != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(CommonUtils.parseDateMillis(Logger.readText(StoragePaths.getMeasurementRecordingTimePath(checkActivity.appContext,
                    measurementInfo.getMeasurementCode()))) + 21600000L);
            Context context = checkActivity.appContext;
            String measurementCode = measurementInfo.getMeasurementCode();
            if (measurementCode != null) {
                // "2" is recorded as the alarm type for this measurement code, matching the type
                // passed to schedule below.
                Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(context, measurementCode), String.valueOf(2));
            }
            AlarmScheduler alarmScheduler = new AlarmScheduler(checkActivity.appContext);
            // Every existing alarm is cancelled first, so only this one remains scheduled.
            alarmScheduler.cancelAll();
            alarmScheduler.schedule(checkActivity.appContext, calendar, 2);
        }
    }

    /**
     * Runs once from onCreate when the intent carried a level, and again for every frame with
     * battery info until the check passes, so the icon follows the latest level.
     */
    public final void checkBatteryLevel(int intentBatteryLevel) {
        Logger.info(TAG, "checkBatteryLevel ["+intentBatteryLevel+"]");
        boolean isBatteryAvailable = BatteryLevelMapper.isBatteryAvailable(intentBatteryLevel);
        Logger.debug(TAG, "checkBatteryLevel() isBatteryAvailable [Result:" + isBatteryAvailable + "] [batteryLevel:"+intentBatteryLevel+"]");
        // An unavailable battery ends the wait at once: the timeout is cancelled, code 250 is set,
        // the text turns red, the OK area is enabled and the dialog opens. batteryReady is left
        // unchanged.
        if(!isBatteryAvailable) {
            // 배터리 사용 불가.
            if (timeoutHandler != null)
                timeoutHandler.removeMessages(1);
            setResultCode(250);
            if (statusText != null) {
                statusText.setTextColor(getResources().getColor(R.color.text_warning_error_color));
                statusText.setText(appContext.getResources().getString(R.string.protocol_err_code_battery_not_available_error));
            }
            if (statusOkLayout != null) {
                // 눌러야하는 영역의 배경 색상.
                statusOkLayout.setBackground(getResources().getDrawable(R.mipmap.button_nomal));
                ThrottledClickListener.setClickListeners(statusClickListener, statusOkLayout);
            }
            showRecordingStartWarningDialog();
        } else {
            if(batteryCompletedLayout != null)
                batteryCompletedLayout.setVisibility(View.VISIBLE);
            if(batteryCheckAnimation != null) {
                if (batteryCheckAnimation.isRunning())
                    batteryCheckAnimation.stop();
            }
            if(batteryCheckingImage != null)
                batteryCheckingImage.setVisibility(View.GONE);

            // Icon levels 2–5 map to ic_battery_1 through ic_battery_4. Every other value, for
            // example 1 or 0, shows ic_battery_0.
            int batteryImageId = BatteryLevelMapper.getIconLevel(intentBatteryLevel);
            switch (batteryImageId) {
                case 2:
                    batteryStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_1));
                    break;
                case 3:
                    batteryStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_2));
                    break;
                case 4:
                    batteryStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_3));
                    break;
                case 5:
                    batteryStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_4));
                    break;
                default:
                    batteryStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_0));
                    break;
            }
            // The battery check counts as passed only after the icon is set; showDeviceReady reads
            // this flag.
            batteryReady = true;
        }
    }

    /**
     *  모바일 네트워크 연결 결과 콜백 - 연결되면 측정코드 정보 요청.
     */
    public NetworkStatusCallback measurementCallback = new NetworkStatusCallback() {
        @Override
        public void onNetworkStatus(boolean on) {
            if(on) {
                // The flag allows only one request at a time. It is cleared again when no
                // measurement info file exists, so a later call can retry.
                if(!measurementInfoRequested) {
                    measurementInfoRequested = true;
                    BaseApplication app = ((BaseApplication)getApplication());
                    // 측정코드 요청.
                    MeasurementInfo measurementInfo = null;
                    measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
                    if(measurementInfo == null) {
                        measurementInfoRequested = false;
                        if (statusText != null) statusText.setText("측정코드 상태를 불러오지 못했습니다.");
                    }
                    else {
                        ReqSelectPatientMeasurementInfoPatient req = new ReqSelectPatientMeasurementInfoPatient();
                        req.setMeasurementCode(measurementInfo.getMeasurementCode());
                        // The request runs on the io scheduler, and its result is delivered on the
                        // main thread to PatientInfoObserver, which receives this activity.
                        app.getApiAdapter().getMobicareCardioApiService()
                                .SelectPatientMeasurementInfoPatient(req)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new PatientInfoObserver(DeviceCheckActivity.this));
                    }
                }
            } else {
                // No network sets code 251 and shows its text in the status line only; no dialog
                // opens and the activity stays open.
                int errorCode = 251;
                setResultCode(errorCode);
                int code;
                synchronized (DeviceCheckActivity.this) {
                    code = resultCode;
                }
                String errMsg;
                // Ordinarily resolves to the 251 case,
                // R.string.check_network_warning_without_finish, because the code was set just
                // above. Unlike the dialog's mapping, this switch has no case for 14 or 234.
                switch (code) {
                    case 1:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_address);
                        break;
                    case 2:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_value);
                        break;
                    case 3:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_operation);
                        break;
                    case 4:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_source_id);
                        break;
                    case 5:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_measurement_code);
                        break;
                    case 6:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_no_storage);
                        break;
                    case 7:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_filesystem);
                        break;
                    case 8:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_no_recording);
                        break;
                    case 9:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_invalid_start_time);
                        break;
                    case 10:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_recording_in_progress);
                        break;
                    case 11:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_encryption_failed);
                        break;
                    case 12:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_measurement_data_exist);
                        break;
                    case 13:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_no_free_space);
                        break;
                    case 250:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_battery_not_available_error);
                        break;
                    case 251:
                        errMsg = appContext.getResources().getString(R.string.check_network_warning_without_finish);
                        break;
                    case 252:
                        errMsg = appContext.getResources().getString(R.string.accept_err);
                        break;
                    case 253:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_measurement_info_is_null);
                        break;
                    case 254:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_reserved);
                        break;
                    default:
                        errMsg = appContext.getResources().getString(R.string.protocol_err_code_unknown_error);
                        break;
                }
                if (statusText != null) statusText.setText(errMsg);
            }
        }
    };

    /**
     * Synchronized on the activity instance, the same monitor the reading blocks use.
     */
    public final synchronized void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Message 수신 콜백
     *
     */
    public MessageListener serviceMessageListener = new MessageListener() {
        @Override
        public boolean onReceiveMsg(Object obj, int messageType, int arg1, int arg2) {
            Logger.verbose(TAG, new StringBuilder("onReceiveMsg(), [messageType:").append(LogNames.messageName(messageType)).append("]").toString());
            switch (messageType) {
                case 40974:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_NOTIFICATION_PROCESS_READY_ERROR " + arg1);
                    break;
                // The service's arg1 becomes the result code, so the dialog shows the matching
                // protocol message. For example, arg1 = 6 shows no_storage. The timeout is removed
                // first so it cannot add a second error.
                case 40972:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_NOTIFICATION_PROCESS_START_ERROR " + arg1);
                    WeakHandler.removeMessages(timeoutHandler, 1, 2);
                    setResultCode(arg1);
                    deviceCheckPassed = false;
                    showRecordingStartWarningDialog();
                    break;
                case 40976:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_NOTIFICATION_PROCESS_START_SUCC " + arg1);
                    // 녹화 시작시간 저장 후 네트워크 상태 요청.
                    if(obj != null) {
                        GetRecordingInfoResPacket packet = (GetRecordingInfoResPacket) obj;
                        measurementController = packet;
                        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
                        // The formatted current time is saved under this measurement code;
                        // scheduleNextRecordingAlarm later reads it back from the same path.
                        if(measurementInfo != null)
                            Logger.writeText(StoragePaths.getMeasurementRecordingTimePath(appContext, measurementInfo.getMeasurementCode()), CommonUtils.currentDateTimeFormatted());

                        AlarmEventBus.send(measurementCallback, 4616, 0, 0);
                    }
                    break;
                case 40961:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_PROCESS_STATUS " + arg1);
                    break;
                case 41475:
                    // arg1 is stored as the device status. Status 27 before the battery is
                    // confirmed sets code 27 and opens the dialog, which shows unknown_error
                    // because 27 has no case in the mapping.
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS " + arg1);
                    if(deviceStatus != null)
                        deviceStatus.status = arg1;
                    if(!batteryReady && deviceStatus.status == 27){
                        int messageId = 27;
                        setResultCode(messageId);
                        showRecordingStartWarningDialog();
                    }
                    break;
                /**
                 * 배터리, 연결, ECG 수신 상태 확인.
                 */
                case 41476:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_DEVICE_RECEIVE_DATA " + arg1);
                    // Once the check has passed, frames are no longer examined. This keeps
                    // checkBatteryLevel from running again and keeps the finished UI unchanged.
                    if(deviceCheckPassed) break;
                    Frame bioSignalPacket = (Frame) obj;
                    boolean isExistBatteryInfo = false;
                    boolean isConnected = false;
                    boolean isEcgGray = false;
                    if (bioSignalPacket != null) {
                        // The battery level is taken from getBatteryLevel whenever hasBatteryInfo is
                        // true.
                        if (bioSignalPacket.hasBatteryInfo()) {
                            batteryLevel = bioSignalPacket.getBatteryLevel();
                            isExistBatteryInfo = true;
                            Logger.info(TAG, "isExistBatteryInfo [BatteryLevel:" + bioSignalPacket.hasBatteryInfo() + "]");
                        }
                        // The connection counts only when the frame has the flag and the flag is
                        // set; a frame without the flag leaves connectionReady as it was.
                        if (bioSignalPacket.hasFlag()) {
                            if (bioSignalPacket.isFlagSet()) {
                                isConnected = true;
                            }
                        }
                        // Any frame whose measurement carries non-null data confirms the ECG,
                        // whatever values that data holds.
                        if (bioSignalPacket.measurement != null) {
                            if (bioSignalPacket.measurement.data != null)
                                isEcgGray = true;
                        }
                    }
                    if (isExistBatteryInfo) {
                        // 배터리 상태 인식 로직 수행.
                        checkBatteryLevel(batteryLevel);
                    }
                    // The !connectionReady guard makes the UI switch and mode = 1 happen only on
                    // the first connected frame.
                    if(isConnected && !connectionReady) {
                        connectionReady = true;
                        if(deviceConnectingImage != null)
                            deviceConnectingImage.setVisibility(View.GONE);
                        if (deviceConnectAnimation != null) {
                            if (deviceConnectAnimation.isRunning())
                                deviceConnectAnimation.stop();
                        }
                        if(deviceConnectedLayout != null)
                            deviceConnectedLayout.setVisibility(View.VISIBLE);
                        if(deviceStatus != null)
                            deviceStatus.mode = 1;
                    }
                    // Same one-time transition for the ECG item, triggered by the first frame with
                    // measurement data.
                    if(isEcgGray && !ecgReady) {
                        ecgReady = true;
                        if(ecgCheckingImage != null)
                            ecgCheckingImage.setVisibility(View.GONE);
                        if (ecgCheckAnimation != null) {
                            if (ecgCheckAnimation.isRunning())
                                ecgCheckAnimation.stop();
                        }
                        if(ecgCompletedLayout != null)
                            ecgCompletedLayout.setVisibility(View.VISIBLE);
                    }
                    // Called for every frame that reaches this point; it completes the check only
                    // once all three flags hold.
                    showDeviceReady(DeviceCheckActivity.this);
                    break;
                case 41473:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_DEVICE_LEAD_ON_OFF " + arg1);
                    break;
                case 40979:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_NOTIFICATION_DEVICE_INFO " + arg1);
                    break;
                case 41478:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_RECORDING_CONTROL " + arg1);
                    break;
                case 40983:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_NOTIFICATION_START_RECORDING_SUCC " + arg1);
                    break;
                case 41217:
                    Logger.info(TAG, "Service => " + TAG + " IPC_MESSENGER_RESPONSE_MEASUREMENT_UPDATE " + arg1);
                    break;
                case 40984:
                    // obj must be a date String here; any other type throws ClassCastException on
                    // the cast.
                    if(obj != null) {
                        String dateStart = (String)obj;
                        CommonUtils.formatMinute(CommonUtils.parseDateMillis(dateStart));
                    }
                    break;
                default:
                    break;
            }
            // Returns false for every message type.
            return false;
        }

        // Returns Object's identity-based hash, the same value the listener would have without
        // this override.
        @Override
        public final int hashCode() {
            return super.hashCode();
        }
    };

}
