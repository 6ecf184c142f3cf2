/*
 * Random bytes from one shared SecureRandom, plus block-size lookups that just ask the given
 * EncryptionKey.
 */
package MelbeVan;

import java.security.SecureRandom;

/** Helpers around cipher transforms. */
final class EncryptionUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptionUtil() {
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static int inputBlockSize(EncryptionKey key) {
        return key.getBlockSize();
    }

    static int outputBlockSize(EncryptionKey key) {
        return key.getOutputSize();
    }
}
