/*
 * Stand-in for the recipe blog's token API (www.recipe-blog.jp/api/snap_dish/auth/get_token), a
 * third party that cannot be reached here: an in-memory HTTP server on a loopback port that
 * answers GET /api/snap_dish/auth/get_token?email=&passwd= for a member of members.json (same
 * folder) with {is_success: 1, session: {token, person: {id, nickname, url, image_file}}}, a new
 * token for every log-in, and otherwise with {is_success: 0, error: "<message>"}. Start it alone
 * with `java -cp <class path with gson> recipeblog.RecipeBlogServer <port>`, or from a test with
 * RecipeBlogServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.recipeblog.url (read by ConnectionRecipeblog).
 */
package recipeblog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class RecipeBlogServer {
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Map<String, Object>> members;

    private RecipeBlogServer(HttpServer http, List<Map<String, Object>> members) {
        this.http = http;
        this.members = members;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with members.json loaded. */
    public static RecipeBlogServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        RecipeBlogServer server = new RecipeBlogServer(http, loadMembers());
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RecipeBlogServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8084);
        System.out.println("Recipe blog token API stand-in listening on " + server.baseUrl());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadMembers() throws IOException {
        Path file = Paths.get(System.getProperty("snapdish.recipeblog.seed", "stubs/recipeblog/members.json"));
        try (Reader in = Files.exists(file) ? Files.newBufferedReader(file)
                : new InputStreamReader(Objects.requireNonNull(RecipeBlogServer.class.getResourceAsStream("members.json"), "members.json"), UTF_8)) {
            Map<String, Object> seed = GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
            return (List<Map<String, Object>>) seed.get("members");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<>();
        if (!"/api/snap_dish/auth/get_token".equals(ex.getRequestURI().getPath())) {
            status = 404;
            body.put("is_success", 0);
            body.put("error", "Not found");
        } else {
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            Map<String, Object> member = login(params.get("email"), params.get("passwd"));
            if (member == null) {
                body.put("is_success", 0);
                body.put("error", "メールアドレスまたはパスワードが違います");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                Map<String, Object> person = new LinkedHashMap<>();
                for (String key : new String[] {"id", "nickname", "url", "image_file"}) {
                    person.put(key, member.get(key));
                }
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("token", token);
                session.put("person", person);
                body.put("is_success", 1);
                body.put("session", session);
            }
        }
        byte[] out = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Map<String, Object> login(String email, String password) {
        for (Map<String, Object> member : members) {
            if (member.get("email").equals(email) && member.get("password").equals(password)) return member;
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }
}
