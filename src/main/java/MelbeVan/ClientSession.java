/*
 * Serves one MySQL-protocol client on its own socket: run performs the handshake and login, then
 * loops reading command packets, building a command through CommandFactory, executing it, and
 * writing and flushing its result until the client quits or the stream ends. readPacket sets the
 * output sequence from each incoming header, so every reply continues that packet's numbering. The
 * socket is closed however run ends, and the session context holds the logged-in account and
 * current database.
 */
package MelbeVan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/** One client connection: the handshake, the login, then the command loop. */
class ClientSession implements Runnable {
    static final String NATIVE_PASSWORD = "mysql_native_password";
    /**
     * Capability bits advertised in the handshake, sent as a low and a high 16-bit half; 0x8 lets
     * the client name a database and 0x80000 lets it name an auth plugin, as login reads them.
     */
    static final int CAPABILITIES = 0x1 | 0x2 | 0x4 | 0x8 | 0x200 | 0x2000 | 0x8000 | 0x80000 | 0x200000;

    private final Server server;
    private final Socket socket;
    private final int threadId;
    private final SessionContext context = new SessionContext();
    private final DataInputStream in;
    private final PacketOutput out;
    private final Logger logger = new Logger();
    private int clientFlags;

    ClientSession(Server server, Socket socket, int threadId) throws IOException {
        this.server = server;
        this.socket = socket;
        this.threadId = threadId;
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = new PacketOutput(new BufferedOutputStream(socket.getOutputStream()));
    }

    public int getThreadId() {
        return threadId;
    }

    public Server getServer() {
        return server;
    }

    public SessionContext getContext() {
        return context;
    }

    /** The current database; error 1046 when none is selected. */
    Database currentDatabase() {
        if (context.database == null)
            throw new SqlException(1046, "No database selected");
        return context.database;
    }

