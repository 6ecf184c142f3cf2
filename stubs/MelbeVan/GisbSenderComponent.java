package MelbeVan;

import java.net.http.HttpResponse;

/**
 * Stand-in for the GISB EDM sender engine, without PGP signing or receipts: a document is POSTed
 * (as EdiData) to Url with the headers added before it; the reply's status, headers and body go
 * to the sink's onStatus, onHeader and onTransfer.
 */
class GisbSenderComponent extends BaseComponent {
    public boolean loadingDefaults;
    private final StringBuilder headers = new StringBuilder();

    GisbSenderComponent(Object sink, Object owner) {
        super(sink, owner);
    }

    /** A text option is a document to send; a four-part one adds the header name: value. */
    public void addOption(ConnectionOptions option) throws SqlException {
        if (option.name != null) {
            headers.append(option.name).append(": ").append(option.value).append("\r\n");
            return;
        }
        setEdiData(ConfigUtil.toBytes(option.text));
        String type = text("ContentType");
        HttpResponse<byte[]> reply = Transport.request(text("Url"), bytes("EdiData"),
                headers + "Content-Type: " + (type.isEmpty() ? "application/edi-x12" : type) + "\r\nGISB-Version: " + text("Version"), number("Timeout"));
        if (loadingDefaults || !(sink instanceof GisbSenderEvents))
            return;
        GisbSenderEvents events = (GisbSenderEvents) sink;
        events.onStatus(reply.statusCode(), "HTTP " + reply.statusCode());
        reply.headers().map().forEach((name, values) -> values.forEach(v -> events.onHeader(name, v)));
        events.onTransfer(1, reply.body().length, 100, reply.body());
    }

    public void setActive(boolean value) {
        set("Active", value);
    }

    public void setFromAddress(String value) {
        set("FromAddress", value);
    }

    public void setToAddress(String value) {
        set("ToAddress", value);
    }

    public void setCompress(boolean value) {
        set("Compress", value);
    }

    public void setVersion(String value) {
        set("Version", value);
    }

    public void setContentType(String value) {
        set("ContentType", value);
    }

    public void setEdiData(byte[] value) {
        set("EdiData", value);
    }

    public void setReceiptOptions(String value) {
        set("ReceiptOptions", value);
    }

    public void setReceiptAddress(String value) {
        set("ReceiptAddress", value);
    }

    public void setReceiptType(String value) {
        set("ReceiptType", value);
    }

    public void setSigningCertificate(byte[] value) {
        set("SigningCertificate", value);
    }

    public void setUseSigning(boolean value) {
        set("UseSigning", value);
    }

    public void setProxyPort(int value) {
        set("ProxyPort", value);
    }

    public void setUrl(String value) {
        set("Url", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setAbout(String value) {
        set("About", value);
    }
}
