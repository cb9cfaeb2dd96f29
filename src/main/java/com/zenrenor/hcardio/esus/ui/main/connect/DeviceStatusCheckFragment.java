/*
 * Runs the device check screen that a patient passes through before an ECG recording starts.
 * Frames and replies arrive as AlarmEventBus messages in ipcReceiver. Frame message 41476 sets
 * three flags: device ready, battery read and ECG data seen. Once all three are set, the 500 ms
 * check timer stops and the start button is enabled. A start click sends event 4616 carrying
 * connectionListener; its first connected report sends 4353, and request 41217 then marks the
 * process start and arms a 15 s timeout. Later replies either store the server's measurement
 * record and move on to fragment 3, or show an error dialog driven by errorCode, which is read and
 * written under the fragment's monitor.
 */
package com.zenrenor.hcardio.esus.ui.main.connect;

import event.AlarmEventBus;
import event.MessageListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.measure.scan.RecordingStartCallback;
import app.measure.scan.MeasurementInfoCallback;
import esus.observers.ThrottledClickListener;
import listener.BatteryLevelMapper;
import app.listener.EcgStatusHolder;
import app.listener.ListenerManager;
import callback.CardioMainCallback;
import listener.EcgDataManagerListener;
import logging.Logger;
import app.cardio.ApiServiceHolder;
import app.cardio.NetworkStatusCallback;
import app.popup.OneButtonDialog;
import app.popup.TwoButtonDialog;
import app.storage.StoragePaths;
import app.packet.Frame;
import app.util.MessageHandler;
import app.util.CommonUtils;
import app.util.WeakHandler;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResSelectMeasurementInfo;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

import ecg.EcgDataManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import packet.GetRecordingInfoResPacket;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Frame handling, timers and dialogs all share the public fields below. Static helpers such as
 * showRecordingStartWarningDialog and processStop take the instance as a parameter and work on
 * those same fields.
 */
public class DeviceStatusCheckFragment extends Fragment {
    public static final String TAG = DeviceStatusCheckFragment.class.getSimpleName();

    /**
     * Set in onCreateView to the activity's application context, or to the inflater's context when
     * there is no activity. onDestroy nulls it at the very end, after every call there that still
     * needs it.
     */
    public Context context;
    /**
     * Wraps statusHandler and is created only once, in onCreateView. It carries message ids 2
     * (check tick), 4 (start timeout) and 5 (hide loading). scheduleMessage does nothing while
     * this is null.
     */
    public WeakHandler handler;

    // Views
    public View rootView;
    /**
     * The rotating loading icon and its layout are shown and hidden together through
     * setLoadingVisible.
     */
    public ImageView loadingImage;
    public LinearLayout btScanLayout;

    // UI Elements
    public TextView deviceIdText;
    public LinearLayout connectionCompletedLayout;
    public LinearLayout batteryCheckCompletedLayout;
    public LinearLayout ecgCheckCompletedLayout;

    public ImageView connectionInProgressImage;
    public ImageView batteryCheckInProgressImage;
    public ImageView ecgCheckInProgressImage;
    public ImageView batteryStatusImage;

    public LinearLayout measurementStartButton;
    public LinearLayout connectAgainButton;

    public TextView deviceCheckStatusText;
    public TextView measurementStartButtonText;
    public TextView connectAgainButtonText;

    // ECG View
    public ECGPaperForCheckView ecgView;

    // State variables
    public boolean batteryChecked;
    /**
     * ecgChecked, batteryChecked and deviceReady together gate the start button and the start
     * click. All three are cleared in onCreateView and on message 40974, and set one by one from
     * frames in message 41476.
     */
    public boolean ecgChecked;
    public boolean deviceReady;
    /**
     * Set each time the connect-again button is enabled. From then on, every 41476 frame is
     * dropped, so the check icons and flags stay as they are until onCreateView runs again.
     */
    public boolean connectAgainRequested = false;
    /**
     * Filled from the first frame that carries ECG data, and only while it is still null.
     * onCreateView clears it.
     */
    public String deviceSerial;
    /**
     * Starts at -1, which the dialog maps to the unknown-error text. It is written from message
     * replies and from connectionListener, always under synchronized(this), and read under the
     * same lock in showRecordingStartWarningDialog.
     */
    public int errorCode = -1;
    /**
     * Latches the first connected network report so that 4353 is sent only once per attempt.
     * showRecordingStartWarningDialog and onCreateView reset it.
     */
    public boolean measurementStartRequested;
    /**
     * Holds the level of the last frame with battery info. It is used only in the log text of the
     * server status update; onCreateView resets it to 0.
     */
    public int batteryLevel;

    /**
     * Counts ticks of message 2 and is reset to 0 in onCreateView before the first tick is
     * scheduled.
     */
    public int retryCount;

    public EcgDataManager ecgDataManager;
    /**
     * This is cast to CardioMainActivity.FragmentChangeListener before each navigation. Whatever
     * is assigned here must implement that interface, or the cast throws a ClassCastException.
     */
    public CardioMainCallback navigationListener;

    /**
     * The shared holder taken from EcgStatusHolder.get(). Here mode is set to 1 once the device
     * reports ready, and status takes param1 of each 41475 message.
     */
    public EcgStatusHolder connectStatus;
    /**
     * Both dialogs are created lazily on first use, reused after that, and cancelled and nulled in
     * onDestroy.
     */
    public OneButtonDialog recordingStartWarningDialog;
    public TwoButtonDialog batteryWarningDialog;

