package MelbeVan;

/** Receives progress. */
public interface ProgressListener {
    /**
     * done is the amount finished so far; percent is the completed share.
     */
    void onProgress(long done, int percent);
}
