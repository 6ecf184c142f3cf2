package MelbeVan;

/** Process-wide crypto settings. */
final class CryptoConfig {
    /** When set, symmetric ciphers also accept short (export-grade) keys. */
    static boolean restrictedKeySize = false;

    private CryptoConfig() {
    }
}
