/*
 * Settings screen shown during an ECG measurement. onCreateView inflates the layout, caches views
 * in public fields, attaches click, touch, toggle and seek listeners, and registers with
 * AlarmEventBus and ListenerManager. onDestroy undoes that registration and nulls the fields. Six
 * collapsible sections behave as an accordion: each header's Boolean tag records whether it is
 * open, and setSectionExpanded animates the change. The record-send and finish buttons share one
 * confirmation dialog, and pendingAction tells the dialog callback what to do on confirm. A
 * handler polls attached USB cradles until one whose INFO.DAT carries the current measurement code
 * sets deviceMatched.
 */
package app.listener;

import android.animation.ValueAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.util.LogNames;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cardio.ApiServiceHolder;
import app.cardio.NetworkStatusCallback;
import app.device.sync.CardioMeasInfo;
import app.device.sync.UsbCradleManager;
import app.packet.Frame;
import app.popup.DialogListener;
import app.popup.MeasurementFinishDialog;
import app.popup.OneButtonDialog;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.WeakHandler;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

import apilogging.ApiLogger;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.FileSystem;
import listener.VolumeKeyListener;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import event.AlarmEventBus;
import event.MessageListener;
import androidx.core.app.NotificationManagerCompat;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Locale;

/**
 * Implements OnTouchListener so the four inner scroll views can send their touches to onTouch.
 * onTouch then stops the outer scrollView from taking over the gesture.
 */
