/*
 * STAND-IN, NOT PART OF THE APP: a small replacement for the fleet server, which can't be had here.
 *
 * An HTTP server (the JDK's com.sun.net.httpserver) on a port of this machine. It serves the paths
 * that the app's api_* strings name and keeps what the app posts in memory, per path, so that a
 * later GET returns it:
 *   GET    <path>[?since=<millis>]  the stored objects (those changed after "since", if given)
 *   POST   <path>                   a JSON array of new objects; each gets a server "id",
 *                                   "versionNum" 1 and "lastChangedDate"; answers them as stored
 *                                   (a single JSON object is stored likewise and answered alone;
 *                                   a multipart form is stored as {"contentType","content"})
 *   PUT    <path>                   a JSON array of changed objects (matched by "id"); answers them
 *   DELETE <path>?ids=1,2           removes the objects with those ids
 * An unknown id answers 404 with an error body {"code":404,"message":...}.
 * The login path always answers 403 "No user license found": this stand-in grants no licence. The
 * signed-in user's own record (my-user) answers the same, since no user is licensed here.
 * The FMCSA ping answers with the ELD identity its query string names (400 when it names none).
 *
 * Start it alone with: java -cp <test classes>:<gson jar> fleetserver.FleetServerStub [port]
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FleetServerStub {
    public static final String LOGIN_PATH = "/api/v1/login";
    public static final String EULA_PATH = "/api/v1/eula";
    public static final String MY_USER_PATH = "/api/v1/my-user";
    public static final String FMCSA_PING_PATH = "/api/v1/fmcsa/ping";

    private final HttpServer server;
    private final Map<String, Map<Long, JsonObject>> store = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    /** Starts on the given port of this machine; 0 picks a free one. */
    public FleetServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals(LOGIN_PATH) || path.equals(MY_USER_PATH)) {
                send(exchange, 403, "text/plain", "No user license found");
                return;
            }
            if (path.equals(FMCSA_PING_PATH)) {
                String eldIdentifier = query.get("eld-identifier");
                if (eldIdentifier == null || eldIdentifier.isEmpty()) {
                    sendError(exchange, 400, "No ELD identifier");
                    return;
                }
                JsonObject ping = new JsonObject();
                ping.addProperty("eldIdentifier", eldIdentifier);
                ping.addProperty("eldRegistrationId", query.get("eld-registration-id"));
                send(exchange, 200, "application/json", ping.toString());
                return;
            }
            if (path.equals(EULA_PATH)) {
                send(exchange, 200, "text/plain", "");
                return;
            }
            switch (exchange.getRequestMethod()) {
                case "GET":
                    send(exchange, 200, "application/json", list(path, query.get("since")).toString());
                    break;
                case "POST":
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("multipart/")) {
                        // A form upload (files sent by e-mail) is kept as its raw text.
                        JsonObject upload = new JsonObject();
                        upload.addProperty("contentType", contentType);
                        try (InputStream in = exchange.getRequestBody()) {
                            upload.addProperty("content", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                        JsonArray one = new JsonArray();
                        one.add(upload);
                        send(exchange, 200, "application/json", create(path, one).get(0).toString());
                        break;
                    }
                    JsonElement posted = readBody(exchange);
                    if (posted.isJsonObject()) {
                        // A single object (such as a submission) is stored likewise and answered alone.
                        JsonArray one = new JsonArray();
                        one.add(posted);
                        send(exchange, 200, "application/json", create(path, one).get(0).toString());
                    } else {
                        send(exchange, 200, "application/json", create(path, posted.getAsJsonArray()).toString());
                    }
                    break;
                case "PUT":
                    JsonArray updated = update(path, readArray(exchange));
                    if (updated == null) {
                        sendError(exchange, 404, "Object not found");
                    } else {
                        send(exchange, 200, "application/json", updated.toString());
                    }
                    break;
                case "DELETE":
                    if (delete(path, query.get("ids"))) {
                        send(exchange, 200, "application/json", "[]");
                    } else {
                        sendError(exchange, 404, "Object not found");
                    }
                    break;
                default:
                    sendError(exchange, 405, "Method not allowed");
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private synchronized JsonArray list(String path, String since) {
        long sinceMillis = since == null ? Long.MIN_VALUE : Long.parseLong(since);
        JsonArray result = new JsonArray();
        for (JsonObject object : objects(path).values()) {
            if (object.get("lastChangedDate").getAsLong() > sinceMillis) {
                result.add(object.deepCopy());
            }
        }
        return result;
    }

    private synchronized JsonArray create(String path, JsonArray array) {
        JsonArray result = new JsonArray();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject().deepCopy();
            long id = nextId.incrementAndGet();
            object.addProperty("id", id);
            object.addProperty("versionNum", 1);
            object.addProperty("lastChangedDate", System.currentTimeMillis());
            objects(path).put(id, object);
            result.add(object.deepCopy());
        }
        return result;
    }

    /** Returns null, and changes nothing, when any id is unknown. */
    private synchronized JsonArray update(String path, JsonArray array) {
        Map<Long, JsonObject> objects = objects(path);
        for (JsonElement element : array) {
            JsonElement id = element.getAsJsonObject().get("id");
            if (id == null || !objects.containsKey(id.getAsLong())) {
                return null;
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject().deepCopy();
            long id = object.get("id").getAsLong();
            object.addProperty("versionNum", objects.get(id).get("versionNum").getAsLong() + 1);
            object.addProperty("lastChangedDate", System.currentTimeMillis());
            objects.put(id, object);
            result.add(object.deepCopy());
        }
        return result;
    }

    private synchronized boolean delete(String path, String ids) {
        Map<Long, JsonObject> objects = objects(path);
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        boolean allFound = true;
        for (String id : ids.split(",")) {
            allFound &= objects.remove(Long.parseLong(id.trim())) != null;
        }
        return allFound;
    }

    private Map<Long, JsonObject> objects(String path) {
        return store.computeIfAbsent(path, p -> new LinkedHashMap<>());
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JsonArray readArray(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonArray();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.put(key, value);
        }
        return result;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        send(exchange, code, "application/json", error.toString());
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FleetServerStub stub = new FleetServerStub(port);
        System.out.println("Fleet server stand-in listening on http://127.0.0.1:" + stub.getPort());
    }
}
