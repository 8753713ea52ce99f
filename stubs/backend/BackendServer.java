/*
 * Stand-in for the app's backend server, which cannot be had here: an in-memory HTTP server on a
 * loopback port that answers the API, image and web-page paths the app calls (the JSON work is in
 * Api). Start it alone with `java -cp <class path with gson> backend.BackendServer <port>`, or from
 * a test with BackendServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.api.url (ApiClient.CUSTOM_DEV_URL).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer extends LoopbackServer {
    private final Api api;

    private BackendServer(Api api) {
        this.api = api;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with seed.json loaded. */
    public static BackendServer start(int port) throws IOException {
        return listen(new BackendServer(new Api(Api.loadSeed())), port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object res = api.handle(parse(ex));
            if (res == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = "not found".getBytes(UTF_8);
            } else if (res instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) res;
            } else if (res instanceof String) {
                type = (((String) res).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8";
                out = ((String) res).getBytes(UTF_8);
            } else {
                out = Api.GSON.toJson(res).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(UTF_8);
        }
        reply(ex, status, type, out);
    }

    /** Query, url-encoded body and multipart text fields go into one map; multipart files apart. */
    private static Api.Req parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            multipart(body, contentType, params, files);
        } else if (body.length > 0) {
            form(new String(body, UTF_8), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return new Api.Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, files, "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()));
    }
}
