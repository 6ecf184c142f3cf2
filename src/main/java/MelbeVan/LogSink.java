package MelbeVan;

/** Receives log lines. */
public interface LogSink {
    void log(int level, String message);
}
