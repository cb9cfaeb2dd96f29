package logging;

import android.util.Log;

import app.util.FileUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

/**
 * The app's one log facade over android.util.Log. It also forwards the plain file calls that the
 * screens make through it to FileUtils, and, as a subscriber, logs the outcome of a request whose
 * result nobody else reads.
 */
public class Logger implements Observer<Object> {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Whole file content as text, or null when the path is null or missing.
     */
    public static String readText(String path) {
        return FileUtils.readText(path);
    }

    public static boolean exists(String path) {
        return FileUtils.exists(path);
    }

    /**
     * Replaces the file content, creating missing parent folders.
     */
    public static boolean writeText(String path, String text) {
        return FileUtils.writeText(path, text);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    public static File createFile(String path) {
        return FileUtils.createFile(path);
    }

    public static File getFile(String path) {
        return path == null ? null : new File(path);
    }

    /** The entries sorted by name (the ECG filler treats folders and files as ordered in time). */
    public static File[] listFiles(String path) {
        File[] files = FileUtils.listFiles(path);
        if (files != null) {
            java.util.Arrays.sort(files);
        }
        return files;
    }

    /**
     * Creates the whole path as a folder, the last part included.
     */
    public static void createDirectory(String path) {
        FileUtils.makeDirs(path == null || path.endsWith("/") ? path : path + "/");
    }

    public static void arrayCopy(int srcPos, int destPos, int length, Object src, Object dest) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static void endTrace() {
    }

    /**
     * Name of a process status code, as the service and the markers use them.
     */
    public static String processStatusName(int status) {
        switch (status) {
            case 0: return "PROCESS_STATUS_NONE";
            case 1: return "PROCESS_STATUS_SCAN";
            case 2: return "PROCESS_STATUS_READY";
            case 3: return "PROCESS_STATUS_START";
            case 4: return "PROCESS_STATUS_RECORDING";
            case 9: return "PROCESS_STATUS_END";
            case 10: return "PROCESS_STATUS_UPLOAD_START";
            case 11: return "PROCESS_STATUS_UPLOAD_COMPLETE";
            case 15: return "PROCESS_STATUS_CLEAR";
            default: return "PROCESS_STATUS_UNKNOWN(" + status + ")";
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        debug("Logger", "onNext() [" + result + "]");
    }

    @Override
    public void onError(Throwable e) {
        error("Logger", "onError() [" + e.getMessage() + "]");
    }

    @Override
    public void onComplete() {
    }
}
