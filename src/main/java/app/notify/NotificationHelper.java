/*
 * Holds one process-wide notification setup: init stores a single instance built from a context
 * and the activity to open on tap. Building that instance registers the app's notification
 * channels with the system NotificationManager. buildNotification then reads the shared instance
 * and returns a high-priority builder tied to the second registered channel, with a tap intent
 * that launches the stored activity. The order in which createChannels adds channels matters,
 * because the builder finds its channel by list position. Callers must run init before
 * buildNotification, which otherwise returns null.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import logging.Logger;

import com.zenrenor.service.hcardio.esus.R;

import java.util.ArrayList;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper {

    /**
     * Shared instance, assigned only by init while it is still null; buildNotification and other
     * classes read it directly.
     */
    public static NotificationHelper instance;

    public Context context;

    public Class<?> activityClass;

    /**
     * Fetched on first use in createChannels and then reused; other code reads it to cancel
     * notifications.
     */
    public NotificationManager notificationManager;

    /**
     * Holds channels in the order createChannels adds them, and buildNotification picks its
     * channel from this list by index.
     */
    public ArrayList<NotificationChannel> channels;

    public NotificationHelper(Context context, Class<?> activityClass) {
        this.channels = new ArrayList();
        this.context = context;
        this.activityClass = activityClass;
        this.createChannels();
    }

    public static void init(Context context, Class activityClass) {
        if (instance == null) {
            instance = new NotificationHelper(context, activityClass);
            instance.createChannels();
        }
    }

    /**
     * Returns a builder that the caller still has to post, or null if init has not run.
     */
    public static final NotificationCompat.Builder buildNotification(String text) {
        if (instance == null) {
            return null;
        } else {
            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= 26) {
                // Index 1 is the second channel added, ESUSRunningNoti, which has vibration off.
                // The list needs at least two entries, otherwise get throws
                // IndexOutOfBoundsException.
                String channelId = ((NotificationChannel) instance.channels.get(1)).getId();
                builder = new NotificationCompat.Builder(instance.context, channelId);
            } else {
                builder = new NotificationCompat.Builder(instance.context, (String) null);
            }

            builder.setContentTitle("HCardio ESUS");
            builder.setContentText(text);
            // The priority applies below API 26, where channels do not exist.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            // Android 12 and later require a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(instance.context, 0, new Intent(instance.context, instance.activityClass), PendingIntent.FLAG_MUTABLE);
            builder.setContentIntent(pendingIntent);
            int smallIcon = R.mipmap.esus_app_ic_192;
            builder.setSmallIcon(smallIcon);
            // Clears sound and vibration on the builder itself; on API 26 and later the channel's
            // own settings decide these instead.
            builder.setVibrate(null);
            builder.setSound(null);
            return builder;
        }
    }

    public final void createChannels() {
        Handler mHandler = new Handler();
        Uri soundUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.noti_sound);

        AudioAttributes audioAttributes = (new AudioAttributes.Builder()).setContentType(4).setUsage(5).build();
        NotificationChannel channelWarningEvent;
        NotificationChannel channelMeasElapsedTime;
        NotificationChannel channelTimeConditionEvent;
        NotificationChannel channelBatteyEvent = null;
        if (this.context != null) {
            // The manager is looked up once and kept, so repeated calls reuse it.
            if (this.notificationManager == null) {
                this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Channel objects exist only from API 26, so on older versions nothing is created and
            // the list stays as it was.
            if (Build.VERSION.SDK_INT >= 26 && this.notificationManager != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Each channel is built with one importance and raised through setImportance
                    // before registration, because the system fixes a channel's importance once
                    // the channel has been created.
                    channelWarningEvent = new NotificationChannel("ESUSMeasurementNoti", "ESUSMeasurementNoti", 3);
                    // The pattern alternates off and on times in milliseconds: wait 1 s, vibrate 1
                    // s, pause 1 s, vibrate 1 s.
                    channelWarningEvent.setVibrationPattern(new long[]{1000L, 1000L, 1000L, 1000L});
                    channelWarningEvent.enableVibration(true);
                    channelWarningEvent.setImportance(4);
                } else {
                    channelWarningEvent = null;
                }

                if (channelWarningEvent != null) {
                    Logger.verbose("b", "createNotificationManager():: create channel warning event noti");
                    ((ArrayList) this.channels).add(channelWarningEvent);
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    channelMeasElapsedTime = new NotificationChannel("ESUSRunningNoti", "ESUSRunningNoti", 3);
                    // Vibration is off for this channel, the one buildNotification selects.
                    channelMeasElapsedTime.enableVibration(false);
                    channelMeasElapsedTime.setImportance(4);
                } else {
                    channelMeasElapsedTime = null;
                }

                if (channelMeasElapsedTime != null) {
                    Logger.verbose("b", "createNotificationManager():: create channel elapsed time event noti");
                    ((ArrayList) this.channels).add(channelMeasElapsedTime);
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    channelTimeConditionEvent = new NotificationChannel("ESUSBatteryEventNoti", "ESUSBatteryEventNoti", 3);
                    channelTimeConditionEvent.setVibrationPattern(new long[]{1000L, 1000L, 1000L, 1000L});
                    channelTimeConditionEvent.enableVibration(true);
                    channelTimeConditionEvent.setImportance(4);
                } else {
                    channelTimeConditionEvent = null;
                }

                if (channelTimeConditionEvent != null) {
                    Logger.verbose("b", "createNotificationManager():: create channel battery event noti");
                    ((ArrayList) this.channels).add(channelTimeConditionEvent);
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    channelBatteyEvent = new NotificationChannel("ESUSBatteryEventNoti", "ESUSBatteryEventNoti", 3);
                    channelBatteyEvent.setVibrationPattern(new long[]{1000L, 1000L, 1000L, 1000L});
                    channelBatteyEvent.enableVibration(true);
                    channelBatteyEvent.setImportance(4);
                }

                if (channelBatteyEvent != null) {
                    Logger.verbose("b", "createNotificationManager():: create channel battery event noti");
                    ((ArrayList) this.channels).add(channelBatteyEvent);
                }

                // Registers the whole list in one call; registering an ID that already exists
                // updates that channel rather than adding a second one.
                if (this.channels != null && this.channels.size() > 0) {
                    this.notificationManager.createNotificationChannels(this.channels);
                }
            }
        }

    }
}
