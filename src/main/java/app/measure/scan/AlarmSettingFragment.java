/*
 * Screen for picking the start alarm time in a 24-hour TimePicker. onCreateView wires the
 * throttled button click and registers messageListener on AlarmEventBus. It also deletes the
 * scheduled, alarm-type and confirm flag files of the current measurement and presets the picker
 * to the current time. A click runs setAlarmTimes, which computes the next occurrence of the
 * picked time, shows it and writes the start time and flag files. It then reschedules the alarm,
 * records the serial number and sends a bus event. A matching bus message switches the screen
 * through callback, and onDestroy unregisters the listener.
 */
package app.measure.scan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.LogNames;
import androidx.fragment.app.Fragment;

import event.AlarmEventBus;
import event.MessageListener;

import app.listener.ListenerManager;
import app.storage.StoragePaths;
import app.util.CommonUtils;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;

import esus.observers.ThrottledClickListener;

import alarm.AlarmScheduler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import callback.CardioMainCallback;

public class AlarmSettingFragment extends Fragment {

    public static final String TAG = AlarmSettingFragment.class.getSimpleName();

    /** 현재화면의 Context **/
    public Context context = null;

    /** 뷰의 최상위 ViewGroup을 설정한다. **/
    public View rootView = null;

    /** 알람 설정 화면 Activity callback */
    public CardioMainCallback callback = null;

    /** 시간 설정(24시간) */
    public TimePicker alarmTimePicker = null;

    /** 설정한 시간 표시 텍스트 ex)**년**월**일**요일 오전/오후********분 에 알람이 설정됐습니다. */
    public TextView statusText = null;

    /** 알람 설정버튼 */
    public LinearLayout setAlarmButton = null;

