/*
 * Re-arms the measurement alarm after a device boot or an app update, using the alarm type file
 * that AlarmReceiver keeps for the current measurement. Type "1" hands off to
 * AlarmScheduler.scheduleNextStart. Any other value rebuilds the end alarm from the stored
 * recording time, or arms the next start alarm instead when that end time has already passed.
 */
package com.zenrenor.service.hcardio.esus.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.ParcelItem;
import app.storage.StoragePaths;
import app.util.CommonUtils;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import alarm.AlarmScheduler;

import java.util.Calendar;
import java.util.Objects;

public class DeviceBootReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Alarms set through AlarmManager do not survive a reboot, so they must be set again when
		// one of these two actions arrives.
		if (Objects.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED") || Objects.equals(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
			if (context == null) {
				return;
			}

			MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);

			if (info == null) {
				return;
			}

			String readValue = Logger.readText(StoragePaths.getMeasurementAlarmTypePath(context, info.getMeasurementCode()));

			if (readValue == null) {
				return;
			}

			AlarmScheduler alarmScheduler;
			if (Integer.parseInt(readValue) == 1) {
				Logger.info(DeviceBootReceiver.class.getSimpleName(),"boot mode start alarm setting");
				alarmScheduler = new AlarmScheduler(context);
				String msg = "[D] [DeviceBootReceiver] Alarm Re Setting [Type:START Alarm]";
				ParcelItem item = new ParcelItem(4, msg);
				Intent intent1 = new Intent("android.intent.action.APPLICATION_LOG");
				intent1.putExtra("ParcelableExtra", item);
				// The log broadcast is built inline in the same form
				// AlarmReceiver.sendLogBroadcast uses.
				context.sendBroadcast(intent1);
				alarmScheduler.scheduleNextStart(context);
			} else {
				Logger.info(DeviceBootReceiver.class.getSimpleName(),"boot mode end alarm setting");
				alarmScheduler = new AlarmScheduler(context);
				String msg = "[D] [DeviceBootReceiver] Alarm Re Setting [Type:END Alarm]";
				ParcelItem item = new ParcelItem(4, msg);
				Intent intent1 = new Intent("android.intent.action.APPLICATION_LOG");
				intent1.putExtra("ParcelableExtra", item);
				context.sendBroadcast(intent1);

				MeasurementInfo sxInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
				if (sxInfo == null) {
					Logger.info("a", "boot mode set end alarm measurement info is null");
				} else {
					String recordingTime = Logger.readText(StoragePaths.getMeasurementRecordingTimePath(context, sxInfo.getMeasurementCode()));
					if (recordingTime == null || recordingTime.isEmpty()) {
						return;
					}

					// The end time is the parsed recording time plus 21600000 ms, or six hours.
					// Example: a recording at 10:00 gives 16:00. A boot at 15:00 schedules the end
					// alarm for 16:00 and stores type "2", while a boot at 17:00 arms the next
					// start alarm instead.
					long endTime = CommonUtils.parseDateMillis(recordingTime) + 21600000L;
					long currentTime = CommonUtils.currentMillis();

					Logger.info("a","end time gose off [" + endTime +"] [currentTime:"+ CommonUtils.formatMillis(currentTime) + "]");
					if (currentTime < endTime) {
						alarmScheduler.sendLog(4, "[D] Set the end alarm as it is not long before it goes off.");

						Calendar startCalendar = Calendar.getInstance();
						startCalendar.setTimeInMillis(endTime);

						AlarmScheduler alarmScheduler2 = new AlarmScheduler(context);
						// cancelAll runs first so that the end alarm replaces any other pending
						// alarm.
						alarmScheduler2.cancelAll();
						alarmScheduler2.schedule(context, startCalendar, 2);

						String fileName = sxInfo.getMeasurementCode();
						if (fileName != null) {
							Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(context, fileName), String.valueOf(2));
						}

						alarmScheduler.sendLog(4, "[D] Last set end alarm time [" + CommonUtils.formatMillis(endTime) + "]");
					} else {
						alarmScheduler.sendLog(4, "[D] Time has passed for the end alarm. Set the next start alarm to sound.");
						alarmScheduler.scheduleNextStart(context);
					}
				}
			}
		}
	}
}
