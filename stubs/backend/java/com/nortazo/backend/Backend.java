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
    private static final String KEYS = "abcde";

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
        routes.put("/discussion/getPosts", withUser(this::getPosts));
        routes.put("/discussion/getCommunities", withUser(this::getCommunities));
        routes.put("/discussion/getCommunityAbout", withUser(this::getCommunityAbout));
        routes.put("/discussion/addPost", withUser(this::addPost));
        routes.put("/discussion/deletePost", withUser((user, fields) -> removeOwn("posts", "post_id", user, fields)));
        routes.put("/discussion/upvotePost", withUser(this::upvotePost));
        routes.put("/discussion/submitPostQuesAnswer", withUser(this::submitPostQuesAnswer));
        routes.put("/discussion/getComments", withUser(this::getComments));
        routes.put("/discussion/addComment", withUser(this::addComment));
        routes.put("/discussion/editComment", withUser(this::editComment));
        routes.put("/discussion/deleteComment", withUser((user, fields) -> removeOwn("comments", "comment_id", user, fields)));
        routes.put("/discussion/spamComment", withUser(this::spamComment));
        routes.put("/home/getExams", withUser((user, fields) -> data.get("exams").deepCopy()));
        routes.put("/home/getFltTestList", withUser((user, fields) -> testList(user, "flt", fields.get("exam_id"))));
        routes.put("/api/getScholarshipTests", withUser((user, fields) -> testList(user, "scholarship", null)));
        routes.put("/api/getTestSections", withUser(this::getTestSections));
        routes.put("/api/getTestQuestionsForSection", withUser(this::getTestQuestionsForSection));
        routes.put("/api/submitFltResult", withUser(this::submitFltResult));
        routes.put("/api/getFltResult", withUser(this::getFltResult));
        routes.put("/api/submitTestResult", withUser(this::submitTestResult));
        routes.put("/api/getListData", withUser(this::getListData));
        routes.put("/home/getStudyZoneDataOld", withUser(this::getStudyZoneData));
        routes.put("/home/getHomeElements", withUser((user, fields) -> data.get("home_elements").deepCopy()));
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
        } else if (path.startsWith("/api/article/")) {
            body = article(path.substring("/api/article/".length())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (routes.containsKey(path)) {
            Map<String, String> fields = parseForm(exchange.getRequestBody());
            try {
                synchronized (this) {
                    body = new Gson().toJson(routes.get(path).apply(fields)).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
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
            JsonElement own = element.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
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
        post.addProperty("post_id", nextId("posts", "post_id"));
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

    private int nextId(String list, String field) {
        int max = 0;
        for (JsonElement element : data.getAsJsonArray(list)) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean has(String list, String... pairs) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= element.getAsJsonObject().get(pairs[i]).getAsString().equals(pairs[i + 1]);
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /** Removes the user's own record with the id sent: flag 1, or 0 when there is none. */
    private JsonElement removeOwn(String list, String field, JsonObject user, Map<String, String> fields) {
        JsonObject record = find(list, field, fields.get(field));
        if (record == null || !record.get("user_id").equals(user.get("user_id"))) {
            return flag(0);
        }
        data.getAsJsonArray(list).remove(record);
        return flag(1);
    }

    /** The post as this user sees it: counts, the user's upvote and answer, and the flag. */
    private JsonObject postFor(JsonObject user, JsonObject stored) {
        JsonObject post = stored.deepCopy();
        String postId = post.get("post_id").getAsString();
        String userId = user.get("user_id").getAsString();
        post.addProperty("comment_count", select("comments", "post_id", postId).size());
        post.addProperty("upvote_count", select("upvotes", "post_id", postId).size());
        post.addProperty("upvote_flag", has("upvotes", "post_id", postId, "user_id", userId) ? 1 : 0);
        post.remove("correct_response");
        for (JsonElement element : select("answers", "post_id", postId)) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("user_id").getAsString().equals(userId)) {
                post.addProperty("ques_attempt_flag", 1);
                post.add("is_ques_correct", answer.get("is_ques_correct"));
                post.add("attemptmsg", answer.get("attemptmsg"));
                post.add("correct_response", stored.get("correct_response"));
            }
        }
        post.addProperty("flag", 1);
        return post;
    }

    private JsonElement getPosts(JsonObject user, Map<String, String> fields) {
        JsonArray posts = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            String type = element.getAsJsonObject().get("post_type").getAsString();
            if (!type.equals("gallery") && !type.equals("notification")) {
                posts.add(postFor(user, element.getAsJsonObject()));
            }
        }
        return posts;
    }

    private JsonObject communityFor(JsonObject user, JsonObject stored) {
        JsonObject community = stored.deepCopy();
        JsonArray members = community.getAsJsonArray("members");
        community.remove("members");
        community.addProperty("is_joined", members.contains(user.get("user_id")) ? 1 : 0);
        community.addProperty("count_follower", members.size());
        community.addProperty("count_post", select("posts", "community_id", community.get("community_id").getAsString()).size());
        community.addProperty("flag", 1);
        return community;
    }

    private JsonElement getCommunities(JsonObject user, Map<String, String> fields) {
        JsonArray communities = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("communities")) {
            communities.add(communityFor(user, element.getAsJsonObject()));
        }
        return communities;
    }

    private JsonElement getCommunityAbout(JsonObject user, Map<String, String> fields) {
        JsonObject community = find("communities", "community_id", String.valueOf(fields.get("community_id")));
        return community == null ? flag(0) : communityFor(user, community);
    }

    /** Creates a post for post_id "0", else updates the user's own post; an image sent replaces the old one. */
    private JsonElement addPost(JsonObject user, Map<String, String> fields) {
        JsonObject post;
        if ("0".equals(fields.get("post_id"))) {
            post = new JsonObject();
            post.addProperty("post_id", nextId("posts", "post_id"));
            post.addProperty("user_id", user.get("user_id").getAsString());
            post.addProperty("post_date", now());
            post.addProperty("post_image", "");
            post.addProperty("view_count", 0);
            post.addProperty("status", "publish");
            data.getAsJsonArray("posts").add(post);
        } else {
            post = find("posts", "post_id", String.valueOf(fields.get("post_id")));
            if (post == null || !post.get("user_id").equals(user.get("user_id"))) {
                return flag(0);
            }
        }
        String type = fields.getOrDefault("post_type", "");
        post.addProperty("post_type", type.isEmpty() ? "post" : type);
        String[][] names = {{"app_id", "app_id"}, {"fname", "fname"}, {"lname", "lname"}, {"user_image", "user_image"},
                {"job_title", "job_title"}, {"user_org_name", "organization"}, {"city_name", "city_name"},
                {"community_id", "community_id"}, {"tag", "tag"}, {"community_hash_tag", "community_hash_tag"},
                {"post_title", "post_title"}, {"post_description", "post_description"}, {"video_url", "video_url"}};
        for (String[] name : names) {
            post.addProperty(name[0], fields.getOrDefault(name[1], ""));
        }
        String image = fields.getOrDefault("image", "");
        if (!image.isEmpty()) {
            post.addProperty("post_image", saveImage(image));
        }
        return postFor(user, post);
    }

    private JsonElement upvotePost(JsonObject user, Map<String, String> fields) {
        String userId = user.get("user_id").getAsString();
        if (find("posts", "post_id", fields.get("post_id")) == null) {
            return flag(2);
        }
        if (has("upvotes", "post_id", fields.get("post_id"), "user_id", userId)) {
            return flag(0);
        }
        JsonObject upvote = new JsonObject();
        upvote.addProperty("post_id", fields.get("post_id"));
        upvote.addProperty("user_id", userId);
        data.getAsJsonArray("upvotes").add(upvote);
        return flag(1);
    }

    /** Checks the answer against the question's stored correct option; the first answer counts. */
    private JsonElement submitPostQuesAnswer(JsonObject user, Map<String, String> fields) {
        JsonObject post = find("posts", "post_id", String.valueOf(fields.get("post_id")));
        if (post == null || !post.has("correct_response")) {
            return flag(0);
        }
        JsonObject result = postFor(user, post);
        if (!result.has("ques_attempt_flag")) {
            String correct = post.get("correct_response").getAsString();
            boolean right = correct.equalsIgnoreCase(fields.get("user_response"));
            JsonObject answer = new JsonObject();
            answer.addProperty("post_id", post.get("post_id").getAsString());
            answer.addProperty("user_id", user.get("user_id").getAsString());
            answer.addProperty("is_ques_correct", right ? 1 : 0);
            answer.addProperty("attemptmsg", right ? "Correct! The answer is " + correct + "."
                    : "Wrong answer. The correct answer is " + correct + ".");
            data.getAsJsonArray("answers").add(answer);
            result = postFor(user, post);
        }
        JsonObject reply = flag(1);
        reply.add("is_ques_correct", result.get("is_ques_correct"));
        reply.add("attemptmsg", result.get("attemptmsg"));
        return reply;
    }

    private JsonElement getComments(JsonObject user, Map<String, String> fields) {
        JsonArray comments = new JsonArray();
        for (JsonElement element : select("comments", "post_id", String.valueOf(fields.get("post_id")))) {
            JsonObject comment = element.getAsJsonObject();
            JsonArray upvotes = comment.getAsJsonArray("upvotes");
            comment.remove("upvotes");
            comment.addProperty("comment_upvote_count", String.valueOf(upvotes.size()));
            comment.addProperty("comment_upvote_flag", upvotes.contains(user.get("user_id")) ? 1 : 0);
            comments.add(comment);
        }
        return comments;
    }

    private JsonElement addComment(JsonObject user, Map<String, String> fields) {
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(nextId("comments", "comment_id")));
        comment.addProperty("post_id", fields.get("post_id"));
        comment.addProperty("user_id", user.get("user_id").getAsString());
        for (String name : new String[]{"fname", "lname", "user_image", "comment"}) {
            comment.addProperty(name, fields.getOrDefault(name, ""));
        }
        String image = fields.getOrDefault("image", "");
        comment.addProperty("comment_image", image.isEmpty() ? "" : saveImage(image));
        comment.addProperty("date", now());
        comment.addProperty("server_date", now());
        comment.add("upvotes", new JsonArray());
        data.getAsJsonArray("comments").add(comment);
        JsonObject result = new JsonObject();
        result.addProperty("flag", "1");
        result.add("comment_id", comment.get("comment_id"));
        result.add("comment_image_url", comment.get("comment_image"));
        return result;
    }

    private JsonElement editComment(JsonObject user, Map<String, String> fields) {
        JsonObject comment = find("comments", "comment_id", String.valueOf(fields.get("comment_id")));
        if (comment == null || !comment.get("user_id").equals(user.get("user_id"))) {
            return flag(0);
        }
        comment.addProperty("comment", fields.getOrDefault("comment", ""));
        String image = fields.getOrDefault("image", "");
        if (!image.isEmpty()) {
            comment.addProperty("comment_image", saveImage(image));
        } else if ("1".equals(fields.get("delete_image"))) {
            comment.addProperty("comment_image", "");
        }
        JsonObject result = flag(1);
        result.add("comment_image_url", comment.get("comment_image"));
        return result;
    }

    /** Keeps a report of a post or comment: flag 1, or 2 when this user reported it already. */
    private JsonElement spamComment(JsonObject user, Map<String, String> fields) {
        String userId = user.get("user_id").getAsString();
        if (has("reports", "id", fields.get("id"), "report_type", fields.get("report_type"), "user_id", userId)) {
            return flag(2);
        }
        return keep("reports", user, fields);
    }

    private JsonObject attempt(JsonObject user, String testId) {
        for (JsonElement element : data.getAsJsonArray("attempts")) {
            JsonObject attempt = element.getAsJsonObject();
            if (attempt.get("test_id").getAsString().equals(testId) && attempt.get("user_id").equals(user.get("user_id"))) {
                return attempt;
            }
        }
        return null;
    }

    /** The tests of a kind, and of an exam when given, with this user's attempt. */
    private JsonElement testList(JsonObject user, String kind, String examId) {
        JsonArray tests = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tests")) {
            JsonObject test = element.getAsJsonObject().deepCopy();
            if (!test.get("kind").getAsString().equals(kind) || (examId != null && !test.get("exam_id").getAsString().equals(examId))) {
                continue;
            }
            test.remove("sections");
            test.addProperty("total_ques", String.valueOf(select("questions", "test_id", test.get("test_id").getAsString()).size()));
            JsonObject attempt = attempt(user, test.get("test_id").getAsString());
            test.addProperty("is_attempted", attempt == null ? 0 : 1);
            test.addProperty("result_count", attempt == null ? "0" : "1");
            if (attempt != null) {
                test.add("mark_obtain", attempt.get("mark_obtain"));
                test.add("percentage", attempt.get("percentage"));
            }
            tests.add(test);
        }
        return withFlag("test_data", tests);
    }

    private JsonElement getTestSections(JsonObject user, Map<String, String> fields) {
        JsonObject test = find("tests", "test_id", String.valueOf(fields.get("test_id")));
        return test == null ? flag(0) : withFlag("section_data", test.get("sections"));
    }

    /** The test's questions, of one section when one is named, with their options keyed a to e. */
    private JsonElement getTestQuestionsForSection(JsonObject user, Map<String, String> fields) {
        JsonArray questions = new JsonArray();
        String sectionId = fields.getOrDefault("section_id", "");
        for (JsonElement element : select("questions", "test_id", String.valueOf(fields.get("test_id")))) {
            JsonObject stored = element.getAsJsonObject();
            if (!sectionId.isEmpty() && !stored.get("section_id").getAsString().equals(sectionId)) {
                continue;
            }
            JsonObject question = new JsonObject();
            for (String name : new String[]{"ques_id", "ques_desc", "ques_expl", "section_id", "positive_mark", "negative_mark"}) {
                question.add(name, stored.get(name));
            }
            JsonArray options = new JsonArray();
            JsonArray texts = stored.getAsJsonArray("options");
            for (int i = 0; i < texts.size(); i++) {
                JsonObject option = new JsonObject();
                option.add("option_desc", texts.get(i));
                option.addProperty("ans_key", String.valueOf(KEYS.charAt(i)));
                option.addProperty("is_correct", i + 1 == stored.get("correct").getAsInt() ? "1" : "0");
                options.add(option);
            }
            question.add("question_options", options);
            questions.add(question);
        }
        return withFlag("question_data", questions);
    }

    /** Stores the attempt, scoring each answer key it sends against the question's correct option. */
    private JsonElement submitFltResult(JsonObject user, Map<String, String> fields) {
        String testId = String.valueOf(fields.get("test_id"));
        JsonObject answers = new JsonObject();
        double marks = 0, total = 0;
        int correct = 0, wrong = 0;
        for (String record : fields.getOrDefault("ans_mark", "").split("\\|")) {
            String[] parts = record.split("#", -1);
            JsonObject question = find("questions", "ques_id", parts[0]);
            if (question == null || !question.get("test_id").getAsString().equals(testId)) {
                continue;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("time", parts[1]);
            answer.addProperty("key", parts[2]);
            answers.add(parts[0], answer);
            total += question.get("positive_mark").getAsDouble();
            if (!parts[2].isEmpty()) {
                if (parts[2].equals(String.valueOf(KEYS.charAt(question.get("correct").getAsInt() - 1)))) {
                    correct++;
                    marks += question.get("positive_mark").getAsDouble();
                } else {
                    wrong++;
                    marks -= question.get("negative_mark").getAsString().isEmpty() ? 0 : question.get("negative_mark").getAsDouble();
                }
            }
        }
        JsonObject attempt = attempt(user, testId);
        if (attempt != null) {
            data.getAsJsonArray("attempts").remove(attempt);
        }
        attempt = new JsonObject();
        attempt.addProperty("test_id", testId);
        attempt.add("user_id", user.get("user_id"));
        attempt.add("answers", answers);
        attempt.addProperty("mark_obtain", marks);
        attempt.addProperty("percentage", total > 0 ? Math.round(Math.max(0, marks) / total * 10000) / 100.0 : 0);
        attempt.addProperty("correct", correct);
        attempt.addProperty("wrong", wrong);
        data.getAsJsonArray("attempts").add(attempt);
        return flag(1);
    }

    /** The user's stored attempt of an FLT test, rebuilt with its questions and sections. */
    private JsonElement getFltResult(JsonObject user, Map<String, String> fields) {
        String testId = String.valueOf(fields.get("test_id"));
        JsonObject attempt = attempt(user, testId);
        if (attempt == null) {
            return flag(0);
        }
        JsonObject result = new JsonObject();
        result.addProperty("res_marks_obtain", attempt.get("mark_obtain").getAsString());
        result.addProperty("res_correct_ans", attempt.get("correct").getAsString());
        result.addProperty("res_wrong_ans", attempt.get("wrong").getAsString());
        JsonArray questions = getTestQuestionsForSection(user, fields).getAsJsonObject().getAsJsonArray("question_data");
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            JsonObject answer = attempt.getAsJsonObject("answers").getAsJsonObject(question.get("ques_id").getAsString());
            question.addProperty("ques_time", answer == null || answer.get("time").getAsString().isEmpty() ? "00:00:00" : answer.get("time").getAsString());
            for (JsonElement option : question.getAsJsonArray("question_options")) {
                boolean chosen = answer != null && option.getAsJsonObject().get("ans_key").getAsString().equals(answer.get("key").getAsString());
                option.getAsJsonObject().addProperty("user_response", chosen ? 1 : 0);
            }
        }
        JsonObject reply = flag(1);
        reply.add("section", find("tests", "test_id", testId).get("sections").deepCopy());
        reply.add("result", result);
        reply.add("question_data", questions);
        return reply;
    }

    /**
     * Scores a mock test: each answer "quesId#position" against the question's correct option,
     * with the test's own marks. A second submission of the same test is refused.
     */
    private JsonElement submitTestResult(JsonObject user, Map<String, String> fields) {
        String testId = String.valueOf(fields.get("test_id"));
        JsonObject test = find("tests", "test_id", testId);
        JsonObject reply = new JsonObject();
        if (attempt(user, testId) != null) {
            reply.addProperty("flag", "already attempt");
            return reply;
        }
        double positive = test.get("positive_marks").getAsDouble(), negative = test.get("negative_marks").getAsDouble();
        double marks = 0;
        int correct = 0, wrong = 0;
        JsonArray questionList = new JsonArray();
        for (String record : fields.getOrDefault("answer", "").split("\\|")) {
            String[] parts = record.split("#");
            JsonObject question = find("questions", "ques_id", parts[0]);
            if (question == null || !question.get("test_id").getAsString().equals(testId)) {
                continue;
            }
            questionList.add(parts[0]);
            if (parts.length > 1 && !parts[1].equals("0")) {
                if (parts[1].equals(question.get("correct").getAsString())) {
                    correct++;
                    marks += positive;
                } else {
                    wrong++;
                    marks -= negative;
                }
            }
        }
        double percentage = questionList.size() == 0 ? 0 : Math.round(Math.max(0, marks) / (positive * questionList.size()) * 10000) / 100.0;
        JsonObject attempt = new JsonObject();
        attempt.addProperty("test_id", testId);
        attempt.add("user_id", user.get("user_id"));
        attempt.addProperty("mark_obtain", marks);
        attempt.addProperty("percentage", percentage);
        data.getAsJsonArray("attempts").add(attempt);
        reply.addProperty("flag", "1");
        reply.addProperty("percentage", String.valueOf(percentage));
        reply.addProperty("mark_obtain", String.valueOf(marks));
        reply.addProperty("total_correct", String.valueOf(correct));
        reply.addProperty("total_incorrect", String.valueOf(wrong));
        reply.add("question_list", questionList);
        return reply;
    }

    /** The readings of a category, 50 from the offset sent; flag "0" when there are no more. */
    private JsonElement getListData(JsonObject user, Map<String, String> fields) {
        JsonArray readings = select("readings", "category", String.valueOf(fields.get("category")));
        int offset = Integer.parseInt(fields.getOrDefault("offset", "0"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(readings.size(), offset + 50); i++) {
            page.add(readings.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("flag", page.size() > 0 ? "1" : "0");
        result.add("app_reading_list", page);
        return result;
    }

    /** A reading as a web page. */
    private synchronized String article(String hash) {
        JsonObject reading = find("readings", "hash", hash);
        return reading == null ? "<html><body>Not found</body></html>"
                : "<html><body><h1>" + reading.get("title").getAsString() + "</h1>" + reading.get("content").getAsString() + "</body></html>";
    }
}
