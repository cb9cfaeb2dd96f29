/*
 * Builds string paths inside the app's files directory: a per-measurement folder of data and
 * setting files, plus global marker files for the measurement process. Each path getter returns
 * null when the context (and measurement id, if taken) is null, and otherwise appends a fixed
 * relative name to getFilesDirPath. The create methods make the folders these paths point into.
 * The serial-number and marker methods write or delete those files through FileUtils.
 * getProcessStatus reads back which markers exist to pick the current stage, and clearAppData
 * wipes the app's data directory.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import logging.Logger;

import app.util.CommonUtils;
import app.util.FileUtils;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import java.io.File;

public final class StoragePaths {
    public static final int ZERO;

    static {
        ZERO = 0;
        Environment.getExternalStorageDirectory().getPath();
        Environment.getDataDirectory().getPath();
    }

    public static final String getUserAccountPath(Context context) {
        // Sits directly in the measurement folder, not under a measurement id, so it is shared
        // across measurements.
        return (null == context)?null:(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/userAccount").toString());
    }
    // deletes everything in the app's data directory except "lib"
    public static final void clearAppData(Context context) {
        // The parent of the files directory is the app's data directory, so the loop below walks
        // its top-level entries.
        File file1 = context.getFilesDir();
        File file = new File(file1.getParent());
        if (file.exists()) {
            String[] children = file.list();
            for (String child : children) {
                if (!TextUtils.equals(child, "lib")) {
                    // The files directory is one of these children, so every path this class
                    // builds is removed with it.
                    deleteRecursively(new File(file, child));
                }
            }
        }
    }
    public static final void createBaseDirectories(Context context) {
        // Listed parent first, so each call finds its parent folder already present.
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/").toString());
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/log/").toString());
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").toString());
    }
    public static final String getBioPath(Context context, String measurementId) {
        // Per-measurement layout: for id "m1" and files dir "/d/files" the result ends in
        // "/d/files/<app folder>/measurement/m1/bio"; the ecg, imu, event, log and setting getters
        // below differ only in the last name.
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/bio").toString();
    }
    public static final String getLogPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/log").toString();
    }
    // stops at the first entry that can't be deleted
    public static final boolean deleteRecursively(File file) {
        // Children go first because File.delete fails on a directory that still has entries.
        if (file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursively(new File(file, child))) {
                    // Returns at once, so entries deleted before the failure stay deleted and
                    // later siblings are not tried.
                    return false;
                }
            }
        }
        // Reached for plain files and for directories whose children were all removed; the result
        // is whether this last delete succeeded.
        return file.delete();
    }
    public static final String getEventPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/event").toString();
    }
    public static final String getSoundDirPath(Context context) {
        // Ends with a slash, unlike the file paths, so callers can append a file name directly.
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/sound/").toString();
    }
    public static final String getProcessEndPath(Context context) {
        // The scan, ready, start and end markers take no measurement id, so they live once in the
        // measurement folder and describe only the current process.
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/processEnd").toString();
    }
    public static final String getProcessReadyPath(Context context) {
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/processReady").toString();
    }
    public static final String getProcessScanPath(Context context) {
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/processScan").toString();
    }
    public static final String getProcessStartPath(Context context) {
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/processStart").toString();
    }
    public static final String getSymptomRecordPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/symptomRecord").toString();
    }
    public static final String getUploadCompletePath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/uploadComplete").toString();
    }
    public static final String getUploadStartPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/uploadStart").toString();
    }
    public static final String getApplicationVersionPath(Context context) {
        // Kept under a version folder that neither create method makes.
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/version/applicationVersion").toString();
    }
    public static final String getCurrentMeasurementInfoPath(Context context) {
        // Global file, separate from each measurement's own measurementInfo file.
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/currentMeasurementInfo").toString();
    }
    public static final String getMeasurementAlarmMaxCountPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementAlarmMaxCount").toString();
    }
    public static final String getMeasurementAlarmTypePath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementAlarmType").toString();
    }
    public static final String getMeasurementInfoPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementInfo").toString();
    }
    public static final String getMeasurementCreateTimePath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementCreateTime").toString();
    }
    public static final String getRecordingDayInfoPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/recordingDayInfo").toString();
    }
    public static final String getMeasurementEndAlarmSettingPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementEndAlarmSetting").toString();
    }
    public static final String getMeasurementRecordingTimePath(Context context, String measurementId) {
        boolean nz = (measurementId != null && context != null);
        // Same null rule and layout as the other per-measurement getters, written with a flag and
        // a temporary.
        String nu = (nz ? new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementRecordingTime").toString() : null);
        return nu;
    }
    public static final String getMeasurementStartAlarmSettingPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementStartAlarmSetting").toString();
    }
    public static final String getMeasurementStartAlarmTimePath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/measurementStartAlarmTime").toString();
    }
    public static final void createMeasurementDirectories(Context context, String measurementId) {
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/").toString());
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/log/").toString());
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").toString());
        // The last folder is the one all per-measurement paths point into, so this call must come
        // before any file for that id is written.
        Logger.createDirectory(new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).toString());
    }
    public static final String getImuPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/imu").toString();
    }
    public static final String getEcgPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/ecg").toString();
    }
    public static final String getFilesDirPath(Context context) {
        // The trailing slash lets every caller append a relative name without one; for a files dir
        // "/d/files" this returns "/d/files/".
        return context == null ? null : new StringBuilder().append(context.getFilesDir().getPath()).append("/").toString();
    }
    /**
     * Flag written when the start alarm has been set up; the attach reminder shows only then.
     */
    public static final String getConfirmPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/startAlarmConfirm").toString();
    }
    /**
     * Flag written once the first start alarm is handed to the alarm scheduler.
     */
    public static final String getStartAlarmScheduledPath(Context context, String measurementId) {
        return measurementId == null || context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/").append(measurementId).append("/startAlarmScheduled").toString();
    }
    public static final String getSerialNumberPath(Context context) {
        return context == null ? null : new StringBuilder().append(getFilesDirPath(context)).append("HCardio_ESUS/measurement/serialNumber").toString();
    }
    public static final boolean saveSerialNumber(Context context, String serialNumber) {
        // A single file outside any measurement folder, so saving a new serial number replaces the
        // previous one.
        return FileUtils.writeText(getSerialNumberPath(context), serialNumber);
    }
    public static final String readSerialNumber(Context context) {
        // Reads from the same path saveSerialNumber writes, with no check that it was saved first.
        return FileUtils.readText(getSerialNumberPath(context));
    }
    /**
     * Process status from the marker files, the latest stage first: 11 upload complete, 10 upload
     * start (both under the current measurement), 9 end, 3 start, 2 ready, 1 scan, else 0.
     */
    public static final int getProcessStatus(Context context) {
        // With no context or no current measurement info, measurementCode stays null, so the two
        // upload checks below get a null path from their getters.
        MeasurementInfo measurementInfo = context == null ? null : MeasurementInfo.getCurrentMeasurementInfoFile(context);
        String measurementCode = measurementInfo == null ? null : measurementInfo.getMeasurementCode();
        // Checks go from the latest stage back, so the first marker found wins: if both the end
        // and start markers exist, 9 is returned, never 3.
        if (FileUtils.exists(getUploadCompletePath(context, measurementCode)))
            return 11;
        if (FileUtils.exists(getUploadStartPath(context, measurementCode)))
            return 10;
        // Only existence is tested; the timestamp stored in a marker does not take part in the
        // result.
        if (FileUtils.exists(getProcessEndPath(context)))
            return 9;
        if (FileUtils.exists(getProcessStartPath(context)))
            return 3;
        if (FileUtils.exists(getProcessReadyPath(context)))
            return 2;
        if (FileUtils.exists(getProcessScanPath(context)))
            return 1;
        // 0 means no marker was found; stages 4 to 8 are never returned here.
        return 0;
    }
    public static final void markProcessReady(Context context, String serialNumber) {
        // The serial number is saved before the marker, so a ready status implies a serial number
        // write was attempted.
        saveSerialNumber(context, serialNumber);
        // The marker holds the current formatted date-time, but getProcessStatus looks only at
        // whether the file exists.
        FileUtils.writeText(getProcessReadyPath(context), CommonUtils.currentDateTimeFormatted());
    }
    public static final void markProcessStart(Context context, String serialNumber) {
        saveSerialNumber(context, serialNumber);
        // Same steps as markProcessReady; the ready marker stays, which is harmless because start
        // is checked before ready.
        FileUtils.writeText(getProcessStartPath(context), CommonUtils.currentDateTimeFormatted());
    }
    /**
     * Deletes the scan, ready, start and end markers.
     */
    public static final void clearProcessStatus(Context context) {
        // The upload markers sit in the measurement folder and are not deleted here, so
        // getProcessStatus can still return 10 or 11 after this call.
        FileUtils.deleteFile(getProcessScanPath(context));
        FileUtils.deleteFile(getProcessReadyPath(context));
        FileUtils.deleteFile(getProcessStartPath(context));
        FileUtils.deleteFile(getProcessEndPath(context));
    }

}
