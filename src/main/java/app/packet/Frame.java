package app.packet;

import packet.ControlSensorOpPacket;
import packet.GetDeviceInfoResponsePacket;
import packet.GetRecordingInfoResPacket;
import packet.NotiBioSignalStreamPacket;
import packet.StartRecordingResPacket;
import packet.WriteSensorRegResPacket;

/**
 * One MC200M frame as read from the patch: its packet type, the packet that the type selects, and
 * the report items (battery, lead, charge) that a status or bio-signal report carries. The service
 * hands it to the screens as the obj of message 41476. A report item that the frame does not carry
 * stays -1.
 */
public class Frame {
    public int type;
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
        return leadState >= 0;
    }

    /** The lead is on. */
    public boolean isFlagSet() {
        return leadState == 1;
    }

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

    @Override
    public String toString() {
        return "[type:" + type + "] [payloadLength:" + (payload == null ? 0 : payload.length) + "]";
    }
}
