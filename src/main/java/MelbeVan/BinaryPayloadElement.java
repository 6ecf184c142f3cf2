package MelbeVan;

class BinaryPayloadElement extends PayloadElement {

    byte[] data = null;

    @Override
    public void writeTo(PacketWriter writer) throws SqlException {
        if (data != null)
            writer.write(data, typeCode);
        else
            super.writeTo(writer);
    }

    @Override
    protected int readFrom(byte[] b, int ofs) {
        if (length > 0) {
            data = ByteUtils.slice(b, ofs, length);
        }
        return super.readFrom(b, ofs);
    }
}
