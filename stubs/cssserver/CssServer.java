// Stands in for the customer-service server (https://api.support-desk.example/) that the css SDK calls: a
// local HTTP server on 127.0.0.1 that checks the signed headers, keeps tickets, replies and uploaded files in
// memory, and answers FAQ calls from faq.json beside this file.
package cssserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quanorix.android.game.core.utils.SecretUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class CssServer {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "css-demo-key-10001";
    public static final String PLATFORM_ID = "1";

    private static final String API = "/v1/sdk/ticket/";
    private static final String FILES = "files/";
    private static final long TIME_WINDOW_S = 300;
    private static final int MAX_TEXT = 300;
    private static final List<String> GET_ACTIONS = Arrays.asList("faq-type-list", "faq-search", "list", "msg-list");
    private static final List<String> POST_ACTIONS = Arrays.asList("faq-evaluate", "bind-token", "pre-upload",
            "pre-upload0", "create", "pre-login", "reply");
    private static final Pattern MEDIA = Pattern.compile("(?i).*\\.(jpe?g|png|gif|webp|bmp|heic|mp4|3gp|webm|mkv|mov)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final JsonObject faq;
    private final Map<Integer, Map<String, Integer>> evaluations = new HashMap<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private int lastMsgId;
    private volatile String plainAnswer;

    private static class StoredFile {
        String name;
        byte[] data;
    }

    private static class Ticket {
        String user;
        String androidId;
        JsonObject info;
        List<JsonObject> msgs = new ArrayList<>();
    }

    private static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    private CssServer(int port) throws IOException {
        faq = loadFaq();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "css-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CssServer start(int port) {
        try {
            return new CssServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("css server: cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers every later call with this text (200, text/plain), as a front end that is not the API would; null ends it. */
    public void answerPlain(String text) {
        plainAnswer = text;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        CssServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("customer-service server at " + s.baseUrl() + " (app_id " + APP_ID + ", platform "
                + PLATFORM_ID + ")");
        Thread.currentThread().join();
    }

    private static JsonObject loadFaq() throws IOException {
        Path p = Paths.get("stubs/cssserver/faq.json");
        if (!Files.exists(p)) {
            try {
                // target/classes -> project root
                p = Paths.get(CssServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParent().getParent().resolve("stubs/cssserver/faq.json");
            } catch (Exception e) {
                throw new IOException("css server: faq.json not found", e);
            }
        }
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String plain = plainAnswer;
        if (plain != null) {
            send(ex, 200, "text/plain; charset=utf-8", plain.getBytes(StandardCharsets.UTF_8));
            return;
        }
        int status = 200;
        JsonObject env = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath();
            JsonElement data;
            if (path.startsWith("/" + FILES)) {
                data = file(ex, path.substring(FILES.length() + 1));
                if (data == null) {
                    return;
                }
            } else {
                String[] parts = path.startsWith(API) ? path.substring(API.length()).split("/") : new String[0];
                boolean get = parts.length == 3 && GET_ACTIONS.contains(parts[0]);
                if (!get && !(parts.length == 3 && POST_ACTIONS.contains(parts[0]))) {
                    throw new Fail(404, 404, "not found: " + path);
                }
                if (!ex.getRequestMethod().equals(get ? "GET" : "POST")) {
                    throw new Fail(405, 405, "method not allowed");
                }
                String user = auth(ex.getRequestHeaders(), parts[1], parts[2]);
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                byte[] body = ex.getRequestBody().readAllBytes();
                synchronized (this) {
                    data = api(parts[0], parts[1], parts[2], user, params, body);
                }
            }
            env.addProperty("code", 0);
            env.addProperty("message", "success");
            env.add("data", data);
        } catch (Fail f) {
            status = f.status;
            env.addProperty("code", f.code);
            env.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            env.addProperty("code", 500);
            env.addProperty("message", "server error: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Returns the user the bearer token names, or null when there is none. */
    private static String auth(Headers h, String appId, String platformId) {
        if (!APP_ID.equals(appId) || !appId.equals(h.getFirst("app_id")) || !PLATFORM_ID.equals(platformId)) {
            throw new Fail(401, 1001, "unknown app_id or platform");
        }
        String time = h.getFirst("event_time_client");
        long t;
        try {
            t = Long.parseLong(time);
        } catch (NumberFormatException e) {
            throw new Fail(401, 1002, "bad event_time_client");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - t) > TIME_WINDOW_S) {
            throw new Fail(401, 1002, "event_time_client out of range");
        }
        String sign = h.getFirst("signature");
        if (sign == null || !SecretUtil.hmacSHA1(APP_KEY, appId + time).equals(sign.toLowerCase())) {
            throw new Fail(401, 1003, "signature mismatch");
        }
        String bearer = h.getFirst("Authorization");
        if (bearer != null && bearer.startsWith("Bearer ") && !bearer.substring(7).trim().isEmpty()) {
            return bearer.substring(7).trim();
        }
        return null;
    }

    private JsonElement api(String action, String appId, String platformId, String user, Map<String, String> q,
                            byte[] body) {
        switch (action) {
            case "faq-type-list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : faq.getAsJsonArray("types")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                    t.addProperty("name", text(e.getAsJsonObject().getAsJsonObject("name"), q.get("language")));
                    out.add(t);
                }
                return out;
            }
            case "faq-search": {
                String type = q.get("faq_type");
                String content = q.getOrDefault("content", "").trim().toLowerCase();
                List<JsonObject> hits = new ArrayList<>();
                for (JsonElement e : faq.getAsJsonArray("faqs")) {
                    JsonObject item = faqItem(e.getAsJsonObject(), q.get("language"));
                    if ((type == null || type.equals(item.get("faq_type").getAsString()))
                            && (content.isEmpty() || item.get("question").getAsString().toLowerCase().contains(content)
                            || item.get("answer").getAsString().toLowerCase().contains(content))) {
                        hits.add(item);
                    }
                }
                return page(hits, q);
            }
            case "faq-evaluate": {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                int id = number(q.get("faq_id"), "faq_id");
                String evaluation = q.getOrDefault("evaluation", "");
                if (!faq.getAsJsonArray("evaluations").contains(new JsonPrimitive(evaluation))) {
                    throw new Fail(400, 1005, "unknown evaluation: " + evaluation);
                }
                JsonObject f = findFaq(id);
                evaluations.computeIfAbsent(id, k -> new HashMap<>()).merge(evaluation, 1, Integer::sum);
                JsonObject item = faqItem(f, q.get("language"));
                JsonObject res = new JsonObject();
                res.addProperty("faq_id", id);
                res.addProperty("evaluation", evaluation);
                for (JsonElement e : faq.getAsJsonArray("evaluations")) {
                    res.add(e.getAsString(), item.get(e.getAsString()));
                }
                return res;
            }
            case "bind-token": {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                needLogin(user);
                String token = q.getOrDefault("third_token", "");
                String type = q.getOrDefault("type", "");
                if (token.isEmpty() || !type.equals("firebase")) {
                    throw new Fail(400, 1005, "third_token and type firebase needed");
                }
                JsonObject bound = new JsonObject();
                bound.addProperty("type", type);
                bound.addProperty("third_token", token);
                return bound;
            }
            case "pre-upload":
            case "pre-upload0": {
                if (action.equals("pre-upload")) {
                    needLogin(user);
                }
                JsonElement list = json(body).get("files");
                if (list == null || !list.isJsonArray()) {
                    throw new Fail(400, 1005, "files array needed");
                }
                JsonObject urls = new JsonObject();
                for (JsonElement e : list.getAsJsonArray()) {
                    String key = e.isJsonPrimitive() ? e.getAsString() : "";
                    if (MEDIA.matcher(key).matches()) {
                        StoredFile f = new StoredFile();
                        f.name = key.substring(key.lastIndexOf('/') + 1);
                        files.put(files.size() + 1, f);
                        urls.addProperty(key, fileUrl(files.size(), f.name));
                    }
                }
                return urls;
            }
            case "create":
            case "pre-login": {
                if (action.equals("create")) {
                    needLogin(user);
                }
                JsonObject b = json(body);
                if (!appId.equals(str(b, "app_id")) || !platformId.equals(str(b, "platform_id"))) {
                    throw new Fail(400, 1005, "app_id/platform_id differ from the URL");
                }
                String type = str(b, "ticket_type");
                if (!type.matches("[1-4]")) {
                    throw new Fail(400, 1005, "ticket_type must be 1-4");
                }
                JsonArray attached = checkMessage(b);
                String contactType = str(b, "contact_type");
                String contact = str(b, "contact");
                if (contactType.isEmpty() != contact.isEmpty()) {
                    throw new Fail(400, 1005, "contact and contact_type go together");
                }
                if (contactType.equals("email") && !EMAIL.matcher(contact).matches()) {
                    throw new Fail(400, 1005, "bad e-mail address");
                }
                Ticket t = new Ticket();
                t.user = user;
                t.androidId = str(b, "android_id");
                t.info = b.deepCopy();
                t.info.remove("files");
                t.info.addProperty("ticket_id", tickets.size() + 1);
                t.info.addProperty("ticket_type", Integer.parseInt(type));
                t.info.addProperty("status", "open");
                t.info.addProperty("create_time", System.currentTimeMillis() / 1000);
                tickets.add(t);
                t.msgs.add(message(t, str(b, "content"), attached));
                return ticketView(t);
            }
            case "reply": {
                JsonObject b = json(body);
                Ticket t = findTicket(number(str(b, "ticket_id"), "ticket_id"), user);
                JsonObject m = message(t, str(b, "content"), checkMessage(b));
                t.msgs.add(m);
                return m;
            }
            case "list": {
                String androidId = q.getOrDefault("android_id", "");
                List<JsonObject> mine = new ArrayList<>();
                for (int i = tickets.size() - 1; i >= 0; i--) {
                    Ticket t = tickets.get(i);
                    boolean sameDevice = t.user == null && !androidId.isEmpty() && androidId.equals(t.androidId);
                    if ((user != null && user.equals(t.user)) || sameDevice) {
                        mine.add(ticketView(t));
                    }
                }
                return page(mine, q);
            }
            default: // msg-list
                return page(findTicket(number(q.get("ticket_id"), "ticket_id"), user).msgs, q);
        }
    }

    /** PUT/POST stores an upload at a URL pre-upload handed out; GET serves it (and returns null). */
    private JsonElement file(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/", 2);
        StoredFile f;
        int id;
        synchronized (this) {
            id = parts.length == 2 && parts[0].matches("\\d{1,9}") ? Integer.parseInt(parts[0]) : -1;
            f = files.get(id);
        }
        if (f == null || !f.name.equals(parts[1])) {
            throw new Fail(404, 1006, "no such upload URL");
        }
        String method = ex.getRequestMethod();
        if (method.equals("GET")) {
            byte[] data;
            synchronized (this) {
                data = f.data;
            }
            if (data == null) {
                throw new Fail(404, 1006, "file not uploaded yet");
            }
            String type = URLConnection.guessContentTypeFromName(f.name);
            send(ex, 200, type == null ? "application/octet-stream" : type, data);
            return null;
        }
        if (!method.equals("PUT") && !method.equals("POST")) {
            throw new Fail(405, 405, "method not allowed");
        }
        byte[] data = ex.getRequestBody().readAllBytes();
        if (data.length == 0) {
            throw new Fail(400, 1005, "empty upload");
        }
        synchronized (this) {
            f.data = data;
        }
        JsonObject out = new JsonObject();
        out.addProperty("file_url", fileUrl(id, f.name));
        out.addProperty("size", data.length);
        return out;
    }

    private String fileUrl(int id, String name) {
        return baseUrl() + FILES + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void needLogin(String user) {
        if (user == null) {
            throw new Fail(401, 1004, "login required");
        }
    }

    /** Checks a ticket's or reply's content and files; returns the files. */
    private JsonArray checkMessage(JsonObject b) {
        String content = str(b, "content");
        JsonArray attached = b.has("files") && b.get("files").isJsonArray() ? b.getAsJsonArray("files") : new JsonArray();
        if (content.trim().isEmpty() && attached.size() == 0) {
            throw new Fail(400, 1005, "content or files needed");
        }
        if (content.length() > MAX_TEXT) {
            throw new Fail(400, 1005, "content longer than " + MAX_TEXT);
        }
        JsonArray out = new JsonArray();
        String prefix = baseUrl() + FILES;
        for (JsonElement e : attached) {
            JsonObject f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String url = str(f, "file_url");
            String type = str(f, "file_type");
            String id = url.startsWith(prefix) ? url.substring(prefix.length()).split("/")[0] : "";
            StoredFile stored = id.matches("\\d{1,9}") ? files.get(Integer.parseInt(id)) : null;
            if (stored == null || stored.data == null || !url.equals(fileUrl(Integer.parseInt(id), stored.name))) {
                throw new Fail(400, 1005, "file not uploaded here: " + url);
            }
            if (!type.matches("img|video|")) {
                throw new Fail(400, 1005, "bad file_type: " + type);
            }
            JsonObject copy = new JsonObject();
            copy.addProperty("file_type", type);
            copy.addProperty("file_url", url);
            out.add(copy);
        }
        return out;
    }

    private JsonObject message(Ticket t, String content, JsonArray attached) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", ++lastMsgId);
        m.add("ticket_id", t.info.get("ticket_id"));
        m.addProperty("sender", "user");
        m.addProperty("content", content);
        m.add("files", attached);
        m.addProperty("create_time", System.currentTimeMillis() / 1000);
        return m;
    }

    private static JsonObject ticketView(Ticket t) {
        JsonObject v = t.info.deepCopy();
        v.addProperty("msg_count", t.msgs.size());
        v.add("update_time", t.msgs.get(t.msgs.size() - 1).get("create_time"));
        return v;
    }

    private Ticket findTicket(int id, String user) {
        Ticket t = id >= 1 && id <= tickets.size() ? tickets.get(id - 1) : null;
        if (t == null || (t.user != null && !t.user.equals(user))) {
            throw new Fail(404, 1006, "no such ticket: " + id);
        }
        return t;
    }

    private JsonObject findFaq(int id) {
        for (JsonElement e : faq.getAsJsonArray("faqs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, 1006, "no such faq: " + id);
    }

    private JsonObject faqItem(JsonObject f, String language) {
        JsonObject item = new JsonObject();
        int id = f.get("id").getAsInt();
        item.addProperty("id", id);
        item.addProperty("faq_type", f.get("type").getAsInt());
        item.addProperty("question", text(f.getAsJsonObject("question"), language));
        item.addProperty("answer", text(f.getAsJsonObject("answer"), language));
        Map<String, Integer> counts = evaluations.getOrDefault(id, new HashMap<>());
        for (JsonElement e : faq.getAsJsonArray("evaluations")) {
            item.addProperty(e.getAsString(), counts.getOrDefault(e.getAsString(), 0));
        }
        return item;
    }

    /** The text in the asked language, else its base language, else English. */
    private static String text(JsonObject texts, String language) {
        String lang = language == null ? "en" : language;
        if (texts.has(lang)) {
            return texts.get(lang).getAsString();
        }
        String base = lang.split("-")[0];
        return texts.has(base) ? texts.get(base).getAsString() : texts.get("en").getAsString();
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        int page = number(q.get("page"), "page");
        int size = number(q.get("size"), "size");
        if (page < 1 || size < 1) {
            throw new Fail(400, 1005, "page and size start at 1");
        }
        JsonArray list = new JsonArray();
        for (long i = (long) (page - 1) * size; i < items.size() && i < (long) page * size; i++) {
            list.add(items.get((int) i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("size", size);
        out.addProperty("total", items.size());
        out.add("list", list);
        return out;
    }

    private static int number(String value, String name) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Fail(400, 1005, "bad " + name + ": " + value);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject json(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, 1005, "JSON object body needed");
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    throw new Fail(400, 1005, "bad form/query encoding");
                }
            }
        }
        return out;
    }
}
