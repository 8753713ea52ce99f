/*
 * Stand-in for Yaplog's JSON-RPC API (www.yaplog.jp/json/Open.json), a third party that cannot be
 * reached here: an in-memory JSON-RPC 2.0 server on a loopback port that answers POST
 * /json/Open.json for getBlogInfo {sid, id, pass} with the member's blog {name, url} and
 * getCategories {sid, id, pass} with {categories: [{categoryId, categoryName}]}, the first entry
 * being the blog's "no category" slot, from the members in members.json (same folder); a wrong
 * password, a missing partner id (sid) or an unknown method is a JSON-RPC error. Start it alone
 * with `java -cp <class path with gson> yaplog.YaplogServer <port>`, or from a test with
 * YaplogServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.yaplog.url (read by ConnectionYaplog).
 */
package yaplog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class YaplogServer {
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Map<String, Object>> members;

    private YaplogServer(HttpServer http, List<Map<String, Object>> members) {
        this.http = http;
        this.members = members;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with members.json loaded. */
    public static YaplogServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        YaplogServer server = new YaplogServer(http, loadMembers());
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
        YaplogServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("Yaplog JSON-RPC stand-in listening on " + server.baseUrl());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadMembers() throws IOException {
        Path file = Paths.get(System.getProperty("snapdish.yaplog.seed", "stubs/yaplog/members.json"));
        try (Reader in = Files.exists(file) ? Files.newBufferedReader(file)
                : new InputStreamReader(Objects.requireNonNull(YaplogServer.class.getResourceAsStream("members.json"), "members.json"), UTF_8)) {
            Map<String, Object> seed = GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
            return (List<Map<String, Object>>) seed.get("members");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("jsonrpc", "2.0");
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod()) || !"/json/Open.json".equals(ex.getRequestURI().getPath())) {
            status = 404;
            reply.put("error", error(-32601, "Not found"));
        } else {
            try {
                Map<String, Object> call = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
                reply.put("id", call.get("id"));
                Object params = call.get("params");
                Object result = answer(String.valueOf(call.get("method")), params instanceof Map ? (Map<?, ?>) params : Map.of());
                if (result instanceof String) {
                    reply.put("error", error(-32000, (String) result));
                } else {
                    reply.put("result", result);
                }
            } catch (JsonParseException | NullPointerException e) {
                reply.put("error", error(-32700, "Parse error"));
            }
        }
        byte[] out = GSON.toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The call's result, or the message of its error. */
    private synchronized Object answer(String method, Map<?, ?> params) {
        if (!method.equals("getBlogInfo") && !method.equals("getCategories")) return "Method not found: " + method;
        if (params.get("sid") == null) return "Partner id (sid) missing";
        Map<String, Object> member = null;
        for (Map<String, Object> m : members) {
            if (m.get("id").equals(params.get("id")) && m.get("pass").equals(params.get("pass"))) member = m;
        }
        if (member == null) return "Authentication failed";
        if (method.equals("getBlogInfo")) {
            Map<String, Object> blog = new LinkedHashMap<>();
            blog.put("name", member.get("name"));
            blog.put("url", member.get("url"));
            return blog;
        }
        Map<String, Object> categories = new LinkedHashMap<>();
        categories.put("categories", member.get("categories"));
        return categories;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return error;
    }
}
