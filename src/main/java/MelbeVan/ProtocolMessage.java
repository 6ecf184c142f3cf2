package MelbeVan;

import java.io.ByteArrayOutputStream;

/** A message framed as one element (tag messageCode) whose value holds its parts; decoding is fed in pieces. */
abstract class ProtocolMessage {
    public MarkerBody header = new MarkerBody();
    public MarkerBody correlation = new MarkerBody();
    public MarkerBody command = new MarkerBody();
    public int messageCode;
    /** Bytes that follow the last part. */
    public final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    protected ProtocolMessage() {
    }

    protected ProtocolMessage(ProtocolSocket socket) {
    }

    public abstract void encode(EncodeBuffer result) throws SqlException;

    /** Takes the next piece of the message's value from index on; returns the offset reached. */
    protected abstract int decode(byte[] buffer, int index);

    protected int readTag(byte[] buffer, int index) {
        return buffer[index] & 0xFF;
    }

    protected int readPayload(byte[] buffer, int offset) {
        payload.write(buffer, offset, buffer.length - offset);
        return buffer.length;
    }
}
