/*
 * Answers an EOF packet by encoding the status with PacketEncoder and writing the bytes whole to
 * the session's output.
 */
package MelbeVan;

/** Answers an EOF packet. */
class EofResponse extends CommandResult {
    private final StatusInfo status;

    EofResponse(StatusInfo status, ClientSession session) {
        super(session);
        this.status = status;
    }

    @Override
    public void writeOutput() {
        byte[] data = PacketEncoder.encode(status);
        session.getOutput().write(data, 0, data.length);
    }
}
