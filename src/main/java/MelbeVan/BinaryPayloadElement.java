/*
 * Payload element that keeps its raw value bytes and writes them with typeCode when they are
 * present.
 */
package MelbeVan;

class BinaryPayloadElement extends PayloadElement {

    byte[] data = null;

    @Override
    public void writeTo(EncodeBuffer writer) throws SqlException {
        if (data != null)
            writer.write(data, typeCode);
        else
            super.writeTo(writer);
    }

    @Override
    protected int readFrom(byte[] b, int ofs) {
        int end = super.readFrom(b, ofs);
        if (length > 0) {
            // The value is the length bytes that end at end: with end 10 and length 4, offsets 6
            // to 9 are copied.
            data = ConfigUtil.copyRange(b, end - length, length);
        }
        return end;
    }
}
