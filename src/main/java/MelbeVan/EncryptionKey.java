package MelbeVan;

/** A cipher transform: whole blocks through processBytes, the last (padded) part through encryptFinal. */
interface EncryptionKey {
    boolean isFinished();

    /** Input block size in bytes. */
    int getBlockSize();

    /** Output block size in bytes. */
    int getOutputSize();

    int processBytes(byte[] input, int inputStart, int inputLength, byte[] output, int outputStart) throws Exception;

    byte[] encryptFinal(byte[] input, int inputStart, int inputLength) throws Exception;
}
