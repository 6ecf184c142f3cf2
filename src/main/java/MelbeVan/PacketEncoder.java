/*
 * Builds MySQL protocol payloads as byte arrays: ERR, OK and EOF packets, column definitions, and
 * the little-endian and length-encoded integers and strings they are made of. PacketOutput adds
 * the packet header; readInt reverses writeInt.
 */
package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Encodes the server's packets (OK, ERR, EOF) and the protocol's integers and strings. */
final class PacketEncoder {
    private PacketEncoder() {
    }

    public static byte[] encode(Charset charset, ErrorPacket error, int options) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The error code takes two little-endian bytes; '#' precedes the SQL state, and the
        // message follows with no terminator.
        b.write(0xFF);
        writeInt(b, error.code, 2);
        b.write('#');
        b.writeBytes(error.sqlState.getBytes(charset));
        // String.valueOf writes "null" when the message is null.
        b.writeBytes(String.valueOf(error.message).getBytes(charset));
        return b.toByteArray();
    }

    public static byte[] encode(Charset charset, OkPacket ok, boolean eofHeader) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // With eofHeader the same fields follow 0xFE instead of 0x00.
        b.write(eofHeader ? 0xFE : 0x00);
        writeLength(b, ok.affectedRows);
        writeLength(b, ok.lastInsertId);
        writeInt(b, 2, 2); // status: autocommit
        writeInt(b, ok.warnings, 2);
        if (ok.info != null)
            b.writeBytes(ok.info.getBytes(charset));
        return b.toByteArray();
    }

    public static byte[] encode(StatusInfo status) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xFE);
        writeInt(b, status.warnings, 2);
        writeInt(b, status.status, 2);
        return b.toByteArray();
    }

    /**
     * A column definition (protocol 4.1): catalog "def", schema, table, name, utf8 or binary, length,
     * MySQL type; with defaults (COM_FIELD_LIST) a NULL default value follows.
     */
    public static byte[] encodeColumn(Charset charset, String schema, String table, String name, int mysqlType, long length,
            boolean defaults) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Table and name each appear twice, filling the table/original-table and
        // name/original-name fields.
        for (String s : new String[] { "def", schema, table, table, name, name })
            writeString(b, s == null ? "" : s, charset);
        // 0x0C is the length of the fixed fields that follow: 2 charset, 4 length, 1 type, 2
        // flags, 1 decimals, 2 filler.
        b.write(0x0C);
        boolean text = mysqlType == 253 || mysqlType == 254;
        writeInt(b, text ? 33 : 63, 2);
        writeInt(b, length, 4);
        b.write(mysqlType);
        writeInt(b, text ? 0 : 0x80, 2); // BINARY_FLAG for the non-text types
        // Decimals are 2 only for type 246, the DECIMAL code of MySqlTypeMapping.
        b.write(mysqlType == 246 ? 2 : 0);
        writeInt(b, 0, 2);
        if (defaults)
            b.write(0xFB);
        return b.toByteArray();
    }

    /**
     * Little-endian: writeInt(b, 300, 2) writes 0x2C then 0x01.
     */
    static void writeInt(ByteArrayOutputStream b, long value, int bytes) {
        for (int i = 0; i < bytes; i++)
            b.write((int) (value >>> (8 * i)) & 0xFF);
    }

    static int readInt(byte[] p, int pos, int bytes) {
        int v = 0;
        for (int i = 0; i < bytes; i++)
            v |= (p[pos + i] & 0xFF) << (8 * i);
        return v;
    }

    /** A length-encoded integer. */
    static void writeLength(ByteArrayOutputStream b, long value) {
        // Values under 251 fit in one byte; larger ones take a prefix byte and 2, 3 or 8 bytes, so
        // 300 gives FC 2C 01.
        if (value < 251) {
            b.write((int) value);
        } else if (value < 0x10000) {
            b.write(0xFC);
            writeInt(b, value, 2);
        } else if (value < 0x1000000) {
            b.write(0xFD);
            writeInt(b, value, 3);
        } else {
            b.write(0xFE);
            writeInt(b, value, 8);
        }
    }

    /** A length-encoded string. */
    static void writeString(ByteArrayOutputStream b, String value, Charset charset) {
        byte[] bytes = value.getBytes(charset);
        writeLength(b, bytes.length);
        b.writeBytes(bytes);
    }
}
