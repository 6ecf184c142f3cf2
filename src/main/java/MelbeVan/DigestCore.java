/*
 * Hashes or HMACs a message, either accumulated through setKey or read from the file named by
 * Text, using the algorithm NAMES picks by AlgorithmId. getDigest picks the input and hands it to
 * hash. hash joins MD5 and SHA-1 for id 9, uses a Mac keyed by Salt for ids 10 to 16, and a
 * MessageDigest otherwise. Both kinds fall back to Bouncy Castle when the JDK lacks the algorithm.
 */
package MelbeVan;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hash and HMAC engine. Key feeds the message (Text names an input file instead), Salt is the
 * HMAC key, Flag gives the digest as hex text.
 */
class DigestCore extends BaseComponent {
    /** JCA names by algorithm id (see DigestWrapper.setAlgorithm); 9 is MD5 then SHA-1, 10-16 are HMACs. */
    static final String[] NAMES = {"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "MD2", "MD4", "MD5",
            "RIPEMD160", "MD5SHA1", "HmacMD5", "HmacSHA1", "HmacSHA224", "HmacSHA256", "HmacSHA384", "HmacSHA512",
            "HmacRIPEMD160", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512", "SHA-512/224", "SHA-512/256"};

    public boolean initializing;
    /**
     * Set once a digest is read, so the next setKey starts a new message instead of appending to
     * the old one.
     */
    private boolean ended;

    DigestCore(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setStrictMode(boolean value) {
        set("StrictMode", value);
    }

    public void setAlgorithmId(int value) {
        set("AlgorithmId", value);
    }

    public void setFlag(boolean value) {
        set("Flag", value);
    }

    public void setText(String value) {
        set("Text", value);
    }

    /** Appends to the message; once its digest was read, a new message starts. */
    public void setKey(byte[] value) {
        set("Key", ConfigUtil.concat(ended ? new byte[0] : bytes("Key"), value == null ? new byte[0] : value));
        // Cleared so that later setKey calls append to this message.
        ended = false;
    }

    public void setSalt(byte[] value) {
        set("Salt", value);
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    public void reset() {
        set("Key", new byte[0]);
        ended = false;
    }

    public String process(String request) {
        return config(request);
    }

    public byte[] getDigest() {
        try {
            String file = text("Text");
            // A non-empty Text wins: the whole file is read and the Key bytes are ignored.
            byte[] message = file.isEmpty() ? bytes("Key") : Files.readAllBytes(Paths.get(file));
            byte[] digest = hash(choice("AlgorithmId", NAMES.length), message, bytes("Salt"));
            // Marks the message as consumed; the Key bytes stay until the next setKey or reset.
            ended = true;
            // No progress event fires while initializing; otherwise it reports the message length
            // at 100 percent.
            if (!initializing && sink instanceof DigestEventHandler)
                ((DigestEventHandler) sink).onProgress(message.length, 100);
            // With Flag, the digest becomes lowercase hex in ASCII bytes, so a 32-byte SHA-256
            // digest returns 64 bytes.
            return flag("Flag") ? HexFormat.of().formatHex(digest).getBytes(StandardCharsets.US_ASCII) : digest;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException is also caught, which SecretKeySpec raises for an empty
            // HMAC key.
            throw new SqlException(e);
        }
    }

    private static byte[] hash(int id, byte[] message, byte[] key) throws GeneralSecurityException {
        // MD5 (id 7) first, then SHA-1 (id 0), giving 16 + 20 = 36 bytes.
        if (id == 9)
            return ConfigUtil.concat(hash(7, message, key), hash(0, message, key));
        if (id < 10 || id > 16)
            return messageDigest(NAMES[id]).digest(message);
        Mac mac;
        try {
            mac = Mac.getInstance(NAMES[id]);
        } catch (NoSuchAlgorithmException e) {
            mac = Mac.getInstance(NAMES[id], new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        // Salt is the HMAC key, and the Mac name doubles as the key algorithm.
        mac.init(new SecretKeySpec(key, NAMES[id]));
        return mac.doFinal(message);
    }

    /** The JDK's digest, or Bouncy Castle's for those the JDK lacks (MD4, RIPEMD160). */
    static MessageDigest messageDigest(String name) throws NoSuchAlgorithmException {
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            return MessageDigest.getInstance(name, new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
    }
}
