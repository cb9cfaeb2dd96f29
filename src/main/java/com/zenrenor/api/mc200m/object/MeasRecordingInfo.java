/*
 * Holds the state of one measurement recording and saves it as a JSON file. The state covers the
 * measurement id and code, serial number, start and end times, recording times, day count and a
 * finish flag. Static helpers map a name or path to the recording-day-info location through
 * StoragePaths. They read that file with Logger.readText and Gson, or write Gson output with
 * Logger.writeText. Reading returns null instead of throwing when the file is absent or the JSON
 * is malformed. Changes made through setters or deInit exist only in memory until setFile or
 * setCurrentMeasurementRecordingInfoFile writes them back.
 */
package com.zenrenor.api.mc200m.object;

import android.content.Context;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.storage.StoragePaths;

public class MeasRecordingInfo
{
    /**
     * Durations in milliseconds: 24*60*60*1000 = 86,400,000. The product fits in an int, so
     * computing it in int arithmetic before widening does not overflow.
     */
    public static final long HOUR_24                 = 24*60*60*1000;
    public static final long HOUR_2                  = 120*60*1000;
    public static final long MIN_2                   = 2*60*1000;
    /**
     * A quarter of HOUR_24, which is 21,600,000 ms (six hours). RECORDING_TEST_END_TIME is half of
     * MIN_2, which is 60,000 ms (one minute).
     */
    public static final long RECORDING_END_TIME      = (HOUR_24/4);
    public static final long RECORDING_TEST_END_TIME = (MIN_2/2);

    @SerializedName("measurementId")
    @Expose
    private long    measurementId       = 0                 ;
    @SerializedName("measurementCode")
    @Expose
    private String  measurementCode     = null              ;
    @SerializedName("serialNumber")
    @Expose
    private String  serialNumber        = null              ;
    @SerializedName("startDateTime")
    @Expose
    private String  startDateTime       = null              ;
    @SerializedName("endDateTime")
    @Expose
    private String  endDateTime         = null              ;
    @SerializedName("recordingStartTime")
    @Expose
    private String recordingStartTime   = null              ;
    @SerializedName("recordingEndTime")
    @Expose
    private String recordingEndTime     = null             ;
    @SerializedName("recordingDay")
    @Expose
    private int     recordingDay        = 0                 ;
    @SerializedName("dateTime")
    @Expose
    private String  dateTime            = null              ;

    /**
     * Defaults to true, and Gson keeps that default when the key is missing because the class has
     * an implicit no-arg constructor. deInit does not reset it either.
     */
    @SerializedName("isRecordingFinish")
    @Expose
    private boolean isRecordingFinish   = true              ;

    /**
     * Works exactly like getFile: the argument goes through StoragePaths.getRecordingDayInfoPath,
     * and the resulting path is loaded by makeObject.
     */
    public static final MeasRecordingInfo getCurrentMeasurementRecordingInfoFile(final Context context, final String absFilePath) {
        return makeObject(StoragePaths.getRecordingDayInfoPath(context, absFilePath));
    }

    public static final MeasRecordingInfo getFile(final Context context, final String fileName) {
        return makeObject(StoragePaths.getRecordingDayInfoPath(context, fileName));
    }

    /**
     * A null-tolerant accessor that returns null for a null record instead of throwing.
     */
    public static final String getMeasurementCode(final MeasRecordingInfo measRecordingInfo) {
        if (measRecordingInfo == null) return null;
        return measRecordingInfo.getMeasurementCode();
    }

    private static final String makeJson(final MeasRecordingInfo measRecordingInfo) {
        if (measRecordingInfo == null) return null;
        return new Gson().toJson(measRecordingInfo);
    }

    /**
     * Returns null for null or empty input, for a path where Logger.exists finds no file, or for
     * malformed JSON. Callers must null-check the result.
     */
    private static final MeasRecordingInfo makeObject(final String jsonString) {
        // Despite its name, the argument is a file path. The content read from that path is what
        // gets parsed as JSON.
        if (jsonString == null || jsonString.length() < 1 ) return null;

        String unwrappedContent = jsonString;
        // When the file is missing, the method returns before Gson is created, so an absent file
        // and an empty argument both give null.
        if (!Logger.exists(jsonString)) return null;
        else unwrappedContent = Logger.readText(jsonString);


        Gson gson = new Gson();
        MeasRecordingInfo measRecordingInfo = null;
        // On a syntax error the stack trace is printed and measRecordingInfo stays null, and that
        // null is what gets returned.
        try { measRecordingInfo = gson.fromJson(unwrappedContent, MeasRecordingInfo.class); }
        catch (JsonSyntaxException e) { e.printStackTrace(); }

        return measRecordingInfo;
    }

