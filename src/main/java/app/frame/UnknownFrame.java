/*
 * Renders an unknown-type, zero-length frame as a constant descriptive string.
 */
package app.frame;

public final class UnknownFrame {

    @Override
    public final String toString() {
        return "[type:Unknown(0)] [payloadLength:0]";
    }
}
