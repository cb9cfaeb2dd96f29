/*
 * Runs the live ECG screen and the connect flow for the patch. A click on the connect button asks
 * for a scan through AlarmEventBus, and messageCallback takes connection status, heart rate and
 * ECG packet messages back from that bus and updates the views, the dialogs and the shared
 * EcgStatusHolder. Two delayed messages on messageHandler work as watchdogs, and handler deals
 * with them: what 1 fires when ECG data stops for 3 s, and what 2 fires when a connect attempt
 * gets no answer within 30 s. ScanTimerTask counts down a 30-second window on a Timer thread and
 * posts progress to the UI. onCreateView has to run first, because it builds the views,
 * messageHandler and scanTimer and registers the bus callback; onDestroy cancels them again.
 */
package app.listener;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.github.bradaza.circularprogressview.CircularProgressView;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.ecgview.ECGPaperView;

import event.AlarmEventBus;
import event.MessageListener;
import logging.Logger;
import app.packet.Frame;
import app.popup.DialogListener;
import app.popup.DisconnectAlarmDialog;
import app.popup.OneButtonDialog;
import listener.DeviceCheckListener;
import listener.EcgDetailCloseListener;
import listener.EcgSessionObserver;
import app.storage.StoragePaths;
import app.tutorial.ConnectHelpListener;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;
import ecg.EcgDataManager;
import ecg.EcgNavigationListener;
import listener.BatteryLevelMapper;
import esus.observers.ThrottledClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class EcgGraphFragment extends Fragment {

    /**
     * Tag passed to every Logger call in this fragment.
     */
    public static final String logTag = EcgGraphFragment.class.getSimpleName();
    /**
     * Battery icon whose background checkBatteryLevel sets from each packet; updateStatusText puts
     * it back to the empty icon when the status is 27.
     */
    public ImageView battery;
    /**
     * Set in onCreateView, preferring the activity's application context and falling back to the
     * inflater's context, and set to null again in onDestroy.
     */
    public Context context = null;
    /**
     * Wraps handler and carries the what 1 and what 2 watchdog messages. It is null before
     * onCreateView and after onDestroy, so every send and remove checks it first.
     */
    public WeakHandler messageHandler = null;
    /**
     * Built on the first connect timeout in handler case 2 and then reused for later timeouts.
     */
    public OneButtonDialog errorDialog = null;
    /**
     * Alarm dialog for disconnect (type 1) and lead-off (type 2). showDialog creates it when null,
     * and onDialogStop sets it back to null, so the next alarm builds a new instance.
     */
    public DisconnectAlarmDialog dialog = null;
    public ConnectHelpListener helpListener = null;
    public DeviceCheckListener deviceCheckListener = null;

    /**
     * Singleton EcgDataManager taken in onCreateView.
     */
    public EcgDataManager dataBuffer = null;
    /**
     * refreshEcgGraph and onDestroy act on it only when it is non-null.
     */
    public ECGPaperView ecgPaperView = null;

    public TextView connectButton = null;
    public TextView measurementTimeText = null;
    public TextView heartRateText = null;
    public TextView activityText = null;
    public ImageView activityIcon = null;
    public ImageView helpIcon = null;
    public TextView statusText = null;
    public LinearLayout ecgViewLayout = null;
    public TextView startTimeText = null;

    public CircularProgressView progressView = null;

    public View rootView = null;
    /**
     * Created on the first disconnect status. It posts connectPromptRunnable, which keeps
     * refreshing the disconnect dialog once a minute.
     */
    public Handler promptHandler = null;
    /**
     * Created on the first lead-off report. It posts leadOffRunnable, which keeps refreshing the
     * lead-off dialog once a minute.
     */
    public Handler leadOffHandler = null;

    public boolean viewCreated = false;
    /**
     * timeMillis of the last ECG data frame, used as the alarm time in disconnect dialogs. While
     * it is 0 (none received since onCreateView), the dialogs fall back to the current time.
     */
    public long recordStartMillis = 0;
    /**
     * Set true on lead-on and false on lead-off or disconnect; leadOffRunnable keeps reposting
     * only while it is false.
     */
    public boolean ecgNormal = false;
    /**
     * True after connection status 26 and false after 27. It gates the ECG detail click, the
     * countdown display and the repeats of connectPromptRunnable.
     */
    public boolean patchConnected = false;

    /**
     * Holds the sequence number of the last data frame (0 when negative or unset). The 41476
     * branch compares it with the next frame to detect gaps.
     */
    public long lastTimestamp = 0;

    /**
     * Text form of the last battery level, passed to the ECG detail screen; emptied by
     * updateStatusText when the status is 27.
     */
    public String batteryLevel = null;
    /**
     * Last lead value given to updateLeadStatus, passed with batteryLevel to the detail screen;
     * the code treats 1 as lead on and 0 as lead off.
     */
    public int leadStatus = 0;
    // Error Code
    public int errorCode = -1;

    /**
     * Result of the alarm-window check in onCreateView. updateConnectButton copies it into
     * canConnect and the button's enabled state.
     */
    public boolean connectEnabled = false;

    public LinearLayout btScanLayout = null;
    public LottieAnimationView btScanAnimation = null;
    /**
     * True from a connect click or scan restart until the first ECG packet, a disconnect or the 30
     * s timeout. If a disconnect arrives while it is true, the 41475 branch starts a new scan.
     */
    public boolean scanning = false;
    /**
     * Click guard for the connect button; it stays false while a scan is running so repeated
     * clicks start no second attempt.
     */
    public boolean canConnect = true;

    /**
     * Timer that runs ScanTimerTask. It is created in each onCreateView and cancelled in
     * onDestroy; a cancelled java.util.Timer refuses new tasks, so startScanTimer needs the live
     * one.
     */
    public Timer scanTimer = null;
    /**
     * The running countdown. startScanTimer replaces it, and the disconnect branch and onDestroy
     * cancel it.
     */
    public ScanTimerTask scanTask = null;

    /**
     * No-op progress callback given to the progress ring in onCreateView.
     */
    public static final class EmptyProgressCallback implements CircularProgressView.ProgressCallback {
        @Override
        public final void onProgress(float v) {

        }

        @Override
        public final void onProgressEnd() {

        }
    }
    /**
     * Single shared instance handed to progressView.setProgressAnimationCallback.
     */
    public EmptyProgressCallback progressCallback = new EmptyProgressCallback();

    /**
     * Listener added to the scan animation; all four callbacks are empty.
     */
    public Animator.AnimatorListener mBtScanListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart( Animator animation ) {
        }
        @Override
        public void onAnimationRepeat( Animator animation ) {
        }
        @Override
        public void onAnimationEnd( Animator animation ) {
        }
        @Override
        public void onAnimationCancel( Animator animation ) {}
    };

    public EcgNavigationListener navigationListener = null;

    /**
     * Listener that overrides none of the ECGPaperView.Listener methods.
     */
    public ECGPaperView.Listener paperCallback = new ECGPaperView.Listener() {};

    /**
     * Built with 500 and attached to the connect button, the help icon and the ECG view layout;
     * the handler picks an action by the id of the clicked view.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500) {
        @Override
        public void onThrottledClick(View v) {
            int resourceId = v.getId();
            switch (resourceId) {
                case R.id.connect_patch: {
                    // 연결 버튼 활성화 상태 판단
                    if ( canConnect ) {
                        // 오늘날짜에 해당하는 측정정보가 있는지 확인 후 connect 진행
                        MeasurementInfo todayMeasurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                        if ( todayMeasurementInfo != null ) {
                            // Shows the scan animation before the request goes out; the response
                            // branches of messageCallback hide it again.
                            scanning = true;
                            setBtScanVisible(true);

                            // Connect patch
                            String selectedSerialNumber = todayMeasurementInfo.getSerialNumber();
                            String measurementCode = todayMeasurementInfo.getMeasurementCode();

                            // Stores the selected serial number before the bus event that starts
                            // the connection is sent.
                            StoragePaths.saveSerialNumber(context, selectedSerialNumber);

                            // Sends event 4097 with argument 2 to start connecting. The 30 s what
                            // 2 timeout is then armed; the 40976, 40992 and 41475 branches remove
                            // it when the device answers, and otherwise handler case 2 resets the
                            // scan state.
                            AlarmEventBus.send(null, 4097, 2, 0);
                            // connection timeout after 30 seconds
                            sendDelayedMessage(2, 30000);

                            // Scanning 진행 중에는 연결 시도를 막는다.
                            canConnect = false;
                            // 연결 버튼 비활성.
                            connectButton.setEnabled(false);

                            // Writes the click to the application log through ListenerManager with
                            // code 4.
                            String message = String.format("[D] mobiCARE-MC200M %s button clicked.", "Connected");
                            ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(
                                    4, message);
                        }
                    }
                }
                break;

                case R.id.conn_help: {
                    // 도움말 페이지 호출
                    if ( helpListener != null ) {
                        // Opens the tutorial only when a helpListener has been set; otherwise the
                        // click is ignored.
                        helpListener.onStartTutorialActivity();
                    }
                }
                break;

                // Detail navigation works only while patchConnected is true, and the current
                // batteryLevel and leadStatus go with it.
                case R.id.ecg_view: {
                    // 측정 데이터 조회 화면 이동 버튼 활성화 상태 판단
                    if ( patchConnected ) {
                        // 측정 데이터 조회 화면 호출
                        if ( navigationListener != null ) {
                            navigationListener.onStartEcgDetailActivity(batteryLevel, leadStatus );
                        }
                    }
                }
                break;

                default: {

                }
                break;
            }
        }
    };
    /**
     * Registered on AlarmEventBus in onCreateView and unregistered in onDestroy. It branches on
     * the message code, uses arg1 as the value for heart rate and connection status, and returns
     * false on every path that finishes.
     */
    public MessageListener messageCallback = new MessageListener() {

        @Override
        public boolean onReceiveMsg( Object obj, int msg, int arg1, int arg2 ) {
            Logger.verbose(logTag, "onReceiveMsg(), [messageType:" + app.util.LogNames.messageName(msg) + "]");
            // Read for every message, even though only the 40993 and 41475 branches use it.
            MeasurementInfo curMeasurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

            switch (msg) {

                // Sets the button from connectEnabled, starts the 30 s countdown, removes the
                // connect timeout and hides the scan animation.
                case 40976: {
                    updateConnectButton();
                    startScanTimer();
                    if ( messageHandler != null ) {
                        messageHandler.removeMessages(2);
                    }

                    setBtScanVisible(false);
                } break;

                // heart rate update
                case 40977: {
                    // Only positive rates are shown; 0 or a negative value leaves the previous
                    // number on screen.
                    if ( arg1 > 0 ) {
                        updateBPMValue(arg1);
                    }
                } break;

                // No break: after logging, control falls into the 41474 case, so both codes send
                // event 4097 with argument 7.
                case 40983: {
                    Logger.info(logTag, "setIsDeviceCheckShow(SourceID.PATCH_STATUS_RECORDING)");
                }
                // falls through

                case 41474: {
                    Logger.info(logTag, "ECGGraphFragment IPC_MESSENGER_RESPONSE_DEVICE_SCAN_DEVICE ");
                    AlarmEventBus.send(null, 4097, 7, 0);
                }
                break;

                // Same steps as 40976 except updateConnectButton, so canConnect and the button
                // keep their current state.
                case 40992: {
                    Logger.debug(logTag, "mc200m start succ or already recording");
                    startScanTimer();
                    if ( messageHandler != null ) {
                        messageHandler.removeMessages(2);
                    }

                    setBtScanVisible(false);
                } break;

                case 40993: {
                    // Hides the scan animation. The device check screen opens only when the alarm
                    // start file of the current measurement has text in it.
                    setBtScanVisible(false);

                    if ( curMeasurementInfo != null ) {
                        String filepath = StoragePaths.getMeasurementStartAlarmTimePath(context, curMeasurementInfo.getMeasurementCode());
                        String alarmStartStr = Logger.readText(filepath);
                        if (alarmStartStr != null && !alarmStartStr.isEmpty()) {
                            Logger.info(logTag, "Device Connect AlarmStartTime[" + alarmStartStr + "] currentTime[" + CommonUtils.nowMillis() + "] show Device Check Activity");
                            if (deviceCheckListener != null) {
                                deviceCheckListener.onShowDeviceCheckActivity();
                            }
                        }
                    }
                }
                break;

                // Re-evaluates the button from connectEnabled without touching the scan state.
                case 40994: {
                    updateConnectButton();
                } break;

                case 41473: {
                    Logger.info(logTag, "ECGGraphFragment IPC_MESSENGER_RESPONSE_DEVICE_LEAD_ON_OFF ");
                }
                break;

                /*
                 * BLE Device 연결 상태 업데이트 메시지를 수신한 경우
                 */
                case 41475: {

                    // Copies scanning before the switch. The disconnect case clears the field, and
                    // the restart check after the switch needs the earlier value: scanning true
                    // plus arg1 27 gives scanning false inside the case, but startScan is still
                    // true, so the scan restarts.
                    boolean startScan = scanning;
                    Logger.info(logTag, "ECGGraphFragment IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS " +  arg1);
                    // Any status answer ends the 30 s connect timeout.
                    if ( messageHandler != null ) {
                        messageHandler.removeMessages(2);
                    }

                    // The status is stored in the shared holder before updateStatusText reads it
                    // back.
                    EcgStatusHolder statusHolder = EcgStatusHolder.get();
                    if ( statusHolder != null ) {
                        statusHolder.status = arg1;
                    }
                    updateStatusText();

                    switch ( arg1) {
                        // connected
                        case 26: {
                            // Status 26: marks the patch connected, stops the minute-by-minute
                            // disconnect prompt and closes the dialog if it is open.
                            patchConnected = true;

                            // 연결 완료 후 CONNECT 버튼 클릭 안내 팝업창 표시 처리 중단
                            if ( promptHandler != null ) {
                                promptHandler.removeCallbacks(connectPromptRunnable);
                            }
                            if ( dialog != null ) {
                                if ( dialog.isShowing() ) {
                                    dialog.cancel();
                                }
                            }
                        }
                        break;

                        // disconnected
                        case 27: {
                            // Status 27: stops the countdown, resets the scan state when a scan
                            // was running (sending event 4097 with argument 5), and re-enables the
                            // button in every case.
                            if ( scanTask != null ) {
                                scanTask.cancel();
                            }

                            if ( scanning ) {
                                setBtScanVisible(false);

                                canConnect = true;  // CONNECT 버튼 클릭이 가능하도록 변경

                                connectButton.setEnabled(true);
                                scanning = false;
                                AlarmEventBus.send(null, 4097, 5, 0);
                            }

                            setBtScanVisible(false);

                            canConnect = true;  // CONNECT 버튼 클릭이 가능하도록 변경

                            connectButton.setEnabled(true);

                            patchConnected = false;
                            ecgNormal = false;

                            // 팝업창이 표시중인 경우 갱신하고 표시되지 않은 경우 팝업창 표시.
                            if ( dialog != null ) {
                                if ( !dialog.isShowing() ) {
                                    showDialog(1);
                                } else {
                                    String alarmTime;
                                    if (recordStartMillis > 0){
                                        alarmTime = CommonUtils.formatDateTime(recordStartMillis);
                                    } else {
                                        alarmTime = CommonUtils.currentDateTime();
                                    }
                                    dialog.alarmTime = alarmTime;
                                    dialog.alarmType = 1;
                                    dialog.updateAlarmText();
                                }
                            } else {
                                showDialog(1);
                            }

                            // CONNECT 버튼 클릭 안내 팝업창을 1분간 유지 처리함.
                            if ( promptHandler == null ) {
                                promptHandler = new Handler();
                            }
                            if ( promptHandler != null ) {
                                promptHandler.removeCallbacks(connectPromptRunnable);
                                promptHandler.postDelayed(connectPromptRunnable, 60000);
                            }
                        }
                        break;

                        default: {

                        }
                        break;
                    }

                    // restart the scan when the connection dropped while scanning
                    if ( startScan && arg1 == 27) {
                        if ( curMeasurementInfo != null ) {
                            scanning = true;
                            setBtScanVisible(true);
                            AlarmEventBus.send(null, 4097, 4, 0);
                            sendDelayedMessage(2, 30000);

                            // Scanning 진행 중에는 연결 시도를 막는다.
                            canConnect = false;
                            // 연결 버튼 비활성.
                            connectButton.setEnabled(false);
                        }
                    }

                    // 연결 끊김 시 progressbar 를 0으로 초기화함.
                    if ( arg1 == 27 && progressView != null) {
                        if(progressView.getProgress() != 0.0f){
                            progressView.setProgress(
                                    0.0f,
                                    true
                            );
                            if ( measurementTimeText != null ) {
                                measurementTimeText.setText(getResources().getString(R.string.ecg_main_view_time));
                            }
                        }
                    }

                } break;

                /*
                 * ECG 실시간 측정 데이터에 따른 데이터와 MESSAGE
                 */
                case 41476: {
                    try {
                        // An obj that is not a Frame throws ClassCastException here. The
                        // catch below prints any exception and drops the rest of this packet's
                        // updates.
                        Frame ecgPacket = (Frame) obj;
                        if (ecgPacket != null) {
                            // The first packet ends the scanning state, so a later disconnect no
                            // longer restarts the scan.
                            scanning = false;

                            Frame activityFrame = ecgPacket;
                            // A negative activity value means none is reported, and the icon and
                            // text are left as they were.
                            if ( activityFrame != null && activityFrame.measurement != null && activityFrame.measurement.activity >= 0 ) {
                                String valueStr = String.valueOf(ecgPacket.getMeasurementValue());
                                showActivity(valueStr);
                            }

                            // batteryLevel is updated only when the packet carries battery info;
                            // otherwise the last value stays.
                            if ( ecgPacket.hasBatteryInfo() ) {
                                batteryLevel = String.valueOf(ecgPacket.getBatteryLevel());
                                checkBatteryLevel(ecgPacket.getBatteryLevel());
                            }

                            // The flag gives the lead state: set means lead on (1), clear means
                            // lead off (0). updateLeadStatus then drives the text and the lead-off
                            // dialog.
                            if ( ecgPacket.hasFlag() ) {
                                boolean byteValue = ecgPacket.isFlagSet();
                                if ( byteValue ) {
                                    // Lead on
                                    EcgStatusHolder.get().leadStatus = 1;

                                    updateLeadStatus(1);
                                } else {
                                    // Lead off
                                    EcgStatusHolder.get().leadStatus = 0;

                                    updateLeadStatus(0);
                                }
                            }

                            Frame dataFrame = ecgPacket;
                            // Only packets with ECG samples update the timing, the gap check and
                            // the watchdog.
                            if (dataFrame != null && dataFrame.measurement != null && dataFrame.measurement.data != null) {
                                /*
                                 * ECG Data 정보가 존재하는 경우
                                 */
                                recordStartMillis = ecgPacket.timeMillis;
                                // Gap check, for example: lastTimestamp 10 and a new sequence 13
                                // give 3 > 1, so the graph is shifted, while 11 gives 1 and
                                // nothing happens. A negative sequence counts as 0, and nothing is
                                // checked while lastTimestamp is 0.
                                long sequenceNumber = 0;
                                if ( lastTimestamp > 0 ) {
                                    sequenceNumber = dataFrame.measurement.sequenceNumber >= 0 ? dataFrame.measurement.sequenceNumber : 0;
                                    if ( (sequenceNumber - lastTimestamp) > 1 ) {
                                        // packets were skipped, so the graph is refreshed
                                        refreshEcgGraph();
                                    }
                                }
                                Frame latestFrame = ecgPacket;
                                lastTimestamp = latestFrame != null && latestFrame.measurement.sequenceNumber >= 0 ? latestFrame.measurement.sequenceNumber : 0;

                                // Pushes the 3 s data watchdog (what 1) back with each data
                                // packet; when no data arrives for 3 s, handler case 1 marks the
                                // patch disconnected.
                                if ( messageHandler != null ) {
                                    messageHandler.removeMessages(1);
                                    // treat the data stream as stopped if nothing arrives for 3 seconds
                                    sendDelayedMessage(1, 3000);
                                }

                                // When the status was 27 (set by a disconnect or the watchdog),
                                // data arriving again switches it to 26 and closes any open alarm
                                // dialog.
                                if ( EcgStatusHolder.get().status == 27 ) {
                                    if ( dialog != null ) {
                                        if ( dialog.isShowing() ) {
                                            dialog.cancel();
                                        }
                                    }

                                    EcgStatusHolder.get().status = 26;
                                    updateStatusText();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } break;

                default:
                    break;

            }

            // Returned on every path of this callback.
            return false;
        }
    };

    /**
     * Removes any queued message with the same what first, so at most one of each kind waits;
     * delay is in milliseconds. Does nothing while messageHandler is null.
     */
    public final void sendDelayedMessage(int what, long delay) {
        if ( messageHandler != null ) {
            messageHandler.removeMessages(what);
            Message message = Message.obtain(messageHandler, what, null);
            messageHandler.sendMessageDelayed(message, delay);
        }
    }


    // CONNECT 버튼을 클릭하지 않을 경우 버튼을 클릭할 것을 안내하는 팝업창 표시를 위한 데이터 처리용 Handler
    public Runnable connectPromptRunnable = new Runnable() {
        // Ends the chain when a dialog exists but is hidden. When dialog is null the check passes,
        // and while patchConnected is false the runnable posts itself again every 60 s.
        @Override
        public void run() {
            if ( dialog != null ) {
                if ( !dialog.isShowing() ) {
                    // 팝업창이 열려있지 않음. 처리할 것이 없다.
                    return;
                }
            }

            if ( !patchConnected ) {
                if ( dialog != null ) {
                    if ( dialog.isShowing() ) {
                        dialog.updateAlarmText();
                    }
                }

                // 1분 간격으로 팝업창 갱신 처리
                if ( promptHandler != null ) {
                    promptHandler.postDelayed(connectPromptRunnable, 60000);
                }
            }
        }
    };

    /**
     * LeadOff 상태시 패치 부착을 권장하는 팝업창 표시를 위한 데이터 처리용 Handler
     */
    public Runnable leadOffRunnable = new Runnable() {
        // Works like connectPromptRunnable but checks ecgNormal, so it keeps refreshing the
        // lead-off dialog every 60 s until a lead-on report removes it.
        @Override
        public void run() {
            if ( dialog != null ) {
                if ( !dialog.isShowing() ) {
                    // 팝업창이 열려있지 않음. 처리할 것이 없다.
                    return;
                }
            }

            if ( !ecgNormal ) {
                if ( dialog != null ) {
                    if ( dialog.isShowing() ) {
                        dialog.updateAlarmText();
                    }
                }

                if ( leadOffHandler != null ) {
                    leadOffHandler.postDelayed(leadOffRunnable, 60000);
                }
            }
        }
    };

    /**
     * 스캔 타이머 핸들러
     */
    public final class ScanTimerTask extends TimerTask {
        /**
         * The countdown runs on the Timer thread and posts view updates to the UI thread. The
         * first run comes at once and the period is 1000 ms, so run n happens n-1 seconds after
         * scheduling. Run 1 gives time 30 and progress 1; run 31, at 30 s, gives time 0 and
         * cancels the task, so the countdown stops there.
         */
        public int time = 31;
        /**
         * Counts runs and feeds the progress ring, whose maximum is 30 from onCreateView; run 30
         * gives 30, a full ring, and the reset at 0 follows one run later.
         */
        public int progressTime = 0;

        @Override
        public final void run() {
            // Decrementing before the check makes time reach 0 on run 31, and cancel stops later
            // runs while this one still posts its update.
            time--;
            progressTime++;
            if (time == 0) {
                cancel();
            }
            // The posted runnable reads time and progressTime when it runs on the UI thread, not
            // the values they had when it was posted.
            measurementTimeText.post(new Runnable() {
                @Override
                public void run() {
                    // The counters keep moving to 0 while the patch is disconnected; only the
                    // display and the reset at 0 are skipped. After onDestroy the views are gone.
                    if(!patchConnected || measurementTimeText == null) {
                        return;
                    }
                    measurementTimeText.setText((time + " " + context.getResources().getString(R.string.ecg_main_view_time_sec)));
                    if ( progressView != null ) {
                        progressView.setProgress(
                                progressTime,
                                true
                        );
                    }

                    // At 0 the runnable sends event 4097 with argument 6 (onDestroy sends the same
                    // when it cancels a pending task), sets canConnect true and puts the label and
                    // ring back to their idle state.
                    if(time==0){
                        AlarmEventBus.send(null, 4097, 6, 0);

                        canConnect = true;
                        measurementTimeText.setText((getResources().getString(R.string.ecg_main_view_time)));
                        if ( progressView != null ) {
                            progressView.setProgress(
                                    0,
                                    true
                            );
                        }
                    }
                }
            });
        }
    }

    /**
     * 알람 다이얼로그 데이터를 설정한다.
     * @param dialogStatus : 알람 타입 (1: 연결 끊김, 2: lead off)
     */
    public final void showDialog(int dialogStatus){
        // Exits before any dialog is created while the process end file of the measurement exists.
        if ( Logger.exists( StoragePaths.getProcessEndPath( context ) ) ) {
            // 측정 종료 파일이 존재하면 Dialog 는 불필요하다.
            return;
        }

        // Created with dialogCallback, whose onDialogStop sets dialog to null again, so a closed
        // dialog is rebuilt here next time.
        if ( dialog == null ) {
            dialog = new DisconnectAlarmDialog(getActivity(), dialogCallback);
        }

        if ( dialog != null ) {
            dialog.alarmType = dialogStatus;
            // Type 2 (lead off) uses the current time. Type 1 uses recordStartMillis when
            // positive, so before any data arrives it shows the current time. Any other type also
            // uses the current time.
            if (dialogStatus == 2) {
                dialog.alarmTime = CommonUtils.currentDateTime();
            } else if ( dialogStatus == 1 ) {
                String alarmTime;
                if ( recordStartMillis > 0 ){
                    alarmTime = CommonUtils.formatDateTime(recordStartMillis);
                } else {
                    alarmTime = CommonUtils.currentDateTime();
                }
                dialog.alarmTime = alarmTime;
            } else {
                dialog.alarmTime = CommonUtils.currentDateTime();
            }
            dialog.buttonText = getResources().getString(R.string.button_ok);
            // The dialog is shown only when hidden, so calling again while it is visible only
            // replaces its fields.
            if ( !dialog.isShowing() ) {
                dialog.show();
            }
        }
    }

    /**
     * Each view is checked for null because onDestroy clears these references. Hiding pauses the
     * animation only while it runs, and INVISIBLE keeps the layout space.
     */
    public final void setBtScanVisible(boolean isVisible) {
        if (isVisible) {
            if ( btScanAnimation != null ) {
                btScanAnimation.setVisibility(View.VISIBLE);
                btScanAnimation.playAnimation();
            }

            if ( btScanLayout != null ) {
                btScanLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if ( btScanAnimation != null ) {
                if ( btScanAnimation.isAnimating() ) {
                    btScanAnimation.pauseAnimation();
                }

                btScanAnimation.setVisibility(View.INVISIBLE);
            }

            if ( btScanLayout != null ) {
                btScanLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Callback of every alarm dialog that showDialog creates.
     */
    public DialogListener dialogCallback = new DialogListener() {
        @Override
        public void onDialogStart() {}

        @Override
        public void onButtonClick(int eventID) {
            Logger.debug(logTag, "IDialogInterface - onDialogBtnEvent(), [event:" + eventID + "]");
            switch( eventID ){
                // Event 2 closes the dialog; other event ids are only logged.
                case 2: {
                    if ( dialog != null ) {
                        dialog.cancel();
                    }
                }
                break;
            }
        }

        @Override
        public void onDialogStop() {
            // Clears the dialog's references and this fragment's reference to it, then stops both
            // minute-by-minute refresh runnables so none keeps posting for a dialog that is gone.
            if ( dialog != null ) {
                dialog.alarmText = null;
                dialog.buttonText = null;
                dialog.confirmButton = null;
                dialog.messageView = null;
                dialog.listener = null;
                dialog.context = null;
                dialog = null;
            }

            if ( leadOffHandler != null ) {
                leadOffHandler.removeCallbacks(leadOffRunnable);
            }
            if ( promptHandler != null ) {
                promptHandler.removeCallbacks(connectPromptRunnable);
            }
        }

        @Override
        public int onBackPressedHandled() {
            // Back press cancels the dialog and returns 0.
            if ( dialog != null ) {
                dialog.cancel();
            }
            return 0;
        }
    };

    /**
     * Observer with no overrides, added to ListenerManager in onCreateView and removed in
     * onDestroy.
     */
    public EcgSessionObserver detailCloseListener = new EcgSessionObserver() {};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.verbose( logTag, "onCreate()" );
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Logger.verbose( logTag, "onCreateView()" );

        // Prefers the application context, so context outlives neither more nor less than the
        // application; the inflater's context is used only when no activity is attached.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }

        if ( inflater != null ) {
            if (context == null) {
                context = inflater.getContext();
            }

            rootView = inflater.inflate(R.layout.fragment_ecg_graph, container, false);
        }

        getActivity();
        // Created only when null, so onDestroy, which sets it to null, causes a fresh one on the
        // next onCreateView.
        if ( messageHandler == null ) {
            messageHandler = new WeakHandler(handler);
        }

        // A new Timer on every view creation, because onDestroy cancels the old one and a
        // cancelled Timer cannot schedule.
        scanTimer = new Timer();
        dataBuffer = EcgDataManager.getInstance();

        // Resets the gap check and the alarm time so values from an earlier view do not carry
        // over.
        lastTimestamp = 0;
        recordStartMillis = 0;
        viewCreated = true;

        connectButton = rootView.findViewById(R.id.connect_patch);
        ThrottledClickListener.setClickListeners(clickListener, connectButton);

        startTimeText = rootView.findViewById(R.id.measurement_start_time);

        measurementTimeText = rootView.findViewById(R.id.measurement_time);
        heartRateText = rootView.findViewById(R.id.heartrate);
        statusText = rootView.findViewById(R.id.status_msg);
        activityText = rootView.findViewById(R.id.imu_activity);
        ImageView measurementTimeIcon = rootView.findViewById(R.id.measurement_time_icon);
        ImageView ecgHeartIcon = rootView.findViewById(R.id.heartrate_icon);
        activityIcon = rootView.findViewById(R.id.imu_activity_icon);
        helpIcon = rootView.findViewById(R.id.conn_help);

        ecgViewLayout = rootView.findViewById(R.id.ecg_view);

        TextView batteryValueText = rootView.findViewById(R.id.battery_value);
        btScanLayout = rootView.findViewById(R.id.animation_btscan_layout);
        // The scan layout and animation start hidden; setBtScanVisible(true) shows them when a
        // scan begins.
        btScanLayout.setVisibility(View.INVISIBLE);

        battery = rootView.findViewById(R.id.iv_battery_0);

        btScanAnimation = rootView.findViewById(R.id.animation_btscan);
        btScanAnimation.setAnimation("animation_btscan.json");
        LottieAnimationView finalBtScanAnimation = btScanAnimation;

        finalBtScanAnimation.addAnimatorListener(mBtScanListener);
        btScanAnimation.setRepeatCount(-1);    // -1 은 무한 반복을 의미한다.
        btScanAnimation.setVisibility(View.INVISIBLE);

        ThrottledClickListener.setClickListeners(clickListener, ecgViewLayout);
        ThrottledClickListener.setClickListeners(clickListener, helpIcon);

        // The maximum of 30 matches the 30 one-second steps of ScanTimerTask.
        if(progressView == null) {
            progressView = rootView.findViewById(R.id.progressBar);
            progressView.setMax(30);
            progressView.setProgressAnimationCallback(progressCallback);
        }

        // 측정 시작 시간 설정
        String startDateTime = "";
        // An empty or missing start time becomes "-", which is shorter than 10 characters and
        // skips the conversion below.
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if ( measurementInfo != null ) {
            startDateTime = measurementInfo.getStartDateTime();
        }
        if ( startDateTime.isEmpty() ) {
            startDateTime = "-";
        }
        // convert the stored date time to the display format
        if ( startDateTime.length() >= 10 && context != null ) {
            // Parses the stored yyyy-MM-dd HH:mm:ss text and formats it with the display pattern
            // from resources; a parse failure leaves the start time text null.
            DateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat displayFormat = new SimpleDateFormat(context.getResources()
                    .getString(com.zenrenor.common.R.string.measurement_start_datetime_format));
            try {
                startDateTime = displayFormat.format(storedFormat.parse(startDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
                startDateTime = null;
            }
        }
        startTimeText.setText(startDateTime);

        // Each new view starts with no error and the patch treated as disconnected until a status
        // message arrives.
        errorCode = -1;
        patchConnected = false;
        ecgNormal = false;

        // The bus is initialised before messageCallback is registered on it.
        AlarmEventBus.init();
        AlarmEventBus.register(messageCallback);

        // Elapsed Time 업데이트 리스너 등록
        ListenerManager.getInstance( context ).addElapsedTimeUpdateListener(detailCloseListener);

        if ( context != null ) {

            // Connect window check: the button is enabled only near the time of day stored as the
            // alarm start, placed on a chosen date.
            MeasurementInfo currentMeasurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if ( currentMeasurementInfo != null ) {
                String nowDateTime = CommonUtils.currentDateTimeFormatted();

                String filePath = StoragePaths.getMeasurementStartAlarmTimePath(context, currentMeasurementInfo.getMeasurementCode());
                // The alarm start file holds a millisecond count. A missing or empty file
                // leaves the connect window unevaluated, as in the 40993 branch, which treats the
                // file as optional. Only the time of day of this value is used below.
                String alarmStartText = Logger.readText(filePath);
                if ( alarmStartText != null && !alarmStartText.isEmpty() ) {
                long startMillis = Long.parseLong(alarmStartText);

                String timeStrDate = null;
                String alarmTimeStr = CommonUtils.secondToken(CommonUtils.formatMillis(startMillis));
                String logicalDate;

                // A midnight alarm time is placed on today's date when the current hour is 12 or
                // earlier and on tomorrow's date after that; any other time always uses today's
                // date.
                if ( CommonUtils.equalsText(alarmTimeStr, "00:00:00") ) {
                    long nowTimeMillis = CommonUtils.parseDateMillis(nowDateTime);
                    Date currentDate = new Date(nowTimeMillis);
                    Calendar cal = Calendar.getInstance();

                    cal.setTime(currentDate);
                    int cTime = cal.get(Calendar.HOUR_OF_DAY);      // 현재 시간 : 0~23까지의 값을 가짐

                    // For example, at 23:00 the midnight alarm is taken as the next day's 00:00,
                    // giving a window from 22:00 to 02:00 that includes 23:00; at 01:00 today's
                    // 00:00 gives a window up to 02:00.
                    boolean currentIsNoon = cTime <= 12;
                    if ( !currentIsNoon ) {
                        // 12시 넘김.
                        try {
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar c = Calendar.getInstance();
                            // Adds one day to the current date and time, and only the date part is
                            // then kept.
                            c.setTime(dateFormat.parse(nowDateTime));
                            c.add(Calendar.DATE, 1);
                            timeStrDate = dateFormat.format(c.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String nextDate;
                        if(timeStrDate != null && !timeStrDate.isEmpty() ){
                            nextDate = CommonUtils.firstToken(timeStrDate);
                        }else {
                            nextDate = timeStrDate;
                        }

                        logicalDate = nextDate;
                    } else {
                        // 12시 전.
                        String nowDate = CommonUtils.firstToken(nowDateTime);
                        logicalDate = nowDate;
                    }
                } else {
                    String nowDate = CommonUtils.firstToken(nowDateTime);
                    logicalDate = nowDate;
                }

                // get time
                String expectedTime = logicalDate + " " + alarmTimeStr;
                // Both values come from the same parser, so the window comparison below uses one
                // time base.
                long expectedMillis = CommonUtils.parseDateMillis(expectedTime);
                long currentMillis = CommonUtils.parseDateMillis(nowDateTime);

                // the button is enabled from two hours before to two hours after the alarm time
                long alarmTimeMillis = expectedMillis + 7200000L;
                long alarmTimeMillis1 = expectedMillis - 7200000L;

                String message = String.format("[D] Connect button enable time: startDateTime[%s] endDateTime[%s] / alarmTime[%s] currentDateTime[%s]",
                        CommonUtils.formatMillis(alarmTimeMillis1),
                        CommonUtils.formatMillis(alarmTimeMillis),
                        expectedTime,
                        nowDateTime);
                // Logs the computed window, the alarm time and the current time with code 4, the
                // same code the connect click uses.
                ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(
                        4, message);

                // Both ends of the window count, so exactly 2 hours before or after still enables
                // the button.
                if(alarmTimeMillis1 <= currentMillis && alarmTimeMillis >= currentMillis) {
                    connectEnabled = true;
                } else {
                    connectEnabled = false;
                }
                updateConnectButton();
                }
            }
        }

        return rootView;
    }


    @Override
    public final void onDestroy() {
        Logger.verbose( logTag, "onDestroy()" );
        // Removes the queued what 2 and what 1 messages before dropping the handler, so no
        // watchdog fires after the view is gone.
        WeakHandler.removeMessages(messageHandler, 2, 1);
        messageHandler = null;

        // Unregistering stops messageCallback from receiving bus messages once the fragment is
        // destroyed.
        AlarmEventBus.unregister(messageCallback);

        // Elapsed Time 업데이트 리스너 등록 해제
        ListenerManager.getInstance( context ).removeElapsedTimeUpdateListener(detailCloseListener);

        Logger.debug( logTag, "clearECGData()" );
        // Clears the graph's data source, time offsets and points; the points are cleared while
        // holding their own lock. The exception handler logs any failure so the rest of the
        // teardown still runs.
        try {
            ECGPaperView paperView = this.ecgPaperView;
            if (paperView != null) {
                EcgDataManager source = paperView.dataSource;
                if (source != null) {
                    source.clear();
                }
                paperView.timeOffset = 0L;
                paperView.lastTime = 0L;

                synchronized (paperView.points) {
                    paperView.points.clear();
                }

                ecgPaperView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ( btScanAnimation != null ) {
            btScanAnimation.cancelAnimation();
        }
        btScanAnimation = null;

        // connect 도중 destroy 시 타이머 종료(필수)
        if ( scanTask != null ) {
            // TimerTask.cancel returns true when it stopped runs that were still scheduled, so
            // event 4097 with argument 6 goes out only when a countdown was still active.
            boolean result = scanTask.cancel();
            if ( result ) {
                Logger.info(logTag, "ALEX DEBUG ECGGraphFragment ScanTimerTask True");
                AlarmEventBus.send(null, 4097, 6, 0);
            }
            scanTask = null;
        }
        if ( scanTimer != null ) {
            // Cancelling the Timer ends its thread; onCreateView builds a new one.
            scanTimer.cancel();
            scanTimer = null;
        }

        if ( dialog != null ) {
            dialog.cancel();
        }
        dialog = null;
        // Setting the views to null makes a countdown runnable still in the queue stop at its null
        // check on measurementTimeText.
        connectButton = null;
        measurementTimeText = null;
        heartRateText = null;
        statusText = null;
        activityText = null;
        activityIcon = null;
        btScanLayout = null;

        rootView = null;

        context = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        Logger.verbose( logTag, "onLowMemory()" );
        System.gc();
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        Logger.debug( logTag, "onPause()" );
        super.onPause();
    }

    @Override
    public final void onResume() {
        Logger.debug( logTag, "onResume()" );
        // Moves the graph forward by the time since the last received data, so time spent in the
        // background is accounted for.
        refreshEcgGraph();
        super.onResume();
    }

    @Override
    public final void onStart() {
        Logger.debug( logTag, "onStart()" );
        super.onStart();
    }

    @Override
    public final void onStop() {
        Logger.debug( logTag, "onStop()" );
        super.onStop();
    }

   /**
    * Receives the what 1 and what 2 messages that sendDelayedMessage queues on messageHandler.
    */
   public MessageHandler handler = new MessageHandler() {
    @Override
    public void handleMessage(Message msg) {
        if ( msg == null ) {
            Logger.info(logTag, "handleMessage - msg is null...");
            return;
        }

        switch ( msg.what ) {
            // no ECG data received within the delay: treat the patch as disconnected
            case 1: {
                // Removes any other what 1 still queued so the disconnect handling runs once per
                // timeout.
                if ( messageHandler != null ) {
                    messageHandler.removeMessages(1);
                }

                // Setting the shared status to 27 lets a later data packet detect recovery and
                // switch back to 26.
                EcgStatusHolder.get().status = 27;
                updateStatusText();			// 현재 ECG 상태에 따라 Status Str 변경

                if ( ListenerManager.getInstance( context ) != null ) {
                    ListenerManager manager = ListenerManager.getInstance( context );
                    Iterator<?> iterator = null;
                    // The listener set is walked under manager.closeListenersLock. If the set changes
                    // during the loop, the ConcurrentModificationException is logged and the
                    // remaining listeners are not called.
                    synchronized (manager.closeListenersLock) {
                        // Every listener in the set is cast to EcgDetailCloseListener and told to
                        // close, so an open detail screen closes when the data stops.
                        HashSet<?> listeners = manager.closeListeners;
                        if ( listeners != null ) {
                            iterator = listeners.iterator();
                        }
                        if ( iterator != null ) {
                            try {
                                while ( iterator.hasNext() ) {
                                    EcgDetailCloseListener listener = (EcgDetailCloseListener) iterator.next();
                                    if ( listener != null ) {
                                        listener.onEcgDetailClose();
                                    }
                                }
                            } catch (ConcurrentModificationException e) {
                                Logger.info("n", "notifyECGDetailCloseListener(), ConcurrentModificationException e:" + e.getMessage());
                            }
                        }
                    }
                }

                // Shows or refreshes the disconnect dialog the same way the status 27 branch of
                // messageCallback does.
                if ( dialog != null ) {
                    if ( !dialog.isShowing() ) {
                        showDialog(1);
                    } else {
                        String alarmTime;
                        if ( recordStartMillis > 0 ) {
                            alarmTime = CommonUtils.formatDateTime(recordStartMillis);
                        } else {
                            alarmTime = CommonUtils.currentDateTime();
                        }
                        dialog.alarmTime = alarmTime;
                        dialog.alarmType = 1;
                        dialog.updateAlarmText();
                    }
                } else {
                    showDialog(1);
                }
            }
            break;

            case 2: {	// 연결 시도 시간 초과
                if ( context != null ) {
                    MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                    // Event 4624 with argument 3 is sent only when the current measurement's
                    // status is 1.
                    if ( measurementInfo != null && measurementInfo.getMeasurementStatus() == 1 ) {
                        AlarmEventBus.send(null, 4624, 3, 0);
                    }
                }

                // Resets the scan state the same way a disconnect during a scan does, including
                // event 4097 with argument 5.
                if ( scanning ) {
                    setBtScanVisible(false);
                    canConnect = true;				// 사용자 조작에 의한 BLE 연결이 가능하도록 변경
                    connectButton.setEnabled(true);
                    scanning = false;
                    AlarmEventBus.send(null, 4097, 5, 0);
                }

                // Assigned right before the switch, so the lookup picks the connect-timeout text.
                errorCode = 234;
                if ( errorDialog == null ) {
                    // Built once with a ConfirmDialog bound to this fragment and reused for every
                    // later timeout.
                    errorDialog = new OneButtonDialog(getActivity(), new ConfirmDialog(EcgGraphFragment.this));
                }

                if ( errorDialog != null ) {
                    String errorMessage;
                    switch ( errorCode ) {
                        case 234:
                            errorMessage = context.getResources().getString(R.string.conn_try_timeout);
                            break;
                        case 253:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_measurement_info_is_null);
                            break;
                        case 254:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_reserved);
                            break;
                        case 0:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_ok);
                            break;
                        case 1:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_address);
                            break;
                        case 2:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_value);
                            break;
                        case 3:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_operation);
                            break;
                        case 4:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_source_id);
                            break;
                        case 5:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_measurement_code);
                            break;
                        case 6:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_no_storage);
                            break;
                        case 7:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_filesystem);
                            break;
                        case 8:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_no_recording);
                            break;
                        case 9:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_invalid_start_time);
                            break;
                        case 10:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_recording_in_progress);
                            break;
                        case 11:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_encryption_failed);
                            break;
                        default:
                            errorMessage = context.getResources().getString(R.string.protocol_err_code_unknown_error);
                            break;
                    }
                    errorDialog.messageText = errorMessage;
                    errorDialog.buttonText = context.getResources().getString(R.string.button_ok);
                    // The dialog is shown on every timeout, with the message and button text set
                    // again each time.
                    errorDialog.show();
                }
            }
            break;

            default: {

            }
            break;
        }
    }
};

    /**
     * Writes the number as plain text; nothing happens once onDestroy has cleared heartRateText.
     */
    private void updateBPMValue( int bpmValue ) {

        String resultStr = String.valueOf(bpmValue);

        if ( heartRateText != null ) {
            heartRateText.setText(resultStr);
        }
    }

    /**
     * Keeps canConnect and the button's enabled state equal to connectEnabled. connectButton must
     * exist, so this runs only after onCreateView and before onDestroy.
     */
    public final void updateConnectButton() {

        if ( connectEnabled ) {
            //Connect 버튼 활성화
            canConnect = true;
            connectButton.setEnabled(true);
        } else {
            //Connect 버튼 비활성화
            canConnect = false;
            connectButton.setEnabled(false);
        }
    }
    public final void checkBatteryLevel( int batteryLevel ) {

        // 로그 정보 설정
        Logger.info(logTag,"checkBatteryLevel ["+batteryLevel+"]");

        if ( battery != null ) {
            // Icon levels 1 to 5 map to ic_battery_0 through ic_battery_4; any other level shows
            // ic_battery_0, the same as level 1.
            int batteryPercent = BatteryLevelMapper.getIconLevel(batteryLevel);
            switch(batteryPercent) {
                case 1: {
                    battery.setBackgroundResource(R.drawable.ic_battery_0);
                } break;

                case 2: {
                    battery.setBackgroundResource(R.drawable.ic_battery_1);
                } break;

                case 3: {
                    battery.setBackgroundResource(R.drawable.ic_battery_2);
                } break;

                case 4: {
                    battery.setBackgroundResource(R.drawable.ic_battery_3);
                } break;

                case 5: {
                    battery.setBackgroundResource(R.drawable.ic_battery_4);
                } break;


                default: {
                    battery.setBackgroundResource(R.drawable.ic_battery_0);
                } break;
            }
        }
    }

    /**
     * Null or empty input changes nothing. Values 1 to 10 pick one of five icons in pairs, for
     * example 3 or 4 gives icon_activity_3_4. Other numbers or non-numeric text keep the old icon,
     * but the text is still shown.
     */
    public final void showActivity( String valueStr ) {

        if ( valueStr == null ) {
            return;
        }

        if ( valueStr.isEmpty() ) {
            return;
        }

        int intValue;
        try {
            intValue = Integer.parseInt( valueStr );

            switch(intValue){
                case 1:
                case 2:{
                    if(activityIcon != null) {
                        activityIcon.setImageResource(R.mipmap.icon_activity_1_2);
                    }
                }
                break;
                case 3:
                case 4:{
                    if(activityIcon != null) {
                        activityIcon.setImageResource(R.mipmap.icon_activity_3_4);
                    }
                }
                break;
                case 5:
                case 6:{
                    if(activityIcon != null) {
                        activityIcon.setImageResource(R.mipmap.icon_activity_5_6);
                    }
                }
                break;
                case 7:
                case 8:{
                    if(activityIcon != null) {
                        activityIcon.setImageResource(R.mipmap.icon_activity_7_8);
                    }
                }
                break;
                case 9:
                case 10:{
                    if(activityIcon != null) {
                        activityIcon.setImageResource(R.mipmap.icon_activity_9_10);
                    }
                }
                break;
            }
        } catch ( NumberFormatException e ) {
        }

        if ( activityText != null ) {
            activityText.setText(valueStr);
        }
    }

    /**
     * Does nothing while the fragment is not added, before statusText exists or without a status
     * holder.
     */
    public final void updateStatusText() {

        // 현재 Ecg Fragment 화면이 아닌 경우
        if ( !isAdded() ) {
            return;
        }

        if ( statusText == null ) {
            return;
        }

        EcgStatusHolder statusHolder = EcgStatusHolder.get();
        if ( statusHolder == null ) {
            return;
        }

        int status = statusHolder.status;
        int leadStatus = statusHolder.leadStatus;
        // Status 26 shows the lead text for lead 1 or 0. Status 27 shows the check-patch text and
        // clears activity, heart rate and battery. Any other status leaves the text as it is.
        if ( status == 26 ) {
            if ( leadStatus == 1 ) {
                statusText.setText(getResources().getString(R.string.ecg_main_normally));
            } else if ( leadStatus == 0 ) {
                statusText.setText(getResources().getString(R.string.ecg_main_lead_off));
            }
        } else if ( status == 27 ) {
            statusText.setText(getResources().getString(R.string.ecg_main_check_your_patch));

            if ( activityText != null ) {
                activityText.setText("-");
            }
            if ( heartRateText != null ) {
                heartRateText.setText("-");
            }

            batteryLevel = "";

            if ( battery != null ) {
                battery.setBackgroundResource(R.drawable.ic_battery_0);
            }

        }
    }

    /**
     * Sets the graph's time offset to the time since the latest sample: latest 1000 and now 4000
     * give an offset of 3000 ms. No data yet, or a latest time not in the past, leaves the offset
     * unchanged.
     */
    public final void refreshEcgGraph() {
        ECGPaperView paperView = this.ecgPaperView;
        if ( paperView != null ) {
            Logger.debug("ECGPaperView", "ecg graph setRefresh()");
            if ( paperView.dataSource != null ) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastReceivedTime = paperView.dataSource.getLatestTimestamp();
                // shift the graph by the time that passed since the last received data
                if ( paperView.dataSource.getLatestTimestamp() > 0L && currentTimeMillis > lastReceivedTime ) {
                    paperView.timeOffset = currentTimeMillis - lastReceivedTime;
                }
            }
        }
    }

    public final void updateLeadStatus(int leadStatus) {
        EcgStatusHolder statusHolder = EcgStatusHolder.get();
        if ( statusHolder != null ) {
            statusHolder.leadStatus = leadStatus;
        }

        this.leadStatus = leadStatus;

        // updateStatusText runs first, and the lead text is then written directly, so the lead-off
        // text appears even while the status is 27.
        updateStatusText();
        String statusTemp = "";
        // Lead 0 shows the lead-off dialog when it is not already visible and keeps one refresh
        // pending. Lead 1 removes the refresh and closes a visible dialog. Other values are only
        // stored.
        if ( leadStatus  == 0 ) {
            ecgNormal = false;
            if ( statusText != null ) {
                statusTemp = getResources().getString(R.string.ecg_main_lead_off);
                statusText.setText(statusTemp);
            }

            if ( dialog != null ) {
                if ( !dialog.isShowing() ) {
                    showDialog(2);
                }
            } else {
                showDialog(2);
            }

            // Each lead-off report restarts the one pending callback. The lead-on branch removes
            // it.
            if ( leadOffHandler == null ) {
                leadOffHandler = new Handler();
            }
            if ( leadOffHandler != null ) {
                leadOffHandler.removeCallbacks(leadOffRunnable);
                leadOffHandler.postDelayed(leadOffRunnable, 60000);
            }
        } else if ( leadStatus == 1 ) {
            ecgNormal = true;
            if ( statusText != null ) {
                statusTemp = getResources().getString(R.string.ecg_main_normally);
                statusText.setText(statusTemp);
            }

            if ( leadOffHandler != null ) {
                leadOffHandler.removeCallbacks(leadOffRunnable);
            }

            if ( dialog != null ) {
                if ( dialog.isShowing() ) {
                    dialog.cancel();
                }
            }
        }
    }


    /**
     * Cancels the current countdown and starts a new one at once with a 1000 ms period, so a
     * second answer restarts the count at 30. scanTimer must be the live Timer from onCreateView.
     */
    public final void startScanTimer() {
        if ( scanTask != null ) {
            scanTask.cancel();
        }
        scanTask = new EcgGraphFragment.ScanTimerTask();
        scanTimer.schedule(scanTask, 0, 1000);
    }
}
