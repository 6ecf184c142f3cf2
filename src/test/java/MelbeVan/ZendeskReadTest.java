package MelbeVan;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SELECT on the tables of a Zendesk database, through the server with a real client, against the stand-in account. */
public class ZendeskReadTest {
    final ZendeskDriverTest driver = new ZendeskDriverTest();
    ZendeskStandIn account;
    Connection connection;
    Statement st;

    @Before
    public void start() throws Exception {
        driver.start();
        account = driver.account;
        connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + driver.server.getPort() + "/?user=root&password=pw");
        st = connection.createStatement();
    }

    @After
    public void stop() throws Exception {
        connection.close();
        driver.stop();
    }

    /** Creates the database for agent@example.com with more options and makes it current. */
    void use(String db, String options) throws Exception {
        // The options are appended after the fixed settings. The database name is used unquoted,
        // so it must be a plain identifier such as "zd" or "all".
        st.execute("CREATE DATABASE " + db + " DBURL='Url=http://127.0.0.1:" + account.getPort()
            + ";AuthScheme=APIToken;User=agent@example.com;APIToken=secret;" + options + "'");
        // Later queries name tables without a database, so this catalog decides where they
        // resolve. The error text "Table 'zd.Groups'" depends on it.
        connection.setCatalog(db);
    }

    /** The rows, each as its values joined by "|". */
    List<String> rows(String sql) throws SQLException {
        return rows(st, sql);
    }

    /**
     * Static so that ZendeskWritesTest can reuse it with its own statement. A SQL NULL comes back
     * from getString as null, which StringBuilder appends as "null", as in "Cora
     * Customer|bronze|null".
     */
    static List<String> rows(Statement st, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * fail throws an AssertionError, which this catch does not take, so a statement that succeeds
     * still fails the test. The return after it only satisfies the compiler.
     */
    String error(String sql) {
        try {
            st.executeQuery(sql);
            fail(sql);
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    /**
     * All added tickets are created in May, so they never match the March filter in the function
     * test.
     */
    void addTicket(int id, String status) throws Exception {
        account.list("tickets").add(JsonParser.parse("{\"id\":" + id + ",\"subject\":\"Ticket " + id + "\",\"status\":\"" + status
            + "\",\"created_at\":\"2024-05-01T00:00:00Z\"}"));
    }

    @Test
    public void readsTheMatchingTicketsAcrossPages() throws Exception {
        // Ids 20 to 26: the even ones are open (20, 22, 24, 26) and the odd ones pending. With the
        // open ticket 10 that makes the five rows expected below.
        for (int id = 20; id < 27; id++)
            addTicket(id, id % 2 == 0 ? "open" : "pending");
        use("zd", "Pagesize=2;UseIncrementalAPI=False");
        assertEquals(List.of("10|Printer on fire|open", "20|Ticket 20|open", "22|Ticket 22|open", "24|Ticket 24|open", "26|Ticket 26|open"),
            rows("SELECT Id, Subject, Status FROM Tickets WHERE Status = 'open' ORDER BY Id LIMIT 5"));
        assertEquals(3, account.hits("/api/v2/search/export")); // status:open searched, 5 records 2 a page
        assertEquals(List.of("11"), rows("SELECT Id FROM Tickets WHERE Tags = 'login'")); // a list column: left to the WHERE
        // Ticket 26 is open and 25 pending. Ordered by status that gives open, then pending, and
        // OFFSET 1 keeps 25.
        assertEquals(List.of("25|pending"), rows("SELECT Id, Status FROM Tickets WHERE Id = 25 OR Id = 26 ORDER BY Status LIMIT 1 OFFSET 1"));
        assertEquals(List.of("Ticket 21"), rows("SELECT Subject FROM Tickets WHERE Id = 21")); // by id
        assertEquals(1, account.hits("/api/v2/tickets/21.json"));
    }

    @Test
    public void groupsAndCounts() throws Exception {
        use("zd", "");
        // This is added after the database exists, so reads reach the account's current data. That
        // gives open 2 (10 and 13), pending 1 and solved 1, four in all.
        addTicket(13, "open");
        assertEquals(List.of("open|2", "pending|1", "solved|1"), rows("SELECT Status, COUNT(*) FROM Tickets GROUP BY Status ORDER BY Status"));
        assertEquals(List.of("open|2"), rows("SELECT Status, COUNT(*) n FROM Tickets GROUP BY Status HAVING COUNT(*) > 1"));
        assertEquals(List.of("4"), rows("SELECT COUNT(*) FROM Tickets")); // the search count, no records read
        assertEquals(1, account.hits("/api/v2/search/count"));
        // Only ticket 10 (EU, 3 units) and ticket 11 (US, 1 unit) match, so AVG is (3+1)/2 = 2 and
        // MIN is 1.
        assertEquals(List.of("2|2|1|3"), rows("SELECT COUNT(*), AVG(Units), MIN(Units), MAX(RequesterId) FROM Tickets WHERE Region = 'US' OR Units > 2"));
    }

    @Test
    public void evaluatesFunctionsOfTheLibrary() throws Exception {
        use("zd", "");
        // RIGHT keeps the last three characters, so "Cannot log in" gives " in", with its leading
        // space.
        assertEquals(List.of("10|ire", "11| in"), rows("SELECT Id, RIGHT(Subject, 3) FROM Tickets WHERE MONTH(CreatedAt) = 3 ORDER BY Id"));
        assertEquals(List.of("2024-03-04 09:00:00"), rows("SELECT CreatedAt FROM Tickets WHERE Id = 10"));
        // Numbers follow the DESC order, so 12 is row 1 and 11 is row 2.
        assertEquals(List.of("1|12", "2|11"), rows("SELECT _ROW_NUMBER_(), Id FROM Tickets WHERE Id > 10 ORDER BY Id DESC"));
    }

    @Test
    public void readsEachKindOfTable() throws Exception {
        use("zd", "Pagesize=1;IncludeCustomObjects=true;IncludeCustomViews=true;UseIncrementalAPI=False");
        assertEquals(List.of("Ada Admin|gold|7", "Ben Agent|silver|3", "Cora Customer|bronze|null"),
            rows("SELECT Name, Plan, Score FROM Users ORDER BY Id"));
        assertEquals(List.of("Ben Agent"), rows("SELECT Name FROM Users WHERE OrganizationId = 100 AND Role = 'agent'"));
        assertEquals(2, account.hits("/api/v2/organizations/100/users.json")); // two pages of one
        assertEquals(List.of("100|Acme", "101|Globex"), rows("SELECT Id, Name FROM Organizations ORDER BY Id"));
        assertEquals(List.of("10|EU|3", "11|US|1", "12|EU|null"), rows("SELECT Id, Region, Units FROM Tickets ORDER BY Id"));
        assertEquals(List.of("Saab 900|Saab|1992", "Volvo 240|Volvo|1988"), rows("SELECT Name, Make, Year FROM CustomObject_car ORDER BY Make"));
        // DESC puts 12.25 before 9.5.
        assertEquals(List.of("L2|Gadget|12.25", "L1|Widget|9.5"), rows("SELECT Id, name, price FROM LegacyCustomObject_product ORDER BY price DESC"));
        assertEquals(2, account.hits("/api/sunshine/objects/records")); // offset paging: a page a record
        assertEquals(List.of("Printer on fire|open|EU", "Cannot log in|pending|US", "Invoice copy|solved|EU"),
            rows("SELECT Subject, status, Region FROM Open_Tickets"));
    }

    @Test
    public void leavesDeletedRecordsOutOfTheIncrementalExport() throws Exception {
        // Added before the database is created and marked deleted, so the incremental export
        // leaves it out until IncludeDeleted is set.
        addTicket(13, "deleted");
        use("zd", "UseIncrementalAPI=true;Pagesize=2");
        assertEquals(List.of("10", "11", "12"), rows("SELECT Id FROM Tickets ORDER BY Id"));
        // Three records at two a page take two requests.
        assertEquals(2, account.hits("/api/v2/incremental/tickets/cursor"));
        assertEquals(0, account.hits("/api/v2/search/export"));
        // A second database on the same connection, with its own options; the one named "zd" keeps
        // its own settings.
        use("all", "UseIncrementalAPI=true;IncludeDeleted=true");
        assertEquals(List.of("4"), rows("SELECT COUNT(*) FROM Tickets")); // the export's rows, not the search count
        assertEquals(List.of("13|deleted"), rows("SELECT Id, Status FROM Tickets WHERE Status = 'deleted'"));
        assertEquals(List.of("100", "101"), rows("SELECT Id FROM Organizations")); // the time-based export
    }

    @Test
    public void reportsErrors() throws Exception {
        use("zd", "");
        assertTrue(error("SELECT Subject FROM Tickets WHERE Id = 999").contains("The resource you tried to access was not found"));
        assertTrue(error("SELECT Nope FROM Tickets").contains("Unknown column 'Nope'"));
        assertTrue(error("SELECT Id FROM Groups").contains("Table 'zd.Groups' doesn't exist"));
        // Must be set before the query, since the account checks it on each request by this user.
        account.expired.add("ben@example.com");
        st.execute("CREATE DATABASE ben DBURL='Url=http://127.0.0.1:" + account.getPort() + ";AuthScheme=APIToken;User=ben@example.com;APIToken=bentoken'");
        connection.setCatalog("ben");
        String expired = error("SELECT Id FROM Tickets");
        // The message is passed as the assertion text so that a failure shows it in full.
        assertTrue(expired, expired.contains("token provided is expired") && expired.contains("'OAuthSettingsLocation'"));
    }
}
