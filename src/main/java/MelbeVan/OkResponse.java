package MelbeVan;

/** Answers an OK packet (with the EOF header 0xFE when asked). */
class OkResponse extends CommandResult {
    private final OkPacket ok;
    private final boolean eofHeader;

    OkResponse(ClientSession session, OkPacket ok, boolean eofHeader) {
        super(session);
        this.ok = ok;
        this.eofHeader = eofHeader;
    }

    @Override
    public void writeOutput() {
        byte[] data = PacketEncoder.encode(session.getCharset(), ok, eofHeader);
        session.getOutput().write(data, 0, data.length);
    }
}
