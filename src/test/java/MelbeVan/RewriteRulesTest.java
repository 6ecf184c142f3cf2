package MelbeVan;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The optimizer's rewrites, joins and derived tables, through the server with a real client, against the stand-in
 * account. The log at verbosity 3 shows each query as rewritten ("Pushing query to data source: ...").
 */
public class RewriteRulesTest {
    final ZendeskDriverTest driver = new ZendeskDriverTest();
    ZendeskStandIn account;
    Connection connection;
    Statement st;
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        driver.start();
        Logger.out = new PrintStream(log, true);
        Logger.verbosity = 3;
        account = driver.account;
        // a user without organization, an organization without users, a second open ticket without assignee
        account.list("users").add(record("id", 4, "name", "Dan Nobody", "email", "dan@example.com", "role", "end-user"));
        account.list("organizations").add(record("id", 102, "name", "Initech"));
        account.list("tickets").add(record("id", 13, "subject", "Broken chair", "status", "open", "priority", "low",
            "requester_id", 1, "created_at", "2024-04-02T09:00:00Z"));
        connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + driver.server.getPort() + "/?user=root&password=pw");
        st = connection.createStatement();
        st.execute("CREATE DATABASE zd DBURL='Url=http://127.0.0.1:" + account.getPort()
            + ";AuthScheme=APIToken;User=agent@example.com;APIToken=secret'");
        connection.setCatalog("zd");
    }

    @After
    public void stop() throws Exception {
        connection.close();
        driver.stop();
        Logger.verbosity = 2;
    }

    static Map<String, Object> record(Object... pairs) {
        Map<String, Object> r = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            r.put((String) pairs[i], pairs[i + 1]);
        return r;
    }

    /** The rows, each as its values joined by "|". */
    List<String> rows(String sql) throws SQLException {
        log.reset();
        return ZendeskReadTest.rows(st, sql);
    }

    /** The last query run, as rewritten. */
    String plan() {
        String text = log.toString();
        int at = text.lastIndexOf("Pushing query to data source: ");
        return text.substring(at + 30, text.indexOf('\n', at)).trim();
    }

    String error(String sql) {
        try {
            st.executeQuery(sql);
            fail(sql);
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    @Test
    public void starIsEveryColumn() throws Exception {
        int columns = rows("DESCRIBE Tickets").size();
        assertTrue(rows("DESCRIBE Tickets").contains("Subject|string"));
        try (ResultSet rs = st.executeQuery("SELECT * FROM Tickets")) {
            assertEquals(columns, rs.getMetaData().getColumnCount());
            assertEquals("Id", rs.getMetaData().getColumnLabel(1));
        }
        List<String> all = rows("SELECT t.* FROM Tickets t");
        assertEquals(4, all.size());
        assertEquals(columns, all.get(0).split("\\|", -1).length);
        assertTrue(error("SELECT x.* FROM Tickets t").contains("Unknown table 'x'"));
    }

    @Test
    public void distinctIsGrouped() throws Exception {
        assertEquals(List.of("open", "pending", "solved"), rows("SELECT DISTINCT Status FROM Tickets ORDER BY Status"));
        assertEquals(List.of("2|open", "1|pending", "1|solved"),
            rows("SELECT DISTINCT COUNT(Id) c, Status FROM Tickets GROUP BY Status ORDER BY Status"));
        assertEquals(List.of("4"), rows("SELECT DISTINCT COUNT(*) FROM Tickets LIMIT 5"));
        assertEquals("SELECT COUNT(*) FROM zd.Tickets LIMIT 1", plan());
    }

    @Test
    public void fullJoinKeepsTheUnmatchedOfBothSides() throws Exception {
        List<String> rows = rows("SELECT u.Id, o.Id FROM Users u FULL JOIN Organizations o ON u.OrganizationId = o.Id");
        assertEquals(List.of("1|100", "2|100", "3|101", "4|null", "null|102"), rows);
        assertEquals(5, rows("SELECT * FROM Users u FULL JOIN Organizations o ON u.OrganizationId = o.Id").size());
    }

    @Test
    public void joinsFromCommasAndParentheses() throws Exception {
        assertEquals(List.of("10|Cora Customer", "11|Cora Customer", "12|Ben Agent", "13|Ada Admin"),
            rows("SELECT t.Id, u.Name FROM Tickets t, Users u WHERE t.RequesterId = u.Id ORDER BY t.Id"));
        assertTrue(plan(), plan().contains("FROM zd.Tickets t INNER JOIN zd.Users u ON t.RequesterId = u.Id ORDER BY"));
        assertEquals(List.of("10|Globex", "11|Globex", "12|Acme", "13|Acme"), rows("SELECT t.Id, o.Name FROM "
            + "(Tickets t JOIN Users u ON t.RequesterId = u.Id) JOIN Organizations o ON u.OrganizationId = o.Id ORDER BY t.Id"));
        assertTrue(plan(), plan().contains("u ON t.RequesterId = u.Id INNER JOIN zd.Organizations o"));
        assertEquals(List.of("12|Ben Agent"), rows("SELECT t.Id, x.Name FROM Tickets t JOIN (Users u) x ON t.RequesterId = x.Id "
            + "HAVING t.Id = 12"));
        assertEquals(List.of("10|Cora Customer", "11|null", "12|null", "13|Ada Admin"), rows("SELECT t.Id, u.Name FROM Users u "
            + "RIGHT JOIN Tickets t ON t.RequesterId = u.Id AND t.Status = 'open' ORDER BY t.Id"));
        assertTrue(error("SELECT t.Id FROM Tickets t LEFT JOIN (Users u JOIN Organizations o ON u.OrganizationId = o.Id) "
            + "ON t.RequesterId = u.Id").contains("Normalization is not supported for the SQL statement"));
    }

    @Test
    public void scalarSubqueryBecomesAJoin() throws Exception {
        assertEquals(List.of("1|1", "2|1", "3|2", "4|0"),
            rows("SELECT u.Id, (SELECT COUNT(*) FROM Tickets t WHERE t.RequesterId = u.Id) n FROM Users u ORDER BY u.Id"));
        assertTrue(plan(), plan().contains("LEFT JOIN (SELECT COUNT(*) AS `n`, t.RequesterId FROM zd.Tickets t GROUP BY t.RequesterId) "
            + "NESTED_QUERY1 ON NESTED_QUERY1.RequesterId = u.Id"));
    }

    @Test
    public void derivedTableWithLimit() throws Exception {
        assertEquals(List.of("11", "12"), rows("SELECT Id FROM (SELECT * FROM Tickets) x WHERE x.Id > 10 LIMIT 2"));
        assertTrue(plan(), plan().endsWith("FROM zd.Tickets) x) NESTED_QUERY1 WHERE NESTED_QUERY1.Id > 10 LIMIT 2"));
    }

    @Test
    public void constantColumns() throws Exception {
        assertEquals(List.of("open|1|1|4", "pending|1|1|2", "solved|1|1|2"), rows("SELECT Status, COUNT(DISTINCT 5), MAX(1), SUM(2) FROM Tickets GROUP BY Status"));
        assertTrue(plan(), plan().startsWith("SELECT Status, 1 AS `COUNT(DISTINCT 5)`, 1 AS `MAX(1)`, SUM(2) FROM"));
        assertEquals(List.of("1"), rows("SELECT 1"));
    }

    @Test
    public void concatDistinctFromAndFormulaAliases() throws Exception {
        assertEquals(List.of("Printer on fire-open"), rows("SELECT Subject || '-' || Status FROM Tickets WHERE Id = 10"));
        assertTrue(plan(), plan().startsWith("SELECT CONCAT(Subject, '-', Status) FROM"));
        assertEquals(List.of("11", "12", "13"), rows("SELECT Id FROM Tickets WHERE AssigneeId IS DISTINCT FROM 2 ORDER BY Id"));
        assertTrue(plan(), plan().contains("WHERE (AssigneeId <> 2 OR AssigneeId IS NULL)"));
        assertEquals(List.of("14", "13"), rows("SELECT Id + 1 AS n FROM Tickets WHERE n > 12 ORDER BY n DESC"));
    }

    @Test
    public void quantifiedSubqueryGivesOneColumn() throws Exception {
        assertTrue(error("SELECT Id FROM Tickets WHERE Id > ALL (SELECT Id, Subject FROM Tickets)")
            .contains("Operand should contain 1 column(s)"));
        assertEquals(List.of("12"), rows("SELECT Id FROM Tickets WHERE Id > ALL (SELECT Id FROM Tickets WHERE Id < 12) AND Id < 13"));
    }

    @Test
    public void distinctKeepsItsMeaning() throws Exception {
        assertEquals(List.of("0", "null"), rows("SELECT DISTINCT Units * 0 AS p FROM Tickets"));
        assertEquals(List.of("0", "null"), rows("SELECT DISTINCT Units * 0 FROM Tickets"));
        assertEquals(List.of("1", "2"), rows("SELECT DISTINCT COUNT(Id) c FROM Tickets GROUP BY Region ORDER BY c"));
        assertEquals(2, rows("SELECT DISTINCT RequesterId, COUNT(*) c FROM Tickets GROUP BY RequesterId, Status LIMIT 2").size());
        assertEquals(2, rows("SELECT DISTINCT COUNT(*) FROM Tickets GROUP BY Region LIMIT 5").size());
        assertEquals(0, rows("SELECT DISTINCT COUNT(*) FROM Tickets LIMIT 0").size());
    }

    @Test
    public void fullJoinKeepsItsMeaning() throws Exception {
        String from = "FROM Users u FULL JOIN Organizations o ON u.OrganizationId = o.Id";
        assertEquals(List.of("Acme", "Acme", "Globex", "null", "Initech"), rows("SELECT o.Name " + from));
        assertEquals(4, rows("SELECT t.Id " + from + " JOIN Tickets t ON t.RequesterId = u.Id").size());
        from += " AND o.Region = 'EU'";
        assertEquals(List.of("6"), rows("SELECT COUNT(*) " + from));
        assertEquals(List.of("null", "null", "Ada Admin", "Ben Agent", "Cora Customer", "Dan Nobody"),
            rows("SELECT u.Name " + from + " ORDER BY u.Name"));
        assertEquals(1, rows("SELECT u.Name " + from + " LIMIT 1 OFFSET 2").size());
    }

    @Test
    public void scalarSubqueryKeepsItsMeaning() throws Exception {
        String select = "SELECT u.Id, (SELECT COUNT(*) FROM Tickets t WHERE t.RequesterId ";
        assertEquals(List.of("1|1", "2|1", "3|2", "4|0"), rows(select + "= u.Id) FROM Users u ORDER BY u.Id"));
        assertEquals(List.of("1|1", "2|0", "3|2", "4|0"), rows(select + "= u.Id AND t.Status <> 'solved') n FROM Users u ORDER BY u.Id"));
        assertEquals(List.of("1|2", "2|3", "3|3", "4|2"), rows(select + "= u.Id OR t.Status = 'open') n FROM Users u ORDER BY u.Id"));
        assertEquals(List.of("1|3", "2|2", "3|0", "4|0"), rows(select + "> u.Id) n FROM Users u ORDER BY u.Id"));
        assertEquals(List.of("1|null", "2|null", "3|2", "4|null"),
            rows(select + "= u.Id HAVING COUNT(*) > 1) n FROM Users u ORDER BY u.Id"));
    }

    @Test
    public void derivedTableWithLimitKeepsItsMeaning() throws Exception {
        assertEquals(List.of("Cannot log in", "Invoice copy", "Broken chair"),
            rows("SELECT Subject FROM (SELECT * FROM Tickets) x WHERE Id > 10 LIMIT 5"));
        assertEquals(List.of("open|1", "solved|1"),
            rows("SELECT Status, COUNT(*) c FROM (SELECT * FROM Tickets) x WHERE Region = 'EU' GROUP BY Status LIMIT 5"));
        assertEquals(List.of("EU|2"), rows("SELECT Region, COUNT(*) c FROM (SELECT * FROM Tickets) x GROUP BY Region HAVING COUNT(*) > 1 LIMIT 5"));
    }

    @Test
    public void constantAggregatesOverAllRows() throws Exception {
        assertEquals(List.of("1"), rows("SELECT MAX(1) FROM Tickets"));
        assertEquals(List.of("0|null|null"), rows("SELECT COUNT(DISTINCT 5), MAX(1), SUM(2) FROM Tickets WHERE Id > 100"));
    }

    @Test
    public void aFromColumnWinsOverAnAlias() throws Exception {
        assertEquals(List.of("12"), rows("SELECT Id + 1 AS Id FROM Tickets WHERE Id = 11"));
    }
}
