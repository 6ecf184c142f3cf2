package MelbeVan;

import java.util.Arrays;

/** Reads bits, most significant first, from the bytes appended to it. */
class BitReader {
    private byte[] data = ConfigUtil.EMPTY_BYTES;
    private long bitPosition;

    /** Adds bytes after those not read yet. */
    void append(byte[] bytes, int offset, int length) {
        // Drops the whole bytes already read, keeping the offset within the first byte. For
        // example, at bit 19, 2 bytes are dropped and the position becomes 3.
        int used = (int) (bitPosition / 8);
        byte[] joined = Arrays.copyOf(Arrays.copyOfRange(data, used, data.length), data.length - used + length);
        System.arraycopy(bytes, offset, joined, data.length - used, length);
        data = joined;
        bitPosition -= used * 8L;
    }

    private long available() {
        return data.length * 8L - bitPosition;
    }

    /** True when fewer bits are left than one read of up to 32 bits may take. */
    boolean needsRefill() {
        return available() < 32;
    }

    /** The next count bits (at most 31) as a number, or -1 when fewer are left. */
    int readBits(int count) {
        // Consumes no bits when too few are left.
        if (available() < count) {
            return -1;
        }
        int value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            value = (value << 1) | ((data[(int) (bitPosition / 8)] >> (7 - (int) (bitPosition % 8))) & 1);
        }
        return value;
    }
}