    public boolean hasDatabase(String name) {
        return server.catalog.getDatabase(name) != null;
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    /** The capability flags the client asked for. */
    public int getOptions() {
        return clientFlags;
    }

    public PacketOutput getOutput() {
        return out;
    }

    @Override
    public void run() {
        try {
            if (login())
                serve();
        } catch (IOException e) {
            // An IOException ends the session with a log line; the finally block still closes the
            // socket.
            logger.log(2, threadId, "Connection closed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void serve() throws IOException {
        CommandFactory factory = new CommandFactory(this);
        for (;;) {
            byte[] payload = readPacket();
            // An empty payload passes this check and is handed to the command factory.
            if (payload == null || (payload.length > 0 && payload[0] == 1))
                return; // COM_QUIT or the client went away
            CommandPacket command = new CommandPacket(payload, getCharset());
            CommandResult result;
            try {
                result = factory.create(command).execute(command);
            } catch (Exception e) {
                logger.log(0, threadId, String.valueOf(e.getMessage()));
                // Any failure in creating or running a command becomes an error packet, so the
                // loop keeps serving.
                result = new ResponseWriteCommand(this, ErrorPacket.from(e));
            }
            result.writeOutput();
            out.flush();
        }
    }

    private boolean login() throws IOException {
        byte[] scramble = new byte[20];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < scramble.length; i++)
            scramble[i] = (byte) (33 + random.nextInt(94)); // printable, never NUL
        ByteArrayOutputStream hs = new ByteArrayOutputStream();
        // Protocol version 10 handshake: server version, thread id, first 8 scramble bytes and a
        // filler, capability low half, charset, status, capability high half, auth data length 21,
        // 10 reserved bytes, the last 12 scramble bytes, a NUL and the plugin name.
        hs.write(10);
        hs.writeBytes("5.7.99-MelbeVan\0".getBytes(StandardCharsets.US_ASCII));
        PacketEncoder.writeInt(hs, threadId, 4);
        hs.write(scramble, 0, 8);
        hs.write(0);
        PacketEncoder.writeInt(hs, CAPABILITIES & 0xFFFF, 2);
        hs.write(33); // utf8_general_ci
        PacketEncoder.writeInt(hs, 2, 2); // autocommit
        PacketEncoder.writeInt(hs, CAPABILITIES >>> 16, 2);
        hs.write(21);
        hs.write(new byte[10]);
        hs.write(scramble, 8, 12);
        hs.write(0);
        hs.writeBytes((NATIVE_PASSWORD + "\0").getBytes(StandardCharsets.US_ASCII));
        // The handshake is the first packet, so its sequence starts at 0.
        out.sequence = 0;
        out.write(hs.toByteArray(), 0, hs.size());
        out.flush();

        byte[] p = readPacket();
        if (p == null)
            return false;
        // The handshake response starts with the 4-byte client flags, then max packet size,
        // charset and 23 reserved bytes, so the user name begins at offset 4 + 4 + 1 + 23 = 32.
        clientFlags = PacketEncoder.readInt(p, 0, 4);
        int pos = 32;
        String user = readNulString(p, pos);
        pos += user.getBytes(StandardCharsets.UTF_8).length + 1;
        int len = p[pos++] & 0xFF; // a 1-byte or lenenc length: a scramble is always shorter than 251 bytes
        byte[] auth = Arrays.copyOfRange(p, pos, pos + len);
        pos += len;
        String database = null;
        // The database and plugin fields are read only if the client set their capability bits and
        // bytes remain.
        if ((clientFlags & 0x8) != 0 && pos < p.length) {
            database = readNulString(p, pos);
            pos += database.getBytes(StandardCharsets.UTF_8).length + 1;
        }
        String plugin = (clientFlags & 0x80000) != 0 && pos < p.length ? readNulString(p, pos) : NATIVE_PASSWORD;
        // For any other named plugin the server sends an auth switch request (0xFE) with the same
        // scramble and takes the client's reply as the new auth data; an empty plugin name is
        // accepted as native.
        if (!plugin.isEmpty() && !NATIVE_PASSWORD.equals(plugin)) {
            ByteArrayOutputStream sw = new ByteArrayOutputStream();
            sw.write(0xFE);
            sw.writeBytes((NATIVE_PASSWORD + "\0").getBytes(StandardCharsets.US_ASCII));
            sw.writeBytes(scramble);
            sw.write(0);
            out.write(sw.toByteArray(), 0, sw.size());
            out.flush();
            auth = readPacket();
            if (auth == null)
                return false;
        }
        Account account = server.catalog.getUser(user);
        // An unknown user and a wrong password get the same 1045 error; an account with no
        // password matches only an empty auth response.
        if (account == null || !Arrays.equals(auth, nativePassword(account.password, scramble))) {
            String message = Messages.format("Access denied for user '{0}'@'{1}' (using password: {2})", user,
                socket.getInetAddress().getHostAddress(), auth.length > 0 ? "YES" : "NO");
            logger.log(0, threadId, message);
            new ResponseWriteCommand(this, new ErrorPacket(1045, "28000", message)).writeOutput();
            out.flush();
            return false;
        }
        context.account = account;
        // A named database must exist, otherwise error 1049 ends the login.
        if (database != null && !database.isEmpty()) {
            context.database = server.catalog.getDatabase(database);
            if (context.database == null) {
                new ResponseWriteCommand(this, new ErrorPacket(1049, "42000",
                    Messages.format("Unknown database '{0}'.", database))).writeOutput();
                out.flush();
                return false;
            }
        }
        logger.log(2, threadId, "Login " + user);
        // An OK packet completes login; only then does run enter the command loop.
        new OkResponse(this, new OkPacket(0, 0, 0, null), false).writeOutput();
        out.flush();
        return true;
    }

    /** mysql_native_password: SHA1(pw) XOR SHA1(scramble + SHA1(SHA1(pw))); empty for no password. */
    static byte[] nativePassword(String password, byte[] scramble) {
        if (password == null || password.isEmpty())
            return new byte[0];
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
            byte[] stage2 = sha1.digest(stage1);
            // The scramble is fed in before stage2, giving SHA1(scramble + stage2); each digest
            // call resets the MessageDigest between stages.
            sha1.update(scramble);
            byte[] mix = sha1.digest(stage2);
            for (int i = 0; i < mix.length; i++)
                mix[i] ^= stage1[i];
            return mix;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readNulString(byte[] p, int pos) {
        int end = pos;
        // Stops at a NUL or the end of the packet; the result excludes the NUL, so callers add 1
        // to skip it.
        while (end < p.length && p[end] != 0)
            end++;
        return new String(p, pos, end - pos, StandardCharsets.UTF_8);
    }

    /** Reads one packet; the answer's sequence continues from it. Null at the end of the stream. */
    private byte[] readPacket() throws IOException {
        byte[] header = new byte[4];
        try {
            in.readFully(header);
        } catch (EOFException e) {
            // Only an EOF before a header counts as the client leaving; an EOF inside the payload
            // propagates as an IOException.
            return null;
        }
        // The header holds a 3-byte payload length and a 1-byte sequence number.
        byte[] payload = new byte[PacketEncoder.readInt(header, 0, 3)];
        in.readFully(payload);
        // A reply takes the next sequence number; for example, a request with sequence 0 is
        // answered starting at 1.
        out.sequence = (header[3] & 0xFF) + 1;
        return payload;
    }
}
