package MelbeVan;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpResponse;

/**
 * Stand-in for the AS4 (ebMS3) client engine that As4ClientDelegate extends. Without WS-Security,
 * MIME or receipts: send POSTs a plain SOAP envelope holding the payload to http://Host:Port/, and
 * the reply, or a saved response, is read as headers (onHeader each) then body (the output).
 */
public class As4ClientBase extends BaseComponent {
    private static final String ENVELOPE = "<S12:Envelope xmlns:S12=\"http://www.w3.org/2003/05/soap-envelope\""
            + " xmlns:eb=\"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\"><S12:Header><eb:Messaging><eb:UserMessage>"
            + "<eb:PartyInfo><eb:From><eb:PartyId>{0}</eb:PartyId></eb:From><eb:To><eb:PartyId>{1}</eb:PartyId></eb:To></eb:PartyInfo>"
            + "<eb:CollaborationInfo><eb:AgreementRef>{2}</eb:AgreementRef><eb:Service>{3}</eb:Service><eb:Action>{4}</eb:Action>"
            + "</eb:CollaborationInfo></eb:UserMessage></eb:Messaging></S12:Header><S12:Body>{5}</S12:Body></S12:Envelope>";

    public boolean initializing;
    protected ResponseData output;
    protected InputStream responseStream;
    private ConnectionOptions request;
    private ClientSettings settings;
    private byte[] envelope;

    public As4ClientBase(String name, Object sink, Object owner) {
        super(sink, owner);
    }

    public void send(ConnectionOptions request) {
        this.request = request;
        responseStream = null;
        beforeRequest();
        prepareRequest();
        afterRequest();
        startRequest();
        setOutput(readOutput());
    }

    public String getProperty(String request) {
        return handleProperty(new PropertyAccess(request));
    }

    protected String handleProperty(PropertyAccess property) {
        return config(property.toString());
    }

    protected void beforeRequest() {
    }

    protected void afterRequest() {
    }

    /** Where the request goes and, for a send, the envelope (a 4-part send names the service and action). */
    protected void prepareRequest() {
        settings = new ClientSettings("http://" + text("Host") + ":" + number("Port") + "/", number("TimeoutSeconds"));
        if (request == null)
            return;
        boolean named = request.name != null;
        envelope = ConfigUtil.toBytes(Messages.format(ENVELOPE, text("Sender"), text("Receiver"), text("Agreement"),
                named ? request.name : text("ServiceUri"), named ? request.value : text("ActionUri"), request.text));
    }

    /** Posts the envelope unless a saved response is already open. */
    protected void startRequest() {
        if (responseStream != null)
            return;
        if (ConfigUtil.isEmpty(text("Host")))
            throw new SqlException("Host is not set");
        HttpResponse<byte[]> reply = Transport.request(settings.url, envelope, "Content-Type: application/soap+xml", settings.timeoutSeconds);
        if (!initializing)
            onInfo(reply.statusCode(), "HTTP " + reply.statusCode());
        applyHeaders(Transport.headers(reply));
        responseStream = new ByteArrayInputStream(reply.body());
    }

    /** Reads the response body: StartTransfer, Transfer and EndTransfer events. */
    protected ResponseData readOutput() {
        ResponseData data = createResponse(request, settings, 1, 1);
        try {
            data.body = responseStream.readAllBytes();
        } catch (IOException e) {
            throw new SqlException(e);
        }
        if (!initializing) {
            onCount(1);
            onBlock(1, data.body.length, 100, data.body);
            onStatus(1);
        }
        return data;
    }

    protected ResponseData createResponse(ConnectionOptions request, ClientSettings settings, int entityCount, int totalCount) {
        return new ResponseData();
    }

    protected void setOutput(ResponseData output) {
        this.output = output;
    }

    /** Fires onHeader for each "Name: value" line. */
    protected void applyHeaders(String headers) {
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && !initializing)
                onHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }

    /** One line; "" at the end of the stream. */
    protected String readLine(InputStream in) throws IOException {
        String line = Transport.readLine(in);
        return line == null ? "" : line;
    }

    public int getAuthScheme() {
        return number("AuthScheme");
    }

    public void setAuthScheme(int value) {
        set("AuthScheme", value);
    }

    public String getUser() {
        return text("User");
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setUsername(String value) {
        setUser(value);
    }

    public String getPassword() {
        return text("Password");
    }

    public void setPassword(String value) {
        set("Password", value);
    }

    public void setEnabled(boolean value) {
        set("Enabled", value);
    }

    public void setAlias(String value) {
        set("Alias", value);
    }

    public void setRetries(int value) {
        set("Retries", value);
    }

    public void setEncryptionAlgorithm(String value) {
        set("EncryptionAlgorithm", value);
    }

    public void setCertificate(String value) {
        set("Certificate", value);
    }

    public void setPrivateKey(String value) {
        set("PrivateKey", value);
    }

    public void setKeyStore(String value) {
        set("KeyStore", value);
    }

    public void setKeyStoreIndex(int value) {
        set("KeyStoreIndex", value);
    }

    public void setPort(int value) {
        set("Port", value);
    }

    public void setHost(String value) {
        set("Host", value);
    }

    public void setServiceUri(String value) {
        set("ServiceUri", value);
    }

    public void setActionUri(String value) {
        set("ActionUri", value);
    }

    public void setAgreement(String value) {
        set("Agreement", value);
    }

    public void setHashAlgorithm(String value) {
        set("HashAlgorithm", value);
    }

    public void setMaxRetries(int value) {
        set("MaxRetries", value);
    }

    public void setTimeoutSeconds(int value) {
        set("TimeoutSeconds", value);
    }

    public void setSender(String value) {
        set("Sender", value);
    }

    public void setCompression(int value) {
        set("Compression", value);
    }

    public void setReceiver(String value) {
        set("Receiver", value);
    }

    public void setPayloadId(String value) {
        set("PayloadId", value);
    }

    // Events; the subclass passes them on.
    public void onHeader(String name, String value) {
    }

    public void onPart(String code, String reason, String date, String senderRole) {
    }

    public void onData(String code, String severity, String category, byte[] data) {
    }

    public void onInfo(int code, String message) {
    }

    public void onLog(int code, String message) {
    }

    public void onStatus(int code) {
    }

    public void onAlert(int code, String message) {
    }

    public void onEntry(String name, String value) {
    }

    public void onRecord(String href, String contentType, String contentLength, String correlationId, String payloadIds, boolean hasErrors) {
    }

    public void onCount(int direction) {
    }

    public void onBlock(int direction, long transferred, int percent, byte[] text) {
    }

    public void onFields(String code, String[] issues, String createdAt, boolean[] isPublic) {
    }
}
