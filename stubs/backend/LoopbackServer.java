/*
 * What the loopback stand-in servers in stubs/ (backend, blog, yaplog, recipeblog, foursquare,
 * adstore, docomo, twitter) share: an in-memory HTTP server on a loopback port that hands every
 * request to the subclass's serve, its base URL and stop, writing a reply, query and multipart
 * decoding and the JSON seed file.
 */
package backend;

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
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class LoopbackServer {
    private HttpServer http;

    /** Starts the server on the given loopback port (0 picks a free one). */
    protected static <T extends LoopbackServer> T listen(T server, int port) throws IOException {
        HttpServer http = ((LoopbackServer) server).http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    protected abstract void serve(HttpExchange ex) throws IOException;

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sends the status, the content type and the body (none when empty), and ends the exchange. */
    protected static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Adds the key=value pairs of text, joined by "&" and each part URL-decoded once, to params. */
    protected static Map<String, String> form(String text, Map<String, String> params) {
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return params;
    }

    /** Adds the text parts of a multipart body (of the given Content-Type) to params and its file parts to files. */
    protected static void multipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps bytes to chars one to one, so file parts come back unchanged.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, data);
            } else {
                params.put(name, new String(data, UTF_8));
            }
        }
    }

    /**
     * The entry under key of a JSON seed file: the file named by -Dsnapdish.&lt;package&gt;.seed, else
     * stubs/&lt;package&gt;/name, else the copy beside owner on the class path.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T seed(Class<?> owner, String name, String key) throws IOException {
        String pkg = owner.getPackageName();
        Path file = Paths.get(System.getProperty("snapdish." + pkg + ".seed", "stubs/" + pkg + "/" + name));
        try (Reader in = Files.exists(file) ? Files.newBufferedReader(file)
                : new InputStreamReader(Objects.requireNonNull(owner.getResourceAsStream(name), name), UTF_8)) {
            Map<String, Object> seed = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
            return (T) seed.get(key);
        }
    }
}
