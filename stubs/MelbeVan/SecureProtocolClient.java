package MelbeVan;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the TLS client engine over javax.net.ssl: the first text sent opens a TLS
 * connection to ServerName:Port. The server's certificate goes to onCertificateCheck, accepted
 * beforehand when the JDK's trust store (AutoValidate) trusts it, and refused unless the listener
 * accepts it; then onSecurityStatus, onConnected. Each text goes as one line; the reply line
 * comes back through onDataIn.
 */
class SecureProtocolClient extends BaseComponent {
    public boolean initializing;
    private SSLSocket socket;

    SecureProtocolClient(Object sink, Object owner) {
        super(sink, owner);
    }

    public void applyOptions(ConnectionOptions options) throws SqlException {
        try {
            if (socket == null || socket.isClosed())
                connect();
            String reply = Transport.exchange(socket, options.text);
            if (events() != null)
                events().onDataIn(ConfigUtil.toBytes(reply), true);
        } catch (IOException | GeneralSecurityException e) {
            if (events() != null)
                events().onError(1, e.getMessage());
            throw new SqlException(e);
        }
    }

    private void connect() throws IOException, GeneralSecurityException {
        String host = text("ServerName");
        int timeout = number("ConnectTimeout") > 0 ? number("ConnectTimeout") : number("Timeout");
        Socket plain = Transport.connect(host, number("Port"), timeout);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("Not a server");
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                check(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, number("Port"), true);
        socket.setSoTimeout(number("Timeout") * 1000);
        socket.startHandshake();
        if (events() != null) {
            events().onSecurityStatus(socket.getSession().getProtocol() + " " + socket.getSession().getCipherSuite());
            events().onConnected(0, "Connected to " + host);
        }
    }

    private void check(X509Certificate[] chain, String authType) throws CertificateException {
        boolean[] accept = {true};
        String status = "OK";
        if (flag("AutoValidate")) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
            } catch (GeneralSecurityException e) {
                accept[0] = false;
                status = e.getMessage();
            }
        }
        if (events() != null)
            events().onCertificateCheck(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
                    chain[0].getIssuerX500Principal().getName(), status, accept);
        if (!accept[0])
            throw new CertificateException(status);
    }

    private SecureClientEvents events() {
        return !initializing && sink instanceof SecureClientEvents ? (SecureClientEvents) sink : null;
    }

    public SSLSocket getSslSocket() {
        return socket;
    }

    public void setActive(boolean value) {
        set("Active", value);
    }

    public void setKeyData(byte[] value) {
        set("KeyData", value);
    }

    public void setStrict(boolean value) {
        set("Strict", value);
    }

    public void setAutoValidate(boolean value) {
        set("AutoValidate", value);
    }

    public void setProtocolFlags(int value) {
        set("ProtocolFlags", value);
    }

    public void setServerName(String value) {
        set("ServerName", value);
    }

    public void setMode(int value) {
        set("Mode", value);
    }

    public void setConnectTimeout(int value) throws SqlException {
        set("ConnectTimeout", value);
    }

    public void setLevel(int value) {
        set("Level", value);
    }

    public void setTimeout(int value) {
        set("Timeout", value);
    }
}
