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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Backend {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream seed = Backend.class.getResourceAsStream("/backend-seed.json")) {
            String text = new String(seed.readAllBytes(), StandardCharsets.UTF_8).replace("{origin}", origin());
            data = new JsonParser().parse(text).getAsJsonObject();
        }
        routes.put("/api/signIn", this::signIn);
        routes.put("/api/updateProfile", withUser(this::updateProfile));
        routes.put("/home/getStudyZoneData", withUser(this::getStudyZoneData));
        routes.put("/api/getInstDetails", withUser((user, fields) -> withFlag(data.getAsJsonObject("institute"))));
        routes.put("/discussion/getInstPost", withUser(this::getInstPost));
        routes.put("/discussion/addInstitutePost", withUser(this::addInstitutePost));
        routes.put("/home/getMobVerification", withUser(this::getMobVerification));
        routes.put("/home/getResendOtp", withUser(this::getResendOtp));
        routes.put("/home/coachingStudentEnquiry", withUser((user, fields) -> keep("enquiries", user, fields)));
        routes.put("/api/studentEnquiry", withUser((user, fields) -> keep("enquiries", user, fields)));
        routes.put("/api/submitFeedback", withUser((user, fields) -> keep("feedback", user, fields)));
        routes.put("/home/getBatchData", withUser(this::getBatchData));
        routes.put("/api/fetchPaymentDetails", withUser((user, fields) -> withFlag("payment", data.get("payment_settings"))));
        routes.put("/api/fetchPaymentHistory", withUser(this::fetchPaymentHistory));
        routes.put("/api/submitPaymentResponse", withUser(this::submitPaymentResponse));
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
        JsonElement apply(JsonObject user, Map<String, String> fields);
    }

    /** Runs the route for the user whose user_id and user_hash match; otherwise flag 5. */
    private Function<Map<String, String>, JsonElement> withUser(UserRoute route) {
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

    private static JsonObject withFlag(JsonObject record) {
        JsonObject result = record.deepCopy();
        result.addProperty("flag", 1);
        return result;
    }

    private static JsonObject withFlag(String name, JsonElement value) {
        JsonObject result = flag(1);
        result.add(name, value.deepCopy());
        return result;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The records of a list in the data whose field has the value. */
    private JsonArray select(String list, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                selected.add(element.deepCopy());
            }
        }
        return selected;
    }

    /** Keeps what the user sent in a list of the data, such as an enquiry or feedback. */
    private JsonObject keep(String list, JsonObject user, Map<String, String> fields) {
        JsonObject record = new JsonObject();
        fields.forEach(record::addProperty);
        record.remove("user_hash");
        record.addProperty("date", now());
        data.getAsJsonArray(list).add(record);
        return flag(1);
    }

    /** Saves a Base64 image under the discussion image store and returns its file name. */
    private String saveImage(String image) {
        String name = System.nanoTime() + ".jpg";
        files.put("/s3/discussion/" + name, Base64.getMimeDecoder().decode(image));
        return name;
    }

    private JsonElement getInstPost(JsonObject user, Map<String, String> fields) {
        JsonArray posts = select("posts", "post_type", fields.get("post_type"));
        JsonArray newestFirst = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            newestFirst.add(posts.get(i));
        }
        return newestFirst;
    }

    private JsonElement addInstitutePost(JsonObject user, Map<String, String> fields) {
        JsonObject post = new JsonObject();
        post.addProperty("post_id", data.getAsJsonArray("posts").size() + 1);
        post.addProperty("app_id", fields.get("app_id"));
        post.addProperty("user_id", user.get("user_id").getAsString());
        post.addProperty("post_type", fields.get("post_type"));
        post.addProperty("post_title", fields.getOrDefault("post_title", ""));
        post.addProperty("post_description", fields.getOrDefault("post_description", ""));
        String image = fields.getOrDefault("image", "");
        post.addProperty("post_image", image.isEmpty() ? "" : saveImage(image));
        post.addProperty("post_date", now());
        post.addProperty("status", "publish");
        data.getAsJsonArray("posts").add(post);
        return withFlag(post);
    }

    private JsonElement getMobVerification(JsonObject user, Map<String, String> fields) {
        String pin = String.format("%04d", random.nextInt(10000));
        otps.put(fields.get("mobile"), pin);
        System.out.println("Verification code for " + fields.get("mobile") + ": " + pin);
        JsonObject result = flag(1);
        result.addProperty("pin", pin);
        return result;
    }

    /** Sends the code again: the one issued for this number, which the app names. */
    private JsonElement getResendOtp(JsonObject user, Map<String, String> fields) {
        String pin = otps.get(fields.get("mobile"));
        if (pin == null || !pin.equals(fields.get("pin"))) {
            return flag(0);
        }
        System.out.println("Verification code for " + fields.get("mobile") + ": " + pin);
        return flag(1);
    }

    /** The last verification code issued for a mobile number, as its SMS would show it. */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    private JsonElement getBatchData(JsonObject user, Map<String, String> fields) {
        JsonArray batches = new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("batches")) {
            JsonObject batch = element.getAsJsonObject();
            if (batch.getAsJsonArray("students").contains(user.get("user_id"))) {
                batches.add(batch.deepCopy());
                details.addAll(select("batch_details", "batch_id", batch.get("batch_id").getAsString()));
            }
        }
        JsonObject result = flag(batches.size() > 0 ? 1 : 0);
        result.add("batch_list", batches);
        result.add("batch_detail_list", details);
        return result;
    }

    private JsonElement fetchPaymentHistory(JsonObject user, Map<String, String> fields) {
        JsonArray history = select("payments", "user_id", user.get("user_id").getAsString());
        return history.size() > 0 ? withFlag("payment_history", history) : flag(0);
    }

    private JsonElement submitPaymentResponse(JsonObject user, Map<String, String> fields) {
        JsonObject payment = new JsonObject();
        payment.addProperty("user_id", user.get("user_id").getAsString());
        payment.addProperty("payment_id", fields.get("payment_id"));
        payment.addProperty("amount", fields.get("amount"));
        payment.addProperty("payment_date", now());
        data.getAsJsonArray("payments").add(payment);
        return flag(1);
    }

    /** What the app has sent to a list of the data, such as "enquiries" or "feedback". */
    public synchronized JsonArray records(String list) {
        return data.getAsJsonArray(list).deepCopy();
    }
}
