package storage;

/**
 * Paths of the MT100D login and temperature files, in the store of {@link UserFileStore}.
 */
public class FilePaths {

    public static final String getUserAccountInfoFilePath() {
        return UserFileStore.getRootPath() + "userAccountInfo";
    }

    public static final String getTempMergeDataFilePath(String userCode, String additionalUserCode) {
        return UserFileStore.getRootPath() + "tempMergeData_" + userCode + "_" + additionalUserCode;
    }
}
