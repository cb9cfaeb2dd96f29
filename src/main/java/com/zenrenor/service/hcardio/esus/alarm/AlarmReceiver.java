/*
 * Handles the broadcasts fired by the measurement start and end alarms, with type 1 for start and
 * 2 for end taken from the "alarmType" extra, which defaults to 1. onReceive counts each firing in
 * a file kept per measurement and shows a notification through showAlarmNotification. On the third
 * firing it cancels both pending alarms and arms the next start alarm. The current measurement's
 * code selects the settings files it reads and writes: the sound setting, the count, the stored
 * start time and the alarm type file that DeviceBootReceiver reads after a reboot. Log lines go to
 * Logger and, through sendLogBroadcast, to an app-wide log broadcast.
 */
package com.zenrenor.service.hcardio.esus.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.model.ParcelItem;
import app.notify.NotificationSoundPlayer;
import app.notify.SoundPlayTask;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.FileUtils;

import apilogging.ApiLogger;
import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;
import com.zenrenor.service.hcardio.esus.R;

import alarm.AlarmScheduler;

import java.util.Calendar;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Filled on the first melody playback from the static NotificationSoundPlayer.instance, which
	 * is created if needed, so every receiver object drives the same player.
	 */
	public NotificationSoundPlayer soundPlayer = null;

	/**
	 * Wraps the message in a ParcelItem built with 4 and sends it as an APPLICATION_LOG broadcast
	 * under the "ParcelableExtra" key; a null message sends nothing.
	 */
	public static void sendLogBroadcast(Context context, String logMessage) {
		if (logMessage == null) {
			return;
		}

		ParcelItem log = new ParcelItem(4, logMessage);
		Intent i = new Intent("android.intent.action.APPLICATION_LOG");
		i.putExtra("ParcelableExtra", log);
		context.sendBroadcast(i);
	}

	/**
	 * Posts notification 1234 for an alarm of the given type. When a measurement is active and its
	 * sound setting is "1", it also plays the matching voice file. The setting is the text of that
	 * measurement's end-alarm or start-alarm setting file.
	 */
	public final void showAlarmNotification(Context context, Intent intent, int type) {
		final MeasurementInfo recentInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

		String sound;
		if (recentInfo != null) {
			if (type == 2) {
				sound = Logger.readText(StoragePaths.getMeasurementEndAlarmSettingPath(context, recentInfo.getMeasurementCode()));
			} else {
				sound = Logger.readText(StoragePaths.getMeasurementStartAlarmSettingPath(context, recentInfo.getMeasurementCode()));
			}
		} else {
			// Both fallbacks give "1", so without a measurement the notification takes the
			// sound-on path, while the melody is still skipped because it also needs recentInfo.
			if (type == 2) {
				sound = String.valueOf(1);
			} else {
				sound = String.valueOf(1);
			}
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = null;
		try {
			// 인트로 화면 클래스 로드 확인
			Class.forName(IntroActivity.class.getName());
			notificationIntent = new Intent(context, IntroActivity.class);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (notificationIntent == null) {
			Logger.warn(AlarmReceiver.class.getSimpleName(), "set Notification is null, so set setAlarmReceiver notificationIntent");
			notificationIntent = new Intent(context, AlarmReceiver.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		// FLAG_IMMUTABLE states the PendingIntent's mutability, which recent Android versions
		// require; with request code 0 and no update flag, an equal intent reuses the existing
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		// The "default" channel id is replaced on Android O and later by the per-setting channel
		// chosen below; earlier versions have no channels.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setSmallIcon(R.drawable.esus_app_ic_96);

			int importance;

			int sound_value;
			// A setting of "1" gives IMPORTANCE_HIGH and the "alarm_sound" channel with vibration.
			// "0" or any other number gives IMPORTANCE_LOW and "alarm_silent" without vibration.
			// Both alarm types use this same mapping, and both channels share one visible name and
			// description.
			if (type == 2) {
				sound_value = Integer.parseInt(sound);
				importance = sound_value != 1 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH;
			} else {
				sound_value = Integer.parseInt(sound);
				importance = sound_value != 1 ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH;
			}


			// Once a channel exists, a later call with a different importance does not change it,
			// so each sound setting uses its own channel id, and the builder is set to that id.
			String channelId = sound_value != 1 ? "alarm_silent" : "alarm_sound";
			NotificationChannel notificationChannel = new NotificationChannel(channelId, "매일 알람 채널", importance);
			notificationChannel.setDescription("매일 정해진 시간에 알람합니다.");
			notificationChannel.enableVibration(sound_value == 1);
			builder.setChannelId(channelId);

			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}

		} else {
			builder.setSmallIcon(R.mipmap.esus_app_ic_96);
		}

		// In an Android vibration pattern the first value is the delay before starting, then on
		// and off durations alternate, here 1000 ms each.
		long[] vibrates = {1000, 1000, 1000, 1000, 1000};
		// The text comes from the "subTitle" extra of the alarm intent, the same key that the
		// cancel intents in onReceive set.
		String subTitle = intent.getStringExtra("subTitle");

		Uri sound_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The four branches differ only in the log line, vibration, sound and priority.
		// setDefaults(0) keeps the system defaults from overriding the explicit sound and
		// vibration. On O and later the channel chosen above decides the sound and importance that
		// actually apply.
		if (type == 2) {

			if (Integer.parseInt(sound) == 1) {
				Logger.info(AlarmReceiver.class.getSimpleName(), "[Measurement END] Alarm Sound ON Vibrate ON");

				builder.setAutoCancel(true);
				builder.setPriority(Notification.PRIORITY_LOW);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentTitle("HCardio_ESUS");
				builder.setLights(Color.RED, 500, 500);
				builder.setContentText(subTitle);
				builder.setVibrate(vibrates);
				builder.setSound(sound_uri);
				builder.setDefaults(0);
				builder.setContentIntent(pendingIntent);
			} else {
				Logger.info(AlarmReceiver.class.getSimpleName(), "[Measurement END] Alarm Sound OFF Vibrate OFF");

				builder.setAutoCancel(true);
				builder.setPriority(Notification.PRIORITY_LOW);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentTitle("HCardio_ESUS");
				builder.setLights(Color.RED, 500, 500);
				builder.setContentText(subTitle);
				builder.setVibrate(new long[]{0});
				builder.setSound(null);
				builder.setDefaults(0);
				builder.setContentIntent(pendingIntent);
			}

		} else {

			if (Integer.parseInt(sound) == 1) {
				Logger.info(AlarmReceiver.class.getSimpleName(), "[Measurement Start] Alarm Sound ON Vibrate ON");

				builder.setAutoCancel(true);
				builder.setPriority(Notification.PRIORITY_LOW);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentTitle("HCardio_ESUS");
				builder.setLights(Color.RED, 500, 500);
				builder.setContentText(subTitle);
				builder.setVibrate(vibrates);
				builder.setSound(sound_uri);
				builder.setDefaults(0);
				builder.setContentIntent(pendingIntent);
			} else {
				Logger.info(AlarmReceiver.class.getSimpleName(), "[Measurement Start] Alarm Sound OFF Vibrate OFF");

				builder.setAutoCancel(true);
				builder.setPriority(Notification.PRIORITY_DEFAULT);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentTitle("HCardio_ESUS");
				builder.setLights(Color.RED, 500, 500);
				builder.setContentText(subTitle);
				builder.setVibrate(new long[]{0});
				builder.setSound(null);
				builder.setDefaults(0);
				builder.setContentIntent(pendingIntent);
			}
		}

		// A fixed id means each new alarm notification replaces the previous one instead of
		// stacking.
		if (notificationManager != null) {
			int notifyID = 1234;
			Notification notification = builder.build();
			notificationManager.notify(notifyID, notification);
		}

		// 멜로디 연주. 측정 정보가 있고, 알람 소리 설정이 켜져 있을 때만 연주
		if (recentInfo != null && Integer.parseInt(sound) == 1) {
			if (soundPlayer == null) {
				if (NotificationSoundPlayer.instance == null) {
					NotificationSoundPlayer.instance = new NotificationSoundPlayer(context);
				}
				soundPlayer = NotificationSoundPlayer.instance;
			}

			// alarmType 1 selects the start voice file and any other value selects the finish
			// file; the path is the shared sound directory plus the file name.
			int alarmType = intent.getIntExtra("alarmType", 1);
			if (alarmType == 1) {
				soundPlayer.soundUri = StoragePaths.getSoundDirPath(context) + "meas_start_ko.mp3";
			} else {
				soundPlayer.soundUri = StoragePaths.getSoundDirPath(context) + "meas_finish_ko.mp3";
			}

			// 재생 중인 소리를 멈추고 해제
			soundPlayer.playState = -1;
			try {
				MediaPlayer mediaPlayer = soundPlayer.mediaPlayer;
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						soundPlayer.mediaPlayer.stop();
					}
					soundPlayer.mediaPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (soundPlayer.soundUri != null) {
				soundPlayer.playState = 0;
				Handler handler = new Handler(Looper.getMainLooper());
				// SoundPlayTask is posted to the main looper with a 1 ms delay, so it runs on the
				// main thread after this method returns.
				handler.postDelayed(new SoundPlayTask(soundPlayer, 0), 1);
			}
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The application context is used for most file, scheduler and broadcast calls because the
		// receiver's own context is valid only during onReceive.
		Context appContext = context.getApplicationContext();

		MeasurementInfo recentInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
		if (appContext == null) {
			return;
		}

		// Without a current measurement, nothing is counted, notified or rescheduled.
		if (recentInfo == null) {
			return;
		}

		// Firings are counted per measurement: no file gives 1, "1" gives 2 and "2" gives 3. At 3
		// the file is deleted so the next cycle starts again from 1, and the cancel-and-reschedule
		// block further down runs; at any other count the new value is written back.
		String data = Logger.readText(StoragePaths.getMeasurementAlarmMaxCountPath(appContext, recentInfo.getMeasurementCode()));
		int count;
		if (data != null) {
			count = Integer.parseInt(data) + 1;
		} else {
			count = 1;
		}

		if (count == 3) {
			Logger.deleteFile(StoragePaths.getMeasurementAlarmMaxCountPath(appContext, recentInfo.getMeasurementCode()));
		} else {
			Logger.writeText(StoragePaths.getMeasurementAlarmMaxCountPath(appContext, recentInfo.getMeasurementCode()), String.valueOf(count));
		}

		// A type other than 1 or 2 shows no notification but still passes through the count and
		// the third-firing block.
		int type = intent.getIntExtra("alarmType", 1);
		if (type == 2) {
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");
			Logger.info(AlarmReceiver.class.getSimpleName(), "[D] [Alarm Settings type]Alarm Receiver TYPE END ::  SxAlarmManager.ALARM_TYPE_END");
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");

			showAlarmNotification(appContext, intent, type);

			sendLogBroadcast(appContext, "[D] End alarm goes off [" + CommonUtils.currentDateTimeFormatted() + "]");

		} else if (type == 1) {
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");
			Logger.info(AlarmReceiver.class.getSimpleName(), "[D] [Alarm Settings type]Alarm Receiver TYPE START ::  SxAlarmManager.ALARM_TYPE_START");
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");

			// A start alarm writes "1" to the measurement's DeviceConnBtnEnable file before the
			// notification is shown.
			MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
			if (info != null) {
				String measurementCode = info.getMeasurementCode();
				String filePath = measurementCode != null
						? StoragePaths.getFilesDirPath(context) + "HCardio_ESUS/measurement/" + measurementCode + "/DeviceConnBtnEnable"
						: null;
				Logger.writeText(filePath, String.valueOf(1));
			}

			ApiLogger.send(0, 40994, 1, 0);

			showAlarmNotification(appContext, intent, type);

			sendLogBroadcast(appContext, "[D] Start alarm goes off [" + CommonUtils.currentDateTimeFormatted() + "]");
		}

		// On the third firing both alarms are cancelled and the next start alarm is armed,
		// whichever type fired.
		if (count == 3) {
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");
			Logger.info(AlarmReceiver.class.getSimpleName(), "Alarm MAX COUNT ::  Send Cancel Alarm & Delete max alarm count");
			Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");

			sendLogBroadcast(appContext, "[D] Maximum number of alarms.");

			PendingIntent pendingIntent;
			Intent intent3;
			AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			if (alarmManager != null) {
				// 설정된 시작 알람 취소
				intent3 = new Intent(appContext, AlarmReceiver.class);
				intent3.putExtra("alarmType", 1);
				intent3.putExtra("subTitle", "심전도 패치를 부착할 시간입니다.");
				pendingIntent = PendingIntent.getBroadcast(appContext, 1000, intent3, PendingIntent.FLAG_IMMUTABLE);
				if (pendingIntent != null) {
					Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");
					Logger.info(AlarmReceiver.class.getSimpleName(), "SxAlarmManager :: Start Alarm Cancel!");
					Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");

					alarmManager.cancel(pendingIntent);
				}

				// Cancel the end alarm already set
				Intent intent4 = new Intent(appContext, AlarmReceiver.class);
				intent4.putExtra("alarmType", 2);
				intent4.putExtra("subTitle", "측정이 완료되었습니다.");
				PendingIntent pendingIntent2 = PendingIntent.getBroadcast(appContext, 1001, intent4, PendingIntent.FLAG_IMMUTABLE);
				if (pendingIntent2 != null) {
					Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");
					Logger.info(AlarmReceiver.class.getSimpleName(), "SxAlarmManager :: End Alarm Cancel!");
					Logger.info(AlarmReceiver.class.getSimpleName(), "===============================================================");

					alarmManager.cancel(pendingIntent2);
				}

				// alarm retry count delete
				MeasurementInfo num = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
				if (num != null) {
					FileUtils.deleteFile(StoragePaths.getMeasurementAlarmMaxCountPath(appContext, num.getMeasurementCode()));
				}

				sendLogBroadcast(appContext, "[D] All Alarm Cancel");
			}

			// After an end alarm, the next start time is built for today by joining the first
			// token of the current date-time with the second token of the stored start time's
			// formatted form. If isOlderThanTwoHours holds for that time, 86400000 ms (24 hours)
			// is added. Otherwise a time already past becomes now plus 120000 ms (two minutes),
			// and a future time is kept. Example: start 09:00, now 09:30 and the helper returns
			// false, so the alarm is set for 09:32.
			if (type == 2) {
				// 다음 시작 알람 등록
				MeasurementInfo sxInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
				if (sxInfo != null) {
					String startAlarmTime = Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(appContext, sxInfo.getMeasurementCode()));

					String currentDate = CommonUtils.currentDateTimeFormatted();
					currentDate = CommonUtils.firstToken(currentDate);

					String formattedTime = CommonUtils.formatMillis(Long.parseLong(startAlarmTime));
					formattedTime = CommonUtils.secondToken(formattedTime);

					String time = currentDate + " " + formattedTime;

					long startTime;
					long currentTime = CommonUtils.currentMillis();

					if (CommonUtils.isOlderThanTwoHours(CommonUtils.parseDateMillis(time))) {
						sendLogBroadcast(appContext, "[D] Start alarm[pass]. Set start alarm for next day.");

						startTime = CommonUtils.parseDateMillis(time) + 86400000L;

						Logger.info(AlarmReceiver.class.getSimpleName(), "[Type:Alarm Receiver] Time has passed for the start alarm. Set start alarm to next day. [Start Alarm:" + CommonUtils.formatMillis(startTime) + "]");
					} else {
						sendLogBroadcast(appContext, "[D] Start alarm[not pass]");

						if (CommonUtils.parseDateMillis(time) < currentTime) {
							startTime = CommonUtils.nowMillis() + 120000L;
						} else {
							startTime = CommonUtils.parseDateMillis(time);
						}

						Logger.info(AlarmReceiver.class.getSimpleName(), "Time to start alarm has not passed. Set start alarm [Start Alarm:" + CommonUtils.formatMillis(startTime) + "]");
					}

					Calendar startCalendar = Calendar.getInstance();
					startCalendar.setTimeInMillis(startTime);

					// cancelAll runs before schedule so that only the new start alarm remains.
					// Setting the type file to "1" and storing the new start time gives
					// DeviceBootReceiver and the next cycle their inputs.
					AlarmScheduler alarmScheduler = new AlarmScheduler(appContext);
					alarmScheduler.cancelAll();
					alarmScheduler.schedule(appContext, startCalendar, 1);

					String fileName = sxInfo.getMeasurementCode();
					if (fileName != null) {
						Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(appContext, fileName), String.valueOf(1));
					}

					sendLogBroadcast(appContext, "[D] Last set start alarm [" + startTime + "]");

					Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(appContext, sxInfo.getMeasurementCode()), String.valueOf(startTime));
				}

			} else {
				MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
				if (measurementInfo != null) {
					String startAlarmTime = Logger.readText(StoragePaths.getMeasurementStartAlarmTimePath(appContext, measurementInfo.getMeasurementCode()));

					String currentDate = CommonUtils.currentDateLocal();

					if (startAlarmTime != null && currentDate != null) {
						currentDate = CommonUtils.formatMillis(CommonUtils.currentMillis() + 86400000L);
						if (currentDate != null) {
							currentDate = CommonUtils.firstToken(currentDate);
						}

						Logger.info(AlarmReceiver.class.getSimpleName(), "current date time[" + CommonUtils.currentDateTimeFormatted() + "] nextDate [" + currentDate + "] nextDay [" + currentDate + "]");

						if (currentDate != null) {
							String token = CommonUtils.secondToken(CommonUtils.formatMillis(Long.parseLong(startAlarmTime)));
							currentDate += " " + token;
						}

						if (currentDate != null && !currentDate.isEmpty()) {
							sendLogBroadcast(appContext, "[D] Next Start Alarm [" + currentDate + "]");
							long time = CommonUtils.parseDateMillis(currentDate);

							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(time);

							Logger.info(AlarmReceiver.class.getSimpleName(), "finally next start alarm " + CommonUtils.formatMillis(time) + "]");

							AlarmScheduler alarmScheduler = new AlarmScheduler(appContext);
							alarmScheduler.cancelAll();
							alarmScheduler.schedule(appContext, calendar, 1);

							String fileName = measurementInfo.getMeasurementCode();
							if (fileName != null) {
								Logger.writeText(StoragePaths.getMeasurementAlarmTypePath(appContext, fileName), String.valueOf(1));
							}

							Logger.writeText(StoragePaths.getMeasurementStartAlarmTimePath(appContext, measurementInfo.getMeasurementCode()), String.valueOf(time));
						}
					}
				}
			}
		}
	}
}
