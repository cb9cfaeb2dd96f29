/*
 * Shows a one-button alarm for a lost connection or a lead-off event, together with the time
 * passed since the alarm. The holder sets alarmType, alarmTime and buttonText before showing the
 * dialog. onCreate inflates the layout, wires the button and calls updateAlarmText, which computes
 * hours and minutes since alarmTime and formats the message for the alarm type. updateAlarmText is
 * public, so it can be called again later to refresh the shown message. The button reports type 2
 * to the listener, and start, stop and Back are only forwarded to it.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrenor.hcardio.esus.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import logging.Logger;
import esus.observers.ThrottledClickListener;
import app.util.CommonUtils;

public final class DisconnectAlarmDialog extends Dialog {

    public static final String TAG = DisconnectAlarmDialog.class.getSimpleName();
    public DialogListener listener = null;
    //Activity
    public Context context = null;
    //confirmButton
    public TextView confirmButton = null;
    //messageView
    public TextView messageView = null;
    //alarmText
    public String alarmText = null;
    //buttonText
    public String buttonText = null;
    //alarmTime
    public String alarmTime = "";
    //경과 시간 텍스트
    public String passedTimeText;
    //알람 타입
    public int alarmType = -1;

    public DisconnectAlarmDialog(FragmentActivity activity, DialogListener callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    /**
     * Only the confirm button id is handled, and it reports type 2; any other id is only logged.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            Log.i(TAG, "onClick(), [id:" + id + "]");
            if (id == R.id.id_popup_one_button_btn) {
                //2: 하단 버튼
                if (listener != null)
                    listener.onButtonClick(2);
            }
        }
    };

    /**
     * 알람 메시지를 구성한다.
     */
    public void updateAlarmText() {
        Logger.info(TAG, "onAlarmTextModify() " + alarmTime);
        // Nothing is recomputed while alarmTime is null or empty, and empty is its default, so the
        // message view keeps whatever text it already had.
        if (alarmTime != null && !alarmTime.isEmpty()) {
            //현재 시간
            String endTimeStamp = CommonUtils.currentDateTime();
            //알람 발생 후 경과 시간
            String passedTime = null;
            if (alarmTime != null && endTimeStamp != null) {
                try {
                    // alarmTime and the current time string are both parsed with this pattern, so
                    // alarmTime must follow it; a mismatch throws ParseException, which is caught
                    // and leaves passedTime null.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date startDate = format.parse(alarmTime);
                    Date endDate = format.parse(endTimeStamp);
                    if (startDate != null && endDate != null) {
                        long diff = endDate.getTime() - startDate.getTime();
                        // Example: a diff of 5,400,000 ms gives hours = 1 and minutes = (5,400,000
                        // − 3,600,000) / 60000 = 30.
                        int hours = (int) (diff / 3600000L);
                        int minutes = (int) ((diff - hours * 3600000L) / 60000L);
                        // A negative diff fails this check: for −60,000 ms, hours truncates to 0
                        // but minutes is −1, so passedTime stays null.
                        if (hours >= 0 && minutes <= 60 && minutes >= 0) {
                            // The passed-time resource string is filled with the hour count and
                            // then the minute count, both as strings.
                            passedTime = String.format(context.getResources().getString(com.zenrenor.common.R.string.ecg_main_passed_time),
                                    String.valueOf(hours), String.valueOf(minutes));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // After any failure above, passedTimeText receives null, and that null is still passed
            // to the alarm format below.
            passedTimeText = passedTime;
            //알람 타입별 분기 (1: 연결 끊김, 2: 리드 오프)
            switch (alarmType) {
                case 1:
                    alarmText = String.format(this.context.getResources().getString(R.string.disconnect_alarm_dialog_text), passedTimeText);
                    break;
                case 2:
                    alarmText = String.format(this.context.getResources().getString(R.string.lead_off_alarm_dialog_text), passedTimeText);
                    break;
                // Any other type, including the default −1, uses the disconnect text.
                default:
                    alarmText = String.format(this.context.getResources().getString(R.string.disconnect_alarm_dialog_text), passedTimeText);
                    break;
            }
            // messageView is null until onCreate has run, so a call before creation only updates
            // alarmText and passedTimeText.
            if (messageView != null) {
                messageView.setText(alarmText);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disconnect_alarm);
        initProgressLayoutDialog();
    }

    /**
     * A view is looked up only while its field is null, so one assigned beforehand is kept;
     * updateAlarmText runs last because it writes into the messageView found here.
     */
    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        //기능 버튼
        if (confirmButton == null) {
            confirmButton = findViewById(R.id.id_popup_one_button_btn);
        }
        //알람 타입을 설명하는 메시지
        if (messageView == null) {
            messageView = findViewById(R.id.id_popup_one_button_msg);
        }

        //버튼 이벤트
        if (confirmButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, confirmButton);
        }
        //확인 버튼
        confirmButton.setText(buttonText);
        //알람 메시지
        updateAlarmText();
    }

    @Override
    public void cancel() {
        Log.i(TAG, "cancel()");
        super.cancel();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        if (listener != null) {
            listener.onDialogStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        if (listener != null) {
            listener.onDialogStop();
        }
        super.onStop();
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss()");
        super.dismiss();
    }

    @Override
    public void create() {
        Log.i(TAG, "create()");
        super.create();
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide()");
        super.hide();
    }

    @Override
    public void show() {
        Log.i(TAG, "show()");
        super.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped, so Back never cancels the dialog by itself; only the
        // listener is told.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }
}
