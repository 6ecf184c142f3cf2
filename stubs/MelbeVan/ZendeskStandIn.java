/*
 * Serves an in-memory imitation of Zendesk's REST API. The constructor parses the seed JSON into
 * data, registers routes in order as method and path regex pairs, and then starts the server. Each
 * request passes through the synchronized handle, which authenticates it, stores the URI and body
 * in shared fields, runs the first matching route, and writes out its JSON tree, a Raw answer or a
 * Status error. All routes read and change the same data maps, so a write shows in later reads.
 * Jobs, uploads, OAuth codes and tokens live in side maps keyed by generated ids.
 */
package MelbeVan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a Zendesk account (the Zendesk REST API), to run and test the driver without one.
 * A small HTTP server (JDK com.sun.net.httpserver) on loopback keeps the account's records in
 * memory, seeded at start (users, organizations, tickets, their field definitions, custom objects,
 * legacy object types, views), and answers each route from them. A request must carry
 * "Authorization: Basic base64(email/token:token)" of a user with an API token, or "Bearer <token>" with a token
 * of its OAuth routes, else 401;
 * an unknown route or record gives 404. Start: see README ("stubs/").
 */
public class ZendeskStandIn {
    /** An HTTP error answer. */
    static class Status extends RuntimeException {
        final int code;

        Status(int code, String error, String description) {
            super("{\"error\":\"" + error + "\",\"description\":\"" + description + "\"}");
            this.code = code;
        }
    }

