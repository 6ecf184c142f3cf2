/*
 * Listens for TCP connections on one bound address and hands each accepted socket to a
 * ClientSession running on its own daemon thread. The catalog, built from the admin account, and
 * the execution engine are reachable from every session through the server reference. start() runs
 * the accept loop in the background, main() parses paired settings and runs the same loop on the
 * calling thread, and stop() closes the socket, which ends the loop.
 */
package MelbeVan;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The MySQL-protocol server: listens, and runs one {@link ClientSession} thread per connection.
 * Start: {@code Server -port 3306 -bind 127.0.0.1 -user root -password pw -verbosity 2}.
 */
public class Server {
    final Catalog catalog;
    final ExecutionEngine engine = new ExecutionEngine(this);
    private final ServerSocket listener;
    /**
     * Incremented only inside listen(), so each session gets the next number: 1, 2, 3 and so on.
     */
    private int nextThreadId = 1;

    public Server(int port, String bind, String adminUser, String adminPassword) throws IOException {
        this.catalog = new Catalog(adminUser, adminPassword);
        // The backlog is 50 pending connections, and the bind text may be a host name or an IP
        // literal; with port 0 the system picks a free port, which getPort() then reports.
        this.listener = new ServerSocket(port, 50, InetAddress.getByName(bind));
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Accepts connections on a background thread. */
    public void start() {
        Thread t = new Thread(this::listen, "listener");
        // A daemon thread, so the accept loop alone does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    private void listen() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                ClientSession session = new ClientSession(this, socket, nextThreadId++);
                Thread t = new Thread(session, "session-" + session.getThreadId());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // stop() closing the socket makes accept() throw; this check keeps that expected
                // shutdown out of the log, while other I/O errors are logged at level 0 and the
                // loop keeps accepting.
                if (!listener.isClosed())
                    new Logger().log(0, "server", e.toString());
            }
        }
    }

    public void stop() throws IOException {
        listener.close();
    }

    public static void main(String[] args) throws Exception {
        int port = 3306;
        String bind = "127.0.0.1", user = "root", password = "";
        // Settings are read as name/value pairs, and a trailing name without a value is ignored:
        // "-port 3307 -bind" sets the port to 3307 and drops "-bind".
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-port": port = Integer.parseInt(args[i + 1]); break;
                case "-bind": bind = args[i + 1]; break;
                case "-user": user = args[i + 1]; break;
                case "-password": password = args[i + 1]; break;
                case "-verbosity": Logger.verbosity = Integer.parseInt(args[i + 1]); break;
                default: throw new IllegalArgumentException("Unknown setting " + args[i]);
            }
        }
        Server server = new Server(port, bind, user, password);
        new Logger().log(0, "server", "Listening on " + bind + ":" + server.getPort());
        // listen() runs on the non-daemon main thread rather than through start(), and that thread
        // keeps the process alive.
        server.listen();
    }
}
