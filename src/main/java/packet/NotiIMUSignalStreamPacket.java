/*
 * Parses an IMU notification buffer as a run of type-length-value records, decodes accelerometer
 * or gyroscope samples from them, and logs the results. parse walks the buffer with one packet
 * object whose type, length and payload are overwritten record by record. Type 22 records carry an
 * 11-byte header followed by 16-bit little-endian samples; data format 4 scales them with one
 * formula and format 8 with another, and each computes a 3-decimal average onto an AccelData or
 * GyroData object local to parse. Callers see only log output.
 */
package packet;

import logging.Logger;
import sensor.AccelData;
import sensor.GyroData;
import app.util.CommonUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class NotiIMUSignalStreamPacket {

    public static final String tag = NotiIMUSignalStreamPacket.class.getSimpleName();

    public int type = 0;
    public int length = 0;
    public byte[] payload = null;
    public int dataFormat = 0;


    /**
     * Returns nothing; a null buffer returns at once without logging anything.
     */
    public static final void parse (byte[] notiData) {
        if (notiData == null) {
            return;
        }

        NotiIMUSignalStreamPacket packet = new NotiIMUSignalStreamPacket();

        // offset is the read cursor, and each record moves it past 1 type byte, 2 length bytes and
        // then as many payload bytes as the decoded length.
        int offset = 0;
        while (offset < notiData.length) {
            packet.type = CommonUtils.readIntBigEndian(notiData, offset, 1);
            offset += 1;
            packet.length = CommonUtils.swapShortBytes(
                    CommonUtils.readIntBigEndian(notiData, offset, 2));
            offset += 2;
            byte[] payload = CommonUtils.copyBytes(notiData, offset, packet.length);
            // The cursor moves by the declared length before the null check, so a record whose
            // payload cannot be copied is stepped over instead of being read again.
            offset += packet.length;

            // A skipped record has still overwritten type and length on the packet, while payload
            // keeps the previous record's bytes.
            if (payload == null) {
                continue;
            }


            packet.payload = payload;
            switch (packet.type) {
                case 16:
                    if (payload.length == 2) {
                        CommonUtils.readIntBigEndian(payload, 0, 2);
                    }
                    break;
                // Type 22 header layout: bytes 0-1 data format (passed through swapShortBytes like
                // the length), 2-3 sample rate, 4 bit resolution, 5-8 sequence number, 9 axis
                // count, 10 skip-group sample count; samples start at byte 11.
                case 22:
                    packet.dataFormat = CommonUtils.swapShortBytes(CommonUtils.readIntBigEndian(payload, 0, 2));
                    int sampleRate = CommonUtils.readIntBigEndian(packet.payload, 2, 2);
                    int bitResolution = CommonUtils.readIntBigEndian(packet.payload, 4, 1);
                    int sequenceNumber = CommonUtils.readIntBigEndian(packet.payload, 5, 4);
                    int axisCount = CommonUtils.readIntBigEndian(packet.payload, 9, 1);
                    int skipGroupSampleCount = CommonUtils.readIntBigEndian(packet.payload, 10, 1);

                    // Uses the declared record length, so a record of 11 bytes or fewer has no
                    // sample data and nothing further is decoded.
                    int dataLength = packet.length - 11;
                    if (dataLength > 0) {
                        byte[] streamData;
                        switch (packet.dataFormat) {
                            case 4:
                                // Sample bytes run from offset 11 to the end of the copied
                                // payload.
                                streamData = CommonUtils.copyBytes(packet.payload, 11, packet.payload.length - 11);
                                if (streamData == null) {
                                    int accelTypeId = AccelData.typeId;
                                    Logger.verbose("a", "streamData is null");
                                } else {
                                    AccelData accel = new AccelData();
                                    accel.type = packet.type;
                                    accel.length = packet.length;
                                    accel.streamData = streamData;
                                    if (streamData.length >= 1) {
                                        try {
                                            int byteCount = streamData.length;
                                            BigDecimal average = BigDecimal.ZERO;
                                            ArrayList<BigDecimal> values = new ArrayList<>();
                                            // Each sample takes two bytes, so a 12-byte block
                                            // holds 6 samples.
                                            int[] samples = new int[streamData.length / 2];
                                            int sampleCount = 0;
                                            for (int i = 0; i < byteCount; i += 2) {
                                                sampleCount++;
                                                byte[] sample = CommonUtils.copyBytes(streamData, i, 2);
                                                // little-endian signed 16-bit sample
                                                short value = (short) ((sample[1] << 8 & 0xff00) | (sample[0] & 0xff));
                                                // Each raw count is divided by 8192 and multiplied
                                                // by 9.8, so 8192 becomes 9.8 and 4096 becomes 4.9;
                                                // the double is kept at full precision until
                                                // averaging.
                                                BigDecimal converted = new BigDecimal(value / 8192.0 * 9.8);
                                                average = average.add(converted);
                                                values.add(converted);
                                                samples[sampleCount - 1] = value;
                                            }
                                            if (sampleCount > 0) {
                                                // The sum is divided by the sample count and rounded
                                                // half-even to 3 decimals, e.g. samples 9.8 and 4.9
                                                // average to 7.350.
                                                average = average.divide(new BigDecimal(sampleCount), 3, RoundingMode.HALF_EVEN);
                                            }
                                            values.size();
                                            accel.average = average;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The raw sample bytes are logged as hex whether or not the
                                    // average was computed.
                                    Logger.verbose("a", "Accel rawData[" + CommonUtils.bytesToHex(streamData) + "]");
                                }
                                break;
                            case 8:
                                streamData = CommonUtils.copyBytes(packet.payload, 11, packet.payload.length - 11);
                                if (streamData == null) {
                                    int gyroTypeId = GyroData.typeId;
                                    Logger.verbose("d", "streamData is null");
                                } else {
                                    GyroData gyro = new GyroData();
                                    gyro.type = packet.type;
                                    gyro.length = packet.length;
                                    gyro.streamData = streamData;
                                    if (streamData.length >= 1) {
                                        try {
                                            int byteCount = streamData.length;
                                            BigDecimal average = BigDecimal.ZERO;
                                            ArrayList<BigDecimal> values = new ArrayList<>();
                                            int[] samples = new int[streamData.length / 2];
                                            int sampleCount = 0;
                                            for (int i = 0; i < byteCount; i += 2) {
                                                sampleCount++;
                                                byte[] sample = CommonUtils.copyBytes(streamData, i, 2);
                                                // little-endian signed 16-bit sample
                                                short value = (short) ((sample[1] << 8 & 0xff00) | (sample[0] & 0xff));
                                                // Each raw count is divided by 16.5 and then by
                                                // 57.2958; a raw 945 gives about 0.9996, since 16.5
                                                // × 57.2958 ≈ 945.38.
                                                BigDecimal converted = new BigDecimal(value / 16.5 / 57.2958);
                                                average = average.add(converted);
                                                values.add(converted);
                                                samples[sampleCount - 1] = value;
                                            }
                                            if (sampleCount > 0) {
                                                // Same 3-decimal half-even averaging as the format-4
                                                // path, stored on the GyroData object.
                                                average = average.divide(new BigDecimal(sampleCount), 3, RoundingMode.HALF_EVEN);
                                            }
                                            values.size();
                                            gyro.average = average;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Logger.verbose("d", "Gyro rawData[" + CommonUtils.bytesToHex(streamData) + "]");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    // Nothing to do
                    break;
            }
        }

        // Logs the packet after all records are read; its toString prints only the header and
        // footer lines, so no parsed field values reach this log entry.
        Logger.verbose(tag, packet.toString());
    }


    @Override
    public final String toString() {
        String str = "===============================================\n" +
                "       => parse data type[NotiIMUSignalStreamPacket]\n";

        str += "===============================================";

        return str;
    }
}
