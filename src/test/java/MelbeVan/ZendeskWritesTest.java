package MelbeVan;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** INSERT, UPDATE, DELETE, bulk writes and GETDELETED through the server with a real client, against the stand-in account. */
public class ZendeskWritesTest {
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
        // Pagesize=1 makes every listing page through one record at a time. IncludeCustomObjects
        // is needed for the CustomObject_car table.
        st.execute("CREATE DATABASE zd DBURL='Url=http://127.0.0.1:" + account.getPort()
            + ";AuthScheme=APIToken;User=agent@example.com;APIToken=secret;Pagesize=1;IncludeCustomObjects=true'");
        connection.setCatalog("zd");
    }

    @After
    public void stop() throws Exception {
        connection.close();
        driver.stop();
    }

    /**
     * The tests read and change this map after later statements, so they depend on it being the
     * record the account itself holds.
     */
    Map<String, Object> record(String collection, String field, String value) {
        return account.find(collection, field, value);
    }

    /**
     * Uses executeUpdate, unlike the read test, so that write statements reach the server as
     * updates.
     */
    String error(String sql) {
        try {
            st.executeUpdate(sql);
            fail(sql);
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    @Test
    public void insertsATicketWithItsCustomField() throws Exception {
        assertEquals(1, st.executeUpdate("INSERT INTO Tickets (Subject, Description, Priority, Region) "
            + "VALUES ('Printer', 'It is on fire', 'high', 'EU')"));
        Map<String, Object> ticket = record("tickets", "subject", "Printer");
        assertEquals("16", ticket.get("id").toString()); // after the deleted tickets 13-15
        assertEquals("It is on fire", ticket.get("description"));
        assertEquals("high", ticket.get("priority"));
        assertEquals("[{\"id\":\"5001\",\"value\":\"EU\"}]", JsonParser.toJson(ticket.get("custom_fields")));
        ResultSet rs = st.executeQuery("SELECT Id, Region FROM Tickets WHERE Subject = 'Printer'");
        assertTrue(rs.next());
        assertEquals(16, rs.getLong(1));
        assertEquals("EU", rs.getString(2));
        // Description is required by the account, so its absence is refused with HTTP 422.
        assertTrue(error("INSERT INTO Tickets (Subject) VALUES ('No description')").contains("HTTP 422: RecordInvalid (Record validation errors: Description: cannot be blank)"));
    }

    @Test
    public void updatesAndDeletesATicketById() throws Exception {
        assertEquals(1, st.executeUpdate("UPDATE Tickets SET Status = 'solved', Units = 4 WHERE Id = 11"));
        Map<String, Object> ticket = record("tickets", "id", "11");
        assertEquals("solved", ticket.get("status"));
        assertEquals("[{\"id\":5001,\"value\":\"US\"},{\"id\":5002,\"value\":4}]", JsonParser.toJson(ticket.get("custom_fields")));
        assertEquals(1, st.executeUpdate("UPDATE Tickets SET Products = 'null' WHERE Id = 11")); // a JSON null clears the multiselect
        // The third custom field is Products.
        assertEquals("{\"id\":5003,\"value\":null}", JsonParser.toJson(((List<?>) ticket.get("custom_fields")).get(2)));
        assertEquals(1, st.executeUpdate("UPDATE Tickets SET Priority = 'urgent' WHERE Subject = 'Cannot log in'")); // keys read by a SELECT
        assertEquals("urgent", ticket.get("priority"));
        // Only ticket 11 remains afterwards.
        assertEquals(2, st.executeUpdate("DELETE FROM Tickets WHERE Id = 10 OR Id = 12"));
        assertEquals(1, account.list("tickets").size());
        assertTrue(error("DELETE FROM Tickets WHERE Id = 99").contains("The resource you tried to access was not found"));
    }

    @Test
    public void updatesAndDeletesSeveralTicketsInOneJob() throws Exception {
        // This makes tickets 10 and 11 both open, so the UPDATE touches two rows and goes through
        // a single update_many job.
        record("tickets", "id", "11").put("status", "open");
        assertEquals(2, st.executeUpdate("UPDATE Tickets SET Priority = 'low' WHERE Status = 'open'"));
        assertEquals(1, account.hits("/api/v2/tickets/update_many.json"));
        assertEquals(List.of("low", "low"), ZendeskReadTest.rows(st, "SELECT Priority FROM Tickets WHERE Id IN (10, 11)"));
        assertEquals(1, account.hits("/api/v2/tickets/show_many.json"));
        assertEquals(2, st.executeUpdate("DELETE FROM Tickets WHERE Id IN (10, 11)"));
        assertEquals(1, account.hits("/api/v2/tickets/destroy_many.json"));
        assertEquals(1, account.list("tickets").size());
    }

    @Test
    public void writesCustomObjectRecords() throws Exception {
        assertEquals(1, st.executeUpdate("INSERT INTO CustomObject_car (Name, Make, Year) VALUES ('Golf', 'VW', 1999)"));
        assertEquals(List.of("Golf|1999"), ZendeskReadTest.rows(st, "SELECT Name, Year FROM CustomObject_car WHERE Make = 'VW'"));
        assertEquals(1, st.executeUpdate("UPDATE LegacyCustomObject_product SET price = 10 WHERE Id = 'L1'"));
        assertEquals(List.of("Widget|10"), ZendeskReadTest.rows(st, "SELECT name, price FROM LegacyCustomObject_product WHERE Id = 'L1'"));
    }

    @Test
    public void writesUsersAndOrganizationsWithTheirFields() throws Exception {
        assertEquals(1, st.executeUpdate("INSERT INTO Users (Name, Email, Plan) VALUES ('Dan', 'dan@example.com', 'silver')"));
        Map<String, Object> user = record("users", "email", "dan@example.com");
        assertEquals("{\"plan\":\"silver\"}", JsonParser.toJson(user.get("user_fields")));
        assertEquals(1, st.executeUpdate("UPDATE Users SET Plan = 'gold', Score = 9 WHERE Id = " + user.get("id")));
        assertEquals("{\"plan\":\"gold\",\"score\":9}", JsonParser.toJson(user.get("user_fields")));
        assertEquals(1, st.executeUpdate("INSERT INTO Organizations (Name, Region) VALUES ('Initech', 'APAC')"));
        Map<String, Object> org = record("organizations", "name", "Initech");
        assertEquals(1, st.executeUpdate("UPDATE Organizations SET Name = 'Initrode' WHERE Id = " + org.get("id")));
        assertEquals("Initrode", org.get("name"));
        assertEquals("{\"region\":\"APAC\"}", JsonParser.toJson(org.get("organization_fields")));
        assertTrue(error("UPDATE Organizations SET Name = 'Acme' WHERE Id = " + org.get("id")).contains("HTTP 422"));
    }

    @Test
    public void insertsSeveralRowsInOneJob() throws Exception {
        // In Java '\\\\' becomes '\\' in the SQL text, which the SQL literal turns into one
        // backslash. The doubled quote becomes one quote, giving it's C:\tmp.
        assertEquals(3, st.executeUpdate("INSERT INTO Tickets (Subject, Description) VALUES ('A', 'a'), ('B', 'b'), ('C', 'it''s C:\\\\tmp')"));
        assertEquals(1, account.hits("/api/v2/tickets/create_many.json"));
        List<String> ids = new ArrayList<>();
        for (String subject : new String[] { "A", "B", "C" })
            ids.add(record("tickets", "subject", subject).get("id").toString());
        // New ids continue after the highest existing one, 15.
        assertEquals(List.of("16", "17", "18"), ids);
        assertEquals("it's C:\\tmp", record("tickets", "id", "18").get("description"));
        Map<?, ?> job = (Map<?, ?>) ((Map<?, ?>) account.data.get("job_statuses")).values().iterator().next();
        assertEquals("completed", job.get("status"));
        assertEquals(3, ((List<?>) job.get("results")).size());
        // The second selected row copies ticket 10's subject with a NULL description, so it is
        // refused. replaceAll removes everything up to the last ") " to leave the job's summary.
        assertEquals("1 of 2 records were refused; record 2: RecordInvalid (Description: cannot be blank)", error("INSERT INTO Tickets "
            + "(Subject, Description) SELECT 'D', 'd' UNION ALL SELECT Subject, NULL FROM Tickets WHERE Id = 10").replaceAll(".*\\) ", ""));
        record("tickets", "subject", "D");
        // a job the account fails without results, or one whose status is gone, fails the statement; the next write starts its own job
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> jobs = (Map<String, Map<String, Object>>) account.data.get("job_statuses");
        // The jobs that exist now are counted first, so the thread acts only on jobs started after
        // this point.
        int count = jobs.size();
        // It polls every 5 ms. The first new job loses its records and is marked failed; the
        // second is removed. The loop ends once n reaches count + 2.
        new Thread(() -> { // the account's worker fails the next job before it runs, and drops the one after
            for (int n = count; n < count + 2; java.util.concurrent.locks.LockSupport.parkNanos(5_000_000))
                synchronized (account) {
                    if (jobs.size() <= n)
                        continue;
                    Map<String, Object> next = new ArrayList<>(jobs.values()).get(n);
                    if (n++ > count) {
                        jobs.values().remove(next);
                        continue;
                    }
                    next.remove("_records");
                    next.put("status", "failed");
                    next.put("message", "Worker restarted");
                }
        }).start();
        // Bounds each wait for the server at 10 seconds, so a job that never finishes fails the
        // test instead of hanging it.
        connection.setNetworkTimeout(Runnable::run, 10000);
        String insert = "INSERT INTO Tickets (Subject, Description) VALUES ('E', 'e'), ('F', 'f')";
        assertTrue(error(insert).contains("Job status failed: Worker restarted"));
        // Its job was removed, so its status lookup is not found.
        assertTrue(error(insert).contains("The resource you tried to access was not found"));
        // The thread has stopped by now, so this job completes normally.
        assertEquals(2, st.executeUpdate(insert));
    }

    @Test
    public void refusesAReadOnlyColumn() throws Exception {
        assertTrue(error("INSERT INTO Tickets (Id, Subject, Description) VALUES (5, 'x', 'y')")
            .contains("Column [Id] could not be inserted. This column is read-only."));
        assertTrue(error("UPDATE Nothing SET Name = 'x' WHERE Id = 1").contains("Table 'Nothing' doesn't exist"));
        // One column against two values.
        assertTrue(error("INSERT INTO Tickets (Subject) VALUES ('x', 'y')").contains("Column count doesn't match value count at row 1"));
    }

    @Test
    public void readsTheDeletedRecords() throws Exception {
        st.executeUpdate("DELETE FROM Tickets WHERE Id = 12");
        ResultSet rs = st.executeQuery("GETDELETED FROM Tickets");
        // The first column is labelled "deleteby" and holds the key name; the second holds its
        // value.
        assertEquals("deleteby", rs.getMetaData().getColumnLabel(1));
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getString(1) + "=" + rs.getString(2));
        // The seeded deleted tickets 13 to 15 come first, then 12, which was just deleted.
        assertEquals(List.of("Id=13", "Id=14", "Id=15", "Id=12"), rows); // pages of one (Pagesize=1)
        rs = st.executeQuery("GETDELETED FROM Users");
        assertTrue(rs.next());
        assertEquals("8", rs.getString("Id"));
        assertFalse(rs.next());
    }
}
