package MelbeVan;

/** Events of the block cipher engine. */
public interface CryptoEventSink {
    void onMessage(int code, String message);

    void onProgress(long bytes, int percent);
}
