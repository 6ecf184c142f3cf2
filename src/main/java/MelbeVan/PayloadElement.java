package MelbeVan;

/** A (typeCode, length, value) element. */
class PayloadElement {
    public int typeCode;
    public int length;

    public void writeTo(EncodeBuffer writer) throws SqlException {
        writer.write(ConfigUtil.EMPTY_BYTES, typeCode);
    }

    /** Reads the element's type and length at ofs; returns the offset after the element. */
    protected int readFrom(byte[] b, int ofs) {
        DerReader reader = new DerReader(b, ofs);
        typeCode = reader.peekTag();
        length = reader.readBytes().length;
        return reader.pos;
    }
}
