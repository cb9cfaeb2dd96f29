/*
 * Drives the screen shown after recording. It waits for an attached USB cradle whose data matches
 * the current measurement, shows the computed end time, and only then lets the send button confirm
 * the measurement with the server. onCreateView wires the views and listeners and runs a first
 * cradle check; usbListener and a 500 ms handler retry re-run that check until a match enables
 * sending. A send tap, guarded by requestInProgress, reaches the status query either directly or
 * after a network check through sendListener, and that query may chain the update handled by
 * MeasurementUpdateObserver. onDestroy undoes every registration and disposes the pending request.
 */
package app.measurement;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrenor.api.EntityConfig;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;

import java.util.ConcurrentModificationException;
import java.util.HashSet;

import event.AlarmEventBus;
import app.cardio.ApiServiceHolder;
import app.cardio.NetworkStatusCallback;
import app.device.sync.ProgressListener;
import app.device.sync.UsbCradleManager;
import app.listener.ListenerManager;
import app.listeners.ListenerRegistry;
import logging.Logger;
import callback.CardioMainCallback;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import app.storage.StoragePaths;
import app.upload.UploaderManager;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import app.util.MessageHandler;
import app.util.WeakHandler;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeasurementFinishFragment2 extends Fragment implements View.OnClickListener {
    public static final String TAG = MeasurementFinishFragment2.class.getSimpleName();

    /**
     * Gate for the send button. Cradle checks set it true when a cradle carrying the current
     * measurement was found, and onClick ignores taps while it is false.
     */
    public boolean sendEnabled = true;
    /**
     * Set by onClick before a request starts and cleared on completion, on error or on early
     * failure, so a second tap cannot start a parallel request.
     */
    public boolean requestInProgress = false;

    /**
     * Receives cradle events from ListenerManager; it is added in onCreateView and removed in
     * onDestroy.
     */
    public ProgressListener usbListener = new ProgressListener() {
        @Override
        public final void onStart2() {
            checkCradleConnection();
        }

        @Override
        public final void onProgress(int i) {
            // Progress 1 re-checks the cradle, and progress 2 disables sending with an empty
            // warning-coloured status. Every other value is ignored.
            if (i != 1) {
                if (i == 2) {
                    // An empty message clears the status text, because setStatusMessage skips only
                    // null.
                    setStatusMessage(getResources().getColor(R.color.dialog_warning_color), "");
                    sendEnabled = false;
                    if (sendButton != null) {
                        sendButton.setBackgroundResource(R.mipmap.button_disable);
                    }
                }
            } else {
                checkCradleConnection();
                if (!sendEnabled && handler != null) {
                    // Schedules a retry after 500 ms. handlerCallback treats a what-1 message
                    // without a cradle as a request to check again and reschedules while sending
                    // stays disabled, so this keeps polling until a match is found or the messages
                    // are removed.
                    WeakHandler.sendDelayed(handler, 1, 0, 0, null, 500L);
                }
            }
        }
    };

    /**
     * Receives the outcome of the network check posted from onClick; true goes on to the status
     * query.
     */
    public NetworkStatusCallback sendListener = new NetworkStatusCallback() {
        @Override
        public final void onNetworkStatus(boolean z) {
            try {
                if (z) {
                    fetchPatientMeasurementInfo();
                } else {
                    // Clearing the guard here lets the user tap send again after the warning.
                    requestInProgress = false;
                    showDialog(context.getResources().getString(R.string.check_network_warning_without_finish));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lifecycle of the single OneButtonDialog. onDialogStop nulls the field, so the next
     * showDialog builds a fresh dialog carrying the new message.
     */
    public DialogListener dialogListener = new DialogListener() {
        @Override
        public final void onDialogStart() {
            Logger.debug(TAG, "IDialogInterface - onDialogReady()");
        }

        @Override
        public final int onBackPressedHandled() {
            Logger.debug(TAG, "IDialogInterface - onDialogBackPressed()");
            if (dialog != null) {
                dialog.cancel();
            }
            return 0;
        }

        @Override
        public final void onButtonClick(int i) {
            Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + i + "]");
            // Only button event 2 closes the dialog; other events are logged and ignored.
            if (i == 2 && dialog != null) {
                dialog.cancel();
            }
        }

        @Override
        public final void onDialogStop() {
            Logger.debug(TAG, "IDialogInterface - onDialogDestroy()");
            if (dialog != null) {
                dialog.clearFields();
                dialog = null;
            }
        }
    };

    /**
     * Runs handler messages, of which only what 1 is handled. With a cradle object it re-verifies
     * that cradle; without one it polls checkCradleConnection.
     */
    public MessageHandler handlerCallback = new MessageHandler() {
        @Override
        public final void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            if (message.what == 1) {
                UsbMassStorageDevice cradle = (UsbMassStorageDevice) message.obj;
                if (cradle != null) {
                    // A cradle that still matches the measurement re-enables sending without the
                    // permission and info-file checks of checkCradleConnection.
                    if (deviceChecker != null && deviceChecker.matchesMeasurement(cradle)) {
                        sendEnabled = true;
                        // endDT_Str is read only after this call, so the recalculation must come
                        // first.
                        endTimeCalculator.updateEndDateTime();
                        setEndTimeText(endTimeCalculator.endDT_Str);
                        String str = endTimeCalculator.endDT_Str;
                        if (str != null && !str.isEmpty() && endTimeText != null) {
                            // This second write replaces the text set just above, so the end time
                            // ends up shown without the leading space that setEndTimeText adds.
                            endTimeText.setText(endTimeCalculator.endDT_Str);
                        }
                    }
                } else {
                    checkCradleConnection();
                    if (!sendEnabled && handler != null) {
                        WeakHandler.sendDelayed(handler, 1, 0, 0, null, 500L);
                    }
                }
            }
        }
    };

    /**
     * Application context of the host activity when available, otherwise the inflater's context;
     * it is set to null in onDestroy.
     */
    public Context context = null;
    public View rootView = null;
    public FragmentActivity activity = null;
    public WeakHandler handler = null; // 사용자 정의 핸들러
    public ApiServiceHolder dataSender = null; // 전송 매니저
    public UsbCradleManager usbDeviceManager = null; // USB장치 매니저
    public UsbDeviceManager deviceChecker = null; // 연결된 크래들 장치 정보 체크
    public CardioMainCallback fragmentChangeListener = null; // 프래그먼트 교체 콜백
    public MeasurementInfo measurementInfo = null; // 측정 파일 관리 객체
    public UploaderManager dataManager = null; // 데이터 전송 관리 객체
    public EcgFileManager endTimeCalculator = null; // 종료 시간 계산용 객체
    public LoginListener loginListener = new LoginListener();    // 로그인 결과 리스너
    /**
     * Identity token for the insert-listener set; the same instance must be passed to both the add
     * and the remove.
     */
    public InsertMeasurementListener insertListener = new InsertMeasurementListener();
    public OneButtonDialog dialog = null; // 알림 메세지 다이얼로그
    public LinearLayout sendButton = null; // 전송 버튼
    public TextView startTimeText = null; // 측정 시작 시간 텍스트
    public TextView endTimeText = null; // 측정 후 >> 측정 종료 시간 텍스트
    public TextView deviceIdText = null; // 디바이스 아이디 설정
    /**
     * Shows the cradle state and warnings through setStatusMessage.
     */
    public TextView statusText = null;
    /** The pending status request, or the status update that follows it; disposed in onDestroy. */
    public Disposable patientInfoDisposable = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(TAG, "onCreate()");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.debug(TAG, "onCreateView()");
        // Prefers the application context; the inflater's context is used only when no activity is
        // attached.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        if (layoutInflater != null) {
            if (context == null) {
                context = layoutInflater.getContext();
            }
            rootView = layoutInflater.inflate(R.layout.activity_measurement_finish_wait, viewGroup, false);
        }
        // Everything below needs the inflated layout; with a null inflater the method returns
        // null.
        if (rootView != null) {
            activity = getActivity();
            if (handler == null) {
                handler = new WeakHandler(handlerCallback);
            }
            if (dataSender == null) {
                dataSender = new ApiServiceHolder(context);
            }
            // The cradle manager is a shared instance, while deviceChecker is created fresh on
            // every call.
            usbDeviceManager = UsbCradleManager.getInstance(context);
            deviceChecker = new UsbDeviceManager(context);
            if (dataManager == null) {
                getActivity();
                dataManager = new UploaderManager(context);
            }
            if (endTimeCalculator == null) {
                endTimeCalculator = new EcgFileManager(context);
            }
            if (deviceIdText == null) {
                deviceIdText = (TextView) rootView.findViewById(R.id.device_id);
            }
            if (sendButton == null) {
                sendButton = (LinearLayout) rootView.findViewById(R.id.patch_measurement_data_send_btn);
            }
            if (startTimeText == null) {
                startTimeText = (TextView) rootView.findViewById(R.id.measurement_start_time);
            }
            if (endTimeText == null) {
                endTimeText = (TextView) rootView.findViewById(R.id.measurement_end_time);
            }
            if (statusText == null) {
                statusText = (TextView) rootView.findViewById(R.id.status_msg);
            }
            if (sendButton != null) {
                sendButton.setOnClickListener(this);
            }
            // Reads the current measurement file once here. onClick picks its path from this
            // snapshot, while the server calls re-read the file themselves.
            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if (measurementInfo != null) {
                if (startTimeText != null) {
                    TextView textView = startTimeText;
                    // The start time is shown with one leading space, matching setEndTimeText.
                    StringBuilder sb = new StringBuilder(" ");
                    sb.append(measurementInfo.getStartDateTime());
                    textView.setText(sb.toString());
                }
                if (deviceIdText != null) {
                    TextView textView2 = deviceIdText;
                    textView2.setText(measurementInfo.getSerialNumber());
                }
            }
            ListenerRegistry loginRegistry = ListenerRegistry.getInstance(context);
            if (loginListener == null) {
                Logger.warn("a", "addLoginListener(), listener is null...");
            } else {
                // Adds under the registry's lock. The set ignores a duplicate add, and a
                // concurrent-modification failure is logged instead of thrown.
                synchronized (loginRegistry.loginListenersLock) {
                    HashSet listeners = loginRegistry.loginListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(loginListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.warn("a", "addLoginListener(), ConcurrentModificationException e:" + e.getMessage());
                        }
                    }
                }
            }
            ListenerRegistry insertRegistry = ListenerRegistry.getInstance(context);
            if (insertListener == null) {
                Logger.warn("a", "addInsertPatientMeasurementInfoListener(), listener is null...");
            } else {
                // The same locked add, this time for the insert-listener set.
                synchronized (insertRegistry.insertListenersLock) {
                    HashSet listeners = insertRegistry.insertListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(insertListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.warn("a",
                                    "addInsertPatientMeasurementInfoListener(), ConcurrentModificationException e:"
                                    + e.getMessage());
                        }
                    }
                }
            }
            // Shows the calculating description until checkCradleConnection replaces or clears it.
            setStatusMessage(getResources().getColor(R.color.dialog_text_color), getResources().getString(R.string.measurement_finish_time_cal_desc));
            try {
                // When the static instance is still null, getInstance is called first, and the
                // listener is then added through the static field. Failures are printed and
                // ignored.
                if (ListenerManager.instance != null) {
                    ListenerManager.instance.addOnCradleEventListener(usbListener);
                } else if (ListenerManager.getInstance(context) != null) {
                    ListenerManager.instance.addOnCradleEventListener(usbListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sending starts enabled, and the check below turns it off unless a matching cradle is
            // attached.
            sendEnabled = true;
            checkCradleConnection();
        }
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        // Drops queued retry messages first, so no cradle poll runs against the fields cleared
        // below.
        if (handler != null) {
            handler.removeMessages(1);
        }
        // Disposing stops the pending status query or update from calling back into this fragment
        // after its context and views are cleared.
        if (patientInfoDisposable != null) {
            patientInfoDisposable.dispose();
            patientInfoDisposable = null;
        }
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = null;
        try {
            // Removes the listener only when the static instance exists; no instance is created
            // here.
            if (ListenerManager.instance != null) {
                ListenerManager.instance.removeOnCradleEventListener(usbListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListenerRegistry loginRegistry = ListenerRegistry.getInstance(context);
        if (loginListener == null) {
            Logger.warn("a", "removeLoginListeners(), listener is null...");
        } else {
            // Removal uses the same lock and the same instances as the adds in onCreateView; a
            // missing entry changes nothing.
            synchronized (loginRegistry.loginListenersLock) {
                HashSet listeners = loginRegistry.loginListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(loginListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.warn("a", "removeLoginListeners(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }
        ListenerRegistry insertRegistry = ListenerRegistry.getInstance(context);
        if (insertListener == null) {
            Logger.warn("a", "removeInsertPatientMeasurementInfoListeners(), listener is null...");
        } else {
            synchronized (insertRegistry.insertListenersLock) {
                HashSet listeners = insertRegistry.insertListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(insertListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.warn("a",
                                "removeInsertPatientMeasurementInfoListeners(), ConcurrentModificationException e:"
                                + e.getMessage());
                    }
                }
            }
        }
        // Managers are released before their references are dropped. deviceChecker and
        // usbDeviceManager are nulled even when they were already null.
        if (dataSender != null) {
            dataSender.release();
            dataSender = null;
        }
        if (deviceChecker != null) {
            deviceChecker.release();
        }
        deviceChecker = null;
        if (usbDeviceManager != null) {
            usbDeviceManager.unregister();
        }
        usbDeviceManager = null;
        if (dataManager != null) {
            dataManager.release();
            dataManager = null;
        }
        if (endTimeCalculator != null) {
            // Only the calculator's context reference is cleared; no release call is made for it.
            endTimeCalculator.context = null;
            endTimeCalculator = null;
        }
        // With these fields null, later callbacks skip their view updates. checkCradleConnection
        // also returns at once, because both managers are null.
        deviceIdText = null;
        sendButton = null;
        startTimeText = null;
        endTimeText = null;
        statusText = null;
        handler = null;
        context = null;
        rootView = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Scans the attached mass-storage devices for a cradle carrying the current measurement, then
     * sets sendEnabled, the button image and the status text from the result. It does nothing
     * unless both managers exist, so it has no effect after onDestroy. A device without permission
     * only gets a permission request on this pass and counts as not found until a later check. For
     * example, one permitted cradle whose info file matches gives sendEnabled true and a cleared
     * status, while no devices at all give sendEnabled false and the mismatch warning.
     */
    public final void checkCradleConnection() {
        if (usbDeviceManager != null && deviceChecker != null) {
            boolean mobiCareDeviceFound = false;
            // Another screen's unregister may have cleared the shared instance's context: taking
            // the instance again registers it anew.
            usbDeviceManager = UsbCradleManager.getInstance(context);
            Context deviceContext = usbDeviceManager.context;
            // The device list is read once for the count and again for the array. A null context
            // counts as zero devices and falls through to the not-found branch.
            if ((deviceContext == null ? 0 : UsbMassStorageDevice.getMassStorageDevices(deviceContext).length) > 0) {
                UsbMassStorageDevice[] cradles = usbDeviceManager.context == null ? null : UsbMassStorageDevice.getMassStorageDevices(usbDeviceManager.context);

                // No cradle list: disable sending without changing the status message
                if (cradles == null) {
                    sendEnabled = false;
                    if (sendButton != null) {
                        sendButton.setBackgroundResource(R.mipmap.button_disable);
                    }
                    return;
                }

                // Every matching cradle repeats the end-time work below, so the last match decides
                // the shown value.
                for (int i = 0; i < cradles.length; i++) {
                    // The permission request is not awaited; the cradle is considered again on a
                    // later call.
                    if (!usbDeviceManager.hasPermission(cradles[i])) {
                        usbDeviceManager.requestPermission(cradles[i]);
                    } else {
                        UsbDevice device = cradles[i].getUsbDevice();
                        // A cradle must pass all three tests: it must be recognised by
                        // isCradleDevice, hold an info file, and match the current measurement.
                        if (UsbCradleManager.isCradleDevice(device) && usbDeviceManager.hasInfoFile(cradles[i]) && deviceChecker.matchesMeasurement(cradles[i])) {
                            mobiCareDeviceFound = true;
                            if (handler != null) {
                                // A match ends the 500 ms poll.
                                handler.removeMessages(1);
                            }

                            // The calculating text is shown first and then replaced by the
                            // computed value. If endDT_Str is null or empty, the calculating
                            // text stays.
                            setEndTimeText(getResources().getString(R.string.measurement_finish_wait_ent_time_calculating));
                            endTimeCalculator.updateEndDateTime();
                            setEndTimeText(endTimeCalculator.endDT_Str);

                            // Records the computed end time at the process-end file path.
                            Logger.writeText(StoragePaths.getProcessEndPath(context), endTimeCalculator.endDT_Str);
                            logMessage(4, "[D] mobiCARE-Cradle Connected - Calculating Measurement End Time.");

                            sendEnabled = true;

                            if (sendButton != null) {
                                sendButton.setBackgroundResource(R.mipmap.button_nomal);
                            }

                            setStatusMessage(getResources().getColor(R.color.dialog_text_color), "");
                        }
                    }
                }
            }

            // Reached when no devices are attached, when none had permission, or when none
            // matched. All three cases show the same mismatch warning.
            if (!mobiCareDeviceFound) {
                sendEnabled = false;
                if (sendButton != null) {
                    sendButton.setBackgroundResource(R.mipmap.button_disable);
                }

                String msg = getResources().getString(R.string.cradle_connect_but_measurement_mismatch);
                setStatusMessage(getResources().getColor(R.color.dialog_warning_color), msg);
            }
        }
    }

    /**
     * Forwards the level number and the message to the insert-application-log listeners. It always
     * returns true, and every caller ignores the result.
     */
    public final boolean logMessage(int number, String message) {
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(number, message);
        return true;
    }

    /**
     * Asks the server for the measurement's current status, using the code from a freshly read
     * measurement file. It requires activity to be set and its application to be a
     * BaseApplication. The call runs on the io scheduler and reports on the main thread. A server
     * status of 1 chains updateMeasurementFinish; any other status requests fragment change 5.
     */
    public final void fetchPatientMeasurementInfo() {
        BaseApplication application = (BaseApplication) this.activity.getApplication();
        MeasurementInfo currentInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        // Without a measurement file there is no code to query, so the guard is cleared and a
        // failure dialog is shown.
        if (currentInfo == null) {
            showDialog("측정코드 상태를 확인하지 못했습니다.");
            this.requestInProgress = false;
            return;
        }
        ReqSelectPatientMeasurementInfoPatient patient = new ReqSelectPatientMeasurementInfoPatient();
        patient.setMeasurementCode(currentInfo.getMeasurementCode());

        application.getApiAdapter().getMobicareCardioApiService().SelectPatientMeasurementInfoPatient(patient).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so that onDestroy can cancel the request.
                        MeasurementFinishFragment2.this.patientInfoDisposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                        // Clears the guard once the response stream ends.
                        MeasurementFinishFragment2.this.requestInProgress = false;
                    }

                    @Override
                    public void onNext(Object obj) {
                        ResSelectPatientMeasurementInfoPatient selectMeasurementInfo = (ResSelectPatientMeasurementInfoPatient) obj;
                        if (selectMeasurementInfo == null) {
                            Logger.warn(MeasurementFinishFragment2.TAG, "selectMeasurementInfo - onNext(), obj is null...");
                            return;
                        }
                        if (selectMeasurementInfo.isResult()) {
                            if (selectMeasurementInfo.getMeasurementInfo() != null) {
                                StringBuilder sb = new StringBuilder("[D] API. get patient meas info [measurement status:");
                                sb.append(selectMeasurementInfo.getMeasurementInfo().getMeasurementStatus());
                                sb.append("]");
                                MeasurementFinishFragment2.this.logMessage(4, sb.toString());
                                // Status 1 chains updateMeasurementFinish; any other status moves
                                // on to fragment change 5 without an update.
                                if (selectMeasurementInfo.getMeasurementInfo().getMeasurementStatus() == 1) {
                                    updateMeasurementFinish();
                                } else {
                                    MeasurementFinishFragment2.this.logMessage(4, "[D] Fragment change [Data send view]");
                                    // The callback must also implement FragmentChangeListener, or
                                    // this cast fails.
                                    if (MeasurementFinishFragment2.this.fragmentChangeListener != null) {
                                        ((FragmentChangeListener) MeasurementFinishFragment2.this.fragmentChangeListener).onFragmentChange(5);
                                    }
                                }
                            } else {
                                // A successful response without measurement info is treated as a
                                // failure.
                                MeasurementFinishFragment2.this.requestInProgress = false;
                                MeasurementFinishFragment2.this.showDialog("측정코드 상태를 확인하지 못했습니다.");
                            }
                        } else {
                            // A false result only logs the server message at level 30, and only
                            // when the message is non-empty; no dialog is shown.
                            String msg = selectMeasurementInfo.getMessage();
                            if (msg != null && !msg.isEmpty()) {
                                MeasurementFinishFragment2.this.logMessage(30, "[E] API. get patient meas info [error:" + msg + "]");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        // Clears the guard, logs the error text (null when th is null) and shows
                        // the network warning.
                        MeasurementFinishFragment2.this.requestInProgress = false;
                        String err = null;
                        if (th != null) {
                            err = th.getLocalizedMessage();
                        }
                        StringBuilder sb = new StringBuilder("[E] API. get patient meas info [error:");
                        sb.append(err);
                        sb.append("]");
                        MeasurementFinishFragment2.this.logMessage(30, sb.toString());
                        StringBuilder sb2 = new StringBuilder("SelectPatientMeasurementInfo - onError(), [msg:");
                        sb2.append(err);
                        sb2.append("]");
                        Logger.warn(MeasurementFinishFragment2.TAG, sb2.toString());
                        MeasurementFinishFragment2.this.showDialog(MeasurementFinishFragment2.this.getResources().getString(R.string.check_network_warning_without_finish));
                    }
                });
    }

    /**
     * Sends the recording-end status for the current measurement code, dated with the end time
     * stored in the measurement file. The result goes to MeasurementUpdateObserver, which also
     * takes over patientInfoDisposable, so onDestroy disposes this call rather than the finished
     * query.
     */
    private void updateMeasurementFinish() {
        BaseApplication application = (BaseApplication) this.activity.getApplication();
        MeasurementInfo currentInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        // The same missing-file guard as the status query, but with the update failure message.
        if (currentInfo == null) {
            showDialog("측정코드 상태를 업데이트하지 못했습니다.");
            this.requestInProgress = false;
            return;
        }
        ReqUpdateMeasurementInfoStatusForPatient updateMeasurementInfo = new ReqUpdateMeasurementInfoStatusForPatient(this.context, "v1.4.0", 19);
        updateMeasurementInfo.setMeasurementCode(currentInfo.getMeasurementCode());
        updateMeasurementInfo.setMeasurementStatus(EntityConfig.PATIENT_MEASUREMENT_STATUS_RECODING_END);
        updateMeasurementInfo.setDateTime(currentInfo.getEndDateTime());
        application.getApiAdapter().getMobicareCardioApiService().UpdatePatientMeasurementInfoStatusForPatient(updateMeasurementInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MeasurementUpdateObserver(this, currentInfo));
    }

    /**
     * Ignores null or empty text and a missing view, so an earlier value stays shown. Otherwise it
     * prefixes one space, so X is shown as " X".
     */
    public final void setEndTimeText(String endTime) {
        if (endTime != null && !endTime.isEmpty() && endTimeText != null) {
            endTimeText.setText(" " + endTime);
        }
    }

    /**
     * Null leaves the status untouched, while an empty string clears the text and still sets the
     * colour.
     */
    public final void setStatusMessage(int color, String msg) {
        if (msg == null) {
            return;
        }
        if (statusText != null) {
            statusText.setText(msg);
            statusText.setTextColor(color);
        }
    }

    /**
     * Creates a dialog only when none exists. While one is alive, it is shown again with its first
     * message and errorMessage is dropped.
     */
    public final void showDialog(String errorMessage) {
        if (dialog == null) {
            dialog = new OneButtonDialog(activity, dialogListener);
            dialog.messageText = errorMessage;
            dialog.buttonText = getResources().getString(R.string.button_ok);
        }
        dialog.show();
    }

    @Override
    public final void onClick(View view) {
        // Only the send button reacts, and only while sendEnabled is true.
        if (view.getId() == R.id.patch_measurement_data_send_btn && sendEnabled) {
            if (measurementInfo != null) {
                // Status 0 or 1 goes through a network check first, whose result arrives in
                // sendListener; status 2 or higher queries the server directly. Each branch sets
                // requestInProgress first, so repeat taps return early.
                if (measurementInfo.getMeasurementStatus() <= 1) {
                    Logger.info(TAG, "Measurement start > goto update measurement status");
                    if (requestInProgress) {
                        return;
                    }
                    requestInProgress = true;
                    AlarmEventBus.send(sendListener, 4616, 0, 0);
                } else if (measurementInfo.getMeasurementStatus() >= 2) {
                    if (requestInProgress) {
                        return;
                    }
                    requestInProgress = true;
                    fetchPatientMeasurementInfo();
                }
            } else if (!requestInProgress) {
                requestInProgress = true;
                AlarmEventBus.send(sendListener, 4616, 0, 0);
            }
        }
    }
}
