package MelbeVan;

import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/** Deflate (zlib format, java.util.zip) encoder into an OutputSink; flush() ends a block with a sync flush. */
class StreamEncoder extends DeflaterOutputStream {
    StreamEncoder(OutputSink sink) {
        super(sink, true);
    }

    void encode(int b) {
        try {
            write(b);
        } catch (IOException ex) {
            throw new SqlException(ex);
        }
    }

    void encodeBytes(byte[] bytes, int offset, int length) throws IOException {
        write(bytes, offset, length);
    }

    /** Writes a code (one byte) into the encoded data. */
    void writeCode(int code) throws IOException {
        write(code);
    }
}
