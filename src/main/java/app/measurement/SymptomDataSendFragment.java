/*
 * Shows the current measurement's device serial, start time and end time, and starts a send when
 * the button is tapped. A tap sets sending, then checks the network in one of two ways: through
 * AlarmEventBus, answered in networkListener, or through a ping call, answered in
 * NetworkCheckCallback. Both ways lead to requestMeasurementInfo, whose MeasurementInfoCallback
 * updates the times and switches screens through listener. Failures reset the send state and show
 * a one-button dialog, and dialogState decides what its OK button does. The callback classes read
 * and write the public fields directly, and onDestroy releases the helpers and nulls them.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqCheckingPing;
import com.zenrenor.api.mc200m.request.ReqSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;

import event.AlarmEventBus;
import logging.Logger;
import app.util.CommonUtils;
import app.util.WeakHandler;
import app.cardio.ApiServiceHolder;
import app.cardio.NetworkStatusCallback;
import app.device.sync.UsbCradleManager;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import app.listener.ListenerManager;
import callback.CardioMainCallback;

import java.util.ArrayList;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SymptomDataSendFragment extends Fragment {
    public static final String TAG = SymptomDataSendFragment.class.getSimpleName();


    /**
     * The application context when an activity is attached, otherwise the inflater's context; file
     * reads, resources and logging depend on it, and it is nulled in onDestroy.
     */
    public Context context = null; // fragment context

    public View rootView = null;

    /**
     * Used for getApplication in both requests and as the dialog owner; it is set only when the
     * layout was inflated.
     */
    public FragmentActivity activity = null;

    /**
     * Wraps messageHandler, whose handleMessage does nothing. That field is initialised before any
     * lifecycle call, so it is already set when onCreateView builds this.
     */
    public WeakHandler serviceHelper = null; // 메시지 핸들러

    public ApiServiceHolder sessionHelper = null;
    public UsbCradleManager storage = null;

    /**
     * Rebuilt on every onCreateView; the previous instance is released first so its
     * UsbCradleManager registration is undone.
     */
    public UsbDeviceManager usbDeviceManager = null;

    /**
     * Receives screen-change requests; when it is null, those requests are skipped.
     */
    public CardioMainCallback listener = null; // fragment change listener

    // dialog utility
    public OneButtonDialog dialog = null;

    public ArrayList fileList = null; // file list

    // GUI members
    public TextView deviceIdView = null; // 평가 장치고유 ID
    public TextView startTimeView = null; // 평가시간
    public TextView endTimeView = null; // 종료시간
    public TextView statusView = null; // 업로드 상태
    public LinearLayout sendButton = null; // 전송 버튼

    // send member
    public boolean sending = false; // 전송 상태

    /**
     * 0 means no dialog state and is restored in onDialogStop; 1 is set before error dialogs so OK
     * only closes them; 2 makes OK delete the stored measurement file and request screen 0.
     */
    public int dialogState = 0; // 다이얼로그 종료 상태

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public SymptomDataSendFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate()");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        // The application context is preferred; the inflater's context is used only when no
        // activity is attached.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        if (inflater != null) {
            if (context == null) context = inflater.getContext();
            rootView = inflater.inflate(R.layout.fragment_symptom_data_send_wait, container, false);
        }
        if (rootView != null) {
            activity = getActivity();

            // The handler and the API holder survive repeated view creation, while storage and the
            // USB manager are fetched again each time.
            if (serviceHelper == null) serviceHelper = new WeakHandler(messageHandler);
            if (sessionHelper == null) sessionHelper = new ApiServiceHolder(context);
            storage = UsbCradleManager.getInstance(context);
            if (usbDeviceManager != null)
                usbDeviceManager.release();
            usbDeviceManager = new UsbDeviceManager(context);

            deviceIdView = (TextView) rootView.findViewById(R.id.device_id);
            startTimeView = (TextView) rootView.findViewById(R.id.measurement_start_time);
            endTimeView = (TextView) rootView.findViewById(R.id.measurement_end_time);
            statusView = (TextView) rootView.findViewById(R.id.status_msg);

            sendButton = (LinearLayout) rootView.findViewById(R.id.patch_symptom_data_send_btn);
            if (sendButton != null)
                sendButton.setOnClickListener(sendClickListener);

            if(fileList==null) fileList = new ArrayList();

            // Prefills the screen from the stored file: the start time gets a leading space, the
            // end time is shown only when non-empty, and the serial number fills the device id.
            MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if (info != null) {
                if (startTimeView != null)
                    startTimeView.setText(" " + info.getStartDateTime());
                if (info.getEndDateTime() != null && !info.getEndDateTime().isEmpty()) {
                    if (endTimeView != null)
                        endTimeView.setText(" " + info.getEndDateTime());
                }
                if (deviceIdView != null)
                    deviceIdView.setText(info.getSerialNumber());
            }

            // A fresh view always starts idle, so the button works even if an earlier send never
            // finished.
            sending = false;

            if (statusView != null)
                statusView.setText("");
            if (sendButton != null)
                sendButton.setBackgroundResource(R.mipmap.button_nomal);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        // Each helper is released before its reference is dropped; after this, callbacks that
        // still arrive find null views and a null context.
        if (sessionHelper != null) {
            sessionHelper.release();
            sessionHelper = null;
        }
        if (dialog != null)
            dialog.cancel();
        dialog = null;
        if (storage != null)
            storage.unregister();
        storage = null;
        if(usbDeviceManager!=null)
            usbDeviceManager.release();
        usbDeviceManager = null;
        if (fileList != null)
            fileList.clear();
        fileList = null;
        // nullify
        deviceIdView = null;
        startTimeView = null;
        endTimeView = null;
        statusView = null;
        sendButton = null;
        serviceHelper = null;
        context = null;
        rootView = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 네트워크 상태 변경시 바로 응답
     */
    public NetworkStatusCallback networkListener = new NetworkStatusCallback() {
        // Answers the AlarmEventBus check started in sendClickListener. Available leads to the
        // measurement-info request; unavailable resets the send state and shows the network
        // warning. Any exception is printed and swallowed.
        @Override
        public void onNetworkStatus(boolean avail) {
            try {
                if (avail) {
                    // 측정정보를 가져와서 End Time을 보여준다.
                    requestMeasurementInfo(SymptomDataSendFragment.this);
                } else {
                    logMessage(30, "[E] Network disable");
                    // 네트워크가 연결되지 않았을 경우 재시도를 위해 전송상태 초기화
                    resetSendState(SymptomDataSendFragment.this);
                    dialogState = 1;
                    showDialog(context.getResources().getString(R.string.check_network_warning_without_finish));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * [함수] 측정 정보 요청
     */
    public static void requestMeasurementInfo(SymptomDataSendFragment fragment) {
        // When no measurement file is stored, no request is made, so sending stays true and no
        // dialog appears.
        MeasurementInfo info = ((MeasurementInfo) MeasurementInfo.getCurrentMeasurementInfoFile(fragment.context));
        if (info != null) {
            BaseApplication application = (BaseApplication) fragment.activity.getApplication();
            ReqSelectPatientMeasurementInfoPatient request = new ReqSelectPatientMeasurementInfoPatient();
            request.setMeasurementCode(info.getMeasurementCode());
            // The request runs on the IO scheduler and delivers on the main thread, where
            // MeasurementInfoCallback updates views.
            application.getApiAdapter().getMobicareCardioApiService().SelectPatientMeasurementInfoPatient(request).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new MeasurementInfoCallback(fragment));
        }
    }

    /**
     * PC 업로더는 메시지 핸들러가 필요 없다.
     */
    public EmptyMessageHandler messageHandler = new EmptyMessageHandler();

    /**
     * [맴버] 전송 버튼 클릭 이벤트
     * 버튼 클릭시 네트워크 정보 확인
     */
    public View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.patch_symptom_data_send_btn) {
                // The sending flag blocks repeated taps while a check is in flight;
                // resetSendState, onDialogStop or the next onCreateView clears it.
                if (!sending) {
                    sending = true;

                    // Request network check
                    if (AlarmEventBus.getInstance().bound) { // 알람 Connected 상태인 경우
                        // Passes networkListener so the bus can report availability back to
                        // onNetworkStatus.
                        AlarmEventBus.send(networkListener, 0x1208, 0, 0);
                    } else { // 알람 Disconnected 상태인 경우
                        BaseApplication application = ((BaseApplication) activity.getApplication());

                        ReqCheckingPing request = new ReqCheckingPing();
                        // The ping carries the current time and fixed country values; its reply
                        // goes to NetworkCheckCallback.
                        request.setSystemTime(CommonUtils.nowMillis());
                        request.setCountryName("대한민국");
                        request.setCountryCode("KR");
                        application.getApiAdapter().getMobicareCardioApiService().reqCheckingPing(request).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCheckCallback(SymptomDataSendFragment.this));
                    }
                }
            }
        }
    };

    /**
     * [함수] 전송상태 초기화
     * 전송상태 초기화 (상태메시지, 버튼 백그라운드)
     */
    public static void resetSendState(SymptomDataSendFragment fragment) {
        // Static so the callback classes can call it; it restores the idle look with an empty
        // status text and the normal button background.
        fragment.sending = false;

        if (fragment.statusView != null)
            fragment.statusView.setText("");
        if (fragment.sendButton != null)
            fragment.sendButton.setBackgroundResource(R.mipmap.button_nomal);
    }

    /**
     * [함수] 로그 쌓기
     */
    public boolean logMessage(int level, String message) {
        // Forwards the level and message to the registered log listeners and always returns true;
        // the shown callers use 4 for the [D] lines and the Network check lines, and 30 for
        // errors.
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(level, message);
        return true;
    }

    /**
     * [인터페이스] IDialogInterface
     */
    public DialogListener dialogListener = new DialogListener() {

        /**
         * [펑션] 경고 메시지 다이얼로그 준비 이벤트
         */
        @Override
        public void onDialogStart() {
            Logger.debug(TAG, "IDialogInterface - onDialogReady()");
        }

        /**
         * [펑션] 경고 메시지 다이얼로그 이벤트 - [OK] 버튼 클릭 이벤트 처리
         */
        @Override
        public void onButtonClick(int event) {
            Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + event + "]");
            // Only event 2 is acted on; other events are just logged.
            if (event == 2) {
                if (dialog != null)
                    dialog.cancel();

                // Only state 2 deletes the stored measurement file before asking the listener for
                // screen 0.
                if (dialogState == 2) {
                    MeasurementInfo info = ((MeasurementInfo) MeasurementInfo.getCurrentMeasurementInfoFile(context));
                    if (info != null) {
                        info.getMeasurementCode();
                        MeasurementInfo.removeFile(context);
                    }
                    if (listener != null)
                        (listener).onFragmentChange(0);
                }
            }
        }

        /**
         * [펑션] 경고 메시지 다이얼로그 종료 이벤트
         */
        @Override
        public void onDialogStop() {
            Logger.debug(TAG, "IDialogInterface - onDialogDestroy()");
            // Closing any dialog clears sending and drops the dialog, so the next showDialog
            // builds a new one with the new message, and resets dialogState to 0.
            sending = false;
            if (dialog != null) {
                dialog.clearFields();
                dialog = null;
            }
            dialogState = 0;
        }

        /**
         * [펑션] 경고 메시지 다이얼로그 BACK 버튼 클릭 이벤트
         */
        @Override
        public int onBackPressedHandled() {
            Logger.debug(TAG, "IDialogInterface - onDialogBackPressed()");
            // Back only cancels the dialog and returns 0; the dialog state is reset later in
            // onDialogStop.
            if (dialog != null)
                dialog.cancel();
            return 0;
        }
    };

    /**
     * [함수] 팝업 메시지 다이얼로그 호출
     */
    public void showDialog(String message) {

        // A dialog is built only when none exists; an existing one keeps its earlier message and
        // is simply shown again.
        if (dialog == null) {
            dialog = new OneButtonDialog(activity, dialogListener);
            dialog.messageText = message;
            dialog.buttonText = getResources().getString(R.string.button_ok);
        }
        dialog.show();
    }

}
