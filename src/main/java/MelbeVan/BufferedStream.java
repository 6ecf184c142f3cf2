package MelbeVan;

/** A push-mode stream: input waits in a ByteQueue until process() takes it. */
abstract class BufferedStream {
    /** 0 new, 1 input ended, 2 finished; subclasses add their own. */
    protected int state;
    protected ByteQueue queue;
    protected long bytesWritten;

    void initialize() {
        bytesWritten = 0;
        queue.clear();
    }

    public abstract int process(byte[] array, int start, int length) throws SqlException;

    boolean isFinished() {
        return state == 2;
    }

    /** The next queued byte (0-255), or -1 when the queue is empty. */
    int readByte() {
        Byte b = queue.poll();
        return b == null ? -1 : b & 0xFF;
    }
}
