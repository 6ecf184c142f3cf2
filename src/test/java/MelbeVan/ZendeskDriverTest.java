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
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Opening Zendesk databases, their tables and columns, through the server with a real client, against the stand-in account. */
public class ZendeskDriverTest {
    ZendeskStandIn account;
    Server server;
    String url;

    @Before
    public void start() throws Exception {
        // Logs go to a discarded buffer during the test and are restored to System.err in stop().
        Logger.out = new PrintStream(new ByteArrayOutputStream(), true);
        account = new ZendeskStandIn(0);
        server = new Server(0, "127.0.0.1", "root", "pw");
        server.start();
        // Each test appends its own options after these, and a later option may set one of these
        // again.
        url = "Url=http://127.0.0.1:" + account.getPort() + ";AuthScheme=APIToken;";
    }

    @After
    public void stop() throws Exception {
        server.stop();
        account.stop();
        Logger.out = System.err;
    }

    /** Creates the database with the options after Url and AuthScheme, then USE (COM_INIT_DB); the error's message, or null. */
    String use(String db, String options) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/?user=root&password=pw");
                Statement st = c.createStatement()) {
            // DBURL is single-quoted, so options must not contain a quote.
            st.execute("CREATE DATABASE " + db + " DBURL='" + url + options + "'");
            // setCatalog sends COM_INIT_DB, which opens the database. Bad options surface here
            // rather than at CREATE.
            c.setCatalog(db);
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    boolean incremental(String db) throws Exception {
        return ((IncrementalApiSettings) server.catalog.getDatabase(db).open().getSettings().get("_IncrementalAPISettings")).enabled;
    }

    /** COM_FIELD_LIST over a raw socket: "name/mysqlType" a column, or the ERR message. */
    List<String> fieldList(String db, String table) throws Exception {
        try (Socket s = new Socket("127.0.0.1", server.getPort())) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // The scramble sits after the server version's NUL and the 4-byte connection id: 8
            // bytes there, then 12 after the fixed fields at nul+32.
            byte[] hs = ServerTest.readPacket(in);
            int nul = 1;
            while (hs[nul] != 0)
                nul++;
            byte[] scramble = new byte[20];
            System.arraycopy(hs, nul + 5, scramble, 0, 8);
            System.arraycopy(hs, nul + 32, scramble, 8, 12);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            // Fixed part of the handshake response: 4 capability bytes, 4 max-packet bytes, one
            // charset byte, then 23 reserved zero bytes.
            r.write(new byte[] { 0, (byte) 0x82, 0, 0, 0, 0, 0, 1, 33 });
            r.write(new byte[23]);
            r.write("root\0".getBytes(StandardCharsets.US_ASCII));
            // The 20-byte password response is prefixed with its length.
            r.write(20);
            r.write(ClientSession.nativePassword("pw", scramble));
            // The reply to the server's packet 0 carries sequence id 1. Each new command below
            // starts again at 0.
            ServerTest.writePacket(out, 1, r.toByteArray());
            assertEquals(0, ServerTest.readPacket(in)[0]);
            ServerTest.writePacket(out, 0, ("\2" + db).getBytes(StandardCharsets.UTF_8));
            assertEquals(0, ServerTest.readPacket(in)[0]);
            ServerTest.writePacket(out, 0, ("\4" + table + "\0").getBytes(StandardCharsets.UTF_8));
            List<String> columns = new ArrayList<>();
            // Column definitions end with an EOF packet (0xFE). An ERR packet (0xFF) ends the list
            // early.
            for (byte[] p; (p = ServerTest.readPacket(in))[0] != (byte) 0xFE;) {
                if (p[0] == (byte) 0xFF)
                    return List.of(new String(p, 9, p.length - 9, StandardCharsets.UTF_8));
                int pos = 0;
                // Skips catalog, schema, table and original table. Each is read with a one-byte
                // length, so names must stay under 251 bytes.
                for (int i = 0; i < 4; i++)
                    pos += 1 + p[pos];
                String name = new String(p, pos + 1, p[pos], StandardCharsets.UTF_8);
                pos += 1 + p[pos];
                // After the original name come the length byte of the fixed fields, a 2-byte
                // charset and a 4-byte column length, then the type byte.
                pos += 1 + p[pos] + 1 + 2 + 4;
                // The type is masked because codes above 127 are negative as a Java byte.
                columns.add(name + "/" + (p[pos] & 0xFF));
            }
            return columns;
        }
    }

    @Test
    public void opensTheDatabaseFromItsDbUrl() throws Exception {
        assertNull(use("zd", "User=agent@example.com;APIToken=secret"));
        assertTrue(incremental("zd")); // Auto: the user is an admin
        // Only the Auto database of a non-admin asks for the user again. UseIncrementalAPI=False
        // skips the lookup, hence me + 1.
        int me = account.hits("/api/v2/users/me.json");
        assertNull(use("agent", "User=ben@example.com;APIToken=bentoken"));
        assertFalse(incremental("agent"));
        assertNull(use("off", "User=agent@example.com;APIToken=secret;UseIncrementalAPI=False"));
        assertFalse(incremental("off"));
        assertEquals(me + 1, account.hits("/api/v2/users/me.json"));

        // An empty User fails the check as if it were missing.
        assertTrue(use("e1", "User=;APIToken=secret").contains("User / APIToken is required for APIToken Authentication."));
        assertTrue(use("e2", "User=agent@example.com;APIToken=secret;UseIncrementalAPI=foo")
            .contains("Invalid value provided for UseIncrementalAPI. Valid values are 'Auto', 'True', or 'False'."));
        assertTrue(use("e3", "User=agent@example.com;APIToken=secret;Pagesize=5000")
            .contains("Pagesize must be a valid integer number between 1 and 1000"));
        assertTrue(use("e4", "User=agent@example.com;APIToken=wrong").contains("HTTP 401: Couldn't authenticate you"));
        // The CREATE stored e2 even though its USE failed, so opening it again raises the same
        // check as an ApiException.
        try {
            server.catalog.getDatabase("e2").open();
            fail();
        } catch (ApiException e) {
            assertEquals(327683, e.getCode());
        }
    }

    @Test
    public void listsTheTablesOfTheAccount() throws Exception {
        use("plain", "User=agent@example.com;APIToken=secret");
        assertTrue(fieldList("plain", "Organizations").contains("Name/253"));
        // Custom object tables are listed only when IncludeCustomObjects is set.
        assertEquals(List.of("The table 'CustomObject_car' does not exist."), fieldList("plain", "CustomObject_car"));
        use("zd", "User=agent@example.com;APIToken=secret;IncludeCustomObjects=true;IncludeCustomViews=true");
        for (String table : new String[] { "CustomObject_car", "LegacyCustomObject_product", "Open_Tickets" })
            assertFalse(table, fieldList("zd", table).get(0).contains("does not exist"));
        account.list("legacy_types").clear(); // the account answers 404 for legacy types: ignored
        use("nolegacy", "User=agent@example.com;APIToken=secret;IncludeCustomObjects=true");
        assertTrue(fieldList("nolegacy", "CustomObject_car").contains("Make/253"));
        assertEquals(List.of("The table 'LegacyCustomObject_product' does not exist."), fieldList("nolegacy", "LegacyCustomObject_product"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheColumnsOfEachKindOfTable() throws Exception {
        ((java.util.Map<String, Object>) JsonParser.find(account.find("legacy_types", "key", "product"), "schema/properties")).put("unit_type", java.util.Map.of("type", "string"));
        use("zd", "User=agent@example.com;APIToken=secret;IncludeCustomObjects=true;IncludeCustomViews=true");
        List<String> tickets = fieldList("zd", "Tickets");
        assertTrue(tickets.containsAll(List.of("Id/8", "Subject/253", "CreatedAt/12", "Region/253", "Units/8", "Products/253")));
        assertFalse(tickets.contains("Assignee/253")); // a system field: the .rsd has it as AssigneeId
        assertTrue(fieldList("zd", "Users").containsAll(List.of("Email/253", "Plan/253", "Score/8")));
        // Custom object columns are the fixed record columns in this order, followed by the
        // object's own fields.
        assertEquals(List.of("Id/253", "Name/253", "ExternalId/253", "CreatedAt/253", "UpdatedAt/253", "CreatedBy/253",
            "UpdatedBy/253", "Make/253", "Year/8"), fieldList("zd", "CustomObject_car"));
        assertTrue(fieldList("zd", "LegacyCustomObject_product").containsAll(List.of("name/253", "price/246", "unit_type/253")));
        // A view exposes only the columns it lists, in its order.
        assertEquals(List.of("Subject/253", "status/253", "Region/253"), fieldList("zd", "Open_Tickets"));
    }

    @Test
    public void keepsTheColumnsOfATable() throws Exception {
        use("zd", "User=agent@example.com;APIToken=secret;IncludeCustomViews=true");
        List<String> first = fieldList("zd", "Tickets");
        // Table names resolve case-insensitively to the same columns.
        assertEquals(first, fieldList("zd", "tickets"));
        fieldList("zd", "Open_Tickets"); // reads the ticket columns too
        fieldList("zd", "Open_Tickets");
        // Columns are cached per database. Repeated listings fetch ticket fields and the view only
        // once.
        assertEquals(1, account.hits("/api/v2/ticket_fields.json"));
        assertEquals(1, account.hits("/api/v2/views/20.json"));
        MetadataProvider fields = server.catalog.getDatabase("zd").getFields();
        assertEquals(first.size(), fields.getColumns("zd", "Zendesk", "Tickets").length);
        MetadataEntry[] keys = fields.getForeignKeys("zd", "Zendesk", "Tickets");
        assertEquals(4, keys.length); // RequesterId, SubmitterId, AssigneeId, OrganizationId
        assertEquals("Users", keys[0].getAttribute("ReferencedTableName"));
    }
}
