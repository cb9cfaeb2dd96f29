/*
 * Decodes one cardio measurement record from a raw byte array into plain public fields and logs
 * the result. parse reads the fields in sequence as big-endian values, advancing a running offset.
 * toString builds the multi-line debug text that parse logs, and it prints only fields that differ
 * from their defaults.
 */
package app.device.sync;

import logging.Logger;
import app.util.CommonUtils;

public final class CardioMeasInfo {

    public String measurementCode = null;
    public long recordingDuration = 0;
    public String rtcFirstTime = null;            //첫 데이터가 수집된 시작시간 (RTC)
    public long utcFirstTime = 0;                 //첫 데이터가 수집된 시작시간 (UTC)
    public String rtcLastTime = null;             //마지막 데이터가 수집된 시작시간 (RTC)
    public long utcLastTime = 0;                  //마지막 데이터가 수집된 시작시간 (UTC)


    /**
     * Returns null only for a null array; every other input yields a new object. Counted from
     * index 0, the layout is 32 bytes reserved for the code, 4 bytes for the duration, 7 bytes for
     * each RTC time and 8 bytes for each UTC time, so the last field ends at offset 66.
     */
    public static final CardioMeasInfo parse(int start, byte[] rawData) {

        CardioMeasInfo info = null;
        if (rawData == null) {
            return info;
        }

        // the fields after the measurement code are read at fixed positions
        int offset = 0;

        info = new CardioMeasInfo();

        info.measurementCode = CommonUtils.bytesToUtf8(rawData, start);
        // The code takes a 32-byte slot, so the duration occupies bytes 32 to 35.
        offset += 32;

        info.recordingDuration = CommonUtils.readLongBigEndian(rawData, offset, 4);
        offset += 4;

        // RTCTime (RTC First Data Time)
        if (rawData.length > 0) {
            // Each RTC time is 7 bytes: a 2-byte year, then one byte each for month, day, hour,
            // minute and second. This block moves the offset from 36 to 43.
            int year = CommonUtils.readIntBigEndian(rawData, offset, 2);
            offset += 2;
            int month = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int date = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int hour = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int minute = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int second = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            // The pattern zero-pads each part, so month 3 and minute 7 print as 03 and 07, and the
            // year always takes four digits.
            info.rtcFirstTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, date, hour, minute, second);
        }

        // UTCTime (UTC First Data Time)
        info.utcFirstTime = CommonUtils.readLongBigEndian(rawData, offset, 8);
        // The first UTC time fills offsets 43 to 50, leaving the offset at 51 for the last RTC
        // time.
        offset += 8;

        // RTCTime (RTC Last Data Time)
        if (rawData.length > 0) {
            // Same layout as the first RTC time, read from offsets 51 to 57, which leaves offset
            // 58 for the final 8-byte UTC value.
            int year = CommonUtils.readIntBigEndian(rawData, offset, 2);
            offset += 2;
            int month = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int date = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int hour = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int minute = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            int second = CommonUtils.readIntBigEndian(rawData, offset, 1);
            offset += 1;
            info.rtcLastTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, date, hour, minute, second);
        }

        // UTCTime (UTC Last Data Time)
        info.utcLastTime = CommonUtils.readLongBigEndian(rawData, offset, 8);

        Logger.debug("a", info.toString());

        return info;
    }

    /**
     * Fields still at their defaults are skipped: a null string, or a number of zero or less,
     * produces no line. The text starts and ends with a separator line.
     */
    @Override
    public String toString() {

        String disp = "===============================================\n";

        disp += "       => parse data type[CardioCurrentMeasInfoParser]\n";
        if (measurementCode != null) {
            disp += "       =>            MeasurementCode[" + measurementCode + "]\n";
        }
        if (recordingDuration > 0) {
            disp += "       =>            Recording Duration[" + recordingDuration + "]\n";
        }
        if (rtcFirstTime != null) {
            disp += "       =>            RTC First Time[" + rtcFirstTime + "]\n";
        }
        if (utcFirstTime > 0) {
            disp += "       =>            UTC First Time[" + utcFirstTime + "]\n";
        }
        if (rtcLastTime != null) {
            disp += "       =>            RTC Last Time[" + rtcLastTime + "]\n";
        }
        if (utcLastTime > 0) {
            disp += "       =>            UTC Last Time[" + utcLastTime + "]\n";
        }

        disp += "===============================================";

        return disp;
    }
}
