/*
 * Polls the current measurement info through a WeakHandler until the measurement's planned end
 * time has passed, then asks the controller to stop the measurement. The constructor clears any
 * queued message 1 and schedules the first check after 1 ms. Each check that finds info and a time
 * not yet reached schedules the next one 3 seconds later. Polling stops when the end is reached,
 * when no measurement info is found, or when the context or listener is null.
 */
package app.cardio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import app.callback.MeasurementCallback;
import apilogging.ApiLogger;
import logging.Logger;
import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;

public final class MeasurementFinishChecker implements MessageHandler {
    public WeakHandler handler = null;
    public Context context; public MeasurementCallback listener;

    public MeasurementFinishChecker(final Context context, final MeasurementCallback listener) {
        this.context = context;
        this.listener = listener;

        handler = new WeakHandler(this);
        Logger.info( "i", "measurement finish check clear" );
        if ( handler != null ) {
            handler.removeMessages( 1 );
        }

        Logger.info("i", "measurement finish check start");

        WeakHandler.sendDelayed( handler, 1, 0, 0, null, 1L );
    }

    @Override
    public void handleMessage(final Message msg) {
        // A null message is treated as what 0 and ignored.
        final int what = (msg != null) ? msg.what : 0;

        if ( what == 1 ) {
            if ( context != null &&
                    this.listener != null ) {
                boolean nextTimerStart = false;
                final MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                // Example: a duration of 24 adds 24 * 60 * 60 * 1000 = 86,400,000 ms to the parsed
                // start time.
                if (info != null) {
                    // duration is given in hours
                    if ( CommonUtils.nowMillis()
                        >= CommonUtils.parseDateTime(info.getStartDateTime()) + (info.getDuration() * 60 * 60 * 1000) ) {
                        Logger.info("i", "measurement finish check [finish!]"
                            + " => send show measurement data send waiting view");

                        // The listener is cast to CardioController, so any other
                        // MeasurementCallback throws ClassCastException once the end is reached.
                        CardioController controller = (CardioController)listener;
                        final MeasurementFinishChecker checker = controller.finishChecker;
                        if ( checker != null ) {
                            Logger.info("i", "measurement finish check clear");
                            // Removes any queued check from the controller's checker, which may be
                            // this object.
                            final Handler checkerHandler = checker.handler;
                            if ( checkerHandler != null ) {
                                checkerHandler.removeMessages( 1 );
                            }
                        }
                        // The controller is stopped only while its processStatus is 9 or lower;
                        // above that, the end is only logged and polling still stops.
                        if ( controller.processStatus <= 9 ) {
                            controller.sendAppLog( 4, "End Process => End Measurement." );
                            controller.stopMeasurement();
                            if ( ApiLogger.isEnabled() ) {
                                ApiLogger.send( null, 40961, 9, 0 );
                            }
                        }
                    } else {
                        nextTimerStart = true;
                    }
                }
                if ( nextTimerStart ) {
                    WeakHandler.sendDelayed(
                            handler,1,0,0,null,
                            3000L);
                }
            }
        }
    }
}