    /**
     * Read when message 40961 reports that recording has started. While it is null, that path
     * skips saving the measurement files and the extra 4353 event, but still sends 4097/6 and
     * navigates. It is cleared in onCreateView and onDestroy.
     */
    public ResUpdateMeasurementInfoStatusForPatient measurementUpdateResponse;
    /**
     * Created once in onCreateView when it is absent, and released and nulled in onDestroy.
     */
    public ApiServiceHolder apiServiceHolder;

    /**
     * Registered with ListenerManager in onCreateView and removed in onDestroy.
     */
    public EcgDataManagerListener ecgDataManagerListener = new EcgDataManagerListener() {
        @Override
        public void onSetEcgDataManager(EcgDataManager ecgDataManager) {
            // A null manager is ignored, so any manager already held stays in place and the view
            // is left as it is.
            if (ecgDataManager == null) {
                return;
            }

            // The manager is stored before setupEcgView runs, because setupEcgView passes this
            // field to the chart view.
            DeviceStatusCheckFragment.this.ecgDataManager = ecgDataManager;
            DeviceStatusCheckFragment.this.setupEcgView();

            if (DeviceStatusCheckFragment.this.ecgView != null) {
                DeviceStatusCheckFragment.this.ecgView.initGridPaints();
            }
        }
    };

    /**
     * A single listener, throttled to one click per 1000 ms. It is attached to the start button,
     * the connect-again button and the chart view, and tells them apart by view id.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(1000L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            // Hides the loading icon and cancels the pending 15 s start timeout, so that it cannot
            // fire after processStop has closed the process and navigated away to fragment 0.
            if (id == R.id.device_connect_again_btn) {
                setLoadingVisible(false);
                if (handler != null) {
                    handler.removeMessages(4);
                }
                processStop(DeviceStatusCheckFragment.this);
            } else if (id == R.id.measurement_start_btn) {
                // The start button keeps this listener from onCreateView onward, even while it is
                // drawn as disabled. This flag check is what actually stops an early start.
                if (deviceReady && batteryChecked && ecgChecked) {
                    // connectionListener is handed along as the data object of event 4616, so the
                    // start flow goes on in its onNetworkStatus.
                    AlarmEventBus.send(connectionListener, 4616, 0, 0);
                }
            }
        }
    };

    /**
     * A connected report starts the process once per attempt. A disconnected report sets error
     * 251, which the dialog maps to the network warning text, and shows the dialog.
     */
    public NetworkStatusCallback connectionListener = new NetworkStatusCallback() {
        @Override
        public void onNetworkStatus(boolean isConnected) {
            if (isConnected) {
                // The start request is sent only on the first connected report. This flag is
                // cleared when a start warning is shown and in onCreateView.
                if (!measurementStartRequested) {
                    measurementStartRequested = true;

                    // 4353 is also sent after a recording-started reply (40961, param1 4) once the
                    // measurement files are saved.
                    AlarmEventBus.send(null, 4353, 0, 0);

                    // The loading icon stays up until a reply hides it: 40972, 40974, 40976, the
                    // 15 s timeout, or message 5.
                    setLoadingVisible(true);
                }
            } else {
                // Locked on the fragment because showRecordingStartWarningDialog reads errorCode
                // under the same monitor.
                synchronized (DeviceStatusCheckFragment.this) {
                    errorCode = 251;
                }
                // The dialog also clears measurementStartRequested, so the next connected report
                // can send the start request again.
                showRecordingStartWarningDialog(DeviceStatusCheckFragment.this);
            }
        }
    };

