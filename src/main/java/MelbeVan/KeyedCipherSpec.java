/*
 * Configures a block cipher spec with a 64-bit block and IV and a 128-bit default key. Its
 * encryptors, decryptors, keys and IVs are all created from those settings.
 */
package MelbeVan;

public class KeyedCipherSpec extends CipherSpec
{
  public KeyedCipherSpec()
  {
    // The accepted key range ends at 128; it starts at 40 when CryptoConfig.restrictedKeySize is
    // set and at 112 otherwise.
    keySizes = new SizeRange[] { new SizeRange(CryptoConfig.restrictedKeySize ?  40 : 112, 128, 8) };
    blockSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
    ivSize = 64;        // iv is 64 bits
    blockSize = 64;               // block size of 64 bits
    keySize = 128;              // key size is 128 bit
    cipherMode = 1;
    paddingMode = 1;
  }

  @Override
  public EncryptionKey createDecryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    return new CipherDecryptor(key, iv, cipherMode, paddingMode, blockSize);
  }

  @Override
  public EncryptionKey createEncryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    return new CipherEncryptor(key, iv, cipherMode, paddingMode, blockSize);
  }

  @Override
  public void generateKey()
    throws CryptoException
  {
    // keySize is in bits, so 128 / 8 = 16 random bytes.
    setKey(EncryptionUtil.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv()
    throws CryptoException
  {
    // The IV size is also in bits: 64 / 8 = 8 random bytes.
    setIv(EncryptionUtil.randomBytes(ivSize / 8));
  }

  @Override
  public void setKey(byte[] key)
    throws CryptoException
  {
    super.setKey(key);
  }
}
