package MelbeVan;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.Test;

public class Asn1ReadersTest {
    private static final HexFormat HEX = HexFormat.of();

    /**
     * Builds a DER tag-length-value from the concatenated parts. The length is one byte, so the
     * parts must total under 128 bytes; longer content would need the long length form.
     */
    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] part : parts)
            value.writeBytes(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(value.size());
        out.writeBytes(value.toByteArray());
        return out.toByteArray();
    }

    private static byte[] text(int tag, String s) {
        return tlv(tag, s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void ocspStatusAndResponseBytes() {
        StatusResponse plain = new StatusResponse();
        // A SEQUENCE holding only ENUMERATED 6. Without response bytes, extension stays null and
        // responseBody is empty rather than null.
        plain.readFrom(new DerReader(HEX.parseHex("30030a0106"), 0));
        assertEquals(6, plain.status);
        assertEquals("Request unauthorized", plain.getStatusMessage());
        assertNull(plain.extension);
        assertEquals(0, plain.responseBody.length);

        byte[] basic = HEX.parseHex("3000");
        // Status 0, then [0]-tagged responseBytes: a SEQUENCE of the response-type OID and an
        // OCTET STRING wrapping basic.
        byte[] der = tlv(0x30, HEX.parseHex("0a0100"), tlv(0xA0, tlv(0x30,
                HEX.parseHex("06092b0601050507300101"), tlv(0x04, basic))));
        StatusResponse full = new StatusResponse();
        full.readFrom(new DerReader(der, 0));
        assertEquals("OK", full.getStatusMessage());
        assertEquals("1.3.6.1.5.5.7.48.1.1", full.extension.responseType);
        assertArrayEquals(basic, full.responseBody);

        try {
            // The outer length claims 5 bytes but only 3 follow, so reading must fail with 220.
            new StatusResponse().readFrom(new DerReader(HEX.parseHex("30050a0106"), 0));
            fail();
        } catch (SqlException e) {
            assertEquals(220, e.getCode());
        }
    }

    private static byte[] distributionPoint(String url) {
        // Each point nests [0] distributionPoint and [0] fullName around a [6] URI name (tag 0x86)
        // holding the text.
        return tlv(0x30, tlv(0xA0, tlv(0xA0, text(0x86, url))));
    }

    @Test
    public void crlDistributionPoints() {
        byte[] der = tlv(0x30, distributionPoint("http://x/ca.crl"), distributionPoint("ldap://y"));
        DistributionPointsList list = new DistributionPointsList();
        list.parse(der);
        assertEquals(2, list.elements.size());
        // Elements come back as Latin1StringMessage holding only the URI text, in input order.
        assertEquals("http://x/ca.crl", ((Latin1StringMessage) list.elements.get(0)).decodedText);
        assertEquals("ldap://y", ((Latin1StringMessage) list.elements.get(1)).decodedText);
        EncodeBuffer out = new EncodeBuffer();
        list.encode(out);
        // Encoding must reproduce the parsed bytes exactly.
        assertArrayEquals(der, out.toByteArray());

        // A plain Asn1Element in the list makes encode fail with 222.
        list.elements.add(new Asn1Element());
        try {
            list.encode(new EncodeBuffer());
            fail();
        } catch (SqlException e) {
            assertEquals(222, e.getCode());
        }
        try {
            // A SET (0x31) in place of the outer SEQUENCE is refused with 221.
            new DistributionPointsList().parse(tlv(0x31, distributionPoint("http://z")));
            fail();
        } catch (SqlException e) {
            assertEquals(221, e.getCode());
        }
    }

    @Test
    public void elementHolderChoiceAndList() {
        ElementHolder tagged = new ElementHolder();
        // A context-specific [0] element is kept whole as singleItem, its content still encoded,
        // and items stays null.
        tagged.readFrom(new DerReader(HEX.parseHex("a003020105"), 0));
        assertEquals(0xA0, tagged.singleItem.tag);
        assertArrayEquals(HEX.parseHex("020105"), tagged.singleItem.content);
        assertNull(tagged.items);

        ElementHolder list = new ElementHolder();
        // Untagged input is read as a list of elements and singleItem stays null, so the two
        // readings exclude each other.
        list.readFrom(new DerReader(HEX.parseHex("0201050402abcd"), 0));
        assertNull(list.singleItem);
        assertEquals(2, list.items.size());
        assertEquals(4, list.items.get(1).tag);
        assertArrayEquals(HEX.parseHex("abcd"), list.items.get(1).content);
    }

    @Test
    public void multipartBodyRoundTrip() {
        // The second case has two more elements after the payload. The payload is still only the
        // first element, and writeTo must restore the extras byte for byte.
        for (String hex : new String[] {"30030401aa", "300c0401aa3000310502010102ff"}) {
            byte[] der = HEX.parseHex(hex);
            MultipartBody body = new MultipartBody();
            body.readFrom(new DerReader(der, 0), 0x30);
            assertArrayEquals(HEX.parseHex("0401aa"), body.payload);
            EncodeBuffer out = new EncodeBuffer();
            body.writeTo(out, 0x30);
            assertArrayEquals(der, out.toByteArray());
        }
    }

    @Test
    public void dataAndMessageRecords() {
        DataRecord record = new DataRecord();
        // Version INTEGER 3, a header SEQUENCE kept as raw content, and a SET whose two INTEGERs
        // become payload elements.
        record.readFrom(new DerReader(tlv(0x30, HEX.parseHex("020103"), HEX.parseHex("300306012a"),
                tlv(0x31, HEX.parseHex("020101"), HEX.parseHex("020102"))), 0));
        assertEquals(3, record.version);
        assertArrayEquals(HEX.parseHex("06012a"), record.header.content);
        assertEquals(2, record.payload.elements.size());
        assertArrayEquals(new byte[] {2}, record.payload.elements.get(1).content);

        MessageRecord message = new MessageRecord();
        // Status 200 is a two-byte INTEGER with a leading zero. Headers are SEQUENCEs of two
        // UTF8Strings, trailers an empty SEQUENCE, and the body an OCTET STRING.
        message.readFrom(new DerReader(tlv(0x30, HEX.parseHex("020200c8"),
                tlv(0x30, tlv(0x30, text(0x0C, "Host"), text(0x0C, "x")), tlv(0x30, text(0x0C, "Via"), text(0x0C, "1.1 p"))),
                tlv(0x30), text(0x04, "hi")), 0));
        assertEquals(200, message.status);
        assertEquals("x", message.headers.get("Host"));
        assertEquals("1.1 p", message.headers.get("Via"));
        assertTrue(message.trailers.isEmpty());
        assertEquals("hi", new String(message.data, StandardCharsets.UTF_8));
    }

    @Test
    public void packetMessageWritesAndReadsBack() {
        PacketItem item = new PacketItem();
        item.tag = 2;
        item.content = new byte[] {1};
        Vector<PacketItem> items = new Vector<>();
        items.add(item);
        PacketMessage message = new PacketMessage();
        message.addPacket(items);
        message.extra = HEX.parseHex("0400");
        EncodeBuffer out = new EncodeBuffer();
        message.encode(out);
        // Outer SEQUENCE of 11 bytes: the packet list, then the header, which was never set and
        // encodes as NULL (0500), then extra as given.
        assertEquals("300b3005300302010105000400", HEX.formatHex(out.toByteArray()));

        PacketMessage read = new PacketMessage();
        read.readFrom(new DerReader(out.toByteArray(), 0));
        assertEquals(1, read.packets.size());
        assertEquals(2, read.packets.get(0).body.items.get(0).tag);
        assertArrayEquals(HEX.parseHex("0500"), read.header);
        assertArrayEquals(HEX.parseHex("0400"), read.extra);
    }
}
