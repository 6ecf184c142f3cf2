package MelbeVan;

/**
 * Decoding is resumable: a partial frame returns the current offset, and the checked flags stop
 * each marker probe from repeating on later calls.
 */
class FrameDecoder extends ProtocolMessage {

    MarkerBody leadingMarker = new MarkerBody();

    MarkerBody body = new MarkerBody();

    MarkerBody trailingMarker = new MarkerBody();

    private boolean leadingChecked = false;
    private boolean trailingChecked = false;

    public FrameDecoder() {
        super();
        // Markers start absent; the tags here match the ones the detect methods compare against.
        leadingMarker.setPresent(false);
        leadingMarker.tag = 0xA1;
        trailingMarker.setPresent(false);
        trailingMarker.tag = 0xA2;
    }

    public FrameDecoder(ProtocolSocket socket) {
        super(socket);
        leadingMarker.setPresent(false);
        leadingMarker.tag = 0xA1;
        trailingMarker.setPresent(false);
        trailingMarker.tag = 0xA2;
    }

    @Override
    public void encode(EncodeBuffer result) throws SqlException {
        EncodeBuffer addBuffer = new EncodeBuffer();
        header.writeTo(addBuffer);
        correlation.writeTo(addBuffer);
        command.writeTo(addBuffer);
        if (leadingMarker.isPresent()) {
            leadingMarker.writeTag(0xA1);
            leadingMarker.writeTo(addBuffer);
        }
        body.writeTo(addBuffer);
        if (trailingMarker.isPresent()) {
            trailingMarker.writeTag(0xA2);
            trailingMarker.writeTo(addBuffer);
        }
        // The frame is assembled in a separate buffer so the message code can wrap it as a whole.
        addBuffer.wrapWithTag(messageCode);
        result.append(addBuffer.toByteArray());
    }

    @Override
    protected int decode(byte[] buffer, int index) {
        int offset;

        // each stage returns early while its part is still incomplete
        offset = header.readFrom(buffer, index);
        if (!header.complete) {
            return offset;
        }

        offset = correlation.readFrom(buffer, offset);

        if (!correlation.complete) {
            return offset;
        }

        offset = command.readFrom(buffer, offset);

        if (!command.complete) {
            return offset;
        }

        if (!leadingChecked) {
            // With no bytes after the command, the leading tag can't be checked yet, so the probe
            // waits for a later call.
            if (offset >= buffer.length)
                return offset;
            detectLeadingMarker(buffer, offset);
        }

        if (leadingMarker.isPresent()) {
            offset = leadingMarker.readFrom(buffer, offset);
        }

        offset = body.readFrom(buffer, offset);
        if (!body.complete) {
            return offset;
        }

        // A trailing marker is looked for only when bytes remain after the body; otherwise
        // decoding goes straight to the payload.
        if (offset < buffer.length) {
            if (!trailingChecked) {
                detectTrailingMarker(buffer, offset);
            }
            if (trailingMarker.isPresent()) {
                offset = trailingMarker.readFrom(buffer, offset);
            }
        }

        return readPayload(buffer, offset);
    }

    /**
     * Marks the check as done whichever way it turns out, so a resumed decode never probes again
     * at a later offset.
     */
    protected void detectLeadingMarker(byte[] buffer, int index) {
        int tag;

        tag = readTag(buffer, index);
        if (tag == 0xA1) {
            leadingMarker.setPresent(true);
        } else {
            leadingMarker.setPresent(false);
        }

        leadingChecked = true;
    }

    protected void detectTrailingMarker(byte[] buffer, int index) {
        int tag;

        tag = readTag(buffer, index);
        if (tag == 0xA2) {
            trailingMarker.setPresent(true);
        } else {
            trailingMarker.setPresent(false);
        }

        trailingChecked = true;
    }

}
