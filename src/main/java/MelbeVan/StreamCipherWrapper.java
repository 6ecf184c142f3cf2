/*
 * Wraps a StreamCipherEngine: it applies default settings at construction, passes requests through
 * process(), and relays engine messages, events and warnings to an optional listener. A checked
 * SqlException from the engine surfaces as the unchecked RuntimeSqlException.
 */
package MelbeVan;

public class StreamCipherWrapper implements CipherEventSink {

    private StreamCipherEngine engine = null;

    private CipherEventListener listener = null;

    public StreamCipherWrapper () {
        this (null);
    }

    public StreamCipherWrapper (CipherEventListener listener) {
        this (listener, null);
    }

    public StreamCipherWrapper (CipherEventListener listener, Object container) {
        this.listener = listener;
        try {
            engine = new StreamCipherEngine (this, container == null ? this : container);

            // If a setter in this block throws, the remaining defaults are skipped and the
            // exception is not passed on. The configuring flag is still cleared after the block.
            engine.configuring = true;
            engine.setHexMode(false);

            engine.setAlgorithm("");
            engine.setKeySize(88);
            engine.setKeyText("");

            engine.setIvText("");
            engine.setSaltText("");

            engine.setTimeout(60);
            engine.setInputText("");

            engine.setOverwrite(false);
        } catch (SqlException ex) {
        }
        engine.configuring = false;
    }

    public String process (String request) {
        try {
            return engine.getOutputText (request);
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    @Override
    public void onMessage (int errorCode, String errorMessage) {
        // Without a listener, every callback does nothing.
        if (listener != null) {
            listener.onMessage (errorCode, errorMessage);
        }
    }

    @Override
    public void onEvent (int eventCode, String errorMessage, String state) {
        if (listener != null) {
            listener.onEvent (eventCode, errorMessage, state);
        }
    }

    @Override
    public void onWarning (int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onWarning (errorCode, errorMessage);
        }
    }
}
