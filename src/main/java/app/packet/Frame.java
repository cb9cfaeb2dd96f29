/*
 * Turns one raw byte frame from the patch into a Frame. parse checks the leading and trailing sync
 * words and the declared length, copies the payload, and creates the packet object that the type
 * byte selects. It then walks the payload as tag-length-value entries and hands each one to
 * readValue, which writes it into that packet or, for a status report, into the battery and charge
 * fields. matches and readLittleEndian are the byte helpers that both steps use, and each parse
 * builds a new Frame stamped with the time it was parsed.
 */
package app.packet;

import packet.ControlSensorOpPacket;
import packet.GetDeviceInfoResponsePacket;
import packet.GetRecordingInfoResPacket;
import packet.NotiBioSignalStreamPacket;
import packet.StartRecordingResPacket;
import packet.WriteSensorRegResPacket;
import sensor.BioSignalData;

import app.util.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One MC200M frame as read from the patch: its packet type, the packet that the type selects, and
 * the report items (battery, lead, charge) that a status or bio-signal report carries. The service
 * hands it to the screens as the obj of message 41476. A report item that the frame does not carry
 * stays -1.
 */
public class Frame {
    /**
     * The unsigned value of the byte at OFFSET_TYPE, so from 0 to 255; parse uses it to pick which
     * packet field gets created.
     */
    public int type;
    /**
     * The bytes between the header and the trailing sync word; recordingInfo.rawPayload and
     * measurement.rawData point at this same array.
     */
    public byte[] payload;
    /** Time of receipt, as millis and as "yyyy-MM-dd HH:mm:ss" text. */
    public long timeMillis;
    public String timeText;

    /** Responses, by type: 5, 9, 11, 15, 19. */
    public GetDeviceInfoResponsePacket sensorPacket;
    public WriteSensorRegResPacket settingsPacket;
    public ControlSensorOpPacket statusPacket;
    public StartRecordingResPacket infoPacket;
    public GetRecordingInfoResPacket recordingInfo;

    /** Live ECG, activity and sequence number of a bio-signal report (type 130). */
    public NotiBioSignalStreamPacket measurement;

    /**
     * readValue writes this only for a status report's TAG_BATTERY entry, so it stays -1 in every
     * other frame.
     */
    public int batteryLevel = -1;
    /** 1 lead on, 0 lead off. */
    public int leadState = -1;
    /** 1 charging, 0 not charging. */
    public int chargeState = -1;

