package MelbeVan;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption engine. finish() encrypts InputData (or InputFile) into OutputData (and OutputFile).
 * The key text is hex in HexMode, else a passphrase run through KDF2 with HashAlgorithm and Salt;
 * BlockSize 0, 1, 2 selects a key of 128, 192, 256 bits; the IV is Iv, or, when Iv is empty or the one
 * last drawn, a fresh random one kept in Iv (16 Base64 characters, so that config reads it back).
 */
class CryptoEngine extends BaseComponent {
    /**
     * CipherMode and PaddingMode index these arrays. Reordering them changes what a stored mode
     * number means.
     */
    private static final String[] MODES = {"CBC", "ECB", "OFB", "CFB", "CTS"};
    private static final String[] PADDINGS = {"PKCS5Padding", "NoPadding", "ISO10126Padding"};

    public boolean configuring;
    private final Key key = new Key();
    /**
     * This is the last IV drawn here. It is compared by reference, not by content.
     */
    private byte[] drawnIv;

    /** The key, set as text. */
    final class Key {
        public void setText(String text) {
            set("KeyText", text);
        }
    }

    CryptoEngine(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setHexMode(boolean value) {
        set("HexMode", value);
    }

    public void setCipherMode(int value) {
        set("CipherMode", value);
    }

    public void setPaddingMode(int value) {
        set("PaddingMode", value);
    }

    public void setBlockSize(int value) {
        // Only 0, 1 and 2 are accepted, matching the three AES key sizes.
        if (value < 0 || value > 2)
            throw invalid("BlockSize", value);
        set("BlockSize", value);
    }

    public void setStrictMode(boolean value) {
        set("StrictMode", value);
    }

    public void setIv(byte[] value) {
        set("Iv", value);
    }

    public void setSalt(byte[] value) {
        set("Salt", value);
    }

    public void setHashAlgorithm(int value) {
        set("HashAlgorithm", value);
    }

    public void setInputFile(String value) {
        set("InputFile", value);
    }

    public void setInputData(byte[] value) {
        set("InputData", value);
    }

    public void setOutputData(byte[] value) {
        set("OutputData", value);
    }

    public void setKdfName(String value) {
        set("KdfName", value);
    }

    public void setKdfVersion(int value) {
        set("KdfVersion", value);
    }

    public void setOutputFile(String value) {
        set("OutputFile", value);
    }

    public void setOverwrite(boolean value) {
        set("Overwrite", value);
    }

    public void setAutoReset(boolean value) {
        set("AutoReset", value);
    }

    public Key getKey() {
        return key;
    }

    public Charset getInputEncoding() {
        return StandardCharsets.UTF_8;
    }

    public byte[] getOutputData() {
        return bytes("OutputData");
    }

    /** config for a property name, else OutputData as text in the named encoding. */
    public String getOutputText(String request) {
        return isProperty(request) ? config(request) : new String(getOutputData(), Charset.forName(request));
    }

    public void finish() {
        try {
            String in = text("InputFile"), out = text("OutputFile");
            // A non-empty InputFile takes precedence over InputData.
            byte[] data = in.isEmpty() ? bytes("InputData") : Files.readAllBytes(Paths.get(in));
            // The key length in bytes is BlockSize 0, 1, 2 giving 16, 24, 32.
            int length = 16 + 8 * choice("BlockSize", 3);
            // In HexMode the key length is whatever the hex gives. Bad hex, or a length AES
            // rejects, surfaces as SqlException.
            byte[] secret = flag("HexMode") ? HexFormat.of().parseHex(text("KeyText"))
                    : kdf2(DigestCore.messageDigest(DigestCore.NAMES[choice("HashAlgorithm", 9)]),
                            bytes("KeyText"), bytes("Salt"), length);
            String mode = MODES[choice("CipherMode", MODES.length)];
            Cipher cipher = Cipher.getInstance("AES/" + mode + "/" + PADDINGS[choice("PaddingMode", PADDINGS.length)]);
            byte[] iv = bytes("Iv");
            // A new IV is drawn when Iv is empty or is still the very array drawn last time. An Iv
            // set by the caller is kept.
            if (!mode.equals("ECB") && (iv.length == 0 || iv == drawnIv)) {
                // 12 random bytes encode to 16 Base64 characters, and those 16 bytes are the AES
                // IV.
                new SecureRandom().nextBytes(iv = new byte[12]);
                set("Iv", iv = drawnIv = Base64.getEncoder().encode(iv));
            }
            // ECB takes no IV.
            if (mode.equals("ECB"))
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
            else
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"),
                        new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(data);
            if (!out.isEmpty()) {
                Path path = Paths.get(out);
                // An existing file without Overwrite fails before anything is written, and
                // OutputData keeps its old value.
                if (Files.exists(path) && !flag("Overwrite"))
                    throw new SqlException("Output file exists: " + out);
                Files.write(path, result);
            }
            set("OutputData", result);
            // Progress is reported only outside configuration, with the input length at 100
            // percent.
            if (!configuring && sink instanceof CryptoEventSink)
                ((CryptoEventSink) sink).onProgress(data.length, 100);
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            // I/O, cipher and argument failures all surface as SqlException.
            throw new SqlException(e);
        }
    }

    /** KDF2 (ISO 18033-2): hash(secret, counter from 1, info) blocks up to length bytes. */
    static byte[] kdf2(MessageDigest digest, byte[] secret, byte[] info, int length) {
        byte[] out = new byte[0];
        // The counter is 4 bytes big-endian, and Salt serves as info. A 20-byte digest and length
        // 32 take blocks 1 and 2, cut to 32 bytes.
        for (int counter = 1; out.length < length; counter++)
            out = ConfigUtil.concat(out, digest.digest(ConfigUtil.concat(secret, ByteBuffer.allocate(4).putInt(counter).array(), info)));
        return Arrays.copyOf(out, length);
    }
}
