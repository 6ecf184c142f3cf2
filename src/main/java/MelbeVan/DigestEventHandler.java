package MelbeVan;

/** Events of the hash engine. */
public interface DigestEventHandler {
    void onError(int code, String message);

    void onProgress(long bytes, int percent);
}
