/*
 * Builds the byte frames the app sends as commands. Each frame is the header, the protocol
 * version, the current sequence as two little-endian bytes, the packet type, the flags, a
 * little-endian payload length, the payload and the footer, so the fixed part is 4 + 1 + 2 + 1 + 1
 * + 2 + 4 = 15 bytes. Each make method writes one frame into a ByteArrayOutputStream and then
 * increments sequence, so the next frame carries the next number. getSequence reports the number
 * the next frame will use. The remaining constants name response and report types and payload
 * tags.
 */
package app.packet;

import logging.Logger;
import app.sequence.SequenceSource;
import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;

public final class PacketFactory implements SequenceSource
{
	public static PacketFactory instance = null;

	/**
	 * Holds the next sequence number to send. Only its low 16 bits reach the wire, so after 65535
	 * the frames show 0 again while this field keeps counting.
	 */
	public int sequence;

	/** Start sync word "{>>>" and end sync word "<<<}" of every frame */
	public static final byte header[] = {0x7B, 0x3E, 0x3E, 0x3E};
	public static final byte footer[] = {0x3C, 0x3C, 0x3C, 0x7D};

	/** Frame: header, version, sequence (2 B LE), packet type, flags, payload length (2 B LE), payload, footer */
	public static final byte PROTOCOL_VERSION = 0x01;
	public static final byte PACKET_FLAGS = 0x00;

	/** Packet types of the commands; the patch answers each with type + 1 */
	public static final byte REQ_PING = 0x02;
	public static final byte REQ_GET_DEVICE_INFO = 0x04;
	public static final byte REQ_WRITE_SENSOR_REG = 0x08;
	public static final byte REQ_CONTROL_SENSOR_OP = 0x0A;
	public static final byte REQ_START_RECORDING = 0x0E;
	public static final byte REQ_STOP_RECORDING = 0x10;
	public static final byte REQ_GET_RECORDING_INFO = 0x12;
	/**
	 * The responses are written in decimal, and each is its request type plus one:
	 * REQ_GET_DEVICE_INFO 0x04 pairs with 5, and REQ_START_RECORDING 0x0E (14) pairs with 15.
	 */
	public static final int RES_GET_DEVICE_INFO = 5;
	public static final int RES_WRITE_SENSOR_REG = 9;
	public static final int RES_CONTROL_SENSOR_OP = 11;
	public static final int RES_START_RECORDING = 15;
	public static final int RES_STOP_RECORDING = 17;
	public static final int RES_GET_RECORDING_INFO = 19;
	/** Packet types of the patch's reports */
	public static final int REPORT_STATUS = 0x80;
	public static final int REPORT_BIO_SIGNAL = 0x82;

	/** Payload TLV tags: tag (1 B), length (2 B LE), value (multi-byte values LE) */
	public static final int TAG_ERROR_CODE = 0x01;
	public static final int TAG_VERSION = 0x02;
	public static final int TAG_CAPACITY = 0x03;
	public static final int TAG_SENSOR_ID = 0x04;
	public static final int TAG_REGISTER_ADDRESS = 0x05;
	public static final int TAG_REGISTER_VALUE = 0x06;
	public static final int TAG_FREE_SPACE = 0x07;
	public static final int TAG_STREAMING = 0x08;
	public static final int TAG_WORKING = 0x09;
	public static final int TAG_RECORDING = 0x0A;
	public static final int TAG_MEASUREMENT_CODE = 0x0B;
	/** year (2 B LE), month, day, hour, minute, second */
	public static final int TAG_START_TIME = 0x0C;
	public static final int TAG_DURATION = 0x0D;
	public static final int TAG_START_EPOCH = 0x0E;
	public static final int TAG_SW_VERSION = 0x0F;
	public static final int TAG_MAC_ADDRESS = 0x10;
	public static final int TAG_RECORDING_TIME = 0x11;
	public static final int TAG_WAIT_SECONDS = 0x1A;
	/** battery in mV */
	public static final int TAG_BATTERY = 0x20;
	public static final int TAG_CHARGING = 0x21;
	public static final int TAG_SEQUENCE = 0x22;
	public static final int TAG_HEART_RATE = 0x23;
	public static final int TAG_ACTIVITY = 0x24;
	public static final int TAG_EVENT = 0x25;
	/** 1 lead on, 0 lead off */
	public static final int TAG_LEAD = 0x27;
	/** ECG samples, int16 LE, 256 a second */
	public static final int TAG_ECG = 0x28;

