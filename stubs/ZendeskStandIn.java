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
}
