/*
 * Detail screen that draws the shared ECG data manager on a paper-style chart and shows heart
 * rate, lead state, activity level, start time and device serial number. onCreate looks up the
 * views, registers listeners with ListenerManager, hands the chart its data manager and subscribes
 * messageReceiver to AlarmEventBus. onDestroy undoes those registrations and drops the view
 * references. Bus messages write status and lead values into the shared EcgStatusHolder and then
 * call refreshStatus, which turns them into text. The screen closes on the back button, on
 * measurement-finished or close callbacks, or when refreshStatus sees status 27.
 */
package com.zenrenor.hcardio.esus.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.LogNames;

import app.listener.EcgStatusHolder;
import app.listener.ListenerManager;
import app.packet.Frame;
import app.util.MessageHandler;
import app.util.WeakHandler;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.ecgview.ECGPaperLandView;

import event.AlarmEventBus;
import event.MessageListener;

import ecg.EcgDataManager;

import esus.observers.ThrottledClickListener;

import packet.NotiBioSignalStreamPacket;

import listener.EcgDataManagerListener;
import listener.EcgDetailCloseListener;
import listener.EcgMeasurementFinishedListener;

import java.util.ConcurrentModificationException;
import java.util.HashSet;

/**
 * Implements MessageHandler so that the WeakHandler built in onCreate can pass Android messages to
 * handleMessage.
 */
public class EcgGraphDetailActivity extends Activity implements MessageHandler {

    /**
     * Threshold for heart rate: only values above 0 are written to heartRateView.
     */
    public static final int defaultValue = 0;

    public Context appContext = null;

    /**
     * Created once in onCreate with this activity as its handler and cleared in onDestroy; nothing
     * in this class posts to it.
     */
    public WeakHandler helper = null;

    public ImageView backButton = null;

    public TextView heartRateView = null;

    public EcgDataManager ecgDataManager = null;

    public ECGPaperLandView ecgChartView = null;

    public TextView measurementStartTimeView = null;

    public TextView deviceIdView = null;

    public TextView leadOnOffView = null;

    public TextView measurementTimeView = null;

    public TextView imuActivityView = null;

    public ImageView imuActivityIcon = null;

    /**
     * Empty chart callback, installed on the chart the first time onSetEcgDataManager finds the
     * view.
     */
    public ECGPaperLandView.EcgViewListener chartListener = new ECGPaperLandView.EcgViewListener() {};

