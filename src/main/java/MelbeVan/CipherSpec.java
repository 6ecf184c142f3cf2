/*
 * Holds a symmetric cipher's settings while subclasses create encryptors and decryptors and
 * generate keys and IVs. setKey accepts a key only when its bit length falls in one of the
 * keySizes ranges, storing a copy and its size.
 */
package MelbeVan;

/** A symmetric cipher's legal sizes (in bits), its mode and padding, and its key and IV. */
abstract class CipherSpec {
    protected SizeRange[] keySizes;
    protected SizeRange[] blockSizes;
    protected int ivSize;
    protected int blockSize;
    protected int keySize;
    protected int cipherMode;
    protected int paddingMode;
    protected byte[] key;
    protected byte[] iv;

    public abstract EncryptionKey createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract EncryptionKey createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIv() throws CryptoException;

    public void setKey(byte[] key) throws CryptoException {
        // A 16-byte key is 128 bits; the first range containing 128 accepts it.
        int bits = key.length * 8;
        for (SizeRange range : keySizes) {
            if (range.contains(bits)) {
                this.key = key.clone();
                keySize = bits;
                return;
            }
        }
        throw new CryptoException("Invalid key size: " + bits + " bits.");
    }

    public void setIv(byte[] iv) {
        // The IV is copied with no size check.
        this.iv = iv.clone();
    }
}
