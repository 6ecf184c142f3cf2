/*
 * Holds the streams one pipeline step works on. Callers register inputs and outputs with addInput
 * and addOutput, and a subclass's execute reads and writes them by the index at which they were
 * added. Each stream is wrapped, and the step can still reach the underlying stream through
 * getRawStream.
 */
package MelbeVan;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** One step of a pipeline: reads its numbered inputs and writes its numbered outputs. */
abstract class PipeOperation {
    protected final long flags;
    private final List<PipeInputStream> inputs = new ArrayList<>();
    private final List<PipeOutputStream> outputs = new ArrayList<>();

    PipeOperation(long flags) {
        this.flags = flags;
    }

    public abstract void execute() throws SqlException;

    void addInput(InputStream in) {
        inputs.add(new PipeInputStream(in));
    }

    void addOutput(OutputStream out) {
        outputs.add(new PipeOutputStream(out));
    }

    /**
     * The index counts addInput calls from zero. An index that has not been added raises
     * IndexOutOfBoundsException from the list.
     */
    PipeInputStream getInput(int index) {
        return inputs.get(index);
    }

    PipeOutputStream getOutput(int index) {
        return outputs.get(index);
    }

    static class PipeInputStream extends FilterInputStream {
        PipeInputStream(InputStream in) {
            super(in);
        }

        InputStream getRawStream() {
            return in;
        }
    }

    static class PipeOutputStream extends FilterOutputStream {
        PipeOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            out.write(bytes, offset, length);
        }

        OutputStream getRawStream() {
            return out;
        }
    }
}
