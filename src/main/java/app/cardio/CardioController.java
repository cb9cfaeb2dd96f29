/*
 * Runs one measurement session with a Bluetooth LE sensor device. It keeps a numeric process
 * status, rebuilds that status from stored measurement info at construction, and moves it through
 * scan, ready, start, recording and stop as onRequestMsg receives IPC categories and types. Device
 * commands are queued as delayed messages on processHandler and built into framed packets in
 * handleMessage and startRecording; each builder reads and then bumps the shared PacketFactory
 * sequence. Device replies come in through onMc200mFrame and onPacketReceived, which either queue
 * the next command or report results through ApiLogger codes, app-log broadcasts and device status
 * uploads. initComponents must run before components are used; stopMeasurement pauses them for
 * reuse, while release takes them apart and nulls them.
 */
package app.cardio;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zenrenor.api.EntityConfig;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.object.UserAccount;
import com.zenrenor.api.mc200m.request.ReqInsertDeviceStatusInfo;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;

import apilogging.ApiLogger;
import app.bluetooth.BleManager;
import app.bluetooth2.BluetoothController;
import app.callback.MeasurementCallback;
import app.gatt.CharacteristicHolder;
import app.ipc.RequestHandler;
import logging.Logger;
import app.measure.AttachmentChecker;
import app.measure.BatteryMonitor;
import app.measure.scan.ScanListener;
import app.model.ParcelItem;
import app.packet.Frame;
import app.packet.FrameSink;
import app.packet.PacketFactory;
import app.packet.PacketPipeline;
import app.packet.RingBuffer;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.LoopWorker;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.WeakHandler;
import app.writer.FileWriterTask;