public class MeasurementSettingFragment
        extends Fragment
        implements View.OnTouchListener {

    public static final String TAG = MeasurementSettingFragment.class.getSimpleName();

    /**
     * Set in onCreateView to the application context, or to the inflater's context when no
     * activity is attached, and nulled in onDestroy. Every method that reads resources or setting
     * files through it must run between those two calls. Callbacks arriving later fail on it, and
     * most of them catch and print the exception.
     */
    public Context                  context                     = null;
    public View                     rootView                    = null;
    /**
     * Wraps measurementHandler. It is created once in onCreateView and nulled in onDestroy, and
     * the 500 ms cradle poll reschedules itself only while this is non-null.
     */
    public WeakHandler              messageHandler              = null;

    /**
     * The hosting activity, taken in onCreateView. Dialogs are built on it, the audio service and
     * application object come from it, and showConfirmDialog refuses to run while it is null.
     */
    public FragmentActivity         activity                    = null;

    /**
     * Shared instance from UsbCradleManager.getInstance. It lists devices, checks and requests USB
     * permission, and opens cradle partitions for scanUsbDevices and readDeviceInfo. onDestroy
     * unregisters it.
     */
    public UsbCradleManager         usbDeviceManager            = null;
    /**
     * Created once per fragment in onCreateView and released and cleared in onDestroy. Nothing
     * else in this class reads it.
     */
    public ApiServiceHolder connectionHelper             = null;

    /**
     * Taken from the activity in onCreateView. Every volume change in this class goes to its
     * notification stream, not the alarm stream.
     */
    public AudioManager             audioManager                = null;
    public TextView                 deviceIdText                = null;
    public TextView                 startTimeText               = null;
    public TextView                 appVersionText              = null;
    public LinearLayout             recordSendButton            = null;
    public LinearLayout             measurementFinishButton     = null;
    public TextView                 measurementTimeText         = null;
    public TextView                 heartRateText               = null;

    public TextView                 imuActivityText             = null;

    public ImageView                imuActivityIcon             = null;

    /**
     * Mirrors the notification stream volume. Its maximum is the stream maximum, the seek listener
     * writes its progress to the stream, and the volume key listener copies the stream value back
     * into it.
     */
    public SeekBar                  alarmVolumeBar              = null;
    public LinearLayout             deviceInfoLayout            = null;
    public LinearLayout             appInfoLayout               = null;
    public LinearLayout             alarmInfoLayout             = null;
    public LinearLayout             privacyPolicyLayout         = null;
    public LinearLayout             policyLayout                = null;
    public LinearLayout             openSourceLayout            = null;

    public LinearLayout             deviceInfoExpandLayout      = null;
    public LinearLayout             appInfoExpandLayout         = null;
    public LinearLayout             alarmInfoExpandLayout       = null;
    public LinearLayout             privacyPolicyExpandLayout   = null;
    public LinearLayout             policyExpandLayout          = null;
    public LinearLayout             openSourceExpandLayout      = null;

    public ImageView                appSelectImage              = null;
    public ImageView                alarmSelectImage            = null;
    public ImageView                deviceSelectImage           = null;
    public ImageView                privacyPolicySelectImage    = null;
    public ImageView                policySelectImage           = null;
    public ImageView                openSourceSelectImage       = null;
    public ScrollView scrollView = null;
    public ScrollView alarmInfoScrollView = null;
    public ScrollView openSourceScrollView = null;
    public ScrollView privacyPolicyScrollView = null;
    public ScrollView               policyScrollView            = null;
    /**
     * The start and end toggles reflect per-measurement setting files. They are restored by
     * updateToggleStates, written by alarmToggleListener, and both set together by the event-bus
     * message handled in messageReceiver.
     */
    public ToggleButton             startAlarmToggle            = null;
    public ToggleButton             endAlarmToggle              = null;
    /**
     * One-button message dialog. It is built lazily by showMessageDialog, and dialogCallback's
     * onDialogStop drops it so the next message builds a fresh dialog.
     */
    public OneButtonDialog deviceDialog                 = null;
    /**
     * Shared confirmation dialog for record send, finish and cradle mismatch. It is built lazily
     * by showConfirmDialog and dropped by measurementFinishCallback's onDialogStop.
     */
    public MeasurementFinishDialog  measurementFinishDialog     = null;
    public OneButtonDialog          pendingDialog               = null;

    /**
     * Set once a cradle's INFO.DAT carries the current measurement code. It is reset to false in
     * each onCreateView and checked before the cradle poll is rescheduled.
     */
    public boolean deviceMatched   = false;

    /**
     * Records which request the shared confirmation dialog stands for: 1 after record send, 2
     * after measurement finish, 3 after a cradle mismatch. Pressing the dialog's second button
     * performs the matching action and resets it to 0.
     */
    public int     pendingAction   = 0;

    /**
     * Prevents the finish request from being sent twice. The confirm sets it when it sends the
     * request. A negative network status or missing measurement info in requestPatientInfo clears
     * it again.
     */
    public boolean finishRequested = false;

    /**
     * One throttled handler, built with 1000L, serves the six section headers and the two action
     * buttons, and tells them apart by view id.
     */
    public ThrottledClickListener expandClickListener = new ThrottledClickListener(1000L) {
        @Override
        public void onThrottledClick(View view) {
            int viewId = view.getId();

            switch (viewId) {
                // Accordion rule. Clicking an open header closes it. Clicking a closed header
                // first closes whichever other sections are open and then opens this one, so at
                // most one section is open at a time. The five cases below follow the same
                // pattern.
                case R.id.device_info: {
                    // The tag is the open flag written by setSectionExpanded. onCreateView seeds
                    // every header with false, so the Boolean cast has a value before the first
                    // click.
                    if ((Boolean) deviceInfoLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) appInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.app_info, false);
                        }

                        if((Boolean) privacyPolicyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.privacy_policy_info, false);
                        }

                        if((Boolean) policyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.policy_info, false);
                        }

                        if((Boolean) openSourceLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.opensource_info, false);
                        }
                        if((Boolean) alarmInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.alarm_info, false);
                        }
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                // App section: same rule. The other five are closed and then this one opens to its
                // 70 dp height.
                case R.id.app_info: {
                    if ((Boolean) appInfoLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) deviceInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.device_info, false);
                        }
                        if((Boolean) privacyPolicyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.privacy_policy_info, false);
                        }
                        if((Boolean) policyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.policy_info, false);
                        }
                        if((Boolean) openSourceLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.opensource_info, false);
                        }
                        if((Boolean) alarmInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.alarm_info, false);
                        }
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                case R.id.policy_info: {
                    if ((Boolean) policyLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) deviceInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.device_info, false);
                        }
                        if((Boolean) appInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.app_info, false);
                        }
                        if((Boolean) privacyPolicyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.privacy_policy_info, false);
                        }
                        if((Boolean) openSourceLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.opensource_info, false);
                        }
                        if((Boolean) alarmInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.alarm_info, false);
                        }
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                case R.id.privacy_policy_info: {
                    if ((Boolean) privacyPolicyLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) deviceInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.device_info, false);
                        }
                        if((Boolean) appInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.app_info, false);
                        }
                        if((Boolean) policyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.policy_info, false);
                        }
                        if((Boolean) openSourceLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.opensource_info, false);
                        }
                        if((Boolean) alarmInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.alarm_info, false);
                        }
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                case R.id.opensource_info: {
                    if ((Boolean) openSourceLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) deviceInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.device_info, false);
                        }
                        if((Boolean) appInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.app_info, false);
                        }
                        if((Boolean) privacyPolicyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.privacy_policy_info, false);
                        }
                        if((Boolean) policyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.policy_info, false);
                        }
                        if((Boolean) alarmInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.alarm_info, false);
                        }
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                // Alarm section: same rule. It is listed last in the other cases' close sequences
                // but closes the same way here.
                case R.id.alarm_info: {
                    if ((Boolean) alarmInfoLayout.getTag()) {
                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), false);
                    } else {
                        if((Boolean) deviceInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.device_info, false);
                        }
                        if((Boolean) appInfoLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.app_info, false);
                        }
                        if((Boolean) privacyPolicyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.privacy_policy_info, false);
                        }
                        if((Boolean) policyLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.policy_info, false);
                        }
                        if((Boolean) openSourceLayout.getTag()) {
                            setSectionExpanded(MeasurementSettingFragment.this, R.id.opensource_info, false);
                        }

                        setSectionExpanded(MeasurementSettingFragment.this, view.getId(), true);
                    }
                    break;
                }
                // Only opens the confirmation. The record-send notification itself happens in
                // measurementFinishCallback when the second button is pressed while pendingAction
                // is 1.
                case R.id.record_send_btn: {
                    pendingAction = 1;

                    showConfirmDialog(
                            context.getResources().getString(R.string.record_send_dialog_desc),
                            context.getResources().getString(R.string.record_send_btn)
                    );
                    break;
                }
                // 2 starts the finish request once the dialog is confirmed.
                case R.id.measurement_finish_btn: {
                    pendingAction = 2;

                    showConfirmDialog(
                            context.getResources().getString(R.string.main_measurement_finish_desc),
                            context.getResources().getString(R.string.main_measurement_finish)
                    );
                    break;
                }
                default:
                    break;
            }
        }
    };

    public EmptyKeyListener keyListener = new EmptyKeyListener();

    /**
     * Callback for the shared confirmation dialog. onButtonClick acts on pendingAction.
     * onDialogStop clears the dialog's fields and reference so the next showConfirmDialog builds a
     * new dialog with its own text.
     */
    public DialogListener measurementFinishCallback = new DialogListener() {
        @Override
        public void onDialogStart() {
            Logger.debug(TAG, "mMeasurementFinishInterface - onDialogReady()");
        }

        @Override
        public int onBackPressedHandled() {
            Logger.debug(TAG, "mMeasurementFinishInterface - onDialogBackPressed()");

            if (measurementFinishDialog != null) {
                measurementFinishDialog.cancel();
            }
            return 0;
        }

        @Override
        public void onButtonClick(int event) {
            Logger.debug(TAG, "mMeasurementFinishInterface - onDialogBtnEvent(), [event:" + event + "]");

            // Event 1 only dismisses and leaves pendingAction set. Event 2 dismisses and then
            // performs the action pendingAction names.
            switch (event) {
                case 1:
                    if (measurementFinishDialog != null) {
                        measurementFinishDialog.cancel();
                    }
                    break;
                case 2:
                    if (measurementFinishDialog != null) {
                        measurementFinishDialog.cancel();
                    }

                    // Record send reads the static ListenerManager instance directly and checks it
                    // for null, rather than creating one through getInstance. It then notifies the
                    // measurement-finished listeners with 0.
                    if (pendingAction == 1) {
                        ListenerManager listenerManager = ListenerManager.instance;

                        if (listenerManager != null) {
                            listenerManager.notifyEcgMeasurementFinishedListeners(0);
                        }
                    } else if (pendingAction == 2 && !finishRequested) {
                        finishRequested = true;

                        AlarmEventBus.send(
                                networkCallback,
                                4616,
                                0,
                                0
                        );
                    }

                    // Reset after every event-2 press, including pendingAction 3 from a cradle
                    // mismatch, which needs no further step beyond closing the dialog.
                    pendingAction = 0;
            }
        }

        @Override
        public void onDialogStop() {
            Logger.debug(TAG, "mMeasurementFinishInterface - onDialogDestroy()");

            if (measurementFinishDialog != null) {
                measurementFinishDialog.message = null;
                measurementFinishDialog.buttonText = null;
                measurementFinishDialog.messageView = null;
                measurementFinishDialog.confirmButton = null;
                measurementFinishDialog.iconView = null;
                measurementFinishDialog.listener = null;
                measurementFinishDialog = null;
            }
        }
    };

    /**
     * Callback for the one-button message dialog. Only event 2 dismisses it, and onDialogStop
     * delegates the cleanup to clearFields before dropping the reference.
     */
    public DialogListener dialogCallback = new DialogListener() {
        @Override
        public void onDialogStart() {
            Logger.debug(TAG, "IDialogInterface - onDialogReady()");
        }

        @Override
        public int onBackPressedHandled() {
            Logger.debug(TAG, "IDialogInterface - onDialogBackPressed()");

            if (deviceDialog != null) {
                deviceDialog.cancel();
            }
            return 0;
        }

        @Override
        public void onButtonClick(int event) {
            Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + event + "]");

            if (event == 2 && deviceDialog != null) {
                deviceDialog.cancel();
            }
        }

        @Override
        public void onDialogStop() {
            Logger.debug(TAG, "IDialogInterface - onDialogDestroy()");

            if (deviceDialog != null) {
                deviceDialog.clearFields();
                deviceDialog = null;
            }
        }
    };

    /**
     * Passed as the sender of the finish message. When the network is available it asks the server
     * for the measurement status; otherwise it reopens the finish path and shows a warning.
     * Exceptions are printed and dropped, which includes the case where context has already been
     * nulled by onDestroy.
     */
    public NetworkStatusCallback networkCallback = new NetworkStatusCallback() {
        @Override
        public void onNetworkStatus(boolean isAvailable) {
            try {
                if (isAvailable) {
                    requestPatientInfo(MeasurementSettingFragment.this);
                } else {
                    // Cleared before the warning so the user can press finish and confirm again
                    // once the network is back.
                    finishRequested = false;

                    showMessageDialog(
                            context.getResources().getString(R.string.check_network_warning_without_finish)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered on AlarmEventBus in onCreateView and unregistered in onDestroy. It dispatches on
     * the message code and returns false for every code, so the return value never reports a
     * message as consumed.
     */
    public MessageListener messageReceiver = new MessageListener() {
        @Override
        public boolean onReceiveMsg(Object sender, int what, int arg1, int arg2) {

            Logger.debug(TAG, new StringBuilder("onReceiveMsg(), [messageType:").append(LogNames.messageName(what)).append("]").toString());

            switch (what) {
                // Alarm-setting sync. arg1 equal to 1 turns both toggles on and writes "1" to both
                // setting files; any other value turns them off and writes "2". Nothing changes
                // without current measurement info. setChecked also fires alarmToggleListener
                // whenever the state changes, and that listener writes the same file again and
                // logs an application event.
                case 40973: {
                    MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                    if (measurementInfo == null) {
                        break;
                    }

                    if (arg1 == 1) {
                        Logger.verbose(TAG, "System Alarm START Turn ON");
                        startAlarmToggle.setChecked(true);
                        Logger.writeText(
                                StoragePaths.getMeasurementStartAlarmSettingPath(
                                        context,
                                        measurementInfo.getMeasurementCode()),
                                String.valueOf(1)
                        );
                    } else {
                        Logger.verbose(TAG, "System Alarm START Turn OFF");
                        startAlarmToggle.setChecked(false);
                        Logger.writeText(StoragePaths.getMeasurementStartAlarmSettingPath(
                                        context,
                                        measurementInfo.getMeasurementCode()),
                                String.valueOf(2)
                        );
                    }

                    if (arg1 == 1) {
                        Logger.verbose(TAG, "System Alarm END Turn ON");
                        endAlarmToggle.setChecked(true);
                        Logger.writeText(StoragePaths.getMeasurementEndAlarmSettingPath(
                                        context,
                                        measurementInfo.getMeasurementCode()),
                                String.valueOf(1)
                        );
                    } else {
                        Logger.verbose(TAG, "System Alarm END Turn OFF");
                        endAlarmToggle.setChecked(false);
                        Logger.writeText(StoragePaths.getMeasurementEndAlarmSettingPath(
                                        context,
                                        measurementInfo.getMeasurementCode()),
                                String.valueOf(2)
                        );
                    }
                    break;
                }

                // Heart rate is shown only for a positive arg1. A value of 0 or below leaves the
                // last reading on screen.
                case 40977: {
                    if (arg1 > 0) {
                        String heartRate = String.valueOf(arg1);
                        if (heartRate == null) {
                            break;
                        }
                        if (heartRateText != null) {
                            heartRateText.setText(heartRate);
                        }
                    }
                    break;
                }

                // Activity update carried by a Frame sender. A null sender, a null measurement or
                // a negative activity ends handling early. The value picks one of five icons by
                // pairs (1-2, 3-4, 5-6, 7-8, 9-10). For example, 7 shows icon_activity_7_8 and the
                // text "7". Other numbers, or text that is not an integer, keep the current icon
                // but still update the text.
                case 41476: {
                    if (null == ((Frame) sender)) {
                        return false;
                    }

                    if (((Frame) sender).measurement == null || ((Frame) sender).measurement.activity < 0) {
                        return false;
                    }

                    String imu = String.valueOf(((Frame) sender).getMeasurementValue());

                    try {
                        switch (Integer.parseInt(imu)) {
                            case 1:
                            case 2: {
                                if (imuActivityIcon != null) {
                                    imuActivityIcon.setImageResource(R.mipmap.icon_activity_1_2);
                                }
                                break;
                            }
                            case 3:
                            case 4: {
                                if (imuActivityIcon != null) {
                                    imuActivityIcon.setImageResource(R.mipmap.icon_activity_3_4);
                                }
                                break;
                            }
                            case 5:
                            case 6: {
                                if (imuActivityIcon != null) {
                                    imuActivityIcon.setImageResource(R.mipmap.icon_activity_5_6);
                                }
                                break;
                            }
                            case 7:
                            case 8: {
                                if (imuActivityIcon != null) {
                                    imuActivityIcon.setImageResource(R.mipmap.icon_activity_7_8);
                                }
                                break;
                            }
                            case 9:
                            case 10: {
                                if (imuActivityIcon != null) {
                                    imuActivityIcon.setImageResource(R.mipmap.icon_activity_9_10);
                                }
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                    }

                    if (imuActivityText != null) {
                        imuActivityText.setText(imu);
                    }
                    break;
                }

                // When arg1 is 27, both the activity and heart-rate readouts reset to "-". Other
                // arg1 values for this code are ignored.
                case 41475: {
                    if (arg1 == 27) {
                        if (imuActivityText != null) {
                            imuActivityText.setText("-");
                        }
                        if (heartRateText != null) {
                            heartRateText.setText("-");
                        }
                    }
                    break;
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }
    };

    /**
     * Added to ListenerManager's key-event set in onCreateView and removed in onDestroy. The
     * volume down and up keys move the notification stream one step with the system volume UI
     * shown. Any key then re-syncs the seek bar with the stream.
     */
    public VolumeKeyListener volumeKeyListener = new VolumeKeyListener() {
        @Override
        public void onKeyEvent(int keyCode) {
            if (audioManager != null) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        break;
                    }
                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        break;
                    }
                }

                int curAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                Logger.verbose(TAG, "current alarm volume value : " + curAlarmVolume);

                // If the bar's progress changes here, volumeSeekListener fires and writes back the
                // same volume that was just read.
                alarmVolumeBar.setProgress(curAlarmVolume);
            }
        }
    };

    /**
     * Every progress change goes to the notification stream, whether it came from a drag or from
     * code, because fromUser is not checked.
     */
    public SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (audioManager == null) {
                return;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_SHOW_UI);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Persists each toggle change to its per-measurement setting file, "1" for on and "2" for off,
     * and logs an application event at level 4. updateToggleStates reads the same encoding back.
     * With no current measurement info, nothing is written.
     */
    public CompoundButton.OnCheckedChangeListener alarmToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if (measurementInfo == null) {
                return;
            }

            if (buttonView.getId() == R.id.end_alarm_toggle || buttonView.getId() == R.id.start_alarm_toggle) {
                switch (buttonView.getId()) {
                    case R.id.end_alarm_toggle: {
                        if (isChecked) {
                            Logger.verbose(TAG, "END Toggle is ON");

                            Logger.writeText(
                                    StoragePaths.getMeasurementEndAlarmSettingPath(
                                            context,
                                            measurementInfo.getMeasurementCode()),
                                    String.valueOf(1)
                            );

                            logEvent(4,
                                    "[D] Measurement end alarm [ON]"
                            );
                        } else {
                            Logger.verbose(TAG, "END Toggle is OFF");

                            Logger.writeText(
                                    StoragePaths.getMeasurementEndAlarmSettingPath(
                                            context,
                                            measurementInfo.getMeasurementCode()),
                                    String.valueOf(2)
                            );

                            logEvent(4,
                                    "[D] Measurement end alarm [OFF]"
                            );
                        }
                        break;
                    }
                    case R.id.start_alarm_toggle: {
                        if (isChecked) {
                            Logger.verbose(TAG, "START Toggle is ON");

                            Logger.writeText(
                                    StoragePaths.getMeasurementStartAlarmSettingPath(
                                            context,
                                            measurementInfo.getMeasurementCode()),
                                    String.valueOf(1)
                            );

                            logEvent(4,
                                    "[D] Measurement start alarm [ON]"
                            );
                        } else {
                            Logger.verbose(TAG, "START Toggle is OFF");

                            Logger.writeText(
                                    StoragePaths.getMeasurementStartAlarmSettingPath(
                                            context,
                                            measurementInfo.getMeasurementCode()),
                                    String.valueOf(2)
                            );

                            logEvent(4,
                                    "[D] Measurement start alarm [OFF]"
                            );
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Cradle polling. If message 1 carries a UsbMassStorageDevice in obj, that cradle is read directly. If
     * obj is null, every attached cradle is scanned and the message is scheduled again 500 ms
     * later. The loop stops when readDeviceInfo finds a match and removes pending message 1, or
     * when onDestroy clears the handler.
     */
    public MessageHandler measurementHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }

            switch (message.what) {
                case 1: {
                    // obj must be a UsbMassStorageDevice or null. A non-null device is read once
                    // and is not followed by a rescheduled scan.
                    UsbMassStorageDevice usbDevice = (UsbMassStorageDevice) message.obj;
                    if (usbDevice != null) {
                        readDeviceInfo(usbDevice);
                    } else {
                        scanUsbDevices();

                        // Keep polling until the connected cradle matches the current measurement
                        if (!deviceMatched && messageHandler != null) {
                            WeakHandler.sendDelayed(messageHandler, 1, 0, 0, null, 500L);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Stores the open flag in the header's tag, swaps its indicator image, and animates a height
     * between 0 and a per-section dp value over 500 ms. The device section uses 120 dp, the app
     * section 70 dp and the other four 200 dp. HeightAnimatorListener receives each animated value
     * together with the fragment and view id. An unknown id changes no tag and animates 0 to 0.
     */
    public static void setSectionExpanded(MeasurementSettingFragment fragment, int viewId, boolean on) {
        int targetHeight = 0;

        switch (viewId) {
            case R.id.device_info:
                targetHeight = 120;
                fragment.deviceInfoLayout.setTag(on);

                if (on) {
                    fragment.deviceSelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.deviceSelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
            case R.id.app_info:
                targetHeight = 70;
                fragment.appInfoLayout.setTag(on);

                if (on) {
                    fragment.appSelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.appSelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
            case R.id.alarm_info:
                targetHeight = 200;
                fragment.alarmInfoLayout.setTag(on);

                if (on) {
                    fragment.alarmSelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.alarmSelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
            case R.id.privacy_policy_info:
                targetHeight = 200;
                fragment.privacyPolicyLayout.setTag(on);

                if (on) {
                    fragment.privacyPolicySelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.privacyPolicySelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
            case R.id.policy_info:
                targetHeight = 200;
                fragment.policyLayout.setTag(on);

                if (on) {
                    fragment.policySelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.policySelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
            case R.id.opensource_info:
                targetHeight = 200;
                fragment.openSourceLayout.setTag(on);

                if (on) {
                    fragment.openSourceSelectImage.setImageResource(R.mipmap.btn36_device_select_back);
                } else {
                    fragment.openSourceSelectImage.setImageResource(R.mipmap.btn36_device_inactive);
                }
                break;
        }

        // Converts dp to pixels with the screen density. On a density-2.0 screen the device
        // section animates from 0 to 240 px when opening and from 240 to 0 when closing.
        int pixels = (int) (targetHeight * fragment.context.getResources().getDisplayMetrics().density);

        ValueAnimator animator = null;

        if (on) {
            animator = ValueAnimator.ofInt(0, pixels);
        } else {
            animator = ValueAnimator.ofInt(pixels, 0);
        }

        animator.setDuration(500L);

        animator.addUpdateListener(new HeightAnimatorListener(fragment, viewId));

        animator.start();
    }

    /**
     * Without current measurement info, it shows a fixed message and clears finishRequested so
     * finish can be requested again. Otherwise it requests the patient's measurement info for that
     * code on the io scheduler. MeasurementStatusSelectObserver, given the fragment and the info,
     * receives the result on the main thread.
     */
    public static void requestPatientInfo(MeasurementSettingFragment fragment) {
        BaseApplication application = (BaseApplication) fragment.activity.getApplication();

        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(fragment.context);
        if (measurementInfo == null) {
            fragment.showMessageDialog(
                    "측정코드 상태를 업데이트하지 못했습니다."
            );

            fragment.finishRequested = false;
        } else {
            ReqSelectPatientMeasurementInfoPatient selectPatientMeasurementInfoPatient =
                    new ReqSelectPatientMeasurementInfoPatient();

            selectPatientMeasurementInfoPatient.setMeasurementCode(
                    measurementInfo.getMeasurementCode()
            );

            application.getApiAdapter()
                    .getMobicareCardioApiService()
                    .SelectPatientMeasurementInfoPatient(selectPatientMeasurementInfoPatient)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MeasurementStatusSelectObserver(
                            fragment,
                            measurementInfo
                    ));
        }
    }

    /**
     * Determines whether notifications can reach the user. On API 26 and above, both the app-wide
     * switch and the importance of the "ESUSMeasurementNoti" channel count; below 26, only the
     * app-wide switch does. When notifications are off it sends code 40973 with arg1 2 through
     * ApiLogger. Exceptions are printed and ignored.
     */
    public final void checkNotificationSettings() {
        NotificationManager notificationManager;

        if (context == null) {
            return;
        }

        try {
            boolean notificationEnabled = false;

            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = notificationManager.getNotificationChannel("ESUSMeasurementNoti");

                notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

                // The channel check runs only when the app-wide switch is on, so a disabled app
                // switch alone is enough to report notifications as off.
                if (notificationEnabled) {
                    notificationEnabled = true;
                    // The user blocked this channel.
                    if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        notificationEnabled = false;
                    }
                }
            } else {
                notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            }

            Logger.verbose(TAG, "Android Settings Notification Alarm (" + notificationEnabled + ")");

            if (!notificationEnabled) {
                ApiLogger.send(
                    null,
                    40973,
                    2,
                    0
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment, so direct calls and handler-driven polls run one at a time. A
     * device without permission gets a permission request and is skipped this round. Of the
     * permitted devices, only cradle devices that have an info file are read, each in turn.
     */
    public final void scanUsbDevices() {
        synchronized (MeasurementSettingFragment.this) {
            try {
                if (usbDeviceManager != null) {
                    Context managerContext = usbDeviceManager.context;
                    // A null manager context counts as zero devices and ends the scan. The device
                    // list is fetched again below for the loop itself.
                    if ((managerContext == null ?
                            0 : UsbMassStorageDevice.getMassStorageDevices(managerContext).length) > 0) {

                        Context cradleContext = usbDeviceManager.context;
                        UsbMassStorageDevice[] usbDevices;
                        if (cradleContext == null) {
                            usbDevices = null;
                        } else {
                            usbDevices = UsbMassStorageDevice.getMassStorageDevices(cradleContext);
                        }

                        if (usbDevices != null) {
                            int iLoop = 0;
                            for (iLoop = 0; iLoop < usbDevices.length; iLoop++) {
                                if (!usbDeviceManager.hasPermission(usbDevices[iLoop])) {
                                    usbDeviceManager.requestPermission(usbDevices[iLoop]);
                                } else {
                                    if (UsbCradleManager.isCradleDevice(usbDevices[iLoop].getUsbDevice())) {
                                        if (usbDeviceManager.hasInfoFile(usbDevices[iLoop])) {
                                            readDeviceInfo(usbDevices[iLoop]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the level and message to ListenerManager's application-log listeners and returns
     * true in every case. The callers here ignore the result.
     */
    public final boolean logEvent(int logLevel, String logMessage) {
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(logLevel, logMessage);

        return true;
    }

    /**
     * Looks for INFO.DAT in the cradle's root directory, reads it whole, and parses it with
     * CardioMeasInfo using the length of the current measurement code. A matching code cancels the
     * pending poll, sets deviceMatched and restyles the finish button. A different code raises the
     * mismatch confirmation with pendingAction 3. The method returns after the first INFO.DAT, and
     * exceptions are printed and dropped.
     */
    public final void readDeviceInfo(UsbMassStorageDevice usbCradle) {
        if (usbCradle == null) {
            return;
        }

        try {
            FileSystem deviceStorage = usbDeviceManager.readPartitionInfo(usbCradle);

            if (deviceStorage != null) {
                UsbFile[] files = deviceStorage.getRootDirectory().listFiles();

                if (files.length > 0) {
                    for (int iLoop = 0; iLoop < files.length; iLoop++) {
                        if (files[iLoop].getName().equals("INFO.DAT")) {
                            // The buffer is sized to the whole file. If the read fails, nothing
                            // is parsed.
                            ByteBuffer data = ByteBuffer.allocate((int) files[iLoop].getLength());

                            try {
                                files[iLoop].read(0L, data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            if (data == null) {
                                return;
                            }

                            MeasurementInfo measurementInfo = null;

                            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

                            CardioMeasInfo info = CardioMeasInfo.parse(measurementInfo.getMeasurementCode().length(), data.array());
                            if (info == null) {
                                return;
                            }

                            if (info.measurementCode != null) {
                                if (info.measurementCode.equals(measurementInfo.getMeasurementCode())) {
                                    if (messageHandler != null) {
                                        // Removing message 1 stops the poll already scheduled.
                                        // deviceMatched then keeps the handler from scheduling
                                        // another.
                                        messageHandler.removeMessages(1);
                                    }

                                    deviceMatched = true;

                                    if (measurementFinishButton != null) {
                                        measurementFinishButton.setBackgroundResource(R.mipmap.button_nomal);
                                    }
                                } else {
                                    // Confirming this dialog only resets pendingAction, because
                                    // the confirm callback has no branch for 3.
                                    pendingAction = 3;

                                    showConfirmDialog(
                                            context.getResources().getString(R.string.cradle_connect_but_measurement_mismatch),
                                            context.getResources().getString(R.string.button_ok)
                                    );
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the toggles from the per-measurement setting files: "1" means on, and anything
     * else, including unparsable text, means off. For example, start "1" and end "2" leave start
     * on and end off. A missing start file turns the start toggle on and returns before the end
     * file is applied; a missing end file does the same for the end toggle.
     */
    public final void updateToggleStates() {
        if (context == null) {
            return;
        }

        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (measurementInfo == null) {
            return;
        }

        String startAlarmValue = Logger.readText(StoragePaths.getMeasurementStartAlarmSettingPath(
                        context,
                        measurementInfo.getMeasurementCode())
        );

        String endAlarmValue = Logger.readText(StoragePaths.getMeasurementEndAlarmSettingPath(
                        context,
                        measurementInfo.getMeasurementCode())
        );

        // Turning a toggle on here fires alarmToggleListener if the state changes, and that
        // listener writes "1" to the file found missing.
        if (startAlarmValue == null) {
            if (startAlarmToggle != null) {
                startAlarmToggle.setChecked(true);
            }
            return;
        }

        if (endAlarmValue == null) {
            if (endAlarmToggle != null) {
                endAlarmToggle.setChecked(true);
            }
            return;
        }

        Locale locale = CommonUtils.defaultLocale;

        int startValue = 0;

        try {
            startValue = Integer.parseInt(startAlarmValue);
        } catch (Exception e) {
        }
        if (startAlarmToggle != null) {
            if (startValue == 1) {
                startAlarmToggle.setChecked(true);
            } else {
                startAlarmToggle.setChecked(false);
            }
        }

        int endValue = 0;

        try {
            endValue = Integer.parseInt(endAlarmValue);
        } catch (Exception e) {
        }
        if (endAlarmToggle != null) {
            if (endValue == 1) {
                endAlarmToggle.setChecked(true);
            } else {
                endAlarmToggle.setChecked(false);
            }
        }
    }

    /**
     * Does nothing unless the fragment is added, activity is set and both strings are non-empty.
     * Callers set pendingAction beforehand, so it is recorded even when this returns early. The
     * text is assigned only when the dialog is created, so an existing dialog is shown with the
     * message it already has.
     */
    public final void showConfirmDialog(String message, String buttonLabel) {
        if (!isAdded() || activity == null) {
            return;
        }

        if (message == null || message.isEmpty()) {
            return;
        }

        if (buttonLabel == null || buttonLabel.isEmpty()) {
            return;
        }

        try {
            if (measurementFinishDialog == null) {
                measurementFinishDialog = new MeasurementFinishDialog(
                        activity,
                        measurementFinishCallback
                );

                measurementFinishDialog.message = message;
                measurementFinishDialog.buttonText = buttonLabel;
            }

            measurementFinishDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same create-once pattern with the one-button dialog and dialogCallback, using
     * R.string.button_ok as the label. dialogCallback's onDialogStop clears the field so the next
     * message gets a new dialog.
     */
    public final void showMessageDialog(String message) {
        if (deviceDialog == null) {
            deviceDialog = new OneButtonDialog(
                activity,
                dialogCallback
            );

            deviceDialog.messageText = message;
            deviceDialog.buttonText = getResources().getString(R.string.button_ok);
        }

        deviceDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate()");
    }

    /**
     * Picks a context, inflates the layout, binds views, attaches listeners, fills in device id,
     * start time and version, links the volume bar to the notification stream, and closes all
     * sections. It then registers with the event bus and ListenerManager, runs one cradle scan,
     * restores the toggles and checks notification settings. If inflation yields no view, all of
     * this is skipped and the current rootView is returned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        // The application context is preferred; the inflater's context is used only when
        // getActivity() returns null.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }

        if (null != inflater) {
            if (context == null) {
                context = inflater.getContext();
            }

            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }

        if (rootView != null) {
            activity = getActivity();

            // Created only once. onDestroy nulls it, so a fragment that inflates again after
            // destruction gets a new wrapper around measurementHandler.
            if (messageHandler == null) {
                messageHandler = new WeakHandler(measurementHandler);
            }

            usbDeviceManager = UsbCradleManager.getInstance(context);

            if (connectionHelper == null) {
                connectionHelper = new ApiServiceHolder(context);
            }

            // Each lookup runs only while its field is still null. Fields that onDestroy cleared
            // are therefore looked up again in the newly inflated view.
            if (deviceIdText == null) {
                deviceIdText = rootView.findViewById(R.id.device_id);
            }
            if (startTimeText == null) {
                startTimeText = rootView.findViewById(R.id.measurement_start_time);
            }
            if (appVersionText == null) {
                appVersionText = rootView.findViewById(R.id.app_version);
            }
            if (recordSendButton == null) {
                recordSendButton = rootView.findViewById(R.id.record_send_btn);
            }
            if (measurementFinishButton == null) {
                measurementFinishButton = rootView.findViewById(R.id.measurement_finish_btn);
            }

            if (measurementTimeText == null) {
                measurementTimeText = rootView.findViewById(R.id.measurement_time);
            }
            if (heartRateText == null) {
                heartRateText = rootView.findViewById(R.id.heartrate);
            }
            if (imuActivityText == null) {
                imuActivityText = rootView.findViewById(R.id.imu_activity);
            }
            if (imuActivityIcon == null) {
                imuActivityIcon = rootView.findViewById(R.id.imu_activity_icon);
            }

            if (alarmInfoLayout == null) {
                alarmInfoLayout = rootView.findViewById(R.id.alarm_info);
            }
            if (deviceInfoLayout == null) {
                deviceInfoLayout = rootView.findViewById(R.id.device_info);
            }
            if (appInfoLayout == null) {
                appInfoLayout = rootView.findViewById(R.id.app_info);
            }
            if (alarmInfoLayout == null) {
                alarmInfoLayout = rootView.findViewById(R.id.alarm_info);
            }
            if (deviceInfoExpandLayout == null) {
                deviceInfoExpandLayout = rootView.findViewById(R.id.device_info_expend);
            }
            if (appInfoExpandLayout == null) {
                appInfoExpandLayout = rootView.findViewById(R.id.app_info_expend);
            }
            if (alarmInfoExpandLayout == null) {
                alarmInfoExpandLayout = rootView.findViewById(R.id.alarm_info_expend);
            }

            if (appSelectImage == null) {
                appSelectImage = rootView.findViewById(R.id.app_select_img);
            }
            if (alarmSelectImage == null) {
                alarmSelectImage = rootView.findViewById(R.id.alarm_select_img);
            }
            if (deviceSelectImage == null) {
                deviceSelectImage = rootView.findViewById(R.id.device_select_img);
            }

            if (privacyPolicyLayout == null) {
                privacyPolicyLayout = rootView.findViewById(R.id.privacy_policy_info);
            }
            if (privacyPolicySelectImage == null) {
                privacyPolicySelectImage = rootView.findViewById(R.id.privacy_policy_select_img);
            }
            if (privacyPolicyExpandLayout == null) {
                privacyPolicyExpandLayout = rootView.findViewById(R.id.privacy_policy_info_expend);
            }
            if (privacyPolicyScrollView == null) {
                privacyPolicyScrollView = rootView.findViewById(R.id.privacy_policy_scroll_view);
            }
            if (policyLayout == null) {
                policyLayout = rootView.findViewById(R.id.policy_info);
            }
            if (policySelectImage == null) {
                policySelectImage = rootView.findViewById(R.id.policy_select_img);
            }
            if (policyExpandLayout == null) {
                policyExpandLayout = rootView.findViewById(R.id.policy_info_expend);
            }
            if (policyScrollView == null) {
                policyScrollView = rootView.findViewById(R.id.policy_scroll_view);
            }
            if (openSourceLayout == null) {
                openSourceLayout = rootView.findViewById(R.id.opensource_info);
            }
            if (openSourceSelectImage == null) {
                openSourceSelectImage = rootView.findViewById(R.id.opensource_select_img);
            }
            if (openSourceExpandLayout == null) {
                openSourceExpandLayout = rootView.findViewById(R.id.opensource_info_expend);
            }

            if (scrollView == null) {
                scrollView = rootView.findViewById(R.id.scroll_view);
            }

            if (alarmInfoScrollView == null) {
                alarmInfoScrollView = rootView.findViewById(R.id.alarm_info_scroll_view);
            }

            if (openSourceScrollView == null) {
                openSourceScrollView = rootView.findViewById(R.id.opensource_scroll_view);
            }

            if (startAlarmToggle == null) {
                startAlarmToggle = rootView.findViewById(R.id.start_alarm_toggle);
            }
            if (endAlarmToggle == null) {
                endAlarmToggle = rootView.findViewById(R.id.end_alarm_toggle);
            }
            if (alarmVolumeBar == null) {
                alarmVolumeBar = rootView.findViewById(R.id.alarm_volume_control);
            }

            // The same throttled listener goes on the six section headers and the two action
            // buttons, and its switch tells them apart by view id.
            ThrottledClickListener.setClickListeners(expandClickListener, alarmInfoLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, deviceInfoLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, appInfoLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, alarmInfoLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, privacyPolicyLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, policyLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, openSourceLayout);
            ThrottledClickListener.setClickListeners(expandClickListener, recordSendButton);
            ThrottledClickListener.setClickListeners(expandClickListener, measurementFinishButton);

            // Sending the inner scroll views' touches to onTouch lets them scroll on their own
            // inside the outer scrollView.
            if (alarmInfoScrollView != null) {
                alarmInfoScrollView.setOnTouchListener(this);
            }
            if (openSourceScrollView != null) {
                openSourceScrollView.setOnTouchListener(this);
            }
            if (privacyPolicyScrollView != null) {
                privacyPolicyScrollView.setOnTouchListener(this);
            }
            if (policyScrollView != null) {
                policyScrollView.setOnTouchListener(this);
            }

            // Listeners are attached before updateToggleStates runs at the end of this method, so
            // restoring saved states also passes through alarmToggleListener whenever a state
            // changes.
            if (startAlarmToggle != null) {
                startAlarmToggle.setOnCheckedChangeListener(alarmToggleListener);
            }
            if (endAlarmToggle != null) {
                endAlarmToggle.setOnCheckedChangeListener(alarmToggleListener);
            }

            if (appVersionText != null) {
                appVersionText.setText(SystemUtils.getVersionName(context));
            }

            // The device id shows the stored serial number, or one derived from the MAC address by
            // SystemUtils.getSerialNumber, or "-" when there is no measurement info or neither
            // value is set.
            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            String serialNumber = "-";
            if (measurementInfo != null) {
                if (measurementInfo.getSerialNumber() != null) {
                    serialNumber = measurementInfo.getSerialNumber();
                } else if (measurementInfo.getMacAddress() != null) {
                    serialNumber = SystemUtils.getSerialNumber(measurementInfo.getMacAddress());
                }
            }

            if (deviceIdText != null) {
                deviceIdText.setText(serialNumber);
            }

            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            String startTime = "-";
            if (measurementInfo != null) {
                if (measurementInfo.getStartDateTime() != null) {
                    startTime = measurementInfo.getStartDateTime();
                }
            }

            if (startTimeText != null) {
                startTimeText.setText(startTime);
            }

            // The seek bar's max and progress come from the notification stream. The seek listener
            // is attached after setProgress, so the initial value is not written back to the
            // stream.
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                int curAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                alarmVolumeBar.setMax(maxAlarmVolume);
                alarmVolumeBar.setProgress(curAlarmVolume);
                alarmVolumeBar.setOnSeekBarChangeListener(volumeSeekListener);

                ListenerManager listenerManager = ListenerManager.getInstance(context);
                if (volumeKeyListener == null) {
                    Logger.verbose("n", "addKeyEventListener(), listener is null...");
                } else {
                    // Adds volumeKeyListener directly to ListenerManager's key-event set while
                    // holding keyEventLock, the same lock onDestroy takes when it removes the
                    // listener.
                    synchronized (listenerManager.keyEventLock) {
                        HashSet listeners = listenerManager.keyEventListeners;
                        if (listeners != null) {
                            try {
                                listeners.add(volumeKeyListener);
                            } catch (ConcurrentModificationException e) {
                                Logger.verbose("n",
                                        "addKeyEventListener(), ConcurrentModificationException e:" + e.getMessage());
                            }
                        }
                    }
                }

                Logger.info(TAG, "alarm max value : " + maxAlarmVolume);
            }

            // Reset for each new view so the scan below starts unmatched. All six header tags are
            // seeded with false because expandClickListener casts them to Boolean.
            deviceMatched = false;

            alarmInfoLayout.setTag(false);
            deviceInfoLayout.setTag(false);
            appInfoLayout.setTag(false);
            privacyPolicyLayout.setTag(false);
            policyLayout.setTag(false);
            openSourceLayout.setTag(false);

            // init runs before register. The receiver then gets the alarm-setting, heart-rate and
            // activity messages handled in onReceiveMsg.
            AlarmEventBus.init();

            AlarmEventBus.register(this.messageReceiver);

            ListenerManager
                    .getInstance(context)
                    .addElapsedTimeUpdateListener(keyListener);

            // One immediate scan. Further scans happen only through message 1 on messageHandler,
            // which reschedules itself every 500 ms while no cradle has matched.
            scanUsbDevices();
            updateToggleStates();
            checkNotificationSettings();
        }
        return rootView;
    }

    /**
     * Stops cradle polling, unregisters from the event bus and ListenerManager, removes the volume
     * key listener under the same lock, releases the USB and API helpers, cancels dialogs, and
     * nulls view and context fields. ListenerManager.getInstance is called while context is still
     * set, before it is nulled below.
     */
    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");

        // Removing message 1 drops a pending poll. Nulling messageHandler further down also stops
        // a poll already running from scheduling another.
        if   (messageHandler != null) { messageHandler.removeMessages(1); }

        AlarmEventBus.unregister(this.messageReceiver);

        ListenerManager
                .getInstance(context)
                .removeElapsedTimeUpdateListener(keyListener);

        ListenerManager listenerManager = ListenerManager.getInstance(context);
        if (volumeKeyListener == null) {
            Logger.verbose("n", "removeKeyEventListener(), listener is null...");
        } else {
            synchronized (listenerManager.keyEventLock) {
                HashSet listeners = listenerManager.keyEventListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(volumeKeyListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.verbose("n", "removeKeyEventListener(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }

        if (usbDeviceManager             != null) { usbDeviceManager.unregister();                                               }                          usbDeviceManager             = null;
        if (connectionHelper       != null) { connectionHelper.release(); connectionHelper = null;                            }
        if (deviceDialog                 != null) { deviceDialog.cancel();                                                        }                          deviceDialog                 = null;
        if (measurementFinishDialog      != null) { measurementFinishDialog.cancel();                                             }                          measurementFinishDialog      = null;
        if (pendingDialog                != null) { pendingDialog.cancel();                                                       }                          pendingDialog                = null;

        deviceIdText                = null;
        startTimeText               = null;
        appVersionText              = null;
        recordSendButton            = null;
        measurementTimeText         = null;
        heartRateText               = null;
        imuActivityIcon             = null;

        deviceInfoLayout            = null;
        appInfoLayout               = null;

        deviceInfoExpandLayout      = null;
        appInfoExpandLayout         = null;

        deviceSelectImage           = null;
        appSelectImage              = null;

        privacyPolicyLayout         = null;
        privacyPolicySelectImage    = null;
        privacyPolicyExpandLayout   = null;
        privacyPolicyScrollView     = null;
        policyLayout                = null;
        policySelectImage           = null;
        policyExpandLayout          = null;
        policyScrollView            = null;

        openSourceLayout            = null;
        openSourceSelectImage       = null;
        openSourceExpandLayout      = null;
        scrollView                  = null;
        alarmInfoScrollView = null;
        openSourceScrollView = null;
        alarmInfoLayout             = null;
        measurementFinishButton     = null;
        alarmInfoExpandLayout       = null;

        alarmVolumeBar              = null;
        messageHandler              = null;
        context                     = null;
        rootView                    = null;

        // System.gc only requests a collection once the references above are cleared.
        System.gc();

        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");

        System.gc();

        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Re-reads the saved alarm toggles and the notification settings each time the fragment
     * resumes, before calling super.onResume.
     */
    @Override
    public final void onResume() {
        updateToggleStates();

        checkNotificationSettings();

        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Returns false, so each scroll view still handles the touch event itself after the
     * interception flag is set.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.alarm_info_scroll_view:
            case R.id.privacy_policy_scroll_view:
            case R.id.policy_scroll_view:
            case R.id.opensource_scroll_view: {
                // Let the inner scroll view handle the gesture until the finger is lifted
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        return false;
    }
}
