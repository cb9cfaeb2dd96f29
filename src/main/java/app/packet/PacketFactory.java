package app.packet;

import app.log.Logger;
import app.sequence.SequenceSource;
import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;

public final class PacketFactory implements SequenceSource
{
	public static PacketFactory instance = null;

	public int sequence;

	public static final byte header[] = {};
	public static final byte footer[] = {};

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

	public byte[] makeControlPacket(byte[] data, byte[] suffix) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int totalLength = data.length + 3 + 1 + 2 + suffix.length;
		try {
            baos.write(header); //header
            baos.write(new byte[]{});
            baos.write(new byte[]{                //sequence
                    (byte) (sequence & 0xFF),                //  low byte
                    (byte) ((sequence >> 8) & 0xFF)            //  high byte
            });
            baos.write(new byte[]{});
            baos.write(new byte[]{});
            baos.write(8);
            baos.write(new byte[]{});
            baos.write(data);
            baos.write(9);
            baos.write(new byte[]{});
            baos.write(suffix);
            baos.write(footer); //footer
        } catch (Exception e) {
			e.printStackTrace();
		}

		Logger.dump("", "===============================================");
		Logger.dump("", "makeControlSensorOPPacket[" + CommonUtils.bytesToUpperHex(baos.toByteArray()) + "]");
		Logger.dump("", "===============================================");
		sequence++;

		return baos.toByteArray();
	}

    public byte[] makePingPacket() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            baos.write(header); //header
            baos.write(new byte[]{});
            baos.write(new byte[]{                //sequence
                    (byte) (sequence & 0xFF),                //  low byte
                    (byte) ((sequence >> 8) & 0xFF)            //  high byte
            });
            baos.write(new byte[]{});
            baos.write(footer); //footer
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.dump("", "===============================================");
        Logger.dump("", "makePingPacket[" + CommonUtils.bytesToUpperHex(baos.toByteArray()) + "]");
        Logger.dump("", "===============================================");
        sequence++;
        return baos.toByteArray();
    }
}