    /**
     * 알람 설정 후 결과를 받기 위한 messageListener
     */
    public MessageListener messageListener = new MessageListener() {
        @Override
        public final boolean onReceiveMsg(Object object, int msgId, int arg1, int arg2) {
            Logger.info(TAG, new StringBuilder("onReceiveMsg(), [messageType:").append(LogNames.messageName(msgId)).append("]").toString());
            // Only message id 41474 leads to fragment 3, and it goes through callback, which must
            // also implement FragmentChangeListener for the cast to succeed.
            if (msgId == 41474) {
                ((FragmentChangeListener) callback).onFragmentChange(3);
            }

            return false;
        }
    };

    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public final void onThrottledClick(View v) {
            // Only the set_alarm_time view starts setAlarmTimes; clicks on other views passed to
            // this listener do nothing.
            if (v.getId() == R.id.set_alarm_time) {
                setAlarmTimes();
            }
        }
    };

    /***
     * 선택한 시간으로 알람 설정 시작.
     */
    private void setAlarmTimes() {
        // Without a picker there is no time to read, so nothing is shown, written or scheduled.
        if (alarmTimePicker == null) {
            return;
        }
        int hour = alarmTimePicker.getHour();
        int min = alarmTimePicker.getMinute();

        // 설정된 시간으로 실제 알람시간 생성
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        // Only seconds are zeroed and milliseconds keep their current value, so picking the
        // current minute always lands before now. Example: at 14:30:20, picking 14:30 gives
        // 14:30:00 today, which is before now, so the alarm moves to tomorrow. Picking 09:00 at
        // 14:30 also gives tomorrow at 09:00.
        calendar.set(Calendar.SECOND, 0);

        // 현재 시간이 알람 설정시간보다 클 때 다음날을 설정값으로
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        Date date = calendar.getTime();

        // Weekday and AM/PM markers follow the default locale around fixed Korean words, and the
        // hour uses the 12-hour hh field.
        String msg = new SimpleDateFormat("yyyy년 MM월 dd일 EE요일 a hh시 mm분 ", Locale.getDefault()).format(date);
        msg = msg + "으로 알람이 설정되었습니다";
        if (msg != null && !msg.isEmpty() && statusText != null) {
            statusText.setText(msg);
        }

        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        // 2-1) 첫번째 시작 알람 설정 - 디바이스 전달 이전에 저장부터 진행
        if (measurementInfo != null) {
            String measurementCode = measurementInfo.getMeasurementCode();
            // The stored value is the epoch milliseconds of the computed alarm, the same instant
            // later passed to the scheduler.
            long startAlarmMillis = date.getTime();

            if (measurementCode != null) {
                ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(4,
                        new StringBuilder("[D] Initial Start Alarm Settings. [Start Alarm:")
                                .append(CommonUtils.formatMillis(startAlarmMillis))
                                .append("]").toString());
                // 1) 시작시간 파일로 저장
                boolean result = Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(context, measurementCode),
                        String.valueOf(startAlarmMillis));
                if (result) {
                    // On success the file is read back and logged, which shows what was actually
                    // stored.
                    Logger.warn(TAG, new StringBuilder("Start Alarm Time Write Succ, Start Alarm ")
                            .append("[").append(Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(context, measurementCode))).append("]")
                            .toString()
                    );
                }
            }
            // 2) 상태 플래그 파일에 1 저장
            String measurementCode2 = measurementInfo.getMeasurementCode();
            // Both flag files hold 1. onCreateView deletes them, along with the scheduled flag,
            // each time the view is created.
            if(measurementCode2 != null) {
                Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(context, measurementCode2), String.valueOf(1));
                Logger.writeText(StoragePaths.getConfirmPath(context, measurementCode2), String.valueOf(1));
            }
        }

        // 2-2) 첫번째 시작 알람 설정 - 디바이스 전달
        MeasurementInfo measurementInfo2 = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (measurementInfo2 != null ) {
            // 2-2-1) 기존 발생시킨 알람 취소 후 신호 발생
            AlarmScheduler alarmScheduler2 = new AlarmScheduler(context);
            // Cancel comes before schedule, so the new alarm is not among those cancelled.
            alarmScheduler2.cancelAll();
            alarmScheduler2.schedule(context, calendar, 1);
            // 2-2-2) 설정 완료 플래그
            String measurementCode = measurementInfo2.getMeasurementCode();
            if(measurementCode != null) {
                // The scheduled flag is written only after schedule returns, so its presence marks
                // a completed scheduling.
                Logger.writeText(StoragePaths.getStartAlarmScheduledPath(context, measurementCode), String.valueOf(1));
            }
        }

        Logger.warn(TAG, new StringBuilder("Set Init Start AlarmTime ")
                .append("[").append(CommonUtils.formatMillis(calendar.getTimeInMillis())).append("]").toString()
        );
        // The device check step needs both a callback and the measurement info loaded at the top
        // of this method. Otherwise the process start mark and the bus event are skipped.
        if (callback != null && measurementInfo != null) {

            Logger.verbose(TAG, "Fragment change check device view");
            String serialNumber = measurementInfo.getSerialNumber();
            String measurementCode = measurementInfo.getMeasurementCode();
            // 1. 기기사용 등록 SerialNumber 저장
            StoragePaths.markProcessStart(context, serialNumber);
            // 2. 기기 명령 이벤트 전달
            AlarmEventBus.send(null, 4097, 3, 1);

        }





    }

    /**
     * 생성자 - 기본생성자
     */
    public AlarmSettingFragment() {
        super();
    }

    /**
     * onCreate()
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate()");
    }

    /**
     * onCreateView()
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        // The application context is preferred so the stored context is not the activity. The
        // inflater's context is the fallback when no activity is attached.
        if (getActivity() != null) {
            // Get application context.
            context = getActivity().getApplicationContext();
        }

        if (inflater != null) {
            // Get fragment layout.
            if (context == null) {
                context = inflater.getContext();
            }

            // rootView stays unset when inflater is null, and the findViewById calls below depend
            // on it.
            rootView = inflater.inflate(R.layout.fragment_alarm_setting, container, false);
        }

        alarmTimePicker = rootView.findViewById(R.id.alarm_time);
        statusText = rootView.findViewById(R.id.status_msg);
        setAlarmButton = rootView.findViewById(R.id.set_alarm_time);

        if (alarmTimePicker != null) {
            Logger.verbose(TAG, "setEvent Alarm Time");
            alarmTimePicker.setIs24HourView(Boolean.TRUE);
        }
        if (setAlarmButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, setAlarmButton);
        }

        // EventBus initialize
        AlarmEventBus.init();
        // init runs before register, and onDestroy performs the matching unregister.
        AlarmEventBus.register(messageListener);

        // 기존 알람시간/발생여부 삭제
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        // Clearing these flags on each view creation means an earlier schedule does not count as
        // done until the button is pressed again. The start time file is left in place.
        if(measurementInfo != null) {
            // 미사용 StartAlarm 데이터 삭제진행
            Logger.deleteFile(StoragePaths.getStartAlarmScheduledPath(context, measurementInfo.getMeasurementCode()));
            Logger.deleteFile(StoragePaths.getMeasurementAlarmTypePath(context, measurementInfo.getMeasurementCode()));
            Logger.deleteFile(StoragePaths.getConfirmPath(context, measurementInfo.getMeasurementCode()));
        }

        if (alarmTimePicker != null) {
            Date today = new Date();
            DateFormat dfHour = new SimpleDateFormat("HH", Locale.getDefault());
            DateFormat dfMin = new SimpleDateFormat("mm", Locale.getDefault());
            // Hour and minute come from formatting now with HH and mm and parsing the text, giving
            // 0–23 and 0–59 for the picker.
            int todayHour = Integer.parseInt(dfHour.format(today));
            int todayMin = Integer.parseInt(dfMin.format(today));
            // 기본시간값을 현재시간과 동일하게 설정
            alarmTimePicker.setHour(todayHour);
            alarmTimePicker.setMinute(todayMin);
        }

        return rootView;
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
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        AlarmEventBus.unregister(messageListener);

        // View and context references are dropped so the fragment keeps none of them after
        // destruction.
        alarmTimePicker = null;
        statusText = null;
        setAlarmButton = null;
        // 컨텍스트 해제
        context = null;
        rootView = null;
        System.gc();

        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        Logger.debug(TAG, "onDetach()");
        super.onDetach();
    }

    @Override
    public final void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        System.gc();

        super.onLowMemory();
    }
}
