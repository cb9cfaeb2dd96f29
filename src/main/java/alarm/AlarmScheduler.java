package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import java.util.Calendar;

import app.model.ParcelItem;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.FileUtils;

/**
 * Sets and cancels the measurement start (request 1000, alarmType 1) and end (request 1001,
 * alarmType 2) alarms that AlarmReceiver receives.
 */
public final class AlarmScheduler {

    public static final String TAG = "AlarmScheduler";

    public Context context;

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The same intent and request code as the alarm was set with, so cancel matches it. */
    public static PendingIntent alarmIntent(Context context, int type) {
        Intent intent = new Intent().setClassName(context, "com.zenrenor.service.hcardio.esus.alarm.AlarmReceiver");
        intent.putExtra("alarmType", type);
        intent.putExtra("subTitle", type == 2 ? "측정이 완료되었습니다." : "심전도 패치를 부착할 시간입니다.");
        return PendingIntent.getBroadcast(context, type == 2 ? 1001 : 1000, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Cancels both the start and the end alarm. */
    public void cancelAll() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context, 1));
            alarmManager.cancel(alarmIntent(context, 2));
        }
    }

    /** Sets an exact wake-up alarm of the given type (1 start, 2 end) at when. */
    public void schedule(Context context, Calendar when, int type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || when == null) {
            return;
        }
        Log.i(TAG, "schedule [type:" + type + "][" + CommonUtils.formatMillis(when.getTimeInMillis()) + "]");
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), alarmIntent(context, type));
    }

    /**
     * Sets the next start alarm from the stored start time as AlarmReceiver does after an end alarm:
     * today at the stored time of day, a day later if that is more than two hours past, two minutes
     * from now if it has just passed.
     */
    public void scheduleNextStart(Context context) {
        MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (info == null) {
            return;
        }
        String startAlarmTime = FileUtils.readText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()));
        if (startAlarmTime == null || startAlarmTime.trim().isEmpty()) {
            return;
        }
        String time = CommonUtils.firstToken(CommonUtils.currentDateTimeFormatted()) + " "
                + CommonUtils.secondToken(CommonUtils.formatMillis(Long.parseLong(startAlarmTime.trim())));

        long startTime;
        if (CommonUtils.isOlderThanTwoHours(CommonUtils.parseDateMillis(time))) {
            startTime = CommonUtils.parseDateMillis(time) + 86400000L;
        } else if (CommonUtils.parseDateMillis(time) < CommonUtils.currentMillis()) {
            startTime = CommonUtils.nowMillis() + 120000L;
        } else {
            startTime = CommonUtils.parseDateMillis(time);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        cancelAll();
        schedule(context, calendar, 1);

        FileUtils.writeText(StoragePaths.getMeasurementAlarmTypePath(context, info.getMeasurementCode()), String.valueOf(1));
        FileUtils.writeText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()), String.valueOf(startTime));
        sendLog(4, "[D] Last set start alarm [" + CommonUtils.formatMillis(startTime) + "]");
    }

    /** Hands an application log to BaseApplication's log receiver. */
    public void sendLog(int type, String msg) {
        Intent intent = new Intent("android.intent.action.APPLICATION_LOG");
        intent.setPackage(context.getPackageName());
        intent.putExtra("ParcelableExtra", new ParcelItem(type, msg));
        context.sendBroadcast(intent);
    }
}
