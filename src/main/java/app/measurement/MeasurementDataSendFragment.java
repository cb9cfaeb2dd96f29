/*
 * Copies one measurement's data files from an attached USB cradle into app storage, then uploads
 * them to the server as a chain of asynchronous steps. In onCreateView, a cradle with permission
 * and an info file is scanned for the folder named after the current measurement code. Its files
 * are split over three executor tasks, whose results reach copyResultListener and are queued in
 * uploadQueue by file extension. When the finished count equals the total, handler message 5
 * rebuilds the upload lists and hands uploadStartListener to the alarm bus. Each listener then
 * starts the next step: device logs, symptom records, button events, IMU, bio impedance, ECG, an
 * ECG count check and a measurement status update. deInit undoes every registration made in
 * onCreateView and stops the copy pool.
 */
package app.measurement;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import apilogging.ApiLogger;
import callbacks.InsertBioImpedanceListener;
import callbacks.InsertDeviceLogListener;
import callbacks.InsertEcgListener;
import callbacks.InsertEventListener;
import callbacks.InsertImuListener;
import callbacks.InsertSymptomListener;
import callbacks.SelectBioImpedanceListener;
import callbacks.SelectDeviceLogListener;
import callbacks.SelectEcgCountListener;
import callbacks.SelectEcgListener;
import callbacks.SelectEventListener;
import callbacks.SelectImuListener;
import callbacks.SelectSymptomRecordListener;
import callbacks.UpdatePatientMeasurementStatusListener;
import app.util.FileUtils;
import app.util.MessageHandler;
import app.util.SystemUtils;
import app.util.CommonUtils;
import app.util.WeakHandler;
import app.usb.UsbConfig;
import app.device.sync.CopyCallback;
import app.device.sync.CopyInternalStorageThread;
import app.device.sync.FileTransferInfo;
import app.device.sync.UsbCradleManager;
import app.device.sync.ProgressListener;
import event.AlarmEventBus;
import event.MessageListener;
import model.BioImpedanceEntry;
import model.DeviceLogEntry;
import model.EcgFile;
import model.EventEntry;
import model.EventFile;
import model.ImuFile;
import app.listener.ListenerManager;
import logging.Logger;
import callback.CardioMainCallback;
import app.cardio.NetworkStatusCallback;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import prefs.AlarmPreferences;
import app.listeners.ListenerRegistry;
import app.cardio.sync.SymptomCallback;
import app.cardio.sync.SymptomUploader;
import app.storage.StoragePaths;
import app.sync.SyncManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.upload.UploaderManager;

import com.github.bradaza.circularprogressview.CircularProgressView;
import com.zenrenor.api.mc200m.object.Event;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;
import com.zenrenor.api.mc200m.response.ResInsertECGData;
import com.zenrenor.api.mc200m.response.ResInsertEvent;
import com.zenrenor.api.mc200m.response.ResInsertIMUData;
import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;
import com.zenrenor.api.mc200m.response.ResSelectBioImpedance;
import com.zenrenor.api.mc200m.response.ResSelectDeviceLogData;
import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.api.mc200m.response.ResSelectEvent;
import com.zenrenor.api.mc200m.response.ResSelectIMUData;
import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

/**
 * Fields here are touched by the main thread, by the copy tasks that call copyResultListener and
 * by the upload listeners. usbConnected and allCopied are always read and written under this
 * fragment's monitor. Other flags, such as hasFilesToCopy and currentFolder, and the uploadQueue
 * counters are set without that lock.
 */
public class MeasurementDataSendFragment extends Fragment {

    public static final String TAG = MeasurementDataSendFragment.class.getSimpleName();

    /**
     * Application context taken in onCreateView, or the inflater's context when there is no
     * activity. deInit looks up the listener registries through it, which is why onDestroy clears
     * it only after deInit has run.
     */
    public Context context = null;
    public View view = null;
    /**
     * Host activity used to build the warning dialog. While it is null, showWarning returns at
     * once, so any warning raised before onCreateView is dropped rather than shown later.
     */
    public FragmentActivity activity = null;

    /**
     * Wraps messageCallback and receives every delayed step by what-code: 1 a self-repeating tick,
     * 2 and 3 ECG retries, 4 status text, 5 all copies done, 6 final progress, 7 USB poll. deInit
     * removes codes 1 to 7 before nulling it.
     */
    public WeakHandler messageHandler = null;
    /**
     * Holds the requester and uploader objects that each chain step calls. Every step synchronizes
     * on this object and checks the member it needs for null. If the manager itself is null, the
     * step shows the copy-data warning and the chain stops there. deInit releases and nulls it.
     */
    public UploaderManager uploaderManager = null;
    /**
     * Reads the partition of an attached mass-storage device and checks its permission and info
     * file. It is fetched as a shared instance in onCreateView and unregistered in deInit.
     */
    public UsbCradleManager cradleManager = null;
    /**
     * Upload bookkeeping shared by the copy callback and every chain step. It holds per-type file
     * lists with uploaded flags, the symptom record list with processedCount as the index of the
     * next record, and totalCount and unusedCount. totalCount is the number of copies queued and
     * unusedCount the number finished.
     */
    public SyncManager uploadQueue = null;
    /**
     * Created in onCreateView and released in deInit. No other member in this class reads it.
     */
    public UsbDeviceManager copyStatusTracker = null;

    /**
     * Current measurement, read in onCreateView. Its measurement code names the cradle folder to
     * scan, the local storage folders and every server request, so it must be set before copying
     * or uploading starts.
     */
    public MeasurementInfo measurementInfo = null;
    /**
     * The single warning dialog. showWarning builds it lazily and ignores new messages while it is
     * showing. Its onDialogStop callback nulls it, so the next warning builds a fresh one.
     */
    public OneButtonDialog progressDialog = null;
    /**
     * The targetFile of the copy result that completed the set. After a successful status update,
     * deleteMc200mFiles walks this folder on the USB storage.
     */
    public UsbFile currentFolder = null;
    /**
     * Supplies extra ECG entries that message 5 appends to the upload list. It also supplies the
     * end time that becomes sessionCode when a cradle is recognised.
     */
    public EcgFileManager fileProvider = null;

    // internal state flag
    public boolean uploadCompleted = false;

    public TextView deviceIdView = null;
    /**
     * Progress ring set to a 0 to 100 scale. Each completed upload step adds
     * uploadQueue.getProgress(). When an animation ends with the value at exactly 100,
     * progressListener runs the finish steps.
     */
    public CircularProgressView progressBar = null;
    public TextView progressValueView = null;
    public ImageView uploadPreparationView = null;
    /**
     * Spinner taken from the preparation image's background. It is started when a cradle is
     * recognised and stopped on the first progress tick.
     */
    public AnimationDrawable loadingAnimation = null;

    /**
     * Cast to CardioMainActivity.FragmentChangeListener to switch screens with codes 0, 3 or 4.
     * Each use checks it for null first, so without it no screen change happens.
     */
    public CardioMainCallback mainCallback = null;

    public TextView statusMessageView = null;

    /**
     * Button events parsed from the copied event files during the event step. An entry is flagged
     * registered when the server already has an event with equal seconds and the same name; only
     * unregistered entries are uploaded.
     */
    public ArrayList<EventEntry> eventEntries = null;
    /**
     * Futures of the submitted copy tasks, kept so shutdownCopyThreads can cancel them with
     * interruption. The list is created on first submit.
     */
    public ArrayList<Future> copyTaskFutures = null;

    /**
     * Created in onCreateView and disposed in deInit. No other member in this class adds to it.
     */
    public CompositeDisposable progressTimer = null;

    /**
     * Set to 15 when message 6 starts the final animation to 100. Together with progressStep,
     * onResume uses it to finish a run whose animation ended while the fragment was paused.
     */
    public int lastMessage = -1;
    /**
     * Zero until onProgressEnd sets it to 100. insertDeviceLogData adds it to the bar for each
     * empty log it skips, so before the finish that skip adds 0.
     */
    public int progressStep = 0;

    // internal state flag
    public boolean paused = false;
    /**
     * End time returned by fileProvider.updateEndDateTime when a cradle is recognised. It is sent
     * with ECG, IMU and bio impedance uploads and with the status update. insertImuData sends
     * nothing while it is null or empty.
     */
    public String sessionCode = null;
    /**
     * True from cradle discovery in onCreateView or attach event 1 until detach event 2 or deInit.
     * onFileCopied drops results while it is false, and deleteMc200mFiles does nothing.
     */
    public boolean usbConnected = false;
    /**
     * Set once the number of finished copies equals the total. Message 7 polls it together with
     * usbConnected to decide whether to keep waiting or to warn about a detach.
     */
    public boolean allCopied = false;
    /**
     * Set by collectCopyFiles for each non-empty file it queues, and cleared when the last copy
     * completes. uploadStartListener starts the chain only while it is false, so no upload runs in
     * parallel with copying.
     */
    public boolean hasFilesToCopy = false;

    /**
     * Pool for the copy tasks, replaced by each collectCopyFiles call on a directory and sized to
     * the processor count. shutdownCopyThreads cancels its tasks and nulls the field, and
     * startCopyTasks requires it to be set.
     */
    public ExecutorService copyExecutor = null;

