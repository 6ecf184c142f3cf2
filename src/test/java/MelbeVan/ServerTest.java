package MelbeVan;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerTest {
    Server server;
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        Logger.out = new PrintStream(log, true);
        server = new Server(0, "127.0.0.1", "root", "pw");
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        Logger.out = System.err;
    }

    Connection connect(String user, String password) throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/?user=" + user
            + "&password=" + password);
    }

    void assertFails(Statement st, String sql, String message) {
        try {
            st.execute(sql);
            fail(sql);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /** Logs in as root over a raw socket, sends one command, returns the answer's payload. */
    byte[] rawCommand(byte... command) throws Exception {
        try (Socket s = new Socket("127.0.0.1", server.getPort())) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] hs = readPacket(in);
            int nul = 1;
            while (hs[nul] != 0)
                nul++;
            byte[] scramble = new byte[20];
            System.arraycopy(hs, nul + 5, scramble, 0, 8);
            System.arraycopy(hs, nul + 5 + 8 + 1 + 2 + 1 + 2 + 2 + 1 + 10, scramble, 8, 12);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write(new byte[] { 0, (byte) 0x82, 0, 0, 0, 0, 0, 1, 33 }); // PROTOCOL_41 | SECURE_CONNECTION
            r.write(new byte[23]);
            r.write("root\0".getBytes(StandardCharsets.US_ASCII));
            byte[] auth = ClientSession.nativePassword("pw", scramble);
            r.write(auth.length);
            r.write(auth);
            writePacket(out, 1, r.toByteArray());
            assertEquals(0, readPacket(in)[0]);
            writePacket(out, 0, command);
            return readPacket(in);
        }
    }

    static byte[] readPacket(DataInputStream in) throws Exception {
        byte[] h = new byte[4];
        in.readFully(h);
        byte[] p = new byte[(h[0] & 0xFF) | (h[1] & 0xFF) << 8 | (h[2] & 0xFF) << 16];
        in.readFully(p);
        return p;
    }

    static void writePacket(OutputStream out, int seq, byte[] p) throws Exception {
        out.write(new byte[] { (byte) p.length, (byte) (p.length >> 8), (byte) (p.length >> 16), (byte) seq });
        out.write(p);
        out.flush();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        connect("root", "pw").close();
        try {
            connect("root", "wrong");
            fail();
        } catch (SQLException e) {
            assertEquals(1045, e.getErrorCode());
        }
    }

    @Test
    public void pingAndSetOptionAndUnsupportedCommands() throws Exception {
        try (Connection c = connect("root", "pw")) {
            assertTrue(c.isValid(2)); // COM_PING
        }
        assertArrayEquals(new byte[] { (byte) 0xFE, 0, 0, 0, 0 }, rawCommand(new byte[] { 27, 0, 0 }));
        byte[] error = rawCommand((byte) 9);
        assertEquals((byte) 0xFF, error[0]);
        assertEquals("The command '9' is not supported.", new String(error, 9, error.length - 9, StandardCharsets.UTF_8));
    }

    @Test
    public void fieldListWithoutDatabase() throws Exception {
        byte[] error = rawCommand("\4Tickets\0".getBytes(StandardCharsets.US_ASCII)); // COM_FIELD_LIST
        assertEquals(1046, (error[1] & 0xFF) | (error[2] & 0xFF) << 8);
        assertEquals("No database selected", new String(error, 9, error.length - 9, StandardCharsets.UTF_8));
    }

    @Test
    public void databaseLifecycle() throws Exception {
        try (Connection c = connect("root", "pw"); Statement st = c.createStatement()) {
            st.execute("CREATE DATABASE IF NOT EXISTS zd DRIVER='MelbeVan.ZendeskConnector', "
                + "DBURL='Url=http://127.0.0.1:8089;User=agent@example.com;APIToken=t'");
            assertTrue(log.toString().contains("CREATE DATABASE IF NOT EXISTS zd DRIVER = 'MelbeVan.ZendeskConnector', "
                + "DBURL = 'Url=http://127.0.0.1:8089;User=agent@example.com;APIToken=t'"));
            st.execute("CREATE DATABASE IF NOT EXISTS zd");
            assertFails(st, "CREATE DATABASE zd", "database exists");
            assertFails(st, "CREATE DATABASE", "Unknown token");
            c.setCatalog("zd");
            try {
                c.setCatalog("nosuch");
                fail();
            } catch (SQLException e) {
                assertEquals("Unknown database 'nosuch'.", e.getMessage().replaceAll("^\\(conn=\\d+\\) ", ""));
                assertEquals(1049, e.getErrorCode());
            }
            assertFails(st, "SELECT Id FROM nosuch.Tickets", "Unknown database 'nosuch'");
            st.execute("ALTER DATABASE zd DBURL='Url=http://localhost:1'");
            assertEquals("Url=http://localhost:1", server.catalog.getDatabase("zd").options.get("DBURL"));
            st.execute("DROP DATABASE IF EXISTS zd");
            st.execute("DROP DATABASE IF EXISTS zd");
            assertFails(st, "DROP DATABASE zd", "doesn't exist");
        }
    }

    @Test
    public void usersCreateAlterDrop() throws Exception {
        try (Connection c = connect("root", "pw"); Statement st = c.createStatement()) {
            st.execute("CREATE USER 'bob'@'%' IDENTIFIED BY 'pw1'");
            st.execute("CREATE USER IF NOT EXISTS 'bob'@'%' IDENTIFIED BY 'other'");
            connect("bob", "pw1").close();
            st.execute("ALTER USER 'bob'@'%' IDENTIFIED BY 'new'");
            assertTrue(log.toString().contains("ALTER USER bob IDENTIFIED BY '*****'"));
            assertFails(st, "ALTER USER bob IDENTIFIED BY", "Unknown token");
            assertFails(st, "CREATE USER zed IDENTIFIED BY", "Unknown token");
            connect("bob", "new").close();
            assertFails(st, "ALTER USER nobody IDENTIFIED BY 'x'", "ALTER USER failed");
            st.execute("SET NAMES utf8mb4");
            st.execute("DROP USER bob");
            assertFails(st, "DROP USER bob", "DROP USER failed");
        }
        for (String pw : Arrays.asList("pw1", "new")) {
            try {
                connect("bob", pw);
                fail(pw);
            } catch (SQLException e) {
                assertEquals(1045, e.getErrorCode());
            }
        }
    }

    @Test
    public void otherUsersReachOnlyTheirDatabases() throws Exception {
        try (Connection c = connect("root", "pw"); Statement st = c.createStatement()) {
            st.execute("CREATE DATABASE zd DBURL='x'");
            st.execute("CREATE USER bob IDENTIFIED BY 'pw'");
        }
        try (Connection c = connect("bob", "pw"); Statement st = c.createStatement()) {
            assertFails(st, "ALTER DATABASE zd DBURL='y'",
                "Access denied for user 'bob'@'%'. The user bob does not have the permission for zd");
            assertFails(st, "SELECT * FROM zd.Tickets",
                "Access denied for user 'bob'@'%'. The user bob does not have the permission for Tickets");
            st.execute("CREATE DATABASE mine DBURL='x'");
            st.execute("ALTER DATABASE mine DBURL='y'");
            for (String sql : Arrays.asList("ALTER USER root IDENTIFIED BY 'x'", "DROP USER root", "CREATE USER eve IDENTIFIED BY 'e'"))
                assertFails(st, sql, "Access denied for user 'bob'@'%'. The user bob does not have the permission for ");
        }
    }
}