    public boolean hasBatteryInfo() {
        return batteryLevel >= 0;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /** The frame carries the lead state. */
    public boolean hasFlag() {
        // leadState is written only from a bio-signal report's TAG_LEAD entry.
        return leadState >= 0;
    }

    /** The lead is on. */
    public boolean isFlagSet() {
        return leadState == 1;
    }

    /**
     * chargeState is written only from a status report's TAG_CHARGING entry.
     */
    public boolean hasChargeInfo() {
        return chargeState >= 0;
    }

    public boolean isCharging() {
        return chargeState == 1;
    }

    /** Activity level of the bio-signal report, -1 without one. */
    public int getMeasurementValue() {
        return measurement == null ? -1 : measurement.activity;
    }

    /** Offsets in a frame: sync word, version, sequence (2 B LE), type, flags, payload length (2 B LE), payload */
    public static final int OFFSET_SEQUENCE = 5;
    public static final int OFFSET_TYPE = 7;
    public static final int OFFSET_LENGTH = 9;
    public static final int HEADER_LENGTH = 11;
    /**
     * This is the header plus the 4 bytes after the payload, so a frame with an empty payload is
     * exactly 15 bytes long.
     */
    public static final int FRAME_OVERHEAD = 15;

    /**
     * Reads one whole frame (see PacketFactory): both sync words, the header and the payload's TLV
     * list, filling the packet of its type. Null when a sync word, the length or a TLV is wrong.
     */
    public static Frame parse(byte[] raw) {
        // The minimum size is checked first so that reading the length at bytes 9 and 10 stays
        // inside the array.
        if (raw == null || raw.length < FRAME_OVERHEAD || !matches(raw, 0, PacketFactory.header)) {
            return null;
        }
        int length = (int) readLittleEndian(raw, OFFSET_LENGTH, 2);
        // The declared length must account for every byte. With a length of 6, the frame must be
        // 21 bytes long and the trailing sync word is matched from offset 17.
        if (raw.length != length + FRAME_OVERHEAD || !matches(raw, HEADER_LENGTH + length, PacketFactory.footer)) {
            return null;
        }
        Frame frame = new Frame();
        frame.type = raw[OFFSET_TYPE] & 0xFF;
        frame.payload = Arrays.copyOfRange(raw, HEADER_LENGTH, HEADER_LENGTH + length);
        frame.timeMillis = System.currentTimeMillis();
        frame.timeText = CommonUtils.formatDateTime(frame.timeMillis);
        // A type not listed here gets no packet. Its entries are still checked for structure, but
        // readValue stores nothing unless the frame is a status report.
        switch (frame.type) {
            case PacketFactory.RES_GET_DEVICE_INFO: frame.sensorPacket = new GetDeviceInfoResponsePacket(); break;
            case PacketFactory.RES_WRITE_SENSOR_REG: frame.settingsPacket = new WriteSensorRegResPacket(); break;
            case PacketFactory.RES_CONTROL_SENSOR_OP: frame.statusPacket = new ControlSensorOpPacket(); break;
            case PacketFactory.RES_START_RECORDING: frame.infoPacket = new StartRecordingResPacket(); break;
            case PacketFactory.RES_GET_RECORDING_INFO:
                frame.recordingInfo = new GetRecordingInfoResPacket();
                frame.recordingInfo.rawPayload = frame.payload;
                break;
            case PacketFactory.REPORT_BIO_SIGNAL:
                frame.measurement = new NotiBioSignalStreamPacket();
                frame.measurement.rawData = frame.payload;
                break;
            default: break;
        }
        // Each entry is a 1-byte tag, a 2-byte little-endian size and then size value bytes. For
        // payload 01 02 00 AA BB, the tag is 1 and the size is 2, and offset goes 0, 3, 5, which
        // ends the loop.
        int offset = 0;
        while (offset < length) {
            // A leftover of one or two bytes cannot hold an entry header, so the whole frame is
            // rejected rather than partly read.
            if (offset + 3 > length) {
                return null;
            }
            int tag = frame.payload[offset] & 0xFF;
            int size = (int) readLittleEndian(frame.payload, offset + 1, 2);
            offset += 3;
            // A size that runs past the end of the payload also rejects the whole frame, along
            // with any values already stored.
            if (offset + size > length) {
                return null;
            }
            frame.readValue(tag, frame.payload, offset, size);
            offset += size;
        }
        return frame;
    }

    /** Stores one TLV value in the packet of this frame's type. */
    public final void readValue(int tag, byte[] data, int offset, int size) {
        // Every entry is read both as a number and as text. Only the first 8 bytes feed the
        // number, and a size of 0 gives 0 and an empty string.
        long value = readLittleEndian(data, offset, Math.min(size, 8));
        String text = new String(data, offset, size, StandardCharsets.US_ASCII);
        // The first non-null packet picks the branch. parse creates at most one packet, so each
        // entry lands in at most one place.
        if (sensorPacket != null) {
            if (tag == PacketFactory.TAG_VERSION) sensorPacket.version = text;
            if (tag == PacketFactory.TAG_CAPACITY) sensorPacket.capacity = value;
            if (tag == PacketFactory.TAG_FREE_SPACE) sensorPacket.freeSpace = value;
            if (tag == PacketFactory.TAG_SW_VERSION) sensorPacket.swVersion = text;
            if (tag == PacketFactory.TAG_MAC_ADDRESS) {
                StringBuilder mac = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    // Each byte becomes two upper-case hex digits joined by colons, so bytes 0x0A
                    // and 0xFF give "0A:FF".
                    mac.append(i == 0 ? "" : ":").append(String.format("%02X", data[offset + i] & 0xFF));
                }
                sensorPacket.macAddress = mac.toString();
            }
        } else if (settingsPacket != null) {
            if (tag == PacketFactory.TAG_SENSOR_ID) settingsPacket.sensorId = (int) value;
            if (tag == PacketFactory.TAG_REGISTER_ADDRESS) settingsPacket.regAddr = (int) value;
            if (tag == PacketFactory.TAG_ERROR_CODE) settingsPacket.errorCode = (int) value;
        } else if (statusPacket != null) {
            if (tag == PacketFactory.TAG_STREAMING) statusPacket.streaming = (int) value;
            if (tag == PacketFactory.TAG_WORKING) statusPacket.working = (int) value;
            if (tag == PacketFactory.TAG_RECORDING) statusPacket.recording = (int) value;
            if (tag == PacketFactory.TAG_ERROR_CODE) statusPacket.errorCode = (int) value;
        } else if (infoPacket != null) {
            if (tag == PacketFactory.TAG_ERROR_CODE) infoPacket.errorCode = (int) value;
        } else if (recordingInfo != null) {
            if (tag == PacketFactory.TAG_SENSOR_ID) recordingInfo.sensorId = (int) value;
            if (tag == PacketFactory.TAG_MEASUREMENT_CODE) recordingInfo.measurementCode = text;
            if (tag == PacketFactory.TAG_DURATION) recordingInfo.recDuration = (int) value;
            if (tag == PacketFactory.TAG_RECORDING_TIME) recordingInfo.recTime = (int) value;
            // Only a 7-byte value is used. It holds a 2-byte little-endian year, then one byte
            // each for month, day, hour, minute and second, zero-padded to the pattern.
            if (tag == PacketFactory.TAG_START_TIME && size == 7) {
                recordingInfo.startTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", readLittleEndian(data, offset, 2),
                        data[offset + 2], data[offset + 3], data[offset + 4], data[offset + 5], data[offset + 6]);
            }
        } else if (type == PacketFactory.REPORT_STATUS) {
            if (tag == PacketFactory.TAG_BATTERY) batteryLevel = (int) value;
            if (tag == PacketFactory.TAG_CHARGING) chargeState = (int) value;
        } else if (measurement != null) {
            if (tag == PacketFactory.TAG_SEQUENCE) measurement.sequenceNumber = value;
            if (tag == PacketFactory.TAG_HEART_RATE) measurement.hr = (int) value;
            if (tag == PacketFactory.TAG_ACTIVITY) measurement.activity = (int) value;
            if (tag == PacketFactory.TAG_EVENT) measurement.event = (int) value;
            if (tag == PacketFactory.TAG_LEAD) leadState = (int) value;
            if (tag == PacketFactory.TAG_ECG) {
                measurement.data = new BioSignalData();
                // Each sample takes two bytes, so an odd size drops the last byte: a size of 5
                // gives 2 samples.
                measurement.data.values = new int[size / 2];
                for (int i = 0; i < size / 2; i++) {
                    // The cast to short makes the samples signed: bytes FE FF read as 0xFFFE,
                    // which becomes -2.
                    measurement.data.values[i] = (short) readLittleEndian(data, offset + 2 * i, 2);
                }
            }
        }
    }

    /**
     * Compares word.length bytes starting at offset. The caller keeps that range inside data, as
     * parse does with its length checks.
     */
    public static boolean matches(byte[] data, int offset, byte[] word) {
        for (int i = 0; i < word.length; i++) {
            if (data[offset + i] != word[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Byte i is shifted left by 8*i, so bytes 34 12 give 0x1234, which is 4660; up to 8 bytes fit
     * in the long.
     */
    public static long readLittleEndian(byte[] data, int offset, int size) {
        long value = 0L;
        for (int i = 0; i < size; i++) {
            value |= (long) (data[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    @Override
    public String toString() {
        return "[type:" + type + "] [payloadLength:" + (payload == null ? 0 : payload.length) + "]";
    }
}
