/*
 * Stand-in for the AdStore tracking server (https://a1.sdk.example/app/...), a third-party host
 * that cannot be reached here: an in-memory HTTP server on a loopback port answering what the
 * in-tree SDK (jp.melviria.tracking.android) asks. GET /app/status answers the SDK's settings as
 * XML (browserStatus, packetStatus); every other GET /app/{type} (track, event, virgin, referrer,
 * ...) is a tracking request whose single parameter "xa" holds the SDK's parameters, AES-encrypted
 * with the app's key and Base64-encoded: the server decrypts it and records the request. Start it
 * from a test with AdStoreServer.start(0, key), and point the app at baseUrl() through the system
 * property snapdish.adstore.url (read by TrackingUrl); unset, the SDK calls its own host.
 */
package adstore;

import backend.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class AdStoreServer extends LoopbackServer {

    /** One tracking request as the server received it: its type, the "auth" header and the decrypted parameters. */
    public static final class Hit {
        public final String type;
        public final String auth;
        public final Map<String, String> params;

        Hit(String type, String auth, Map<String, String> params) {
            this.type = type;
            this.auth = auth;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + " " + params;
        }
    }

    private final SecretKeySpec key;
    private final List<Hit> hits = new ArrayList<>();

    private AdStoreServer(String aesKey) {
        this.key = new SecretKeySpec(aesKey.getBytes(UTF_8), "AES");
    }

    /** Starts a server on the given loopback port (0 picks a free one) that decrypts with the app's AES key. */
    public static AdStoreServer start(int port, String aesKey) throws IOException {
        return listen(new AdStoreServer(aesKey), port);
    }

    /** The tracking requests received so far, oldest first. */
    public synchronized List<Hit> hits() {
        return new ArrayList<>(hits);
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body = "";
        String path = ex.getRequestURI().getPath();
        if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith("/app/") || path.length() == "/app/".length()) {
            status = 404;
        } else if (path.equals("/app/status")) {
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<status><browserStatus>inactive</browserStatus><packetStatus>active</packetStatus></status>";
        } else {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            try {
                Map<String, String> params = query.containsKey("xa") ? form(decrypt(query.get("xa")), new LinkedHashMap<>()) : new LinkedHashMap<>();
                synchronized (this) {
                    hits.add(new Hit(path.substring("/app/".length()), ex.getRequestHeaders().getFirst("auth"), params));
                }
            } catch (Exception e) {
                status = 400;
                body = "bad xa";
            }
        }
        reply(ex, status, "text/xml; charset=utf-8", body.getBytes(UTF_8));
    }

    private String decrypt(String xa) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(xa)), UTF_8);
    }
}
