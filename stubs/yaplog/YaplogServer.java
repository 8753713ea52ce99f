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

import backend.LoopbackServer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class YaplogServer extends LoopbackServer {
    private static final Gson GSON = new Gson();

    private final List<Map<String, Object>> members;

    private YaplogServer(List<Map<String, Object>> members) {
        this.members = members;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with members.json loaded. */
    public static YaplogServer start(int port) throws IOException {
        return listen(new YaplogServer(seed(YaplogServer.class, "members.json", "members")), port);
    }

    public static void main(String[] args) throws IOException {
        YaplogServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("Yaplog JSON-RPC stand-in listening on " + server.baseUrl());
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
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
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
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
