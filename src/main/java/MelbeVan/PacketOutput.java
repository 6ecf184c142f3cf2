/*
 * Frames each payload as one MySQL packet on the wrapped stream, numbering packets with a
 * package-visible sequence counter.
 */
package MelbeVan;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Writes MySQL packets: each write is one packet (3-byte length, sequence id, payload). */
class PacketOutput {
    private final OutputStream out;
    int sequence;

    PacketOutput(OutputStream out) {
        this.out = out;
    }

    public void write(byte[] data, int offset, int length) {
        try {
            // The header is the length's low three bytes, little-endian, then the sequence id; 7
            // bytes at sequence 0 give 07 00 00 00, and sequence 256 wraps to 0.
            out.write(new byte[] { (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) sequence++ });
            out.write(data, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
