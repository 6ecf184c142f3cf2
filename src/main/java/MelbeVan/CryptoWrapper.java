/*
 * Wraps a CryptoEngine behind a small setter and getter API and turns its checked SqlException
 * into the unchecked RuntimeSqlException. Engine messages and progress are relayed to an optional
 * listener. The constructor builds the engine with this object as its event sink and applies a
 * fixed set of defaults, and the other methods pass calls straight through to that engine.
 */
package MelbeVan;

public class CryptoWrapper implements CryptoEventSink {

    private CryptoEngine engine = null;

    private CryptoEventListener listener = null;

    public CryptoWrapper () {
        this (null);
    }

    public CryptoWrapper (CryptoEventListener listener) {
        this (listener, null);
    }

    /**
     * When no container is given, the wrapper itself is passed as the container.
     */
    public CryptoWrapper (CryptoEventListener listener, Object container) {
        this.listener = listener;
        try {
            engine = new CryptoEngine (this, container == null ? this : container);

            // If any setter in this block throws, the remaining defaults are skipped and no
            // exception reaches the caller. The configuring flag is still cleared after the block.
            engine.configuring = true;
            engine.setHexMode(false);
            engine.setCipherMode(1);
            engine.setPaddingMode(0);
            engine.setBlockSize(2);
            engine.setStrictMode(false);

            engine.setIv(new byte [0]);
            engine.setSalt(new byte [0]);
            engine.setHashAlgorithm(2);
            engine.setInputFile("");
            engine.setInputData(new byte [0]);
            engine.setOutputData(new byte [0]);

            engine.setKdfName("KDF2");
            engine.setKdfVersion(2);
            engine.setOutputFile("");

            engine.setOverwrite(false);

            engine.setAutoReset(false);
        } catch (SqlException ex) {
        }
        engine.configuring = false;
    }

    public void setBlockSize (int blockSize) {
        try {
            engine.setBlockSize(blockSize);
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    public byte [] getOutput () {
        return engine.getOutputData();
    }

    public void setInput(String pInputText) {
        try {
            // The text is turned into bytes with the engine's current input encoding, so changing
            // the encoding later does not re-encode text already passed in.
            engine.setInputData(ConfigUtil.toBytes(pInputText, engine.getInputEncoding()));
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    public void setKey(String pKey) {
        try {
            engine.getKey().setText(pKey);
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    public String readText(String pEncoding) {
        try {
            return engine.getOutputText(pEncoding);
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    public void finish() {
        try {
            engine.finish();
        } catch (SqlException ex) {
            throw new RuntimeSqlException (ex);
        }
    }

    @Override
    public void onMessage(int errorCode, String errorMessage) {
        // Without a listener, messages and progress are discarded.
        if (listener != null) {
            listener.onMessage(errorCode, errorMessage);
        }
    }

    @Override
    public void onProgress(long done, int total) {
        if (listener != null) {
            listener.onProgress(done, total);
        }
    }
}
