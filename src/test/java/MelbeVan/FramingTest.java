package MelbeVan;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class FramingTest {
    private static final HexFormat HEX = HexFormat.of();

    /**
     * A frame with every field set; the two optional markers are switched by the flags.
     */
    private static FrameDecoder frame(boolean withLeading, boolean withTrailing) {
        FrameDecoder f = new FrameDecoder();
        f.messageCode = 0x61;
        f.header.tag = 2;
        f.header.value = new byte[] {1};
        f.correlation.tag = 2;
        f.correlation.value = new byte[] {7};
        f.command.tag = 4;
        f.command.value = "go".getBytes();
        f.body.tag = 0x30;
        f.body.value = HEX.parseHex("0500");
        f.leadingMarker.setPresent(withLeading);
        f.leadingMarker.value = new byte[] {9};
        f.trailingMarker.setPresent(withTrailing);
        f.trailingMarker.value = new byte[] {8, 8};
        return f;
    }

    private static byte[] encode(ProtocolMessage m) {
        EncodeBuffer out = new EncodeBuffer();
        m.encode(out);
        return out.toByteArray();
    }

    @Test
    public void frameDecodedFromPiecesAndEncodedAgain() {
        // Code 0x61, length 0x11 = 17, then header, correlation, command, the leading marker as
        // [1] (a1 01 09) and the body. The absent trailing marker adds nothing.
        assertEquals("61110201010201070402676fa1010930020500", HEX.formatHex(encode(frame(true, false))));
        boolean[][] markers = {{false, false}, {true, false}, {false, true}, {true, true}};
        for (boolean[] m : markers) {
            byte[] wire = encode(frame(m[0], m[1]));
            // Drops the code and length bytes, so the decoder gets only the value.
            byte[] value = Arrays.copyOfRange(wire, 2, wire.length);
            // Feeding the value in pieces of every size from 1 byte up to whole checks that decode
            // carries partial fields across calls.
            for (int piece = 1; piece <= value.length; piece++) {
                FrameDecoder d = new FrameDecoder();
                for (int at = 0; at < value.length; at += piece)
                    d.decode(Arrays.copyOfRange(value, at, Math.min(value.length, at + piece)), 0);
                assertEquals(m[0], d.leadingMarker.isPresent());
                assertEquals(m[1], d.trailingMarker.isPresent());
                assertEquals(0, d.payload.size());
                // The decoder never sees the message code, so it is set before encoding back.
                d.messageCode = 0x61;
                assertArrayEquals("piece " + piece, wire, encode(d));
            }
        }
    }

    @Test
    public void binaryPayloadReadAndWritten() {
        BinaryPayloadElement e = new BinaryPayloadElement();
        // Reading at offset 1 returns 7, the offset just past the element; the trailing aa is left
        // unread.
        assertEquals(7, e.readFrom(HEX.parseHex("ff040401020304aa"), 1));
        assertEquals(4, e.typeCode);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, e.data);
        EncodeBuffer out = new EncodeBuffer();
        e.writeTo(out);
        assertEquals("040401020304", HEX.formatHex(out.toByteArray()));

        BinaryPayloadElement empty = new BinaryPayloadElement();
        // Zero-length content leaves data null, and null data writes back as a zero length.
        assertEquals(2, empty.readFrom(HEX.parseHex("0500"), 0));
        assertNull(empty.data);
        out = new EncodeBuffer();
        empty.writeTo(out);
        assertEquals("0500", HEX.formatHex(out.toByteArray()));
    }
}
