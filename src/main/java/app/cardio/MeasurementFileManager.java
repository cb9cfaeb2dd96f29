/*
 * Keeps the state of the current measurement in fields and mirrors part of it into a
 * DeviceDataInfo object. The constructor resets the fields and calls loadMeasurement(). That call
 * reads the stored measurement info for the context, derives the end time and an expected ECG
 * sample count, and creates a DeviceDataInfo when a measurement code exists. applyToDeviceInfo()
 * copies the header and sample fields back into that object and moves pending data entries into
 * its header list. clear() empties the object and drops it, and updateTimeIfNeeded() only lets
 * lastDataTime grow.
 */
package app.cardio;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.model.DeviceDataInfo;
import app.model.HeaderInfo;
import app.model.SampleInfo;
import app.util.CommonUtils;
import app.writer.FileWriterTask;

public final class MeasurementFileManager {
    /**
     * Copied into DeviceDataInfo.flag by applyToDeviceInfo().
     */
    public boolean flag;
    public Context context;
    public DeviceDataInfo deviceDataInfo;


    public String measurementCode;
    /**
     * Set to -1 when no measurement info is found.
     */
    public int measurementStatus;
    public long ecgMax;
    public String endDateTime;
    public long endTime;

    public long startTime;
    public String deviceName;
    public long dataCount;
    /**
     * Entries waiting to be appended to the header's data list; applyToDeviceInfo() sets this to
     * null once a header has taken them.
     */
    public List<String> pendingList;
    public long dataSize;

    public long sampleRate;
    public String sampleUnit;
    public long sampleCount;
    public BigDecimal scaleFactor;

    public String startDateTime;
    public long lastSaveTime;
    public long savedCount;
    public long fileCount;
    public long lastDataTime;
    public long frameIndex;
    public Object writer;
    public FileWriterTask writerTask;

    public MeasurementFileManager(final Context context) {
        this.context = null;
        this.deviceDataInfo = null;
        this.flag = false;
        this.measurementCode = null;
        this.measurementStatus = -1;
        this.endTime = 0L;
        this.endDateTime = null;
        this.startTime = 0L;
        this.deviceName = null;
        this.dataCount = 0L;
        this.pendingList = null;
        this.ecgMax = 0L;
        this.dataSize = 0L;
        this.sampleCount = 0L;
        this.sampleRate = 0L;
        this.sampleUnit = null;
        this.scaleFactor = BigDecimal.ZERO;
        // The context is assigned before loadMeasurement() because that call reads the measurement
        // info through it.
        this.context = context;
        this.loadMeasurement();
    }

    /**
     * Nulls the strings and child parts of the held DeviceDataInfo and empties its data list in
     * place before dropping it, so any other holder of those objects sees them emptied. With no
     * object held it does nothing.
     */
    public void clear() {
        if (this.deviceDataInfo != null) {
            Logger.debug("FileManager", "clear(), DeviceDataInfo = " + this.deviceDataInfo.toString());
            final DeviceDataInfo dInfo = this.deviceDataInfo;
            dInfo.measurementCode = null;
            final HeaderInfo head = dInfo.headerInfo;
            if (head != null) {
                head.deviceName = null;
                final ArrayList<String> dataList = head.dataList;
                if (dataList != null) {
                    dataList.clear();
                    head.dataList = null;
                }
                dInfo.headerInfo = null;
            }
            final SampleInfo sampleInfo = dInfo.sampleInfo;
            if (sampleInfo != null) {
                sampleInfo.sampleUnit = null;
                dInfo.sampleInfo = null;
            }
            if (dInfo.extra != null) {
                dInfo.extra = null;
            }
            this.deviceDataInfo = null;
        }
    }