    private static final String SEED = "{"
            + "\"tokens\":{\"agent@example.com\":\"secret\",\"ben@example.com\":\"bentoken\"},"
            + "\"users\":[{\"id\":1,\"name\":\"Ada Admin\",\"email\":\"agent@example.com\",\"role\":\"admin\",\"organization_id\":100,"
            + "\"user_fields\":{\"plan\":\"gold\",\"score\":7},\"created_at\":\"2024-01-05T10:00:00Z\",\"updated_at\":\"2024-03-01T10:00:00Z\"},"
            + "{\"id\":2,\"name\":\"Ben Agent\",\"email\":\"ben@example.com\",\"role\":\"agent\",\"organization_id\":100,"
            + "\"user_fields\":{\"plan\":\"silver\",\"score\":3},\"created_at\":\"2024-01-06T10:00:00Z\",\"updated_at\":\"2024-03-02T10:00:00Z\"},"
            + "{\"id\":3,\"name\":\"Cora Customer\",\"email\":\"cora@example.com\",\"role\":\"end-user\",\"organization_id\":101,"
            + "\"user_fields\":{\"plan\":\"bronze\",\"score\":null},\"created_at\":\"2024-02-01T10:00:00Z\",\"updated_at\":\"2024-03-03T10:00:00Z\"}],"
            + "\"organizations\":[{\"id\":100,\"name\":\"Acme\",\"organization_fields\":{\"region\":\"EU\"},\"created_at\":\"2024-01-01T00:00:00Z\"},"
            + "{\"id\":101,\"name\":\"Globex\",\"organization_fields\":{\"region\":\"US\"},\"created_at\":\"2024-01-02T00:00:00Z\"}],"
            + "\"tickets\":[{\"id\":10,\"subject\":\"Printer on fire\",\"status\":\"open\",\"priority\":\"high\",\"requester_id\":3,\"assignee_id\":2,"
            + "\"tags\":[\"printer\",\"fire\"],\"custom_fields\":[{\"id\":5001,\"value\":\"EU\"},{\"id\":5002,\"value\":3}],\"created_at\":\"2024-03-04T09:00:00Z\"},"
            + "{\"id\":11,\"subject\":\"Cannot log in\",\"status\":\"pending\",\"priority\":\"normal\",\"requester_id\":3,\"assignee_id\":1,"
            + "\"tags\":[\"login\"],\"custom_fields\":[{\"id\":5001,\"value\":\"US\"},{\"id\":5002,\"value\":1}],\"created_at\":\"2024-03-05T09:00:00Z\"},"
            + "{\"id\":12,\"subject\":\"Invoice copy\",\"status\":\"solved\",\"priority\":\"low\",\"requester_id\":2,\"assignee_id\":1,"
            + "\"tags\":[],\"custom_fields\":[{\"id\":5001,\"value\":\"EU\"},{\"id\":5002,\"value\":null}],\"created_at\":\"2024-04-01T09:00:00Z\"}],"
            + "\"ticket_fields\":[{\"id\":1,\"type\":\"subject\",\"title\":\"Subject\"},{\"id\":2,\"type\":\"description\",\"title\":\"Description\"},"
            + "{\"id\":3,\"type\":\"status\",\"title\":\"Status\"},{\"id\":4,\"type\":\"tickettype\",\"title\":\"Type\"},{\"id\":5,\"type\":\"priority\",\"title\":\"Priority\"},"
            + "{\"id\":6,\"type\":\"group\",\"title\":\"Group\"},{\"id\":7,\"type\":\"assignee\",\"title\":\"Assignee\"},"
            + "{\"id\":5001,\"type\":\"text\",\"title\":\"Region\"},{\"id\":5002,\"type\":\"integer\",\"title\":\"Units\"},{\"id\":5003,\"type\":\"multiselect\",\"title\":\"Products\"}],"
            + "\"user_fields\":[{\"id\":6001,\"key\":\"plan\",\"type\":\"dropdown\",\"title\":\"Plan\"},{\"id\":6002,\"key\":\"score\",\"type\":\"integer\",\"title\":\"Score\"}],"
            + "\"organization_fields\":[{\"id\":7001,\"key\":\"region\",\"type\":\"text\",\"title\":\"Region\"}],"
            + "\"custom_objects\":[{\"key\":\"car\",\"title\":\"Car\"}],"
            + "\"custom_object_fields\":{\"car\":[{\"key\":\"make\",\"title\":\"Make\",\"type\":\"text\",\"description\":\"The maker\"},"
            + "{\"key\":\"year\",\"title\":\"Year\",\"type\":\"integer\",\"description\":\"The model year\"}]},"
            + "\"legacy_types\":[{\"key\":\"product\",\"schema\":{\"properties\":{\"name\":{\"type\":\"string\",\"description\":\"Product name\"},"
            + "\"price\":{\"type\":\"number\",\"description\":\"Unit price\"}},\"required\":[\"name\"]}}],"
            + "\"views\":[{\"id\":20,\"title\":\"Open Tickets\",\"execution\":{\"columns\":[{\"id\":\"subject\",\"title\":\"Subject\"},"
            + "{\"id\":\"status\",\"title\":\"Status\"},{\"id\":5001,\"title\":\"Region\"}]}}]"
            + "}";

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** The email of the user of the request being answered. */
    protected String currentUser;
    /** The address of the request being answered. */
    protected java.net.URI currentUri;
    /** The account's records, by collection. */
    public final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    public ZendeskStandIn(int port) throws IOException {
        data = (Map<String, Object>) JsonParser.parse(SEED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        on("GET", "/api/v2/users/me\\.json", m -> wrap("user", find("users", "email", currentUser)));
        on("GET", "/api/v2/(ticket|user|organization)_fields\\.json", m -> wrap(m.group(1) + "_fields", list(m.group(1) + "_fields")));
        on("GET", "/api/v2/custom_objects", m -> wrap("custom_objects", list("custom_objects")));
        on("GET", "/api/v2/custom_objects/([^/]+)/fields", m -> wrap("custom_object_fields",
                found(((Map<String, Object>) data.get("custom_object_fields")).get(m.group(1)))));
        on("GET", "/api/sunshine/objects/types", m -> wrap("data", found(list("legacy_types").isEmpty() ? null : list("legacy_types"))));
        on("GET", "/api/sunshine/objects/types/([^/]+)", m -> wrap("data", find("legacy_types", "key", m.group(1))));
        on("GET", "/api/v2/views", m -> wrap("views", list("views")));
        on("GET", "/api/v2/views/(\\d+)\\.json", m -> wrap("view", find("views", "id", m.group(1))));
        dataRoutes();
        writeRoutes();
        procedureRoutes();
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ZendeskStandIn standIn = new ZendeskStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Zendesk stand-in on http://127.0.0.1:" + standIn.getPort() + " (User=agent@example.com;APIToken=secret)");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests reached a path. */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** Adds a route: a method and a path pattern; the handler answers with a JSON tree or throws Status. */
    public void on(String method, String pathPattern, Function<Matcher, Object> handler) {
        routes.add(new Object[]{method, Pattern.compile(pathPattern), handler});
    }

    @SuppressWarnings("unchecked")
    public List<Object> list(String collection) {
        return (List<Object>) data.get(collection);
    }

    /** The record of a collection whose field has the value, else 404. */
    public Map<String, Object> find(String collection, String field, String value) {
        return record(list(collection), field, value);
    }

    static Object found(Object value) {
        if (value == null)
            throw new Status(404, "RecordNotFound", "Not found");
        return value;
    }

    static Map<String, Object> wrap(String name, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(name, value);
        return map;
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        int code = 200;
        String body;
        this.exchange = exchange;
        requestBody = exchange.getRequestBody().readAllBytes();
        try {
            currentUser = path.startsWith("/oauth/") || path.startsWith("/s3/") ? null
                : authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            currentUri = exchange.getRequestURI();
            Object answer = null;
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(exchange.getRequestMethod()) && m.matches()) {
                    answer = ((Function<Matcher, Object>) route[2]).apply(m);
                    break;
                }
            }
            if (answer == null)
                throw new Status(404, "InvalidEndpoint", "Not found");
            if (answer instanceof Raw) {
                ((Raw) answer).send(exchange);
                return;
            }
            body = JsonParser.toJson(answer);
        } catch (Status s) {
            code = s.code;
            body = s.getMessage();
        } catch (RuntimeException e) { // bad input (400) or a fault of the route (500)
            code = e instanceof IllegalArgumentException ? 400 : 500;
            body = JsonParser.toJson(wrap("error", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The email of the user whose API token the request carries, else 401. */
    @SuppressWarnings("unchecked")
    private String authenticate(String authorization) {
        if (authorization != null && accessTokens.containsKey(authorization.replaceFirst("^Bearer ", "")))
            return accessTokens.get(authorization.substring(7));
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int sep = pair.indexOf("/token:");
            if (sep > 0 && pair.substring(sep + 7).equals(((Map<String, Object>) data.get("tokens")).get(pair.substring(0, sep))))
                return pair.substring(0, sep);
        }
        throw new Status(401, "Couldn't authenticate you", "");
    }

    // The data routes of table reads

    private static final String RECORDS = "{\"custom_object_records\":{\"car\":["
            + "{\"id\":\"01C1\",\"name\":\"Volvo 240\",\"custom_object_fields\":{\"make\":\"Volvo\",\"year\":1988},\"created_at\":\"2024-02-01T08:00:00Z\"},"
            + "{\"id\":\"01C2\",\"name\":\"Saab 900\",\"custom_object_fields\":{\"make\":\"Saab\",\"year\":1992},\"created_at\":\"2024-02-02T08:00:00Z\"}]},"
            + "\"legacy_records\":[{\"id\":\"L1\",\"type\":\"product\",\"attributes\":{\"name\":\"Widget\",\"price\":9.5}},"
            + "{\"id\":\"L2\",\"type\":\"product\",\"attributes\":{\"name\":\"Gadget\",\"price\":12.25}}]}";
    /** Users whose token the account takes as expired: their reads answer 401. */
    public final java.util.Set<String> expired = new java.util.HashSet<>();

    @SuppressWarnings("unchecked")
    private void dataRoutes() throws IOException {
        data.putAll((Map<String, Object>) JsonParser.parse(RECORDS));
        read("/api/v2/search/(export|count)", m -> {
            String type = param("filter[type]");
            List<Object> found = new ArrayList<>();
            for (Object record : list(type + "s"))
                if (!"deleted".equals(((Map<String, Object>) record).get("status")) && matches((Map<String, Object>) record, param("query"), type)) {
                    Map<String, Object> result = new LinkedHashMap<>((Map<String, Object>) record);
                    result.put("result_type", type);
                    found.add(result);
                }
            return m.group(1).equals("count") ? wrap("count", found.size()) : page("results", found);
        });
        read("/api/v2/(ticket|user|organization)s/(\\d+)\\.json", m -> wrap(m.group(1), find(m.group(1) + "s", "id", m.group(2))));
        read("/api/v2/(tickets|users|organizations)/show_many\\.json", m -> {
            List<Object> found = new ArrayList<>();
            for (String id : idsParameter())
                for (Object record : list(m.group(1)))
                    if (id.equals(String.valueOf(((Map<String, Object>) record).get("id"))))
                        found.add(record);
            return wrap(m.group(1), found);
        });
        read("/api/v2/(organization|group)s/(\\d+)/(tickets|users)\\.json", m -> {
            List<Object> found = new ArrayList<>();
            for (Object record : list(m.group(3)))
                if (m.group(2).equals(String.valueOf(((Map<String, Object>) record).get(m.group(1) + "_id"))))
                    found.add(record);
            return page(m.group(3), found);
        });
        read("/api/v2/organizations", m -> page("organizations", list("organizations")));
        read("/api/v2/incremental/(tickets|users)/cursor", m -> {
            List<Object> all = list(m.group(1));
            // Unlike Zendesk's incremental cursor export, this route ignores start_time, begins at
            // record 0 when no cursor is given, and needs per_page, which Zendesk treats as
            // optional; without it parseInt throws and the answer is 400. The cursor is a plain
            // offset, so three users with per_page=2 give after_cursor "2" with end_of_stream
            // false, then "3" with true.
            int from = Integer.parseInt(param("cursor") == null ? "0" : param("cursor"));
            int to = Math.min(all.size(), from + Integer.parseInt(param("per_page")));
            Map<String, Object> answer = wrap(m.group(1), all.subList(from, to));
            answer.put("after_cursor", String.valueOf(to));
            answer.put("end_of_stream", to == all.size());
            return answer;
        });
        read("/api/v2/incremental/organizations", m -> {
            Map<String, Object> answer = page("organizations", list("organizations"));
            answer.put("end_of_stream", answer.get("next_page") == null);
            return answer;
        });
        read("/api/v2/custom_objects/([^/]+)/records", m -> page("custom_object_records", objectRecords(m.group(1))));
        read("/api/sunshine/objects/records", m -> {
            List<Object> found = new ArrayList<>();
            for (Object record : list("legacy_records"))
                if (((Map<String, Object>) record).get("type").equals(param("type")))
                    found.add(record);
            return page("data", found);
        });
        read("/api/sunshine/objects/records/([^/]+)", m -> wrap("data", find("legacy_records", "id", m.group(1))));
        // Zendesk applies a view's conditions and sort order. This stub returns every ticket not
        // marked deleted and uses the view only for its column ids.
        read("/api/v2/views/(\\d+)/execute\\.json", m -> {
            List<Object> rows = new ArrayList<>();
            for (Object record : list("tickets")) {
                Map<String, Object> ticket = (Map<String, Object>) record, row = new LinkedHashMap<>();
                if ("deleted".equals(ticket.get("status")))
                    continue;
                row.put("ticket", wrap("id", ticket.get("id")));
                List<Object> fields = new ArrayList<>();
                for (Object column : (List<Object>) JsonParser.find(find("views", "id", m.group(1)), "execution/columns")) {
                    String id = String.valueOf(((Map<String, Object>) column).get("id"));
                    row.put(id, ticket.get(id));
                    for (Object field : (List<Object>) ticket.getOrDefault("custom_fields", List.of()))
                        if (id.equals(String.valueOf(((Map<String, Object>) field).get("id"))))
                            fields.add(field);
                }
                row.put("custom_fields", fields); // the view's custom field columns
                rows.add(row);
            }
            return page("rows", rows);
        });
    }

    /** A data route: a GET whose user's token must not be expired. */
    private void read(String pathPattern, Function<Matcher, Object> handler) {
        on("GET", pathPattern, m -> {
            if (expired.contains(currentUser))
                throw new Status(401, "invalid_token", "") {
                    @Override
                    public String getMessage() {
                        return "{\"error\":\"invalid_token\",\"error_description\":\"The access token provided is expired, revoked, malformed or invalid for other reasons.\"}";
                    }
                };
            return handler.apply(m);
        });
    }

    /** The request's query parameters, decoded. */
    private Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : ConfigUtil.split(ConfigUtil.ifNull(currentUri.getRawQuery(), ""), "&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(ConfigUtil.urlDecode(pair.substring(0, eq)), ConfigUtil.urlDecode(pair.substring(eq + 1)));
        }
        return params;
    }

    /** A query parameter of the request (decoded), or null. */
    String param(String name) {
        return params().get(name);
    }

    /** Whether a record has each "field:value" (or field_id:value) term of a search query (a list field: among its values); "type:" the searched type is no term. */
    private static boolean matches(Map<String, Object> record, String query, String type) {
        // Only terms of the form field:value are checked, by comparing whole values while ignoring
        // case. Zendesk search also accepts free text, ranges with < or > and wildcards, but here
        // a term without a colon, such as a plain word or priority>low, is skipped and so excludes
        // nothing.
        Matcher term = Pattern.compile("(\\w+):(\"[^\"]*\"|\\S+)").matcher(query);
        while (term.find()) {
            String field = term.group(1), value = term.group(2).replace("\"", "");
            if (field.equals("type") && value.equals(type))
                continue;
            Object actual = record.containsKey(field) ? record.get(field) : record.get(field + "_id");
            if (actual instanceof List ? ((List<?>) actual).stream().noneMatch(v -> String.valueOf(v).equalsIgnoreCase(value)) : !String.valueOf(actual).equalsIgnoreCase(value))
                return false;
        }
        return true;
    }

    /**
     * One page of records: cursor paging with page[size] and page[after] (meta.has_more, meta.after_cursor,
     * links.next), else offset paging with per_page and page (next_page, count).
     */
    private Map<String, Object> page(String name, List<Object> records) {
        Map<String, String> params = params();
        boolean cursor = params.containsKey("page[size]");
        // Zendesk caps per_page and page[size] at 100, but this stub accepts any size. Here
        // page[after] and after_cursor are the numeric offset of the next record, so three records
        // with page[size]=2 give after_cursor "2", whereas Zendesk cursors are opaque strings.
        int size = Integer.parseInt(params.getOrDefault(cursor ? "page[size]" : "per_page", "100"));
        int from = cursor ? Integer.parseInt(params.getOrDefault("page[after]", "0"))
                : (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size;
        int to = Math.min(records.size(), from + size);
        params.put(cursor ? "page[after]" : "page", String.valueOf(cursor ? to : to / size + 1));
        StringBuilder next = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet())
            next.append(next.length() == 0 ? "?" : "&").append(ConfigUtil.urlEncode(p.getKey())).append('=').append(ConfigUtil.urlEncode(p.getValue()));
        String nextUrl = to < records.size() ? "http://127.0.0.1:" + getPort() + currentUri.getRawPath() + next : null;
        Map<String, Object> answer = wrap(name, records.subList(from, to));
        if (cursor) {
            Map<String, Object> meta = wrap("has_more", to < records.size());
            meta.put("after_cursor", to < records.size() ? String.valueOf(to) : null);
            answer.put("meta", meta);
            answer.put("links", wrap("next", nextUrl));
        } else {
            answer.put("next_page", nextUrl);
            answer.put("count", records.size());
        }
        return answer;
    }

    // The routes of the stored procedures and OAuth
    private static final String PROCEDURE_SEED = "{"
            + "\"deleted_tickets\":[{\"id\":13,\"subject\":\"Old question\",\"status\":\"closed\",\"requester_id\":3},"
            + "{\"id\":14,\"subject\":\"Duplicate\",\"status\":\"closed\",\"requester_id\":3},{\"id\":15,\"subject\":\"Test ticket\",\"status\":\"closed\",\"requester_id\":2}],"
            + "\"suspended_tickets\":[{\"id\":31,\"subject\":\"Win a prize\",\"author\":{\"email\":\"prize@example.com\"},\"requester_id\":3},"
            + "{\"id\":32,\"subject\":\"Cheap pills\",\"author\":{\"email\":\"pills@example.com\"},\"requester_id\":3},"
            + "{\"id\":33,\"subject\":\"Your parcel\",\"author\":{\"email\":\"parcel@example.com\"},\"requester_id\":3}],"
            + "\"ticket_comments\":{\"10\":[{\"id\":501,\"audit_id\":701,\"body\":\"It burns, call 555-1234\",\"public\":true,\"author_id\":3,"
            + "\"attachments\":[{\"id\":601,\"file_name\":\"fire.txt\",\"content_type\":\"text/plain\",\"size\":5}]}]},"
            + "\"articles\":[{\"id\":7,\"title\":\"Reset a password\",\"locale\":\"en-us\"}],\"article_attachments\":[],"
            + "\"brands\":[{\"id\":1,\"name\":\"Acme\"}],\"user_images\":[],\"side_conversations\":[],\"content_tags\":[],\"job_statuses\":{},"
            + "\"ticket_forms\":[{\"id\":40,\"name\":\"Default form\",\"ticket_field_ids\":[1,2,3]}],"
            + "\"oauth_clients\":[{\"identifier\":\"zd_app\",\"secret\":\"appsecret\"}]"
            + "}";
    /** The request being answered, and its body. */
    protected HttpExchange exchange;
    protected byte[] requestBody;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** An answer that is not a JSON tree: a status, a content type and a body, or a redirect. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        void send(HttpExchange exchange) throws IOException {
            if (code == 302)
                exchange.getResponseHeaders().set("Location", type);
            else if (type != null)
                exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static final Raw EMPTY = new Raw(200, null, new byte[0]);

    @SuppressWarnings("unchecked")
    private void procedureRoutes() throws IOException {
        data.putAll((Map<String, Object>) JsonParser.parse(PROCEDURE_SEED));
        files.put("601", "smoke".getBytes(StandardCharsets.UTF_8));
        passwords.put("1", "agentpw");
        on("GET", "/oauth/authorizations/new", m -> authorizationCode());
        on("POST", "/oauth/tokens", m -> token());
        on("PUT", "/api/v2/deleted_tickets/(\\d+)/restore\\.json", m -> restore(m.group(1)));
        on("PUT", "/api/v2/deleted_tickets/restore_many", m -> {
            for (String id : idsParameter())
                restore(id);
            return EMPTY;
        });
        on("DELETE", "/api/v2/deleted_tickets/destroy_many", m -> {
            List<Object> results = new ArrayList<>();
            for (String id : idsParameter())
                results.add(result(list("deleted_tickets").remove(find("deleted_tickets", "id", id)), id, "Deleted"));
            return wrap("job_status", job(results));
        });
        on("POST", "/api/v2/tickets/(\\d+)/merge\\.json", m -> merge(m.group(1), json()));
        on("POST", "/api/v2/uploads", m -> {
            String token = ConfigUtil.ifNull(param("token"), "U" + ids.incrementAndGet());
            Map<String, Object> attachment = attachment(param("filename"), exchange.getRequestHeaders().getFirst("Content-Type"), requestBody);
            attachment.put("upload_token", token);
            List<Object> attachments = (List<Object>) ((Map<String, Object>) data.computeIfAbsent("uploads", k -> new LinkedHashMap<>()))
                .computeIfAbsent(token, k -> new ArrayList<>());
            attachments.add(attachment);
            Map<String, Object> upload = wrap("token", token);
            upload.put("attachments", attachments);
            return wrap("upload", upload);
        });
        for (String method : new String[] {"POST", "PUT"})
            on(method, "/api/v2/users/(\\d+)/password", m -> password(find("users", "id", m.group(1)), json()));
        on("POST", "/api/v2/help_center(/[\\w-]+)?/articles/(\\d+)/attachments", m -> articleAttachment(m.group(1), find("articles", "id", m.group(2))));
        on("POST", "/api/v2/guide/user_images/uploads", m -> imageUpload(json()));
        on("PUT", "/s3/user_images/(\\d+)", m -> imageBytes(m.group(1)));
        on("POST", "/api/v2/guide/user_images", m -> userImage(json()));
        on("POST", "/api/v2/tickets/(\\d+)/side_conversations/import", m -> sideConversation(find("tickets", "id", m.group(1)), json()));
        on("POST", "/api/v2/tickets/(\\d+)/side_conversations/([\\w-]+)/events/import", m -> {
            Map<String, Object> conversation = find("side_conversations", "id", m.group(2));
            List<Object> events = events(json());
            ((List<Object>) conversation.get("events")).addAll(events);
            return wrap("events", events);
        });
        on("POST", "/api/v2/imports/tickets/create_many", m -> importTickets((List<Object>) json().get("tickets")));
        on("PUT", "/api/v2/suspended_tickets/(\\d+)/recover", m -> wrap("ticket", recover(m.group(1))));
        on("PUT", "/api/v2/suspended_tickets/recover_many", m -> {
            List<Object> tickets = new ArrayList<>();
            for (String id : idsParameter())
                tickets.add(recover(id));
            return wrap("tickets", tickets);
        });
        on("DELETE", "/api/v2/suspended_tickets/destroy_many", m -> {
            for (String id : idsParameter())
                list("suspended_tickets").remove(find("suspended_tickets", "id", id));
            return new Raw(204, null, new byte[0]);
        });
        on("PUT", "/api/v2/tickets/(\\d+)/mark_as_spam", m -> {
            spam(m.group(1));
            return EMPTY;
        });
        on("PUT", "/api/v2/tickets/mark_many_as_spam", m -> {
            List<Object> results = new ArrayList<>();
            for (String id : idsParameter())
                results.add(result(spam(id), id, "Updated"));
            return wrap("job_status", job(results));
        });
        on("PUT", "/api/v2/tickets/(\\d+)/tags", m -> {
            List<Object> tags = (List<Object>) find("tickets", "id", m.group(1)).computeIfAbsent("tags", k -> new ArrayList<>());
            for (Object tag : (List<Object>) json().get("tags"))
                if (!tags.contains(tag))
                    tags.add(tag);
            return wrap("tags", tags);
        });
        on("PUT", "/api/v2/tickets/(\\d+)/comments/(\\d+)/make_private", m -> {
            comment(m.group(1), "id", m.group(2)).put("public", false);
            return EMPTY;
        });
        on("PUT", "/api/v2/tickets/(\\d+)/audits/(\\d+)/make_private", m -> {
            comment(m.group(1), "audit_id", m.group(2)).put("public", false);
            return EMPTY;
        });
        on("PUT", "/api/v2/tickets/(\\d+)/comments/(\\d+)/attachments/(\\d+)/redact", m -> {
            Map<String, Object> attachment = record((List<Object>) comment(m.group(1), "id", m.group(2)).get("attachments"), "id", m.group(3));
            attachment.put("file_name", "redacted.txt");
            attachment.put("size", 0);
            files.put(m.group(3), new byte[0]);
            return wrap("attachment", attachment);
        });
        on("PUT", "/api/v2/tickets/(\\d+)/comments/(\\d+)/redact", m -> {
            Map<String, Object> comment = comment(m.group(1), "id", m.group(2));
            String text = (String) json().get("text");
            comment.put("body", ((String) comment.get("body")).replace(text, "\u2587".repeat(text.length())));
            return wrap("comment", comment);
        });
        on("POST", "/api/v2/ticket_forms/(\\d+)/clone", m -> {
            Map<String, Object> form = new LinkedHashMap<>(find("ticket_forms", "id", m.group(1)));
            form.put("id", ids.incrementAndGet());
            form.put("name", "Clone of " + form.get("name"));
            list("ticket_forms").add(form);
            return wrap("ticket_form", form);
        });
        on("POST", "/api/v2/guide/content_tags", m -> {
            Map<String, Object> tag = new LinkedHashMap<>((Map<String, Object>) json().get("content_tag"));
            for (Object other : list("content_tags"))
                if (tag.get("name").equals(((Map<String, Object>) other).get("name")))
                    throw new Status(400, "The content tag name is taken", "");
            tag.put("id", "CT" + ids.incrementAndGet());
            list("content_tags").add(tag);
            return wrap("content_tag", tag);
        });
        on("GET", "/api/v2/attachments/(\\d+)", m -> wrap("attachment", attachmentRecord(m.group(1))));
        on("GET", "/attachments/token/(\\d+)/", m -> new Raw(200, (String) attachmentRecord(m.group(1)).get("content_type"), (byte[]) found(files.get(m.group(1)))));
    }

    /** The request's JSON body: a JSON content type is required. */
    @SuppressWarnings("unchecked")
    Map<String, Object> json() {
        String type = ConfigUtil.ifNull(exchange.getRequestHeaders().getFirst("Content-Type"), "");
        if (!type.startsWith("application/json"))
            throw new Status(415, "A JSON body is required, not " + type, "");
        try {
            return (Map<String, Object>) JsonParser.parse(new String(requestBody, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Status(400, "Invalid JSON", "");
        }
    }

    String[] idsParameter() {
        return ConfigUtil.collapse(ConfigUtil.split(param("ids"), ","));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> record(List<Object> records, String field, String value) {
        for (Object record : records)
            if (String.valueOf(((Map<String, Object>) record).get(field)).equals(value))
                return (Map<String, Object>) record;
        throw new Status(404, "RecordNotFound", "Not found");
    }

    /** A job that has run: its results; the caller gets it as queued, a GET of its URL as completed. */
    @SuppressWarnings("unchecked")
    Map<String, Object> job(List<Object> results) {
        // Records change before this answer is sent, and the caller only sees queued. Any later
        // poll returns the stored completed status at once, whereas Zendesk applies bulk changes
        // later in the background.
        String id = "J" + ids.incrementAndGet();
        Map<String, Object> job = wrap("id", id);
        job.put("url", "http://127.0.0.1:" + getPort() + "/api/v2/job_statuses/" + id + ".json");
        job.put("status", "completed");
        job.put("results", results);
        ((Map<String, Object>) data.get("job_statuses")).put(id, job);
        Map<String, Object> queued = new LinkedHashMap<>(job);
        queued.put("status", "queued");
        queued.remove("results");
        return queued;
    }

    static Map<String, Object> result(Object record, String id, String status) {
        Map<String, Object> result = wrap("id", Long.valueOf(id));
        result.put("status", status);
        result.put("success", record != null);
        return result;
    }

    Raw restore(String id) {
        Map<String, Object> ticket = find("deleted_tickets", "id", id);
        list("deleted_tickets").remove(ticket);
        ticket.put("status", "open");
        list("tickets").add(ticket);
        return EMPTY;
    }

    @SuppressWarnings("unchecked")
    Object merge(String target, Map<String, Object> body) {
        Map<String, Object> into = find("tickets", "id", target);
        List<Object> results = new ArrayList<>();
        StringBuilder merged = new StringBuilder();
        for (Object id : (List<Object>) body.get("ids")) {
            find("tickets", "id", id.toString()).put("status", "closed");
            addComment(id.toString(), ConfigUtil.ifNull((String) body.get("source_comment"), "Merged into #" + target), false, List.of());
            merged.append(merged.length() > 0 ? ", " : "").append(id);
        }
        addComment(target, ConfigUtil.ifNull((String) body.get("target_comment"), "Merged #" + merged), false, List.of());
        Map<String, Object> result = result(into, target, "Merged");
        result.put("message", "Tickets " + merged + " merged into " + target);
        results.add(result);
        return wrap("job_status", job(results));
    }

    @SuppressWarnings("unchecked")
    List<Object> comments(String ticket) {
        find("tickets", "id", ticket);
        return (List<Object>) ((Map<String, Object>) data.get("ticket_comments")).computeIfAbsent(ticket, k -> new ArrayList<>());
    }

    Map<String, Object> comment(String ticket, String field, String value) {
        return record(comments(ticket), field, value);
    }

    Map<String, Object> addComment(String ticket, String body, boolean isPublic, List<Object> attachments) {
        Map<String, Object> comment = wrap("id", ids.incrementAndGet());
        comment.put("audit_id", ids.incrementAndGet());
        comment.put("type", "Comment");
        comment.put("body", body);
        comment.put("public", isPublic);
        comment.put("attachments", attachments);
        comments(ticket).add(comment);
        return comment;
    }

    Map<String, Object> attachment(String fileName, String contentType, byte[] content) {
        String id = String.valueOf(ids.incrementAndGet());
        files.put(id, content);
        Map<String, Object> attachment = wrap("id", Long.valueOf(id));
        attachment.put("file_name", fileName);
        attachment.put("content_type", contentType);
        attachment.put("size", content.length);
        return attachment;
    }

    /** Any attachment of a comment or an upload, with its content URL. */
    @SuppressWarnings("unchecked")
    Map<String, Object> attachmentRecord(String id) {
        List<Object> all = new ArrayList<>();
        for (Object comments : ((Map<String, Object>) data.get("ticket_comments")).values())
            for (Object comment : (List<Object>) comments)
                all.addAll((List<Object>) ((Map<String, Object>) comment).get("attachments"));
        Map<String, Object> attachment = new LinkedHashMap<>(record(all, "id", id));
        attachment.put("content_url", "http://127.0.0.1:" + getPort() + "/attachments/token/" + id + "/?name=" + attachment.get("file_name"));
        return attachment;
    }

    /** A comment on a ticket, with the attachments of its upload tokens; answers the ticket and its audit. */
    @SuppressWarnings("unchecked")
    Object comment(String ticketId, Map<String, Object> comment) {
        Map<String, Object> ticket = find("tickets", "id", ticketId);
        List<Object> attachments = new ArrayList<>();
        for (Object token : (List<Object>) comment.getOrDefault("uploads", List.of()))
            attachments.addAll((List<Object>) found(((Map<String, Object>) data.getOrDefault("uploads", Map.of())).remove(token)));
        Map<String, Object> added = addComment(ticketId, (String) comment.get("body"), !Boolean.FALSE.equals(comment.get("public")), attachments);
        Map<String, Object> audit = wrap("id", added.get("audit_id"));
        audit.put("events", List.of(added));
        Map<String, Object> answer = wrap("ticket", ticket);
        answer.put("audit", audit);
        return answer;
    }

    /** POST sets a user's password; PUT changes it, given the previous one. */
    Object password(Map<String, Object> user, Map<String, Object> body) {
        String key = String.valueOf(user.get("id"));
        if (exchange.getRequestMethod().equals("PUT") && !String.valueOf(body.get("previous_password")).equals(passwords.get(key)))
            throw new Status(403, "The previous password is not correct", "");
        passwords.put(key, (String) body.get("password"));
        return EMPTY;
    }

    /** The file part of a multipart/form-data body becomes an attachment of the article. */
    @SuppressWarnings("unchecked")
    Object articleAttachment(String locale, Map<String, Object> article) {
        String type = ConfigUtil.ifNull(exchange.getRequestHeaders().getFirst("Content-Type"), "");
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        String text = new String(requestBody, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find())
                continue;
            Matcher partType = Pattern.compile("Content-Type: (\\S+)").matcher(part.substring(0, end));
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Object> attachment = attachment(name.group(1), partType.find() ? partType.group(1) : "application/octet-stream", content);
            attachment.put("article_id", article.get("id"));
            attachment.put("locale", locale == null ? article.get("locale") : locale.substring(1));
            list("article_attachments").add(attachment);
            return wrap("article_attachment", attachment);
        }
        throw new Status(400, "A file part is required", "");
    }

    /** Step 1 of a user image: where to PUT its bytes (no Authorization), with the headers to send. */
    Object imageUpload(Map<String, Object> body) {
        String id = String.valueOf(ids.incrementAndGet());
        Map<String, Object> headers = wrap("Content-Disposition", "attachment; filename=\"image" + id + "\"");
        headers.put("X-Amz-Server-Side-Encryption", "AES256");
        Map<String, Object> upload = wrap("url", "http://127.0.0.1:" + getPort() + "/s3/user_images/" + id);
        upload.put("token", "UIT" + id);
        upload.put("headers", headers);
        upload.put("content_type", body.get("content_type"));
        upload.put("file_size", body.get("file_size"));
        ((Map<String, Object>) data.computeIfAbsent("image_uploads", k -> new LinkedHashMap<>())).put("UIT" + id, upload);
        return wrap("upload", upload);
    }

    @SuppressWarnings("unchecked")
    Object imageBytes(String id) {
        Map<String, Object> upload = (Map<String, Object>) found(((Map<String, Object>) data.getOrDefault("image_uploads", Map.of())).get("UIT" + id));
        if (exchange.getRequestHeaders().containsKey("Authorization"))
            throw new Status(400, "The upload URL is signed: no Authorization header may be sent", "");
        for (Map.Entry<String, Object> h : ((Map<String, Object>) upload.get("headers")).entrySet())
            if (!h.getValue().equals(exchange.getRequestHeaders().getFirst(h.getKey())))
                throw new Status(403, "SignatureDoesNotMatch: header " + h.getKey(), "");
        files.put("UIT" + id, requestBody);
        return EMPTY;
    }

    @SuppressWarnings("unchecked")
    Object userImage(Map<String, Object> body) {
        Map<String, Object> upload = (Map<String, Object>) found(((Map<String, Object>) data.getOrDefault("image_uploads", Map.of())).get(body.get("token")));
        byte[] content = files.get(body.get("token"));
        if (content == null || !String.valueOf(content.length).equals(upload.get("file_size")))
            throw new Status(422, "The image was not uploaded", "");
        Map<String, Object> image = wrap("id", ids.incrementAndGet());
        image.put("brand_id", find("brands", "id", String.valueOf(body.get("brand_id"))).get("id"));
        image.put("content_type", upload.get("content_type"));
        image.put("size", content.length);
        list("user_images").add(image);
        return wrap("user_image", image);
    }

    @SuppressWarnings("unchecked")
    List<Object> events(Map<String, Object> body) {
        List<Object> events = new ArrayList<>();
        for (Object event : (List<Object>) found(body.get("events"))) {
            Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) event);
            e.put("id", "E" + ids.incrementAndGet());
            events.add(e);
        }
        return events;
    }

    @SuppressWarnings("unchecked")
    Object sideConversation(Map<String, Object> ticket, Map<String, Object> body) {
        Map<String, Object> conversation = new LinkedHashMap<>((Map<String, Object>) body.getOrDefault("side_conversation", Map.of()));
        conversation.put("id", "SC" + ids.incrementAndGet());
        conversation.put("ticket_id", ticket.get("id"));
        List<Object> events = events(body);
        conversation.put("events", new ArrayList<>(events));
        list("side_conversations").add(conversation);
        Map<String, Object> answer = wrap("side_conversation", conversation);
        answer.put("events", events);
        return answer;
    }

    /** Each imported ticket needs a subject and a requester who is a user of the account; its comments come along. */
    @SuppressWarnings("unchecked")
    Object importTickets(List<Object> tickets) {
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < tickets.size(); i++) {
            Map<String, Object> ticket = new LinkedHashMap<>((Map<String, Object>) tickets.get(i));
            Map<String, Object> result = wrap("index", i);
            Object requester = ticket.getOrDefault("requester_id", 1);
            if (ticket.get("subject") == null || list("users").stream().noneMatch(u -> String.valueOf(((Map<String, Object>) u).get("id")).equals(String.valueOf(requester)))) {
                result.put("status", "error");
                result.put("message", "Subject and a known requester are required");
            } else {
                List<Object> comments = (List<Object>) ticket.remove("comments");
                ticket.put("id", ids.incrementAndGet());
                ticket.put("status", ConfigUtil.ifNull((String) ticket.get("status"), "open"));
                list("tickets").add(ticket);
                for (Object c : comments == null ? List.of() : comments)
                    addComment(ticket.get("id").toString(), (String) ((Map<String, Object>) c).get("value"), true, List.of());
                result.put("status", "Created");
                result.put("id", ticket.get("id"));
                result.put("account_id", 1);
            }
            results.add(result);
        }
        return wrap("job_status", job(results));
    }

    Map<String, Object> recover(String id) {
        Map<String, Object> suspended = find("suspended_tickets", "id", id);
        list("suspended_tickets").remove(suspended);
        Map<String, Object> ticket = wrap("id", ids.incrementAndGet());
        ticket.put("subject", suspended.get("subject"));
        ticket.put("status", "new");
        ticket.put("requester_id", suspended.get("requester_id"));
        list("tickets").add(ticket);
        return ticket;
    }

    /** The ticket is deleted and its requester suspended. */
    Map<String, Object> spam(String id) {
        Map<String, Object> ticket = find("tickets", "id", id);
        Map<String, Object> requester = find("users", "id", String.valueOf(ticket.get("requester_id")));
        list("tickets").remove(ticket);
        list("deleted_tickets").add(ticket);
        requester.put("suspended", true);
        return ticket;
    }

    /** Redirects the user's browser to the client's redirect URI with a code. */
    @SuppressWarnings("unchecked")
    Object authorizationCode() {
        record(list("oauth_clients"), "identifier", param("client_id"));
        String redirect = param("redirect_uri");
        if (!"code".equals(param("response_type")) || redirect == null)
            throw new Status(400, "invalid_request", "");
        String code = "C" + ids.incrementAndGet();
        codes.put(code, new String[] {param("client_id"), redirect, ConfigUtil.ifNull(param("scope"), "read")});
        String state = param("state") == null ? "" : "&state=" + ConfigUtil.urlEncode(param("state"));
        return new Raw(302, redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state, new byte[0]);
    }

    /** Issues a token for a code, a refresh token, a user's password (agent@example.com's is agentpw) or the client's credentials (form body). */
    @SuppressWarnings("unchecked")
    Object token() {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : ConfigUtil.split(new String(requestBody, StandardCharsets.UTF_8), "&"))
            if (pair.contains("="))
                form.put(pair.substring(0, pair.indexOf('=')), ConfigUtil.urlDecode(pair.substring(pair.indexOf('=') + 1)));
        Map<String, Object> client = record(list("oauth_clients"), "identifier", form.get("client_id"));
        if (!client.get("secret").equals(form.get("client_secret")))
            return oauthError(401, "invalid_client", "Client authentication failed");
        String scope, user = "agent@example.com";
        String[] grant;
        if ("authorization_code".equals(form.get("grant_type"))) {
            grant = codes.remove(ConfigUtil.ifNull(form.get("code"), ""));
            if (grant == null || !grant[0].equals(form.get("client_id")) || !grant[1].equals(form.get("redirect_uri")))
                return oauthError(400, "invalid_grant", "The code is not valid for this client and redirect URI");
            scope = grant[2];
        } else if ("refresh_token".equals(form.get("grant_type")) && (grant = refreshTokens.remove(ConfigUtil.ifNull(form.get("refresh_token"), ""))) != null
                && grant[0].equals(form.get("client_id"))) {
            scope = grant[1];
        } else if ("client_credentials".equals(form.get("grant_type"))) {
            scope = ConfigUtil.ifNull(form.get("scope"), "read");
        } else if ("password".equals(form.get("grant_type"))) {
            scope = ConfigUtil.ifNull(form.get("scope"), "read");
            user = form.get("username");
            boolean known = false;
            for (Object u : list("users"))
                known |= String.valueOf(((Map<String, Object>) u).get("email")).equals(user)
                    && ConfigUtil.ifNull(form.get("password"), "").equals(passwords.get(String.valueOf(((Map<String, Object>) u).get("id"))));
            if (!known)
                return oauthError(400, "invalid_grant", "The user name or password is not valid");
        } else {
            return oauthError(400, "invalid_grant", "The refresh token is not valid");
        }
        Map<String, Object> answer = wrap("access_token", "AT" + ids.incrementAndGet() + ConfigUtil.newGuid().substring(0, 8));
        answer.put("token_type", "bearer");
        answer.put("scope", scope);
        answer.put("refresh_token", "RT" + ids.incrementAndGet() + ConfigUtil.newGuid().substring(0, 8));
        answer.put("expires_in", 7200);
        accessTokens.put((String) answer.get("access_token"), user);
        refreshTokens.put((String) answer.get("refresh_token"), new String[] {form.get("client_id"), scope});
        return answer;
    }

    static Raw oauthError(int code, String error, String description) {
        Map<String, Object> body = wrap("error", error);
        body.put("error_description", description);
        return new Raw(code, "application/json", JsonParser.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // Writes (one record, create_many/update_many/destroy_many jobs, custom object records), job statuses, deleted records
    @SuppressWarnings("unchecked")
    private void writeRoutes() throws IOException {
        data.put("deleted_users", JsonParser.parse("[{\"id\":8,\"name\":\"Gone User\",\"email\":\"gone@example.com\"}]"));
        String kind = "/api/v2/(tickets|users|organizations)";
        on("POST", kind + "\\.json", m -> wrap(single(m.group(1)), create(m.group(1), record(json(), single(m.group(1))))));
        on("PUT", kind + "/(\\d+)\\.json", m -> {
            Map<String, Object> fields = record(json(), single(m.group(1)));
            Map<String, Object> changed = change(m.group(1), m.group(2), fields);
            return fields.get("comment") instanceof Map && m.group(1).equals("tickets")
                ? comment(m.group(2), (Map<String, Object>) fields.get("comment")) : wrap(single(m.group(1)), changed);
        });
        on("DELETE", kind + "/(\\d+)\\.json", m -> remove(m.group(1), m.group(2)));
        on("POST", kind + "/create_many\\.json", m -> submit(m.group(1), false));
        on("PUT", kind + "/update_many\\.json", m -> submit(m.group(1), true));
        on("GET", "/api/v2/job_statuses/([\\w-]+)\\.json", m -> wrap("job_status", poll(m.group(1))));
        on("DELETE", kind + "/destroy_many\\.json", m -> {
            List<Object> results = new ArrayList<>();
            for (String id : idsParameter()) {
                Map<String, Object> result = result(id, id, "Deleted");
                try {
                    remove(m.group(1), id);
                } catch (Status s) {
                    result.put("success", false);
                    result.put("error", "RecordNotFound");
                }
                results.add(result);
            }
            return wrap("job_status", job(results));
        });
        String objects = "/api/v2/custom_objects/([^/]+)/records", legacy = "/api/sunshine/objects/records";
        on("POST", objects, m -> wrap("custom_object_record", addObjectRecord(objectRecords(m.group(1)), "01C", record(json(), "custom_object_record"))));
        on("PATCH", objects + "/([^/]+)", m -> wrap("custom_object_record", changeObjectRecord(objectRecords(m.group(1)), m.group(2), record(json(), "custom_object_record"))));
        on("DELETE", objects + "/([^/]+)", m -> deleteObjectRecord(objectRecords(m.group(1)), m.group(2)));
        on("POST", legacy, m -> {
            Map<String, Object> fields = record(json(), "data");
            find("legacy_types", "key", String.valueOf(fields.get("type")));
            return wrap("data", addObjectRecord(list("legacy_records"), "L", fields));
        });
        on("PATCH", legacy + "/([^/]+)", m -> wrap("data", changeObjectRecord(list("legacy_records"), m.group(1), record(json(), "data"))));
        on("DELETE", legacy + "/([^/]+)", m -> deleteObjectRecord(list("legacy_records"), m.group(1)));
        on("GET", "/api/v2/deleted_(tickets|users)\\.json", m -> page("deleted_" + m.group(1), list("deleted_" + m.group(1))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> record(Map<String, Object> body, String name) {
        if (!(body.get(name) instanceof Map))
            throw new Status(400, "InvalidJson", "The body has no " + name);
        return (Map<String, Object>) body.get(name);
    }

    private static String single(String collection) {
        return collection.substring(0, collection.length() - 1);
    }

    /** Why a record is refused (a 422), or null. */
    private String refusal(String collection, Map<String, Object> record, boolean update) {
        Object name = record.get("name");
        if (collection.equals("tickets") && !update && isBlank(record.get("description")) && !(record.get("comment") instanceof Map))
            return "Description: cannot be blank";
        if (!collection.equals("tickets") && (update ? record.containsKey("name") : true) && isBlank(name))
            return "Name: is too short (minimum is 1 character)";
        if (collection.equals("organizations") && name != null)
            for (Object o : list(collection))
                if (String.valueOf(((Map<?, ?>) o).get("name")).equalsIgnoreCase(name.toString()) && !((Map<?, ?>) o).get("id").equals(record.get("id")))
                    return "Name: has already been taken";
        return null;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().isBlank();
    }

    private static Status invalid(String details) {
        return new Status(422, "RecordInvalid", "Record validation errors: " + details);
    }

    /** Adds a record with the next id; the fields given replace the defaults. */
    private Map<String, Object> create(String collection, Map<String, Object> fields) {
        String refused = refusal(collection, fields, false);
        if (refused != null)
            throw invalid(refused);
        long id = 0;
        for (String c : new String[] { collection, "deleted_" + collection })
            for (Object o : data.containsKey(c) ? list(c) : List.of())
                id = Math.max(id, Long.parseLong(String.valueOf(((Map<?, ?>) o).get("id"))));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", new java.math.BigDecimal(id + 1));
        if (collection.equals("tickets")) {
            record.put("status", "new");
            record.put("custom_fields", new ArrayList<>());
        }
        record.put(single(collection) + "_fields", new LinkedHashMap<>());
        // Instant.toString keeps any fractional seconds, so new timestamps can carry digits after
        // the seconds, whereas Zendesk writes whole seconds.
        record.put("created_at", java.time.Instant.now().toString());
        apply(record, fields);
        list(collection).add(record);
        return record;
    }

    /** Changes the fields given of a record: custom fields by id, user and organization fields by key. */
    private Map<String, Object> change(String collection, String id, Map<String, Object> fields) {
        Map<String, Object> record = find(collection, "id", id);
        String refused = refusal(collection, fields, true);
        if (refused != null)
            throw invalid(refused);
        apply(record, fields);
        record.put("updated_at", java.time.Instant.now().toString());
        return record;
    }

    @SuppressWarnings("unchecked")
    private static void apply(Map<String, Object> record, Map<String, Object> fields) {
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            if (f.getKey().equals("id") || f.getKey().equals("comment"))
                continue;
            Object old = record.get(f.getKey());
            if (f.getKey().equals("custom_fields") && old instanceof List && f.getValue() instanceof List) {
                for (Object given : (List<Object>) f.getValue()) {
                    Object gid = ((Map<String, Object>) given).get("id");
                    ((List<Object>) old).removeIf(c -> String.valueOf(((Map<String, Object>) c).get("id")).equals(String.valueOf(gid)));
                    ((List<Object>) old).add(given);
                }
            } else if (old instanceof Map && f.getValue() instanceof Map) {
                ((Map<String, Object>) old).putAll((Map<String, Object>) f.getValue());
            } else {
                record.put(f.getKey(), f.getValue());
            }
        }
        if (fields.get("comment") instanceof Map && !record.containsKey("description"))
            record.put("description", ((Map<String, Object>) fields.get("comment")).get("body"));
    }

    @SuppressWarnings("unchecked")
    private List<Object> objectRecords(String key) {
        return (List<Object>) found(((Map<String, Object>) data.get("custom_object_records")).get(key));
    }

    /** A record of a custom object (or legacy object type) with a new id: the fields given. */
    private Map<String, Object> addObjectRecord(List<Object> records, String idPrefix, Map<String, Object> fields) {
        Map<String, Object> record = wrap("id", idPrefix + ids.incrementAndGet());
        record.put("created_at", java.time.Instant.now().toString());
        apply(record, fields);
        records.add(record);
        return record;
    }

    /** Changes the fields given of a custom object (or legacy object) record; its fields by key. */
    private Map<String, Object> changeObjectRecord(List<Object> records, String id, Map<String, Object> fields) {
        Map<String, Object> record = record(records, "id", id);
        apply(record, fields);
        record.put("updated_at", java.time.Instant.now().toString());
        return record;
    }

    private Raw deleteObjectRecord(List<Object> records, String id) {
        records.remove(record(records, "id", id));
        return new Raw(204, null, new byte[0]);
    }

    /** Deletes a record; deleted tickets and users are kept in the deleted lists. */
    private Object remove(String collection, String id) {
        Map<String, Object> record = find(collection, "id", id);
        list(collection).remove(record);
        if (!collection.equals("organizations")) {
            record.put("deleted_at", java.time.Instant.now().toString());
            list("deleted_" + collection).add(record);
        }
        return new LinkedHashMap<>();
    }

    /** Queues a create_many/update_many job; its records are written when its status is read again. */
    @SuppressWarnings("unchecked")
    private Object submit(String collection, boolean update) {
        Object records = json().get(collection);
        if (!(records instanceof List))
            throw new Status(400, "InvalidJson", "The body has no " + collection);
        String id = "J" + ids.incrementAndGet();
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("id", id);
        job.put("url", "http://127.0.0.1:" + getPort() + "/api/v2/job_statuses/" + id + ".json");
        job.put("status", "queued");
        job.put("total", ((List<Object>) records).size());
        job.put("_collection", collection);
        job.put("_update", update);
        job.put("_records", records);
        ((Map<String, Object>) data.get("job_statuses")).put(id, job);
        return wrap("job_status", visible(job));
    }

    /** A job's status: a create_many/update_many job reads working, then completed with a result a record. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> poll(String id) {
        // Jobs here advance only when polled. The first read after submit turns queued into
        // working, and the second writes the records and reads completed, whereas Zendesk runs
        // jobs in the background whether or not they are polled.
        Map<String, Object> job = (Map<String, Object>) found(((Map<String, Object>) data.get("job_statuses")).get(id));
        if (!job.containsKey("_records")) {
            return job;
        } else if (job.get("status").equals("queued")) {
            job.put("status", "working");
        } else if (job.get("status").equals("working")) {
            List<Object> results = new ArrayList<>();
            List<Object> records = (List<Object>) job.get("_records");
            String collection = (String) job.get("_collection");
            for (int i = 0; i < records.size(); i++) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("index", i);
                Map<String, Object> fields = (Map<String, Object>) records.get(i);
                try {
                    Map<String, Object> r = Boolean.TRUE.equals(job.get("_update"))
                            ? change(collection, String.valueOf(fields.get("id")), fields) : create(collection, fields);
                    result.put("id", r.get("id"));
                    result.put("status", Boolean.TRUE.equals(job.get("_update")) ? "Updated" : "Created");
                } catch (Status s) {
                    result.put("error", s.code == 404 ? "RecordNotFound" : "RecordInvalid");
                    result.put("details", s.code == 404 ? "Not found" : refusal(collection, fields, Boolean.TRUE.equals(job.get("_update"))));
                }
                results.add(result);
            }
            job.put("status", "completed");
            job.put("results", results);
        }
        return visible(job);
    }

    private static Map<String, Object> visible(Map<String, Object> job) {
        Map<String, Object> shown = new LinkedHashMap<>(job);
        shown.keySet().removeIf(k -> k.startsWith("_"));
        return shown;
    }
}
