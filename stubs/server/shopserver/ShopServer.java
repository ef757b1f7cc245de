/*
 * Stand-in for the shop's web service (the FoodManagerAdmin "web_service_user" API the app calls),
 * which can't be had here. A small HTTP server with its data in memory, seeded from seed.json
 * beside it; every endpoint does its real work on that data. It answers form POSTs at
 * <base>/<endpoint> with the JSON the app reads, serves the payment pages (billing: always unpaid)
 * and a store page with the published app version. Run it alone with
 * `java shopserver.ShopServer [port]`, or start it in-process with ShopServer.start(0).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

    /** The path under which the app's base URL puts every endpoint. */
    public static final String API_PATH = "/FoodManagerAdmin/index.php/web_service_user/";
    public static final String SEED_FILE = "stubs/server/seed.json";

    /** One endpoint: the request's parameters in, a JsonObject (JSON) or a String (HTML page) out. */
    public interface Endpoint {
        Object handle(Map<String, String> params);
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer = System.currentTimeMillis();
    private JsonObject data;
    /** Maintenance: every answer carries System_Update "2". */
    public volatile boolean maintenance;
    /** Endpoints that fail, by name: answered with that HTTP status, or cut off unanswered for 0. */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();

    private ShopServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountEndpoints.register(this);
        CatalogEndpoints.register(this);
        OrderEndpoints.register(this);
        ScratchEndpoints.register(this);
        CustomerEndpoints.register(this);
        http.start();
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop web service stand-in at " + server.baseUrl());
        System.out.println("Store page at " + server.storeUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API_PATH;
    }

    public String storeUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/store";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data, out of maintenance, with no failing endpoint. */
    public synchronized void reset() {
        try {
            data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: " + SEED_FILE, e);
        }
        maintenance = false;
        failing.clear();
    }

    /** The live data, for the endpoints and for checks. */
    public synchronized JsonObject data() {
        return data;
    }

    /** True while no request is being answered and none was answered in the last quiet ms. */
    public boolean isIdle(long quietMillis) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= quietMillis;
    }

    void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object answer;
            Endpoint endpoint = endpoints.get(name);
            Integer failure = failing.get(name);
            if (failure != null && failure == 0) {
                exchange.close();
                return;
            } else if (failure != null) {
                send(exchange, failure, "text/plain", "server error");
                return;
            } else if (endpoint == null) {
                answer = null;
            } else if (maintenance && path.startsWith(API_PATH)) {
                answer = envelope("NO", "maintenance");
            } else {
                synchronized (this) {
                    answer = endpoint.handle(params);
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found: " + path);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            lastAnswer = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    // ---- helpers shared by the endpoint groups ----

    /** The reply every call gets: result, message code, maintenance flag and an empty Data list. */
    JsonObject envelope(String result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("RESULT", result);
        reply.addProperty("Message", message);
        reply.addProperty("System_Update", maintenance ? "2" : "0");
        reply.addProperty("android_version", data.get("android_version").getAsString());
        reply.add("Data", new JsonArray());
        return reply;
    }

    JsonObject ok(JsonArray records) {
        JsonObject reply = envelope("YES", "success");
        reply.add("Data", records);
        return reply;
    }

    JsonObject ok(JsonElement record) {
        JsonArray records = new JsonArray();
        records.add(record);
        return ok(records);
    }

    JsonObject fail(String message) {
        return envelope("NO", message);
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject manager() {
        return data.getAsJsonObject("manager");
    }

    /** The record of the list whose field has the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field) && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** The next free id of a list whose records carry numeric ids in the field. */
    String nextId(String list, String field) {
        int max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
        }
        return String.valueOf(max + 1);
    }

    /** A page of records from the offset, or null when the offset is past the end. */
    static JsonArray page(JsonArray records, String offset, int size) {
        int from = offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset);
        if (from >= records.size()) {
            return null;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(records.size(), from + size); i++) {
            page.add(records.get(i));
        }
        return page;
    }

    static String money(double amount) {
        return String.format(java.util.Locale.ENGLISH, "%.2f", amount);
    }
}
