package MelbeVan;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.function.UnaryOperator;
import javax.net.ssl.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MessagingComponentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Listener and peer threads add to these lists concurrently.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Closeable> peers = new ArrayList<>();

    @After
    public void stopPeers() throws IOException {
        for (Closeable c : peers)
            c.close();
    }

    /** Records each event (byte[] as text); boolean[] arguments get answer in [0]. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, boolean answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            Object[] shown = args.clone();
            for (int i = 0; i < args.length; i++)
                if (args[i] instanceof boolean[])
                    ((boolean[]) args[i])[0] = answer;
                else if (args[i] instanceof byte[])
                    shown[i] = new String((byte[]) args[i], StandardCharsets.UTF_8);
            calls.add(m.getName() + Arrays.deepToString(shown));
            return null;
        });
    }

    private <T> T listener(Class<T> type) {
        return listener(type, true);
    }

    /** Waits for an event or peer line starting with prefix (any case). */
    private static String await(List<String> log, String prefix) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Iterating a synchronized list needs its lock held.
            synchronized (log) {
                for (String s : log)
                    if (s.toLowerCase().startsWith(prefix.toLowerCase()))
                        return s;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + log);
    }

    private String await(String prefix) throws InterruptedException {
        return await(calls, prefix);
    }

    /** A loopback HTTP peer: records "METHOD path headers body", answers 200 with X-Reply: yes and "ok:" + body. */
    private String httpPeer() throws IOException {
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().entrySet() + " " + body);
            byte[] reply = ("ok:" + body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("X-Reply", "yes");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        peers.add(() -> server.stop(0));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves lines on ss: a greeting, then reply(line) to each line received; a reply of null ends the connection. */
    private int linePeer(ServerSocket ss, String greeting, UnaryOperator<String> reply) {
        peers.add(ss);
        // Serves one client at a time until the socket is closed. An I/O error drops that client
        // and waits for the next.
        Thread t = new Thread(() -> {
            while (!ss.isClosed())
                try (Socket s = ss.accept()) {
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    if (greeting != null)
                        out.write(greeting + "\r\n");
                    out.flush();
                    // A line is recorded only when it gets a non-null reply.
                    for (String line, answer; (line = in.readLine()) != null && (answer = reply.apply(line)) != null; out.flush()) {
                        received.add(line);
                        out.write(answer + "\r\n");
                    }
                } catch (IOException e) {
                    // next client
                }
        });
        // Daemon, so that a blocked accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    private int echoPeer() throws IOException {
        return linePeer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), null, line -> "echo:" + line);
    }

    @Test
    public void as4ClientSendsAndReadsResponseFile() throws Exception {
        String url = httpPeer();
        As4ClientWrapper client = new As4ClientWrapper(listener(As4Listener.class));
        client.getProperty("Host=127.0.0.1");
        client.getProperty("Port=" + new URL(url).getPort());
        client.sendMessage("<payload/>");
        // The body is wrapped in a SOAP 1.2 envelope under the prefix S12.
        assertTrue(await(received, "POST /").contains("<S12:Body><payload/></S12:Body>"));
        await("onProperty[X-Reply, yes]");
        assertTrue(await("onBlock[1, ").endsWith("</S12:Envelope>]"));
        assertEquals("True", client.getProperty("IncludeHeaders"));
        client.sendMessage("<payload/>");
        // A single x-reply splits the text in two, so the second response's headers replace the
        // first.
        assertEquals(2, client.getProperty("MessageHeaders").toLowerCase().split("x-reply").length);

        File saved = tmp.newFile();
        Files.writeString(saved.toPath(), "H1: v1\r\nH2: v2\r\n\r\n<soap/>");
        calls.clear();
        client.getProperty("ResponseFile=" + saved);
        // Headers end at the blank line. onBlock carries the body length, 7 for "<soap/>".
        assertEquals(List.of("onProperty[H1, v1]", "onProperty[H2, v2]", "onCount[1]", "onBlock[1, 7, 100, <soap/>]", "onCode[1]"), calls);
        assertEquals("H1: v1\r\nH2: v2\r\n", client.getProperty("MessageHeaders"));
        Files.writeString(saved.toPath(), "H3: v3\r\n\r\n<soap2/>"); // a second file: its own headers
        calls.clear();
        client.getProperty("ResponseFile=" + saved);
        // 8 for "<soap2/>". H1 and H2 do not carry over.
        assertEquals(List.of("onProperty[H3, v3]", "onCount[1]", "onBlock[1, 8, 100, <soap2/>]", "onCode[1]"), calls);

        As4ClientWrapper unset = new As4ClientWrapper();
        // Sending fails when no host is set.
        assertThrows(RuntimeSqlException.class, () -> unset.sendMessage("<payload/>"));
        // Binding and then closing gives a port nothing listens on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        client.getProperty("Port=" + closed.getLocalPort());
        assertNotNull(assertThrows(RuntimeSqlException.class, () -> client.sendMessage("<payload/>")).getMessage());
    }

    @Test
    public void as4ServerKeepsSettingsAndReadsRequest() throws Exception {
        As4Handler handler = new As4Handler(listener(MessageListener.class));
        handler.transform("responseCode=202");
        assertEquals("202", handler.transform("responseCode"));
        // The request is headers, a blank line, then the body. Its Content-Type becomes the
        // payload's type.
        handler.transform("Request=Content-Type: application/soap+xml\r\nMessage-Id: m1\r\n\r\n<env/>");
        assertEquals(List.of("onProperty[Content-Type, application/soap+xml]", "onProperty[Message-Id, m1]",
                "onPayload[application/soap+xml, , , <env/>]"), calls);
    }

    @Test
    public void as3ConnectsLogsInAndDisconnects() throws Exception {
        // Only "PASS bad" gets 530; other USER, PASS and QUIT lines get success codes.
        int port = linePeer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), "220 ready", line -> line.equals("PASS bad") ? "530 denied"
                : line.startsWith("USER") ? "331 password" : line.startsWith("PASS") ? "230 in" : line.equals("QUIT") ? "221 bye" : "200 ok");
        ConnectorAdapter as3 = new ConnectorAdapter(listener(ConnectionListener.class), null);
        as3.setServer("127.0.0.1");
        as3.setPort(port);
        as3.setUser("edi");
        as3.setPassword("secret");
        as3.setEnabled(true);
        assertTrue(as3.isConnected());
        // QUIT is not sent until disconnect.
        assertEquals(List.of("USER edi", "PASS secret"), received);
        await("reportError[Connected, 220, ");
        // The logged password is masked.
        await("notifyMessageWithCode[0, PASS **********]");
        as3.disconnect();
        assertFalse(as3.isConnected());
        await(received, "QUIT");
        await("reportError[Disconnected, 0, ");

        as3.handleProperty(new PropertyAccess("LogOptions=7"));
        assertEquals("7", as3.handleProperty(new PropertyAccess("LogOptions")));
        as3.handleProperty(new PropertyAccess("LogDebug=true"));
        assertEquals("true", as3.handleProperty(new PropertyAccess("LogDebug")));

        as3.setPassword("bad");
        // The 530 reply makes enabling fail, and the connection stays down.
        assertThrows(SqlException.class, () -> as3.setEnabled(true));
        assertFalse(as3.isConnected());
        await("reportErrorCode[530, 530 denied]");
    }

    @Test
    public void gisbPostsDocument() throws Exception {
        String url = httpPeer();
        GisbSender gisb = new GisbSender(listener(GisbSenderListener.class));
        gisb.getProperty("Url=" + url);
        gisb.addHeader(0, "X-Partner", "acme", "");
        gisb.sendDocument("ISA*00*          *00~");
        String request = await(received, "POST /");
        // The test server normalises header names, so X-Partner arrives as X-partner.
        assertTrue(request, request.contains("X-partner=[acme]") && request.endsWith(" ISA*00*          *00~"));
        await("statusChanged[200, ");
        await("headerReceived[X-Reply, yes]");
        // 24 is "ok:" plus the 21-byte document.
        await("transferred[1, 24, 100, ok:ISA");
    }

    @Test
    public void clientsSendTextToPeer() throws Exception {
        // One echo peer serves the three clients below in turn.
        int port = echoPeer();
        ChannelWrapper channel = new ChannelWrapper(listener(ChannelListener.class));
        channel.readString("Name=127.0.0.1");
        channel.readString("Port=" + port);
        channel.send("hi");
        await("onText[echo:hi]");

        ClientAdapter transfer = new ClientAdapter(listener(ClientListener.class));
        transfer.getSetting("Host=127.0.0.1");
        transfer.getSetting("Port=" + port);
        transfer.sendCommand("LIST");
        // 9 is the length of "echo:LIST". Below, 6 and 7 count "echo:T" and "ok:<q/>".
        await("data[1, 9, 100, echo:LIST]");
        await("complete[1]");

        ProtocolAdapter protocol = new ProtocolAdapter(listener(ProtocolListener.class));
        protocol.lookupName("RemoteHost=127.0.0.1");
        protocol.lookupName("RemotePort=" + port);
        protocol.sendText("T");
        await("onBlock[1, 6, 100, echo:T]");
        assertEquals(List.of("hi", "LIST", "T"), received);

        String url = httpPeer();
        ParserAdapter http = new ParserAdapter(listener(ParserListener.class));
        http.readValue("Location=" + url);
        http.writeRaw("<q/>");
        await(received, "POST / ");
        await("onDriverEvent[HTTP/1.1, 200, ");
        await("onData[1, 7, 100, ok:<q/>]");

        ZendeskApiClient api = new ZendeskApiClient(listener(HttpEventListener.class));
        api.setHeader(0, "X-Api", "v1", "");
        assertEquals("X-Api: v1\r\n", api.getOption("OtherHeaders"));
        // Setting the base URL sends the GET.
        api.setBaseUrl(url + "tickets");
        assertTrue(await(received, "GET /tickets ").contains("X-api=[v1]"));
        await("onRequest[GET, " + url + "tickets, false, ");
        await("onResponse[HTTP/1.1 200, 200, ok:]");

        assertThrows(RuntimeSqlException.class, () -> new ChannelWrapper().send("no host"));
    }

    @Test
    public void tlsClientChecksCertificateAndExchanges() throws Exception {
        File store = new File(tmp.getRoot(), "peer.p12");
        // keytool makes a self-signed RSA certificate for CN=localhost, valid one day, in a PKCS12
        // store.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "peer",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The server needs only its key; null trust managers and random source mean the defaults.
        context.init(kmf.getKeyManagers(), null, null);
        int port = linePeer(context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()), null, line -> "echo:" + line);

        SecureClientAdapter tls = new SecureClientAdapter(listener(SecureClientListener.class));
        tls.getSetting("ServerName=127.0.0.1");
        tls.getSetting("Port=" + port);
        tls.sendCommand("hello");
        // The peer certificate goes to the listener, whose true answer accepts it.
        assertTrue(await("certificateCheck[").contains("CN=localhost"));
        await("securityStatus[TLS");
        await("connected[0, ");
        await("dataIn[echo:hello, true]");
        assertTrue(tls.getSocket().isConnected());
        assertEquals(port, tls.getSocket().getPort());

        // The peer serves one connection at a time, so this one closes before the next client
        // connects.
        tls.getSocket().close();
        SecureClientAdapter refusing = new SecureClientAdapter(listener(SecureClientListener.class, false));
        refusing.getSetting("ServerName=127.0.0.1");
        refusing.getSetting("Port=" + port);
        // A false answer rejects the certificate, so the send fails and an error event follows.
        assertThrows(RuntimeSqlException.class, () -> refusing.sendCommand("hello"));
        await("error[1, ");
    }

    @Test
    public void tcpServerAcceptsReadsAndWrites() throws Exception {
        SessionConfigWrapper server = new SessionConfigWrapper(listener(ConnectionListener.class));
        // Port 0 picks a free port, and reading Port gives the bound one.
        server.lookupName("Port=0");
        server.open();
        int port = Integer.parseInt(server.lookupName("Port"));
        assertNotEquals(0, port);
        try (Socket client = new Socket("127.0.0.1", port)) {
            await("optionChanged[1, 0, Connected]");
            assertTrue(calls.get(0).startsWith("flagsChanged[127.0.0.1, " + client.getLocalPort()));
            client.getOutputStream().write("hello\r\n".getBytes(StandardCharsets.UTF_8));
            await("dataChanged[1, hello, true]");
            // The connection is known by id "1", labelled with its remote address.
            assertArrayEquals(new Object[] {"1"}, server.getKeys());
            assertEquals("127.0.0.1", server.getColumnLabel("1"));
            server.writeBytes("1", "back\n".getBytes(StandardCharsets.UTF_8), 0, 5);
            assertEquals("back", new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine());
        }
        await("optionAdded[1, 0, Disconnected]");
        // Once the client has closed, writing to its id fails.
        assertThrows(RuntimeSqlException.class, () -> server.writeBytes("1", new byte[1], 0, 1));
        server.close();
        assertTrue(server.isClosed());
    }

    @Test
    public void mqttAndFtpServerConfigAndEvents() throws Exception {
        int port = echoPeer();
        DelegatingEventListener mqtt = new DelegatingEventListener(listener(SessionEventHandler.class));
        mqtt.getString("Address=127.0.0.1");
        mqtt.getString("Port=" + port);
        assertEquals(String.valueOf(port), mqtt.getString("Port"));
        mqtt.reportString("temp=21");
        // The message goes out and its echo comes back, and both are reported in that order.
        assertEquals(List.of("onDataOut[0, , 0, temp=21, false, false]", "onDataIn[0, , 0, echo:temp=21, false, false]"), calls);
        // An invalid Timeout throws and also raises onError.
        assertThrows(RuntimeSqlException.class, () -> mqtt.getString("Timeout=soon"));
        await("onError[");

        DelegatingListener ftp = new DelegatingListener(listener(ClientEventHandler.class));
        // Port is 21 before any setting.
        assertEquals("21", ftp.getString("Port"));
        ftp.getString("Passive=true");
        assertEquals("true", ftp.getString("Passive"));
        assertThrows(RuntimeSqlException.class, () -> ftp.getString("Port=x"));
        await("onError[, ");
    }
}
