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

import backend.LoopbackServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class RecipeBlogServer extends LoopbackServer {
    private static final Gson GSON = new Gson();

    private final List<Map<String, Object>> members;

    private RecipeBlogServer(List<Map<String, Object>> members) {
        this.members = members;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with members.json loaded. */
    public static RecipeBlogServer start(int port) throws IOException {
        return listen(new RecipeBlogServer(seed(RecipeBlogServer.class, "members.json", "members")), port);
    }

    public static void main(String[] args) throws IOException {
        RecipeBlogServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8084);
        System.out.println("Recipe blog token API stand-in listening on " + server.baseUrl());
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<>();
        if (!"/api/snap_dish/auth/get_token".equals(ex.getRequestURI().getPath())) {
            status = 404;
            body.put("is_success", 0);
            body.put("error", "Not found");
        } else {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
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
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private Map<String, Object> login(String email, String password) {
        for (Map<String, Object> member : members) {
            if (member.get("email").equals(email) && member.get("password").equals(password)) return member;
        }
        return null;
    }
}
