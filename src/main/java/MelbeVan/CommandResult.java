package MelbeVan;

/** What a command answers: it writes its packets to the session's output. */
abstract class CommandResult {
    protected final ClientSession session;

    protected CommandResult(ClientSession session) {
        this.session = session;
    }

    public abstract void writeOutput();

    /** The number of rows the answer carries, -1 for none. */
    public long getContentLength() {
        return -1;
    }
}
