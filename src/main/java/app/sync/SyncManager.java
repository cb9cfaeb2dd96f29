/*
 * Gathers a measurement's ECG, IMU, BioZ, event and device log files into per-kind upload queues,
 * records which of them are confirmed as uploaded, and turns stored symptom records into
 * ReqInsertSymptomRecord requests in recordList. The constructor reads the current measurement
 * code, on which every storage path and request depends. The queues are filled by
 * prepareUploadLists or the add methods, the make checksum methods hash them, and the mark methods
 * set the uploaded flag by name, by checksum or by both. Symptom events read from local JSON files
 * go into recordList whole in loadRecordsFromFiles; in syncPatientItems they are first compared
 * against records passed in, so only the missing symptoms and activities become requests. clear()
 * empties and nulls every list, so prepareUploadLists has to run before the lists are used again.
 */
package app.sync;

import android.content.Context;


import logging.Logger;

import com.zenrenor.api.mc200m.object.Activity;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.object.Symptom;
import com.zenrenor.api.mc200m.object.SymptomRecord;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;

import comparator.BioZFileComparator;
import comparator.DeviceLogFileComparator;
import comparator.EcgFileComparator;
import comparator.EventFileComparator;
import comparator.ImuFileComparator;

import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.FileUtils;

import parser.SymptomRecordData;

import com.github.mjdev.libaums.fs.UsbFile;

