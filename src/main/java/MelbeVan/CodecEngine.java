/*
 * Turns bytes into Base64 or URL-encoded ASCII text, reading its inputs from properties that the
 * setters store through the inherited set call. Data and Mode must be set before encode runs.
 * convert fills Data from a string itself and turns the ASCII result back into text.
 */
package MelbeVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Encoder: Data encoded by Mode 1 Base64, 3 URL (Flags 2: a space as %20, else +). */
class CodecEngine extends BaseComponent {
    public boolean initializing;

    CodecEngine(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setStrict(boolean value) {
        set("Strict", value);
    }

    public void setData(byte[] value) {
        set("Data", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    public void setOption(String value) {
        set("Option", value);
    }

    public void setValue(String value) {
        set("Value", value);
    }

    public byte[] encode() {
        byte[] data = bytes("Data");
        switch (number("Mode")) {
            case 1:
                return Base64.getEncoder().encode(data);
            case 3:
                // URL mode reads Data as UTF-8 text. URLEncoder writes a space as +, so with bit 2
                // of Flags set each + becomes %20 ("a b" gives a%20b). A literal + in the input is
                // already %2B, so the replace touches only spaces.
                String url = URLEncoder.encode(new String(data, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                return ((number("Flags") & 2) != 0 ? url.replace("+", "%20") : url).getBytes(StandardCharsets.US_ASCII);
            default:
                // Any other Mode, such as 0 or 2, fails here.
                throw invalid("Mode", number("Mode"));
        }
    }

    /** The text encoded. */
    public String convert(String input) {
        setData(input.getBytes(StandardCharsets.UTF_8));
        return new String(encode(), StandardCharsets.US_ASCII);
    }
}
