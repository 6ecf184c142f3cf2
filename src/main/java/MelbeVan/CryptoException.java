package MelbeVan;

/** A key, IV or cipher setting that the cipher refuses. */
class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
