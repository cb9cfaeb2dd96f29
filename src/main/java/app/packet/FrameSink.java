package app.packet;

/**
 * Receiver of the frames the PacketPipeline cuts and parses: command responses (ac7e) and the
 * patch's reports (ad7e).
 */
public interface FrameSink {
    void onMc200mFrame(Frame frame);

    void onPacketReceived(Frame frame);
}
