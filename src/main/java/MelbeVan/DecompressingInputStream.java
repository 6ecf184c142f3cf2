package MelbeVan;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/** Reads back what an EncodingOutputStream wrote (zlib format, java.util.zip). */
class DecompressingInputStream extends InflaterInputStream {
    DecompressingInputStream(InputStream in) {
        super(in);
    }
}
