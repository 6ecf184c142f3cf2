/*
 * Builds DER output in a byte buffer. startSequence saves the current buffer and opens a fresh one
 * for the children, and finishSequence wraps those children in their tag and returns to the outer
 * buffer. Calls must pair in order.
 */
package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

/** Builds DER (tag, length, value) output. */
class EncodeBuffer {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ArrayDeque<ByteArrayOutputStream> outer = new ArrayDeque<>();
    private final ArrayDeque<Integer> tags = new ArrayDeque<>();

    public void append(byte[] bytes) {
        out.writeBytes(bytes);
    }

    /** Appends one element: tag, length, value. */
    public void write(byte[] value, int tag) {
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            // Long-form length: n is the count of bytes needed. For example, 300 takes 9 bits, so
            // n = 2 and the bytes are 0x82, 0x01, 0x2C. write(int) keeps only the low 8 bits of
            // each shift.
            int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--)
                out.write(len >>> (8 * i));
        }
        out.writeBytes(value);
    }

    /** Makes all written so far the value of one element with this tag. */
    public void wrapWithTag(int tag) {
        // Takes everything in the current buffer, including earlier elements, as one value.
        byte[] value = out.toByteArray();
        out.reset();
        write(value, tag);
    }

    public void startSequence(int tag) {
        tags.push(tag);
        outer.push(out);
        out = new ByteArrayOutputStream();
    }

    public void finishSequence() {
        byte[] value = out.toByteArray();
        out = outer.pop();
        write(value, tags.pop());
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
