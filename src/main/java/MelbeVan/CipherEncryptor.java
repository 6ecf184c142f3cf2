/*
 * Wraps a javax.crypto RC2 Cipher as an EncryptionKey: the constructor checks the mode, builds the
 * transformation string and initializes the cipher once; processBytes then streams data through
 * update, and encryptFinal ends it with doFinal and marks the object finished. Both directions
 * share this code, chosen by the direction argument.
 */
package MelbeVan;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** RC2 (64-bit block, 40-1024-bit key) through javax.crypto; mode 1 CBC, 2 ECB; padding 1 PKCS#5, else none. */
class CipherEncryptor implements EncryptionKey {
    private final Cipher cipher;
    private final int blockBytes;
    private boolean finished;

    public CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) throws CryptoException {
        this(key, iv, mode, padding, blockSize, Cipher.ENCRYPT_MODE);
    }

    protected CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize, int direction)
            throws CryptoException {
        // Only modes 1 and 2 are accepted; any other throws before a cipher is made.
        if (mode != 1 && mode != 2) {
            throw new CryptoException("Unsupported cipher mode: " + mode);
        }
        // blockSize is in bits; 64 gives 8 bytes, which both getBlockSize and getOutputSize
        // report.
        blockBytes = blockSize / 8;
        try {
            cipher = Cipher.getInstance("RC2/" + (mode == 1 ? "CBC" : "ECB") + (padding == 1 ? "/PKCS5Padding" : "/NoPadding"));
            SecretKeySpec spec = new SecretKeySpec(key, "RC2");
            // ECB takes no IV, so iv is used only in CBC mode.
            if (mode == 1) {
                cipher.init(direction, spec, new IvParameterSpec(iv));
            } else {
                cipher.init(direction, spec);
            }
        } catch (Exception ex) {
            // Any provider failure, such as a key length RC2 rejects, becomes a CryptoException.
            throw new CryptoException(SqlException.describe(ex));
        }
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getBlockSize() {
        return blockBytes;
    }

    @Override
    public int getOutputSize() {
        return blockBytes;
    }

    @Override
    public int processBytes(byte[] input, int inputStart, int inputLength, byte[] output, int outputStart) throws Exception {
        return cipher.update(input, inputStart, inputLength, output, outputStart);
    }

    @Override
    public byte[] encryptFinal(byte[] input, int inputStart, int inputLength) throws Exception {
        finished = true;
        return cipher.doFinal(input, inputStart, inputLength);
    }
}
