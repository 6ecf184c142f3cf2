package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

/** One part of a framed message: a (tag, length, value) element, read as its bytes arrive. */
class MarkerBody {
    public int tag;
    public byte[] value = ConfigUtil.EMPTY_BYTES;
    public boolean complete;
    private boolean present;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isPresent() {
        return present;
    }

    /** Sets the tag that writeTo writes. */
    public void writeTag(int tag) {
        this.tag = tag;
    }

    public void writeTo(EncodeBuffer out) {
        out.write(value, tag);
    }

    /** Takes this part's bytes from offset on, as far as the buffer goes; returns the offset after them. */
    public int readFrom(byte[] buffer, int offset) {
        while (!complete && offset < buffer.length) {
            received.write(buffer[offset++]);
            byte[] got = received.toByteArray();
            int n = got.length > 1 && got[1] < 0 ? got[1] & 0x7F : 0;
            if (got.length < 2 + n)
                continue;
            int len = n == 0 ? got[1] : new BigInteger(1, Arrays.copyOfRange(got, 2, 2 + n)).intValue();
            if (got.length == 2 + n + len) {
                tag = got[0] & 0xFF;
                value = Arrays.copyOfRange(got, 2 + n, got.length);
                complete = true;
            }
        }
        return offset;
    }
}
