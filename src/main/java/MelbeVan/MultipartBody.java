/*
 * Reads and writes a DER sequence holding a payload, then an optional header and an optional
 * signature, in that order; a null part is not written.
 */
package MelbeVan;

class MultipartBody
{

    public byte[] payload = ConfigUtil.EMPTY_BYTES;
    public byte[] header = null;
    public byte[] signature = null;


    public void readFrom(DerReader buf, int tag) {
        buf.enterSequence(tag);
        payload = buf.readElement();
        // Optional parts are recognised only by the next tag: 48 for the header, 49 for the
        // signature.
        if (buf.hasMore() && buf.peekTag() == 48)
            header = buf.readElement();
        if (buf.hasMore() && buf.peekTag() == 49)
            signature = buf.readElement();
        buf.leaveSequence();
    }

    public void writeTo(EncodeBuffer buf, int tag) {
        buf.startSequence(tag);
        buf.append(payload);
        if (header != null)
            buf.append(header);
        if (signature != null)
            buf.append(signature);
        buf.finishSequence();
    }
}