    /**
     * Returns false for a null record. Otherwise it returns whatever Logger.writeText reports for
     * the mapped path. The whole object is written as JSON, replacing the previous content.
     */
    public static final boolean setCurrentMeasurementRecordingInfoFile(final Context context, final String absFilePath, final MeasRecordingInfo measRecordingInfo) {
        if (measRecordingInfo == null) return false;
        String s = makeJson(measRecordingInfo);
        if (s != null && s.length() > 0) return Logger.writeText(StoragePaths.getRecordingDayInfoPath(context, absFilePath), s);
        return false;
    }

    /**
     * Does the same as setCurrentMeasurementRecordingInfoFile, but it also rejects a null fileName
     * before building the path.
     */
    public static final boolean setFile(final Context context,final String fileName, final MeasRecordingInfo measRecordingInfo) {
        if (fileName == null || measRecordingInfo == null) return false;
        String s = makeJson(measRecordingInfo);
        if (s != null && s.length() > 0) return Logger.writeText(StoragePaths.getRecordingDayInfoPath(context, fileName), s);
        return false;
    }

    /**
     * Resets every field except isRecordingFinish to null or 0, and only in memory. A saved file
     * keeps the old values until one of the set helpers writes this object again.
     */
    public void deInit() {
        measurementCode = null;
        serialNumber    = null;
        startDateTime = null;
        endDateTime = null;
        recordingStartTime = null;
        recordingEndTime = null;
        dateTime = null;
        recordingDay    = 0;
        measurementId = 0;
    }

    public String getMeasurementCode() { return this.measurementCode; }
    public String getSerialNumber() { return this.serialNumber; }
    public String getDateTime() { return this.dateTime; }
    public String getStartDateTime() { return this.startDateTime; }
    public String getEndDateTime() { return this.endDateTime; }
    public String getRecordingStartTime() { return this.recordingStartTime; }
    public String getRecordingEndTime() { return this.recordingEndTime; }
    public int getRecordingDay() { return this.recordingDay; }
    public long getMeasurementId() { return this.measurementId; }
    public boolean isRecordingFinish() { return this.isRecordingFinish; }


    public void setMeasurementCode(String measurementCode) { this.measurementCode = measurementCode; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setStartDateTime(String startDateTime) { this.startDateTime = startDateTime; }
    public void setEndDateTime(String endDateTime) { this.endDateTime = endDateTime; }
    public void setRecordingStartTime(String recordingStartTime) { this.recordingStartTime = recordingStartTime; }
    public void setRecordingEndTime(String recordingEndTime) { this.recordingEndTime = recordingEndTime; }
    public void setRecordingDay(int recordingDay) { this.recordingDay = recordingDay; }
    public void setMeasurementId(long measurementId) { this.measurementId = measurementId; }
    public void setRecordingFinish(boolean recordingFinish) { isRecordingFinish = recordingFinish; }


    /**
     * Prints eight fields on one line. measurementId and isRecordingFinish are left out, so a
     * finished and an unfinished record with the same other values print the same.
     */
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[measurementCode:").append(this.measurementCode).append("]");
        stringBuilder.append(" [serialNumber:").append(this.serialNumber).append("]");
        stringBuilder.append(" [dateTime:").append(this.dateTime).append("]");
        stringBuilder.append(" [startDateTime:").append(this.startDateTime).append("]");
        stringBuilder.append(" [endDateTime:").append(this.endDateTime).append("]");
        stringBuilder.append(" [recordingStartTime:").append(this.recordingStartTime).append("]");
        stringBuilder.append(" [recordingEndTime:").append(this.recordingEndTime).append("]");
        stringBuilder.append(" [recordingDay:").append(this.recordingDay).append("]");
        return stringBuilder.toString();
    }
}