    /**
     * 복사할 파일이 있을때 구동
     */
    public CopyCallback copyResultListener = new CopyCallback() {
        // The copy side reports a failure here. totalCount is zeroed, every copy task is stopped
        // and the USB detach warning is shown. Exceptions, for example from getResources after
        // detach from the activity, are printed and swallowed.
        @Override
        public void onStart3() {

            try {
                uploadQueue.totalCount = 0;
                shutdownCopyThreads();
                showWarning(getResources().getString(R.string.cradle_usb_detach_warning_message));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFileCopied(FileTransferInfo fileInfo) {
            // Several copy tasks can call this at the same time. Each call either drops the result
            // or queues one file and raises the finished count. The call that reaches the total
            // triggers upload preparation exactly once.
            try {
                // Locking this listener serialises results from all copy threads. The fragment
                // lock is held only long enough to read usbConnected, so copy threads never wait
                // on it while the file is being queued.
                synchronized (this) {
                    boolean connected = false;
                    synchronized (MeasurementDataSendFragment.this) {
                        connected = usbConnected;
                    }
                    // A result arriving after detach or deInit is dropped entirely. The file is
                    // not queued and unusedCount does not move, so the completion check below
                    // cannot fire for that set.
                    if (connected == false) {

                    } else {
                        String strLogMsg = "[D] File Copy Completed MC200M ----> SmartPhone ";
                        // sourceFile is the cradle file and path is the local copy. Both go into
                        // the queue. A null sourceFile skips queueing but still logs and updates
                        // the status text with unchanged counts.
                        UsbFile file = fileInfo.sourceFile;
                        if (file != null) {
                            // Routing is by substring of the source name, tested in this order:
                            // ecg, imu, bio, evt, txt. A name such as a.ecg.txt therefore goes to
                            // the ECG list. A file matching none is not queued and does not raise
                            // unusedCount.
                            if (file.getName().contains(".ecg")) {
                                Logger.debug(TAG, "ECG File Copy Completed[" + file.getName() + "]");
                                uploadQueue.addEcgFile(fileInfo.path, file);
                                // unusedCount is the number of finished copies. It rises by one
                                // for every file queued in any branch and is compared with the
                                // total below.
                                uploadQueue.unusedCount += 1;
                            } else if (file.getName().contains(".imu")) {
                                Logger.debug(TAG, "IMU File Copy Completed[" + file.getName() + "]");
                                uploadQueue.addImuFile(fileInfo.path, file);
                                uploadQueue.unusedCount += 1;
                            } else if (file.getName().contains(".bio")) {
                                Logger.debug(TAG, "BioZ File Copy Completed[" + file.getName() + "]");
                                uploadQueue.addBioZFile(fileInfo.path, file);
                                uploadQueue.unusedCount += 1;
                            } else if (file.getName().contains(".evt")) {
                                Logger.debug(TAG, "Event File Copy Completed[" + file.getName() + "]");
                                uploadQueue.addEventFile(fileInfo.path, file);
                                uploadQueue.unusedCount += 1;
                            } else if (file.getName().contains(".txt")) {
                                Logger.debug(TAG, "Device Log File Copy Completed[" + file.getName() + "]");
                                uploadQueue.addDeviceLogFile(fileInfo.path, file);
                                uploadQueue.unusedCount += 1;
                            }

                            // The local path is split at its last slash for the log. For example,
                            // a/b/c.ecg logs filePath a/b and the cradle file's own name.
                            int index = fileInfo.path.lastIndexOf("/");
                            strLogMsg = "[D] File Copy Completed MC200M ----> SmartPhone [filePath:" + fileInfo.path.substring(0, index) + "] [fileName:" + file.getName() + "] ";
                        }

                        // The counts are finished-so-far and total. With 12 files queued and the
                        // fifth done, this reads [5 out of 12 remaining].
                        strLogMsg += " [" + uploadQueue.unusedCount + " out of " + uploadQueue.totalCount + " remaining]";
                        Logger.debug(TAG, "COPY Complete [" + uploadQueue.unusedCount + " out of " + uploadQueue.totalCount + " remaining]");
                        log(4, strLogMsg);

                        // The format receives the total first and the finished count second.
                        // Handler message 4 shows the text on the status line after 10 ms, and
                        // message 4 ignores empty text.
                        String strProgressMsg = String.format(getResources().getString(R.string.measurement_data_send_desc_03), uploadQueue.totalCount, uploadQueue.unusedCount);
                        WeakHandler.sendDelayed(messageHandler, 4, 0, 0, strProgressMsg, 10);

                        // 모두 다 복사 완료했을때...
                        if (uploadQueue.unusedCount == uploadQueue.getTotalCount()) {
                            // Equality rather than a greater-or-equal test means this runs on the
                            // one result that brings the count to getTotalCount(). With 12 files
                            // queued, only the twelfth queued result enters here. Message 5 then
                            // prepares the upload.
                            synchronized (MeasurementDataSendFragment.this) {
                                allCopied = true;
                            }
                            // Cleared before message 5 is posted, so that when uploadStartListener
                            // runs it passes its hasFilesToCopy check and starts the device log
                            // step.
                            hasFilesToCopy = false;
                            // This result's targetFile, from whichever task finished last, becomes
                            // the folder that deleteMc200mFiles walks after a successful status
                            // update.
                            currentFolder = fileInfo.targetFile;
                            WeakHandler.sendDelayed(messageHandler, 5, 0, 0, null, 10);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reply to the symptom record request. what 1 carries a response to act on, 2 a response with
     * an error and 3 a Throwable. The listeners below use the same codes, and warnings shown for 2
     * and 3 end the chain with no retry.
     */
    public SelectSymptomRecordListener symptomListListener = new SelectSymptomRecordListener() {

        @Override
        public void onSelectSymptomRecord(int what, ResSelectSymptomRecordList strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1:
                    // If the server holds no records, the queue loads the records from local
                    // files; otherwise the server list goes to syncPatientItems. Both paths then
                    // send the queued records one at a time, starting at processedCount.
                    if (strApi.getSymptomRecordList() == null || strApi.getSymptomRecordList().isEmpty()) {
                        uploadQueue.loadRecordsFromFiles();
                    } else {
                        uploadQueue.syncPatientItems(strApi.getSymptomRecordList());
                    }

                    // Called in both cases. When the queue holds no records, this skips straight
                    // to the event step.
                    insertSymptomRecord2();
                    break;
                case 2:
                    if (strApi != null && strApi.getMessage() != null) {
                        strError = String.valueOf(strApi.getError());
                        log(30, "[E] get symptom list. error[" + strError + "]");
                    }
                    showWarning(strApi.getMessage());
                    break;
                case 3:
                    if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                        strError = errorObject.getLocalizedMessage();
                        log(30, "[E] get symptom list. error[" + strError + "]");
                    }
                    // The log keeps the Throwable's text, but the user always sees the generic
                    // network warning here, unlike the other listeners, which append the error
                    // text to the copy-data warning.
                    strError = getResources().getString(R.string.check_network_warning);
                    showWarning(strError);
                    break;
            }
        }
    };

    /**
     * Reply to a single symptom record upload. Success either sends the next record or closes the
     * symptom step and starts the event step.
     */
    public InsertSymptomListener insertSymptomListener = new InsertSymptomListener() {
        @Override
        public void onInsertSymptomRecord(int what, ResInsertSymptomRecord strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1:
                    // processedCount is both the finished count and the index of the next record.
                    // With three records starting from 0, successes one and two send indexes 1 and
                    // 2; the third success finds 3 > 3 false and moves on.
                    uploadQueue.processedCount += 1;
                    if (uploadQueue.getRecordCount() > uploadQueue.processedCount) {
                        insertSymptomRecord2();
                    } else {
                        // Progress is added once for the whole symptom step, not per record.
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                        selectEvent();
                    }

                    break;
                // An error response shows the server message and stops the chain, leaving
                // processedCount at the failed record.
                case 2:
                    strError = String.valueOf(strApi.getError());
                    log(30, "[E] API. insert symptom list. error[" + strError + "]");
                    showWarning(strApi.getMessage());
                    break;
                case 3:
                    if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                        strError = errorObject.getLocalizedMessage();
                        log(30, "[E] API. insert symptom list. error[" + strError + "]");
                        strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                    } else {
                        strError = getResources().getString(R.string.check_network_warning);
                    }

                    showWarning(strError);
                    break;
            }
        }
    };

    /**
     * Reply to the event request. It first parses the copied button event files, then flags the
     * events the server already lists, then uploads only the rest or skips to IMU.
     */
    public SelectEventListener selectEventListener = new SelectEventListener() {

        @Override
        public void onSelectEvent(int what, ResSelectEvent strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1: {
                    // Read button events from the copied event files
                    try {
                        // Every copied event file listed in the queue is read line by line.
                        // Entries are appended to eventEntries on each call of this case.
                        List<EventFile> fileList = uploadQueue.eventUploadList;
                        if (fileList != null && fileList.isEmpty() == false) {
                            for (EventFile sf : fileList) {
                                File file = Logger.getFile(sf.path);
                                if (file != null && file.exists() == true) {
                                    String[] allLines = FileUtils.readLines(file.getPath());
                                    if (allLines != null && allLines.length > 0) {
                                        for (String line : allLines) {
                                            // A line must split on single spaces into exactly two
                                            // fields, seconds then name. "12.5 press" becomes an
                                            // entry with seconds 12.5 and name press. Blank lines,
                                            // or lines with extra spaces, are skipped.
                                            String[] lineBits = line.split(" ");
                                            if (lineBits != null && lineBits.length == 2) {
                                                // BigDecimal keeps the seconds exactly as written
                                                // for the comparison below. A non-numeric first
                                                // field throws, and the catch ends parsing of all
                                                // remaining lines and files, keeping entries already
                                                // added.
                                                BigDecimal startTimeSeconds = new BigDecimal(lineBits[0]);
                                                String EventName = lineBits[1];
                                                EventEntry eventEntry = new EventEntry(EventName, startTimeSeconds, Boolean.FALSE);
                                                eventEntries.add(eventEntry);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Matching runs only when the server returned events and measurementInfo is
                    // set. Otherwise entries keep their current flags, which are false for newly
                    // parsed ones, so all of them are uploaded.
                    if (strApi.getEventList() != null && !strApi.getEventList().isEmpty()) {
                        List<Event> serverList = strApi.getEventList();
                        if (measurementInfo != null) {
                            try {
                                if (eventEntries != null && !eventEntries.isEmpty()) {
                                    for (int j = 0; j < eventEntries.size(); j++) {
                                        // Flags are reset first so that each one reflects only
                                        // this response.
                                        eventEntries.get(j).registered = false;
                                    }
                                    // Each server event is checked against every local entry, so
                                    // duplicate local entries are all flagged by a single server
                                    // match. The cost is server count times local count
                                    // comparisons.
                                    if (serverList != null && serverList.isEmpty() == false) {
                                        for (Event se : serverList) {
                                            for (int j = 0; j < eventEntries.size(); j++) {
                                                // compareTo ignores scale, so 1.0 and 1.00 count
                                                // as the same event.
                                                if (se.getSeconds() != null && eventEntries.get(j).seconds.compareTo(se.getSeconds()) == 0 &&
                                                        eventEntries.get(j).eventName.equals(se.getEventName())) {
                                                    eventEntries.get(j).registered = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // Without an uploader manager, the event step ends with a warning and IMU is
                    // never reached.
                    if (uploaderManager == null) {
                        Logger.debug(TAG, "onInsertEvent() - UploaderManager is null!");
                        strError = getResources().getString(R.string.copy_data_warning_message);
                        showWarning(strError);
                    } else {
                        // With no parsed events at all, the chain goes straight to IMU.
                        if (eventEntries != null && eventEntries.isEmpty() == false) {
                            ArrayList<Event> eventList = new ArrayList<>();
                            for (EventEntry entry : eventEntries) {
                                // Only entries the server lacks are sent. Each Event carries the
                                // seconds and the name, the pair the select step matches on.
                                if (entry.registered == false && entry.seconds != null) {
                                    Event e = new Event(entry.seconds);
                                    e.setEventName(entry.eventName);
                                    eventList.add(e);
                                }
                            }

                            // If every local event is already on the server, the upload is skipped
                            // and IMU starts at once. Otherwise insertEventListener moves on to
                            // IMU after the batch succeeds.
                            if (eventList.size() > 0) {
                                String strMeasurementCode = measurementInfo.getMeasurementCode();
                                synchronized (uploaderManager) {
                                    if (uploaderManager.eventUploader != null) {
                                        uploaderManager.eventUploader.uploadEvents(strMeasurementCode, eventList);
                                    }
                                }
                            } else {
                                selectImuData();
                            }
                        } else
                            selectImuData();
                    }
                }
                break;

                case 2:
                    strError = String.valueOf(strApi.getError());
                    log(30, "[E] API. select event. error[" + strError + "]");
                    showWarning(strApi.getMessage());
                    break;
                case 3:
                    if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                        strError = errorObject.getLocalizedMessage();
                        log(30, "[E] API. select event. error[" + strError + "]");
                        strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                    } else {
                        strError = getResources().getString(R.string.check_network_warning);
                    }

                    showWarning(strError);
                    break;
            }
        }
    };

    /**
     * Reply to the batch event upload. Success adds progress and starts the IMU step; errors show
     * a warning and stop.
     */
    public InsertEventListener insertEventListener = new InsertEventListener() {
        @Override
        public void onInsertEvent(int what, ResInsertEvent strApi, Throwable errorObject) {
            String strError = null;
            // The response, when present, is logged at priority 2 before the switch, so an error
            // response is logged both here and in case 2.
            if (strApi != null) {
                strError = String.valueOf(strApi.getError());
                log(2, "InsertEvent() API Response - [Result:" + strApi.isResult() + "] [Error:" + strError + "] [Message:" + strApi.getMessage() + "]");
            }

            switch (what) {
                case 1:
                    // Progress for events is added once for the whole batch, then IMU begins.
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                    }
                    selectImuData();
                    break;
                case 2:
                    strError = String.valueOf(strApi.getError());
                    log(30, "[E] API. insert event. error[" + strError + "]");
                    showWarning(strApi.getMessage());
                    break;
                case 3:
                    if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                        strError = errorObject.getLocalizedMessage();
                        log(30, "[E] API. insert event. error[" + strError + "]");
                        strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                    } else {
                        strError = getResources().getString(R.string.check_network_warning);
                    }

                    showWarning(strError);
                    break;
            }
        }
    };

    /**
     * Reply to the IMU request. All local IMU flags are reset, the files the server already holds
     * are marked, and the uploads then start.
     */
    public SelectImuListener selectImuListener = new SelectImuListener() {

        @Override
        public void onSelectImuData(int what, ResSelectIMUData strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1: {
                    SyncManager queue = uploadQueue;
                    try {
                        // Flags are reset under the list's own lock. An exception here is printed,
                        // and the marking below still runs.
                        synchronized (queue.imuUploadList) {
                            if (queue.imuUploadList != null && !queue.imuUploadList.isEmpty()) {
                                for (int j = 0; j < queue.imuUploadList.size(); j++) {
                                    ((ImuFile) queue.imuUploadList.get(j)).uploaded = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Server entries mark local IMU files by checksum alone.
                    if (strApi.getImuDataList() != null && !strApi.getImuDataList().isEmpty()) {
                        int i = 0;
                        for (i = 0; i < strApi.getImuDataList().size(); i++) {
                            uploadQueue.markImuFileUploaded(strApi.getImuDataList().get(i).getChecksum());
                        }

                    }
                    // insertImuData sends the first unmarked file, or moves on to bio impedance
                    // when none is left.
                    insertImuData();
                }
                break;
                case 2:
                    log(30, "[E] API. select imu. error[" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    try {

                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. select imu. error[" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //IMU 정보 등록하고 끝나면 BioZ로
    public InsertImuListener insertImuListener = new InsertImuListener() {
        // Reply to one IMU upload. The listener and insertImuData call each other until every IMU
        // file is marked.
        @Override
        public void onInsertImuData(int what, ResInsertIMUData strApi, String checksum, Throwable errorObject) {
            String strError = null;

            switch (what) {
                case 1:
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                    }
                    // The success carries the checksum of the file just sent. Marking it and then
                    // rescanning decides between sending the next file and moving to bio
                    // impedance. With files A, B and C, and A already on the server, B's success
                    // sends C and C's success moves on.
                    uploadQueue.markImuFileUploaded(checksum);
                    boolean allmarked = false;
                    allmarked = true;
                    // A null list counts as all marked, which advances the chain to bio impedance.
                    if (uploadQueue.imuUploadList != null) {
                        for (int i = 0; i < uploadQueue.imuUploadList.size(); i++) {
                            if (((ImuFile) uploadQueue.imuUploadList.get(i)).uploaded == false) {
                                allmarked = false;
                                break;
                            }
                        }
                    }

                    if (allmarked == false) {
                        insertImuData();
                    } else {
                        selectBioImpedance();
                    }

                    break;
                case 2:
                    log(30, "[E] API. upload imu file. error[" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() onInsertIMUData()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. upload imu file. error[" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to the bio impedance request. It follows the same reset-then-mark pattern as IMU
     * before starting uploads.
     */
    public SelectBioImpedanceListener selectBioImpedanceListener = new SelectBioImpedanceListener() {

        @Override
        public void onSelectBioImpedance(int what, ResSelectBioImpedance strApi, Throwable errorObject) {
            String strError = null;

            switch (what) {
                case 1: {
                    SyncManager queue = uploadQueue;
                    try {
                        // Flags are reset under the list's own lock. An exception is printed and
                        // marking continues.
                        synchronized (queue.bioZUploadList) {
                            if (queue.bioZUploadList != null && !queue.bioZUploadList.isEmpty()) {
                                for (int j = 0; j < queue.bioZUploadList.size(); j++) {
                                    ((BioImpedanceEntry) queue.bioZUploadList.get(j)).uploaded = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strApi.getBioImpedanceList() != null && !strApi.getBioImpedanceList().isEmpty()) {
                        int i = 0;
                        for (i = 0; i < strApi.getBioImpedanceList().size(); i++) {
                            // Bio impedance entries are marked by the server's file name, whereas
                            // IMU uses checksums and ECG uses both.
                            uploadQueue.markBioZFileUploaded(strApi.getBioImpedanceList().get(i).getFileName());
                        }
                    }
                    // Sends the first unmarked bio impedance file, or moves to ECG when none is
                    // left.
                    insertBioImpedanceData();
                }
                break;
                case 2:
                    log(30, "[E] API. get bio impedance error [" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() onInsertIMUData()");

                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. get bio impedance error [" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to one bio impedance upload. The listener and insertBioImpedanceData alternate until
     * every entry is marked.
     */
    public InsertBioImpedanceListener insertBioImpedanceListener = new InsertBioImpedanceListener() {
        @Override
        public void onInsertBioImpedance(int what, ResInsertBioImpedance strApi, String checksum, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1:
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                    }
                    // The value the uploader reports is passed to the same marking method that the
                    // select step feeds with file names. insertBioImpedanceData uploads each entry
                    // with its fileName.
                    uploadQueue.markBioZFileUploaded(checksum);
                    boolean allmarked = false;
                    allmarked = true;
                    if (uploadQueue.bioZUploadList != null) {
                        for (int i = 0; i < uploadQueue.bioZUploadList.size(); i++) {
                            if (((BioImpedanceEntry) uploadQueue.bioZUploadList.get(i)).uploaded == false) {
                                allmarked = false;
                                break;
                            }
                        }
                    }

                    // Once no entry is left unmarked, the ECG step starts.
                    if (allmarked == false) {
                        insertBioImpedanceData();
                    } else {
                        selectEcgData();
                    }
                    break;
                case 2:
                    log(30, "[E] API. upload bio impedance error [" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() InsertBioImpedanceData()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. upload bio impedance error [" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //onInsertBioImpedanceData에서 bioImpedance없으면, call
    public SelectEcgListener selectEcgListener = new SelectEcgListener() {

        // Reply to the ECG request. It runs after bio impedance, and again on each retry after a
        // count mismatch, resetting and re-marking the flags every time.
        @Override
        public void onSelectEcgData(int what, ResSelectECGData strApi, Throwable errorObject) {
            String strError = null;

            switch (what) {
                case 1: {
                    SyncManager queue = uploadQueue;
                    try {
                        // Flags are reset under the list's own lock before the server's entries
                        // are applied.
                        synchronized (queue.ecgUploadList) {
                            if (queue.ecgUploadList != null && !queue.ecgUploadList.isEmpty()) {
                                for (int j = 0; j < queue.ecgUploadList.size(); j++) {
                                    ((EcgFile) queue.ecgUploadList.get(j)).uploaded = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strApi.getEcgDataList() != null && !strApi.getEcgDataList().isEmpty()) {
                        int i = 0;
                        for (i = 0; i < strApi.getEcgDataList().size(); i++) {
                            Logger.debug(TAG, "onSelectECGData() API Result : [checksum:" + strApi.getEcgDataList().get(i).getChecksum() + "]");
                            // Each server ECG entry marks the local entry by both its file name
                            // and its checksum. How the two are combined is decided inside
                            // markEcgFileUploaded.
                            uploadQueue.markEcgFileUploaded(strApi.getEcgDataList().get(i).getFileName(), strApi.getEcgDataList().get(i).getChecksum());
                        }
                    }

                    // Sends the first unmarked ECG file, or goes to the count check when none is
                    // left.
                    insertEcgData();
                }
                break;
                case 2:
                    log(30, "[E] API. get ecg file list. error [" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() SelectECGData()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. get ecg file list. error [" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to one ECG upload. The listener and insertEcgData alternate until every ECG entry is
     * marked.
     */
    public InsertEcgListener insertEcgListener = new InsertEcgListener() {
        @Override
        public void onInsertEcgData(int what, ResInsertECGData strApi, String ecgChecksum, String fileName, Throwable errorObject) {
            String strError = null;

            switch (what) {
                case 1:
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                    }
                    // The uploader reports both the file name and the checksum, matching the two
                    // keys the select step uses.
                    uploadQueue.markEcgFileUploaded(fileName, ecgChecksum);
                    boolean allmarked = false;
                    allmarked = true;
                    if (uploadQueue.ecgUploadList != null) {
                        for (int i = 0; i < uploadQueue.ecgUploadList.size(); i++) {
                            if (((EcgFile) uploadQueue.ecgUploadList.get(i)).uploaded == false) {
                                allmarked = false;
                                break;
                            }
                        }
                    }

                    if (allmarked == false) {
                        insertEcgData();
                    } else {
                        // When every ECG entry is marked, the server's ECG list is fetched again
                        // so the counts can be compared before the status update.
                        selectEcgDataForUploadedFileSize();
                    }
                    break;
                case 2:
                    log(30, "[E] API. upload ecg file list. error [" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() InsertECGData()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. upload ecg file list. error [" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to the device log request, the first step of the upload chain. Server entries mark
     * local logs by checksum; then any remaining logs are uploaded or the chain moves on to
     * symptom records.
     */
    public SelectDeviceLogListener selectDeviceLogListener = new SelectDeviceLogListener() {

        @Override
        public void onSelectDeviceLogData(int what, ResSelectDeviceLogData strApi, Throwable errorObject) {
            String strError = null;

            switch (what) {
                case 1: {
                    SyncManager queue = uploadQueue;
                    try {
                        // Flags are reset under the list's own lock before the server's checksums
                        // are applied.
                        synchronized (queue.deviceLogUploadList) {
                            if (queue.deviceLogUploadList != null && !queue.deviceLogUploadList.isEmpty()) {
                                for (int j = 0; j < queue.deviceLogUploadList.size(); j++) {
                                    ((DeviceLogEntry) queue.deviceLogUploadList.get(j)).uploaded = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strApi.getDeviceLogDataList() != null && !strApi.getDeviceLogDataList().isEmpty()) {
                        int i = 0;
                        for (i = 0; i < strApi.getDeviceLogDataList().size(); i++) {
                            uploadQueue.markDeviceLogFileUploaded(strApi.getDeviceLogDataList().get(i).getChecksum());
                        }
                    }

                    // hasPendingDeviceLog reports whether any log is still unmarked. If none is,
                    // the device log step is done.
                    if (uploadQueue.hasPendingDeviceLog()) {
                        insertDeviceLogData();
                    } else {
                        selectSymptomRecord();
                    }
                }
                break;
                case 2:
                    log(30, "[E] API. get device log list. error [" + strApi.getError() + "]");
                    strError = strApi.getMessage();
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() SelectDeviceLogData()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. get device log list. error [" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to one device log upload. Unlike the other uploads, this reply has no response object
     * or Throwable, only the code and checksum.
     */
    public InsertDeviceLogListener insertDeviceLogListener = new InsertDeviceLogListener() {
        @Override
        public void onInsertDeviceLogData(int what, String deviceLogChecksum) {
            switch (what) {
                // Success adds progress, marks the log by checksum and continues with the next log
                // or with symptom records.
                case 1:
                    if (progressBar != null) {
                        progressBar.setProgress(progressBar.getProgress() + uploadQueue.getProgress(), true);
                    }
                    Logger.debug(TAG, "Device Log File Checksum : " + deviceLogChecksum + ", Progress value : " + progressBar.getProgress());
                    uploadQueue.markDeviceLogFileUploaded(deviceLogChecksum);

                    if (uploadQueue.hasPendingDeviceLog()) {
                        insertDeviceLogData();
                    } else {
                        selectSymptomRecord();
                    }
                    break;
                // Case 2 takes no action, so the chain stays where it is. Case 3 only logs and
                // carries on to symptom records, so a failed log upload does not block the other
                // data types.
                case 2:
                    break;
                case 3:
                    Logger.info(TAG, "onError() InsertDeviceLogData()");
                    selectSymptomRecord();
                    break;
            }
        }
    };

    /**
     * Reply used as the final check. It compares how many ECG entries the server holds with how
     * many the queue expected before the measurement status is updated.
     */
    public SelectEcgCountListener selectEcgCountListener = new SelectEcgCountListener() {

        @Override
        public void onSelectEcgDataForUploadedFileSize(int what, ResSelectECGData strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1:
                    // The server's count is raised by the local ECG entries whose file is missing,
                    // has an empty path or has zero length. Example: ten local entries, two of
                    // them empty, and eight on the server give 8 + 2 = 10, a match.
                    if (strApi.getEcgDataList() != null && strApi.getEcgDataList().size() > 0) {
                        int iCount = strApi.getEcgDataList().size();

                        // Empty local ECG files are counted as already posted
                        int iEmptyCnt = 0;

                        // Entries with a null path are skipped and counted neither as empty nor as
                        // sent.
                        if (uploadQueue.ecgUploadList != null && uploadQueue.ecgUploadList.size() > 0) {
                            for (int i = 0; i < uploadQueue.ecgUploadList.size(); i++) {
                                if (((EcgFile) uploadQueue.ecgUploadList.get(i)).path == null)
                                    continue;

                                long nSize = 0L;

                                String filePath = ((EcgFile) uploadQueue.ecgUploadList.get(i)).path;
                                // An empty path string leaves nSize at 0, so that entry is counted
                                // as empty.
                                if (filePath != null && filePath.length() >= 1) {
                                    try {
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            nSize = file.length();
                                        }
                                    } catch (Exception e) {
                                        nSize = 0;

                                        e.printStackTrace();
                                    }

                                    // sizes over 1 GB are counted as 1 GB
                                    if (nSize > 1073741824L) {
                                        nSize = 1073741824L;
                                    }
                                }

                                // The 1 GB cap above never turns a size into zero, so only
                                // missing, empty-path or zero-length files count here.
                                if (nSize == 0) {
                                    iEmptyCnt++;
                                }
                            }
                        }
                        iCount += iEmptyCnt;

                        // A match sends the status update. A mismatch schedules a retry of the
                        // whole ECG step.
                        if (uploadQueue.getEcgFileCount() == iCount) {
                            log(4, "[D] API. get ecg upload file cnt. Number of ECG files to upload and number of files posted to the server is the same. [UploadFileNo:" + uploadQueue.getEcgFileCount() + "] [ReceiveFileNo:" + iCount + "]");
                            updateMeasurementStatus();
                        } else {
                            log(4, "[D] API. get ecg upload file cnt. The number of ECG files that need to be uploaded and the number of files posted to the server are not the same. [UploadFileNo:" + uploadQueue.getEcgFileCount() + "] [ReceiveFileNo:" + iCount + "]");
                            // Message 2 carries this response back after 500 ms. Because its obj
                            // is non-null, the ECG select and upload run again, and this repeats
                            // until the counts match or a step fails.
                            WeakHandler.sendDelayed(messageHandler, 2, 0, 0, strApi, 500);
                        }
                    } else {
                        // An empty server list is treated as finished and goes straight to the
                        // status update, logged at priority 20.
                        log(20, "[W] API. get ecg upload file cnt. SelectECGData() API Response - Done uploading biometric data. [UploadFileNo:" + uploadQueue.getEcgFileCount() + "]");
                        updateMeasurementStatus();
                    }
                    break;
                case 2:
                    if (strApi != null && strApi.getMessage() != null) {
                        strApi.getMessage();
                    }
                    showWarning(strApi.getMessage());
                    break;
                case 3:
                    Logger.info(TAG, "onError() SelectECGDataForUploadedFileSize()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. get ecg upload file cnt. error:" + strError + "]");
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reply to the measurement status update, the last request of the chain. Success finishes the
     * upload; a false result or an error shows a warning.
     */
    public UpdatePatientMeasurementStatusListener updateStatusListener = new UpdatePatientMeasurementStatusListener() {

        @Override
        public void onUpdateMeasurementStatus(int what, ResUpdateMeasurementInfoStatusForPatient strApi, Throwable errorObject) {
            String strError = null;
            switch (what) {
                case 1:
                    try {
                        // Only a response with result true finishes. Setting uploadCompleted makes
                        // the next onMeasurementFinished switch straight to screen 0.
                        if (strApi.isResult()) {
                            log(4, "[D] API. measurement status update. [Result:" + strApi.isResult() + "] [Error:" + strApi.getError() + "] [Message:" + strApi.getMessage() + "]");
                            uploadCompleted = true;
                            // Deletes the copied entries from the USB storage. This does nothing
                            // if the cradle has been detached or no folder was recorded.
                            deleteMc200mFiles();

                            if (measurementInfo != null) {
                                String measurementCode = measurementInfo.getMeasurementCode();
                                Logger.debug("ProcessChecker", "ProcessCheck() processUploadComplete()");
                                // Writes the upload-complete timestamp under the measurement code.
                                Logger.writeText(StoragePaths.getUploadCompletePath(context, measurementCode), CommonUtils.currentDateTimeFormatted());
                            }

                            // Message 4097 with arg1 15 goes on the alarm bus. messageReceiver
                            // reacts only to message 40961 with arg1 15, which posts message 6.
                            AlarmEventBus.send(null, 4097, 15, 0);
                        } else {
                            strError = strApi.getMessage();
                            // A false result with no server message still shows a warning, with
                            // the text "No Error Message".
                            if (strError == null)
                                strError = "No Error Message";

                            log(30, "[E] API. measurement status update. error:" + strError);
                            showWarning(strError);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    log(30, "[E] API. measurement status update. error:" + strApi.getError());
                    strError = context.getResources().getString(R.string.check_network_warning);
                    showWarning(strError);
                    break;
                case 3:
                    Logger.info(TAG, "onError() UpdateMeasurementStatus()");
                    try {
                        if (errorObject != null && errorObject.getLocalizedMessage() != null) {
                            strError = errorObject.getLocalizedMessage();
                            log(30, "[E] API. measurement status update. error:" + strError);
                            strError = getResources().getString(R.string.copy_data_warning_message) + "(" + strError + ")";
                        } else {
                            strError = getResources().getString(R.string.check_network_warning);
                        }
                        showWarning(strError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Registered in onCreateView and removed in deInit along with the other listeners. No member
     * of this class calls it.
     */
    public SelectPatientMeasurementListener placeholder = new SelectPatientMeasurementListener();

    /**
     * Receives cradle attach and detach events through the listener manager, keeping usbConnected
     * in step with the hardware.
     */
    public ProgressListener usbDeviceEventListener = new ProgressListener() {

        @Override
        public void onProgress(int iEventType) {
            // Event type 1 sets the attached flag. Other type values are ignored.
            if (iEventType == 1) {
                Logger.debug(TAG, "[MC200M] onUsbDeviceEvent ATTACH_USB_DEVICE");
                synchronized (MeasurementDataSendFragment.this) {
                    usbConnected = true;
                }
            } else if (iEventType == 2) {
                // On detach, the copy tasks are cancelled and then usbConnected is cleared. From
                // then on, onFileCopied drops late results and message 7 shows the detach warning
                // if copying was unfinished.
                Logger.debug(TAG, "[MC200M] onUsbDeviceEvent DETACH_USB_DEVICE");
                shutdownCopyThreads();
                synchronized (MeasurementDataSendFragment.this) {
                    usbConnected = false;
                }
            }
        }

        @Override
        public void onStart2() {
        }
    };

    /**
     * Travels with message 4616 on the alarm bus from message 5. A true result resets and prepares
     * the upload lists, and starts the device log step when no copy is pending.
     */
    public NetworkStatusCallback uploadStartListener = new NetworkStatusCallback() {

        @Override
        public void onNetworkStatus(boolean result) {
            try {
                // A false result shows the network warning instead of starting anything.
                if (result == true) {
                    MeasurementInfo measureInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                    if (measureInfo != null) {
                        String measurementCode = measureInfo.getMeasurementCode();
                        Logger.debug("ProcessChecker", "ProcessCheck() processUploadStart()");
                        // The upload-start timestamp is written under the measurement code from
                        // the current measurement info file.
                        Logger.writeText(StoragePaths.getUploadStartPath(context, measurementCode), CommonUtils.currentDateTimeFormatted());
                    }

                    // The lists are cleared, prepared and given ECG, IMU and bio impedance
                    // checksums here. Every select step matches server entries against these
                    // lists.
                    if (uploadQueue != null) {
                        uploadQueue.clear();
                        uploadQueue.prepareUploadLists();
                        uploadQueue.makeEcgChecksums();
                        uploadQueue.makeImuChecksums();
                        uploadQueue.makeBioZChecksums();
                    }

                    // Start with the device log upload only when no copy is running
                    Logger.debug(TAG, "Robin Debug 1 getCopyFileExist() [" + hasFilesToCopy + "]");

                    // While copies are still pending nothing starts here. The chain is started
                    // from the pass that follows the all-copied path, which clears hasFilesToCopy
                    // before posting message 5.
                    if (!hasFilesToCopy) {
                        Logger.debug(TAG, "Robin Debug 3 onSelectDeviceLogData()");
                        selectDeviceLogData(MeasurementDataSendFragment.this);

                    }
                } else {
                    String strError = context.getResources().getString(R.string.check_network_warning);
                    showWarning(strError);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Animation callback of the progress ring. Ticks drive the percentage label, and the end of an
     * animation at exactly 100 runs the finish.
     */
    public CircularProgressView.ProgressCallback progressListener = new CircularProgressView.ProgressCallback() {

        @Override
        public void onProgress(float progress) {
            // The first tick stops the spinner, shows the percentage text and hides the
            // preparation image.
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }

            if (progressValueView != null) {
                if (progressValueView.getVisibility() == View.INVISIBLE || progressValueView.getVisibility() == View.GONE) {
                    progressValueView.setVisibility(View.VISIBLE);
                }
                if (uploadPreparationView != null && uploadPreparationView.getVisibility() == View.VISIBLE) {
                    uploadPreparationView.setVisibility(View.INVISIBLE);
                }

                // Floor keeps the label from rounding up. For example, 99.7 shows 99%, so 100%
                // appears only at the true end.
                int percentage = (int) Math.floor(progress);
                progressValueView.setText(String.valueOf(percentage) + "%");
            }
        }

        @Override
        public void onProgressEnd() {
            // Ends of intermediate animations, below 100, do nothing. Only the last one, started
            // by message 6, reaches here with 100.
            if (progressBar != null && progressBar.getProgress() == 100) {
                Context context = MeasurementDataSendFragment.this.context;
                AlarmPreferences pref;
                // The shared AlarmPreferences instance is checked and created under the class
                // lock, then used outside it.
                synchronized (AlarmPreferences.class) {
                    if (AlarmPreferences.instance == null) {
                        AlarmPreferences.instance = new AlarmPreferences(context);
                    }
                    pref = AlarmPreferences.instance;
                }
                // The alarm switch is forced on. The key is removed and written true, and both
                // edits are committed by a single apply.
                pref.editor.remove("Key_AlarmOnOff");
                pref.editor.putBoolean("Key_AlarmOnOff", true);
                pref.editor.apply();

                // Recorded before the screen check so that onResume can finish later when this
                // call does not.
                progressStep = 100;
                boolean displayOn = false;
                Context currentContext = MeasurementDataSendFragment.this.context;
                if (currentContext != null) {
                    try {
                        PowerManager powerManager = (PowerManager) currentContext.getSystemService(Context.POWER_SERVICE);
                        if (powerManager != null) {
                            displayOn = powerManager.isInteractive();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Finishing also needs an interactive screen and an unpaused fragment. Otherwise
                // onResume finishes later, but only when no current measurement info file remains.
                if (displayOn && paused == false) {
                    onMeasurementFinished();
                }
            }
        }
    };

    /**
     * Main dispatcher for the what-codes posted to messageHandler. Each case is wrapped in one
     * try, so a failure in a case is printed and the message is dropped.
     */
    public MessageHandler messageCallback = new MessageHandler() {

        @Override
        public void handleMessage(Message msg) {
            // A null message is logged and ignored.
            if (msg == null) {
                Logger.debug(TAG, "handleMessage - msg is null...");
                return;
            }

            try {
                switch (msg.what) {
                    // Keeps exactly one pending message 1 by removing queued ones and posting a
                    // new one 500 ms later. deInit removes it.
                    case 1: {
                        Handler handler = messageHandler;
                        if (handler != null) {
                            handler.removeMessages(1);
                        }
                        WeakHandler.sendDelayed(messageHandler, 1, 0, 0, null, 500);
                    }
                    break;

                    // Posted by the ECG count check on a mismatch, with the response as obj. A
                    // null obj is ignored.
                    case 2:
                        if (msg.obj != null) {
                            selectEcgData();
                        }
                        break;

                    // Restarts the ECG step only when the queue holds ECG files.
                    case 3:
                        if (uploadQueue.getEcgFileCount() > 0) {
                            selectEcgData();
                        }
                        break;

                    // Status text posted from copy threads and from collectCopyFiles. Null or
                    // empty text leaves the line unchanged.
                    case 4: {
                        String messageString = (String) msg.obj;
                        if (messageString != null && messageString.isEmpty() == false) {
                            setStatusMessageText(messageString);
                        }
                    }

                    break;

                    // Runs once all copies are done. It stops the copy pool, shows the preparing
                    // text, appends fileProvider's extra ECG entries and adds their number to
                    // totalCount, prepares the queue and then hands over to the alarm bus.
                    case 5: {
                        shutdownCopyThreads();
                        String strStatusText = getResources().getString(R.string.measurement_data_send_desc_01);
                        setStatusMessageText(strStatusText);
                        MeasurementInfo.getCurrentMeasurementInfoFile(context);

                        List preUploadList = null;
                        // With no fileProvider, or an empty list, neither the ECG list nor
                        // totalCount changes.
                        if (fileProvider != null) {
                            preUploadList = fileProvider.createDummyDataFiles();
                        }
                        if (preUploadList != null && preUploadList.size() > 0) {
                            if (!preUploadList.isEmpty()) {
                                uploadQueue.ecgUploadList.addAll(preUploadList);
                            }
                            uploadQueue.totalCount += preUploadList.size();
                        }

                        // The queue is cleared and prepared here, and again when
                        // uploadStartListener receives a true result.
                        uploadQueue.clear();
                        uploadQueue.prepareUploadLists();
                        uploadQueue.makeEcgChecksums();
                        uploadQueue.makeImuChecksums();
                        uploadQueue.makeBioZChecksums();

                        try {
                            List<EventFile> fileList = uploadQueue.eventUploadList;
                            if (fileList != null && fileList.isEmpty() == false) {
                                for (EventFile sf : fileList) {
                                    File file = Logger.getFile(sf.path);
                                    if (file != null && file.exists() == true) {
                                        FileUtils.readLines(file.getPath());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // uploadStartListener travels with this message. Its onNetworkStatus is
                        // what starts the server upload chain.
                        AlarmEventBus.send(uploadStartListener, 4616, 0, 0);
                    }

                    break;

                    case 6: {
                        // Recorded so that onResume can finish if the animation to 100 ends while
                        // the fragment is paused.
                        lastMessage = 15;
                        if (progressBar != null) {
                            // Animating to 100 lets progressListener.onProgressEnd() run the finish
                            // steps when the animation ends.
                            progressBar.setProgress(100.0F, true);
                        }
                    }
                    break;

                    // USB poll, first posted from onCreateView. It repeats every 200 ms while the
                    // cradle is attached and copying is unfinished, and stops once all files are
                    // copied.
                    case 7: {
                        boolean connected = false;
                        synchronized (MeasurementDataSendFragment.this) {
                            connected = usbConnected;
                        }

                        boolean copied = false;
                        synchronized (MeasurementDataSendFragment.this) {
                            copied = allCopied;
                        }

                        // If the cradle is gone before all files are copied, copying is stopped
                        // and the detach warning shown. A detach after completion posts nothing.
                        if (connected) {
                            if (copied == false) {
                                WeakHandler.sendDelayed(messageHandler, 7, 0, 0, null, 200);
                            }
                        } else {
                            if (copied == false) {
                                shutdownCopyThreads();
                                showWarning(getResources().getString(R.string.cradle_usb_detach_warning_message));
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Alarm bus receiver registered in onCreateView. It logs every message and acts on one.
     */
    public MessageListener messageReceiver = new MessageListener() {

        @Override
        public boolean onReceiveMsg(Object instance, int messageId, int arg1, int arg2) {
            Logger.info(TAG, "onReceiveMsg(), [messageType:" + app.util.LogNames.messageName(messageId) + "] " +
                    "arg1[" + String.valueOf(arg1) + "]");

            // Message 40961 with arg1 15 posts message 6 after 10 ms, which animates the bar to
            // 100 and leads to the finish.
            if (messageId == 40961 && arg1 == 15) {
                WeakHandler.sendDelayed(messageHandler, 6, 0, 0, null, 10);
            }
            // Returns false for every message it receives.
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    };

    /**
     * First request of the upload chain, taking the fragment explicitly. The reply goes through
     * the registry to selectDeviceLogListener, registered in onCreateView.
     */
    public static void selectDeviceLogData(MeasurementDataSendFragment fragment) {
        if (fragment.uploaderManager == null) {
            Logger.debug(TAG, "onSelectDeviceLogData() - UploaderManager is null!");
            String errorMessage = fragment.getResources().getString(R.string.copy_data_warning_message);
            fragment.showWarning(errorMessage);
        } else {
            Logger.debug(TAG, "Robin Debug() - mUploaderManager.onSelectDeviceLogData(measurementInfo.getMeasurementCode());");
            UploaderManager manager = fragment.uploaderManager;
            // Reads the measurement code without a check, so measurementInfo must already be set.
            String strMeasurementCode = fragment.measurementInfo.getMeasurementCode();
            synchronized (manager) {
                if (manager.deviceLogRequester != null) {
                    manager.deviceLogRequester.requestDeviceLog(strMeasurementCode);
                }
            }
        }
    }

    /**
     * Null or empty text returns early, so a blank message never clears the status line.
     */
    private void setStatusMessageText(String text) {
        if (text == null || text.isEmpty() == true)
            return;

        if (statusMessageView != null) {
            statusMessageView.setText(text);
        }
    }

    /**
     * Forwards to the application log listeners. Priorities used here are 2, 3, 4, 20 and 30, with
     * 30 on the error messages. Always returns true.
     */
    public boolean log(int priority, String message) {
        ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(priority, message);
        return true;
    }

    /**
     * Store copy file task's handle to reference later
     */
    public void startCopyTasks(ArrayList<UsbConfig> fileList) {
        // Splits the list into three contiguous blocks of size / 3, the last block also taking the
        // remainder, and submits one CopyInternalStorageThread per block. With 10 files the blocks
        // are 0-2, 3-5 and 6-9. With 2 files the first two blocks are empty and the third gets
        // both.
        if (fileList.size() > 0) {
            final int MAX_THREADS = 3;
            int iCurIndex = 0;
            int iEndIndex = 0;

            HashMap<Integer, List<UsbConfig>> fileListMap = new HashMap<Integer, List<UsbConfig>>();

            for (int j = 0; j < MAX_THREADS; j++) {
                List<UsbConfig> items = new ArrayList<>();
                fileListMap.put(j, items);
            }

            for (int i = 0; i < MAX_THREADS; i++) {
                // Integer division, so any list shorter than three makes every block but the last
                // empty.
                int iBlockSize = fileList.size() / MAX_THREADS;
                iCurIndex = iBlockSize * i;
                iEndIndex = iCurIndex + iBlockSize;
                // The last block runs to the end of the list, so remainders of one or two files go
                // there.
                if (i == MAX_THREADS - 1) {
                    iEndIndex = fileList.size();
                }

                List<UsbConfig> items = fileListMap.get(i);
                for (int k = iCurIndex; k < iEndIndex; k++) {
                    items.add(fileList.get(k));
                }
                fileListMap.put(i, items);
            }

            for (int i = 0; i < fileListMap.size(); i++) {
                List<UsbConfig> items = fileListMap.get(i);
                CopyInternalStorageThread task = new CopyInternalStorageThread(items);
                // copyExecutor must already exist. collectCopyFiles creates it while listing a
                // directory, and a null pool throws here, ending the scan in scanCradleFiles'
                // catch.
                Future<?> future = copyExecutor.submit(task);
                if (future == null) {
                    Logger.debug(TAG, "setCopyFileTaskFuture set Future is null");
                }

                if (copyTaskFutures == null)
                    copyTaskFutures = new ArrayList<Future>();

                // Futures are appended, so shutdownCopyThreads cancels every task submitted since
                // the list was created.
                copyTaskFutures.add(future);
            }
        }
    }

    /**
     * MC200M 데이터파일이 있을 경우 해당 데이터를 MC200M 에서 구동
     */
    public void scanCradleFiles(UsbMassStorageDevice cradle) {
        if (cradle == null)
            return;
        // Looks in the root for the entry named exactly as the current measurement code. For a
        // directory, each child goes through collectCopyFiles and all results are copied together
        // in one startCopyTasks call.
        try {
            FileSystem info = cradleManager.readPartitionInfo(cradle);
            if (info != null) {
                UsbFile rootDir = info.getRootDirectory();
                UsbFile[] children = rootDir.listFiles();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        MeasurementInfo measureInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                        // Only the first matching entry is used. The loop stops there even when
                        // that entry is not a directory.
                        if (measureInfo != null && measureInfo.getMeasurementCode().equals(children[i].getName())) {
                            if (children[i].isDirectory()) {
                                UsbFile[] grandChildren = children[i].listFiles();
                                if (grandChildren != null) {
                                    ArrayList<UsbConfig> totalUSBFileList = new ArrayList<UsbConfig>();

                                    for (int j = 0; j < grandChildren.length; j++) {
                                        // Each child is passed with the file system and its chunk
                                        // size. Files directly in the measurement folder return an
                                        // empty list, since only children that are directories are
                                        // listed.
                                        ArrayList<UsbConfig> usbFileList = collectCopyFiles(info, grandChildren[j], info.getChunkSize());
                                        if (usbFileList != null && usbFileList.size() > 0) {
                                            totalUSBFileList.addAll(usbFileList);
                                        }
                                    }

                                    if (totalUSBFileList.size() > 0) {
                                        log(4, "[D] The MC200M is ready to copy biometric data.");
                                        startCopyTasks(totalUSBFileList);
                                    }
                                }
                            }

                            // Stops the search after the matching entry, whether or not anything
                            // was queued.
                            break;
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels each future that is not yet cancelled, with interruption, then calls shutdownNow.
     * The field ends null except when the pool was already shut down, in which case the method
     * returns early and leaves it set.
     */
    public void shutdownCopyThreads() {
        if (copyExecutor != null) {
            Logger.debug(TAG, "onShutdownMultiThread()");
            if (copyExecutor.isShutdown()) {
                return;
            } else {
                try {
                    if (copyTaskFutures != null && copyTaskFutures.size() > 0) {
                        for (int i = 0; i < copyTaskFutures.size(); i++) {
                            // cancel(true) interrupts a running copy task. Tasks already finished
                            // are unaffected.
                            if (copyTaskFutures.get(i).isCancelled() == false) {
                                Logger.debug(TAG, "Copy File Task :: Cancel!");
                                copyTaskFutures.get(i).cancel(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Logger.debug(TAG, "Multi Thread Shutdown");
                    // shutdownNow also drops any submitted task that has not started.
                    copyExecutor.shutdownNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A later collectCopyFiles call creates a new pool, which is needed before startCopyTasks
        // can submit again.
        copyExecutor = null;
    }

    /**
     * MC200M 데이터 파일목록 만들기
     */
    public ArrayList<UsbConfig> collectCopyFiles(FileSystem info, UsbFile dir, int clusterSize) {

        // Returns null for a null dir. A non-directory, or a directory that lists as null, gives
        // an empty list, and an exception returns whatever was collected before it.
        if (dir == null) {
            return null;
        }

        String strLogEcgMsg = "[ECG] File Copy Ready ";
        String strLogBioZMsg = "[BioZ] File Copy Ready ";
        String strLogImuMsg = "[IMU(Activity)] File Copy Ready ";
        String strLogEventMsg = "[ButtonEvent] File Copy Ready ";
        String strLogDeviceMsg = "[DeviceLog] File Copy Ready ";

        ArrayList<UsbConfig> usbFileList = new ArrayList<>();

        try {
            if (dir.isDirectory()) {
                UsbFile[] subFiles = dir.listFiles();

                try {
                    // A new pool sized to the processor count is created for every directory
                    // examined, replacing any earlier one held in copyExecutor.
                    copyExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
                } catch (java.lang.IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // The preparing text is posted before listing, so the status line changes even
                // when the directory is empty.
                if (subFiles != null) {
                    String strStatusText = getResources().getString(R.string.measurement_data_send_desc_04);
                    WeakHandler.sendDelayed(messageHandler, 4, 0, 0, strStatusText, 10);

                    String strEcgParentPath = null;
                    String strBioZParentPath = null;
                    String strImuParentPath = null;
                    String strEventParentPath = null;
                    String strDeviceLogPath = null;

                    for (int j = 0; j < subFiles.length; j++) {
                        // Each file is classified by substring of its name in the order ecg, imu,
                        // bio, evt, txt, and only the first match counts. Zero-length files are
                        // logged but not copied. Each queued file raises totalCount by one and
                        // sets hasFilesToCopy.
                        if (subFiles[j].getName().contains(".ecg")) {
                            if (strEcgParentPath == null) {
                                strEcgParentPath = subFiles[j].getParent().getAbsolutePath();
                                strLogEcgMsg += "[filePath:" + strEcgParentPath + "] [fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            } else {
                                strLogEcgMsg += "[fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            }

                            Logger.debug(TAG, strLogEcgMsg);

                            // A zero-length file is never queued or counted, so it never reaches
                            // the upload lists.
                            if (subFiles[j].getLength() > 0L) {
                                // ECG, IMU and bio impedance targets nest under the string form of
                                // the source's parent inside the measurement folder. Event and log
                                // targets sit directly in their folders.
                                String strTargetFilePath = StoragePaths.getEcgPath(context, measurementInfo.getMeasurementCode()) + "/" + subFiles[j].getParent() + "/" + subFiles[j].getName();
                                Logger.createFile(strTargetFilePath);
                                UsbConfig usbConfig = new UsbConfig();
                                usbConfig.chunkSize = clusterSize;
                                usbConfig.path = strTargetFilePath;
                                usbConfig.usbFile = subFiles[j];
                                usbConfig.fileSystem = info;
                                usbFileList.add(usbConfig);
                                uploadQueue.totalCount += 1;
                                hasFilesToCopy = true;
                            }
                        } else if (subFiles[j].getName().contains(".imu")) {
                            if (strImuParentPath == null) {
                                strImuParentPath = subFiles[j].getParent().getAbsolutePath();
                                strLogImuMsg += "[filePath:" + strImuParentPath + "] [fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            } else {
                                strLogImuMsg += "[fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            }

                            if (subFiles[j].getLength() > 0L) {
                                String strTargetFilePath = StoragePaths.getImuPath(context, measurementInfo.getMeasurementCode()) + "/" + subFiles[j].getParent() + "/" + subFiles[j].getName();
                                Logger.createFile(strTargetFilePath);
                                UsbConfig usbConfig = new UsbConfig();
                                usbConfig.chunkSize = clusterSize;
                                usbConfig.path = strTargetFilePath;
                                usbConfig.usbFile = subFiles[j];
                                usbConfig.fileSystem = info;
                                usbFileList.add(usbConfig);
                                uploadQueue.totalCount += 1;
                                hasFilesToCopy = true;
                            }
                        } else if (subFiles[j].getName().contains(".bio")) {
                            if (strBioZParentPath == null) {
                                strBioZParentPath = subFiles[j].getParent().getAbsolutePath();
                                strLogBioZMsg += "[filePath:" + strBioZParentPath + "] [fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            } else {
                                strLogBioZMsg += "[fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            }

                            if (subFiles[j].getLength() > 0L) {
                                String strTargetFilePath = StoragePaths.getBioPath(context, measurementInfo.getMeasurementCode()) + "/" + subFiles[j].getParent() + "/" + subFiles[j].getName();
                                Logger.createFile(strTargetFilePath);
                                UsbConfig usbConfig = new UsbConfig();
                                usbConfig.chunkSize = clusterSize;
                                usbConfig.path = strTargetFilePath;
                                usbConfig.usbFile = subFiles[j];
                                usbFileList.add(usbConfig);
                                usbConfig.fileSystem = info;
                                uploadQueue.totalCount += 1;
                                hasFilesToCopy = true;
                            }
                        } else if (subFiles[j].getName().contains(".evt")) {
                            if (strEventParentPath == null) {
                                strEventParentPath = subFiles[j].getParent().getAbsolutePath();
                                strLogEventMsg += "[filePath:" + strEventParentPath + "] [fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            } else {
                                strLogEventMsg += "[fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            }

                            if (subFiles[j].getLength() > 0L) {
                                // Event targets use only the file name, so two event files of the
                                // same name in different cradle folders map to one local path.
                                String strTargetFilePath = StoragePaths.getEventPath(context, measurementInfo.getMeasurementCode()) + "/" + subFiles[j].getName();
                                Logger.createFile(strTargetFilePath);
                                UsbConfig usbConfig = new UsbConfig();
                                usbConfig.chunkSize = clusterSize;
                                usbConfig.path = strTargetFilePath;
                                usbConfig.usbFile = subFiles[j];
                                usbConfig.fileSystem = info;
                                usbFileList.add(usbConfig);
                                uploadQueue.totalCount += 1;
                                hasFilesToCopy = true;
                            }
                        } else if (subFiles[j].getName().contains(".txt")) {
                            if (strDeviceLogPath == null) {
                                strDeviceLogPath = subFiles[j].getParent().getAbsolutePath();
                                strLogDeviceMsg += "[filePath:" + strDeviceLogPath + "] [fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            } else {
                                strLogDeviceMsg += "[fileName & Len:" + subFiles[j].getName() + "/" + subFiles[j].getLength() + "] ";
                            }

                            if (subFiles[j].getLength() > 0L) {
                                String strTargetFilePath = StoragePaths.getLogPath(context, measurementInfo.getMeasurementCode()) + "/" + subFiles[j].getName();
                                Logger.createFile(strTargetFilePath);
                                UsbConfig usbConfig = new UsbConfig();
                                usbConfig.chunkSize = clusterSize;
                                usbConfig.path = strTargetFilePath;
                                usbConfig.usbFile = subFiles[j];
                                usbConfig.fileSystem = info;
                                usbFileList.add(usbConfig);
                                uploadQueue.totalCount += 1;
                                hasFilesToCopy = true;
                            }
                        }
                    }

                }
            }

            // baseCountB is zeroed only while hasFilesToCopy is false, that is, when no queued
            // file is still awaiting its copy.
            if (!hasFilesToCopy) {
                uploadQueue.baseCountB = 0;
            }
            // Logging
            log(3, strLogEcgMsg);
            log(3, strLogBioZMsg);
            log(3, strLogImuMsg);
            log(3, strLogEventMsg);
            log(3, strLogDeviceMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return usbFileList;
    }

    /**
     * Requests the bio impedance files already posted to the server
     */
    public void selectBioImpedance() {
        // Asks for the bio impedance files the server already holds. Reached from the IMU step
        // once no IMU file is left unmarked.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onSelectBioImpedance() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.bioImpedanceRequester != null) {
                    uploaderManager.bioImpedanceRequester.requestBioImpedance(strMeasurementCode);
                }
            }
        }
    }

    /**
     * 측정 전 증상 입력이 있을 경우 해당 데이터를 서버로 전송
     */
    public void insertSymptomRecord2() {
        // Sends the record at index processedCount, one request per call. With no records at all,
        // the symptom step is skipped and the event step starts.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onInsertSymptomRecord() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            // processedCount must be below the record count here, or get throws, which is
            // guaranteed when the call comes from insertSymptomListener's check.
            if (uploadQueue.getRecordCount() > 0) {
                // Records are read from the queue's recordList in order, so the server receives
                // them in list order.
                ReqInsertSymptomRecord record = (ReqInsertSymptomRecord) uploadQueue.recordList.get(uploadQueue.processedCount);
                synchronized (uploaderManager) {
                    if (uploaderManager.symptomUploader != null) {

                        String strHistoryLog = "insertSymptomRecord() [StartTime:" + record.getStartDateTime() + "] " +
                                "[EndTime:" + record.getEndDateTime() + "] ";

                        if (record.getSymptomList() != null && record.getSymptomList().size() > 0) {
                            for (int i = 0; i < record.getSymptomList().size(); i++) {
                                strHistoryLog += "[SymptomList:" + record.getSymptomList().get(i) + "] ";
                            }
                        }
                        if (record.getActivityList() != null && record.getActivityList().size() > 0) {
                            for (int index = 0; index < record.getActivityList().size(); index++) {
                                strHistoryLog += "[ActivityList:" + record.getActivityList().get(index) + "] ";
                            }
                        }

                        Logger.verbose("a", strHistoryLog);

                        ApiLogger.send("insertSymptomRecord() API Request - " + strHistoryLog,
                                4626,
                                2,
                                0);

                        SymptomUploader symptomUploader = uploaderManager.symptomUploader;
                        synchronized (symptomUploader) {
                            MobicareCardioApiService apiService = symptomUploader.service;
                            if (apiService != null) {
                                // The request is made on the uploader's service directly. It runs
                                // on the RxJava io scheduler, and its result is delivered on the
                                // Android main thread to a SymptomCallback built from the
                                // uploader.
                                apiService.reqInsertSymptomRecord(record).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SymptomCallback(symptomUploader));
                            }
                        }
                    }
                }
            } else {
                selectEvent();
            }
        }
    }

    /**
     * Requests the ECG files already posted to the server
     */
    public void selectEcgData() {
        // Asks for the ECG entries the server already holds. Reached after bio impedance, and
        // again from message 2 after an ECG count mismatch.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onSelectECGData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.ecgDataRequester != null) {
                    uploaderManager.ecgDataRequester.requestEcgData(strMeasurementCode);
                }
            }
        }
    }

    public void selectImuData() {
        // Asks for the IMU files the server already holds. Reached from the event step, after
        // uploading missing events or directly when none were missing.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onSelectIMUData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.imuDataRequester != null) {
                    uploaderManager.imuDataRequester.requestImuData(strMeasurementCode);
                }
            }
        }
    }

    public void selectSymptomRecord() {
        // Asks for symptom records with both the measurement code and the reviewer user code.
        // Reached once the device log step is done.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onSelectSymptomRecord() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            String strReviewerUserCode = measurementInfo.getReviewerUserCode();
            synchronized (uploaderManager) {
                if (uploaderManager.symptomRecordRequester != null) {
                    uploaderManager.symptomRecordRequester.requestSymptomRecords(strMeasurementCode, strReviewerUserCode);
                }
            }
        }
    }

    public void selectEvent() {
        // Asks for the events the server already holds. Reached after the last symptom record, or
        // at once when there are none.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onSelectEvent() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.eventRequester != null) {
                    uploaderManager.eventRequester.requestEvent(strMeasurementCode);
                }
            }
        }
    }

    public void selectEcgDataForUploadedFileSize() {
        // Final check, reached once no ECG entry is left unmarked. The reply decides between the
        // status update and another ECG pass.
        if (uploaderManager == null) {
            Logger.debug(TAG, "SelectECGDataForUploadedFileSize() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.ecgUploadChecker != null) {
                    uploaderManager.ecgUploadChecker.checkEcgUpload(strMeasurementCode);
                }
            }
        }
    }

    /**
     * Uploads the first unmarked ECG entry, with its checksum, the measurement and sessionCode.
     * When every entry is marked it goes to the count check instead.
     */
    public void insertEcgData() {
        if (uploaderManager == null) {
            Logger.debug(TAG, "onInsertECGData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            // A scan for the first entry whose uploaded flag is false. The index stays -1 when all
            // are marked or the list is null.
            int index = -1;

            if (uploadQueue.ecgUploadList != null) {
                for (int i = 0; i < uploadQueue.ecgUploadList.size(); i++) {
                    if (((EcgFile) uploadQueue.ecgUploadList.get(i)).uploaded == false) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                try {
                    String targetFilePath = null;
                    String checksum = null;
                    if (uploadQueue.ecgUploadList != null && uploadQueue.ecgUploadList.size() > 0) {
                        targetFilePath = ((EcgFile) uploadQueue.ecgUploadList.get(index)).path;
                        checksum = ((EcgFile) uploadQueue.ecgUploadList.get(index)).checksum;
                    }
                    File file = Logger.getFile(targetFilePath);
                    // A missing or empty local file stops the chain with the patch data warning,
                    // instead of skipping the entry as the device log step does.
                    if (file != null && file.length() > 0L) {
                        String strLog = "[D] API. upload ecg file list [" + targetFilePath + "]";
                        log(4, strLog);

                        synchronized (uploaderManager) {
                            if (uploaderManager.ecgUploader != null) {
                                // sessionCode is passed even when it is null. Unlike IMU, there is
                                // no check before this call.
                                uploaderManager.ecgUploader.uploadEcg(checksum, file, measurementInfo, sessionCode);
                            }
                        }
                    } else {
                        String errorMessage = getResources().getString(R.string.copy_patch_data_warning_message);
                        showWarning(errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selectEcgDataForUploadedFileSize();
            }
        }
    }

    /**
     * Uploads the first unmarked device log. Empty logs are marked locally without a request, and
     * the method recurses to the next one.
     */
    public void insertDeviceLogData() {
        if (uploaderManager == null) {
            Logger.debug(TAG, "onInsertDeviceLogData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            // The index stays -1 when every log is marked or the list is null, which moves on to
            // symptom records.
            int index = -1;

            if (uploadQueue.deviceLogUploadList != null) {
                for (int i = 0; i < uploadQueue.deviceLogUploadList.size(); i++) {
                    if (((DeviceLogEntry) uploadQueue.deviceLogUploadList.get(i)).uploaded == false) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                try {
                    String targetFilePath = null;
                    String checksum = null;
                    if (uploadQueue.deviceLogUploadList != null && uploadQueue.deviceLogUploadList.size() > 0) {
                        targetFilePath = ((DeviceLogEntry) uploadQueue.deviceLogUploadList.get(index)).path;
                        checksum = ((DeviceLogEntry) uploadQueue.deviceLogUploadList.get(index)).checksum;
                    }
                    File file = Logger.getFile(targetFilePath);
                    // Only non-empty files are sent. An empty or missing file takes the local-skip
                    // path below.
                    if (file != null && file.length() > 0L) {
                        synchronized (uploaderManager) {
                            if (uploaderManager.deviceLogUploader != null) {
                                uploaderManager.deviceLogUploader.uploadDeviceLog(checksum, file, measurementInfo);
                            }
                        }
                    } else {
                        // Empty log files are skipped and marked as uploaded
                        if (progressBar != null) {
                            // Adds progressStep, which stays 0 until onProgressEnd sets it to 100,
                            // so a skipped log normally leaves the bar unchanged.
                            progressBar.setProgress((int) progressBar.getProgress() + progressStep, true);
                        }
                        Logger.debug(TAG, "UploadDeviceLogChecksum : " + checksum);
                        uploadQueue.markDeviceLogFileUploaded(checksum);
                        if (uploadQueue.hasPendingDeviceLog()) {
                            Logger.debug(TAG, "onInsertDeviceLogData - try onInsertDeviceLogData()");
                            // Recurses while logs remain. Each call marks one, so n consecutive
                            // empty logs nest n calls before the chain moves on.
                            insertDeviceLogData();
                        } else {
                            Logger.debug(TAG, "onInsertDeviceLogData - try onSelectSymptomRecord()");
                            selectSymptomRecord();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No unmarked log, so the device log step ends here.
                Logger.debug(TAG, "onInsertDeviceLogData - try onSelectSymptomRecord()");
                selectSymptomRecord();
            }
        }
    }

    /**
     * Uploads the first unmarked IMU file. When every file is marked, it moves on to bio
     * impedance.
     */
    public void insertImuData() {
        if (uploaderManager == null) {
            Logger.debug(TAG, "onInsertIMUData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            int index = -1;

            if (uploadQueue.imuUploadList != null) {
                for (int i = 0; i < uploadQueue.imuUploadList.size(); i++) {
                    if (((ImuFile) uploadQueue.imuUploadList.get(i)).uploaded == false) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                try {
                    String targetFilePath = null;
                    String checksum = null;
                    if (uploadQueue.imuUploadList != null && uploadQueue.imuUploadList.size() > 0) {
                        targetFilePath = ((ImuFile) uploadQueue.imuUploadList.get(index)).path;
                        checksum = ((ImuFile) uploadQueue.imuUploadList.get(index)).checksum;
                    }
                    File file = Logger.getFile(targetFilePath);
                    // An empty or missing IMU file is logged at priority 30 and stops the chain
                    // with the patch data warning.
                    if (file == null || file.length() <= 0) {
                        String strErrorMessage = "[E] API. upload imu error. fileName[" + targetFilePath + "]";
                        log(30, strErrorMessage);
                        String errorMessage = getResources().getString(R.string.copy_patch_data_warning_message);
                        showWarning(errorMessage);
                    } else {
                        String strLog = "[D] API. upload imu file. fileName[" + targetFilePath + "]";
                        log(4, strLog);
                        MeasurementInfo info = measurementInfo;
                        String session = sessionCode;
                        synchronized (uploaderManager) {
                            // No request is made, and nothing else is called from here, when the
                            // checksum, measurement or session code is missing or empty.
                            if (checksum != null && !checksum.isEmpty() && info != null
                                    && session != null && !session.isEmpty()) {
                                if (uploaderManager.imuUploader != null) {
                                    uploaderManager.imuUploader.uploadImu(checksum, file, info, session);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selectBioImpedance();
            }
        }
    }

    /**
     * Uploads the first unmarked bio impedance entry, identified by its fileName. When every entry
     * is marked, it moves on to ECG.
     */
    public void insertBioImpedanceData() {
        if (uploaderManager == null) {
            Logger.debug(TAG, "onInsertBioImpedanceData() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            int index = -1;

            if (uploadQueue.bioZUploadList != null) {
                for (int i = 0; i < uploadQueue.bioZUploadList.size(); i++) {
                    if (((BioImpedanceEntry) uploadQueue.bioZUploadList.get(i)).uploaded == false) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                try {
                    String targetFilePath = null;
                    String fileName = null;
                    if (uploadQueue.bioZUploadList != null && uploadQueue.bioZUploadList.size() > 0) {
                        targetFilePath = ((BioImpedanceEntry) uploadQueue.bioZUploadList.get(index)).path;
                        // The entry's fileName is sent in the slot the other uploads use for a
                        // checksum, matching how the select step marks these entries.
                        fileName = ((BioImpedanceEntry) uploadQueue.bioZUploadList.get(index)).fileName;
                    }
                    File file = Logger.getFile(targetFilePath);
                    if (file != null && file.length() > 0L) {
                        String strLog = "[D] API. upload bio impedance. [" + targetFilePath + "]";
                        log(4, strLog);
                        synchronized (uploaderManager) {
                            if (uploaderManager.bioImpedanceUploader != null) {
                                uploaderManager.bioImpedanceUploader.uploadBioImpedance(fileName, file, measurementInfo, sessionCode);
                            }
                        }
                    } else {
                        String errorMessage = getResources().getString(R.string.copy_patch_data_warning_message);
                        showWarning(errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No unmarked entry remains, so the ECG step starts.
                selectEcgData();
            }
        }
    }

    /**
     * 업로드 완료한 측정 상태 업데이트 요청
     */
    public void updateMeasurementStatus() {
        // Last request of the chain, sent with the measurement code and sessionCode. The reply
        // goes to updateStatusListener.
        if (uploaderManager == null) {
            Logger.debug(TAG, "onUpdateMeasurementStatus() - UploaderManager is null!");
            String errorMessage = getResources().getString(R.string.copy_data_warning_message);
            showWarning(errorMessage);
        } else {
            String strMeasurementCode = measurementInfo.getMeasurementCode();
            synchronized (uploaderManager) {
                if (uploaderManager.measurementStatusUpdater != null) {
                    uploaderManager.measurementStatusUpdater.updateMeasurementStatus(strMeasurementCode, sessionCode);
                }
            }
        }
    }

    /**
     * 측정 완료 후 서버로 전송이 완료되면 MC200M 폴더와 파일 삭제
     */
    public void deleteMc200mFiles() {
        // Runs only while the cradle is attached and a copy folder has been recorded. Otherwise it
        // returns without touching the USB storage.
        boolean connected = false;
        synchronized (this) {
            connected = usbConnected;
        }

        if (connected == false) {
            return;
        }

        if (currentFolder == null)
            return;

        try {
            Logger.debug(TAG, "=======================================================");
            Logger.debug(TAG, "deleteMC200MFolderAndFile()");
            Logger.debug(TAG, "=======================================================");
            int i = 0, j = 0, k = 0;
            // For each child of currentFolder that is a directory, each entry is deleted, and
            // then, if the entry reports itself a directory, its children too. Any path containing
            // /System is skipped at every level.
            UsbFile folders[] = currentFolder.listFiles();
            for (i = 0; i < folders.length; i++) {
                if (folders[i].isDirectory() == true) {
                    UsbFile entries[] = folders[i].listFiles();

                    for (j = 0; j < entries.length; j++) {
                        if (entries[j].getAbsolutePath().contains("/System") == false) {
                            entries[j].delete();

                            if (entries[j].isDirectory()) {
                                UsbFile children[] = entries[j].listFiles();
                                for (k = 0; k < children.length; k++) {
                                    if (children[k].getAbsolutePath().contains("/System") == false) {
                                        children[k].delete();
                                    }
                                }
                            }

                        }
                    }

                }

                // Finally each child of currentFolder is deleted unless its path contains /System.
                if (folders[i].getAbsolutePath().contains("/System") == false) {
                    folders[i].delete();
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Called in onCreateView before the scan. It deletes the entries Logger.listFiles returns for
     * each of the five local folders of this measurement, and does nothing without a context or a
     * measurement code.
     */
    public void deleteMeasurementFiles() {
        if (measurementInfo != null && context != null) {
            String measurementCode = measurementInfo.getMeasurementCode();
            if (measurementCode != null && measurementCode.isEmpty() == false) {
                String strTargetFullPath = null;
                File[] targetList = null;

                //Remove ECG binary files.
                strTargetFullPath = StoragePaths.getEcgPath(context, measurementCode);
                targetList = Logger.listFiles(strTargetFullPath);
                if (targetList != null && targetList.length > 0) {
                    for (File f : targetList) {
                        f.delete();
                    }
                }

                //Remove IMU binary files.
                strTargetFullPath = StoragePaths.getImuPath(context, measurementCode);
                targetList = Logger.listFiles(strTargetFullPath);
                if (targetList != null && targetList.length > 0) {
                    for (File f : targetList) {
                        f.delete();
                    }
                }
                //Remove BioZ binary files.
                strTargetFullPath = StoragePaths.getBioPath(context, measurementCode);
                targetList = Logger.listFiles(strTargetFullPath);
                if (targetList != null && targetList.length > 0) {
                    for (File f : targetList) {
                        f.delete();
                    }
                }
                //Remove Event binary files.
                strTargetFullPath = StoragePaths.getEventPath(context, measurementCode);
                targetList = Logger.listFiles(strTargetFullPath);
                if (targetList != null && targetList.length > 0) {
                    for (File f : targetList) {
                        f.delete();
                    }
                }
                //Remove Device Log files.
                strTargetFullPath = StoragePaths.getLogPath(context, measurementCode);
                targetList = Logger.listFiles(strTargetFullPath);
                if (targetList != null && targetList.length > 0) {
                    for (File f : targetList) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Two exits. After a completed upload it only switches to screen 0. Otherwise it saves the
     * serial number, writes the current time as the end marker if none exists, sends message 4097
     * with arg1 3 and switches to screen 3.
     */
    public void onMeasurementFinished() {
        // uploadCompleted is set only by a successful status update, so this branch leaves the end
        // marker and the bus message untouched.
        if (uploadCompleted == true) {
            if (mainCallback != null) {
                ((CardioMainActivity.FragmentChangeListener) mainCallback).onFragmentChange(0);
            }

            return;
        }

        MeasurementInfo measureInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (measureInfo != null) {
            String serialNumber = measureInfo.getSerialNumber();
            measureInfo.getMeasurementCode();
            // The measurement's end marker, kept when the screen already wrote the computed end.
            StoragePaths.saveSerialNumber(context, serialNumber);
            if (Logger.readText(StoragePaths.getProcessEndPath(context)) == null) {
                Logger.writeText(StoragePaths.getProcessEndPath(context), CommonUtils.currentDateTimeFormatted());
            }
        }

        // Sent even when no current measurement info file exists.
        AlarmEventBus.send(null, 4097, 3, 1);

        if (mainCallback != null) {
            ((CardioMainActivity.FragmentChangeListener) mainCallback).onFragmentChange(3);
        }
    }

    /**************************************************************************
     * UI manager
     **************************************************************************/

    public void showWarning(String message) {
        // Warnings raised before an activity is known are dropped, not queued.
        if (activity == null) {
            return;
        }

        try {
            // The dialog is built once and reused. Its stop callback nulls it and switches to
            // screen 4, so closing any warning through that callback leaves this screen.
            if (progressDialog == null) {

                progressDialog = new OneButtonDialog(activity, new DialogListener() {

                    @Override
                    public void onDialogStart() {
                        Logger.info(TAG, "IDialogInterface - onDialogReady()");
                    }

                    @Override
                    public int onBackPressedHandled() {
                        Logger.info(TAG, "IDialogInterface - onDialogBackPressed()");
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // Returns 0 after cancelling the dialog on back.
                        return 0;
                    }

                    @Override
                    public void onButtonClick(int event) {
                        Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + event + "]");
                        // Only button event 2 cancels the dialog. Other events are logged and
                        // ignored.
                        switch (event) {
                            case 2:
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDialogStop() {
                        Logger.info(TAG, "IDialogInterface - onDialogDestroy()");
                        // clearFields runs before the reference is dropped, so the next
                        // showWarning builds a new dialog.
                        if (progressDialog != null) {
                            progressDialog.clearFields();
                            progressDialog = null;
                        }
                        if (mainCallback != null) {
                            ((CardioMainActivity.FragmentChangeListener) mainCallback).onFragmentChange(4);
                        }
                    }
                });
            }

            // While a warning is on screen, later messages are discarded, so the first failure is
            // the one the user sees.
            if (progressDialog == null || progressDialog.isShowing()) {
                return;
            }
            progressDialog.messageText = message;
            progressDialog.buttonText = context.getResources().getString(R.string.button_ok);
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************
     * Fragment Activity Life Cycle & Event Handling
     **************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.info(TAG, "onCreateView()");

        // The application context outlives the activity. The inflater's context is used only when
        // there is no activity.
        if (getActivity() != null) {
            this.context = getActivity().getApplicationContext();
        }

        if (inflater != null) {
            if (this.context == null) {
                this.context = inflater.getContext();
            }
            view = inflater.inflate(R.layout.activity_measurement_data_send, container, false);
        }

        Logger.info(TAG, "init()");
        // All setup below needs the inflated view. Without it the method returns null and
        // registers nothing.
        if (view != null) {
            lastMessage = -1;

            activity = getActivity();
            // Handler, uploader manager and several views are kept from an earlier onCreateView.
            // The cradle manager, tracker and queue are recreated whenever there is a context.
            if (messageHandler == null) {
                messageHandler = new WeakHandler(messageCallback);
            }

            if (uploaderManager == null) {
                uploaderManager = new UploaderManager(context);
            }

            // Without a context, uploadQueue stays as it was, which is null on first creation.
            if (this.context != null) {
                cradleManager = UsbCradleManager.getInstance(context);
                copyStatusTracker = new UsbDeviceManager(context);
                uploadQueue = new SyncManager(context);
            }

            // Creates the five local folders for this measurement and deletes its start-alarm time
            // file.
            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if (context != null && measurementInfo != null) {
                FileUtils.makeDirs(StoragePaths.getEcgPath(context, measurementInfo.getMeasurementCode()) + "/");
                FileUtils.makeDirs(StoragePaths.getImuPath(context, measurementInfo.getMeasurementCode()) + "/");
                FileUtils.makeDirs(StoragePaths.getBioPath(context, measurementInfo.getMeasurementCode()) + "/");
                FileUtils.makeDirs(StoragePaths.getEventPath(context, measurementInfo.getMeasurementCode()) + "/");
                FileUtils.makeDirs(StoragePaths.getLogPath(context, measurementInfo.getMeasurementCode()) + "/");
                Logger.deleteFile(StoragePaths.getMeasurementStartAlarmTimePath(context, measurementInfo.getMeasurementCode()));
            }

            if (deviceIdView == null) {
                deviceIdView = (TextView) view.findViewById(R.id.device_id);
            }

            if (progressBar == null) {
                progressBar = (CircularProgressView) view.findViewById(R.id.progressBar);
            }

            if (progressValueView == null) {
                progressValueView = (TextView) view.findViewById(R.id.progressValue);
            }

            if (statusMessageView == null) {
                statusMessageView = (TextView) view.findViewById(R.id.measurement_send_status_msg);
            }


            if (progressValueView != null) {
                progressValueView.setVisibility(View.INVISIBLE);
            }

            if (uploadPreparationView == null) {
                uploadPreparationView = (ImageView) view.findViewById(R.id.upload_preparation);
            }

            if (uploadPreparationView != null) {
                uploadPreparationView.setVisibility(View.VISIBLE);
                uploadPreparationView.setBackgroundResource(R.drawable.loading_anim);
            }

            if (progressBar != null) {
                // The 0 to 100 scale matches the exact-100 test in onProgressEnd.
                progressBar.setMax(100);
                progressBar.setProgressAnimationCallback(progressListener);
            }

            if (uploadPreparationView != null) {
                // The drawable comes from the background set just above. It starts only when a
                // cradle is recognised below.
                loadingAnimation = (AnimationDrawable) uploadPreparationView.getBackground();
                if (loadingAnimation != null) {
                    uploadPreparationView.setBackground(loadingAnimation);
                }
            }

            if (eventEntries == null) {
                eventEntries = new ArrayList<>();
            }

            if (progressTimer == null) {
                progressTimer = new CompositeDisposable();
            }

            if (fileProvider == null) {
                fileProvider = new EcgFileManager(context);
            }

            ListenerManager listenerManager = ListenerManager.getInstance(context);
            CopyCallback copyCallback = copyResultListener;
            if (copyCallback == null) {
                Logger.debug("n", "addOnCopyInternalStorageResultListener(), listener is null...");
            } else {
                // Registration uses the registry's own lock and set. A HashSet ignores a second
                // add of the same listener, so repeated onCreateView calls do not duplicate it.
                synchronized (listenerManager.copyInternalStorageResultLock) {
                    HashSet listeners = listenerManager.copyInternalStorageResultListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(copyCallback);
                        } catch (ConcurrentModificationException e) {
                            Logger.debug("n",
                                    "addOnCopyInternalStorageResultListener(), ConcurrentModificationException e:"
                                            + e.getMessage());
                        }
                    }
                }
            }

            ListenerRegistry symptomRegistry = ListenerRegistry.getInstance(context);
            SelectSymptomRecordListener symptomListener = symptomListListener;
            if (symptomListener == null) {
                Logger.debug("a", "addSelectSymptomRecordUploadListener(), listener is null...");
            } else {
                synchronized (symptomRegistry.selectSymptomRecordLock) {
                    HashSet listeners = symptomRegistry.selectSymptomRecordListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(symptomListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.debug("a",
                                    "addSelectSymptomRecordUploadListener(), ConcurrentModificationException e:"
                                            + e.getMessage());
                        }
                    }
                }
            }

            ListenerRegistry insertSymptomRegistry = ListenerRegistry.getInstance(context);
            InsertSymptomListener insertListener = insertSymptomListener;
            if (insertListener == null) {
                Logger.debug("a", "addInsertSymptomRecordUploadListener(), listener is null...");
            } else {
                synchronized (insertSymptomRegistry.insertSymptomRecordLock) {
                    HashSet listeners = insertSymptomRegistry.insertSymptomRecordListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(insertListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.debug("a",
                                    "addInsertSymptomRecordUploadListener(), ConcurrentModificationException e:"
                                            + e.getMessage());
                        }
                    }
                }
            }

            ListenerRegistry eventRegistry = ListenerRegistry.getInstance(context);
            SelectEventListener eventListener = selectEventListener;
            if (eventListener == null) {
                Logger.debug("a", "addSelectEventListener(), listener is null...");
            } else {
                synchronized (eventRegistry.selectEventLock) {
                    HashSet listeners = eventRegistry.selectEventListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(eventListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.debug("a",
                                    "addSelectEventListener(), ConcurrentModificationException e:" + e.getMessage());
                        }
                    }
                }
            }

            // The remaining chain listeners are registered through the registry's add methods.
            // deInit removes each one with the matching remove method.
            ListenerRegistry.getInstance(context).addInsertEventListener(insertEventListener);
            ListenerRegistry.getInstance(context).addSelectImuListener(selectImuListener);
            ListenerRegistry.getInstance(context).addInsertImuListener(insertImuListener);
            ListenerRegistry.getInstance(context).addSelectBioImpedanceListener(selectBioImpedanceListener);
            ListenerRegistry.getInstance(context).addInsertBioImpedanceListener(insertBioImpedanceListener);
            ListenerRegistry.getInstance(context).addSelectEcgListener(selectEcgListener);
            ListenerRegistry.getInstance(context).addInsertEcgListener(insertEcgListener);
            ListenerRegistry.getInstance(context).addSelectDeviceLogListener(selectDeviceLogListener);
            ListenerRegistry.getInstance(context).addInsertDeviceLogListener(insertDeviceLogListener);
            ListenerRegistry.getInstance(context).addSelectEcgUploadedSizeListener(selectEcgCountListener);
            ListenerRegistry.getInstance(context).addUpdatePatientMeasurementStatusListener(updateStatusListener);
            ListenerRegistry.getInstance(context).addSelectPatientMeasurementListener(placeholder);

            AlarmEventBus.init();
            // Registers the receiver for message 40961. deInit unregisters it.
            AlarmEventBus.register(messageReceiver);

            if (deviceIdView != null) {
                // Shows "-" when no measurement is known. It prefers the stored serial number and
                // falls back to one derived from the MAC address.
                String serialNumber = "-";

                MeasurementInfo measureInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
                if (measureInfo != null) {
                    if (measureInfo.getSerialNumber() != null) {
                        serialNumber = measureInfo.getSerialNumber();
                    } else if (measureInfo.getMacAddress() != null) {
                        serialNumber = SystemUtils.getSerialNumber(measureInfo.getMacAddress());
                    }
                }

                deviceIdView.setText("mobiCARE-MC200M " + serialNumber);
            }

            try {
                // Attach and detach events go to usbDeviceEventListener. The USB poll, message 7,
                // starts 200 ms later either way.
                if (ListenerManager.instance != null) {
                    ListenerManager.instance.addOnCradleEventListener(usbDeviceEventListener);
                } else if (ListenerManager.getInstance(context) != null) {
                    ListenerManager.instance.addOnCradleEventListener(usbDeviceEventListener);
                }
                // The poll starts before the cradle scan below. Until copying finishes, or the
                // cradle is detached, it repeats.
                WeakHandler.sendDelayed(messageHandler, 7, 0, 0, null, 200);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (cradleManager != null) {
                    Context cradleContext = cradleManager.context;
                    if ((cradleContext == null ? 0 : UsbMassStorageDevice.getMassStorageDevices(cradleContext).length) > 0) {
                        Context attachedContext = cradleManager.context;
                        UsbMassStorageDevice[] cradles;
                        if (attachedContext == null) {
                            cradles = null;
                        } else {
                            cradles = UsbMassStorageDevice.getMassStorageDevices(attachedContext);
                        }
                        if (cradles != null) {
                            for (int i = 0; i < cradles.length; i++) {
                                // A device must have permission, be recognised as a cradle and
                                // hold an info file. For each such device the spinner starts,
                                // usbConnected is set, the end time becomes sessionCode, local
                                // folders are cleared and the cradle is scanned.
                                if (cradleManager.hasPermission(cradles[i])) {
                                    UsbDevice usbDevice = cradles[i].getUsbDevice();
                                    if (UsbCradleManager.isCradleDevice(usbDevice) && cradleManager.hasInfoFile(cradles[i])) {
                                        log(4, "[D] mobiCARE-Cradle Connected - Query list of bio-signal files to be sent to the server.");

                                        // Rotate image
                                        if (loadingAnimation != null && loadingAnimation.isRunning() == false) {
                                            loadingAnimation.start();
                                        }

                                        synchronized (MeasurementDataSendFragment.this) {
                                            usbConnected = true;
                                        }

                                        if (fileProvider != null) {
                                            // The end time is written as the process end marker
                                            // and kept as sessionCode for all uploads. A null
                                            // result leaves both unchanged.
                                            String strEndTime = fileProvider.updateEndDateTime();
                                            if (strEndTime != null) {
                                                Logger.writeText(StoragePaths.getProcessEndPath(context), strEndTime);
                                                sessionCode = strEndTime;
                                            }
                                        }

                                        // Local copies are cleared before the scan queues new
                                        // ones, so stale files do not join this upload.
                                        deleteMeasurementFiles();
                                        scanCradleFiles(cradles[i]);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");

        // deInit runs while context is still set, because it looks up the registries and the
        // listener manager through it.
        deInit();
        context = null;
        // Requests a collection after the references are dropped. The platform may ignore the
        // request.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.info(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause()");
        super.onPause();

        // paused holds back the finish in onProgressEnd until onResume.
        paused = true;
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume()");
        super.onResume();

        paused = false;

        // Finishes a run whose bar reached 100 while paused, but only when no current measurement
        // info file remains.
        if (progressStep == 100 && lastMessage == 15) {
            MeasurementInfo measureInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
            if (measureInfo == null) {
                onMeasurementFinished();
            }
        }
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Reverses onCreateView. It unregisters every listener, marks the cradle detached, removes
     * pending messages 1 to 7, stops copy tasks and releases and nulls the managers and lists.
     */
    protected void deInit() {
        Logger.info(TAG, "deInit()");

        ListenerManager listenerManager = ListenerManager.getInstance(context);
        CopyCallback copyCallback = copyResultListener;
        if (copyCallback == null) {
            Logger.debug("n", "removeOnCopyInternalStorageResultListener(), listener is null...");
        } else {
            synchronized (listenerManager.copyInternalStorageResultLock) {
                HashSet listeners = listenerManager.copyInternalStorageResultListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(copyCallback);
                    } catch (ConcurrentModificationException e) {
                        Logger.debug("n",
                                "removeOnCopyInternalStorageResultListener(), ConcurrentModificationException e:"
                                        + e.getMessage());
                    }
                }
            }
        }

        ListenerRegistry symptomRegistry = ListenerRegistry.getInstance(context);
        SelectSymptomRecordListener symptomListener = symptomListListener;
        if (symptomListener == null) {
            Logger.debug("a", "removeSelectSymptomRecordUploadListeners(), listener is null...");
        } else {
            synchronized (symptomRegistry.selectSymptomRecordLock) {
                HashSet listeners = symptomRegistry.selectSymptomRecordListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(symptomListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.debug("a",
                                "removeSelectSymptomRecordUploadListeners(), ConcurrentModificationException e:"
                                        + e.getMessage());
                    }
                }
            }
        }

        ListenerRegistry insertSymptomRegistry = ListenerRegistry.getInstance(context);
        InsertSymptomListener insertListener = insertSymptomListener;
        if (insertListener == null) {
            Logger.debug("a", "removeInsertSymptomRecordUploadListeners(), listener is null...");
        } else {
            synchronized (insertSymptomRegistry.insertSymptomRecordLock) {
                HashSet listeners = insertSymptomRegistry.insertSymptomRecordListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(insertListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.debug("a",
                                "removeInsertSymptomRecordUploadListeners(), ConcurrentModificationException e:"
                                        + e.getMessage());
                    }
                }
            }
        }

        ListenerRegistry eventRegistry = ListenerRegistry.getInstance(context);
        SelectEventListener eventListener = selectEventListener;
        if (eventListener == null) {
            Logger.debug("a", "removeSelectEventListeners(), listener is null...");
        } else {
            synchronized (eventRegistry.selectEventLock) {
                HashSet listeners = eventRegistry.selectEventListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(eventListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.debug("a",
                                "removeSelectEventListeners(), ConcurrentModificationException e:" + e.getMessage());
                    }
                }
            }
        }

        ListenerRegistry.getInstance(context).removeInsertEventListener(insertEventListener);
        ListenerRegistry.getInstance(context).removeSelectImuListener(selectImuListener);
        ListenerRegistry.getInstance(context).removeInsertImuListener(insertImuListener);
        ListenerRegistry.getInstance(context).removeSelectBioImpedanceListener(selectBioImpedanceListener);
        ListenerRegistry.getInstance(context).removeInsertBioImpedanceListener(insertBioImpedanceListener);
        ListenerRegistry.getInstance(context).removeSelectEcgListener(selectEcgListener);
        ListenerRegistry.getInstance(context).removeInsertEcgListener(insertEcgListener);
        ListenerRegistry.getInstance(context).removeSelectDeviceLogListener(selectDeviceLogListener);
        ListenerRegistry.getInstance(context).removeInsertDeviceLogListener(insertDeviceLogListener);
        ListenerRegistry.getInstance(context).removeSelectEcgUploadedSizeListener(selectEcgCountListener);
        ListenerRegistry.getInstance(context).removeUpdatePatientMeasurementStatusListener(updateStatusListener);
        ListenerRegistry.getInstance(context).removeSelectPatientMeasurementListener(placeholder);

        // Cleared before the copy tasks stop, so onFileCopied drops any result that arrives during
        // shutdown.
        synchronized (MeasurementDataSendFragment.this) {
            usbConnected = false;
        }

        // Removes every what-code that messageCallback handles, so no delayed step runs after
        // teardown.
        WeakHandler.removeMessages(messageHandler, 1, 2, 3, 4, 5, 6, 7);

        try {
            if (ListenerManager.instance != null) {
                ListenerManager.instance.removeOnCradleEventListener(usbDeviceEventListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the copy tasks and nulls copyExecutor, unless the pool was already shut down.
        shutdownCopyThreads();

        if (uploaderManager != null) {
            uploaderManager.release();
        }

        uploaderManager = null;

        if (progressTimer != null) {
            progressTimer.dispose();
        }

        progressTimer = null;

        if (cradleManager != null) {
            cradleManager.unregister();
        }

        cradleManager = null;

        if (copyStatusTracker != null) {
            copyStatusTracker.release();
        }

        copyStatusTracker = null;

        if (uploadQueue != null) {
            uploadQueue.clear();
        }

        uploadQueue = null;

        if (eventEntries != null) {
            eventEntries.clear();
        }

        eventEntries = null;

        if (fileProvider != null) {
            fileProvider.context = null;
        }

        fileProvider = null;

        statusMessageView = null;

        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            loadingAnimation = null;
        }

        // The receiver is unregistered last, before messageHandler is nulled.
        AlarmEventBus.init();
        AlarmEventBus.unregister(messageReceiver);

        messageHandler = null;
    }
}
