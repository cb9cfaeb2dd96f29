/*
 * Reads the current measurement's code, status and start time from the stored measurement file
 * once, at construction. matchesMeasurement checks whether a USB mass-storage device belongs to
 * that measurement by reading INFO.DAT from the device's root directory. release unregisters the
 * shared UsbCradleManager. SymptomDataSendFragment builds one per view and releases the previous
 * one first.
 */
package app.measurement;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import logging.Logger;
import app.util.CommonUtils;
import app.device.sync.CardioMeasInfo;
import app.device.sync.UsbCradleManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

public final class UsbDeviceManager {

    // storage components
    public UsbCradleManager storage = null; // usb manager

    public ArrayList fileList = null; // fileList for folder(measurementCode)

    // session data
    public String measurementCode = null;
    /**
     * Start time in milliseconds, parsed from startDateTime by CommonUtils.parseDateMillis; it is
     * 0 when no file is stored.
     */
    public long startSystemTime = 0; // measurement start time of system
    public String startDateTime = null;
    public Context context;
    /**
     * -1 when no measurement file exists, the same value MeasurementInfoCallback treats as needing
     * a dialog.
     */
    public int measurementStatus = -1;

    public UsbDeviceManager(Context context) {
        this.context = context;

        // Storage is obtained only with a context; matchesMeasurement reads partitions through it.
        if (context != null) {
            storage = UsbCradleManager.getInstance(context);
        }
        if (fileList == null) {
            fileList = new ArrayList();
        }

        MeasurementInfo info = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        if (info != null) {
            // Parsed before the fields are assigned, so all four fields come from the same file
            // read.
            long sTime = CommonUtils.parseDateMillis(info.getStartDateTime());

            measurementCode = info.getMeasurementCode();
            measurementStatus = info.getMeasurementStatus();
            startDateTime = info.getStartDateTime();
            startSystemTime = sTime;
            Logger.info("l", "USBDeviceManager() init [measurementCode:" + measurementCode + "][measurementStatus:" + measurementStatus + "][startDateTime:" + startDateTime + "][startSystemTime:" + startSystemTime + "]");
        } else {
            // Without a stored file, every field falls back to its "no measurement" default.
            measurementCode = null;
            measurementStatus = -1;
            startDateTime = null;
            startSystemTime = 0;
        }
    }

    /**
     * After release, storage and fileList are null until a new manager is built.
     */
    public void release() {
        if (storage != null)
            storage.unregister();
        storage = null;
        if (fileList != null)
            fileList.clear();
        fileList = null;

    }

    /**
     * Returns true only when the first root entry named exactly INFO.DAT parses to a code equal to
     * measurementCode. A different code, a failed parse, no such file, a null device or any
     * exception all give false.
     */
    public boolean matchesMeasurement(UsbMassStorageDevice ud) {
        if (ud == null) {
            return false;
        }
        try {
            FileSystem partition = storage.readPartitionInfo(ud);
            if (partition != null) {
                UsbFile[] files = partition.getRootDirectory().listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        if (name.equals("INFO.DAT")) {
                            // The buffer is sized to the length the file reports, cast to int.
                            ByteBuffer buffer = ByteBuffer.allocate((int) files[i].getLength());
                            //여기서 버퍼사이즈가 지정된 값과 다를경우 OutOfMemory 에러발생가능성 있음.
                            try {
                                // A read failure is printed and parsing still runs on whatever the
                                // buffer holds.
                                files[i].read(0L, buffer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (buffer != null) {
                                byte[] bytes = buffer.array();
                                // The parser is given the expected code length, taken from
                                // measurementCode.
                                CardioMeasInfo info = CardioMeasInfo.parse(measurementCode.length(), bytes);
                                if (info != null) {
                                    if (info.measurementCode != null && info.measurementCode.equals(measurementCode)) {
                                        return true;
                                    } else {
                                        return false; // INFO.DAT 파일은 있지만 측정코드가 다름
                                    }
                                }
                            }
                            // Reached when parsing returned null; the loop stops at the first
                            // INFO.DAT either way.
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
