/*
 * Stand-in for Twitter's user lookup (api.twitter.com/1.1/users/lookup.json) and the app token it
 * takes (api.twitter.com/oauth2/token), a third party that cannot be reached here: an in-memory
 * HTTP server on a loopback port that answers POST /oauth2/token (client key and secret as HTTP
 * Basic credentials, body grant_type=client_credentials) with {access_token}, a new token each
 * time, and GET /1.1/users/lookup.json?user_id=<comma-separated ids> sent with such a token as
 * "Authorization: Bearer <token>" with a JSON array of the users of users.json (same folder) among
 * those ids, in the order asked: {id_str, name, screen_name, profile_image_url}; unknown ids are
 * left out. Missing credentials or an unknown token are a 401 {error}. Start it alone with
 * `java -cp <class path with gson> twitter.UserLookupServer <port>`, or from a test with
 * UserLookupServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.twitter.url (read by TwitterFriendsTask).
 */
package twitter;

import backend.LoopbackServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class UserLookupServer extends LoopbackServer {
    private static final Gson GSON = new Gson();

    private final List<Map<String, Object>> users;
    private final Set<String> tokens = new HashSet<>();

    private UserLookupServer(List<Map<String, Object>> users) {
        this.users = users;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with users.json loaded. */
    public static UserLookupServer start(int port) throws IOException {
        return listen(new UserLookupServer(seed(UserLookupServer.class, "users.json", "users")), port);
    }

    public static void main(String[] args) throws IOException {
        UserLookupServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Twitter user lookup stand-in listening on " + server.baseUrl());
    }

    @Override
    protected synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), UTF_8), new HashMap<>());
        int status = 200;
        Object answer;
        if ("POST".equals(ex.getRequestMethod()) && "/oauth2/token".equals(path)) {
            // Any non-empty key and secret get a token in this stub, unlike Twitter, which checks
            // them against a registered application.
            String[] client = auth.startsWith("Basic ") ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2) : new String[0];
            if (client.length != 2 || client[0].isEmpty() || client[1].isEmpty()) {
                status = 401;
                answer = Map.of("error", "Client credentials missing");
            } else if (!"client_credentials".equals(body.get("grant_type"))) {
                status = 400;
                answer = Map.of("error", "grant_type must be client_credentials");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                // The reply holds only access_token, and every log-in makes a new token here,
                // while Twitter also sends token_type "bearer" and keeps handing an application
                // the same token until it is invalidated.
                answer = Map.of("access_token", token);
            }
        } else if ("GET".equals(ex.getRequestMethod()) && "/1.1/users/lookup.json".equals(path)) {
            if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                status = 401;
                answer = Map.of("error", "Invalid or missing token");
            } else {
                List<Map<String, Object>> found = new ArrayList<>();
                String ids = form(ex.getRequestURI().getRawQuery(), new HashMap<>()).get("user_id");
                for (String id : ids != null ? ids.split(",") : new String[0]) {
                    for (Map<String, Object> user : users) {
                        if (user.get("id_str").equals(id.trim()) && !found.contains(user)) found.add(user);
                    }
                }
                // An empty array comes back when no id matches, unlike Twitter, which answers 404;
                // nor does this stub cap the ids per request at Twitter's 100.
                answer = found;
            }
        } else {
            status = 404;
            answer = Map.of("error", "Not found: " + path);
        }
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
    }
}
