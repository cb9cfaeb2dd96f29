package app.sequence;

/**
 * Source of the frame sequence numbers the phone puts in its commands.
 */
public interface SequenceSource {
    void reset();

    int getSequence();
}
