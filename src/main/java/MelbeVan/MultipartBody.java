package MelbeVan;

class MultipartBody
{

    public byte[] payload = ByteArrays.EMPTY;
    public byte[] header = null;
    public byte[] signature = null;


    public void readFrom(DerReader buf, int tag) {
        buf.enterSequence(tag);
        payload = buf.readElement();
        if (buf.hasMore() && buf.peekTag() == 48)
            header = buf.readElement();
        if (buf.hasMore() && buf.peekTag() == 49)
            signature = buf.readElement();
        buf.leaveSequence();
    }

    public void writeTo(DerWriter buf, int tag) {
        buf.startSequence(tag);
        buf.writeElement(payload);
        if (header != null)
            buf.writeElement(header);
        if (signature != null)
            buf.writeElement(signature);
        buf.finishSequence();
    }
}
