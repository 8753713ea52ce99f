/*
 * Stand-in for Foursquare's venue search API (api.foursquare.com/v2/venues/search), a third-party
 * host that cannot be reached here: an in-memory HTTP server on a loopback port answering
 * GET /v2/venues/search from the venues in venues.json (same folder), nearest first, with the
 * fields the app reads (response.venues[].id, name, location.lat/lng/state/city/address). Start
 * it alone with `java -cp <class path with gson> foursquare.VenueServer <port>`, or from a test
 * with VenueServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.foursquare.url (read by VenueSearchTask).
 */
package foursquare;

import backend.LoopbackServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class VenueServer extends LoopbackServer {
    private static final Gson GSON = new Gson();
    /** The service's own default page size. */
    private static final int DEFAULT_LIMIT = 30;

    private final List<Map<String, Object>> venues;

    private VenueServer(List<Map<String, Object>> venues) {
        this.venues = venues;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with venues.json loaded. */
    public static VenueServer start(int port) throws IOException {
        return listen(new VenueServer(seed(VenueServer.class, "venues.json", "venues")), port);
    }

    public static void main(String[] args) throws IOException {
        VenueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Venue search stand-in listening on " + server.baseUrl());
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> body;
        Map<String, String> params = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
        if (!"GET".equals(ex.getRequestMethod()) || !"/v2/venues/search".equals(ex.getRequestURI().getPath())) {
            status = 404;
            body = error(404, "not_found", "Endpoint not found");
        } else if (params.get("oauth_token") == null
                && (params.get("client_id") == null || params.get("client_secret") == null)) {
            status = 400;
            body = error(400, "invalid_auth", "Missing access credentials");
        } else if (params.get("ll") == null || params.get("ll").split(",").length != 2) {
            status = 400;
            body = error(400, "param_error", "Must provide parameter ll");
        } else {
            try {
                String[] ll = params.get("ll").split(",");
                int limit = params.get("limit") != null ? Integer.parseInt(params.get("limit")) : DEFAULT_LIMIT;
                body = new LinkedHashMap<>();
                body.put("meta", meta(200));
                body.put("response", Map.of("venues",
                        search(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), params.get("query"), limit)));
            } catch (NumberFormatException e) {
                status = 400;
                body = error(400, "param_error", "Bad number: " + e.getMessage());
            }
        }
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    /** Venues whose name contains the query (any case), nearest first, each with its distance. */
    private synchronized List<Map<String, Object>> search(double lat, double lng, String query, int limit) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> venue : venues) {
            if (!String.valueOf(venue.get("name")).toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> location = new LinkedHashMap<>((Map<String, Object>) venue.get("location"));
            location.put("distance", Math.round(distance(lat, lng,
                    ((Number) location.get("lat")).doubleValue(), ((Number) location.get("lng")).doubleValue())));
            Map<String, Object> copy = new LinkedHashMap<>(venue);
            copy.put("location", location);
            found.add(copy);
        }
        found.sort(Comparator.comparingLong(v -> (Long) ((Map<?, ?>) v.get("location")).get("distance")));
        // A limit above 50 is returned in full by this stub, unlike Foursquare's venue search,
        // which gives at most 50 venues.
        return limit > 0 && found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> meta(int code) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", code);
        return meta;
    }

    private static Map<String, Object> error(int code, String type, String detail) {
        Map<String, Object> meta = meta(code);
        meta.put("errorType", type);
        meta.put("errorDetail", detail);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        body.put("response", new HashMap<>());
        return body;
    }
}
