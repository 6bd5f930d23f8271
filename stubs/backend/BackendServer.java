// Stand-in for the app's backend: an HTTP server at unnamed.UrlConfig.BASE_URL with ads and users
// in memory (seeded from stubs/backend/seed.json). Replies {errno, errmsg, data}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.UrlConfig;

public class BackendServer implements HttpHandler {
    private static final String[] USER_FIELDS = {"nickname", "geqian", "city", "country", "province"};
    private final HttpServer server;
    private final JsonArray ads;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final File seedImages = new File("stubs/backend/images");
    private final File uploads = Files.createTempDirectory("backend-uploads").toFile();

    private BackendServer() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        ads = seed.getAsJsonArray("ads");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
        URI base = URI.create(UrlConfig.BASE_URL);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this);
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex);
        if (path.equals("/ads")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            int size = Integer.parseInt(q.getOrDefault("size", "10"));
            int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, ads.size()); i++) {
                page.add(ads.get(i));
            }
            reply(ex, page);
        } else if (path.equals("/user/update")) {
            Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
            JsonObject user = users.get(f.get("uid"));
            for (String k : USER_FIELDS) {
                if (user != null && f.containsKey(k)) user.addProperty(k, f.get(k));
            }
            reply(ex, user);
        } else if (path.equals("/user/headimg")) {
            upload(ex, body);
        } else {
            // Images: uploads first, then the seed images; anything else is not found.
            String name = new File(path).getName();
            File file = new File(uploads, name).exists() ? new File(uploads, name) : new File(seedImages, name);
            if (path.startsWith("/images/") && file.isFile()) {
                send(ex, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file.toPath()));
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        }
    }

    // Multipart form: the ISO-8859-1 view keeps every byte, so the file part is copied exactly.
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileData = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2); // no CRLF before the boundary
            String name = attr(head, "name");
            if (attr(head, "filename") != null) {
                fileName = new File(attr(head, "filename")).getName();
                fileData = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JsonObject user = users.get(fields.get("uid"));
        if (user != null && fileData != null) {
            String stored = System.currentTimeMillis() + "_" + fileName;
            Files.write(new File(uploads, stored).toPath(), fileData);
            user.addProperty("headimgurl", stored);
        }
        reply(ex, user);
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    // A null user means the uid is unknown.
    private static void reply(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("errno", data == null ? 1 : 0);
        json.addProperty("errmsg", data == null ? "用户不存在" : "");
        json.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
