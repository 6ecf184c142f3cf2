package MelbeVan;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/** Reads DER (tag, length, value) elements in order, entering and leaving constructed ones. */
class DerReader {
    private final byte[] data;
    int pos;
    private int end;
    private int elementEnd;
    private final ArrayDeque<Integer> ends = new ArrayDeque<>();

    DerReader(byte[] data, int offset) {
        this.data = data;
        this.pos = offset;
        this.end = data.length;
    }

    public boolean hasMore() {
        return pos < end;
    }

    public int peekTag() {
        return hasMore() ? data[pos] & 0xFF : -1;
    }

    /** Reads the next element's tag and length; the position moves to its value. */
    public int readHeader() {
        int tag = next();
        int len = next();
        if (len > 0x80) {
            int n = len & 0x7F;
            for (len = 0; n > 0; n--)
                len = (len << 8) | next();
        } else if (len == 0x80) {
            throw new SqlException(220, "Indefinite length is not DER.");
        }
        if (len < 0 || len > end - pos)
            throw new SqlException(220, "DER element runs past its end.");
        elementEnd = pos + len;
        return tag;
    }

    /** Enters the element whose header was read last. */
    public void enterStructure() {
        ends.push(end);
        end = elementEnd;
    }

    public void enterSequence(int tag) {
        int found = readHeader();
        if (found != tag)
            throw new SqlException(221, "Expected DER tag " + tag + " but found " + found + ".");
        enterStructure();
    }

    public void leaveSequence() {
        pos = end;
        end = ends.pop();
    }

    /** The whole next element, header included. */
    public byte[] readElement() {
        int start = pos;
        readHeader();
        pos = elementEnd;
        return Arrays.copyOfRange(data, start, pos);
    }

    /** The value of the next element. */
    public byte[] readBytes() {
        readHeader();
        byte[] value = Arrays.copyOfRange(data, pos, elementEnd);
        pos = elementEnd;
        return value;
    }

    /** An INTEGER or ENUMERATED. */
    public int readInt() {
        return new BigInteger(readBytes()).intValue();
    }

    public String readString() {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    private int next() {
        if (!hasMore())
            throw new SqlException(220, "Unexpected end of DER data.");
        return data[pos++] & 0xFF;
    }
}