	/** The two bytes of a little-endian length */
	public static byte[] lengthBytes(int length) {
		// For example, 300 gives {0x2C, 0x01}. Bits above the low 16 are dropped, so 65536 gives
		// {0, 0}.
		return new byte[]{(byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF)};
	}

	public PacketFactory()
	{
		this.sequence = 0;
	}

	public PacketFactory(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public void reset() {

	}

	@Override
	public int getSequence() {
		return this.sequence;
	}

	/**
	 * Builds a control-sensor-operation frame whose payload holds two TLVs: tag 8 with data, then
	 * tag 9 with suffix. These are the same values as TAG_STREAMING and TAG_WORKING. Neither
	 * argument may be null, because both lengths are read before any write.
	 */
	public byte[] makeControlSensorOpStPacket(byte[] data, byte[] suffix) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The payload length is both TLV values plus 6, one tag byte and two length bytes per TLV.
		// For example, one-byte data and a one-byte suffix give 8, so the frame is 15 + 8 = 23
		// bytes.
		int totalLength = data.length + 3 + 1 + 2 + suffix.length;
		// ByteArrayOutputStream.write(byte[]) is declared to throw IOException, so the writes must
		// sit in a try.
		try {
            baos.write(header); //header
            baos.write(new byte[]{PROTOCOL_VERSION});
            baos.write(new byte[]{                //sequence
                    (byte) (sequence & 0xFF),                //  low byte
                    (byte) ((sequence >> 8) & 0xFF)            //  high byte
            });
            baos.write(new byte[]{REQ_CONTROL_SENSOR_OP, PACKET_FLAGS});
            baos.write(lengthBytes(totalLength));
            // This single-byte write takes the tag as an int and keeps only its low byte.
            baos.write(8);
            baos.write(lengthBytes(data.length));
            baos.write(data);
            baos.write(9);
            baos.write(lengthBytes(suffix.length));
            baos.write(suffix);
            baos.write(footer); //footer
        } catch (Exception e) {
			e.printStackTrace();
		}

		Logger.verbose("", "===============================================");
		Logger.verbose("", "makeControlSensorOPPacket[" + CommonUtils.bytesToUpperHex(baos.toByteArray()) + "]");
		Logger.verbose("", "===============================================");
		// The increment comes after the frame is built, so this frame keeps the old number and the
		// next one gets the new. It runs even when the catch above was taken.
		sequence++;

		return baos.toByteArray();
	}

    public byte[] makePingPacket() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            baos.write(header); //header
            baos.write(new byte[]{PROTOCOL_VERSION});
            baos.write(new byte[]{                //sequence
                    (byte) (sequence & 0xFF),                //  low byte
                    (byte) ((sequence >> 8) & 0xFF)            //  high byte
            });
            // Type and flags are followed by a zero payload length, so a ping frame is the bare 15
            // bytes with no payload.
            baos.write(new byte[]{REQ_PING, PACKET_FLAGS, 0, 0});
            baos.write(footer); //footer
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.verbose("", "===============================================");
        Logger.verbose("", "makePingPacket[" + CommonUtils.bytesToUpperHex(baos.toByteArray()) + "]");
        Logger.verbose("", "===============================================");
        sequence++;
        return baos.toByteArray();
    }

    /** GetDeviceInfo command: a frame with no payload */
    public byte[] makeGetDeviceInfoPacket() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(header);
            // Version and sequence are packed into one write here, but the bytes come out in the
            // same order as in the other make methods.
            baos.write(new byte[]{PROTOCOL_VERSION, (byte) (sequence & 0xFF), (byte) ((sequence >> 8) & 0xFF)});
            baos.write(new byte[]{REQ_GET_DEVICE_INFO, PACKET_FLAGS, 0, 0});
            baos.write(footer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the two methods above, this one does not log the frame before advancing the
        // sequence.
        sequence++;
        return baos.toByteArray();
    }
}
