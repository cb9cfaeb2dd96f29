/*
 * Watches this app's own notifications and, when one of its measurement alarm notifications is
 * dismissed, works out and schedules the next start alarm. onNotificationRemoved filters the
 * removed notification, reads the current MeasurementInfo and the alarm type stored for its
 * measurement code, then pairs alarm type 2 with the completion text or type 1 with the
 * patch-attachment text. Each matching branch deletes the max-count file, cancels the
 * AlarmScheduler alarms, schedules one of type 1, stores 1 as the alarm type and saves the new
 * start time in millis, so these files decide how the next dismissal is handled.
 * insertApplicationLog sends a server log entry, and the type 2 branch calls it.
 */
package com.zenrenor.service.hcardio.esus;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.object.UserAccount;
import com.zenrenor.api.mc200m.request.ReqInsertApplicationLog;

import app.util.SystemUtils;
import app.util.CommonUtils;

import app.cardio.ApiServiceHolder;

import java.util.Calendar;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.storage.StoragePaths;

import alarm.AlarmScheduler;

public class AlarmNotificationListener extends NotificationListenerService {
	private static final String TAG = "AlarmNotificationListener";

	/**
	 * Builds a ReqInsertApplicationLog of log type 4 with the current timestamp, the app version
	 * name and the message prefixed with the listener tag, then sends it on the IO scheduler. The
	 * method returns once the call is subscribed, and the response only reaches the Logger
	 * subscriber. An empty message sends nothing.
	 */
	public static void insertApplicationLog(Context context, String message) {
		if (message.isEmpty()) return;

		ApiServiceHolder apiServiceHolder = new ApiServiceHolder(context);

		// The user and measurement codes stay null when their account or measurement file is
		// missing, and they are set on the request only when non-empty, so a log can go out
		// without either.
		String userCode = null;
		UserAccount userAccount = UserAccount.getUserAccountFile(context);
		if (userAccount != null) {
			if (userAccount.getUserCode() != null) {
				userCode = userAccount.getUserCode();
			}
		}

		String measurementCode = null;
		MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
		if (measurementInfo != null) {
			if (measurementInfo.getMeasurementCode() != null) {
				measurementCode = measurementInfo.getMeasurementCode();
			}
		}

		String dateTime = CommonUtils.currentDateTimeMillis();
		String logMessage = "[AlarmNotificationListener-Message] " + message;
		String versionName = SystemUtils.getVersionName(context);

		ReqInsertApplicationLog request = new ReqInsertApplicationLog(apiServiceHolder.context);

		if (userCode != null && !userCode.isEmpty()) {
			request.setRequestUserCode(userCode);
		}
		if (measurementCode != null && !measurementCode.isEmpty()) {
			request.setMeasurementCode(measurementCode);
		}

		request.setLogType(4);
		request.setMessage(logMessage);
		request.setVersionName(versionName);
		request.setDateTime(dateTime);

		Logger.info("h", "Log Message Size : " + logMessage.length());

		apiServiceHolder.apiService.reqInsertApplicationLog(request)

				// Scheduler
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Logger());

