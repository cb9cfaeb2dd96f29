/*
 * On construction, makes sure the shared sound player and notification helper exist, then works
 * out how far the current measurement has progressed and reacts to that status. The status comes
 * from which marker paths exist for the measurement, checked from the latest stage backwards.
 * onProcessStatus uses it to drop a pending message and clear notifications once processing has
 * ended. The handler wraps a callback that ignores every message it gets.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import app.util.WeakHandler;

import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;

import app.storage.StoragePaths;

public final class ProcessStatusNotifier {

    public EmptyMessageHandler callback;

    public Context context;

    /**
     * Created once in the constructor; onProcessStatus removes its pending messages with code 1.
     */
    public WeakHandler handler = null;

    public ProcessStatusNotifier(Context ctx) {
         MeasurementInfo measurementInfo = null;
         this.callback = new EmptyMessageHandler();
         this.context = null;
         this.handler = null;
         this.context = ctx;
         Logger.info("a", ProcessStatusNotifier.class.getCanonicalName() + ":: init()");
         synchronized (this) {
         }
         synchronized (this) {
         }
         synchronized (this) {
         }
         // The sound player is a shared singleton, and only the first notifier to find it missing
         // creates it.
         if (NotificationSoundPlayer.instance == null) {
             NotificationSoundPlayer.instance = new NotificationSoundPlayer(this.context);
         }
         // Only the first call builds the helper; tapping a notification opens the launcher
         // screen.
         NotificationHelper.init(this.context, IntroActivity.class);
         if (this.handler == null) {
            this.handler = new WeakHandler(this.callback);
         }

         // Without a context no measurement is read, so no status is reported.
         if (ctx != null) {
             measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(ctx);
         }

         // With no current measurement the constructor reports nothing.
         if (measurementInfo != null) {
             measurementInfo.getMeasurementCode();
             String measurementCode = measurementInfo.getMeasurementCode();
             int status;
             // The first existing path wins, so later stages take precedence: if both the
             // upload-start and process-end paths exist, the status is 10.
             if (Logger.exists(StoragePaths.getUploadCompletePath(ctx, measurementCode))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_UPLOAD_COMPLETE]");
                 status = 11;
             } else if (Logger.exists(StoragePaths.getUploadStartPath(ctx, measurementCode))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_UPLOAD_START]");
                 status = 10;
             } else if (Logger.exists(StoragePaths.getProcessEndPath(ctx))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_END]");
                 status = 9;
             } else if (Logger.exists(StoragePaths.getProcessStartPath(ctx))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_START]");
                 status = 3;
             } else if (Logger.exists(StoragePaths.getProcessReadyPath(ctx))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_READY]");
                 status = 2;
             } else if (Logger.exists(StoragePaths.getProcessScanPath(ctx))) {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_SCAN]");
                 status = 1;
             } else {
                 Logger.debug("ProcessChecker", "getProcessStatus with measurementCode [PROCESS_STATUS_NONE]");
                 status = 0;
             }
             // The derived status goes through the same handler used for any later status update.
             onProcessStatus(status);
         } else {
             synchronized (this) {

             }
         }
     }

     public final void onProcessStatus(int status) {
         Logger.debug("a", ProcessStatusNotifier.class.getCanonicalName() + ":: onProcessStatus [" + Logger.processStatusName(status) + "]");

         synchronized (this) {
         }
         synchronized (this) {
         }
         // On status 9 (PROCESS_STATUS_END) or 15, stop pending messages and clear all notifications
         if (status == 9 || status == 15) {
             if (this.handler != null) {
                 // Drops queued messages with code 1 so nothing scheduled runs after processing
                 // ends.
                 this.handler.removeMessages(1);
             }

             NotificationHelper helper = NotificationHelper.instance;
             if (helper != null) {
                 NotificationManager manager = helper.notificationManager;
                 if (manager != null) {
                     // Removes every notification this app has posted, on any channel.
                     manager.cancelAll();
                 }
             }
         }

     }
}
