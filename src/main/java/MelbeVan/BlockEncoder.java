package MelbeVan;

import java.io.IOException;
import java.io.OutputStream;

/** Push encoder: deflates the bytes written (StreamEncoder) and hands the output to a DataSink in blocks of blockSize bytes. */
class BlockEncoder {
    private final StreamEncoder encoder;

    BlockEncoder(Object owner, int blockSize, DataSink out, int bufferSize) {
        OutputStream blocks = new OutputStream() {
            private final byte[] block = new byte[blockSize];
            private int count;

            @Override
            public void write(int b) {
                block[count++] = (byte) b;
                if (count == block.length) {
                    flush();
                }
            }

            @Override
            public void flush() {
                if (count > 0) {
                    out.write(block, 0, count);
                    count = 0;
                }
            }
        };
        encoder = new StreamEncoder(new OutputSink(blocks));
    }

    void write(int b) {
        encoder.encode(b);
    }

    /** Ends the encoded data and hands over the last (short) block. */
    void flush() throws IOException {
        encoder.finish();
        encoder.flush();
    }
}
