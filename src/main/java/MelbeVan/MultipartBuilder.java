/*
 * Builds a multipart/form-data body in memory and hands it to an OAuthClient as raw request
 * content. Call addStream to start each part, then addLine for that part's header lines, and set
 * the boundary before setOAuthClient. The contents and headers lists run in parallel, one entry
 * per part.
 */
package MelbeVan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A multipart/form-data body: parts of content, each with its header lines; set as a client's raw body. */
class MultipartBuilder {
    private String boundary;
    private final List<byte[]> contents = new ArrayList<>();
    private final List<StringBuilder> headers = new ArrayList<>();

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    /** Starts a part with the stream's content. */
    public MultipartBuilder addStream(InputStream in) throws IOException {
        // The stream is read to its end and then closed, even when reading fails.
        try (in) {
            contents.add(in.readAllBytes());
        }
        headers.add(new StringBuilder());
        return this;
    }

    /** Adds a header line to the last part. */
    public MultipartBuilder addLine(String line) throws IOException {
        // Throws IndexOutOfBoundsException when addStream has not yet started a part.
        headers.get(headers.size() - 1).append(line).append("\r\n");
        return this;
    }

    public void setOAuthClient(OAuthClient client) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < contents.size(); i++) {
            // Each part is the delimiter line, its header lines, the empty line ending them, its
            // content and a CRLF; the closing delimiter adds a trailing "--".
            body.writeBytes(("--" + boundary + "\r\n" + headers.get(i) + "\r\n").getBytes(StandardCharsets.UTF_8));
            body.writeBytes(contents.get(i));
            body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        client.setContentType("multipart/form-data; boundary=" + boundary);
        client.setRawContent(true);
        client.setInputStream(new ByteArrayInputStream(body.toByteArray()));
    }
}
