package MelbeVan;

class FrameDecoder extends ProtocolMessage {

    MarkerBody markerA = new MarkerBody();

    MarkerBody markerB = new MarkerBody();

    MarkerBody markerC = new MarkerBody();

    private boolean markedA = false;
    private boolean markedC = false;

    public FrameDecoder() {
        super();
        markerA.setPresent(false);
        markerA.tag = 0xA1;
        markerC.setPresent(false);
        markerC.tag = 0xA2;
    }

    public FrameDecoder(ProtocolSocket socket) {
        super(socket);
        markerA.setPresent(false);
        markerA.tag = 0xA1;
        markerC.setPresent(false);
        markerC.tag = 0xA2;
    }

    @Override
    public void encode(EncodeBuffer result) throws SqlException {
        EncodeBuffer addBuffer = new EncodeBuffer();
        header.writeTo(addBuffer);
        correlation.writeTo(addBuffer);
        command.writeTo(addBuffer);
        if (markerA.isPresent()) {
            markerA.writeTag(0xA1);
            markerA.writeTo(addBuffer);
        }
        markerB.writeTo(addBuffer);
        if (markerC.isPresent()) {
            markerC.writeTag(0xA2);
            markerC.writeTo(addBuffer);
        }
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

        if (!markedA) {
            if (offset >= buffer.length)
                return offset;
            detectMarkerA(buffer, offset);
        }

        if (markerA.isPresent()) {
            offset = markerA.readFrom(buffer, offset);
        }

        offset = markerB.readFrom(buffer, offset);
        if (!markerB.complete) {
            return offset;
        }

        if (offset < buffer.length) {
            if (!markedC) {
                detectMarkerC(buffer, offset);
            }
            if (markerC.isPresent()) {
                offset = markerC.readFrom(buffer, offset);
            }
        }

        return readPayload(buffer, offset);
    }

    protected void detectMarkerA(byte[] buffer, int index) {
        int tag;

        tag = readTag(buffer, index);
        if (tag == 0xA1) {
            markerA.setPresent(true);
        } else {
            markerA.setPresent(false);
        }

        markedA = true;
    }

    protected void detectMarkerC(byte[] buffer, int index) {
        int tag;

        tag = readTag(buffer, index);
        if (tag == 0xA2) {
            markerC.setPresent(true);
        } else {
            markerC.setPresent(false);
        }

        markedC = true;
    }

}
