package MelbeVan;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The local listener an OAuth redirect comes back to (JDK HttpServer): the code of the redirect's query
 * becomes the config's verifier and the browser gets the success page; an error gets the failure page.
 */
class LocalListener {
    private final OAuthConfig config;
    private HttpServer server;
    /**
     * The listener binds the loopback address unless setHost changes it.
     */
    private String host = "127.0.0.1";
    private int port;
    private String successPage = "";
    private String failurePage = "";
    private volatile boolean waiting;
    private volatile boolean result;

    LocalListener(OAuthConfig config) {
        this.config = config;
    }

    public void start() throws ApiException {
        try {
            // Port 0, the default, lets the system choose a free port. The port actually bound is
            // read back after start.
            server = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
        server.createContext("/", exchange -> {
            // A request with no query has no code pair and gets the failure page. When "code"
            // appears more than once, the last one is the verifier.
            String query = ConfigUtil.ifNull(exchange.getRequestURI().getRawQuery(), "");
            for (String pair : query.split("&"))
                if (pair.startsWith("code=")) {
                    config.setVerifier(ConfigUtil.urlDecode(pair.substring(5)));
                    // Once set, result stays true, so later requests without a code also get the
                    // success page.
                    result = true;
                }
            byte[] page = (result ? successPage : failurePage).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            // Any request ends the wait, whether or not it carried a code.
            waiting = false;
        });
        server.start();
        port = server.getAddress().getPort();
        waiting = true;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        waiting = false;
    }

    /** Waits a moment for the redirect. */
    public void poll() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupt ends the wait, as a redirect would.
            waiting = false;
        }
    }

    public boolean isActive() { return server != null; }
    public boolean isWaiting() { return waiting; }
    public boolean hasResult() { return result; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getSuccessPage() { return successPage; }
    public void setSuccessPage(String page) { successPage = page; }
    public String getFailurePage() { return failurePage; }
    public void setFailurePage(String page) { failurePage = page; }

    /** 1: the callback is https. */
    public void setScheme(int scheme) throws ApiException {
        if (scheme == 1)
            enableTls();
    }

    /** A TLS listener needs a certificate this program does not have. */
    public void enableTls() throws ApiException {
        throw DriverExceptionFactory.dataSourceErrorWithCode(196612, "An https callback URL is not supported; use http://localhost.");
    }
}