    /**
     * Called directly from onCreate and also by ListenerManager whenever a data manager is
     * announced. The chart view is set up only on the first call that finds it; later calls just
     * swap the data manager and restart drawing.
     */
    public EcgDataManagerListener ecgDataListener = new EcgDataManagerListener() {

        @Override
        public void onSetEcgDataManager(EcgDataManager ecgDataManager) {
            // A null manager leaves the chart and the previous manager untouched.
            if(ecgDataManager == null) return;
            EcgGraphDetailActivity.this.ecgDataManager = ecgDataManager;

            // Setup runs once, because after the first successful lookup the field is non-null and
            // this block is skipped.
            if(ecgChartView==null) {
                ecgChartView = EcgGraphDetailActivity.this.findViewById(R.id.ecg_streaming_view_chart);
                if(ecgChartView!=null) {

                    Context mcontext = appContext;
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);

                    display.getMetrics(displayMetrics);

                    DisplayMetrics metrics = new DisplayMetrics();
                    // The chart gets the physical pixels-per-inch of the default display on each
                    // axis, read through the application context's window manager.
                    WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    int density = metrics.densityDpi;
                    System.out.println("density : " + density);

                    float xdpi = metrics.xdpi;
                    float ydpi = metrics.ydpi;

                    ecgChartView.dpiX = xdpi;
                    ecgChartView.dpiY = ydpi;

                    ecgChartView.setListener(chartListener);

                    // Attaches the back listener to the chart as well. That listener finishes only
                    // when the clicked view's id is back_btn, so a chart tap closes nothing unless
                    // the chart carries that id.
                    ThrottledClickListener.setClickListeners(backClickListener, ecgChartView);

                }
            }

            if(ecgDataManager != null) {
                ecgChartView.setECGDataManager(ecgDataManager);

            }

            // Each call turns on event display, unpauses the chart and then rebuilds its paints.
            ecgChartView.setEventVisible(true);
            ecgChartView.setPause(false);

            if(ecgChartView!=null)
                ecgChartView.initPaints();

        }
    };

    /**
     * Registered for elapsed-time updates in onCreate and removed in onDestroy; it adds no
     * behaviour of its own.
     */
    public ECGDetailListener ecgDetailListener = new ECGDetailListener();

    /**
     * Built with a 500L interval, and it finishes the screen only for clicks on the view whose id
     * is back_btn.
     */
    public ThrottledClickListener backClickListener = new ThrottledClickListener(500L) {

        @Override
        public void onThrottledClick(View v) {

            int i = v.getId();

            if(i == R.id.back_btn) {
                finish();
            }

        }
    };

    /**
     * Closes the screen whatever error code the finished measurement reports.
     */
    public EcgMeasurementFinishedListener finishListener = new EcgMeasurementFinishedListener() {
        @Override
        public void onEcgMeasurementFinished(int measurementError) {
            EcgGraphDetailActivity.this.finish();
        }
    };

    /**
     * Added straight into ListenerManager's close set in onCreate, so a close request from
     * elsewhere finishes this screen.
     */
    public EcgDetailCloseListener closeListener = new EcgDetailCloseListener() {
        @Override
        public void onEcgDetailClose() {
            EcgGraphDetailActivity.this.finish();
        }
    };

    /**
     * Subscribed to AlarmEventBus at the end of onCreate. It routes each message by its what code
     * and always returns false.
     */
    public MessageListener messageReceiver = new MessageListener() {

        @Override
        public boolean onReceiveMsg(Object obj, int what, int arg1, int arg2) {
            Logger.info("EcgGraphDetailActivity", "onReceiveMsg(), [messageType:" + LogNames.messageName(what) + "]");

            switch(what) {

                // These three message types carry a new status in arg1. The status is stored in
                // the shared holder before refreshStatus re-reads it, so the holder is the source
                // of the displayed status.
                case 40961:
                case 40972:
                case 41475: {
                    EcgStatusHolder statusStore = EcgStatusHolder.get();
                    if(statusStore != null) {
                        statusStore.status = arg1;
                    }
                    EcgGraphDetailActivity.this.refreshStatus();
                    break;
                }

                case 41476:

                    // For stream frames obj is cast to Frame. Activity handling and lead-flag
                    // handling are independent, and either can run without the other.
                    Frame frame = (Frame) obj;
                    if(frame != null) {
                        NotiBioSignalStreamPacket measurement = frame.measurement;

                        // Activity is shown only when the packet carries a non-negative activity;
                        // the number shown is frame.getMeasurementValue().
                        if (measurement != null && measurement.activity >= 0) {
                            Logger.warn("EcgGraphDetailActivity", "ALEX Debug MC200M Frame getImuData ["+frame.getMeasurementValue()+"]");
                            int activityPercent1 = frame.getMeasurementValue();

                            // Values pair up onto five icons; for example, 7 or 8 selects
                            // icon_activity_7_8. A value outside 1 to 10, such as 0, keeps the
                            // current icon while the text still shows the number.
                            switch(activityPercent1) {

                                case 1:
                                case 2:
                                    if(EcgGraphDetailActivity.this.imuActivityIcon!=null)
                                        EcgGraphDetailActivity.this.imuActivityIcon.setImageResource(R.mipmap.icon_activity_1_2);
                                    break;

                                case 3:
                                case 4:
                                    if(EcgGraphDetailActivity.this.imuActivityIcon!=null)
                                        EcgGraphDetailActivity.this.imuActivityIcon.setImageResource(R.mipmap.icon_activity_3_4);
                                    break;
                                case 5:
                                case 6:
                                    if(EcgGraphDetailActivity.this.imuActivityIcon!=null)
                                        EcgGraphDetailActivity.this.imuActivityIcon.setImageResource(R.mipmap.icon_activity_5_6);
                                    break;
                                case 7:
                                case 8:
                                    if(EcgGraphDetailActivity.this.imuActivityIcon!=null)
                                        EcgGraphDetailActivity.this.imuActivityIcon.setImageResource(R.mipmap.icon_activity_7_8);
                                    break;
                                case 9:
                                case 10:
                                    if(EcgGraphDetailActivity.this.imuActivityIcon!=null)
                                        EcgGraphDetailActivity.this.imuActivityIcon.setImageResource(R.mipmap.icon_activity_9_10);
                                    break;

                            }

                            if(EcgGraphDetailActivity.this.imuActivityView!=null)
                                EcgGraphDetailActivity.this.imuActivityView.setText(String.valueOf(activityPercent1));
                        }

                        // Only frames that carry the flag touch lead state: a set flag stores
                        // leadStatus 1 and a clear flag stores 0. refreshStatus turns these into
                        // text only while status is 26.
                        if (frame.hasFlag()) {
                            if (frame.isFlagSet()) {

                                EcgStatusHolder statusStore = EcgStatusHolder.get();
                                if(statusStore != null) {
                                    statusStore.leadStatus = 1;
                                }
                                EcgGraphDetailActivity.this.refreshStatus();

                            } else {
                                EcgStatusHolder statusStore = EcgStatusHolder.get();
                                if(statusStore != null) {
                                    statusStore.leadStatus = 0;
                                }
                                EcgGraphDetailActivity.this.refreshStatus();
                            }
                        }
                    }
                    break;

                case 40977:
                    int heartRate = arg1;

                    // A rate of 0 or below leaves the last shown rate in place, while a rate of 72
                    // is written as the text "72".
                    if (heartRate > defaultValue) {
                        final String heartRateText = String.valueOf(heartRate);

                        if(EcgGraphDetailActivity.this.heartRateView != null) {
                            EcgGraphDetailActivity.this.heartRateView.setText(heartRateText);
                        } else {
                            Logger.warn("EcgGraphDetailActivity", "heart rate view is null");
                        }

                    }

                    break;

                default:
                    break;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_ecg_graph_detail);

        this.appContext = this.getApplicationContext();
        if(this.helper == null)
            this.helper = new WeakHandler(this);

        if(this.heartRateView == null)
            this.heartRateView = (TextView) this.findViewById(R.id.ecg_view_heart_rate);

        if(this.measurementStartTimeView == null) {
            this.measurementStartTimeView = (TextView) this.findViewById(R.id.measurement_start_time);
        }

        if(this.deviceIdView == null) {
            this.deviceIdView = (TextView) this.findViewById(R.id.device_id);
        }

        if(this.leadOnOffView == null) {
            this.leadOnOffView = (TextView) this.findViewById(R.id.lead_on_off);
        }

        if(this.measurementTimeView == null) {
            this.measurementTimeView = (TextView) this.findViewById(R.id.measurement_time);
        }

        if(this.imuActivityView == null) {
            this.imuActivityView = (TextView) this.findViewById(R.id.imu_activity);
        }

        if(this.imuActivityIcon == null) {
            this.imuActivityIcon = (ImageView) this.findViewById(R.id.imu_activity_icon);
        }

        if(this.backButton == null) {
            this.backButton = (ImageView) this.findViewById(R.id.back_btn);
        }

        if(this.backButton != null) {
            // Clicks on the back image go through the throttled listener, which finishes the
            // activity.
            ThrottledClickListener.setClickListeners(backClickListener, backButton);
        }

        ListenerManager.getInstance(this.appContext).addECGMeasurementFinishedListener(this.finishListener);

        // The close listener is added directly to the manager's set under closeListenersLock.
        // onDestroy holds the same lock when removing it, so this class's addition and removal on
        // that set never interleave.
        ListenerManager listenerManager = ListenerManager.getInstance(this.appContext);
        if(this.closeListener == null) {
            Logger.warn("n", "addECGDetailCloseListener(), listener is null...");
        } else {
            synchronized (listenerManager.closeListenersLock) {
                HashSet closeListeners = listenerManager.closeListeners;
                if(closeListeners != null) {
                    try {
                        closeListeners.add(this.closeListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.warn("n", "addECGDetailCloseListener(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }

        ListenerManager.getInstance(this.appContext).addElapsedTimeUpdateListener(this.ecgDetailListener);
        ListenerManager.getInstance(this.appContext).addSetECGDataManagerListener(this.ecgDataListener);
        // The chart takes the shared ECG buffer at once; a later announcement replaces it.
        this.ecgDataListener.onSetEcgDataManager(EcgDataManager.getInstance());

        // Start time and serial number come from the current measurement info file. When there is
        // no file, both views keep their layout text; an empty string is shown as a dash.
        MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(this.appContext);

        if(info != null) {

            if(this.measurementStartTimeView != null) {
                String measurementStartTime = info.getStartDateTime();

                if(measurementStartTime.isEmpty()) {
                    measurementStartTime = "-";
                }

                this.measurementStartTimeView.setText(measurementStartTime);
            }

            if(this.deviceIdView != null) {

                String deviceId = info.getSerialNumber();

                if(deviceId.isEmpty()) {
                    deviceId = "-";
                }

                this.deviceIdView.setText(deviceId);
            }
        }

        // Shows whatever status the holder already has, before any new bus message arrives.
        this.refreshStatus();

        // Subscribing last means messageReceiver is attached only after the views it updates have
        // been looked up.
        AlarmEventBus.init();
        AlarmEventBus.register(messageReceiver);

    }

    @Override
    public void onDestroy() {

        AlarmEventBus.unregister(messageReceiver);

        ListenerManager.getInstance(this.appContext).removeECGMeasurementFinishedListener(this.finishListener);

        ListenerManager listenerManager = ListenerManager.getInstance(this.appContext);
        if(this.closeListener == null) {
            Logger.warn("n", "removeECGDetailCloseListener(), listener is null...");
        } else {
            synchronized (listenerManager.closeListenersLock) {
                HashSet closeListeners = listenerManager.closeListeners;
                if(closeListeners != null) {
                    try {
                        closeListeners.remove(this.closeListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.warn("n", "removeECGDetailCloseListener(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }

        ListenerManager.getInstance(this.appContext).removeElapsedTimeUpdateListener(this.ecgDetailListener);
        ListenerManager.getInstance(this.appContext).removeSetECGDataManagerListeners(this.ecgDataListener);

        this.ecgDataManager = null;

        this.heartRateView = null;

        this.ecgChartView = null;

        this.measurementStartTimeView = null;

        this.deviceIdView = null;

        this.leadOnOffView = null;

        this.measurementTimeView = null;

        this.imuActivityView = null;

        this.imuActivityIcon = null;

        this.helper = null;
        this.appContext = null;

        System.gc();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            Logger.error("EcgGraphDetailActivity", "handleMessage - msg is null...");
            return;
        }

    }

    /**
     * Reads status and leadStatus from EcgStatusHolder and updates the lead text. It returns
     * without change if leadOnOffView or the holder is missing, and statuses other than 26 and 27
     * change nothing.
     */
    public final void refreshStatus() {

        if(EcgGraphDetailActivity.this.leadOnOffView == null) {
            return;
        }

        EcgStatusHolder statusStore = EcgStatusHolder.get();
        if(statusStore == null) {
            return;
        }

        int status = statusStore.status;
        int leadOnOff = statusStore.leadStatus;

        if(status == 26) {
            // With status 26, leadStatus 1 shows the normal text and 0 shows the lead-off text;
            // any other lead value keeps the current text.
            if(leadOnOff == 1) {
                EcgGraphDetailActivity.this.leadOnOffView.setText(getResources().getString(R.string.ecg_main_normally));
            } else if(leadOnOff == 0) {
                EcgGraphDetailActivity.this.leadOnOffView.setText(getResources().getString(R.string.ecg_main_lead_off));
            }
        } else if(status == 27) {
            EcgGraphDetailActivity.this.leadOnOffView.setText(getResources().getString(R.string.ecg_main_check_your_patch));
            if(EcgGraphDetailActivity.this.imuActivityView!=null)
                EcgGraphDetailActivity.this.imuActivityView.setText("-");

            if(EcgGraphDetailActivity.this.heartRateView != null) {
                EcgGraphDetailActivity.this.heartRateView.setText("-");
            } else {
                Logger.warn("EcgGraphDetailActivity", "heart rate view is null");
            }

            this.finish();
        }
    }

}
