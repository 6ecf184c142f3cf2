/*
 * Decodes an OCSP ResponseBytes sequence, turns the type identifier's bytes into dotted text, and
 * keeps the response bytes.
 */
package MelbeVan;

/** OCSP ResponseBytes: SEQUENCE { responseType OBJECT IDENTIFIER, response OCTET STRING }. */
class ResponseExtension {
    public String responseType = "";
    public byte[] response = ConfigUtil.EMPTY_BYTES;

    public void decode(DerReader reader) {
        reader.enterSequence(48);
        responseType = oidText(reader.readBytes());
        response = reader.readBytes();
        reader.leaveSequence();
    }

    private static String oidText(byte[] oid) {
        StringBuilder text = new StringBuilder();
        long arc = 0;
        for (byte b : oid) {
            // Each byte adds seven bits to the arc; a set high bit means more bytes follow.
            arc = (arc << 7) | (b & 0x7F);
            if ((b & 0x80) != 0)
                continue;
            if (text.length() == 0) {
                // The first arc packs two numbers as 40*X+Y with X at most 2; for example, 43
                // gives "1.3".
                long first = Math.min(arc / 40, 2);
                text.append(first).append('.').append(arc - 40 * first);
            } else {
                text.append('.').append(arc);
            }
            arc = 0;
        }
        return text.toString();
    }
}
