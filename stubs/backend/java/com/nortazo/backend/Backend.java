/*
 * Stand-in for the app's backend (the server behind constants.URL): a small HTTP server on this
 * machine that serves the RestApi calls at their paths and field names. Its data starts from
 * backend-seed.json and changes with what the app sends; it is kept in memory while it runs.
 */
package com.nortazo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Backend {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream seed = Backend.class.getResourceAsStream("/backend-seed.json")) {
            String text = new String(seed.readAllBytes(), StandardCharsets.UTF_8).replace("{origin}", origin());
            data = new JsonParser().parse(text).getAsJsonObject();
        }
        routes.put("/api/signIn", this::signIn);
        routes.put("/api/updateProfile", withUser(this::updateProfile));
        routes.put("/home/getStudyZoneData", withUser(this::getStudyZoneData));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port of the loopback address; 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.origin());
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored record of the user with this email. */
    public synchronized JsonObject user(String email) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (files.containsKey(path)) {
            body = files.get(path);
        } else if (routes.containsKey(path)) {
            Map<String, String> fields = parseForm(exchange.getRequestBody());
            synchronized (this) {
                body = new Gson().toJson(routes.get(path).apply(fields)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> fields = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private interface UserRoute {
        JsonObject apply(JsonObject user, Map<String, String> fields);
    }

    /** Runs the route for the user whose user_id and user_hash match; otherwise flag 5. */
    private Function<Map<String, String>, JsonObject> withUser(UserRoute route) {
        return fields -> {
            for (JsonElement element : data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.get("user_id").getAsString().equals(fields.get("user_id"))
                        && user.get("user_hash").getAsString().equals(fields.get("user_hash"))) {
                    return route.apply(user, fields);
                }
            }
            JsonObject expired = flag(5);
            expired.addProperty("message", "Session expired");
            return expired;
        };
    }

    private static JsonObject flag(int flag) {
        JsonObject result = new JsonObject();
        result.addProperty("flag", flag);
        return result;
    }

    private JsonObject signIn(Map<String, String> fields) {
        JsonObject user = user(String.valueOf(fields.get("email")));
        if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
            JsonObject refused = flag(0);
            refused.addProperty("message", "Wrong email or password");
            return refused;
        }
        JsonObject record = user.deepCopy();
        record.remove("password");
        JsonObject result = flag(1);
        result.add("user", record);
        return result;
    }

    private JsonObject updateProfile(JsonObject user, Map<String, String> fields) {
        for (String key : new String[]{"role", "qualification", "stream", "prev_exam_percentage", "location",
                "contact_no", "first_name", "last_name", "city", "state", "country"}) {
            user.addProperty(key, fields.getOrDefault(key, ""));
        }
        String image = fields.getOrDefault("image", "");
        if (!image.isEmpty()) {
            String path = "/s3/profile/" + user.get("user_id").getAsString() + ".jpg";
            files.put(path, Base64.getMimeDecoder().decode(image));
            user.addProperty("user_image_path", origin() + path);
        }
        user.addProperty("profile_percentage", 100);
        JsonObject result = flag(1);
        result.add("user_image_path", user.get("user_image_path"));
        return result;
    }

    private JsonObject getStudyZoneData(JsonObject user, Map<String, String> fields) {
        JsonObject studyZone = data.getAsJsonObject("study_zone");
        JsonArray pdfs = studyZone.getAsJsonArray("pdfList");
        JsonArray videos = studyZone.getAsJsonArray("videoList");
        JsonObject result = new JsonObject();
        result.addProperty("flag", pdfs.size() + videos.size() > 0 ? "1" : "0");
        result.add("pdfList", pdfs);
        result.add("videoList", videos);
        return result;
    }
}
