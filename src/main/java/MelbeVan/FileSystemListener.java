package MelbeVan;

/** Receives the events of a FileSystemClient. */
public interface FileSystemListener {
    void progressChanged(int percent);
}
