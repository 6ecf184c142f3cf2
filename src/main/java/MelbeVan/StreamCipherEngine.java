package MelbeVan;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stream cipher engine (ARCFOUR by default, or ChaCha20 with IvText as the 12-byte nonce). Reading
 * "OutputText" runs InputText through the cipher with the key KeyText, so running the output again
 * gives the input back. In HexMode the texts are hex, else text and output are ISO-8859-1.
 */
class StreamCipherEngine extends BaseComponent {
    public boolean configuring;

    StreamCipherEngine(Object sink, Object owner) {
        super(sink, owner);
    }

    public void setHexMode(boolean value) {
        set("HexMode", value);
    }

    public void setAlgorithm(String value) {
        set("Algorithm", value);
    }

    public void setKeySize(int value) {
        set("KeySize", value);
    }

    public void setKeyText(String value) {
        set("KeyText", value);
    }

    public void setIvText(String value) {
        set("IvText", value);
    }

    public void setSaltText(String value) {
        set("SaltText", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public void setInputText(String value) {
        set("InputText", value);
    }

    public void setOverwrite(boolean value) {
        set("Overwrite", value);
    }

    /** config; "OutputText" is computed from InputText. */
    public String getOutputText(String request) {
        if (!request.trim().equalsIgnoreCase("OutputText"))
            return config(request);
        String algorithm = text("Algorithm").isEmpty() ? "ARCFOUR" : text("Algorithm");
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            SecretKeySpec key = new SecretKeySpec(data("KeyText", StandardCharsets.UTF_8), algorithm);
            if (algorithm.equalsIgnoreCase("ChaCha20"))
                cipher.init(Cipher.ENCRYPT_MODE, key, new ChaCha20ParameterSpec(data("IvText", StandardCharsets.ISO_8859_1), 1));
            else
                cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(data("InputText", StandardCharsets.ISO_8859_1));
            return flag("HexMode") ? HexFormat.of().formatHex(out) : new String(out, StandardCharsets.ISO_8859_1);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SqlException(e);
        }
    }

    private byte[] data(String name, Charset charset) {
        return flag("HexMode") ? HexFormat.of().parseHex(text(name)) : text(name).getBytes(charset);
    }
}
