package MelbeVan;

/** Takes blocks of output. */
interface DataSink {
    void write(byte[] array, int start, int length);
}