import model.BioImpedanceEntry;
import model.DeviceLogEntry;
import model.EcgFile;
import model.EventFile;
import model.ImuFile;
import model.PatientEvent;
import model.UploadFile;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncManager {

    /**
     * Used to look up the current measurement, to build storage paths and to create each request.
     */
    public Context context = null;

    /**
     * Stays null when the constructor finds no current measurement info; prepareUploadLists,
     * loadRecordsFromFiles and syncPatientItems then return without touching any file.
     */
    public String measurementCode = null;

    /**
     * Raw list of EcgFile entries, so each reader casts its elements. It is public, so outside
     * code can hold the same list object.
     */
    public ArrayList ecgUploadList = null;

    public ArrayList imuUploadList = null;

    public ArrayList bioZUploadList = null;

    public ArrayList eventUploadList = null;

    public ArrayList deviceLogUploadList = null;

    public ArrayList otherList = null;

    /**
     * Holds the ReqInsertSymptomRecord objects built by addPatientEventRecord and
     * addPatientEventRecordForSync; getRecordCount reports its size.
     */
    public ArrayList recordList = null;

    /**
     * Holds one PatientEvent per received symptom record. receivePatientItem merges entries that
     * share a start and end time.
     */
    public ArrayList patientItemList = null;

    /**
     * The constructor sets baseCountA, baseCountB and baseCountC to 1. getProgress adds all three
     * to its divisor as three fixed steps on top of the file count.
     */
    public int baseCountA = 0;
    public int baseCountB = 0;
    public int totalCount = 0;
    public int baseCountC = 0;

    /**
     * Reset to 0 each time records are reloaded or synced.
     */
    public int processedCount = 0;

    public int unusedCount = 0;

    /**
     * The lists are still null on a new instance, so each null check below creates its list. Only
     * the measurement code depends on stored state.
     */
    public SyncManager(Context context) {
        this.context = context;
        // When no current measurement info is found, measurementCode keeps its null start value.
        MeasurementInfo currentMeasurementInfoFile = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        if (currentMeasurementInfoFile != null)
            measurementCode = currentMeasurementInfoFile.getMeasurementCode();
        if (ecgUploadList == null)
            ecgUploadList = new ArrayList();
        if (imuUploadList == null)
            imuUploadList = new ArrayList();
        if (bioZUploadList == null)
            bioZUploadList = new ArrayList();
        if (eventUploadList == null)
            eventUploadList = new ArrayList();
        if (deviceLogUploadList == null)
            deviceLogUploadList = new ArrayList();
        if (otherList == null)
            otherList = new ArrayList();
        if (recordList == null)
            recordList = new ArrayList();
        if (patientItemList == null)
            patientItemList = new ArrayList();
        baseCountA = 1;
        baseCountB = 1;
        baseCountC = 1;
    }

    /**
     * Queues a BioZ file read from the device. A null or empty path is ignored. Duplicates are
     * found by the device file name, not by the path, so a second file with the same name in
     * another folder is dropped and the first entry stays. The new entry keeps the UsbFile and
     * starts with uploaded false. clear() leaves the list null, so prepareUploadLists must run
     * before this is called again.
     */
    public final void addBioZFile(String path, UsbFile deviceFile) {
        boolean contained;
        if (path == null || path.isEmpty())
            return;
        contained = false;
        if (bioZUploadList != null && bioZUploadList.size() > 0) {
            for (int i = 0; i < bioZUploadList.size(); i++) {
                // The name is compared with String.equals, so it is case sensitive: "A.bio" and
                // "a.bio" both get queued.
                if (!((BioImpedanceEntry) bioZUploadList.get(i)).fileName.equals(deviceFile.getName()))
                    continue;
                contained = true;
                break;
            }
        }
        if (contained)
            return;
        BioImpedanceEntry entry = new BioImpedanceEntry();
        entry.path = path;
        entry.fileName = deviceFile.getName();
        entry.uploaded = false;
        entry.file = deviceFile;
        bioZUploadList.add(entry);
    }

    /**
     * Follows the same rules as addBioZFile for device logs: the entry is skipped on an empty path
     * or a repeated device file name. The checksum stays unset until makeDeviceLogChecksums runs,
     * and markDeviceLogFileUploaded needs that checksum to match the entry.
     */
    public final void addDeviceLogFile(String path, UsbFile deviceFile) {
        boolean contained;

        if (path == null || path.isEmpty())
            return;
        contained = false;
        if (deviceLogUploadList != null && deviceLogUploadList.size() > 0) {
            for (int i = 0; i < deviceLogUploadList.size(); i++) {
                if (!((DeviceLogEntry) deviceLogUploadList.get(i)).fileName.equals(deviceFile.getName()))
                    continue;
                contained = true;
                break;
            }
        }
        if (contained)
            return;
        DeviceLogEntry entry = new DeviceLogEntry();
        entry.path = path;
        entry.fileName = deviceFile.getName();
        entry.uploaded = false;
        entry.file = deviceFile;
        deviceLogUploadList.add(entry);
    }

    /**
     * Follows the same rules as addBioZFile for ECG files. markEcgFileUploaded later needs both
     * this file name and a checksum from makeEcgChecksums.
     */
    public final void addEcgFile(String path, UsbFile deviceFile) {
        boolean contained;

        if (path == null || path.isEmpty())
            return;
        contained = false;
        if (ecgUploadList != null && ecgUploadList.size() > 0) {
            for (int i = 0; i < ecgUploadList.size(); i++) {
                if (!((EcgFile) ecgUploadList.get(i)).fileName.equals(deviceFile.getName()))
                    continue;
                contained = true;
                break;
            }
        }
        if (contained)
            return;
        EcgFile ecgFile = new EcgFile();
        ecgFile.path = path;
        ecgFile.fileName = deviceFile.getName();
        ecgFile.uploaded = false;
        ecgFile.file = deviceFile;
        ecgUploadList.add(ecgFile);
    }

    /**
     * Follows the same rules as addBioZFile for event files. None of the mark methods shown here
     * sets the uploaded flag of an event entry.
     */
    public final void addEventFile(String path, UsbFile deviceFile) {
        boolean contained;
        if (path == null || path.isEmpty())
            return;
        contained = false;
        if (eventUploadList != null && eventUploadList.size() > 0) {
            for (int i = 0; i < eventUploadList.size(); i++) {
                if (!((EventFile) eventUploadList.get(i)).fileName.equals(deviceFile.getName()))
                    continue;
                contained = true;
                break;
            }

        }
        if (contained)
            return;
        EventFile eventFile = new EventFile();
        eventFile.path = path;
        eventFile.fileName = deviceFile.getName();
        eventFile.uploaded = false;
        eventFile.file = deviceFile;
        eventUploadList.add(eventFile);
    }

    /**
     * Follows the same rules as addBioZFile for IMU files. markImuFileUploaded matches these
     * entries by checksum alone, so makeImuChecksums has to run first.
     */
    public final void addImuFile(String path, UsbFile deviceFile) {
        boolean contained;
        if (path == null || path.isEmpty())
            return;
        contained = false;
        if (imuUploadList != null && imuUploadList.size() > 0) {
            for (int i = 0; i < imuUploadList.size(); i++) {
                if (!((ImuFile) imuUploadList.get(i)).fileName.equals(deviceFile.getName()))
                    continue;
                contained = true;
                break;
            }
        }
        if (contained)
            return;
        ImuFile imuFile = new ImuFile();
        imuFile.path = path;
        imuFile.fileName = deviceFile.getName();
        imuFile.uploaded = false;
        imuFile.file = deviceFile;
        imuUploadList.add(imuFile);
    }

    /**
     * Builds one insert request from the event's own symptom and activity lists and its times,
     * logs it, and appends it to recordList. The request is only queued here, not sent.
     */
    public final void addPatientEventRecord(PatientEvent patientEvent) {
        ReqInsertSymptomRecord reqInsertSymptomRecord = new ReqInsertSymptomRecord(context);
        reqInsertSymptomRecord.setMeasurementCode(measurementCode);
        reqInsertSymptomRecord.setSymptomList(patientEvent.symptomList);
        reqInsertSymptomRecord.setActivityList(patientEvent.activityList);
        reqInsertSymptomRecord.setStartDateTime(patientEvent.startDateTime);
        reqInsertSymptomRecord.setEndDateTime(patientEvent.endDateTime);
        // The log line lists the times, then one bracket per symptom and one per activity. For
        // example, symptoms [a] and activity [walk] give "...[SymptomList:a] [ActivityList:walk]
        // ".
        String str = "addPatientEventRecord Add [StartTime:" + reqInsertSymptomRecord.getStartDateTime() + "] [EndTime:" + reqInsertSymptomRecord.getEndDateTime() + "] ";
        if (reqInsertSymptomRecord.getSymptomList() != null && reqInsertSymptomRecord.getSymptomList().size() > 0) {
            for (int i = 0; i < reqInsertSymptomRecord.getSymptomList().size(); i++)
                str = new StringBuilder(str).append("[SymptomList:").append((String) reqInsertSymptomRecord.getSymptomList().get(i)).append("] ").toString();

        }
        if (reqInsertSymptomRecord.getActivityList() != null && reqInsertSymptomRecord.getActivityList().size() > 0) {
            for (int i = 0; i < reqInsertSymptomRecord.getActivityList().size(); i++)
                str = new StringBuilder(str).append("[ActivityList:").append((String) reqInsertSymptomRecord.getActivityList().get(i)).append("] ").toString();

        }
        Logger.debug("a", str);
        recordList.add(reqInsertSymptomRecord);
    }

    /**
     * Works like addPatientEventRecord, but the symptom and activity lists come from the caller.
     * syncPatientItems passes only the values that the received records lack, and either list may
     * be null. The times still come from patientEvent.
     */
    public final void addPatientEventRecordForSync(PatientEvent patientEvent, List<String> symptomList, List<String> activityList) {
        ReqInsertSymptomRecord reqInsertSymptomRecord = new ReqInsertSymptomRecord(context);
        reqInsertSymptomRecord.setMeasurementCode(measurementCode);
        reqInsertSymptomRecord.setSymptomList(symptomList);
        reqInsertSymptomRecord.setActivityList(activityList);
        reqInsertSymptomRecord.setStartDateTime(patientEvent.startDateTime);
        reqInsertSymptomRecord.setEndDateTime(patientEvent.endDateTime);
        String str = "addPatientEventRecordForSync Add [StartTime:" + reqInsertSymptomRecord.getStartDateTime() + "] [EndTime:" + reqInsertSymptomRecord.getEndDateTime() + "] ";
        if (reqInsertSymptomRecord.getSymptomList() != null && reqInsertSymptomRecord.getSymptomList().size() > 0) {
            for (int i = 0; i < reqInsertSymptomRecord.getSymptomList().size(); i++)
                str = new StringBuilder(str).append("[SymptomList:").append((String) reqInsertSymptomRecord.getSymptomList().get(i)).append("] ").toString();

        }
        if (reqInsertSymptomRecord.getActivityList() != null && reqInsertSymptomRecord.getActivityList().size() > 0) {
            for (int i = 0; i < reqInsertSymptomRecord.getActivityList().size(); i++)
                str = new StringBuilder(str).append("[ActivityList:").append((String) reqInsertSymptomRecord.getActivityList().get(i)).append("] ").toString();

        }
        Logger.debug("a", str);
        recordList.add(reqInsertSymptomRecord);
    }

    /**
     * Turns a received SymptomRecord into a PatientEvent with plain String lists. Each Activity
     * and each Symptom is reduced to its text. An empty or missing list on the record leaves the
     * event's list at the PatientEvent default, and receivePatientItem will not append to a null
     * list later.
     */
    public final void addPatientItem(SymptomRecord symptomRecord) {
        if (symptomRecord == null || patientItemList == null)
            return;
        PatientEvent patientEvent = new PatientEvent();
        patientEvent.startDateTime = symptomRecord.getStartDateTime();
        patientEvent.endDateTime = symptomRecord.getEndDateTime();
        List activityList = symptomRecord.getActivityList();
        ArrayList activityList2 = null;
        if (activityList != null && activityList.size() > 0) {
            activityList2 = new ArrayList();
            for (int i = 0; i < activityList.size(); i++)
                activityList2.add(((Activity) activityList.get(i)).getActivity());

        }
        // Only a non-empty converted list is assigned, so a record with zero activities never sets
        // an empty list on the event.
        if (activityList2 != null && activityList2.size() > 0)
            patientEvent.activityList = activityList2;
        List symptomList = symptomRecord.getSymptomList();
        ArrayList symptomList2 = null;
        if (symptomList != null && symptomList.size() > 0) {
            symptomList2 = new ArrayList();
            for (int i = 0; i < symptomList.size(); i++)
                symptomList2.add(((Symptom) symptomList.get(i)).getSymptom());

        }
        if (symptomList2 != null && symptomList2.size() > 0)
            patientEvent.symptomList = symptomList2;
        patientItemList.add(patientEvent);
    }


    /**
     * Each list is emptied before its field is nulled. Because the fields are public, any other
     * holder of the same list object also sees it empty. Afterwards the add, mark and record
     * methods have no list to work on until prepareUploadLists recreates them.
     */
    public final void clear() {
        if (ecgUploadList != null)
            ecgUploadList.clear();
        ecgUploadList = null;
        if (imuUploadList != null)
            imuUploadList.clear();
        imuUploadList = null;
        if (bioZUploadList != null)
            bioZUploadList.clear();
        bioZUploadList = null;
        if (eventUploadList != null)
            eventUploadList.clear();
        eventUploadList = null;
        if (deviceLogUploadList != null)
            deviceLogUploadList.clear();
        deviceLogUploadList = null;
        if (otherList != null)
            otherList.clear();
        otherList = null;
        if (recordList != null)
            recordList.clear();
        recordList = null;
        if (patientItemList != null)
            patientItemList.clear();
        patientItemList = null;
    }

    /**
     * Recreates every list that clear() left null and refills the five file queues from the local
     * folders of the current measurement: ECG, IMU and BioZ files sit one folder below their
     * kind's folder, event and device log files directly in theirs. Each entry holds the local
     * path and name, no cradle file, and is not uploaded. The queues are sorted by name, and the
     * device log checksums are made here because device logs are marked by checksum alone.
     */
    public final void prepareUploadLists() {
        ecgUploadList = new ArrayList();
        imuUploadList = new ArrayList();
        bioZUploadList = new ArrayList();
        eventUploadList = new ArrayList();
        deviceLogUploadList = new ArrayList();
        otherList = new ArrayList();
        recordList = new ArrayList();
        patientItemList = new ArrayList();
        // The lists are recreated before this return, so a missing measurement code still leaves
        // them empty rather than null.
        if (measurementCode == null)
            return;
        // The true flag means only the child folders of the ECG folder are scanned. An .ecg file
        // lying directly in the ECG folder is not queued.
        for (File f : listLocalFiles(StoragePaths.getEcgPath(context, measurementCode), ".ecg", true))
            ecgUploadList.add(localEntry(new EcgFile(), f));
        for (File f : listLocalFiles(StoragePaths.getImuPath(context, measurementCode), ".imu", true))
            imuUploadList.add(localEntry(new ImuFile(), f));
        for (File f : listLocalFiles(StoragePaths.getBioPath(context, measurementCode), ".bio", true))
            bioZUploadList.add(localEntry(new BioImpedanceEntry(), f));
        // Event and log files are taken only from the top level of their folders.
        for (File f : listLocalFiles(StoragePaths.getEventPath(context, measurementCode), ".evt", false))
            eventUploadList.add(localEntry(new EventFile(), f));
        for (File f : listLocalFiles(StoragePaths.getLogPath(context, measurementCode), ".txt", false))
            deviceLogUploadList.add(localEntry(new DeviceLogEntry(), f));
        // Only device log checksums are made here. ECG and IMU entries need makeEcgChecksums and
        // makeImuChecksums before markEcgFileUploaded or markImuFileUploaded can match them.
        sortFiles();
        try {
            makeDeviceLogChecksums();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the local path and name on the shared UploadFile fields and returns the same
     * object, so each loop above can build and add an entry in one expression.
     */
    private static UploadFile localEntry(UploadFile entry, File file) {
        entry.path = file.getPath();
        entry.fileName = file.getName();
        return entry;
    }

    // The files ending in extension directly in dirPath, or one folder below it when inSubfolders.
    private static List<File> listLocalFiles(String dirPath, String extension, boolean inSubfolders) {
        ArrayList<File> found = new ArrayList<>();
        File[] children = FileUtils.listFiles(dirPath);
        // A null result from FileUtils.listFiles, such as for a folder that does not exist, gives
        // an empty list rather than null.
        if (children == null)
            return found;
        for (File child : children) {
            if (inSubfolders && child.isDirectory()) {
                // The recursive call passes false, so the search goes down exactly one level. In
                // subfolder mode, plain files at the top level are ignored.
                found.addAll(listLocalFiles(child.getPath(), extension, false));
            } else if (!inSubfolders && child.isFile() && child.getName().endsWith(extension)) {
                found.add(child);
            }
        }
        return found;
    }

    // Returns the activities of list that are not in receivedList.
    public static List differenceActivities(List list, List receivedList) {
        ArrayList arraylist = null;
        if (list != null && !list.isEmpty()) {
            if (receivedList == null || receivedList.isEmpty())
                return list;
            for (int i = 0; i < list.size(); i++) {
                boolean found = false;
                int j = 0;
                do {
                    if (j >= receivedList.size())
                        break;
                    Logger.debug("a", new StringBuilder("onActivityEventEqualsItemRemove() [activityList:").append((String) list.get(i)).append("] [receiveActivityList:").append((String) receivedList.get(j)).append("]").toString());
                    // The comparison is exact, case-sensitive String equality.
                    if (((String) list.get(i)).equals(receivedList.get(j))) {
                        found = true;
                        break;
                    }
                    j++;
                } while (true);
                Logger.debug("a", new StringBuilder("onActivityEventEqualsItemRemove() [activityList:").append((String) list.get(i)).append("] [result:").append(found).append("]").toString());
                if (!found) {
                    if (arraylist == null)
                        arraylist = new ArrayList();
                    arraylist.add((String) list.get(i));
                }
            }
        } else {
            return null;
        }
        return arraylist;
    }

    // Returns the symptoms of list that are not in receivedList.
    public static List differenceSymptoms(List list, List receivedList) {
        ArrayList arraylist = null;
        if (list != null && !list.isEmpty()) {
            if (receivedList == null || receivedList.isEmpty())
                return list;
            for (int i = 0; i < list.size(); i++) {
                boolean found = false;
                int j = 0;
                do {
                    if (j >= receivedList.size())
                        break;
                    Logger.debug("a", new StringBuilder("onSymptomEventEqualsItemRemove() [idx:").append(i).append("] [symptoms:").append((String) list.get(i)).append("] [receiveSymptoms:").append((String) receivedList.get(j)).append("]").toString());
                    if (((String) list.get(i)).equals(receivedList.get(j))) {
                        found = true;
                        break;
                    }
                    j++;
                } while (true);
                if (!found) {
                    if (arraylist == null)
                        arraylist = new ArrayList();
                    arraylist.add((String) list.get(i));
                }
            }
        } else {
            return null;
        }
        return arraylist;
    }

    /**
     * Returns the percent that one step is worth: 100 divided by the number of queued ECG, IMU,
     * BioZ and device log files plus the three base counts. Event files are not counted. Example:
     * 2 ECG, 1 IMU, 0 BioZ and 2 logs give 100 / (5 + 3) = 12 after integer division. With empty
     * or cleared lists the result is 100 / 3 = 33.
     */
    public final int getProgress() {
        int i = 0;
        if (ecgUploadList != null && ecgUploadList.size() > 0)
            i += ecgUploadList.size();
        if (imuUploadList != null && imuUploadList.size() > 0)
            i += imuUploadList.size();
        if (bioZUploadList != null && bioZUploadList.size() > 0)
            i += bioZUploadList.size();
        if (deviceLogUploadList != null && deviceLogUploadList.size() > 0)
            i += deviceLogUploadList.size();
        return 100 / (i + baseCountB + baseCountA + baseCountC);
    }

    /**
     * Returns 0 for both a null and an empty recordList.
     */
    public final int getRecordCount() {
        if (recordList == null || recordList.isEmpty())
            return 0;
        else
            return recordList.size();
    }

    public final int getTotalCount() {
        if (ecgUploadList != null && ecgUploadList.size() > 0)
            ecgUploadList.size();
        if (imuUploadList != null && imuUploadList.size() > 0)
            imuUploadList.size();
        if (bioZUploadList != null && bioZUploadList.size() > 0)
            bioZUploadList.size();
        if (eventUploadList != null && eventUploadList.size() > 0)
            eventUploadList.size();
        if (deviceLogUploadList != null && deviceLogUploadList.size() > 0)
            deviceLogUploadList.size();
        return totalCount;
    }

    /**
     * Returns 0 when the ECG list is null, for example after clear().
     */
    public final int getEcgFileCount() {
        int i = 0;
        if (ecgUploadList != null && ecgUploadList.size() > 0)
            i = 0 + ecgUploadList.size();
        return i;
    }

    /**
     * Returns true as soon as one device log entry is not marked uploaded. A null or empty list
     * gives false. Right after prepareUploadLists every entry is unmarked, so any local log file
     * makes this true.
     */
    public final boolean hasPendingDeviceLog() {
        boolean flag = false;
        if (deviceLogUploadList != null) {
            int i = 0;
            do {
                if (i >= deviceLogUploadList.size())
                    break;
                if (!((DeviceLogEntry) deviceLogUploadList.get(i)).uploaded) {
                    flag = true;
                    break;
                }
                i++;
            } while (true);
        }
        return flag;
    }

    /**
     * Rebuilds recordList from the stored symptom record files of the current measurement. Empty
     * files, files that are not a valid record and files that parse to no event are skipped.
     */
    public final void loadRecordsFromFiles() {
        if (measurementCode == null) {
            return;
        }
        // recordList is cleared in place, not replaced, so other holders of the list see the
        // rebuild. Each readable file then adds exactly one request, in the order
        // FileUtils.listFiles returns the files.
        processedCount = 0;
        if (recordList != null)
            recordList.clear();
        File files[];
        String text;
        PatientEvent patientevent;
        files = FileUtils.listFiles(StoragePaths.getSymptomRecordPath(context, measurementCode));
        if (files != null) {
            for (int l = 0; l < files.length; l++) {
                text = FileUtils.readText(files[l].getPath());
                if (text != null && !text.isEmpty()) {
                    try {
                        patientevent = new SymptomRecordData(new JSONObject(text)).patientEvent;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (patientevent != null)
                        addPatientEventRecord(patientevent);
                }
            }
        }
    }

    /**
     * Reads each queued BioZ file whole from its local path and stores the SHA-256 hex text. A
     * null or empty hash leaves the entry's previous checksum in place. markBioZFileUploaded
     * matches by name, so these checksums are not used for marking.
     */
    public final void makeBioZChecksums() throws NoSuchAlgorithmException {
        BioImpedanceEntry entry = null;
        if (bioZUploadList == null)
            return;
        if (bioZUploadList.size() < 0)
            return;
        for (int i = 0; i < bioZUploadList.size(); i++) {
            entry = (BioImpedanceEntry) bioZUploadList.get(i);
            // The whole file is loaded into memory before hashing, so memory use grows with file
            // size.
            String s = CommonUtils.sha256Hex(FileUtils.readBytes(entry.path));
            if (s != null && !s.isEmpty())
                entry.checksum = s;
            Logger.verbose("a", new StringBuilder("onMakeBioZChecksum() [SHA-256:").append(entry.checksum).append("]").toString());
        }

    }

    /**
     * Hashes each device log the same way as makeBioZChecksums. markDeviceLogFileUploaded depends
     * on these values, and prepareUploadLists calls this after sorting.
     */
    public final void makeDeviceLogChecksums() throws NoSuchAlgorithmException {
        DeviceLogEntry entry = null;
        if (deviceLogUploadList == null)
            return;
        if (deviceLogUploadList.size() < 0)
            return;
        for (int i = 0; i < deviceLogUploadList.size(); i++) {
            entry = (DeviceLogEntry) deviceLogUploadList.get(i);
            String s = CommonUtils.sha256Hex(FileUtils.readBytes(entry.path));
            if (s != null && !s.isEmpty())
                entry.checksum = s;
            Logger.verbose("a", new StringBuilder("onMakeDeviceLogChecksum() [SHA-256:").append(entry.checksum).append("]").toString());
        }

    }

    /**
     * Hashes each ECG file the same way. markEcgFileUploaded needs both this checksum and the name
     * to match.
     */
    public final void makeEcgChecksums() {
        EcgFile ecgFile = null;
        if (ecgUploadList == null)
            return;
        if (ecgUploadList.size() < 0)
            return;
        for (int i = 0; i < ecgUploadList.size(); i++) {
            ecgFile = (EcgFile) ecgUploadList.get(i);
            String s = CommonUtils.sha256Hex(FileUtils.readBytes(ecgFile.path));
            if (s != null && !s.isEmpty())
                ecgFile.checksum = s;
            Logger.verbose("a", new StringBuilder("onMakeECGChecksum() [SHA-256:").append(ecgFile.checksum).append("]").toString());
        }

    }

    /**
     * Hashes each IMU file the same way. Without it, markImuFileUploaded has no checksum to match.
     */
    public final void makeImuChecksums() throws NoSuchAlgorithmException {
        ImuFile imuFile = null;
        if (imuUploadList == null)
            return;
        if (imuUploadList.size() < 0)
            return;
        for (int i = 0; i < imuUploadList.size(); i++) {
            imuFile = (ImuFile) imuUploadList.get(i);
            String s = CommonUtils.sha256Hex(FileUtils.readBytes(imuFile.path));
            if (s != null && !s.isEmpty())
                imuFile.checksum = s;
            Logger.verbose("a", new StringBuilder("onMakeIMUChecksum() [SHA-256:").append(imuFile.checksum).append("]").toString());
        }

    }

    /**
     * Marks the first BioZ entry whose name equals s. Entries already marked are not skipped, so a
     * repeated call marks the same entry again. Any exception in the search is printed and
     * dropped, so a failed mark leaves the entry unmarked and the caller is not told.
     */
    public final void markBioZFileUploaded(String s) {
        if (s == null)
            return;
        try {
            // Holding the list's lock keeps this search from interleaving with other code that
            // synchronizes on the same list.
            synchronized (bioZUploadList) {
                if (bioZUploadList != null && !bioZUploadList.isEmpty())
                    for (int i = 0; i < bioZUploadList.size(); i++) {
                        if (!CommonUtils.equalsText(((BioImpedanceEntry) bioZUploadList.get(i)).fileName, s))
                            continue;
                        Logger.debug("a", (new StringBuilder()).append("setSyncUploadBioZFileCheck [name:").append(s).append("] [Upload:true]").toString());
                        ((BioImpedanceEntry) bioZUploadList.get(i)).uploaded = true;
                        break;
                    }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Matches by checksum, not by name. Only the first unmarked entry with an equal checksum is
     * marked, so files of equal content are marked one per confirmed upload.
     */
    public final void markDeviceLogFileUploaded(String s) {
        if (s == null)
            return;
        try {
            Logger.verbose("a", (new StringBuilder()).append("checksum").append(" : ").append(s).toString());
            synchronized (deviceLogUploadList) {
                if (deviceLogUploadList != null && !deviceLogUploadList.isEmpty())
                    for (int i = 0; i < deviceLogUploadList.size(); i++) {
                        Logger.verbose("a", (new StringBuilder()).append("uploadDeviceLogFileList.get(i).getChecksum()").append(" : ").append(((DeviceLogEntry) deviceLogUploadList.get(i)).checksum).toString());
                        // Skipping entries that are already uploaded lets a repeated checksum move
                        // on to the next duplicate. For example, two logs with equal content are
                        // both marked after two calls with that checksum.
                        if (((DeviceLogEntry) deviceLogUploadList.get(i)).uploaded || !CommonUtils.equalsText(((DeviceLogEntry) deviceLogUploadList.get(i)).checksum, s))
                            continue;
                        Logger.verbose("a", (new StringBuilder()).append("setSyncUploadDeviceLogFileCheck [checksum:").append(s).append("] [Upload:true]").toString());
                        ((DeviceLogEntry) deviceLogUploadList.get(i)).uploaded = true;
                        break;
                    }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Marks the first ECG entry whose checksum and file name both equal the arguments. A null
     * argument returns at once. Entries already marked are not skipped, and the exceptions are
     * printed and dropped as in markBioZFileUploaded.
     */
    public final void markEcgFileUploaded(String fileName, String checksum) {
        if (fileName == null || checksum == null) {
            return;
        }
        Logger.debug("a", (new StringBuilder()).append("setSyncUploadECGFileCheck [checksum:").append(checksum).append("]").append(" [fileName:").append(fileName).append("]").toString());
        try {
            synchronized (ecgUploadList) {
                if (ecgUploadList != null && !ecgUploadList.isEmpty())
                    for (int i = 0; i < ecgUploadList.size(); i++) {
                        Logger.debug("a", (new StringBuilder()).append("setSyncUploadECGFileCheck [uploadECGFileList.get(i).getChecksum():").append(((EcgFile) ecgUploadList.get(i)).checksum).append("]").append(" [uploadECGFileList.get(i).getFileName():").append(((EcgFile) ecgUploadList.get(i)).fileName).append("]").toString());
                        // Both values must match. An entry whose checksum was never computed by
                        // makeEcgChecksums stays unmarked whatever its name.
                        if (!CommonUtils.equalsText(((EcgFile) ecgUploadList.get(i)).checksum, checksum) || !CommonUtils.equalsText(((EcgFile) ecgUploadList.get(i)).fileName, fileName))
                            continue;
                        Logger.debug("a", (new StringBuilder()).append("setSyncUploadECGFileCheck [checksum:").append(checksum).append("] [fileName:").append(fileName).append("] [Upload:true]").toString());
                        ((EcgFile) ecgUploadList.get(i)).uploaded = true;
                        break;
                    }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Matches by checksum alone. Only the first unmarked entry with an equal checksum is marked.
     */
    public final void markImuFileUploaded(String checksum) {
        if (checksum == null)
            return;
        try {
            synchronized (imuUploadList) {
                if (imuUploadList != null && !imuUploadList.isEmpty())
                    for (int i = 0; i < imuUploadList.size(); i++) {
                        // Entries already marked are passed over, so repeated calls with one
                        // checksum walk through files of equal content one at a time.
                        if (((ImuFile) imuUploadList.get(i)).uploaded || !CommonUtils.equalsText(((ImuFile) imuUploadList.get(i)).checksum, checksum))
                            continue;
                        Logger.debug("a", (new StringBuilder()).append("setSyncUploadIMUFileCheck [checksum:").append(checksum).append("] [Upload:true]").toString());
                        ((ImuFile) imuUploadList.get(i)).uploaded = true;
                        break;
                    }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Merges the record into the item with the same start and end time, or adds it as a new item.
    public final void receivePatientItem(SymptomRecord symptomRecord) {
        if (symptomRecord == null)
            return;
        // A cleared list is recreated here, so this method can run after clear().
        if (patientItemList == null)
            patientItemList = new ArrayList();
        if (patientItemList.size() == 0) {
            addPatientItem(symptomRecord);
        } else {
            boolean matched = false;
            // The loop does not stop at the first match. Every item with equal start and end times
            // receives the record's values.
            for (int i = 0; i < patientItemList.size(); i++)
                if (((PatientEvent) patientItemList.get(i)).startDateTime.equals(symptomRecord.getStartDateTime()) && ((PatientEvent) patientItemList.get(i)).endDateTime.equals(symptomRecord.getEndDateTime())) {
                    matched = true;
                    List activityList = symptomRecord.getActivityList();
                    if (activityList != null && activityList.size() > 0) {
                        for (int j = 0; j < activityList.size(); j++) {
                            PatientEvent patientEvent = (PatientEvent) patientItemList.get(i);
                            String activity = ((Activity) activityList.get(j)).getActivity();
                            // Values are appended without a duplicate check. Receiving the same
                            // record twice doubles its activities, and an item whose activityList
                            // was never set gets none of them.
                            if (activity != null && patientEvent.activityList != null)
                                patientEvent.activityList.add(activity);
                        }

                    }
                    List symptomList = symptomRecord.getSymptomList();
                    if (symptomList != null && symptomList.size() > 0) {
                        for (int j = 0; j < symptomList.size(); j++) {
                            PatientEvent patientEvent = (PatientEvent) patientItemList.get(i);
                            String symptom = ((Symptom) symptomList.get(j)).getSymptom();
                            if (symptom != null && patientEvent.symptomList != null)
                                patientEvent.symptomList.add(symptom);
                        }

                    }
                }
            // A record whose times match no item becomes a new item through addPatientItem.
            if (!matched)
                addPatientItem(symptomRecord);

        }
        // Dumps every item with its activities and symptoms to the debug log after each merge.
        if (patientItemList != null && patientItemList.size() > 0) {
            Logger.debug("a", "============================receivePatientItem========================================");
            for (int i = 0; i < patientItemList.size(); i++) {
                Logger.debug("a", new StringBuilder("[startTime:").append(((PatientEvent) patientItemList.get(i)).startDateTime).append("][endTime:").append(((PatientEvent) patientItemList.get(i)).endDateTime).append("]").toString());
                if (((PatientEvent) patientItemList.get(i)).activityList != null && ((PatientEvent) patientItemList.get(i)).activityList.size() > 0) {
                    for (int k = 0; k < ((PatientEvent) patientItemList.get(i)).activityList.size(); k++)
                        Logger.debug("a", new StringBuilder("   => [activity:").append((String) ((PatientEvent) patientItemList.get(i)).activityList.get(k)).append("]").toString());

                }
                if (((PatientEvent) patientItemList.get(i)).symptomList != null && ((PatientEvent) patientItemList.get(i)).symptomList.size() > 0) {
                    for (int k = 0; k < ((PatientEvent) patientItemList.get(i)).symptomList.size(); k++)
                        Logger.debug("a", new StringBuilder("   => [symptom:").append((String) ((PatientEvent) patientItemList.get(i)).symptomList.get(k)).append("]").toString());

                }
            }

            Logger.debug("a", "===============================receivePatientItem=====================================");
        }
    }

    /**
     * Sorts each non-empty list in place with its kind's comparator and logs the resulting names.
     * Because the lists are shared objects, every holder sees the new order. prepareUploadLists
     * calls this before making the device log checksums.
     */
    public final void sortFiles() {
        Logger.debug("a", "===============================================================================");
        if (ecgUploadList != null && ecgUploadList.size() > 0) {
            Collections.sort(ecgUploadList, new EcgFileComparator());
            for (int j = 0; j < ecgUploadList.size(); j++)
                Logger.debug("a", new StringBuilder("       => ECGFileSort [FileName:").append(((EcgFile) ecgUploadList.get(j)).fileName).append("]").toString());

        }
        if (imuUploadList != null && imuUploadList.size() > 0) {
            Collections.sort(imuUploadList, new ImuFileComparator());
            for (int k = 0; k < imuUploadList.size(); k++)
                Logger.debug("a", new StringBuilder("       => IMUFileSort [FileName:").append(((ImuFile) imuUploadList.get(k)).fileName).append("]").toString());

        }
        if (bioZUploadList != null && bioZUploadList.size() > 0) {
            Collections.sort(bioZUploadList, new BioZFileComparator());
            for (int l = 0; l < bioZUploadList.size(); l++)
                Logger.debug("a", new StringBuilder("       => BioZFileSort [FileName:").append(((BioImpedanceEntry) bioZUploadList.get(l)).fileName).append("]").toString());

        }
        if (eventUploadList != null && eventUploadList.size() > 0) {
            Collections.sort(eventUploadList, new EventFileComparator());
            for (int i1 = 0; i1 < eventUploadList.size(); i1++)
                Logger.debug("a", new StringBuilder("       => EventFileSort [FileName:").append(((EventFile) eventUploadList.get(i1)).fileName).append("]").toString());

        }
        if (deviceLogUploadList != null && deviceLogUploadList.size() > 0) {
            Collections.sort(deviceLogUploadList, new DeviceLogFileComparator());
            for (int j1 = 0; j1 < deviceLogUploadList.size(); j1++)
                Logger.debug("a", new StringBuilder("       => DeviceLogFileSort [FileName:").append(((DeviceLogEntry) deviceLogUploadList.get(j1)).fileName).append("]").toString());

        }
        Logger.debug("a", "===============================================================================");
    }

    /**
     * Rebuilds patientItemList from the given records, then reads each local symptom record file.
     * A local event whose times match a received item adds a request carrying only the symptoms
     * and activities that item lacks. A local event with no matching item adds a request with all
     * its values. Example: local symptoms [a, b] against received [a] queue a request with
     * symptoms [b].
     */
    public final void syncPatientItems(List<SymptomRecord> patientItems) {
        if (patientItems == null || measurementCode == null)
            return;
        // An empty list returns before anything is cleared, so recordList and patientItemList keep
        // their previous contents.
        if (patientItems.isEmpty())
            return;
        processedCount = 0;
        if (recordList != null)
            recordList.clear();
        if (patientItemList != null)
            patientItemList.clear();
        // Any exception stops the remaining files. Requests already added stay in recordList.
        try {
            File files[];
            String text;
            // Received records go in first, so patientItemList is complete before any local file
            // is compared against it.
            for (int j1 = 0; j1 < patientItems.size(); j1++)
                receivePatientItem((SymptomRecord) patientItems.get(j1));

            files = FileUtils.listFiles(StoragePaths.getSymptomRecordPath(context, measurementCode));
            if (files != null) {
                for (int i1 = 0; i1 < files.length; i1++) {
                    text = FileUtils.readText(files[i1].getPath());
                    if (text != null && !text.isEmpty()) {
                        PatientEvent patientevent;
                        try {
                            // A file that is not valid JSON is skipped and the loop goes on with
                            // the next one.
                            patientevent = new SymptomRecordData(new JSONObject(text)).patientEvent;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        if (patientevent != null) {
                            boolean flag = false;
                            if (patientItemList != null && patientItemList.size() > 0) {
                                for (int k = 0; k < patientItemList.size(); k++) {
                                    if (!((PatientEvent) patientItemList.get(k)).startDateTime.equals(patientevent.startDateTime) || !((PatientEvent) patientItemList.get(k)).endDateTime.equals(patientevent.endDateTime))
                                        continue;
                                    flag = true;
                                    // When the received item has no symptoms, differenceSymptoms
                                    // returns the whole local list. When the local event has none,
                                    // it returns null.
                                    List list = differenceSymptoms(patientevent.symptomList, ((PatientEvent) patientItemList.get(k)).symptomList);
                                    List list1 = differenceActivities(patientevent.activityList, ((PatientEvent) patientItemList.get(k)).activityList);
                                    // A request is queued only when at least one symptom or
                                    // activity is missing. An event that the received items fully
                                    // cover adds nothing. If several items share the times, each
                                    // one can queue its own request.
                                    if ((list != null && list.size() > 0 || list1 != null && list1.size() > 0))
                                        addPatientEventRecordForSync(patientevent, list, list1);
                                }

                            }
                            // flag stays false only when no item has the same times, so the full
                            // local event is queued.
                            if (!flag)
                                addPatientEventRecord(patientevent);
                        }
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
