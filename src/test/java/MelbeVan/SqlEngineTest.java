package MelbeVan;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The SQL engine through the server: FROM-less queries, the function library, result sets and errors. */
public class SqlEngineTest {
    Server server;
    Connection connection;
    Statement st;

    @Before
    public void start() throws Exception {
        // Port 0 binds a free port, which getPort() reports for the client URL.
        server = new Server(0, "127.0.0.1", "root", "pw");
        server.start();
        connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/?user=root&password=pw");
        st = connection.createStatement();
    }

    @After
    public void stop() throws Exception {
        connection.close();
        server.stop();
    }

    ResultSet row(String sql) throws SQLException {
        ResultSet rs = st.executeQuery(sql);
        assertTrue(rs.next());
        return rs;
    }

    /**
     * fail() throws AssertionError, not SQLException, so a query that succeeds is not swallowed by
     * the catch.
     */
    void assertError(String sql, String message) {
        try {
            st.executeQuery(sql);
            fail(sql);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void mathFunctions() throws Exception {
        ResultSet rs = row("SELECT LOG10(100), SIN(0), TAN(0), RADIANS(180)");
        // With no alias, the column label is the expression text as written.
        assertEquals("LOG10(100)", rs.getMetaData().getColumnLabel(1));
        assertEquals(2.0, rs.getDouble(1), 0);
        assertEquals(0.0, rs.getDouble(2), 0);
        assertEquals(0.0, rs.getDouble(3), 0);
        // A small delta allows for rounding in the degrees-to-radians conversion.
        assertEquals(Math.PI, rs.getDouble(4), 1e-12);
        assertError("SELECT LOG10()", "Incorrect parameter count");
    }

    @Test
    public void dateFunctions() throws Exception {
        // MAKEDATE(2011,32) is day 32 of 2011, February 1. For TIMEFROMPARTS, fraction 5 at
        // precision 1 is .5 and at precision 3 is .005.
        ResultSet rs = row("SELECT MAKEDATE(2011,32), MONTH('2024-03-15'), SMALLDATETIMEFROMPARTS(2010,12,31,23,59), "
            + "TIMEFROMPARTS(14,23,44,5,1), SYSUTCDATETIME(), '' || SMALLDATETIMEFROMPARTS(0,1,1,0,0), TIMEFROMPARTS(14,23,44,5,3)");
        assertEquals("2011-02-01", rs.getString(1));
        assertEquals(3, rs.getInt(2));
        assertEquals("2010-12-31 23:59:00", rs.getString(3));
        assertEquals("14:23:44.5", rs.getString(4));
        // SYSUTCDATETIME is compared with the test's own UTC clock, allowing 60 seconds for a slow
        // run.
        long now = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).toEpochSecond(java.time.ZoneOffset.UTC);
        long got = java.time.LocalDateTime.parse(rs.getString(5).replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC);
        assertTrue(Math.abs(now - got) < 60);
        // Year 0 is still printed with four digits.
        assertEquals("0000-01-01 00:00:00", rs.getString(6));
        assertEquals("14:23:44.005", rs.getString(7));
        // 5678 needs four digits, more than the precision of 3 allows.
        assertError("SELECT TIMEFROMPARTS(14,23,44,5678,3)", "Value of fraction does not fall into the valid range.");
        assertError("SELECT SMALLDATETIMEFROMPARTS(2010,12,31,25,59)", "Hour is not a valid value.");
    }

    @Test
    public void stringFunctions() throws Exception {
        // 'é' is two UTF-8 bytes. QUOTENAME doubles the inner ]. SPLIT counts from 1, with -1 for
        // the last part.
        ResultSet rs = row("SELECT OCTET_LENGTH('é'), QUOTENAME('a]b'), REPLACE('abcabc','b','X'), RIGHT('abcdef',3), "
            + "SPLIT('a,b,c', ',', 2), STRING_COMPARE('a','b'), TRIM('BOTH','x','xxhixx'), XML_ESCAPE('<a&b>'), "
            + "PATINDEX('%ter%','interesting'), SPLIT('a,b,c', ',', -1), TRIM('LEADING','  hi  '), TRIM('BOTH','   '), "
            + "TRIM('  hi  '), PATINDEX('%a.c%','xxabc'), PATINDEX('%(b%','a(b'), PATINDEX('%a%c%','xxabbc')");
        // PATINDEX is 1-based and 0 when nothing matches. '.' and '(' are literal, so '%a.c%' does
        // not match 'xxabc'.
        String[] expected = { "2", "[a]]b]", "aXcaXc", "def", "b", "-1", "hi", "&lt;a&amp;b&gt;", "3", "c", "hi  ", "",
            "hi", "0", "2", "3" };
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], rs.getString(i + 1));
        assertError("SELECT RIGHT('abc', -1)", "positive number");
        assertError("SELECT PATINDEX('%a%')", "Incorrect parameter count");
    }

    @Test
    public void textEncodeAndDecode() throws Exception {
        assertEquals("hello", row("SELECT TEXT_DECODE(TEXT_ENCODE('hello','UTF-8'),'UTF-8')").getString(1));
        assertEquals(5, row("SELECT OCTET_LENGTH(TEXT_ENCODE('hello','UTF-8'))").getInt(1));
        assertError("SELECT TEXT_DECODE('hello','UTF-8')", "TEXT_DECODE requires a binary array as the first input.");
    }

    @Test
    public void randomNumbers() throws Exception {
        ResultSet rs = row("SELECT RAND(1), RAND(1), RAND(), RAND()");
        assertEquals(rs.getDouble(1), rs.getDouble(2), 0);
        assertNotEquals(rs.getDouble(3), rs.getDouble(4), 0);
        assertTrue(rs.getDouble(3) >= 0 && rs.getDouble(3) < 1);
        assertError("SELECT RAND(1, 2)", "Incorrect parameter count");
    }

    @Test
    public void rowNumberAndNulls() throws Exception {
        // After the first five columns, every call with a NULL argument, and QUOTENAME with an
        // unsupported quote character, yields NULL.
        ResultSet rs = row("SELECT _ROW_NUMBER_(), REPLACE('abc', '', 'X'), TEXT_ENCODE(NULL, 'UTF-8'), "
            + "STRING_COMPARE(NULL, 'a'), STRING_COMPARE('A', 'a', TRUE), LOG10(NULL), TEXT_DECODE(NULL, 'UTF-8'), "
            + "MAKEDATE(NULL, 1), PATINDEX('%a%', NULL), TRIM('BOTH', NULL), QUOTENAME('abc', 'x')");
        String[] expected = { "1", "abc", "", "1", "0" };
        // Columns past the expected values must be SQL NULL.
        for (int i = 0; i < 11; i++)
            assertEquals(i < expected.length ? expected[i] : null, rs.getString(i + 1));
    }

    @Test
    public void dialectQuotesIdentifiersAndBuildsUpserts() throws Exception {
        SqlDialect dialect = SqlDialect.getDefault();
        // A backtick inside an identifier is doubled when quoted.
        assertEquals("`a``b`", new SqlParser(dialect).toSql(QualifiedName.of("a`b", null)).getText());
        assertEquals("INSERT INTO t SELECT * FROM s AS B ON DUPLICATE KEY UPDATE `id`=B.`id`,`name`=B.`name`",
            dialect.buildUpsert("t", "s", java.util.Arrays.asList("id", "name"), new int[2]));
        // The label is the subquery rendered back, with FROM DUAL added to the FROM-less select.
        assertEquals("(SELECT 1 AS `a``b` FROM DUAL)", row("SELECT (SELECT 1 AS `a``b`)").getMetaData().getColumnLabel(1));
    }

    @Test
    public void expressionsUnionsAndErrors() throws Exception {
        ResultSet rs = row("SELECT 1 + 2 * 3 AS x, 'a' || 'b', CASE WHEN 1 > 2 THEN 'y' ELSE 'n' END, (SELECT 5), "
            + "3 IN (1, 2, 3), NULL IS NULL, 2 BETWEEN 1 AND 3, 'Ab' LIKE 'a%', NULL IS DISTINCT FROM 1, 0 AS x, "
            + "'a%' LIKE 'a\\\\%', 'ab' LIKE 'a\\\\%'");
        assertEquals("x", rs.getMetaData().getColumnLabel(1));
        String[] expected = { "7", "ab", "n", "5", "1", "1", "1", "1", "1", "0", "1", "0" };
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], rs.getString(i + 1));
        // UNION drops the duplicate 2, and ORDER BY sorts the combined rows.
        rs = st.executeQuery("SELECT 2 n UNION SELECT 1 UNION SELECT 2 ORDER BY n LIMIT 5");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertFalse(rs.next());
        // FROM DUAL counts as exactly one row.
        rs = row("SELECT COUNT(*), SUM(2) FROM DUAL");
        assertEquals(1, rs.getInt(1));
        assertEquals(2, rs.getInt(2));
        assertError("SELECT FOO(1)", "FUNCTION FOO does not exist");
        assertError("SELECT 1 +", "Unknown token");
        assertError("SELECT 'abc", "Unterminated string");
        assertError(";", "Query was empty");
        // A scalar subquery must return at most one row.
        assertError("SELECT (SELECT 1 UNION SELECT 2)", "more than 1 row");
        SqlStatement drop = SqlStatement.parse("DROP USER IF EXISTS bob", SqlDialect.getDefault());
        // The clone keeps the IF EXISTS flag.
        assertTrue(((DropDatabaseOrUserStatement) ((DropDatabaseOrUserStatement) drop.parsed).clone()).isIfExists());
        TokenStream tokens = new TokenStream("a");
        tokens.next();
        tokens.next();
        tokens.back();
        assertTrue(tokens.atEnd());
    }
}
