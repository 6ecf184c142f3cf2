package MelbeVan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Stand-in transport of the stub messaging engines (in place of their own HTTP and socket stacks):
 * one HTTP request over java.net.http, one text line and its reply line over a plain socket.
 */
final class Transport {
    private Transport() {
    }

    /** POSTs body (GET if null) to url with headers ("Name: value" lines); a failure is a SqlException. */
    static HttpResponse<byte[]> request(String url, byte[] body, String headers, int timeoutSeconds) {
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(Math.max(timeoutSeconds, 1)));
            for (String line : headers.split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    b.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            b.method(body == null ? "GET" : "POST", body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
            return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException | IllegalArgumentException e) {
            throw new SqlException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SqlException(e);
        }
    }

    /** The response's headers as "Name: value" lines. */
    static String headers(HttpResponse<?> response) {
        StringBuilder sb = new StringBuilder();
        response.headers().map().forEach((name, values) -> values.forEach(v -> sb.append(name).append(": ").append(v).append("\r\n")));
        return sb.toString();
    }

    static Socket connect(String host, int port, int timeoutSeconds) throws IOException {
        if (ConfigUtil.isEmpty(host))
            throw new SqlException("No host to connect to");
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeoutSeconds * 1000);
        s.setSoTimeout(timeoutSeconds * 1000);
        return s;
    }

    /** Writes text and CRLF; returns the reply line, "" if the peer closed first. */
    static String exchange(Socket s, String text) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        String reply = readLine(s.getInputStream());
        return reply == null ? "" : reply;
    }

    /** Connects, exchanges one line and closes; a failure is a SqlException. */
    static String exchange(String host, int port, int timeoutSeconds, String text) {
        try (Socket s = connect(host, port, timeoutSeconds)) {
            return exchange(s, text);
        } catch (IOException e) {
            throw new SqlException(e);
        }
    }

    /** One line without its CR LF; null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            line.write(c);
        if (c < 0 && line.size() == 0)
            return null;
        String s = line.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
