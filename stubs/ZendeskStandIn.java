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
 * "Authorization: Basic base64(email/token:token)" of a user with an API token, else 401;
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
    @SuppressWarnings("unchecked")
    public Map<String, Object> find(String collection, String field, String value) {
        for (Object record : list(collection))
            if (String.valueOf(((Map<String, Object>) record).get(field)).equals(value))
                return (Map<String, Object>) record;
        throw new Status(404, "RecordNotFound", "Not found");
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
        try {
            currentUser = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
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
            body = JsonParser.toJson(answer);
        } catch (Status s) {
            code = s.code;
            body = s.getMessage();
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
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int sep = pair.indexOf("/token:");
            if (sep > 0 && pair.substring(sep + 7).equals(((Map<String, Object>) data.get("tokens")).get(pair.substring(0, sep))))
                return pair.substring(0, sep);
        }
        throw new Status(401, "Couldn't authenticate you", "");
    }

    // ---- issue 5: the data routes of table reads ----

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
        read("/api/v2/custom_objects/([^/]+)/records", m -> page("custom_object_records",
                (List<Object>) found(((Map<String, Object>) data.get("custom_object_records")).get(m.group(1)))));
        read("/api/sunshine/objects/records", m -> {
            List<Object> found = new ArrayList<>();
            for (Object record : list("legacy_records"))
                if (((Map<String, Object>) record).get("type").equals(param("type")))
                    found.add(record);
            return page("data", found);
        });
        read("/api/sunshine/objects/records/([^/]+)", m -> wrap("data", find("legacy_records", "id", m.group(1))));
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
        for (String pair : currentUri.getRawQuery() == null ? new String[0] : currentUri.getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            params.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private String param(String name) {
        return params().get(name);
    }

    /** Whether a record has each "field:value" (or field_id:value) term of a search query; "type:" the searched type is no term. */
    private static boolean matches(Map<String, Object> record, String query, String type) {
        Matcher term = Pattern.compile("(\\w+):(\"[^\"]*\"|\\S+)").matcher(query);
        while (term.find()) {
            String field = term.group(1), value = term.group(2).replace("\"", "");
            if (field.equals("type") && value.equals(type))
                continue;
            Object actual = record.containsKey(field) ? record.get(field) : record.get(field + "_id");
            if (!String.valueOf(actual).equalsIgnoreCase(value))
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
}
