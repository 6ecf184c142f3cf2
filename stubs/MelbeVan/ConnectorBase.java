package MelbeVan;

/**
 * Stand-in for the AS4 (ebMS3) server engine that As4ServerConnector extends. Without WS-Security,
 * decryption or receipts: setting "Request" to a received HTTP message reads it, firing onHeader
 * for each header and onPartData with the body; other properties are kept in the store.
 */
public class ConnectorBase extends BaseComponent {
    public boolean initializing;
    protected String bufferedData = "";
    protected String bufferedHeaders = "";

    public ConnectorBase(String name, Object sink, Object owner) {
        super(sink, owner);
    }

    public String transform(String request) {
        return handleProperty(new PropertyAccess(request));
    }

    protected String handleProperty(PropertyAccess property) {
        String result = config(property.toString());
        if (property.isProperty("Request") && !property.isGet())
            readRequest(property.getStringValue());
        return result;
    }

    private void readRequest(String message) {
        resetState();
        int end = message.indexOf("\r\n\r\n");
        String head = end < 0 ? message : message.substring(0, end);
        String body = end < 0 ? "" : message.substring(end + 4);
        String type = "";
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0)
                continue;
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Content-Type"))
                type = value;
            if (!initializing)
                onHeader(name, value);
        }
        if (!initializing)
            onPartData(type, "", "", ConfigUtil.toBytes(body));
    }

    /** Called before a request is read; the subclass clears what it keeps of the last one. */
    protected void resetState() {
    }

    public void setOutputMode(int mode) {
        set("OutputMode", mode);
    }

    public void applyOutputPath(String path) {
        set("OutputPath", path);
    }

    // Events; the subclass passes them on. The base keeps what was read.
    public void onHeader(String name, String value) {
        bufferedHeaders += name + ": " + value + "\r\n";
    }

    public void onPart(String type, String namespace, String encoding, String xml) {
    }

    public void onPartData(String type, String name, String value, byte[] data) {
        bufferedData += ConfigUtil.fromBytes(data);
    }

    public void onStatus(int code, String message) {
    }

    public void onPrompt(String type, String[] attachmentNames, String context, boolean[] digest) {
    }

    public void setOverwrite(boolean value) {
        set("Overwrite", value);
    }

    public void setAgreementRef(String value) {
        set("AgreementRef", value);
    }

    public void setConversationId(String value) {
        set("ConversationId", value);
    }

    public void setMessageId(String value) {
        set("MessageId", value);
    }

    public void setEncryptionAlgorithm(String value) {
        set("EncryptionAlgorithm", value);
    }

    public void setFromId(String value) {
        set("FromId", value);
    }

    public void setFromRole(String value) {
        set("FromRole", value);
    }

    public void setToId(String value) {
        set("ToId", value);
    }

    public void setSignatureTokenFormat(int value) {
        set("SignatureTokenFormat", value);
    }

    public void setEncryptionTokenFormat(int value) {
        set("EncryptionTokenFormat", value);
    }

    public void setToRole(String value) {
        set("ToRole", value);
    }

    public void setRefToMessageId(String value) {
        set("RefToMessageId", value);
    }

    public void setService(String value) {
        set("Service", value);
    }

    public void setAction(String value) {
        set("Action", value);
    }

    public void setServiceType(String value) {
        set("ServiceType", value);
    }

    public void setDigestAlgorithm(String value) {
        set("DigestAlgorithm", value);
    }
}