    /**
     * Handles the delayed messages posted through handler. They are delivered on the handler's
     * thread and only touch views that are still referenced.
     */
    public MessageHandler statusHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message message) {
            // A null message is logged and ignored.
            if (message == null) {
                Logger.debug(TAG, "handleMessage - msg is null...");
                return;
            }

            switch (message.what) {
                // Timeout after the process start request
                case 4:
                    // Message 4 is posted by message 41217 with a 15000 ms delay. The
                    // connect-again click, message 40972 and message 40974 each cancel it first.
                    setLoadingVisible(false);
                    // On timeout, event 4613 is sent, the start button is drawn as disabled, and
                    // connect-again becomes the way out.
                    AlarmEventBus.send(null, 4613, 0, 0);

                    if (DeviceStatusCheckFragment.this.measurementStartButton != null) {
                        DeviceStatusCheckFragment.this.measurementStartButton.setBackground(
                                DeviceStatusCheckFragment.this.getResources().getDrawable(R.mipmap.button_disable));
                    }

                    if (DeviceStatusCheckFragment.this.connectAgainButton != null) {
                        // The flag is set before the button is enabled so that incoming frames
                        // stop updating the checks at once.
                        connectAgainRequested = true;
                        DeviceStatusCheckFragment.this.connectAgainButton.setBackground(
                                DeviceStatusCheckFragment.this.getResources().getDrawable(R.mipmap.button_nomal));
                        ThrottledClickListener.setClickListeners(
                                DeviceStatusCheckFragment.this.clickListener,
                                DeviceStatusCheckFragment.this.connectAgainButton
                        );
                    }
                    break;

                // Device check timer, gives up after 60 ticks of 500 ms
                case 2:
                    // Message 2 is first posted from onCreateView with a 500 ms delay and posts
                    // itself again after each tick. After 60 ticks, about 30 s, it gives up unless
                    // all checks have passed; the frame handler removes it as soon as they do.
                    retryCount++;
                    if (retryCount >= 60) {
                        // While the battery warning is showing, the timer keeps ticking every 500
                        // ms with retryCount already at 60 or more. It therefore gives up on the
                        // first tick after that dialog closes.
                        if (batteryWarningDialog != null && batteryWarningDialog.isShowing()) {
                            scheduleMessage(2, 500L);
                        } else {
                            // Giving up posts no further message 2. It shows the warning text,
                            // offers connect-again and hides the chart.
                            if (DeviceStatusCheckFragment.this.deviceCheckStatusText != null) {
                                DeviceStatusCheckFragment.this.deviceCheckStatusText.setText(
                                        DeviceStatusCheckFragment.this.getResources()
                                                .getString(R.string.device_status_check_warning_message)
                                );
                            }

                            if (DeviceStatusCheckFragment.this.connectAgainButton != null) {
                                connectAgainRequested = true;
                                DeviceStatusCheckFragment.this.connectAgainButton.setBackground(
                                        DeviceStatusCheckFragment.this.getResources().getDrawable(R.mipmap.button_nomal));
                                ThrottledClickListener.setClickListeners(
                                        DeviceStatusCheckFragment.this.clickListener,
                                        DeviceStatusCheckFragment.this.connectAgainButton
                                );
                            }

                            if (DeviceStatusCheckFragment.this.ecgView != null) {
                                DeviceStatusCheckFragment.this.ecgView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        scheduleMessage(2, 500L);
                    }
                    break;

                // Hides the loading icon. onDestroy also removes any pending message with this id.
                case 5:
                    setLoadingVisible(false);
                    break;
            }
        }
    };

    /**
     * Registered on AlarmEventBus in onCreateView and unregistered in onDestroy. Every branch
     * returns false, whether or not it acted on the message.
     */
    public MessageListener ipcReceiver = new MessageListener() {
        @Override
        public boolean onReceiveMsg(Object data, int messageType, int param1, int param2) {
            String tag = DeviceStatusCheckFragment.TAG;
            // LogNames.messageName turns the numeric type into a readable name for this log line.
            Logger.verbose(tag, "onReceiveMsg(), [messageType:" + app.util.LogNames.messageName(messageType) + "]");

            switch (messageType) {
                // Process status reply: param1 3 is only logged, and param1 4 means recording has
                // started. Any other param1 is ignored.
                case 40961:
                    if (param1 == 3) {
                        DeviceStatusCheckFragment.this.logMessage(4, "[D] Res Process start.");
                    } else if (param1 == 4) {
                        DeviceStatusCheckFragment.this.logMessage(4, "[D] Res Process status recording. go recording fragment");
                        // The stored server response becomes the current measurement record. It is
                        // saved both as the current files and under its measurement code when it
                        // carries measurement info.
                        ResUpdateMeasurementInfoStatusForPatient response =
                                DeviceStatusCheckFragment.this.measurementUpdateResponse;
                        if (response != null) {
                            ResSelectMeasurementInfo.setCurrentFile(DeviceStatusCheckFragment.this.context,
                                    response.getMeasurementInfo());
                            ResUpdateMeasurementInfoStatusForPatient.setCurrentFile(
                                    DeviceStatusCheckFragment.this.context, response);
                            if (response.getMeasurementInfo() != null) {
                                MeasurementInfo.setFile(DeviceStatusCheckFragment.this.context,
                                        response.getMeasurementInfo().getMeasurementCode(),
                                        response.getMeasurementInfo());
                            }
                            AlarmEventBus.send(null, 4353, 0, 0);
                        }
                        // Sent with 6 whether or not a stored response was present.
                        AlarmEventBus.send(null, 4097, 6, 0);

                        // Index 3 is the next screen after recording starts, just as processStop
                        // uses 0 when the attempt is abandoned.
                        if (navigationListener != null) {
                            ((CardioMainActivity.FragmentChangeListener) navigationListener).onFragmentChange(3);
                        }
                    }
                    break;

                // Error reply from the device. Its param1 becomes errorCode directly, so 6 shows
                // the no-storage text and an unlisted value shows the unknown-error text.
                case 40972: {
                    DeviceStatusCheckFragment self = DeviceStatusCheckFragment.this;
                    self.setLoadingVisible(false);
                    if (self.handler != null) {
                        self.handler.removeMessages(4);
                    }
                    synchronized (self) {
                        // Written under the fragment's monitor to match the locked read in the
                        // dialog method.
                        self.errorCode = param1;
                    }
                    showRecordingStartWarningDialog(self);
                    break;
                }

                // Resets the screen to its failed state. It cancels the timeout, draws start as
                // disabled, enables connect-again and clears all three check flags. Because
                // connectAgainRequested is now true, frames cannot set the flags again.
                case 40974: {
                    DeviceStatusCheckFragment self = DeviceStatusCheckFragment.this;
                    self.setLoadingVisible(false);
                    if (self.handler != null) {
                        self.handler.removeMessages(4);
                    }

                    if (self.measurementStartButton != null) {
                        self.measurementStartButton.setBackground(
                                self.getResources().getDrawable(R.mipmap.button_disable));
                    }

                    if (self.connectAgainButton != null) {
                        self.connectAgainRequested = true;
                        self.connectAgainButton.setBackground(
                                self.getResources().getDrawable(R.mipmap.button_nomal));
                        ThrottledClickListener.setClickListeners(self.clickListener, self.connectAgainButton);
                    }

                    self.deviceReady = false;
                    self.batteryChecked = false;
                    self.ecgChecked = false;
                    if (self.ecgView != null) {
                        self.ecgView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }

                // Request to start the process. Without a current measurement record nothing
                // happens, and no timeout is armed.
                case 41217: {
                    Logger.debug(tag, "ROBIN Response IPCProtocol.IPC_MESSENGER_REQUEST_MEASUREMENT_UPDATE [REQ] Update MeasurementInfo");
                    DeviceStatusCheckFragment.this.logMessage(4, "[D] Req process start");
                    MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(DeviceStatusCheckFragment.this.context);
                    if (measurementInfo != null) {
                        Context context = DeviceStatusCheckFragment.this.context;
                        String serialNumber = measurementInfo.getSerialNumber();
                        measurementInfo.getMeasurementCode();

                        // The start is marked under the device serial from the stored record, then
                        // event 4097 with 3 is sent.
                        StoragePaths.markProcessStart(context, serialNumber);
                        AlarmEventBus.send(null, 4097, 3, 0);
                        // Arms the 15 s timeout, handled as message 4. scheduleMessage drops any
                        // earlier pending 4 first, so a repeated request restarts the full 15 s.
                        scheduleMessage(4, 15000L);
                    }
                    break;
                }

                // Recording info reply. Any non-null data object must be a
                // GetRecordingInfoResPacket, or this cast throws.
                case 40976: {
                    GetRecordingInfoResPacket res = (GetRecordingInfoResPacket) data;
                    DeviceStatusCheckFragment.this.setLoadingVisible(false);
                    // A null packet still hides the loading icon but skips the server update.
                    if (res != null) {
                        updateMeasurementInfo(res);
                    }
                    break;
                }

                // Only param1 2 is acted on. For example, param2 0 gives errorCode 6 (no-storage
                // text), and param2 1 gives 13 (no-free-space text).
                case 40979:
                    if (param1 == 2) {
                        synchronized (DeviceStatusCheckFragment.this) {
                            DeviceStatusCheckFragment.this.errorCode = (param2 == 0) ? 6 : 13;
                        }
                        showRecordingStartWarningDialog(DeviceStatusCheckFragment.this);
                    }
                    break;

                // Per-frame device data, which drives all three checks. A frame may carry battery
                // info, the ready flag, measurement data, any mix of these or none.
                case 41476: {
                    // Once connect-again has been offered, frames are ignored entirely, including
                    // the final all-checks test.
                    if (connectAgainRequested) {
                        return false;
                    }

                    Frame frame = (Frame) data;

                    // A null frame skips the updates below but still reaches the all-checks test
                    // at the end.
                    if (frame != null) {
                        if (frame.hasBatteryInfo()) {
                            // The value from getBatteryLevel() is taken as the battery level in
                            // millivolts, as the log line below shows. It is re-read and the icon
                            // redrawn on every frame that carries it.
                            batteryLevel = frame.getBatteryLevel();
                            // isBatteryAvailable decides whether the level is usable. A usable
                            // level only skips the warning dialog; the icon is drawn either way.
                            int level = frame.getBatteryLevel();
                            boolean isNormal = checkBatteryLevel(level);
                            if (DeviceStatusCheckFragment.this.batteryCheckInProgressImage != null) {
                                DeviceStatusCheckFragment.this.batteryCheckInProgressImage.setVisibility(View.GONE);
                            }
                            if (DeviceStatusCheckFragment.this.batteryCheckCompletedLayout != null) {
                                DeviceStatusCheckFragment.this.batteryCheckCompletedLayout.setVisibility(View.VISIBLE);
                            }

                            // BatteryLevelMapper gives an icon step. Steps 2 to 5 map to
                            // ic_battery_1 to ic_battery_4, and any other step, for example 1 or
                            // 6, shows ic_battery_0.
                            switch (BatteryLevelMapper.getIconLevel(level)) {
                                case 2:
                                    DeviceStatusCheckFragment.this.batteryStatusImage.setImageDrawable(
                                            DeviceStatusCheckFragment.this.getResources().getDrawable(R.drawable.ic_battery_1));
                                    break;
                                case 3:
                                    DeviceStatusCheckFragment.this.batteryStatusImage.setImageDrawable(
                                            DeviceStatusCheckFragment.this.getResources().getDrawable(R.drawable.ic_battery_2));
                                    break;
                                case 4:
                                    DeviceStatusCheckFragment.this.batteryStatusImage.setImageDrawable(
                                            DeviceStatusCheckFragment.this.getResources().getDrawable(R.drawable.ic_battery_3));
                                    break;
                                case 5:
                                    DeviceStatusCheckFragment.this.batteryStatusImage.setImageDrawable(
                                            DeviceStatusCheckFragment.this.getResources().getDrawable(R.drawable.ic_battery_4));
                                    break;
                                default:
                                    DeviceStatusCheckFragment.this.batteryStatusImage.setImageDrawable(
                                            DeviceStatusCheckFragment.this.getResources().getDrawable(R.drawable.ic_battery_0));
                                    break;
                            }

                            DeviceStatusCheckFragment.this.logMessage(4, "[D] Battery level: " + level + "mV");
                            // The battery check counts as done even when the level is too low; a
                            // low level only adds the warning dialog and does not block the start
                            // button.
                            batteryChecked = true;

                            if (!isNormal) {
                                boolean warningShowing = false;
                                // The isShowing call is guarded, and any exception from it is
                                // printed and treated as not showing.
                                try {
                                    warningShowing = recordingStartWarningDialog != null
                                            && recordingStartWarningDialog.isShowing();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The recording start warning takes precedence over the battery warning
                                if (!warningShowing) {
                                    // The dialog is created on first need with a
                                    // RecordingStartCallback bound to this fragment, then reused
                                    // for later low frames.
                                    if (batteryWarningDialog == null) {
                                        batteryWarningDialog = new TwoButtonDialog(
                                                DeviceStatusCheckFragment.this.getActivity(),
                                                new RecordingStartCallback(DeviceStatusCheckFragment.this));
                                    }

                                    if (batteryWarningDialog != null) {
                                        String message = DeviceStatusCheckFragment.this.getResources().getString(
                                                R.string.protocol_err_code_battery_not_available_error);
                                        // An empty resource string leaves the dialog's own default
                                        // text in place. The same holds for the left button label
                                        // below.
                                        if (message != null && !message.isEmpty()) {
                                            batteryWarningDialog.message = message;
                                        }

                                        String leftLabel = DeviceStatusCheckFragment.this.getResources().getString(
                                                R.string.battery_warning_continued);
                                        if (leftLabel != null && !leftLabel.isEmpty()) {
                                            batteryWarningDialog.leftLabel = leftLabel;
                                        }
                                        // show() is called again for every low-battery frame that
                                        // carries battery info, as long as the recording start
                                        // warning is not showing.
                                        batteryWarningDialog.show();
                                    }
                                }
                            }
                        }

                        // The ready state is latched only the first time a frame has its flag
                        // present and set. A later frame without the flag does not clear it.
                        if (frame.hasFlag() && frame.isFlagSet() && !deviceReady) {
                            deviceReady = true;
                            if (DeviceStatusCheckFragment.this.connectionInProgressImage != null) {
                                DeviceStatusCheckFragment.this.connectionInProgressImage.setVisibility(View.GONE);
                            }
                            if (DeviceStatusCheckFragment.this.connectionCompletedLayout != null) {
                                DeviceStatusCheckFragment.this.connectionCompletedLayout.setVisibility(View.VISIBLE);
                            }

                            if (DeviceStatusCheckFragment.this.connectStatus != null) {
                                // Mode 1 on the shared holder marks the device as ready for
                                // whoever reads EcgStatusHolder.
                                DeviceStatusCheckFragment.this.connectStatus.mode = 1;
                            }
                        }

                        // Any frame whose measurement and measurement data are both non-null
                        // completes the ECG check.
                        boolean hasMeasurement = frame.measurement != null && frame.measurement.data != null;
                        if (hasMeasurement && !ecgChecked) {
                            ecgChecked = true;
                            if (DeviceStatusCheckFragment.this.ecgCheckInProgressImage != null) {
                                DeviceStatusCheckFragment.this.ecgCheckInProgressImage.setVisibility(View.GONE);
                            }
                            if (DeviceStatusCheckFragment.this.ecgCheckCompletedLayout != null) {
                                DeviceStatusCheckFragment.this.ecgCheckCompletedLayout.setVisibility(View.VISIBLE);
                            }

                            // deviceSerial is taken from the frame's timeText field and only when
                            // still unset, so the first ECG frame wins.
                            if (deviceSerial == null) {
                                deviceSerial = frame.timeText;
                            }
                        }
                    }

                    // This test runs on every accepted frame, so once all three flags hold, the
                    // status text, button and chart are set again on each frame.
                    if (deviceReady && batteryChecked && ecgChecked) {
                        // Stops the 500 ms check timer so that it cannot reach 60 ticks and
                        // replace the start prompt with the warning.
                        if (handler != null) {
                            handler.removeMessages(2);
                        }

                        if (DeviceStatusCheckFragment.this.deviceCheckStatusText != null) {
                            DeviceStatusCheckFragment.this.deviceCheckStatusText.setText(
                                    DeviceStatusCheckFragment.this.getResources().getString(R.string.device_search_measurement_start_msg));
                        }

                        // The listener is attached again here, along with the enabled look. Clicks
                        // are still gated by the three flags inside clickListener.
                        if (DeviceStatusCheckFragment.this.measurementStartButton != null) {
                            DeviceStatusCheckFragment.this.measurementStartButton.setBackground(
                                    DeviceStatusCheckFragment.this.getResources().getDrawable(R.mipmap.button_nomal));
                            ThrottledClickListener.setClickListeners(DeviceStatusCheckFragment.this.clickListener,
                                    DeviceStatusCheckFragment.this.measurementStartButton);
                        }

                        if (DeviceStatusCheckFragment.this.ecgView != null) {
                            DeviceStatusCheckFragment.this.ecgView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }

                // Device connection status is copied into the shared holder.
                case 41475:
                    Logger.debug(tag, "ROBIN DEBUG  DeviceStatusCheckFragment IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS " + param1);
                    if (connectStatus != null) {
                        connectStatus.status = param1;
                    }

                    // Status 27 resets the chart's time offsets and drops this fragment's
                    // reference to the chart. Later frames then skip the chart until setupEcgView
                    // finds it again.
                    if (param1 == 27) {
                        Logger.verbose(tag, "clearECGData()");
                        try {
                            if (ecgView != null) {
                                ecgView.timeOffset = 0L;
                                ecgView.lastTime = 0L;
                                // Only the field is cleared; the view itself stays in the layout.
                                ecgView = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    return false;
            }
            return false;
        }

        // Keeps identity hashing, which AlarmEventBus register and unregister can rely on to match
        // this same receiver.
        @Override
        public int hashCode() {
            return super.hashCode();
        }
    };

    /**
     * Wires the chart view found in rootView, so it must run after onCreateView has inflated the
     * layout. It sets the screen dpi, listeners and 1.0 zoom, then the data manager, and leaves
     * the chart showing events and unpaused.
     */
    public final void setupEcgView() {
        Logger.verbose(TAG, "setupGUI!!!");

        ecgView = rootView.findViewById(R.id.ecg_streaming_view_chart);
        if (ecgView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            // Only densityDpi is printed; the chart takes xdpi and ydpi.
            int densityDpi = metrics.densityDpi;
            System.out.println("density : " + densityDpi);

            float xdpi = metrics.xdpi;
            float ydpi = metrics.ydpi;
            // The chart gets the display's physical pixels per inch on each axis from the window
            // manager's metrics.
            ecgView.dpiX = xdpi;
            ecgView.dpiY = ydpi;

            // Set listeners
            ecgView.setListener(emptyPaperListener);
            ThrottledClickListener.setClickListeners(clickListener, ecgView);

            ecgView.setZoom(1.0F);
        }

        // The data manager is handed over only when one has already arrived through
        // ecgDataManagerListener.
        if (ecgDataManager != null) {
            ecgView.setECGDataManager(ecgDataManager);
        }
        ecgView.setEventVisible(true);
        ecgView.setPause(false);
    }

    /**
     * Update measurement info on server
     */
    private void updateMeasurementInfo(GetRecordingInfoResPacket response) {
        // Tells the server that recording has started. It returns early when no current
        // measurement record exists, and it needs an attached activity for the application's API
        // adapter.
        Logger.info(TAG, "updateMeasurementInfo() ");

        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (measurementInfo == null) {
            return;
        }

        BaseApplication application = (BaseApplication) getActivity().getApplication();

        // The request is built with the literal version string and number shown here.
        ReqUpdateMeasurementInfoStatusForPatient req =
                new ReqUpdateMeasurementInfoStatusForPatient(
                        context,
                        "v1.4.0",
                        19
                );
        req.setMeasurementCode(measurementInfo.getMeasurementCode());
        req.setMeasurementStatus(1);   // status Code 1: Recording start
        // The recording start time comes from the device's recording info packet, not from the
        // phone clock.
        req.setDateTime(response.startTime);

        MobicareCardioApiService service = application.getApiAdapter().getMobicareCardioApiService();
        logMessage(2, "UpdatePatientMeasurementInfoStatus() API Request - Update Measurement Status." +
                " [status:Recording start] [batteryLevel:" + batteryLevel + "]");

        // The network call runs on the RxJava io scheduler, and its result is delivered on the
        // Android main thread to a MeasurementInfoCallback bound to this fragment.
        service.UpdatePatientMeasurementInfoStatusForPatient(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MeasurementInfoCallback(this));
    }

    /**
     * Failure path for the status update. It shows a fixed English message, offers connect-again
     * and hides the chart, but leaves the check flags as they are.
     */
    public static void onStatusUpdateFailed(DeviceStatusCheckFragment fragment) {
        if (fragment.deviceCheckStatusText != null) {
            fragment.deviceCheckStatusText.setText("Measurement status update failed.");
        }

        // Setting connectAgainRequested also stops frame processing from here on.
        if (fragment.connectAgainButton != null) {
            fragment.connectAgainRequested = true;
            fragment.connectAgainButton.setBackground(
                    fragment.getResources().getDrawable(R.mipmap.button_nomal));
            ThrottledClickListener.setClickListeners(fragment.clickListener, fragment.connectAgainButton);
        }

        if (fragment.ecgView != null) {
            fragment.ecgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show recording start warning dialog
     */
    public static void showRecordingStartWarningDialog(DeviceStatusCheckFragment fragment) {
        // Shows the single recording start warning dialog, creating it on first use. errorCode
        // picks the message text.
        Logger.debug(TAG, "showRecordingStartWarningDialog()");

        // The dialog is created once, with a MeasurementInfoCallback bound to the fragment, and
        // reused for every later error.
        if (fragment.recordingStartWarningDialog == null) {
            fragment.recordingStartWarningDialog =
                    new OneButtonDialog(fragment.getActivity(), new MeasurementInfoCallback(fragment));
        }

        if (fragment.recordingStartWarningDialog != null) {
            int currentErrorCode;
            String errorMessage;
            Context context = fragment.context;

            // The code is copied under the fragment's monitor, which matches the locked writers,
            // and the lookup below then works on the copy.
            synchronized (fragment) {
                currentErrorCode = fragment.errorCode;
            }

            // Device protocol codes 1 to 13 and app codes 250 to 254 each have their own string.
            // Anything else, including the initial -1, falls to the unknown-error text.
            switch (currentErrorCode) {
                case 251:
                    errorMessage = context.getResources().getString(R.string.check_network_warning_without_finish);
                    break;

                case 252:
                    errorMessage = context.getResources().getString(R.string.accept_err);
                    break;

                case 250:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_battery_not_available_error);
                    break;

                case 1:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_address);
                    break;

                case 2:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_value);
                    break;

                case 3:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_operation);
                    break;

                case 4:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_source_id);
                    break;

                case 5:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_measurement_code);
                    break;

                case 6:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_no_storage);
                    break;

                case 7:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_filesystem);
                    break;

                case 8:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_no_recording);
                    break;

                case 9:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_invalid_start_time);
                    break;

                case 253:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_measurement_info_is_null);
                    break;

                case 10:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_recording_in_progress);
                    break;

                case 11:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_encryption_failed);
                    break;

                case 12:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_measurement_data_exist);
                    break;

                case 13:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_no_free_space);
                    break;

                case 254:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_reserved);
                    break;

                default:
                    errorMessage = context.getResources().getString(
                            R.string.protocol_err_code_unknown_error);
                    break;
            }

            // Clearing the latch lets the next connected network report send the start request
            // again.
            fragment.measurementStartRequested = false;
            OneButtonDialog dialog = fragment.recordingStartWarningDialog;
            dialog.messageText = errorMessage;
            dialog.buttonText = context.getResources().getString(R.string.button_ok);
            fragment.recordingStartWarningDialog.show();
        }
    }

    /**
     * Process stop and cleanup
     */
    public static void processStop(DeviceStatusCheckFragment fragment) {
        // Closes the process only when a current measurement record exists. Either way the screen
        // then navigates to fragment 0.
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(fragment.context);
        if (measurementInfo != null) {
            Logger.info(TAG, "Process:: clearProcess & ProcessStop");

            Context context = fragment.context;
            Logger.debug("ProcessChecker", "ProcessCheck() processStop()");
            // Writes the current formatted date and time to the process end path, then sends 4097
            // with 9. After clearing the stored process status it sends 4097 with 15.
            Logger.writeText(StoragePaths.getProcessEndPath(context), CommonUtils.currentDateTimeFormatted());
            AlarmEventBus.send(null, 4097, 9, 0);
            measurementInfo.getMeasurementCode();
            StoragePaths.clearProcessStatus(context);
            AlarmEventBus.send(null, 4097, 15, 0);
        }

        if (fragment.navigationListener != null) {
            ((CardioMainActivity.FragmentChangeListener) fragment.navigationListener).onFragmentChange(0);
        }
    }

    /**
     * Forwards the level and text to every application log listener held by ListenerManager, and
     * always returns true. This file uses level 4 for device steps and 2 for the API request.
     */
    public final boolean logMessage(int logLevel, String message) {
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(logLevel, message);
        return true;
    }

    /**
     * Logs the raw value and defers entirely to BatteryLevelMapper.
     */
    private boolean checkBatteryLevel(int batteryLevel) {
        Logger.debug(TAG, "checkBatteryLevel [" + batteryLevel + "]");
        return BatteryLevelMapper.isBatteryAvailable(batteryLevel);
    }

    /**
     * Removing pending messages with the same id first keeps at most one pending message per id,
     * so a second call restarts the delay. It always returns 1 and does nothing when handler is
     * null.
     */
    public final int scheduleMessage(int messageId, long delay) {
        if (handler != null) {
            handler.removeMessages(messageId);
            Message message = Message.obtain(handler, messageId, null);
            handler.sendMessageDelayed(message, delay);
        }
        return 1;
    }

    /**
     * Showing starts the rotate animation and makes both views visible, while hiding clears the
     * animation and makes both invisible. Any exception is printed and swallowed.
     */
    public final void setLoadingVisible(boolean isVisible) {
        try {
            if (isVisible) {
                if (btScanLayout != null) {
                    btScanLayout.setVisibility(View.VISIBLE);
                }
                if (loadingImage != null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    if (animation != null) {
                        loadingImage.startAnimation(animation);
                    }
                    loadingImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (btScanLayout != null) {
                    btScanLayout.setVisibility(View.INVISIBLE);
                }
                if (loadingImage != null) {
                    // The loaded animation is used only as a non-null check before the running
                    // animation is cleared.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    if (animation != null) {
                        loadingImage.clearAnimation();
                    }
                    loadingImage.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilds the screen on each call. It restarts the check timer, registers listeners and
        // resets every check flag, so it has to run before any frame is handled.
        Logger.info(TAG, "onCreateView()");

        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        if (inflater != null) {
            if (context == null) {
                context = inflater.getContext();
            }
            // A null inflater leaves rootView unset, and the view lookups below depend on it.
            rootView = inflater.inflate(R.layout.fragment_device_status_check, container, false);
        }

        // State left over from an earlier attempt is cleared before anything new arrives.
        deviceSerial = null;

        if (apiServiceHolder == null) {
            apiServiceHolder = new ApiServiceHolder(context);
        }
        measurementUpdateResponse = null;

        if (connectStatus == null) {
            // The same shared holder is kept across calls once it has been taken.
            connectStatus = EcgStatusHolder.get();
        }

        if (handler == null) {
            // The WeakHandler is created only once, so messages from the earlier view use the same
            // handler.
            handler = new WeakHandler(statusHandler);
        }

        // Initialize UI elements
        if (deviceIdText == null) {
            deviceIdText = rootView.findViewById(R.id.device_id);
        }

        if (connectionCompletedLayout == null) {
            connectionCompletedLayout = rootView.findViewById(R.id.device_connection_completed);
        }

        if (connectionInProgressImage == null) {
            connectionInProgressImage = rootView.findViewById(R.id.device_connection_ing);
        }

        if (batteryCheckCompletedLayout == null) {
            batteryCheckCompletedLayout = rootView.findViewById(R.id.battery_check_completed);
        }

        if (batteryCheckInProgressImage == null) {
            batteryCheckInProgressImage = rootView.findViewById(R.id.battery_check_ing);
        }

        if (batteryStatusImage == null) {
            batteryStatusImage = rootView.findViewById(R.id.battery_status);
        }

        if (ecgCheckCompletedLayout == null) {
            ecgCheckCompletedLayout = rootView.findViewById(R.id.ecg_check_completed);
        }

        if (ecgCheckInProgressImage == null) {
            ecgCheckInProgressImage = rootView.findViewById(R.id.ecg_check_ing);
        }

        if (measurementStartButton == null) {
            measurementStartButton = rootView.findViewById(R.id.measurement_start_btn);
        }

        if (deviceCheckStatusText == null) {
            deviceCheckStatusText = rootView.findViewById(R.id.device_check_status);
        }

        if (measurementStartButtonText == null) {
            measurementStartButtonText = rootView.findViewById(R.id.measurement_start_btn_text);
        }

        if (connectAgainButton == null) {
            connectAgainButton = rootView.findViewById(R.id.device_connect_again_btn);
        }

        if (connectAgainButtonText == null) {
            connectAgainButtonText = rootView.findViewById(R.id.device_connect_again_btn_text);
        }

        if (loadingImage == null) {
            loadingImage = rootView.findViewById(R.id.loading);
        }
        // View fields are looked up only while null. onDestroy nulls them, so the first call after
        // creation, and any call after onDestroy, reads fresh views.
        loadingImage.setVisibility(View.INVISIBLE);

        // Unlike the other views, this layout is looked up again on every call.
        btScanLayout = rootView.findViewById(R.id.animation_btscan_layout);
        btScanLayout.setVisibility(View.INVISIBLE);

        retryCount = 0;
        // The first tick of the 60-tick device check timer.
        scheduleMessage(2, 500L);

        // Add listeners
        ListenerManager.getInstance(context).addSetECGDataManagerListener(ecgDataManagerListener);

        // The start button gets its click listener here, while still drawn as not ready; clicks
        // are gated by the flags.
        ThrottledClickListener.setClickListeners(clickListener, measurementStartButton);

        // Register IPC receiver
        AlarmEventBus.init();
        // From here on, ipcReceiver gets bus messages until onDestroy unregisters it.
        AlarmEventBus.register(ipcReceiver);

        // Display device serial
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        // With a stored serial, the process is marked ready and 4097 with 2 is sent. The device id
        // text is then filled in; without a serial none of this happens.
        if (measurementInfo != null) {
            String serialNumber = measurementInfo.getSerialNumber();
            if (serialNumber != null) {
                Context ctx = context;
                measurementInfo.getMeasurementCode();
                StoragePaths.markProcessReady(ctx, serialNumber);
                AlarmEventBus.send(null, 4097, 2, 0);
                deviceIdText.setText("mobiCARE-MC200M " + serialNumber);
            }
        }

        // The check flags are reset after the receiver is registered and the timer armed.
        ecgChecked = false;
        batteryChecked = false;
        deviceReady = false;
        connectAgainRequested = false;
        measurementStartRequested = false;
        batteryLevel = 0;

        // If a data manager arrived before this view existed, the chart is wired now, since the
        // listener path needs rootView.
        if (ecgDataManager != null) {
            setupEcgView();
            if (ecgView != null) {
                ecgView.initGridPaints();
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tears down in a fixed order: the data manager listener, the API holder, the loading
        // icon, the bus receiver, then pending messages 2, 5 and 4. It then clears the chart
        // timing, cancels both dialogs and drops the view references. context is nulled last
        // because ListenerManager.getInstance and setLoadingVisible still use it above.
        Logger.info(TAG, "onDestroy()");

        // Remove listeners
        ListenerManager.getInstance(context).removeSetECGDataManagerListeners(ecgDataManagerListener);

        // Release API service
        if (apiServiceHolder != null) {
            apiServiceHolder.release();
            apiServiceHolder = null;
        }

        // Cleanup UI
        setLoadingVisible(false);
        measurementUpdateResponse = null;

        // Unregister IPC receiver
        AlarmEventBus.unregister(ipcReceiver);

        // Clear handler messages
        WeakHandler.removeMessages(handler, 2, 5, 4);

        // Clear ECG data
        try {
            // The same chart reset as status 27: both time fields go to zero and the reference is
            // dropped.
            Logger.verbose(TAG, "clearECGData()");
            try {
                if (ecgView != null) {
                    ecgView.timeOffset = 0L;
                    ecgView.lastTime = 0L;
                    ecgView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancel dialogs
        if (recordingStartWarningDialog != null) {
            // Both dialogs are cancelled and nulled, so a later showRecordingStartWarningDialog or
            // low-battery frame creates new ones.
            recordingStartWarningDialog.cancel();
        }
        recordingStartWarningDialog = null;

        if (batteryWarningDialog != null) {
            batteryWarningDialog.cancel();
        }
        batteryWarningDialog = null;

        // Clear UI references
        deviceIdText = null;
        connectionCompletedLayout = null;
        connectionInProgressImage = null;
        batteryCheckCompletedLayout = null;
        batteryCheckInProgressImage = null;
        ecgCheckCompletedLayout = null;
        ecgCheckInProgressImage = null;
        measurementStartButton = null;
        deviceCheckStatusText = null;
        measurementStartButtonText = null;
        connectAgainButton = null;
        connectAgainButtonText = null;
        btScanLayout = null;
        batteryStatusImage = null;

        // Clear handler
        handler = null;
        // Nulled only after every use of context in this method.
        context = null;

        System.gc();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.info(TAG, "onDetach()");
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        Logger.info(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    /**
     * The anonymous class overrides nothing, so ViewListener's default methods handle all chart
     * callbacks.
     */
    public ECGPaperForCheckView.ViewListener emptyPaperListener =
            new ECGPaperForCheckView.ViewListener() {};

}
