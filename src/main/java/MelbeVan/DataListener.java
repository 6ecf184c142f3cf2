package MelbeVan;

/** Told of each block of data a stream produces. */
interface DataListener {
    void onData(byte[] array, int start, int length) throws Exception;
}
