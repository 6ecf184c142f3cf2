package MelbeVan;

/** What a transform asks of its owner: log, progress, the text being written, and the output settings. */
interface TransformCallbacks {
    void log(String message, int level);

    void beginChunk(int chunkPosition, int chunkRevision, boolean[] flags);

    void appendText(String text);

    String getText();

    void setText(String text);

    boolean getReadFromProgressEvent();

    boolean getWriteToProgressEvent();

    boolean getStrictMode();

    void setStrictMode(boolean value);

    boolean getValidateOutput();

    void setValidateOutput(boolean value);

    int getLogLevel();
}
