package MelbeVan;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Test;

public class CipherAndKeyTest {

    @Test
    public void encryptsAStreamThatTheDecryptorTurnsBack() throws Exception {
        KeyedCipherSpec spec = new KeyedCipherSpec();
        spec.generateKey();
        spec.generateIv();
        byte[] plain = new byte[80_005]; // past the stream's 80,000-byte buffer
        new Random(1).nextBytes(plain);
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        // Two writes with a flush between them must give the same stream as one write.
        EncryptingOutputStream out = new EncryptingOutputStream(sink, spec.createEncryptor(spec.key, spec.iv));
        out.write(plain, 0, 10);
        out.flush();
        out.write(plain, 10, plain.length - 10);
        out.close();
        byte[] cipher = sink.toByteArray();
        // The output is 3 bytes longer than the 80,005 input bytes, and the decryptor takes all of
        // it in one call.
        assertEquals(80_008, cipher.length);
        assertArrayEquals(plain, spec.createDecryptor(spec.key, spec.iv).encryptFinal(cipher, 0, cipher.length));
    }

    @Test(expected = CryptoException.class)
    public void refusesAKeySizeOutsideTheSpec() throws Exception {
        // A 4-byte key is outside the allowed sizes.
        new KeyedCipherSpec().setKey(new byte[4]);
    }

    /** Records which block method each mode reaches. */
    static class RecordingMode extends BufferedCipherMode {
        final List<String> calls = new ArrayList<>();

        RecordingMode(int mode, int wordSize) {
            // Each block method only records the length it gets, so every case shows which method
            // a mode reaches and how many bytes it releases.
            super(null, 8, 8, mode, 1, wordSize);
        }

        void note(String name, int length) {
            calls.add(name + ":" + length);
        }

        protected void decryptBlocks(byte[] i, int s, int l, byte[] o, int t) { note("decryptBlocks", l); }
        protected void encryptBlocks(byte[] i, int s, int l, byte[] o, int t) { note("encryptBlocks", l); }
        protected void encryptSegments(byte[] i, int s, int l, byte[] o, int t) { note("encryptSegments", l); }
        protected void decryptSegments(byte[] i, int s, int l, byte[] o, int t) { note("decryptSegments", l); }
        protected void decryptOfb(byte[] i, int s, int l, byte[] o, int t) { note("decryptOfb", l); }
        protected void encryptOfb(byte[] i, int s, int l, byte[] o, int t) { note("encryptOfb", l); }
        protected void encryptCtr(byte[] i, int s, int l, byte[] o, int t) { note("encryptCtr", l); }
        protected void decryptCtr(byte[] i, int s, int l, byte[] o, int t) { note("decryptCtr", l); }
        protected byte[] padBlock(byte[] b, int s, int l) { return b; }
        public byte[] encryptFinal(byte[] i, int s, int l) { return i; }
    }

    private static String dispatch(int mode, int wordSize, int length) throws Exception {
        RecordingMode m = new RecordingMode(mode, wordSize);
        m.processBytes(new byte[length], 0, length, new byte[length], 0);
        return String.join(",", m.calls);
    }

    @Test
    public void cipherModeDispatchesEachModeToItsBlockMethod() throws Exception {
        // Of 13 bytes, only one whole 8-byte block is released; the other 5 are held for later
        // input.
        assertEquals("encryptBlocks:8", dispatch(2, 0, 13));
        assertEquals("decryptBlocks:16", dispatch(1, 0, 16));
        // Modes 3 and 4 choose the direction by word size: 8 and 1 lead to opposite methods, as
        // listed.
        assertEquals("decryptSegments:5", dispatch(3, 8, 5));
        assertEquals("encryptSegments:5", dispatch(3, 1, 5));
        assertEquals("encryptOfb:5", dispatch(4, 8, 5));
        assertEquals("decryptOfb:5", dispatch(4, 1, 5));
        assertEquals("decryptCtr:5", dispatch(6, 0, 5));
        // Mode 5 holds back the last two blocks, so 24 bytes release one block.
        assertEquals("", dispatch(5, 0, 16)); // buffered: two blocks are held back
        assertEquals("decryptBlocks:8", dispatch(5, 0, 24));

        RecordingMode bypass = new RecordingMode(2, 0);
        // With bypass set, input goes to encryptCtr whatever the mode, and there is no rounding to
        // whole blocks: all 3 bytes are processed.
        bypass.bypass = true;
        assertEquals(3, bypass.processBytes(new byte[3], 0, 3, new byte[3], 0));
        assertEquals("[encryptCtr:3]", bypass.calls.toString());
        try {
            // An output buffer shorter than the input is rejected.
            bypass.processBytes(new byte[3], 0, 3, new byte[2], 0);
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("Output offset"));
        }
    }

    @Test
    public void dsaKeyBuildsJceKeysThatSignAndVerify() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        DSAPrivateKey jdkPrivate = (DSAPrivateKey) pair.getPrivate();
        DSAParams params = jdkPrivate.getParams();

        DsaKey key = new DsaKey();
        key.prime = params.getP();
        key.subprime = params.getQ();
        key.generator = params.getG();
        key.privateKey = jdkPrivate.getX();
        // Only the domain parameters and the private value are set. buildKeys must derive a public
        // value equal to the JDK one.
        key.buildKeys(null);

        assertEquals(((DSAPublicKey) pair.getPublic()).getY(), ((DSAPublicKey) key.jcePublicKey).getY());
        assertEquals(2048, key.getKeySize());
        Signature signer = Signature.getInstance("SHA256withDSA");
        signer.initSign(key.jcePrivateKey);
        signer.update("data".getBytes());
        byte[] signature = signer.sign();
        signer.initVerify(key.jcePublicKey);
        signer.update("data".getBytes());
        assertTrue(signer.verify(signature));
    }

    @Test
    public void dsaKeyRefusesMissingParts() {
        DsaKey key = new DsaKey();
        // These need not be valid DSA values; they only show which missing part is reported.
        key.prime = BigInteger.TEN;
        key.subprime = BigInteger.TWO;
        try {
            // Without a generator, buildKeys fails with 280.
            key.buildKeys(null);
            fail();
        } catch (SqlException ex) {
            assertEquals(280, ex.getCode());
        }
        // With all three domain parameters but neither key value, the error names the missing keys
        // instead.
        key.generator = BigInteger.ONE;
        try {
            key.buildKeys(null);
            fail();
        } catch (SqlException ex) {
            assertTrue(ex.getMessage().contains("no public or private"));
        }
    }
}
