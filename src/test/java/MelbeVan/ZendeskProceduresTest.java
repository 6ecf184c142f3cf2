package MelbeVan;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The stored procedures (EXEC) and OAuth, through the server with a real client, against the stand-in account. */
public class ZendeskProceduresTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Reuses the driver test's setup by calling its start and stop directly, since it is not a
     * JUnit rule.
     */
    final ZendeskDriverTest driver = new ZendeskDriverTest();
    ZendeskStandIn account;
    Server server;
    Connection client;

    @Before
    public void start() throws Exception {
        driver.start();
        account = driver.account;
        server = driver.server;
        client = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/?user=root&password=pw");
        // Every test starts on database zd, authenticated with the API token.
        use("zd", "User=agent@example.com;APIToken=secret");
    }

    @After
    public void stop() throws Exception {
        client.close();
        driver.stop();
    }

    /** Creates the database (the options after the stand-in's Url and AuthScheme=APIToken, which they may set again), then USE. */
    void use(String db, String options) throws SQLException {
        try (Statement st = client.createStatement()) {
            st.execute("CREATE DATABASE " + db + " DBURL='" + driver.url + options + "'");
        }
        client.setCatalog(db);
    }

    /** The rows of a statement, each as column name to value; none for an OK. */
    List<Map<String, String>> exec(String sql) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Statement st = client.createStatement()) {
            // execute() is false for an OK packet, which leaves the list empty.
            if (st.execute(sql))
                try (ResultSet rs = st.getResultSet()) {
                    while (rs.next()) {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                            row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
                        rows.add(row);
                    }
                }
        }
        return rows;
    }

    String error(String sql) {
        try {
            exec(sql);
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    Map<String, Object> record(String collection, Object id) {
        return account.find(collection, "id", String.valueOf(id));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> comments(int ticket) {
        // Comments are grouped per ticket under the ticket id as a string key.
        return (List<Map<String, Object>>) ((Map<String, Object>) account.data.get("ticket_comments")).get(String.valueOf(ticket));
    }

    File file(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void restoreTicket() throws Exception {
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC RestoreTicket Id = 13"));
        assertEquals("open", record("tickets", 13).get("status"));
        // Once restored, the ticket is no longer deleted, so a second restore is not found.
        assertTrue(error("EXEC RestoreTicket Id = 13").contains("The resource you tried to access was not found"));
    }

    @Test
    public void mergeTickets() throws Exception {
        List<Map<String, String>> rows = exec("EXEC MergeTickets Id = 10, Ids = '11,12', TargetComment = 'Merged', SourceComment = 'Closed'");
        assertEquals(List.of(Map.of("Message", "Tickets 11, 12 merged into 10", "Success", "true")), rows);
        assertEquals("closed", record("tickets", 11).get("status"));
        assertEquals("closed", record("tickets", 12).get("status"));
        // Each source gets the SourceComment as its first comment.
        assertEquals("Closed", comments(11).get(0).get("body"));
        // The target already had a comment at index 0, so the merge comment is second.
        assertEquals("Merged", comments(10).get(1).get("body"));
    }

    @Test
    public void createTicketComment() throws Exception {
        File f = file("note.txt", "hello".getBytes());
        // The file's path goes inside a single-quoted SQL string, which assumes the temporary
        // folder's path has no quote.
        List<Map<String, String>> rows = exec("EXEC CreateTicketComment Id = 11, Body = 'hi', Public = false, Attachments = '" + f + "'");
        Map<String, Object> comment = comments(11).get(0);
        assertEquals(List.of(Map.of("Success", "true", "CommentId", comment.get("id").toString())), rows);
        assertEquals("hi", comment.get("body"));
        assertEquals(false, comment.get("public"));
        @SuppressWarnings("unchecked")
        Map<String, Object> attachment = ((List<Map<String, Object>>) comment.get("attachments")).get(0);
        assertEquals("note.txt", attachment.get("file_name"));
        assertEquals("text/plain", attachment.get("content_type"));
        // A name with '&', spaces and a non-ASCII letter must reach the upload unchanged.
        exec("EXEC CreateTicketComment Id = 11, Body = 'and', Attachments = '" + file("Q&A notes é.txt", "x".getBytes()) + "'");
        assertEquals("Q&A notes é.txt", ((Map<?, ?>) ((List<?>) comments(11).get(1).get("attachments")).get(0)).get("file_name"));
    }

    @Test
    public void setUserPassword() throws Exception {
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC SetUserPassword UserId = 3, NewPassword = 'n'"));
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC SetUserPassword UserId = 3, OldPassword = 'n', NewPassword = 'm'"));
        assertTrue(error("EXEC SetUserPassword UserId = 3, OldPassword = 'n', NewPassword = 'y'").contains("The previous password is not correct"));
    }

    @Test
    public void execRunsOnTheCurrentDatabase() throws Exception {
        // The message names the current database before the procedure.
        assertTrue(error("EXEC NoSuchProcedure Id = 1").endsWith("PROCEDURE zd.NoSuchProcedure does not exist"));
        // A connection opened with no database cannot run EXEC at all.
        try (Connection none = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + server.getPort() + "/?user=root&password=pw");
                Statement st = none.createStatement()) {
            st.execute("EXEC RestoreTicket Id = 13");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("No database selected"));
        }
    }

    /**
     * Four bytes only. The size asserted below is this length.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    @SuppressWarnings("unchecked")
    Map<String, Object> last(String collection) {
        List<Object> records = account.list(collection);
        return (Map<String, Object>) records.get(records.size() - 1);
    }

    @Test
    public void createArticleAttachment() throws Exception {
        File png = file("a.png", PNG);
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC CreateArticleAttachment ArticleId = 7, Locale = 'de', FileLocation = '" + png + "'"));
        Map<String, Object> attachment = last("article_attachments");
        assertEquals(List.of("a.png", "image/png", 4, "de"), List.of(attachment.get("file_name"), attachment.get("content_type"),
            attachment.get("size"), attachment.get("locale")));
        // Neither FileLocation nor Content is given.
        assertTrue(error("EXEC CreateArticleAttachment ArticleId = 7").contains("Either FileLocation or Content is required"));
    }

    @Test
    public void uploadUserImage() throws Exception {
        File png = file("face.png", PNG);
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC UploadUserImage BrandId = 1, FileLocation = '" + png + "'"));
        Map<String, Object> image = last("user_images");
        assertEquals("1/image/png/4", image.get("brand_id") + "/" + image.get("content_type") + "/" + image.get("size"));
        // 2000001 bytes is one over the 2000000-byte limit.
        File big = file("big.png", new byte[2000001]);
        assertTrue(error("EXEC UploadUserImage BrandId = 1, FileLocation = '" + big + "'").contains("A maximum file size of 2000000 (2MB)"));
        assertTrue(error("EXEC UploadUserImage BrandId = 1, FileLocation = '" + file("noext", PNG) + "'").contains("A file extension is required"));
    }

    @Test
    public void importSideConversation() throws Exception {
        String events = "[{\"type\":\"create\",\"message\":{\"body\":\"a\"}},{\"type\":\"reply\",\"message\":{\"body\":\"b\"}}]";
        List<Map<String, String>> rows = exec("EXEC ImportSideConversation TicketId = 10, Subject = 'Parts', SideConversationEvents = '" + events + "'");
        // A new conversation returns two rows, with the success row second.
        assertEquals(2, rows.size());
        assertEquals(Map.of("Success", "true"), rows.get(1));
        Map<String, Object> conversation = last("side_conversations");
        assertEquals("Parts", conversation.get("subject"));
        assertEquals(2, ((List<?>) conversation.get("events")).size());
        // Passing SideConversationId appends to the existing conversation instead of creating one.
        rows = exec("EXEC ImportSideConversation TicketId = 10, SideConversationId = '" + conversation.get("id") + "', SideConversationEvents = '" + events + "'");
        assertEquals(List.of(Map.of("Success", "true")), rows);
        // The map from last() is the account's own record, so the appended events show up in it: 2
        // + 2 = 4.
        assertEquals(4, ((List<?>) conversation.get("events")).size());
        // A value naming a #TEMP table makes the procedure read its rows instead of parsing JSON.
        exec("INSERT INTO `SideConversationEvents#TEMP` (Type, Body) VALUES ('create', 'c'), ('reply', 'd')");
        assertEquals(2, exec("EXEC ImportSideConversation TicketId = 10, SideConversationEvents = 'SideConversationEvents#TEMP'").size());
        assertEquals(Map.of("body", "d"), ((Map<?, ?>) ((List<?>) last("side_conversations").get("events")).get(1)).get("message"));
    }

    @Test
    public void importTickets() throws Exception {
        int before = account.list("tickets").size();
        // Only the first ticket has inline comments, and both must be created.
        assertEquals(List.of(Map.of("Success", "true")), exec("EXEC ImportTickets Tickets = '[{\"subject\":\"a\",\"comments\":[{\"value\":\"x\"}]},"
            + "{\"subject\":\"b\",\"requester_id\":2}]'"));
        assertEquals(before + 2, account.list("tickets").size());
        assertEquals("x", comments(((Number) account.find("tickets", "subject", "a").get("id")).intValue()).get(0).get("body"));
        // An unknown requester makes the only ticket fail. Success is false and nothing is added.
        assertEquals(List.of(Map.of("Success", "false")), exec("EXEC ImportTickets Tickets = '[{\"subject\":\"c\",\"requester_id\":99}]'"));
        assertEquals(before + 2, account.list("tickets").size());
    }

    @Test
    public void importTicketsFromTemporaryTables() throws Exception {
        exec("INSERT INTO Tickets (Subject, Description, RequesterId) VALUES ('w', 'x', 2), ('w', 'y', 3)"); // its results: Tickets#TEMP
        exec("INSERT INTO `TicketComments#TEMP` (ReferenceNumber, Value) VALUES ('1', 'x'), ('2', 'y')");
        exec("INSERT INTO `Tickets#TEMP` (ReferenceNumber, Subject, Comments) VALUES ('1', 'a', 'TicketComments#TEMP'), ('2', 'b', 'TicketComments#TEMP')");
        exec("INSERT INTO `Tickets#TEMP` (Subject, RequesterId) SELECT 'c', 99");
        // One bad row makes the whole result false, though the other rows are still imported.
        assertEquals(List.of(Map.of("Success", "false")), exec("EXEC ImportTickets Tickets = 'Tickets#TEMP'"));
        // Per-row outcomes go to ImportTickets#TEMP, where the failed row carries its message.
        assertEquals("Subject and a known requester are required", exec("SELECT * FROM `ImportTickets#TEMP` WHERE success = 'false'").get(0).get("ErrorMessage"));
        // the tables sent are gone: the next import sends only the rows inserted since
        exec("INSERT INTO `TicketComments#TEMP` (ReferenceNumber, Value) VALUES ('3', 'z'), ('4', 'v')");
        exec("INSERT INTO `Tickets#TEMP` (ReferenceNumber, Subject, Comments) VALUES ('3', 'd', 'TicketComments#TEMP')");
        // Column order does not matter: comments are matched through ReferenceNumber.
        exec("INSERT INTO `Tickets#TEMP` (Comments, ReferenceNumber, Subject) VALUES ('TicketComments#TEMP', '4', 'g')"); // its comments first
        assertEquals(SUCCESS, exec("EXEC ImportTickets Tickets = 'Tickets#TEMP'"));
        List<Map<String, String>> tickets = exec("SELECT Id, Subject FROM Tickets WHERE Subject IN ('a', 'b', 'c', 'd', 'g') ORDER BY Subject");
        // a, b, d and g were created. c, with requester 99, was not.
        assertEquals(4, tickets.size());
        // ReferenceNumber ties each ticket to only its own comment rows.
        for (Map<String, String> t : tickets) // each with its own comment
            assertEquals(List.of(Map.of("a", "x", "b", "y", "d", "z", "g", "v").get(t.get("Subject"))), comments(Integer.parseInt(t.get("Id"))).stream().map(c -> c.get("body")).toList());
        exec("INSERT INTO `Tickets#TEMP` (Subject, Description, RequesterId) VALUES ('e', 'e', 2)");
        // After this INSERT … SELECT from Tickets#TEMP, the table holds only the row added next.
        exec("INSERT INTO Tickets (Subject, Description, RequesterId) SELECT Subject, Description, RequesterId FROM `Tickets#TEMP`");
        exec("INSERT INTO `Tickets#TEMP` (Subject) VALUES ('f')");
        assertEquals(List.of(Map.of("Subject", "f")), exec("SELECT Subject FROM `Tickets#TEMP`"));
    }

    @Test
    public void importNoTickets() throws Exception {
        // A ten-second network timeout turns a statement that never answers into a failure instead
        // of a stuck test.
        client.setNetworkTimeout(Runnable::run, 10000); // the statement ends
        // An empty array still answers with one success row.
        assertEquals(SUCCESS, exec("EXEC ImportTickets Tickets = '[]'"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void streamInputs() throws Exception {
        // Inline Content stands in for a file. The size 5 is its byte count.
        assertEquals(SUCCESS, exec("EXEC CreateArticleAttachment ArticleId = 7, FileName = 'a.txt', Content = 'hello'"));
        assertEquals(List.of("a.txt", 5), List.of(last("article_attachments").get("file_name"), last("article_attachments").get("size")));
        // The hex literal gives the file's bytes, which Encoding NONE below returns as the text
        // "data".
        exec("EXEC CreateTicketComment Id = 10, Body = 'b', FileName = 'x.txt', FileStream = X'64617461'");
        Object id = ((List<Map<String, Object>>) comments(10).get(1).get("attachments")).get(0).get("id");
        assertEquals("data", exec("EXEC DownloadCommentAttachment AttachmentId = " + id + ", Encoding = 'NONE'").get(0).get("FileData"));
    }

    static final List<Map<String, String>> SUCCESS = List.of(Map.of("Success", "true"));

    @Test
    public void recoverSuspendedTicket() throws Exception {
        // The recovered ticket gets a new id, and the suspended one leaves the list of three.
        String id = exec("EXEC RecoverSuspendedTicket Id = 31").get(0).get("TicketId");
        assertEquals("Win a prize", record("tickets", id).get("subject"));
        assertEquals(2, account.list("suspended_tickets").size());
    }

    @Test
    public void recoverMultipleSuspendedTickets() throws Exception {
        assertEquals(SUCCESS, exec("EXEC RecoverMultipleSuspendedTickets Ids = '32,33'"));
        assertEquals("Your parcel", last("tickets").get("subject"));
        assertEquals(1, account.list("suspended_tickets").size());
    }

    @Test
    public void deleteMultipleSuspendedTickets() throws Exception {
        assertEquals(SUCCESS, exec("EXEC DeleteMultipleSuspendedTickets Ids = '31,33'"));
        // 31 and 33 are removed, leaving only 32.
        assertEquals(List.of(record("suspended_tickets", 32)), account.list("suspended_tickets"));
    }

    @Test
    public void deleteTicketsPermanently() throws Exception {
        Map<String, String> row = exec("EXEC DeleteTicketsPermanently Ids = '13,14'").get(0);
        // Permanent deletion is a queued job, yet the account already drops 13 and 14.
        assertEquals("true/queued", row.get("Success") + "/" + row.get("JobStatus"));
        assertEquals(List.of(record("deleted_tickets", 15)), account.list("deleted_tickets"));
    }

    @Test
    public void bulkRestoreTickets() throws Exception {
        // Ids may carry spaces after the commas.
        assertEquals(SUCCESS, exec("EXEC BulkRestoreTickets Ids = '14, 15'"));
        assertEquals("open", record("tickets", 15).get("status"));
        assertEquals(1, account.list("deleted_tickets").size());
    }

    @Test
    public void markTicketAsSpam() throws Exception {
        assertEquals(SUCCESS, exec("EXEC MarkTicketAsSpam Id = 11"));
        assertNotNull(record("deleted_tickets", 11));
        // Marking as spam also suspends the ticket's requester, user 3.
        assertEquals(true, record("users", 3).get("suspended"));
    }

    @Test
    public void bulkMarkTicketsAsSpam() throws Exception {
        assertEquals("true", exec("EXEC BulkMarkTicketsAsSpam Ids = '10,12'").get(0).get("Success"));
        assertEquals(List.of(record("tickets", 11)), account.list("tickets"));
    }

    @Test
    public void addTicketTags() throws Exception {
        // Tags are trimmed and returned sorted.
        assertEquals(List.of(Map.of("Success", "true", "Tags", "login,vip")), exec("EXEC AddTicketTags Id = 11, Tags = 'vip, login'"));
    }

    @Test
    public void makeTicketCommentPrivate() throws Exception {
        assertEquals(SUCCESS, exec("EXEC MakeTicketCommentPrivate TicketId = 10, CommentId = 501"));
        assertEquals(false, comments(10).get(0).get("public"));
    }

    @Test
    public void makeTicketAuditPrivate() throws Exception {
        assertEquals(SUCCESS, exec("EXEC MakeTicketAuditPrivate TicketId = 10, AuditId = 701"));
        // Audit 701 is the one for comment 501, the first comment of ticket 10.
        assertEquals(false, comments(10).get(0).get("public"));
    }

    @Test
    public void redactCommentAttachment() throws Exception {
        assertEquals(List.of(Map.of("Success", "true", "FileName", "redacted.txt")),
            exec("EXEC RedactCommentAttachment TicketId = 10, CommentId = 501, AttachmentId = 601"));
        // The redacted attachment still downloads, but empty.
        assertEquals("", exec("EXEC DownloadCommentAttachment AttachmentId = 601, Encoding = 'NONE'").get(0).get("FileData"));
    }

    @Test
    public void redactTicketComment() throws Exception {
        String body = exec("EXEC RedactTicketComment TicketId = 10, CommentId = 501, Text = '555-1234'").get(0).get("Body");
        assertTrue(body.startsWith("It burns, call ") && !body.contains("555"));
        assertEquals(body, comments(10).get(0).get("body"));
    }

    @Test
    public void cloneTicketForm() throws Exception {
        Map<String, String> row = exec("EXEC CloneTicketForm Id = 40").get(0);
        assertEquals("Clone of Default form", row.get("Name"));
        assertEquals(row.get("Name"), record("ticket_forms", row.get("Id")).get("name"));
    }

    @Test
    public void createContentTagsJob() throws Exception {
        String id = exec("EXEC CreateContentTagsJob Name = 'faq'").get(0).get("Id");
        assertEquals("faq", record("content_tags", id).get("name"));
        // Creating the same name twice is refused.
        assertTrue(error("EXEC CreateContentTagsJob Name = 'faq'").contains("The content tag name is taken"));
    }

    @Test
    public void downloadCommentAttachment() throws Exception {
        // Without Encoding the content is returned base64-encoded. Written to a file, it is the
        // raw bytes.
        assertEquals("c21va2U=", exec("EXEC DownloadCommentAttachment AttachmentId = 601").get(0).get("FileData"));
        File target = new File(tmp.getRoot(), "fire.txt");
        assertEquals(SUCCESS, exec("EXEC DownloadCommentAttachment AttachmentId = 601, FileLocation = '" + target + "'"));
        assertEquals("smoke", Files.readString(target.toPath()));
        // An existing target file is never overwritten.
        assertTrue(error("EXEC DownloadCommentAttachment AttachmentId = 601, FileLocation = '" + target + "'").contains("A file with this name already exists"));
    }

    @Test
    public void oauth() throws Exception {
        use("oa", "AuthScheme=OAuth;OAuthClientId=zd_app;OAuthClientSecret=appsecret;CallbackURL=http://localhost:33333/cb");
        String url = exec("EXEC GetOAuthAuthorizationURL Scope = 'read write', State = 's1'").get(0).get("url");
        // The redirect URI is form-encoded, while the space in the scope becomes %20.
        assertEquals("http://127.0.0.1:" + account.getPort() + "/oauth/authorizations/new?response_type=code&client_id=zd_app"
            + "&redirect_uri=http%3A%2F%2Flocalhost%3A33333%2Fcb&scope=read%20write&state=s1", url);
        // HttpClient does not follow redirects by default, so the Location header carrying the
        // code can be read.
        String location = java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).build(),
            java.net.http.HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").get();
        String code = location.replaceAll(".*code=([^&]*).*", "$1");
        Map<String, String> tokens = exec("EXEC GetOAuthAccessToken Verifier = '" + code + "'").get(0);
        assertEquals("7200", tokens.get("ExpiresIn"));
        // An authorization code works only once.
        assertTrue(error("EXEC GetOAuthAccessToken Verifier = '" + code + "'").contains("Failed to retrieve OAuth token information. HTTP 400"));
        Map<String, String> refreshed = exec("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + tokens.get("OAuthRefreshToken") + "'").get(0);
        // A refresh issues a new access token.
        assertNotEquals(tokens.get("OAuthAccessToken"), refreshed.get("OAuthAccessToken"));

        // A bare access token is enough to open and query.
        use("bearer", "AuthScheme=OAuth;OAuthAccessToken=" + refreshed.get("OAuthAccessToken"));
        assertEquals(SUCCESS, exec("EXEC RestoreTicket Id = 13"));
        assertEquals("13", exec("SELECT Id FROM Tickets WHERE Id = 13").get(0).get("Id"));
        // With only a refresh token, opening the database must obtain a new access token first.
        use("renewed", "AuthScheme=OAuth;OAuthClientId=zd_app;OAuthClientSecret=appsecret;OAuthRefreshToken=" + refreshed.get("OAuthRefreshToken"));
        assertEquals(SUCCESS, exec("EXEC RestoreTicket Id = 14"));
        assertTrue(((IncrementalApiSettings) server.catalog.getDatabase("renewed").open().getSettings().get("_IncrementalAPISettings")).enabled);
        try {
            // A tampered token is refused with 401 when the database is opened.
            use("revoked", "AuthScheme=OAuth;OAuthAccessToken=" + tokens.get("OAuthAccessToken") + "x");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("HTTP 401"));
        }
    }

    @Test
    public void oauthPasswordAndClientGrants() throws Exception {
        String grant = "AuthScheme=OAuth;OAuthClientId=zd_app;OAuthClientSecret=appsecret;OAuthGrantType=";
        use("pw", grant + "PASSWORD;User=agent@example.com;Password=agentpw");
        assertEquals("10", exec("SELECT Id FROM Tickets").get(0).get("Id"));
        use("cc", grant + "CLIENT");
        assertEquals("10", exec("SELECT Id FROM Tickets").get(0).get("Id"));
        // The client grant needs no callback, so the verifier is ignored and a token is still
        // issued.
        assertEquals("7200", exec("EXEC GetOAuthAccessToken Verifier = 'unused'").get(0).get("ExpiresIn")); // no CallbackURL
        try {
            use("wrong", grant + "PASSWORD;User=agent@example.com;Password=x");
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("HTTP 400: The user name or password is not valid"));
        }
    }
}
