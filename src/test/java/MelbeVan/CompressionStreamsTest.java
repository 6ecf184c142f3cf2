package MelbeVan;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;
import org.junit.Test;

public class CompressionStreamsTest {
    private static final byte[] INPUT = "hello".repeat(1000).getBytes();

    /**
     * compress true encodes the input; false decodes it.
     */
    private static byte[] copy(boolean compress, byte[] input) {
        StreamCopier copier = new StreamCopier(compress);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copier.addInput(new ByteArrayInputStream(input));
        copier.addOutput(out);
        copier.execute();
        return out.toByteArray();
    }

    @Test
    public void encodedStreamsRoundTrip() throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        EncodingOutputStream out = new EncodingOutputStream(compressed);
        out.write(INPUT);
        out.close();
        // 5,000 bytes of repeated text must shrink below 100 bytes.
        assertTrue(compressed.size() < 100);
        assertArrayEquals(INPUT, copy(false, compressed.toByteArray()));

        byte[] viaCopier = copy(true, INPUT);
        assertTrue(viaCopier.length < 100);
        assertArrayEquals(INPUT, copy(false, viaCopier));

        try {
            // Writing after close must throw with exactly this message.
            out.write(1);
            fail();
        } catch (IOException expected) {
            assertEquals("Output stream was already closed.", expected.getMessage());
        }
    }

    @Test
    public void encodingStreamHandsEncodedBlocksToItsListener() throws IOException {
        // 16 caps the size of each block handed to the listener.
        EncodingStream stream = new EncodingStream(16);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        int[] largest = {0};
        stream.setListener((array, start, length) -> {
            received.write(array, start, length);
            largest[0] = Math.max(largest[0], length);
        });
        for (byte b : INPUT) {
            // The input is queued directly, so process takes nothing from its own arguments here.
            stream.queue.add(b);
        }
        // process returns 0 while the input has not ended.
        assertEquals(0, stream.process(null, 0, 0));
        stream.state = 1; // input ended
        stream.process(null, 0, 0);

        assertTrue(stream.isFinished());
        assertEquals(16, largest[0]);
        assertEquals(received.size(), stream.bytesWritten);
        // The joined blocks are a zlib stream (the InflaterInputStream default) of the whole
        // input, and bytesWritten counts them.
        assertArrayEquals(INPUT, new InflaterInputStream(new ByteArrayInputStream(received.toByteArray())).readAllBytes());
    }

    @Test
    public void bitReaderStreamReadsBytesThenEnd() throws IOException {
        BitReader reader = new BitReader();
        ByteArrayInputStream source = new ByteArrayInputStream(new byte[] {0x12, 0x34});
        // The callback appends at most one byte per call. When it appends nothing, read returns
        // -1.
        BitReaderStream in = new BitReaderStream(reader, () -> {
            int b = source.read();
            if (b >= 0) {
                reader.append(new byte[] {(byte) b}, 0, 1);
            }
        });
        assertEquals(0x12, in.read());
        assertEquals(0x34, in.read());
        assertEquals(-1, in.read());
    }
}
