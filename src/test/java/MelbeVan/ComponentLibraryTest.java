package MelbeVan;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    /** A listener that records each call; boolean[] arguments get answer in [0]. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, boolean answer) {
        // Records the method name and arguments. Returning null suits only void listener methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            for (Object a : args)
                if (a instanceof boolean[])
                    ((boolean[]) a)[0] = answer;
            calls.add(m.getName() + Arrays.deepToString(args));
            return null;
        });
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void hashesAndHmac() throws Exception {
        // setKey supplies the data to hash. For "abc" the digests below come back as lowercase hex
        // text.
        DigestWrapper d = new DigestWrapper(listener(DigestListener.class, false));
        d.setAlgorithm("SHA256");
        d.setKey(bytes("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", text(d.getDigest()));
        // One progress event reports the 3 input bytes.
        assertEquals(List.of("onProgress[3, 100]"), calls);
        d.setAlgorithm("MD5");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", text(d.getDigest()));
        d.setAlgorithm("SHA1");
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", text(d.getDigest()));
        d.setAlgorithm("RIPEMD160");
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", text(d.getDigest()));

        // With the flag off, getDigest returns raw digest bytes instead of hex text.
        d.setFlag(false);
        d.setAlgorithm("SHA256");
        d.reset();
        byte[] buffer = bytes("xxabcxx");
        // The slices "a" at 2 and "bc" at 3 hash as "abc".
        d.update(buffer, 2, 1);
        d.update(buffer, 3, 2);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(bytes("abc")), d.getDigest());

        DigestWrapper h = new DigestWrapper();
        // For HMAC, Salt carries the key and Secret the message.
        h.setAlgorithm("HMACSHA256");
        h.setSalt(bytes("key"));
        h.setSecret("The quick brown fox jumps over the lazy dog");
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", text(h.getDigest()));
        // AlgorithmId reads back as a number, not as the name.
        assertEquals("13", h.processString("AlgorithmId"));

        Path file = tmp.newFile().toPath();
        java.nio.file.Files.write(file, bytes("abc"));
        d.processString("Text=" + file); // the input file instead of the message
        // The file holds "abc". The flag is still off, so the result is raw bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(bytes("abc")), d.getDigest());
    }

    @Test
    public void hashErrors() {
        DigestWrapper d = new DigestWrapper();
        try {
            // An unknown name fails at once, with the name in the message.
            d.setAlgorithm("SHA999");
            fail();
        } catch (RuntimeSqlException e) {
            assertTrue(e.getMessage().contains("SHA999"));
        }
        d.setAlgorithm("HMACSHA1");
        try {
            d.getDigest(); // an HMAC without a key (Salt)
            fail();
        } catch (SqlException e) {
        }
        // An out-of-range id is accepted here and is only rejected when the digest is computed.
        d.setAlgorithmId(99);
        try {
            d.getDigest();
            fail();
        } catch (SqlException e) {
            assertTrue(e.getMessage().contains("AlgorithmId"));
        }
    }

    @Test
    public void encryptsWithKdf2KeyAndIv() throws Exception {
        CryptoWrapper c = new CryptoWrapper(listener(CryptoEventListener.class, false));
        c.setKey("pw");
        c.setInput("hello");
        c.finish();
        // One progress event reports the 5 input bytes.
        assertEquals(List.of("onProgress[5, 100]"), calls);
        // KDF2 over SHA-256: one block, hash("pw" || 00 00 00 01), is the 256-bit key
        byte[] key = MessageDigest.getInstance("SHA-256").digest(ConfigUtil.concat(bytes("pw"), new byte[] {0, 0, 0, 1}));
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals("hello", text(ecb.doFinal(c.getOutput())));

        // CipherMode=0 gives output that the JDK CBC decryptor below accepts.
        c.readText("CipherMode=0");
        c.readText("Iv=0123456789abcdef");
        c.finish();
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes("0123456789abcdef")));
        assertEquals("hello", text(cbc.doFinal(c.getOutput())));
        c.readText("Iv="); // none: a fresh random one each finish, kept in Iv
        c.finish();
        byte[] first = c.getOutput();
        // Iv read back as text gives the bytes that were actually used.
        cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes(c.readText("Iv"))));
        assertEquals("hello", text(cbc.doFinal(first)));
        c.finish();
        // Each finish draws a fresh IV, so the same input encrypts differently.
        assertFalse(Arrays.equals(first, c.getOutput()));

        Path out = tmp.getRoot().toPath().resolve("out.bin");
        c.readText("OutputFile=" + out);
        c.finish();
        // The output goes both to the file and to getOutput.
        assertArrayEquals(c.getOutput(), java.nio.file.Files.readAllBytes(out));
        try {
            c.finish(); // Overwrite is off
            fail();
        } catch (RuntimeSqlException e) {
        }
        try {
            // A block size of 5 is refused, and the message names BlockSize.
            c.setBlockSize(5);
            fail();
        } catch (RuntimeSqlException e) {
            assertTrue(e.getMessage().contains("BlockSize"));
        }
    }

    @Test
    public void streamCipherRoundTrips() {
        StreamCipherWrapper s = new StreamCipherWrapper();
        // KeySize has a value before any key is set.
        assertEquals("88", s.process("KeySize"));
        try {
            s.process("OutputText"); // no key yet
            fail();
        } catch (RuntimeSqlException e) {
        }
        s.process("KeyText=secret");
        s.process("InputText=hello");
        // The same key applied to the ciphertext gives back the plain text, so one operation
        // serves both directions.
        String secret = s.process("OutputText");
        assertNotEquals("hello", secret);
        s.process("InputText=" + secret);
        assertEquals("hello", s.process("OutputText"));

        // In hex mode the key, IV, input and output are hex text: a 32-byte key and a 12-byte
        // nonce for ChaCha20.
        s.process("HexMode=true");
        s.process("Algorithm=ChaCha20");
        s.process("KeyText=" + "0f".repeat(32));
        s.process("IvText=" + "01".repeat(12));
        s.process("InputText=68656c6c6f");
        s.process("InputText=" + s.process("OutputText"));
        assertEquals("68656c6c6f", s.process("OutputText"));
    }

    @Test
    public void encodesBase64AndUrl() {
        assertEquals("aGVsbG8=", new EncodedStringConverter().convert("hello"));
        // The expected strings are exact, including the case of each escape. Spaces stay
        // unencoded.
        assertEquals("a%2ab c%2E", UrlSafeEncoder.encodeForUrl("a*b c."));
        assertEquals("a b ", UrlSafeEncoder.encodeForUrl("a b "));
    }

    @Test
    public void bufferAndPaths() throws Exception {
        ByteBufferWrapper b = new ByteBufferWrapper();
        b.readString("Bytes=hello world");
        // 11 bytes give a capacity of 16; the 40 bytes below give 64.
        assertEquals("16", b.readString("Capacity"));
        b.setOffset(6);
        // Offset 6 skips "hello ". The read consumes the bytes, so a second read is empty.
        assertEquals("world", b.readString("UTF-8"));
        assertEquals("", b.readString("UTF-8"));
        b.flush();
        assertEquals(0, b.toBytes().length);
        b.readString("Bytes=" + "x".repeat(40));
        assertEquals("64", b.readString("Capacity"));
        try {
            // Capacity cannot drop below the 40 bytes held.
            b.setCapacity(10);
            fail();
        } catch (RuntimeSqlException e) {
        }
        try {
            // Offset 41 is past the 40 bytes held.
            b.setOffset(41);
            fail();
        } catch (RuntimeSqlException e) {
        }

        FileSystemClient f = new FileSystemClient();
        // A relative path resolves against the working directory with ".." folded away; once
        // LocalDir is set, it resolves against that.
        assertEquals(Paths.get("y.txt").toAbsolutePath().toString(), f.expandPath("x/../y.txt"));
        Path dir = tmp.getRoot().toPath();
        f.expandPath("LocalDir=" + dir);
        assertEquals(dir.resolve("y.txt").toString(), f.expandPath("x/../y.txt"));
    }

    @Test
    public void archiverConfigAndEvents() {
        SettingsClientWrapper s = new SettingsClientWrapper(listener(SettingsListener.class, false));
        // Setting returns an empty string and reading returns the value. Retries starts at 4.
        assertEquals("", s.getProperty("Account=bob"));
        assertEquals("bob", s.getProperty("Account"));
        assertEquals("4", s.getProperty("Retries"));
        assertTrue(calls.isEmpty());
        try {
            // The invalid value is first reported to the listener, whose [false] answer lets the
            // exception through.
            s.getProperty("Retries=many");
            fail();
        } catch (RuntimeSqlException e) {
        }
        assertEquals(List.of("onEntry[Invalid value for Retries: many, 0, 0, Retries=many, [false]]"), calls);

        calls.clear();
        EngineWrapper e = new EngineWrapper(listener(EngineListener.class, true));
        e.process("Pattern=a*");
        assertEquals("a*", e.process("Pattern"));
        assertTrue(calls.isEmpty());
        // This listener answers true, so the error is swallowed, "" comes back and StrictMode
        // stays false.
        assertEquals("", e.process("StrictMode=maybe")); // the listener ignores the error
        assertEquals(List.of("onReplace[Invalid value for StrictMode: maybe, 0, 0, StrictMode=maybe, [true]]"), calls);
        assertEquals("false", e.process("StrictMode"));
    }

    @Test
    public void forwardingAdapters() {
        // onData forwards only its size and percentage, as onProgress.
        new ProgressListenerAdapter(listener(ProgressListener.class, false)).onData(new byte[0], "f", 100L, 50);
        assertEquals(List.of("onProgress[100, 50]"), calls);

        calls.clear();
        BufferedCollector c = new BufferedCollector(listener(CollectorListener.class, true), null);
        boolean[] abort = {false};
        // The abort flag set by the listener must reach the caller's array.
        c.onItems(0, 3, abort);
        c.onRecord(1, "k", "x", 9L, "d", "p", "t");
        assertTrue(abort[0]);
        assertEquals(List.of("onItems[0, 3, [true]]", "onRecord[1, k, x, 9, d, p, t]"), calls);
    }
}
