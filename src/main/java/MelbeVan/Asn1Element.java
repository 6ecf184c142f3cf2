package MelbeVan;

import java.util.Vector;

/** One DER element: its tag and value. */
class Asn1Element {
    public int tag;
    public byte[] content = ConfigUtil.EMPTY_BYTES;
    private boolean validate = true;

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /** Reads the element at offset (checking the tag unless told not to); returns the offset after it. */
    protected int decode(byte[] data, int offset) {
        DerReader reader = new DerReader(data, offset);
        int found = reader.peekTag();
        if (validate && found != tag)
            throw new SqlException(221, "Expected DER tag " + tag + " but found " + found + ".");
        tag = found;
        content = reader.readBytes();
        return reader.pos;
    }

    public void parse(byte[] data) {
        decode(data, 0);
    }

    public void read(DerReader reader, int tag) {
        this.tag = tag;
        decode(reader.readElement(), 0);
    }

    public void encode(EncodeBuffer buffer) throws SqlException {
        buffer.write(content, tag);
    }

    /** Reads the elements left in the reader's current structure. */
    public static void readAll(DerReader reader, Vector<Asn1Element> items) {
        while (reader.hasMore()) {
            Asn1Element item = new Asn1Element();
            item.read(reader, reader.peekTag());
            items.add(item);
        }
    }
}