import packet.ControlSensorOpPacket;
import packet.GetDeviceInfoResponsePacket;
import packet.GetRecordingInfoResPacket;
import packet.WriteSensorRegResPacket;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Vector;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class CardioController implements MessageHandler, FrameSink, RequestHandler, MeasurementCallback {
    /**
     * Carries this controller's own command messages (16, 18, 19, 20, 21, 22 and 145) back into
     * handleMessage. It is created by initComponents and released and nulled by release;
     * clearHandler purges only its queued 16, 18, 19 and 20.
     */
    public WeakHandler processHandler = null;
    /**
     * Scan and connection front end for the device. Its sendData is the only route for outgoing
     * packets in this class, and its state is reported for category 4611 and compared with 26 in
     * the start and stop paths.
     */
    public ScanListener bluetoothManager = null;
    /**
     * Packet parsing pipeline created with this controller as its listener. stopMeasurement only
     * stops its parser, while release shuts down both workers, empties both queues and drops the
     * pipeline.
     */
    public PacketPipeline sensorSession = null;
    /**
     * Measurement file manager. Its flag, endTime, endDateTime and measurementStatus decide the
     * finish check in the constructor and the finalisation in stopProcess.
     */
    public MeasurementFileManager deviceDataInfo = null;
    public AttachmentChecker attachmentChecker = null;
    public BatteryMonitor batteryMonitor = null;
    public DeviceStatusInfoManager deviceStatusUploader = null;
    public PacketFactory packetWriter = null;
    /**
     * Most recent control-sensor-op response from the device. It is set by frame type 11 and
     * cleared by stopMeasurement.
     */
    public ControlSensorOpPacket controlSensorOpResPacket = null;
    public PingChecker networkChecker = null;
    public MeasurementFinishChecker finishChecker = null;
    /**
     * Process status: 0 none, 1 scan, 2 ready, 3 start, 4 recording, 9 stopped, judging by the
     * step that sets each value and the log text for 0 to 2.
     */
    public int processStatus = 0;
    /**
     * Code of the current measurement. sendAppLog broadcasts nothing while it is null, so logs
     * sent before a code is known are dropped.
     */
    public String measurementCode = null;
    /**
     * Set to true by the client-register request (category 60930). No code in this class reads it.
     */
    public boolean registered = false;
    /**
     * Last lead state reported by the device. Comparing against it makes lead-on and lead-off
     * status uploads happen only on a change, not on every frame.
     */
    public boolean leadOn = false;
    public Context context;
    public CardioServiceCallback cardioService;

    /**
     * Restores the session from stored state. It reads the persisted process status and the
     * current measurement info file, derives a status when none was stored, creates the components
     * and, for a restored start (3), either finds that the measurement has already ended or
     * repeats the start steps and re-arms the finish checker.
     */
    public CardioController(Context context, CardioServiceCallback sxCardioService) {
        this.context = context;
        this.cardioService = sxCardioService;
        String tag = "SxCardioController";

        // A value of 0 means no process status was stored, and only in that case is a status
        // derived from the measurement info below.
        int currentProcess = StoragePaths.getProcessStatus(context);

        String message = "" + ("SxCardioController()") + " [" + "ProcessStatus:" + Logger.processStatusName(currentProcess) + "]";
        Logger.debug(tag, message);

        String serialNumber = null;
        String measurementCode = null;

        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);

        if ( measurementInfo != null ) {
            measurementCode = measurementInfo.getMeasurementCode();
            serialNumber = measurementInfo.getSerialNumber();
        }

        // Derive the process status from the stored measurement status
        if ( currentProcess == 0 && measurementCode != null ) {

            // measurementInfo cannot be null here, because measurementCode could only be set from
            // it. Example: stored measurement status 0 gives process 1 and status 1 gives 3; the
            // listed codes give 9; any other value, such as 10, gives 0.
            switch (measurementInfo.getMeasurementStatus()) {
                case 0:
                    currentProcess = 1;
                    break;
                case 1: {
                    currentProcess = 3;
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 15:
                case 239:
                    currentProcess = 9;
                    break;
                default:
                    currentProcess = 0;
                    break;
            }

        }
        String debugMessage = "" + ("SxCardioController()") + " [" + "ProcessStatus:" + Logger.processStatusName(currentProcess) + "] 2";
        Logger.debug(tag, debugMessage);

        // Set before any later step calls sendAppLog, which drops messages while the code is null.
        this.measurementCode = measurementCode;
        initComponents();
        // Assigned only after initComponents, so the components exist before any status other than
        // 0 is visible.
        processStatus = currentProcess;

        String fmt = "" + ("SxCardioController()") +
                " [" + "ProcessStatus:" + Logger.processStatusName(currentProcess) + "]" +
                " [" + "measurementCode:" + measurementCode + "]" +
                " [" + "serialNumber:" + serialNumber + "]" +
                " [" + "BRAND:" + Build.BRAND + "]" +
                " [" + "MODEL:" + Build.MODEL + "]" +
                " [" + "BOARD:" + Build.BOARD + "]" +
                " [" + "DEVICE:" + Build.DEVICE + "]" +
                " [" + "HARDWARE:" + Build.HARDWARE + "" + Build.ID + "]";
        Logger.debug(tag, fmt);

        // Only a restored start (3) resumes work here. Scan, ready and the other statuses are
        // recorded but nothing else is started.
        if (currentProcess == 3){

            boolean isFinishCheck = false;
            try {
                MeasurementFileManager fileManager = this.deviceDataInfo;
                // With no file manager, or with flag already set by stopProcess, the end-time test
                // is skipped, isFinishCheck stays false and the session is resumed.
                if (fileManager != null && !fileManager.flag) {
                    long now = CommonUtils.nowMillis();
                    // An end time at or before now counts as finished, and then the resume steps
                    // below are skipped entirely.
                    if (this.deviceDataInfo.endTime <= now) {
                        isFinishCheck = true;
                        Logger.verbose("SxCardioController", "checkProcessFinish(), process finished.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isFinishCheck){
                    boolean RunCheckAlarm;
                    // Repeats the type-3 start steps of onRequestMsg under the same lock, but
                    // never connects to the device. Connecting is left to later requests.
                    synchronized(this) {
                        this.initComponents();
                        this.clearHandler();
                        if (!this.isBleSupported()) {
                            Logger.info("SxCardioController", "processStart(), Ble not supported device.");
                            ApiLogger.send(null, 40971, 0, 0);
                        } else {
                            // The info file is read again inside the lock, so the checks below use
                            // the stored state as it is at this point rather than the copy read
                            // earlier.
                            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                            int currentStatus = -1;
                            measurementCode = null;
                            if (measurementInfo != null) {
                                measurementCode = measurementInfo.getMeasurementCode();
                                currentStatus = measurementInfo.getMeasurementStatus();
                                measurementInfo.getSerialNumber();
                            }

                            // The same rule as every process step: a measurement code must exist
                            // and the stored measurement status must be at most 1. Any other case
                            // is treated as an already-started or ended measurement.
                            if (measurementCode != null && currentStatus <= 1) {
                                tag = "SxCardioController";
                                message = "" + ("processStart()") + " [" + "measurementCode:" + measurementCode + "]" + " [" + "measurementStatus:" + EntityConfig.getMeasurementStatus(currentStatus) + "]";
                                Logger.debug(tag, message);
                                this.sendAppLog(4, "" + ("[D-S]") + " " + "process start. measurement code:" + measurementCode + ", measurement status:" + EntityConfig.getMeasurementStatus(currentStatus));
                                StoragePaths.createMeasurementDirectories(this.context, measurementCode);
                                this.measurementCode = measurementCode;
                                this.processStatus = 3;
                                CardioServiceCallback mcCoreCallback = this.cardioService;
                                if (mcCoreCallback != null) {
                                    mcCoreCallback.handleProcessStatus(3, measurementCode);
                                }

                                MeasurementFileManager fileManager = this.deviceDataInfo;
                                if (fileManager != null) {
                                    fileManager.loadMeasurement();
                                }

                            } else {
                                tag = "SxCardioController";
                                message = "" + ("processStart()") + " error [" + "measurementCode:" + measurementCode + "]" + " [" + "measurementStatus:" + EntityConfig.getMeasurementStatus(currentStatus) + "]";
                                Logger.info(tag, message);
                                this.sendAppLog(30, "" + ("[S-E]") + " " + "measurement already start. measurement code:" + measurementCode + ", measurement status:" + EntityConfig.getMeasurementStatus(currentStatus));
                                // Rejection stops any device activity and reports code 40972 with
                                // detail 253, as the other rejected process steps do.
                                this.stopMeasurement();
                                ApiLogger.send(null, 40972, 253, 0);
                            }
                        }
                    }

                    // Scheduled end is the start time in milliseconds plus the duration in hours
                    // times 3,600,000. For example, a 24-hour measurement ends 86,400,000 ms after
                    // its start. This runs whether or not the start steps above succeeded.
                    long nextTime = CommonUtils.parseDateTime(MeasurementInfo.getCurrentMeasurementInfoFile(this.context).getStartDateTime()) + (long)(MeasurementInfo.getCurrentMeasurementInfoFile(this.context).getDuration() * 60 * 60 * 1000);
                    RunCheckAlarm = CommonUtils.nowMillis() < nextTime;
                    // While the end is still ahead, the finish checker is restarted. Any pending
                    // message 1 is removed first so that only one check is queued, and then
                    // message 1 is sent after 1 ms.
                    if (RunCheckAlarm) {
                        MeasurementFinishChecker checker = this.finishChecker;
                        if (checker != null) {
                            Logger.debug("", "measurement finish check clear");
                            Handler handler = checker.handler;
                            if (handler != null) {
                                handler.removeMessages(1);
                            }
                            Logger.debug("", "measurement finish check start");
                            WeakHandler.sendDelayed(checker.handler, 1, 0, 0, (Object)null, 1L);
                        }
                    }
            }
        }

    }

    /**
     * Returns without logging for null or empty input; otherwise it writes one info entry under
     * the controller's tag.
     */
    public static void logNonEmpty(String info) {
        if (info == null) return;
        if (info.isEmpty()) return;
        Logger.info("SxCardioController", "");
    }


    /**
     * Ends the session and takes every component apart, nulling each one so that the next
     * initComponents builds fresh ones. stopMeasurement runs first, while the handler, scan
     * listener and pipeline still exist to be stopped.
     */
    public final void release() {
        stopMeasurement();
        // The handler is released only after stopMeasurement has purged its queued commands.
        if (processHandler != null) {
            processHandler.release();
            processHandler = null;
        }

        ScanListener scanListener = this.bluetoothManager;
        if (scanListener != null) {
            scanListener.stopScan();

            WeakHandler scanHandler = scanListener.handler;
            if (scanHandler != null) {
                scanHandler.release();
                scanListener.handler = null;
            }

            // The state receiver is unregistered only when receiverRegistered says it was
            // registered, since Android's unregisterReceiver throws for a receiver it does not
            // hold. The controller's references are then cleared either way.
            BluetoothController controller = scanListener.bluetoothController;
            if (controller != null) {
                if (controller.receiverRegistered) {
                    Context controllerContext = controller.context;
                    if (controllerContext != null) {
                        BroadcastReceiver receiver = controller.stateReceiver;
                        if (receiver != null) {
                            controllerContext.unregisterReceiver(receiver);
                        }
                    }
                }
                controller.receiverRegistered = false;
                controller.stateReceiver = null;
                controller.listener = null;
                controller.context = null;
                scanListener.bluetoothController = null;
            }

            // Stops scanning, closes the connected device, disconnects and drops the GATT, closes
            // the manager and releases its scheduler. Its callbacks and context are then dropped
            // so the manager keeps nothing alive.
            BleManager bleManager = scanListener.bleManager;
            if (bleManager != null) {
                bleManager.stopScan();
                if (scanListener.getDevice() != null) {
                    scanListener.bleManager.closeDevice(scanListener.getDevice());
                }
                BleManager manager = scanListener.bleManager;
                manager.stopScan();
                BluetoothGatt gatt = manager.gatt;
                if (gatt != null) {
                    gatt.disconnect();
                    manager.gatt = null;
                }
                manager.close();
                WeakHandler bleHandler = manager.scheduler;
                if (bleHandler != null) {
                    bleHandler.release();
                    manager.scheduler = null;
                }
                manager.gattCallback = null;
                manager.bluetoothDevice = null;
                manager.scanCallback = null;
                manager.connectCallback = null;
                manager.listener = null;
                manager.context = null;
                scanListener.bleManager = null;
            }

            CharacteristicHolder holder = scanListener.characteristics;
            if (holder != null) {
                holder.service = null;
                holder.writeCharacteristic = null;
                holder.notification = null;
                holder.reportNotification = null;
                holder.descriptor = null;
                scanListener.characteristics = null;
            }

            if (scanListener.controller != null) {
                scanListener.controller = null;
            }

            scanListener.context = null;
            this.bluetoothManager = null;
        }

        // The parser is stopped before the workers are shut down and the queues emptied, so no
        // parsing is in progress while the queues are reset.
        PacketPipeline pipeline = this.sensorSession;
        if (pipeline != null) {
            pipeline.stopParser();
            LoopWorker parserWorker = pipeline.parserWorker;
            if (parserWorker != null) {
                parserWorker.shutdown();
            }
            LoopWorker dispatchWorker = pipeline.dispatchWorker;
            if (dispatchWorker != null) {
                dispatchWorker.shutdown();
            }
            RingBuffer ringBuffer = pipeline.receiveQueue;
            if (ringBuffer != null) {
                // Indices, size and storage are reset while holding the buffer's lock object.
                // Afterwards the lock and the buffer are both null, so the RingBuffer is discarded
                // together with the pipeline.
                synchronized (ringBuffer.lock) {
                    ringBuffer.front = 0;
                    ringBuffer.rear = 0;
                    ringBuffer.size = 0;
                    Vector<Object> queue = ringBuffer.lock;
                    if (queue != null) {
                        queue.clear();
                        ringBuffer.lock = null;
                    }
                    ringBuffer.buffer = null;
                }
            }
            RingBuffer reportBuffer = pipeline.reportQueue;
            if (reportBuffer != null) {
                synchronized (reportBuffer.lock) {
                    reportBuffer.front = 0;
                    reportBuffer.rear = 0;
                    reportBuffer.size = 0;
                    Vector<Object> queue = reportBuffer.lock;
                    if (queue != null) {
                        queue.clear();
                        reportBuffer.lock = null;
                    }
                    reportBuffer.buffer = null;
                }
            }
            // Counters and timestamps are zeroed before the pipeline is dropped.
            pipeline.receiveCount = 0L;
            pipeline.lastPacketTime = 0L;
            pipeline.firstPacketTime = 0L;
            pipeline.dispatchWorker = null;
            pipeline.parserWorker = null;
            pipeline.receiveQueue = null;
            pipeline.reportQueue = null;
            pipeline.listener = null;
            this.sensorSession = null;
        }

        // The attachment checker is reset and its samples emptied. onPacketReceived creates a new
        // checker the next time a measurement frame arrives.
        AttachmentChecker checker = this.attachmentChecker;
        if (checker != null) {
            checker.reset();
            ArrayList samples = checker.samples;
            if (samples != null) {
                samples.clear();
            }
            checker.samples = null;
            this.attachmentChecker = null;
        }

        BatteryMonitor monitor = this.batteryMonitor;
        if (monitor != null) {
            // The monitor is released first and then loses its handler and listener, so it
            // delivers nothing more.
            monitor.release();
            monitor.handler = null;
            monitor.listener = null;
            this.batteryMonitor = null;
        }

        MeasurementFileManager fileManager = this.deviceDataInfo;
        if (fileManager != null) {
            // The file manager is cleared first, and then every tracked field goes back to its
            // empty value, with -1 for measurementStatus and 0 for times and counts.
            fileManager.clear();
            fileManager.flag = false;
            fileManager.measurementCode = null;
            fileManager.measurementStatus = -1;
            fileManager.endDateTime = null;
            fileManager.endTime = 0L;
            fileManager.startTime = 0L;
            fileManager.startDateTime = null;
            fileManager.lastSaveTime = 0L;
            fileManager.savedCount = 0L;
            fileManager.fileCount = 0L;
            fileManager.lastDataTime = 0L;
            fileManager.writer = null;
            fileManager.dataSize = 0L;
            fileManager.frameIndex = 0L;
            fileManager.context = null;
            this.deviceDataInfo = null;
        }

        DeviceStatusInfoManager uploader = this.deviceStatusUploader;
        if (uploader != null) {
            // The uploader releases its own resources before it is dropped.
            uploader.release();
            this.deviceStatusUploader = null;
        }

        this.packetWriter = null;

        PingChecker pingChecker = this.networkChecker;
        if (pingChecker != null) {
            // The network adapter is de-initialised before the ping checker loses its references.
            // Category 4616 builds a new checker on demand.
            MobicareCardioAdapter adapter = pingChecker.adapter;
            if (adapter != null) {
                adapter.deInit();
                pingChecker.adapter = null;
            }
            pingChecker.checkResult = null;
            pingChecker.requestCall = null;
            pingChecker.timeoutHandler = null;
            pingChecker.context = null;
            this.networkChecker = null;
        }

        MeasurementFinishChecker finish = this.finishChecker;
        if (finish != null) {
            Handler handler = finish.handler;
            // The pending finish check (message 1) is removed before the handler is released, so
            // it cannot fire after teardown.
            if (handler != null) {
                handler.removeMessages(1);
            }
            WeakHandler weakHandler = finish.handler;
            if (weakHandler != null) {
                weakHandler.release();
            }
            finish.handler = null;
            finish.context = null;
            this.finishChecker = null;
        }

        // These final values match a controller that has no session: status 0 and no measurement
        // code.
        this.processStatus = 0;
        this.measurementCode = null;
    }

    /**
     * Pauses the session without taking it apart. Queued commands are purged and the device link
     * dropped, but every component stays in place for initComponents and the next process step to
     * reuse.
     */
    public final void stopMeasurement() {
        clearHandler();
        this.controlSensorOpResPacket = null;
        ScanListener scanListener = this.bluetoothManager;
        if (scanListener != null) {
            // The scan listener's own lock is held, the same lock that disconnectGatt and
            // categories 4097 type 5 and 4625 take, so its connection fields are not changed
            // halfway.
            synchronized (scanListener) {
                Logger.debug("SxBluetoothManager", "processStop()");
                // Clearing the target serial and setting the listener's status to 9 tells it no
                // device is wanted any more.
                scanListener.targetSerial = null;
                scanListener.processStatus = 9;
                scanListener.stopScan();
                BleManager bleManager = scanListener.bleManager;
                if (bleManager != null) {
                    bleManager.stopScan();
                    // The GATT is only disconnected and nulled here; closing the manager happens
                    // in release.
                    BluetoothGatt gatt = bleManager.gatt;
                    if (gatt != null) {
                        gatt.disconnect();
                        bleManager.gatt = null;
                    }
                }
                // The cached service, characteristics and descriptor are dropped because they
                // belong to the connection that was just closed.
                CharacteristicHolder holder = scanListener.characteristics;
                if (holder != null) {
                    holder.service = null;
                    holder.writeCharacteristic = null;
                    holder.notification = null;
                    holder.reportNotification = null;
                    holder.descriptor = null;
                }
            }
        }

        // Each remaining component is stopped or cleared in place when present, without nulling
        // the field.
        if (this.sensorSession != null) {
            this.sensorSession.stopParser();
        }

        if (this.attachmentChecker != null) {
            this.attachmentChecker.reset();
        }

        if (this.batteryMonitor != null) {
            this.batteryMonitor.release();
        }

        if (this.deviceDataInfo != null) {
            this.deviceDataInfo.clear();
        }

    }

    /**
     * Drops queued command messages 18, 16, 19 and 20 so that a command scheduled by an earlier
     * step does not fire after a new step begins. Messages 21, 22 and 145 are left queued.
     */
    public final void clearHandler() {
        Logger.info("SxCardioController", "clearHandler()");
        WeakHandler.removeMessages(this.processHandler, 18, 16, 19, 20);
    }

    /**
     * Estimates the storage a measurement needs from its duration in hours. The rates are bio
     * 1843.2, event 345.6 and activity 36 per hour, plus two fixed allowances of 1000; the
     * activity part is left out above 72 hours.
     */
    public final double estimateBioFileSize(MeasurementInfo measurementInfo) {
        double bioFileSize = (double)measurementInfo.getDuration() * 1843.2D;
        double eventFileSize = (double)measurementInfo.getDuration() * 345.6D;
        double activityFileSize = (double)measurementInfo.getDuration() * 36.0D;

        // Above 72 hours activity is not counted, matching handleMessage case 18, which turns
        // activity off for such durations.
        if (measurementInfo.getDuration() > 72) {
            sendAppLog(4, "" + ("[S-D]") + " Measurement time 72hour over! Measurement time " + measurementInfo.getDuration() + "h: IMU(Activity) do not measure");
            activityFileSize = 0.0D;
        } else {
            sendAppLog(4, "" + ("[S-D]") + " Measurement time " + measurementInfo.getDuration() + "h: IMU(Activity) do measure");
        }
        double unionFileSize = 1000.0D;
        double remaingSpace = 1000.0D;

        // Broadcast only when a measurement code is set; the result does not depend on it.
        sendAppLog(4, "" + bioFileSize + "" + activityFileSize + ", event:" + unionFileSize + ", freespace:" + remaingSpace + "]");

        double totalFileSize = bioFileSize + eventFileSize + activityFileSize + unionFileSize + remaingSpace;
        // Example for 24 hours: 44,236.8 + 8,294.4 + 864 + 1,000 + 1,000 = 55,395.2, rounded up to
        // 55,396. For 100 hours: 184,320 + 34,560 + 0 + 2,000 = 220,880.
        totalFileSize = Math.ceil(totalFileSize);

        sendAppLog(4, "[S-D] total save bio file size " + totalFileSize);
        return totalFileSize;
    }

    /**
     * Creates each missing component and leaves existing ones alone, so calling it before every
     * process step changes nothing once all of them exist. The attachment checker is not built
     * here; onPacketReceived creates it when first needed.
     */
    public final void initComponents() {
        StoragePaths.createBaseDirectories(this.context);
        // ApiLogger is a shared instance. A new one is created with this controller as callback,
        // and an existing one only gets this controller when it has no callback yet; any callback
        // already set is kept.
        ApiLogger apiLogger = ApiLogger.instance;
        if (apiLogger == null) {
            ApiLogger.instance = new ApiLogger(this);
        } else if (apiLogger.callback == null) {
            apiLogger.callback = this;
        }
        if (this.processHandler == null) {
            this.processHandler = new WeakHandler(this);
        }
        if (this.bluetoothManager == null) {
            this.bluetoothManager = new ScanListener(this.context, this);
        }
        if (this.sensorSession == null) {
            this.sensorSession = new PacketPipeline(this);
        }
        if (this.deviceDataInfo == null) {
            this.deviceDataInfo = new MeasurementFileManager(this.context);
        }
        if (this.batteryMonitor == null) {
            this.batteryMonitor = new BatteryMonitor();
        }
        if (this.deviceStatusUploader == null) {
            this.deviceStatusUploader = new DeviceStatusInfoManager(this.context);
        }
        // The PacketFactory is one shared instance, so its sequence counter is shared by every
        // holder and keeps counting across sessions.
        if (this.packetWriter == null) {
            if (PacketFactory.instance == null) {
                PacketFactory.instance = new PacketFactory();
            }

            this.packetWriter = PacketFactory.instance;
        }

        if (this.networkChecker == null) {
            this.networkChecker = new PingChecker(this.context);
        }

        if (this.finishChecker == null) {
            this.finishChecker = new MeasurementFinishChecker(this.context, this);
        }

    }

    /**
     * Returns false when the scan listener or its Bluetooth controller is missing, and when the
     * controller reports no support. Only the last case is logged.
     */
    public final boolean isBleSupported() {
        boolean bluetoothSupported = false;
        if (this.bluetoothManager != null) {
            if (this.bluetoothManager.bluetoothController != null) {
                if (this.bluetoothManager.bluetoothController.isBluetoothSupported()) {
                    bluetoothSupported = true;
                } else {
                    String tag = "SxBluetoothManager";
                    String message = "" + ("processReady(), BT is not support device");
                    Logger.info(tag, message);
                }}}
        return bluetoothSupported;
    }

    /**
     * Broadcasts an application-log intent that carries a ParcelItem with the type and text. It
     * returns false without sending when the message is null or no measurement code is set. Types
     * used in this class are 4, 10 and 30.
     */
    public final boolean sendAppLog(int type, String message) {
        boolean sent = false;
        if (message != null) {
            if (this.measurementCode != null) {
                ParcelItem item = new ParcelItem(type, message);
                Intent intent = new Intent("android.intent.action.APPLICATION_LOG");
                intent.putExtra("ParcelableExtra", item);
                this.context.sendBroadcast(intent);
                sent = true;
            }

        }
        return sent;
    }

    /**
     * Reports a device status event to the server. It does nothing for a null or empty reason or a
     * null context; otherwise it gathers the user code, measurement code, serial number and MAC
     * address, builds the request and sends it asynchronously.
     */
    public final void uploadDeviceStatus(int reasonCode, int eventType, String reason) {
        if (reason != null) {
            if (!reason.isEmpty()){
                if (this.context == null) return;

                String userCode = null;
                UserAccount userAccountFile = UserAccount.getUserAccountFile(this.context);
                if (userAccountFile != null) {
                    if (userAccountFile.getUserCode() != null) {
                        userCode = userAccountFile.getUserCode();
                    }
                }
                MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);

                String measurementCode = null;
                if (measurementInfo != null) {
                    if (measurementInfo.getMeasurementCode() != null) {
                        measurementCode = measurementInfo.getMeasurementCode();
                    }
                }

                // The MAC address is read from a text file under the app files directory, when one
                // was stored there.
                String MAC_ADDRESS_FILE_PATH = null;
                if (this.context != null) {
                    MAC_ADDRESS_FILE_PATH = StoragePaths.getFilesDirPath(this.context) + "HCardio_ESUS/measurement/macAddress";
                }
                String macAddress = Logger.readText(MAC_ADDRESS_FILE_PATH);
                // Without a stored MAC address, derive it from the serial number
                if ((macAddress == null || macAddress.isEmpty()) && measurementInfo != null) {
                    macAddress = "";
                    if (measurementInfo.getSerialNumber().length() == 7) {
                        macAddress = "" + macAddress + measurementInfo.getSerialNumber().substring(1);
                    } else {
                        macAddress = "" + macAddress + measurementInfo.getSerialNumber();
                    }

                    macAddress = macAddress.replaceAll("(.{2})", "$1:");
                    macAddress = macAddress.substring(0, macAddress.length() - 1);
                }

                String dateTime = CommonUtils.currentDateTimeMillis();
                String type = "";
                // The label goes into the message text, e.g. reasonCode 30 with reason "x" gives
                // "[SxCardioController-Error] x". Codes without a case, such as 0, use the
                // normal-log label.
                switch(reasonCode) {
                    case 1:
                        type = "User Action";
                        break;
                    case 2:
                        type = "Rest API";
                        break;
                    case 3:
                        type = "Process";
                        break;
                    case 10:
                        type = "Device Comm";
                        break;
                    case 20:
                        type = "Warning";
                        break;
                    case 30:
                        type = "Error";
                        break;
                    default:
                        type = "Normal Log Message";
                }

                String message = "" + ("[SxCardioController-" + type + "] ") + reason;
                // Without an uploader nothing is logged or sent, although the values above were
                // still read.
                if (this.deviceStatusUploader != null) {
                    String serialNumber = measurementInfo == null ? null : measurementInfo.getSerialNumber();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("uploadDeviceStatusInfo For Service");
                    stringBuffer.append(", ");
                    stringBuffer.append("[" + "measurementCode:" + measurementCode + "]");
                    stringBuffer.append(" ");
                    stringBuffer.append("[" + "serialNumber:" + serialNumber + "]");
                    stringBuffer.append(" ");
                    stringBuffer.append("[" + "macAddress:" + macAddress + "]");
                    stringBuffer.append(" ");
                    stringBuffer.append("[" + "statusType:" + reasonCode + "]");
                    stringBuffer.append(" ");
                    stringBuffer.append("[" + "status:" + eventType + "]");
                    stringBuffer.append(" ");
                    stringBuffer.append("[" + "message:" + message + "]");
                    String log = stringBuffer.toString();
                    Logger.warn("SxCardioController", log);
                    DeviceStatusInfoManager uploader = this.deviceStatusUploader;
                    String versionName = SystemUtils.getVersionName(this.context);
                    ReqInsertDeviceStatusInfo request = new ReqInsertDeviceStatusInfo(uploader.context);
                    // Optional fields are set only when present and non-empty. Status type,
                    // status, message, time and app version are set on every request.
                    if (userCode != null && !userCode.isEmpty()) {
                        request.setRequestUserCode(userCode);
                    }
                    if (measurementCode != null && !measurementCode.isEmpty()) {
                        request.setMeasurementCode(measurementCode);
                    }
                    if (serialNumber != null && !serialNumber.isEmpty()) {
                        request.setSerialNumber(serialNumber);
                    }
                    if (macAddress != null && !macAddress.isEmpty()) {
                        request.setMacAddress(macAddress);
                    }
                    request.setStatusType(reasonCode);
                    request.setStatus(eventType);
                    request.setMessage(message);
                    request.setDateTime(dateTime);
                    request.setAppVersionName(versionName);
                    // The request runs on the RxJava io scheduler and its result is delivered on
                    // the Android main thread to a DeviceStatusInfoLogger that holds the same
                    // values.
                    uploader.apiService.reqInsertDeviceStatusInfo(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DeviceStatusInfoLogger(uploader, reasonCode, eventType, message, dateTime));
                }
            }
        }
    }

    /**
     * Builds and sends the device command for a queued message number. A null message counts as 0,
     * which matches no case. clearHandler runs first, so handling any message also drops every
     * other queued 16, 18, 19 or 20, and only the step now running goes ahead.
     */
    @Override
    public final void handleMessage(Message message) {
        int duration = 0;
        int what;
        if (message != null) {
            what = message.what;
        } else {
            what = 0;
        }
        Logger.processStatusName(this.processStatus);
        clearHandler();
        switch (what) {
            // Control-sensor-op query with no data. The frame is header, protocol version, two
            // sequence bytes, request type, flags, a zero length (0, 0) and footer. The device
            // answers with frame type 11.
            case 16: {
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_CONTROL_SENSOR_OP");
                Logger.verbose("SxCardioController", "send Control Sensor OP - NO Data TYPE");
                ScanListener scanListener = this.bluetoothManager;
                if (scanListener != null) {
                    PacketFactory packetFactory = this.packetWriter;
                    if (packetFactory != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            stream.write(PacketFactory.header);
                            stream.write(new byte[]{PacketFactory.PROTOCOL_VERSION});
                            byte[] sequence = new byte[2];
                            // The sequence goes out low byte first: 0x0102 is sent as 0x02, 0x01.
                            // Only the low 16 bits are sent, so once the counter reaches 65,536
                            // the wire value reads 0 again while the int keeps growing.
                            int sequenceNumber = packetFactory.sequence;
                            sequence[0] = (byte) (sequenceNumber & 0xff);
                            sequence[1] = (byte) (sequenceNumber >> 8 & 0xff);
                            stream.write(sequence);
                            stream.write(new byte[]{PacketFactory.REQ_CONTROL_SENSOR_OP, PacketFactory.PACKET_FLAGS, 0, 0});
                            stream.write(PacketFactory.footer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.verbose("", "===============================================");
                        Logger.verbose("", "makeControlSensorOPPacket[" + CommonUtils.bytesToUpperHex(stream.toByteArray()) + "]");
                        Logger.verbose("", "===============================================");
                        // The counter is bumped only after the frame is built, so each packet
                        // carries the number it was built with and the next one gets the following
                        // number. Every builder in this class does the same.
                        packetFactory.sequence++;
                        scanListener.sendData(stream.toByteArray());
                    }
                }
                break;
            }
            // Only logged. It is scheduled with arg1 1 one second after a process-end request
            // (category 4097, type 9).
            case 145:
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_PROCESS_STOP_UPLOAD");
                break;
            // Asks the device to stream and work. Duration comes from the info file and stays 0
            // when the context or file is missing, which picks the activity-on form.
            case 18:
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_CONTROL_SENSOR_OP_ST");
                Logger.verbose("SxCardioController", "send Control Sensor OP - Streaming, Working");
                if (this.bluetoothManager != null && this.packetWriter != null) {
                    Context context = this.context;
                    if (context != null) {
                        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                        if (measurementInfo != null) {
                            duration = measurementInfo.getDuration();
                        }
                    }
                    // Above 72 hours the second value is 1 instead of 5, the same cutoff
                    // estimateBioFileSize uses for activity. Frame type 11 accepts either value as
                    // working.
                    if (duration > 72) {
                        sendAppLog(4, "[S-D] Turned off activity level. measurement duration: " + duration);
                        this.bluetoothManager.sendData(this.packetWriter.makeControlSensorOpStPacket(
                                CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(1)),
                                CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(1))));
                        break;
                    }
                    sendAppLog(4, "[S-D] Turned on activity level. measurement duration: " + duration);
                    this.bluetoothManager.sendData(this.packetWriter.makeControlSensorOpStPacket(
                            CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(1)),
                            CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(5))));
                }
                break;
            // Starts recording. For a measured weight of at most 10, a sensor register is written
            // first, and startRecording waits for frame type 9 to confirm sensor 1 at address
            // 61440; other weights go straight to startRecording.
            case 19:
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_START_RECORDING");
                if (this.bluetoothManager != null && this.packetWriter != null) {
                    Context context = this.context;
                    MeasurementInfo measurementInfo;
                    double weight;
                    // A missing or non-positive weight becomes 0, and 0 never selects the
                    // register-write path.
                    if (context != null
                            && (measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context)) != null
                            && measurementInfo.getWeight() != null
                            && measurementInfo.getWeight().doubleValue() > 0.0) {
                        weight = measurementInfo.getWeight().doubleValue();
                    } else {
                        weight = 0.0;
                    }
                    // Infants and toddlers weigh up to 10 kg
                    boolean isInfantAndToddler;
                    if (weight > 0.0 && 0.0 < weight && weight <= 10.0) {
                        isInfantAndToddler = true;
                    } else {
                        isInfantAndToddler = false;
                    }
                    Logger.warn("SxCardioController",
                            "isInfantAndToddler() [Weight to be measured:" + weight
                            + "] [isInfantAndToddler:" + isInfantAndToddler + "]");
                    if (isInfantAndToddler) {
                        byte[] registerValue = {4};
                        ScanListener scanListener = this.bluetoothManager;
                        PacketFactory packetFactory = this.packetWriter;
                        byte[] sensorId = CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(1));
                        byte[] registerAddress = CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(61440));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            stream.write(PacketFactory.header);
                            stream.write(new byte[]{PacketFactory.PROTOCOL_VERSION});
                            byte[] sequence = new byte[2];
                            int sequenceNumber = packetFactory.sequence;
                            sequence[0] = (byte) (sequenceNumber & 0xff);
                            sequence[1] = (byte) (sequenceNumber >> 8 & 0xff);
                            stream.write(sequence);
                            stream.write(new byte[]{PacketFactory.REQ_WRITE_SENSOR_REG, PacketFactory.PACKET_FLAGS});
                            // The length 14 is written low byte first and counts the three
                            // tag-length-value fields: 1+2+2 for the sensor id, 1+2+2 for the
                            // address and 1+2+1 for the one-byte value, with two-byte lengths like
                            // the literal {1, 0} below.
                            byte[] length = new byte[2];
                            length[0] = (byte) 14;
                            length[1] = (byte) 0;
                            stream.write(length);
                            // Each field is a one-byte tag, its length and its value. Tag 4
                            // carries the sensor id here and in startRecording.
                            stream.write(4);
                            stream.write(PacketFactory.lengthBytes(sensorId.length));
                            stream.write(sensorId);
                            stream.write(5);
                            stream.write(PacketFactory.lengthBytes(registerAddress.length));
                            stream.write(registerAddress);
                            stream.write(6);
                            stream.write(new byte[]{(byte) 1, (byte) 0});
                            stream.write(registerValue);
                            stream.write(PacketFactory.footer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.verbose("", "===============================================");
                        Logger.verbose("", "makeWriteSensorRegPacket[" + CommonUtils.bytesToUpperHex(stream.toByteArray()) + "]");
                        Logger.verbose("", "===============================================");
                        packetFactory.sequence++;
                        scanListener.sendData(stream.toByteArray());
                        break;
                    }
                    startRecording();
                }
                break;
            // Stop-recording request with no data. It is scheduled by category 4614 type 2.
            case 20: {
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_STOP_RECORDING");
                ScanListener scanListener = this.bluetoothManager;
                if (scanListener != null) {
                    PacketFactory packetFactory = this.packetWriter;
                    if (packetFactory != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            stream.write(PacketFactory.header);
                            stream.write(new byte[]{PacketFactory.PROTOCOL_VERSION});
                            byte[] sequence = new byte[2];
                            int sequenceNumber = packetFactory.sequence;
                            sequence[0] = (byte) (sequenceNumber & 0xff);
                            sequence[1] = (byte) (sequenceNumber >> 8 & 0xff);
                            stream.write(sequence);
                            stream.write(new byte[]{PacketFactory.REQ_STOP_RECORDING, PacketFactory.PACKET_FLAGS, 0, 0});
                            stream.write(PacketFactory.footer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.verbose("", "===============================================");
                        Logger.verbose("", "makeStopRecordingPacket[" + CommonUtils.bytesToUpperHex(stream.toByteArray()) + "]");
                        Logger.verbose("", "===============================================");
                        packetFactory.sequence++;
                        scanListener.sendData(stream.toByteArray());
                    }
                }
                break;
            }
            // Asks for recording info after the device accepted the start (frame type 15). The
            // answer comes back as frame type 19.
            case 21: {
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_RECORDING_INFO");
                ScanListener scanListener = this.bluetoothManager;
                if (scanListener != null) {
                    PacketFactory packetFactory = this.packetWriter;
                    if (packetFactory != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            stream.write(PacketFactory.header);
                            stream.write(new byte[]{PacketFactory.PROTOCOL_VERSION});
                            byte[] sequence = new byte[2];
                            int sequenceNumber = packetFactory.sequence;
                            sequence[0] = (byte) (sequenceNumber & 0xff);
                            sequence[1] = (byte) (sequenceNumber >> 8 & 0xff);
                            stream.write(sequence);
                            stream.write(new byte[]{PacketFactory.REQ_GET_RECORDING_INFO, PacketFactory.PACKET_FLAGS, 0, 0});
                            stream.write(PacketFactory.footer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.verbose("", "===============================================");
                        Logger.verbose("", "makeGetRecordingInfoPacket[" + CommonUtils.bytesToUpperHex(stream.toByteArray()) + "]");
                        Logger.verbose("", "===============================================");
                        packetFactory.sequence++;
                        scanListener.sendData(stream.toByteArray());
                    }
                }
                break;
            }
            // makeGetDeviceInfoPacket is called twice, one result for the log and one for sending.
            // The answer comes back as frame type 5, which checks free space.
            case 22:
                Logger.verbose("SxCardioController", "handler receive HANDLE_MSG_GATT_WRITE_DEVICE_INFO");
                Logger.info("SxCardioController", "onGetDeviceInfo() [" + CommonUtils.bytesToUpperHex(this.packetWriter.makeGetDeviceInfoPacket()) + "]");
                this.bluetoothManager.sendData(this.packetWriter.makeGetDeviceInfoPacket());
                break;
            default:
                break;
        }
    }

    /**
     * Handles parsed device responses by frame type while holding this controller's lock, the same
     * lock the process steps in onRequestMsg take. Each response either queues the next command or
     * reports a code, and every frame is also forwarded when ApiLogger is enabled.
     */
    public final void onMc200mFrame(Frame frame) {
        synchronized (this) {
            String tag = "SxCardioController";
            String message = "" + ("onMC200MMakeFrame") + " PTYPE[" + frame.type + "]";
            Logger.info(tag, message);

            switch (frame.type) {
                // Device info answer. It compares the storage the measurement needs with the
                // device's reported free space before the session goes on.
                case 5:
                    GetDeviceInfoResponsePacket deviceInfo = frame.sensorPacket;
                    MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                    if (deviceInfo != null) {
                        if (measurementInfo != null) {
                            double requiredSize = this.estimateBioFileSize(measurementInfo);
                            sendAppLog(10, "" + ("[S-D]") + " " + "mobiCARE-MC200M freesize " + deviceInfo.freeSpace);
                            long freeSpace = deviceInfo.freeSpace;
                            // The comparison is strict. Example for 24 hours (need 55,396): free
                            // space 60,000 queues the control query 16 after 10 ms; free space
                            // 50,000 reports 40979 with detail 2 and the free space.
                            if (requiredSize < (double)freeSpace) {
                                ApiLogger.send(null, 40979, 1, 0);
                                WeakHandler.sendDelayed(this.processHandler, 16, 0, 0, (Object)null, 10L);
                            } else {
                                // The long free space is cast to int for the code's last argument.
                                ApiLogger.send(null, 40979, 2, (int)freeSpace);
                            }
                        } else {
                            // A missing info file or missing device info reports detail 2 with -1
                            // in place of a free-space value.
                            ApiLogger.send(null, 40979, 2, -1);
                        }
                    } else {
                        ApiLogger.send(null, 40979, 2, -1);
                    }
                    break;
                // A successful register write starts recording only for the exact register written
                // by handleMessage case 19. Other successful writes are only logged, and any
                // non-zero error reports 40972 with detail 33.
                case 9:
                    WriteSensorRegResPacket regResPacket = frame.settingsPacket;
                    if (regResPacket != null) {
                        if (regResPacket.errorCode == 0) {
                            if (regResPacket.sensorId == 1 && regResPacket.regAddr == 61440) {
                                this.startRecording();
                            }
                            Logger.debug("SxCardioController", regResPacket.toString());
                        } else {
                            ApiLogger.send(null, 40972, 33, 0);
                        }
                    }
                    break;
                // Control-sensor-op answer. It decodes the device's streaming, recording and
                // working values into a state and decides whether to ask again.
                case 11:
                    Logger.debug("SxCardioController", "MC200M -> SmartPhone receive PacketType.ControlSensorOPRes");
                    this.controlSensorOpResPacket = frame.statusPacket;
                    if (this.controlSensorOpResPacket != null) {
                        if (this.controlSensorOpResPacket.errorCode == 0) {
                            // 0: idle, 1: streaming, 2: recording
                            byte patchState = 0;
                            // Example: working 5, streaming 1, recording 0 gives 1; working 1,
                            // streaming 1, recording 1 gives 2; streaming 1 with working 3 matches
                            // neither pattern and stays 0; all zeros stay 0.
                            if ((this.controlSensorOpResPacket.streaming != 0 && this.controlSensorOpResPacket.working != 0) || this.controlSensorOpResPacket.recording != 0) {
                                if ((this.controlSensorOpResPacket.working == 5 && this.controlSensorOpResPacket.streaming == 1 && this.controlSensorOpResPacket.recording == 0) || (this.controlSensorOpResPacket.working == 1 && this.controlSensorOpResPacket.streaming == 1 && this.controlSensorOpResPacket.recording == 0)) {
                                    patchState = 1;
                                } else if ((this.controlSensorOpResPacket.working == 5 && this.controlSensorOpResPacket.streaming == 1 && this.controlSensorOpResPacket.recording == 1) || (this.controlSensorOpResPacket.working == 1 && this.controlSensorOpResPacket.streaming == 1 && this.controlSensorOpResPacket.recording == 1)) {
                                    patchState = 2;
                                }
                            }

                            Logger.debug("SxCardioController", "get Patch status [" + patchState + "]");
                            // State 0 asks again for streaming after 500 ms, so every idle answer
                            // schedules another request until the device reports streaming or
                            // recording. States 1 and 2 are only reported, with 40993 and 40992.
                            switch (patchState) {
                                case 0:
                                    WeakHandler.sendDelayed(this.processHandler, 18, 0, 0, (Object)null, 500L);
                                    break;
                                case 1:
                                    sendAppLog(10, "" + ("[S-D]") + " " + "Control sensor type [Streaming] Streaming - " + this.controlSensorOpResPacket.streaming + ", Recording - " + this.controlSensorOpResPacket.recording + ", Working - " + this.controlSensorOpResPacket.working + ", Error - " + this.controlSensorOpResPacket.errorCode);
                                    ApiLogger.send(null, 40993, 0, 0);
                                    break;
                                case 2:
                                    sendAppLog(10, "" + ("[S-D]") + " " + ("Control sensor type [Recording] Recording - " + this.controlSensorOpResPacket.streaming + ", Recording - " + this.controlSensorOpResPacket.recording + ", Working - " + this.controlSensorOpResPacket.working + ", Error - " + this.controlSensorOpResPacket.errorCode));
                                    ApiLogger.send(null, 40992, 0, 0);
                            }
                        } else {
                            // A non-zero error code is broadcast and reported as 40974 with detail
                            // 3 and the code. A missing packet reports 255 in its place.
                            sendAppLog(30, "" + ("[S-E]") + " " + "Control sensor error code(" + this.controlSensorOpResPacket.errorCode + ")");
                            ApiLogger.send(null, 40974, 3, this.controlSensorOpResPacket.errorCode);
                        }
                    } else {
                        sendAppLog(30, "" + ("[S-E]") + " " + "Control sensor error msg: controlSensorOPResPacket is null");
                        ApiLogger.send(null, 40974, 3, 255);
                    }
                    break;
                // Start-recording answer. Success queues the recording-info request 21 after 10
                // ms; a device error stops the session and reports the error code, and a missing
                // packet reports 255.
                case 15:
                    Logger.verbose("SxCardioController", "receive Start Recording");
                    if (frame.infoPacket != null) {
                        if (frame.infoPacket.errorCode == 0) {
                            WeakHandler.sendDelayed(this.processHandler, 21, 0, 0, (Object)null, 10L);
                        } else {
                            this.stopMeasurement();
                            ApiLogger.send(null, 40972, frame.infoPacket.errorCode, 0);
                        }
                    } else {
                        this.stopMeasurement();
                        ApiLogger.send(null, 40972, 255, 0);
                    }
                    break;
                // Recording info is reported only while starting (3) or recording (4). Code 40976
                // is sent even when the packet is null; only the broadcast needs it.
                case 19:
                    Logger.debug("SxCardioController", "process status [" + this.processStatus + "]");
                    if (this.processStatus == 3 || this.processStatus == 4) {
                        GetRecordingInfoResPacket recordingInfo = frame.recordingInfo;
                        if (recordingInfo != null) {
                            sendAppLog(10, "" + ("[S-D]") + " " + "Recording Info" + " " + "sensorID:" + recordingInfo.sensorId + ", measurementCode:" + recordingInfo.measurementCode + ", startTime:" + recordingInfo.startTime + ", duration:" + recordingInfo.recDuration + ", recording time:" + recordingInfo.recTime);
                        }

                        ApiLogger.send(recordingInfo, 40976, 0, 0);
                    }
            }

            // Every frame, whatever its type, is forwarded when ApiLogger is enabled.
            if (ApiLogger.isEnabled()) {
                ApiLogger.send(frame, 41476, 0, 0);
            }
        }
    }

    /**
     * Handles streamed frames without taking the controller's lock. Type 128 carries battery level
     * and type 130 carries measurement data with attachment and lead information; other types are
     * only forwarded or stripped at the end.
     */
    public final void onPacketReceived(Frame frame) {

        if (frame.type == 128) {
            if (this.batteryMonitor != null) {
                // The level is stored for category 4609 queries and uploaded on every battery
                // frame with status type 2.
                this.batteryMonitor.batteryLevel = frame.getBatteryLevel();
            }
            this.uploadDeviceStatus(2, frame.getBatteryLevel(), "" + ("MC200M Current Battery Status") + " " + "[" + frame.getBatteryLevel() + "]");
        } else if (frame.type == 130) {

                // Any exception from the attachment check is caught here, so lead handling below
                // still runs.
                try {
                    // The checker is created lazily because release nulls it and initComponents
                    // does not rebuild it.
                    if (this.attachmentChecker == null) {
                        this.attachmentChecker = new AttachmentChecker();
                        this.attachmentChecker.context = this.context;
                    }

                    // The values are passed as null when the frame has no measurement or no data.
                    // A true result reports 40977 with the checker's count.
                    if (this.attachmentChecker.check(frame.measurement == null ? null : frame.measurement.data == null ? null : frame.measurement.data.values, frame.timeMillis)) {
                        ApiLogger.send(null, 40977, this.attachmentChecker.count, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Lead state is tracked only on frames that carry the flag. Because leadOn starts
                // false, a first frame with the flag cleared uploads nothing; the first set flag
                // uploads lead on, and later changes upload lead on (status 2) or lead off (status
                // 3).
                if (frame.hasFlag()) {
                    if (frame.isFlagSet()) {
                        if (!leadOn) {
                            leadOn = true;
                            if (this.cardioService != null) {
                                ApiLogger.isEnabled();
                            }
                            uploadDeviceStatus(1, 2, "" + ("The attachment to MC200M is normal.") + " : lead on");
                        }
                    } else {
                        if (leadOn) {
                            leadOn = false;
                            if (this.cardioService != null) {
                                ApiLogger.isEnabled();
                            }
                            uploadDeviceStatus(1, 3, "" + ("The attachment to MC200M is abnormal.") + " : lead off");
                        }
                    }
                }
        }
        // When logging is disabled, the payload and time text are dropped so the frame holds less
        // memory.
        if (ApiLogger.isEnabled()) {
            ApiLogger.send(frame, 41476, 0, 0);
        } else {
            frame.payload = null;
            frame.timeText = null;
        }
    }

    /**
     * Dispatches IPC requests by category and, for category 4097, by process type. The process
     * status is captured on entry so the client-register case acts on the status from before the
     * request.
     */
    public final void onRequestMsg(Object dataObj, int category, int type, int detail) {
        int currentStatus = this.processStatus;

        switch (category) {
            case 4097:
                switch (type) {
                    // Scan step. It needs BLE support and a live measurement (code present, status
                    // at most 1), then sets status 1, notifies the service, loads the measurement
                    // and scans for the device.
                    case 1: {
                        Logger.info("SxCardioController", "Service Controller process scan");
                        synchronized (this) {
                            this.initComponents();
                            this.clearHandler();
                            if (!this.isBleSupported()) {
                                Logger.info("SxCardioController", "processScan(), Ble not supported device.");
                                ApiLogger.send(null, 40971, 0, 0);
                                break;
                            }
                            // The stored serial number is the fallback; the info file's serial
                            // replaces it whenever the file exists.
                            String serialNumber = StoragePaths.readSerialNumber(this.context);
                            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                            String measurementCode;
                            int measurementStatus = -1;
                            if (measurementInfo != null) {
                                measurementCode = measurementInfo.getMeasurementCode();
                                measurementStatus = measurementInfo.getMeasurementStatus();
                                serialNumber = measurementInfo.getSerialNumber();
                            } else {
                                measurementCode = null;
                            }
                            // A stored status above 1 means the measurement was already started or
                            // ended. The request is then rejected with stopMeasurement and 40972
                            // detail 253.
                            if (measurementCode != null && measurementStatus <= 1) {
                                Logger.debug("SxCardioController",
                                        "processScan() [measurementCode:" + measurementCode
                                        + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                                this.sendAppLog(30, "[S-E] process scan. measurement code:" + measurementCode
                                        + ", measurement status:" + EntityConfig.getMeasurementStatus(measurementStatus));
                                StoragePaths.createMeasurementDirectories(this.context, measurementCode);
                                this.measurementCode = measurementCode;
                                this.processStatus = 1;
                                CardioServiceCallback callback = this.cardioService;
                                if (callback != null) {
                                    callback.handleProcessStatus(1, measurementCode);
                                }
                                MeasurementFileManager fileManager = this.deviceDataInfo;
                                if (fileManager != null) {
                                    fileManager.loadMeasurement();
                                }
                                // detail 0 scans for the device. Any other detail skips the scan
                                // and reports 41474 with the new process status.
                                if (detail == 0) {
                                    ScanListener scanListener = this.bluetoothManager;
                                    if (scanListener != null) {
                                        scanListener.scanDevice(serialNumber);
                                    }
                                } else {
                                    ApiLogger.send(null, 41474, this.processStatus, 0);
                                }
                                break;
                            }
                            Logger.info("SxCardioController",
                                    "processScan() error [measurementCode:" + measurementCode
                                    + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                            this.sendAppLog(30, "[S-E] process scan. measurement already terminated.");
                            this.stopMeasurement();
                            ApiLogger.send(null, 40972, 253, 0);
                            break;
                        }
                    }
                    // Ready step. It follows the same checks, sets status 2 and connects directly
                    // to the serial from the info file instead of scanning.
                    case 2: {
                        Logger.info("SxCardioController", "Service Controller process ready");
                        synchronized (this) {
                            this.initComponents();
                            this.clearHandler();
                            if (!this.isBleSupported()) {
                                Logger.info("SxCardioController", "processReady(), Ble not supported device.");
                                ApiLogger.send(null, 40971, 0, 0);
                                break;
                            }
                            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                            String measurementCode;
                            String serialNumber;
                            int measurementStatus = -1;
                            if (measurementInfo != null) {
                                measurementCode = measurementInfo.getMeasurementCode();
                                measurementStatus = measurementInfo.getMeasurementStatus();
                                serialNumber = measurementInfo.getSerialNumber();
                            } else {
                                measurementCode = null;
                                serialNumber = null;
                            }
                            if (measurementCode != null && measurementStatus <= 1) {
                                Logger.debug("SxCardioController",
                                        "processReady() [measurementCode:" + measurementCode
                                        + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                                this.sendAppLog(4, "[S-D] process ready - mobiCARE MC200M scan ready. measurement code: "
                                        + measurementCode + ", serial: " + serialNumber + ", macAddr: "
                                        + measurementInfo.getMacAddress());
                                StoragePaths.createMeasurementDirectories(this.context, measurementCode);
                                this.measurementCode = measurementCode;
                                this.processStatus = 2;
                                CardioServiceCallback callback = this.cardioService;
                                if (callback != null) {
                                    callback.handleProcessStatus(2, measurementCode);
                                }
                                MeasurementFileManager fileManager = this.deviceDataInfo;
                                if (fileManager != null) {
                                    fileManager.loadMeasurement();
                                }
                                ScanListener scanListener = this.bluetoothManager;
                                if (scanListener != null) {
                                    scanListener.connectDevice(serialNumber);
                                }
                                break;
                            }
                            Logger.info("SxCardioController",
                                    "processReady() error [measurementCode:" + measurementCode
                                    + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                            this.sendAppLog(30, "[S-E] process ready - Measurement code already terminated.");
                            this.stopMeasurement();
                            ApiLogger.send(null, 40972, 253, 0);
                            break;
                        }
                    }
                    // Start step. It follows the same checks and sets status 3; detail 0 connects
                    // to the device, and any other detail reports 41474 with 0.
                    case 3: {
                        Logger.info("SxCardioController", "Service Controller process start");
                        synchronized (this) {
                            this.initComponents();
                            this.clearHandler();
                            if (!this.isBleSupported()) {
                                Logger.info("SxCardioController", "processStart(), Ble not supported device.");
                                ApiLogger.send(null, 40971, 0, 0);
                                break;
                            }
                            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                            String serialNumber;
                            String measurementCode;
                            int measurementStatus = -1;
                            if (measurementInfo != null) {
                                measurementCode = measurementInfo.getMeasurementCode();
                                measurementStatus = measurementInfo.getMeasurementStatus();
                                serialNumber = measurementInfo.getSerialNumber();
                            } else {
                                serialNumber = null;
                                measurementCode = null;
                            }
                            if (measurementCode != null && measurementStatus <= 1) {
                                Logger.debug("SxCardioController",
                                        "processStart() [measurementCode:" + measurementCode
                                        + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                                StoragePaths.createMeasurementDirectories(this.context, measurementCode);
                                this.measurementCode = measurementCode;
                                this.processStatus = 3;
                                CardioServiceCallback callback = this.cardioService;
                                if (callback != null) {
                                    callback.handleProcessStatus(3, measurementCode);
                                }
                                MeasurementFileManager fileManager = this.deviceDataInfo;
                                if (fileManager != null) {
                                    fileManager.loadMeasurement();
                                }
                                if (detail == 0) {
                                    ScanListener scanListener = this.bluetoothManager;
                                    if (scanListener != null) {
                                        scanListener.connectDevice(serialNumber);
                                    }
                                    ScanListener currentListener = this.bluetoothManager;
                                    // When the listener is already in state 26 right after the
                                    // connect request, the control query 16 is queued at once.
                                    // Otherwise it is queued later in this class by frame type 5,
                                    // type 7 or category 4614 type 1.
                                    if ((currentListener != null ? currentListener.state : 0) == 26) {
                                        WeakHandler.sendDelayed(this.processHandler, 16, 0, 0, (Object)null, 10L);
                                    }
                                } else {
                                    ApiLogger.send(null, 41474, 0, 0);
                                }
                                break;
                            }
                            Logger.info("SxCardioController",
                                    "processStart() error [measurementCode:" + measurementCode
                                    + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                            this.stopMeasurement();
                            ApiLogger.send(null, 40972, 253, 0);
                            break;
                        }
                    }
                    // Recording step. It uses the scan checks but sets status 4 and connects to
                    // the device with no detail check.
                    case 4: {
                        Logger.info("SxCardioController", "Service Controller process recording");
                        synchronized (this) {
                            this.initComponents();
                            this.clearHandler();
                            if (!this.isBleSupported()) {
                                Logger.info("SxCardioController", "processScan(), Ble not supported device.");
                                ApiLogger.send(null, 40971, 0, 0);
                                break;
                            }
                            String serialNumber = StoragePaths.readSerialNumber(this.context);
                            MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                            String measurementCode;
                            int measurementStatus = -1;
                            if (measurementInfo != null) {
                                measurementCode = measurementInfo.getMeasurementCode();
                                measurementStatus = measurementInfo.getMeasurementStatus();
                                serialNumber = measurementInfo.getSerialNumber();
                            } else {
                                measurementCode = null;
                            }
                            if (measurementCode != null && measurementStatus <= 1) {
                                Logger.debug("SxCardioController",
                                        "processScan() [measurementCode:" + measurementCode
                                        + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                                StoragePaths.createMeasurementDirectories(this.context, measurementCode);
                                this.measurementCode = measurementCode;
                                this.processStatus = 4;
                                CardioServiceCallback callback = this.cardioService;
                                if (callback != null) {
                                    callback.handleProcessStatus(4, measurementCode);
                                }
                                MeasurementFileManager fileManager = this.deviceDataInfo;
                                if (fileManager != null) {
                                    fileManager.loadMeasurement();
                                }
                                ScanListener scanListener = this.bluetoothManager;
                                if (scanListener != null) {
                                    scanListener.connectDevice(serialNumber);
                                }
                                break;
                            }
                            Logger.info("SxCardioController",
                                    "processScan() error [measurementCode:" + measurementCode
                                    + "] [measurementStatus:" + EntityConfig.getMeasurementStatus(measurementStatus) + "]");
                            this.stopMeasurement();
                            ApiLogger.send(null, 40972, 253, 0);
                            break;
                        }
                    }
                    // Stops only the BLE scan, under the controller's lock and then the listener's
                    // lock. The status is not changed.
                    case 5:
                        synchronized (this) {
                            ScanListener scanListener = this.bluetoothManager;
                            if (scanListener != null) {
                                synchronized (scanListener) {
                                    BleManager bleManager = scanListener.bleManager;
                                    if (bleManager != null) {
                                        bleManager.stopScan();
                                    }
                                }
                            }
                            break;
                        }
                    // Drops the device link and keeps the process status and components.
                    case 6:
                        this.disconnectGatt();
                        break;
                    case 7:
                        Logger.info("SxCardioController", "Service Controller process connect");
                        synchronized (this) {
                            WeakHandler.sendDelayed(this.processHandler, 16, 0, 0, (Object)null, 10L);
                            break;
                        }
                    // stopProcess finalises and stops the session; message 145 follows one second
                    // later with arg1 1.
                    case 9:
                        Logger.info("SxCardioController", "Service Controller process end");
                        stopProcess();
                        WeakHandler.sendDelayed(this.processHandler, 145, 1, 0, (Object)null, 1000L);
                        break;
                    // Clear step. dataObj, when given, is the measurement code to clear; otherwise
                    // the current code is used.
                    case 15: {
                        String clearCode = null;
                        if (dataObj != null) {
                            clearCode = (String)dataObj;
                        }

                        synchronized(this) {
                            this.stopMeasurement();
                            if (clearCode == null) {
                                clearCode = this.measurementCode;
                            }

                            this.sendAppLog(4, "[S-D] process clear. measurement code:" + this.measurementCode + ", process status:" + Logger.processStatusName(this.processStatus));
                            Logger.debug("SxCardioController",
                                    "processClear() [currentProcessStatus:" + Logger.processStatusName(this.processStatus)
                                    + "] [measurementCode:" + clearCode + "]");
                            CardioServiceCallback callback = this.cardioService;
                            if (callback != null) {
                                callback.handleProcessStatus(15, clearCode);
                            }

                            // The stored process status is cleared before release, so a later
                            // controller does not restore this session from it.
                            StoragePaths.clearProcessStatus(this.context);
                            this.release();
                            CardioServiceCallback service = this.cardioService;
                            if (service != null) {
                                service.handleProcessStatus(15, this.measurementCode);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Every type of category 4097, including unknown ones, is acknowledged with 40961,
                // the type and detail 1.
                ApiLogger.send(null, 40961, type, 1);
                break;
            // Reloads measurement fields of the file manager from the info file, or resets them to
            // empty values when there is no file, then refreshes this controller's measurement
            // code and acknowledges with 41217.
            case 4353: {
                MeasurementFileManager fileManager = this.deviceDataInfo;
                if (fileManager != null) {
                    MeasurementInfo fileManagerInfo = MeasurementInfo.getCurrentMeasurementInfoFile(fileManager.context);
                    if (fileManagerInfo != null) {
                        Logger.debug("FileManager", "updateMeasurementInfo(), Update MeasurementInfo");
                        fileManager.measurementCode = fileManagerInfo.getMeasurementCode();
                        fileManager.measurementStatus = fileManagerInfo.getMeasurementStatus();
                        fileManagerInfo.getStartDateTime();
                        fileManager.endDateTime = fileManagerInfo.getEndDateTime();
                        CommonUtils.parseDateMillis(fileManagerInfo.getStartDateTime());
                        fileManager.endTime = CommonUtils.parseDateMillis(fileManagerInfo.getEndDateTime());
                    } else {
                        Logger.debug("FileManager", "updateMeasurementInfo(), MeasurementInfo is null");
                        fileManager.measurementCode = null;
                        fileManager.measurementStatus = -1;
                        fileManager.endDateTime = null;
                        fileManager.endTime = 0L;
                    }
                }

                MeasurementInfo currentMeasurementInfoFile = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
                if (currentMeasurementInfoFile != null) {
                    this.measurementCode = currentMeasurementInfoFile.getMeasurementCode();
                    currentMeasurementInfoFile.getSerialNumber();
                }

                ApiLogger.send(null, 41217, 0, 1);
                break;
            }
            case 4609: {
                BatteryMonitor monitor = this.batteryMonitor;
                // Replies with the last battery level from frame type 128, or 0 when there is no
                // monitor.
                ApiLogger.send(null, 41473, monitor != null ? monitor.batteryLevel : 0, 1);
                break;
            }
            case 4611: {
                ScanListener scanListener = this.bluetoothManager;
                // Replies with the scan listener's state, or 0 when there is no listener.
                ApiLogger.send(null, 41475, scanListener != null ? scanListener.state : 0, 1);
                break;
            }
            case 4616: {
                Logger.verbose("SxCardioController", "receive IPC_MESSENGER_REQUEST_NETWORK_CHECKING");
                // dataObj must be a NetworkStatusCallback; it becomes the ping checker's listener
                // before a ping is sent.
                NetworkStatusCallback listener = (NetworkStatusCallback)dataObj;
                try {
                    // The checker is rebuilt on demand because release nulls it.
                    if (this.networkChecker == null && this.context != null) {
                        this.networkChecker = new PingChecker(this.context);
                    }

                    PingChecker checker = this.networkChecker;
                    if (checker != null) {
                        Logger.debug("", "set network checking callback registration");
                        checker.listener = listener;
                        this.networkChecker.sendCheckingPing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4625: {
                Logger.debug("SxCardioController", "receive message IPCProtocol.IPC_MESSENGER_REQUEST_MC200M_CONNECT");
                ScanListener scanListener = this.bluetoothManager;
                if (scanListener != null) {
                    // Under the listener's lock, sets its state to 18 and sends message 5 to the
                    // listener's own handler after one second. Code 41481 is sent even when there
                    // is no listener.
                    synchronized(scanListener) {
                        CommonUtils.nowMillis();
                        scanListener.setState(18);
                        WeakHandler.sendDelayed(scanListener.handler, 5, 0, 0, (Object)null, 1000L);
                    }
                }
                ApiLogger.send(null, 41481, 0, 0);
                break;
            }
            case 40982:
                Logger.debug("SxCardioController", "receive message IPCProtocol.IPC_MESSENGER_NOTIFICATION_CONTROL_SENSOR_OP_ST");
                // This notification leads to the start-recording message 19 after 500 ms.
                WeakHandler.sendDelayed(this.processHandler, 19, 0, 0, (Object)null, 500L);
                break;
            case 60930:
                this.registered = true;
                // A client registering while the status is 0, 1 or 2 stops the process and
                // notifies the service with 175. At 3 or 4 only the device link is dropped and the
                // status is kept; other statuses, such as 9, change nothing.
                if (currentStatus == 0 || currentStatus == 1 || currentStatus == 2) {
                    Logger.info("SxCardioController",
                            "onRequestMsg() - IPC_MESSENGER_CLIENT_REGISTER : Activity OFF PROCESS_STATUS_NONE or PROCESS_STATUS_SCAN or PROCESS_STATUS_READY");
                    stopProcess();
                    CardioServiceCallback callback = this.cardioService;
                    if (callback != null) {
                        callback.handleProcessStatus(175, null);
                    }
                }
                if (currentStatus == 3) {
                    this.disconnectGatt();
                }
                if (currentStatus == 4) {
                    this.disconnectGatt();
                }
                break;
            // Writes now as the process end time, sets status 9 and stops the session. Unlike
            // stopProcess it does not finalise the file manager, broadcast or call the service.
            case 4613: {
                Context context = this.context;
                String dateTime = CommonUtils.currentDateTimeFormatted();
                Logger.info("ProcessChecker", "ProcessCheck() processStop()");
                String endDateTime = dateTime == null ? CommonUtils.currentDateTimeFormatted() : dateTime;
                Logger.writeText(StoragePaths.getProcessEndPath(context), endDateTime);
                this.processStatus = 9;
                this.stopMeasurement();
                ApiLogger.send(null, 41477, 0, 0);
                break;
            }
            // Type 1 queues the control query 16, type 2 queues stop recording 20, and type 4 sets
            // status 3 and queues start recording 19, each after 500 ms. Other types are ignored.
            case 4614:
                if (type == 1) {
                    WeakHandler.sendDelayed(this.processHandler, 16, 0, 0, (Object)null, 500L);
                } else if (type == 2) {
                    WeakHandler.sendDelayed(this.processHandler, 20, 0, 0, (Object)null, 500L);
                } else if (type == 4) {
                    this.processStatus = 3;
                    WeakHandler.sendDelayed(this.processHandler, 19, 0, 0, (Object)null, 500L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends the start-recording packet for the current measurement: sensor id,
     * measurement code, start time as date fields, start time as seconds, a fixed recording
     * duration and seconds to wait. It then reports the start time and wait with 40984.
     */
    public final void startRecording() {
        String dateTime = CommonUtils.currentDateTimeFormatted();
        long millisecondsTime = CommonUtils.parseDateTime(dateTime);
        // startTime is formatMinute's text for the parsed time. The fields below are read from it
        // at fixed positions.
        String startTime = CommonUtils.formatMinute(millisecondsTime);
        Logger.debug("SxCardioController", "======================Start Recording===============================");
        Logger.debug("SxCardioController", "[dateTime:" + dateTime + "]" + " " + "[millisecondsTime:" + millisecondsTime + "]" + " " + "[startTime:" + startTime + "]" + " " + "[waitTime:" + CommonUtils.secondsToNextMinute(dateTime) + "]");
        Logger.debug("SxCardioController", "======================Start Recording===============================");
        sendAppLog(10, "[S-D] Start Recording request!");
        MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        if (measurementInfo != null) {
            ScanListener scanListener = this.bluetoothManager;
            PacketFactory packetFactory = this.packetWriter;
            byte[] sensorId = CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(1));
            byte[] mcode = measurementInfo.getMeasurementCode().getBytes();

            byte[] startTimeBytes;
            if (startTime != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    // Positions 0-4 give the year, 5-7 the month, 8-10 the day, 11-13 the hour and
                    // 14-16 the minute; the second is whatever follows the last colon.
                    int year = Integer.parseInt(startTime.substring(0, 4));
                    int month = Integer.parseInt(startTime.substring(5, 7));
                    int day = Integer.parseInt(startTime.substring(8, 10));
                    int hour = Integer.parseInt(startTime.substring(11, 13));
                    int minute = Integer.parseInt(startTime.substring(14, 16));
                    int second = Integer.parseInt(startTime.substring(startTime.lastIndexOf(":") + 1));
                    // The year goes through the same two-byte swap as the sensor id and register
                    // address; each other field becomes one byte through intToByte.
                    stream.write(CommonUtils.intToTwoBytes(CommonUtils.swapShortBytes(year)));
                    stream.write(CommonUtils.intToByte(month));
                    stream.write(CommonUtils.intToByte(day));
                    stream.write(CommonUtils.intToByte(hour));
                    stream.write(CommonUtils.intToByte(minute));
                    stream.write(CommonUtils.intToByte(second));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] bytes = null;

                // All six fields are parsed before anything is written, so a parse failure leaves
                // the stream empty and startTimeBytes null, which later makes the packet null.
                if (stream.size() > 0) {
                    bytes = stream.toByteArray();
                }

                startTimeBytes = bytes;
            } else {
                startTimeBytes = null;
            }

            // The same start time as an 8-byte little-endian count of seconds, from
            // parseDateTime's milliseconds divided by 1000.
            ByteBuffer wrappedMinuteTime = ByteBuffer.allocate(8);
            wrappedMinuteTime.order(ByteOrder.LITTLE_ENDIAN);
            long minuteTimeInSeconds = CommonUtils.parseDateTime(startTime) / 1000L;
            wrappedMinuteTime.putLong(minuteTimeInSeconds);
            byte[] minuteTime = wrappedMinuteTime.array();

            // Six hours in seconds
            int swappedDuration = (int) CommonUtils.swapIntBytes(60 * 60 * 6L);
            // Six hours is 21,600 seconds (0x00005460). The swapped value is written most
            // significant byte first, and this fixed value is used whatever getDuration holds.
            byte[] duration = new byte[4];
            duration[3] = (byte) (swappedDuration & 0xFF);
            duration[2] = (byte) ((swappedDuration >>> 8) & 0xFF);
            duration[1] = (byte) ((swappedDuration >>> 16) & 0xFF);
            duration[0] = (byte) ((swappedDuration >>> 24) & 0xFF);

            int secondsToNextMinute = CommonUtils.secondsToNextMinute(dateTime);
            // Seconds left until the next minute boundary after dateTime, so the device knows how
            // long to wait.
            byte[] waitTime = CommonUtils.intToByte(secondsToNextMinute);

            byte[] packet;
            if (mcode != null && startTimeBytes != null && minuteTime != null) {
                ByteArrayOutputStream packetStream = new ByteArrayOutputStream();
                // The length counts every field: mcode.length + 8 covers the sensor id field
                // (1+2+2) and the code's tag and length (1+2). Example: a 10-byte code with a
                // 7-byte start time gives 10 + 8 + 10 + 11 + 7 + 4 = 50.
                int packetLength = mcode.length + 8 + 1 + 2 + startTimeBytes.length + 1 + 2 + minuteTime.length + 1 + 2 + 4 + 1 + 2 + 1;
                try {
                    packetStream.write(PacketFactory.header);
                    packetStream.write(new byte[]{PacketFactory.PROTOCOL_VERSION});
                    byte[] sequence = new byte[2];
                    int sequenceNumber = packetFactory.sequence;
                    sequence[0] = (byte) (sequenceNumber & 0xff);
                    sequence[1] = (byte) (sequenceNumber >> 8 & 0xff);
                    packetStream.write(sequence);
                    packetStream.write(new byte[]{PacketFactory.REQ_START_RECORDING, PacketFactory.PACKET_FLAGS});
                    packetStream.write(PacketFactory.lengthBytes(packetLength));
                    // Tags used: 4 sensor id, 11 measurement code, 12 start time fields, 14 start
                    // seconds, 13 duration and 26 wait time. Each is followed by its length and
                    // value.
                    packetStream.write(4);
                    packetStream.write(PacketFactory.lengthBytes(sensorId.length));
                    packetStream.write(sensorId);
                    packetStream.write(11);
                    packetStream.write(PacketFactory.lengthBytes(mcode.length));
                    packetStream.write(mcode);
                    packetStream.write(12);
                    packetStream.write(PacketFactory.lengthBytes(startTimeBytes.length));
                    packetStream.write(startTimeBytes);
                    packetStream.write(14);
                    packetStream.write(PacketFactory.lengthBytes(minuteTime.length));
                    packetStream.write(minuteTime);
                    packetStream.write(13);
                    packetStream.write(PacketFactory.lengthBytes(duration.length));
                    packetStream.write(duration);
                    packetStream.write(26);
                    packetStream.write(PacketFactory.lengthBytes(waitTime.length));
                    packetStream.write(waitTime);
                    packetStream.write(PacketFactory.footer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.verbose("", "===============================================");
                Logger.verbose("", "makeStartRecordingPacket[" + CommonUtils.bytesToUpperHex(packetStream.toByteArray()) + "]");
                Logger.verbose("", "===============================================");
                packetFactory.sequence++;
                packet = packetStream.toByteArray();
            } else {
                packet = null;
            }
            // The packet may be null here when any of the three parts was missing. sendData is
            // still called with it.
            scanListener.sendData(packet);
        }

        // Reported even when there is no info file and nothing was sent.
        int secondsToNextMinute = CommonUtils.secondsToNextMinute(dateTime);
        ApiLogger.send(startTime, 40984, secondsToNextMinute, 0);
    }

    /**
     * Drops the device link under both the controller's lock and the listener's lock. It closes
     * the device, stops scanning and disconnects the GATT, but keeps the manager, handlers and
     * process status so a later step can reconnect.
     */
    public final synchronized void disconnectGatt() {
        ScanListener scanListener = this.bluetoothManager;
        if (scanListener != null) {
            synchronized (scanListener) {
                scanListener.stopScan();
                BleManager bleManager = scanListener.bleManager;
                if (bleManager != null) {
                    bleManager.stopScan();
                    if (scanListener.getDevice() != null) {
                        scanListener.bleManager.closeDevice(scanListener.getDevice());
                    }
                    BleManager manager = scanListener.bleManager;
                    manager.stopScan();
                    BluetoothGatt gatt = manager.gatt;
                    if (gatt != null) {
                        gatt.disconnect();
                        manager.gatt = null;
                    }
                }
            }
        }
    }

    /**
     * Ends the session. It finalises the measurement files when the listener is not in state 26,
     * writes the stop time (capped at the scheduled end), sets status 9, stops the device link and
     * notifies the service with 9. Its only return is true.
     */
    public final synchronized boolean stopProcess() {
        String tag = "SxCardioController";
        String format = "" + ("processStop()") +
                " [" + "currentProcessStatus:" + Logger.processStatusName(this.processStatus) + "]" +
                " [" + "measurementCode:" + this.measurementCode + "]";
        Logger.debug(tag, format);
        this.sendAppLog(4, "" + ("[S-D]") + " " + "process stop. measurement code:" + this.measurementCode + ", measurement status:" + Logger.processStatusName(this.processStatus));

        long millisecondsTime = CommonUtils.nowMillis();
        String dateTime = CommonUtils.currentDateTimeFormatted();
        int scanStep = 0;
        if (this.bluetoothManager != null) {
            scanStep = this.bluetoothManager.state;
        }

        // In scan state 26 the file manager is not finalised, so its flag stays as it was.
        if (scanStep != 26) {
            MeasurementFileManager fileManager = this.deviceDataInfo;
            // Finalises only once and only for a measurement whose status is at least 1: flag is
            // set, the writer task is cancelled and the times are updated to now.
            if (fileManager != null && fileManager.measurementStatus >= 1 && !fileManager.flag) {
                fileManager.flag = true;
                FileWriterTask writerTask = fileManager.writerTask;
                if (writerTask != null) {
                    writerTask.cancelled = true;
                }
                fileManager.writerTask = writerTask;
                fileManager.updateTimeIfNeeded(millisecondsTime);
            }
        }

        if (this.deviceDataInfo != null) {
            // When now is past the scheduled end, the end date time is written instead of now. For
            // example, stopping a day after a 24-hour measurement ended records its end, not the
            // day-later time.
            if (millisecondsTime > this.deviceDataInfo.endTime) {
                dateTime = this.deviceDataInfo.endDateTime;
            }

            Logger.warn("SxCardioController", "processStop(), DeviceDataInfo = null");
        }

        Context context = this.context;
        Logger.info("ProcessChecker", "ProcessCheck() processStop()");
        // Now is used when the file manager had no end date time.
        if (dateTime == null) {
            dateTime = CommonUtils.currentDateTimeFormatted();
        }

        Logger.writeText(StoragePaths.getProcessEndPath(context), dateTime);
        // Status 9 is set before stopMeasurement, so anything stopped below already sees the
        // stopped status.
        this.processStatus = 9;
        stopMeasurement();

        if (this.cardioService != null) {
            this.cardioService.handleProcessStatus(9, this.measurementCode);
        }

        return true;
    }
}
