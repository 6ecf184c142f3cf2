package MelbeVan;

import java.nio.charset.Charset;

/**
 * Byte buffer: Bytes from Offset are read; Capacity grows by Growth percent to hold Bytes.
 * Its config reaches every property, so "Bytes=..." loads the buffer.
 */
class BinaryBuffer extends BaseComponent {
    public boolean constructing;

    BinaryBuffer(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setAutoFlush(boolean value) {
        set("AutoFlush", value);
    }

    public void setOffset(int value) {
        set("Offset", value);
    }

    public void setGrowth(int value) {
        set("Growth", value);
    }

    public void setLimit(int value) {
        set("Limit", value);
    }

    public void setCapacity(int value) {
        set("Capacity", value);
    }

    public void setBytes(byte[] value) {
        set("Bytes", value);
    }

    /** Checks Offset and Capacity against the bytes held, and grows Capacity to hold them. */
    @Override
    protected void set(String name, Object value) {
        int length = name.equalsIgnoreCase("Bytes") ? ((byte[]) value).length : bytes("Bytes").length;
        if (name.equalsIgnoreCase("Offset") && ((Integer) value < 0 || (Integer) value > length)
                || name.equalsIgnoreCase("Capacity") && (Integer) value < length)
            throw invalid(name, value);
        super.set(name, value);
        int capacity = number("Capacity");
        while (capacity < length)
            capacity += Math.max(1, capacity * number("Growth") / 100);
        super.set("Capacity", capacity);
    }

    public byte[] toBytes() {
        return bytes("Bytes");
    }

    /** config for a property name, else the bytes from Offset as text in the named encoding; Offset moves past them (and AutoFlush drops them). */
    public String readString(String request) {
        if (isProperty(request))
            return config(request);
        byte[] data = bytes("Bytes");
        int offset = number("Offset");
        String text = new String(data, offset, data.length - offset, Charset.forName(request));
        setOffset(data.length);
        if (flag("AutoFlush"))
            flush();
        return text;
    }

    /** Drops the bytes already read. */
    public void flush() {
        byte[] data = bytes("Bytes");
        int offset = number("Offset");
        setOffset(0);
        setBytes(java.util.Arrays.copyOfRange(data, offset, data.length));
    }
}
