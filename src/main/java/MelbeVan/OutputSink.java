package MelbeVan;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where encoded bytes go: an output stream, flushed after every write when synchronous. */
class OutputSink extends FilterOutputStream {
    private boolean synchronous;

    OutputSink(OutputStream out) {
        super(out);
    }

    void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
        if (synchronous) {
            out.flush();
        }
    }
}