    public void loadMeasurement() {
        final MeasurementInfo measurement = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        if (measurement != null) {
            // Both times are parsed from the stored date strings; sTime is used only for the ECG
            // count.
            final long sTime = CommonUtils.parseDateMillis( measurement.getStartDateTime() );
            final long tTime = CommonUtils.parseDateMillis( measurement.getEndDateTime() );

            this.measurementCode = measurement.getMeasurementCode();
            this.measurementStatus = measurement.getMeasurementStatus();

            String sdt = measurement.getStartDateTime();
            String edt = measurement.getEndDateTime();

            // Example for ecgMax below: a span of 90,500 ms divides to 90 whole seconds, because
            // the division truncates before the multiply, giving 90 * 512 = 46,080 samples.
            this.endTime = tTime;
            this.endDateTime = edt;
            // number of ECG samples over the measurement period at 512 per second
            this.ecgMax = (tTime - sTime) / 1000L * 512L;
        } else {
            // Without measurement info the code is reset to null, so the block below creates no
            // DeviceDataInfo; ecgMax keeps its earlier value.
            Logger.info("FileManager", "init(), MeasurementInfo is null");

            this.measurementCode = null;
            this.measurementStatus = -1;
            this.endTime = 0L;
            this.endDateTime = null;
        }
        DeviceDataInfo dInfo = null;
        if (this.measurementCode != null) {
            // A DeviceDataInfo is created only once; later calls reuse the held one and do not
            // refresh the fields from it.
            if (this.deviceDataInfo == null) {
                dInfo = new DeviceDataInfo();
                dInfo.measurementCode = this.measurementCode;
                Logger.debug("FileManager", "getDeviceDataInfo(), New make object");
                // Header and sample values are copied into the fields only when the new object
                // already carries those parts; otherwise the fields keep their values.
                if (dInfo.headerInfo != null) {
                    this.startTime = dInfo.headerInfo.startTime;
                    this.deviceName = dInfo.headerInfo.deviceName;
                    this.dataCount = dInfo.headerInfo.dataCount;
                    this.dataSize = dInfo.headerInfo.dataSize;
                }
                if (dInfo.sampleInfo != null) {
                    this.sampleRate  = dInfo.sampleInfo.sampleRate;
                    this.sampleUnit  = dInfo.sampleInfo.sampleUnit;
                    this.scaleFactor = dInfo.sampleInfo.scaleFactor;
                    this.sampleCount = dInfo.sampleInfo.sampleCount;
                }
                this.deviceDataInfo = dInfo;
                dInfo = this.deviceDataInfo;
            }
            else {
                dInfo = this.deviceDataInfo;
            }
        }
        if ( dInfo != null ) {
            Logger.debug("FileManager", "init(), DeviceDataInfo = "+
                    "[ECG Max:"+String.valueOf(this.ecgMax)+"] "+dInfo.toString());
        }
    }

    /**
     * Pushes the field values into the held DeviceDataInfo. With no object held nothing changes
     * and the pending list is kept.
     */
    public void applyToDeviceInfo(final long value) {
        boolean needClear = false;
        final DeviceDataInfo dInfo = this.deviceDataInfo;
        if ( dInfo != null ) {
            dInfo.flag = this.flag;
            if ( dInfo.headerInfo != null ) {
                // A non-null pending list is dropped whenever a header exists, even when it is
                // empty, so each list is appended only once. Example: pending [a, b] with header
                // list [x] gives [x, a, b], and pendingList becomes null.
                if ( this.pendingList != null ) {
                    if ( this.pendingList.size() >= 1 ) {
                        // The header list is created on first use.
                        if ( dInfo.headerInfo.dataList == null ) {
                            dInfo.headerInfo.dataList = new ArrayList<>();
                        }
                        dInfo.headerInfo.dataList.addAll( this.pendingList );
                    }
                    needClear = true;
                }
                dInfo.headerInfo.startTime = this.startTime;
                HeaderInfo head = dInfo.headerInfo;
                head.dataCount = this.dataCount;
                head.deviceName = this.deviceName;
                head.dataSize = dataSize;
            }
            if ( dInfo.sampleInfo != null ) {
                SampleInfo sampleInfo = dInfo.sampleInfo;
                sampleInfo.sampleCount = sampleCount;
                sampleInfo.scaleFactor = this.scaleFactor;

                sampleInfo.sampleRate = sampleRate;
                sampleInfo.sampleUnit = this.sampleUnit;
            }
        }
        if ( needClear ) this.pendingList = null;
    }

    /** Keeps the time of the latest data, e.g. when the process stops. */
    public void updateTimeIfNeeded(final long millis) {
        // Equal or smaller times are ignored, so out-of-order data cannot move lastDataTime back.
        if (millis > this.lastDataTime) {
            this.lastDataTime = millis;
        }
    }
}
