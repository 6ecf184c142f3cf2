package MelbeVan;

/** Events of the file system engine. */
public interface FileSystemEvents {
    void onProgress(int percent);
}
