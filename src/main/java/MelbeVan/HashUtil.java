/*
 * Hashes bytes with a MessageDigest algorithm chosen by name and returns the digest as lower-case
 * hex.
 */
package MelbeVan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** Message digests as lower-case hex. */
final class HashUtil {
    private HashUtil() {
    }

    static String hash(String algorithm, byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException ex) {
            // An unknown algorithm name becomes an unchecked SqlException, so callers need no
            // checked handling.
            throw new SqlException(ex);
        }
    }
}
