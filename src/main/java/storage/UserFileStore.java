/*
 * Builds the local store's paths as plain strings under one root on the external storage: files
 * tied to an organization sit in a folder named by its code, while the current user's files and
 * each user's account file sit at the root. No method checks its arguments, so a null code becomes
 * the text "null" inside the path.
 */
package storage;

import android.os.Environment;

import logging.Logger;

/**
 * Paths of the MT100D local store (com.zenrenor.api.mt100d): one folder per organization under
 * a root on the external storage, plus the current user's files at the root.
 */
public class UserFileStore {

    public static final String getRootPath() {
        // The trailing slash lets each path here append a file name directly, e.g.
        // getFilePath("42") gives the root plus "userAccount_42".
        return Environment.getExternalStorageDirectory().getPath() + "/MT100D/";
    }

    public static final void makeDirectory(String organizationCode) {
        // Hands Logger.createDirectory the organization folder, ending in a slash, that the three
        // per-organization paths below are built in.
        Logger.createDirectory(getRootPath() + organizationCode + "/");
    }

    public static final String getRecordingInfoPath(String organizationCode, String tempCode) {
        return getRootPath() + organizationCode + "/recordingInfo_" + tempCode;
    }

    public static final String getAlarmInfoPath(String organizationCode, String tempCode) {
        return getRootPath() + organizationCode + "/alarmInfo_" + tempCode;
    }

    public static final String getAdditionalUserPath(String organizationCode, String userCode) {
        return getRootPath() + organizationCode + "/additionalUser_" + userCode;
    }

    public static final String getCurrentAdditionalUserPath() {
        return getRootPath() + "currentAdditionalUser";
    }

    public static final String getCurrentFilePath() {
        return getRootPath() + "currentUserAccount";
    }

    public static final String getFilePath(String userCode) {
        return getRootPath() + "userAccount_" + userCode;
    }

    public static final void clearFile(String userCode) {
        Logger.deleteFile(getFilePath(userCode));
    }
}