		apiServiceHolder.release();
	}

	/**
	 * The framework's default for this overload forwards to the single-argument
	 * onNotificationPosted, so logging still happens there.
	 */
	@Override
	public final void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
		super.onNotificationPosted(sbn, rankingMap);
	}

	@Override
	public final void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);

		// Each guard here returns without touching alarms: no notification, no extras, no text, a
		// notification from another package, no current measurement, or no stored alarm type.
		if (sbn == null) return;
		Notification notification = sbn.getNotification();
		Bundle bundle = notification.extras;
		if (bundle == null) return;

		CharSequence text = bundle.getCharSequence(Notification.EXTRA_TEXT);
		if (text == null) return;
		if (!sbn.getPackageName().equals(getPackageName())) return;

		String notiMessage;

		MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this);
		if (measurementInfo == null) return;

		String alarmType = Logger.readText(StoragePaths.getMeasurementAlarmTypePath(getApplicationContext(), measurementInfo.getMeasurementCode()));
		if (alarmType == null || alarmType.isEmpty()) return;
		if (text.toString() == null || text.toString().isEmpty()) return;

		/** -------------------------------------------------------------------------
		 *
		 * 측정 Alarm 처리
		 *
		 ** -------------------------------------------------------------------------
		 */
		notiMessage = text.toString();

		// An alarm type that does not parse as an integer leaves 0, which matches neither branch
		// below.
		int alarmCode = 0;
		try {
			alarmCode = Integer.parseInt(alarmType);
		} catch (Exception e) {}

		// Matches the measurement-completed text only while the stored alarm type is 2; contains
		// is used, so extra wording around the text still matches.
		if (alarmCode == 2 && notiMessage.contains("측정이 완료되었습니다.")) {
			// Alarm Max count 파일 삭제
			Logger.deleteFile(StoragePaths.getMeasurementAlarmMaxCountPath(getApplicationContext(), measurementInfo.getMeasurementCode()));

			Context context = getApplicationContext();

			if (context != null) {

				MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);

				if (info != null) {
					String startAlarmTimeStr = Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()));
					if (startAlarmTimeStr == null) return;
					// Joins the first token of the current formatted date-time with the second
					// token of the stored start time formatted from millis, which gives today's
					// date at the stored time of day.
					String startAlarmTime = CommonUtils.firstToken(CommonUtils.currentDateTimeFormatted()) + " " + CommonUtils.secondToken(CommonUtils.formatMillis(Long.parseLong(startAlarmTimeStr)));
					long now = CommonUtils.currentMillis();
					long setStartAlarmTime;

					// Start Alarm 울림 시간이 경과한 경우 다음날 시작 Alarm 으로 설정
					if (CommonUtils.isOlderThanTwoHours(CommonUtils.parseDateMillis(startAlarmTime))) {
						insertApplicationLog(context, "Time has passed for the start alarm to go off. Set start alarm for next day.");
						// Example: with a stored time of day of 08:00 and the helper reporting
						// today's 08:00 as too old, the alarm moves 86,400,000 ms ahead, to
						// tomorrow at 08:00.
						setStartAlarmTime = CommonUtils.parseDateMillis(startAlarmTime) + (24 * 60 * 60 * 1000);
						Logger.info(TAG, "Time has passed for the start alarm. Set start alarm to next day. " + "[Start Alarm:" + CommonUtils.formatMillis(setStartAlarmTime) + "]");
					}
					else {
						insertApplicationLog(context, "Not time to start alarm");
						// When today's start time is already behind now but was not reported as
						// too old, the alarm fires 120,000 ms (2 minutes) from now; a start time
						// still ahead today is used as it is.
						if (CommonUtils.parseDateMillis(startAlarmTime) < now) {
							setStartAlarmTime = CommonUtils.nowMillis() + (2 * 60 * 1000);
						} else {
							setStartAlarmTime = CommonUtils.parseDateMillis(startAlarmTime);
						}

						Logger.info(TAG, "Time to start alarm has not passed. Set start alarm " + "[Start Alarm:" + CommonUtils.formatMillis(setStartAlarmTime) + "]");
					}
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(setStartAlarmTime);

					AlarmScheduler alarmScheduler = new AlarmScheduler(context);
					alarmScheduler.cancelAll();
					alarmScheduler.schedule(context, calendar, 1);

					String measurementCode = info.getMeasurementCode();
					if (measurementCode != null) {
						Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(context, measurementCode), String.valueOf(1));
					}

					// Start Alarm 재설정 시간 기록
					Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()), String.valueOf(setStartAlarmTime));
				}
			}
		}

		// Handles dismissal of the patch-attachment notification while the alarm type is 1 by
		// rescheduling the start alarm for the next day at the stored time of day.
		if (alarmCode == 1 && notiMessage.contains("심전도 패치를 부착할 시간입니다.")) {
			// Alarm Max count 파일 삭제
			Logger.deleteFile(StoragePaths.getMeasurementAlarmMaxCountPath(getApplicationContext(), measurementInfo.getMeasurementCode()));

			Context context = getApplicationContext();

			if (context != null) {
				// Prepare Alarm 알림 종료 후 다음날 측정 Alarm 재설정
				// start alarm 시간 확인
				MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
				if (info != null) {
					String startAlarmTime = Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()));
					String thisDate = CommonUtils.currentDateLocal();

					// thisDate is only checked for null; the date actually used comes from
					// nextDate.
					if (startAlarmTime != null && thisDate != null) {
						// 다음날 date + start alarm 시각
						String nextDate = CommonUtils.formatMillis(CommonUtils.currentMillis() + (1440 * 60 * 1000));
						String d = null;
						String nextDate2 = null;

						if (nextDate != null) {
							d = CommonUtils.firstToken(nextDate);
						}
						if (d != null) {
							// nextDate is one day ahead, since 1440 * 60 * 1000 is 86,400,000 ms.
							// For example, a stored start of 08:30 dismissed in the evening gives
							// tomorrow's date with 08:30.
							nextDate2 = d + " " + CommonUtils.secondToken(CommonUtils.formatMillis(Long.parseLong(startAlarmTime)));
						}

						if (nextDate2 != null && !nextDate2.isEmpty()) {
							Logger.info(TAG, "next day start alarm time [" + nextDate2 + "]");

							long alarmTime = CommonUtils.parseDateMillis(nextDate2);
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(alarmTime);

							AlarmScheduler alarmScheduler = new AlarmScheduler(context);
							alarmScheduler.cancelAll();
							alarmScheduler.schedule(context, calendar, 1);

							String measurementCode = info.getMeasurementCode();
							if (measurementCode != null) {
								Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(context, measurementCode), String.valueOf(1));
							}

							// Start Alarm 재설정 시간 기록
							Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(context, info.getMeasurementCode()), String.valueOf(alarmTime));
						}
					}
				}
			}
		}
	}

	@Override
	public final void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);

		Notification notification = sbn.getNotification();
		Bundle bundle = notification.extras;

		// Logs posted notifications from this app's own package only. Nothing here changes alarm state.
		if (!getPackageName().equals(sbn.getPackageName())) return;
		String _title = bundle.getString(Notification.EXTRA_TITLE);
		CharSequence _text = bundle.getCharSequence(Notification.EXTRA_TEXT);
		CharSequence _subText = bundle.getCharSequence(Notification.EXTRA_SUB_TEXT);

		Logger.info(TAG, "onNotificationPosted ~ " +
						" packageName: "	+ sbn.getPackageName() +
						" id: "				+ sbn.getId() +
						" postTime: "		+ sbn.getPostTime() +
						" title: "			+ _title +
						" text : "			+ _text +
						" subText: "		+ _subText);
	}
}
