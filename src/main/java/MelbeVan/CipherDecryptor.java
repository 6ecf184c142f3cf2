/*
 * RC2 decryption: the encryptor's constructor run with Cipher.DECRYPT_MODE, so all processing
 * methods are shared.
 */
package MelbeVan;

import javax.crypto.Cipher;

/** The decrypting side of {@link CipherEncryptor}. */
class CipherDecryptor extends CipherEncryptor {
    public CipherDecryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptoException {
        super(key, iv, mode, padding, blockSize, Cipher.DECRYPT_MODE);
    }
}
