/*
 * Decodes byte blocks into characters with a decoder that replaces bad input, carrying any
 * incomplete trailing bytes over to the next write so a character split across blocks decodes once
 * whole.
 */
package MelbeVan;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/** Decodes bytes arriving in blocks into characters for a receiver (a character may span two blocks). */
class CharDecoder {
    private final CharsetDecoder decoder;
    private final CharReceiver receiver;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public CharDecoder(String charset, CharReceiver receiver) {
        this.decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.receiver = receiver;
    }

    public void write(byte[] bytes, int offset, int length) throws Exception {
        // Leftover bytes go first, then the new ones; flip readies the buffer for decoding.
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
        in.put(pending).put(bytes, offset, length).flip();
        CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
        decoder.decode(in, out, false);
        // Whatever the decoder left unread stays in pending for the next call.
        pending = in;
        receiver.onChars(out.array(), 0, out.position());
    }
}
