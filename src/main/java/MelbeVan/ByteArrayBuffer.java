package MelbeVan;

import java.io.ByteArrayOutputStream;

/** A growing byte buffer. */
class ByteArrayBuffer extends ByteArrayOutputStream {
}
