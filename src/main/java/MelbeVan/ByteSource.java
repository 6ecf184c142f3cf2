package MelbeVan;

/** Gives the bytes of some content, e.g. a file's. */
interface ByteSource {
    byte[] getBytes();
}
