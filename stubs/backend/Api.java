/*
 * Stand-in for the app's backend server, which cannot be had here: the API that BackendServer
 * serves. Users, dishes, comments, places and notices live in memory; data only an operator
 * creates (campaigns, themes, serial stories, cuisines, official and featured users, products,
 * news, recipe sites) comes from seed.json. Answers use the JSON names the app's models and
 * parsers read; a failure is {"error": "<code>"} with status 200. An upload that names a blog
 * (blog_xmlrpc and the blog fields the app sends) is posted to that blog over XML-RPC.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final long DAY = 86400000L;
    static final Comparator<E> NEWEST = Comparator.comparingLong(E::at).reversed();

    record Req(String method, String path, Map<String, String> q, Map<String, byte[]> files, String base) {}

    /** One row of a dish list: the dish, who resnapped it (null for the dish itself), sort time. */
    record E(D d, String by, long at) {}

    static final class Fail extends RuntimeException {
        Fail(String code) {
            super(code, null, false, false);
        }
    }

    static final class U {
        String id, ml, pwd, sn, nm, key, secret, bio, url, phn, lang, cntry, device;
        boolean official, ribbon, chef, pickup, hdsns;
        int type;
        byte[] photo, cover, tmp;
        Object locs;
        Map<String, Object> shipping = new LinkedHashMap<>(), priv, reply;
        Set<String> follows = new LinkedHashSet<>(), muted = new HashSet<>(), nt = new LinkedHashSet<>(), og = new LinkedHashSet<>(), invited = new HashSet<>();
        List<String> stars = new ArrayList<>();
        List<Map<String, Object>> bookmarks = new ArrayList<>();
        Map<String, Map<String, Object>> social = new LinkedHashMap<>();
    }

    static final class D {
        String id, uid, n, tid, lang, cntry, fid, pr, product, cp;
        long p;
        byte[] photo;
        int r, k, c, pv;
        boolean h, hm, hd;
        List<String> tg = new ArrayList<>();
        Object rcp, ww;
        Map<String, Long> lk = new LinkedHashMap<>(), rs = new LinkedHashMap<>();
        List<C> cmts = new ArrayList<>();
        Set<String> reports = new HashSet<>();
    }

    static final class C {
        String ky, pky, u, t, to;
        long p;
    }

    static final class P {
        String id, fn, lat, lng;
    }

    static final class N {
        String id, t, by, to, did, ky, txt;
        long p;
    }

    final Map<String, U> users = new LinkedHashMap<>();
    final Map<String, D> dishes = new LinkedHashMap<>();
    final Map<String, P> places = new LinkedHashMap<>();
    final List<N> notices = new ArrayList<>();
    final Map<String, Object> seed;
    long seq, lastTime;
    Req r;
    Matcher mt;

    Api(Map<String, Object> seed) {
        this.seed = seed;
        for (Object o : list(seed.get("users"))) {
            U u = GSON.fromJson(GSON.toJsonTree(o), U.class);
            users.put(u.id, u);
        }
    }

    /** Reads the seed named by -Dsnapdish.backend.seed, else stubs/backend/seed.json, else the class path copy. */
    static Map<String, Object> loadSeed() throws IOException {
        Path file = Paths.get(System.getProperty("snapdish.backend.seed", "stubs/backend/seed.json"));
        try (Reader in = Files.exists(file) ? Files.newBufferedReader(file) : new InputStreamReader(Objects.requireNonNull(Api.class.getResourceAsStream("seed.json"), "seed.json"), UTF_8)) {
            return GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
        }
    }

    synchronized Object handle(Req req) {
        r = req;
        try {
            return route();
        } catch (Fail f) {
            return m("error", f.getMessage());
        }
    }

    private Object route() {
        // images and web pages
        if (at("/photo/(user|dish|cover)/(\\w+)(/.*)?")) {
            return g(1).equals("dish") ? (dishes.containsKey(g(2)) ? dishes.get(g(2)).photo : null)
                    : users.containsKey(g(2)) ? (g(1).equals("user") ? users.get(g(2)).photo : users.get(g(2)).cover) : null;
        }
        if (at("/books/?(?:(\\w+)/?)?")) return books(g(1));
        if (at("/settings/fromapp/?")) {
            U u = opt();
            return html("Settings", u == null ? "<p>Not signed in.</p>" : "<p>" + esc(u.nm) + "</p><p>Notifications on: " + esc(String.join(", ", u.nt)) + "</p>");
        }
        if (at("/connect/ok\\.json")) return html("Connected", "");
        if (at("/connect/(\\w+)\\.json")) {
            me();
            return html("Connect " + g(1), "<p>This test server cannot reach " + esc(g(1)) + ", so the account cannot be connected here.</p>");
        }

        // sign-up, log-in, own account
        if (at("/signup\\.json")) return signup();
        if (at("/auth/login\\.json")) {
            U u = has("fb") ? users.values().stream().filter(x -> x.social.containsKey("fb") && p("fb").equals(x.social.get("fb").get("ky"))).findFirst().orElse(null) : byLogin(p("id"));
            if (u == null || !has("fb") && (u.pwd == null || !u.pwd.equalsIgnoreCase(pwd()))) throw new Fail("login");
            return session(u);
        }
        if (at("/auth/forgotpassword\\.json")) {
            U u = byLogin(p("email"));
            if (u == null) throw new Fail("email");
            return m("email", u.ml);
        }
        if (at("/auth/check\\.json")) return discover(me());
        if (at("/account\\.json")) return r.method().equals("POST") ? updateAccount(me()) : appUser(me());
        if (at("/account/(photo|cover)/(add|del)\\.json")) {
            U u = me();
            byte[] photo = g(2).equals("add") ? file() : null;
            if (g(1).equals("photo")) u.photo = photo; else u.cover = photo;
            return m();
        }
        if (at("/account/notifications(?:/(add|del))?\\.json")) return m("nt", toggle(me().nt, "nt"));
        if (at("/account/fb_opengraph(?:/(add|del))?\\.json")) return m("fb_opengraph", toggle(me().og, "fb_opengraph"));
        if (at("/account/autocomment/add\\.json")) {
            me().reply = m("enabled", one("status"), "message", p("comment"));
            return m();
        }
        if (at("/account/star/dish\\.json")) {
            U v = me();
            return page(v.stars.stream().map(id -> new E(dishes.get(id), null, 0)), v);
        }
        if (at("/account/star/(add|del)\\.json")) {
            U v = me();
            D d = dish(p("id"));
            v.stars.remove(d.id);
            if (g(1).equals("add")) v.stars.add(0, d.id);
            return m();
        }
        // Only checks that the caller is signed in; the viewed ad is not recorded anywhere.
        if (at("/account/viewed/ad")) {
            me();
            return m();
        }
        if (at("/account/recipe_bookmarks/(add|del)\\.json")) {
            U v = me();
            v.bookmarks.removeIf(b -> b.get("url").equals(p("url")));
            if (g(1).equals("add")) v.bookmarks.add(0, m("url", req("url"), "title", p("title"), "hostname", p("hostname")));
            return m();
        }
        if (at("/account/facebook\\.json")) {
            me().social.put("fb", m("id", p("uid"), "ky", p("key"), "nm", p("name"), "type", p("type")));
            return m();
        }
        if (at("/account/facebook/page\\.json")) {
            Map<String, Object> fb = me().social.get("fb");
            if (fb == null) throw new Fail("not_connected");
            fb.putAll(m("fb_page_id", p("page_id"), "fb_page_name", p("page_name"), "fb_page_url", p("page_url")));
            return m();
        }
        if (at("/account/(\\w+)/type\\.json")) {
            Map<String, Object> account = me().social.get(social(g(1)));
            if (account == null) throw new Fail("not_connected");
            account.put("tp", p("type"));
            return m();
        }
        if (at("/connect/(\\w+)/info\\.json")) {
            Map<String, Object> account = me().social.get(social(g(1)));
            if (account == null) throw new Fail("not_connected");
            return account;
        }
        // Fails with "unreachable" for every signed-in caller. Like the connect page above, this
        // stub reaches no other service, so an xauth connection never completes here.
        if (at("/connect/(\\w+)/xauth\\.json")) {
            me();
            throw new Fail("unreachable");
        }
        if (at("/connect/(\\w+)/del\\.json")) {
            me().social.remove(social(g(1)));
            return m();
        }

        // dishes
        if (at("/upload/tmp\\.json")) {
            me().tmp = file();
            return m();
        }
        if (at("/upload\\.json")) return upload(me());
        if (at("/dish/decode/(\\w+)")) return dishes.containsKey(g(1)) ? g(1) : null;
        if (at("/d/(\\w+)/shorten\\.json")) return m("link", r.base() + "/d/" + dish(g(1)).id);
        if (at("/dish/(\\w+)/cooked\\.json")) return cooked(dish(g(1)).id);
        if (at("/dish/(\\w+)/info/(like|resnap)\\.json")) {
            U v = me();
            D d = dish(g(1));
            return (g(2).equals("like") ? d.lk : d.rs).keySet().stream().map(id -> userJson(users.get(id), v)).collect(Collectors.toList());
        }
        if (at("/dish/(\\w+)\\.json")) {
            U v = me();
            D d = dish(g(1));
            if (!visible(d, v)) throw new Fail("dish");
            if (!d.uid.equals(v.id)) d.pv++;
            return dishJson(d, v, null);
        }
        if (at("/dish/(\\w+)/(\\w+)\\.json")) return dishAction(me(), dish(g(1)), g(2));

        // dish lists
        if (at("/dishes/me-and-friends/list\\.json")) {
            U v = me();
            List<E> rows = new ArrayList<>();
            for (D d : dishes.values()) {
                if (d.uid.equals(v.id) || v.follows.contains(d.uid)) rows.add(new E(d, null, d.p));
                d.rs.forEach((by, at) -> {
                    if (v.follows.contains(by) && !v.muted.contains(by)) rows.add(new E(d, by, at));
                });
            }
            return page(rows.stream().sorted(NEWEST), v);
        }
        if (at("/dishes/(daily|everyone)\\.json")) return page(g(1).equals("daily") ? popular("daily", d -> true) : rows(d -> true), opt());
        if (at("/dishes/popular/([^/]+?)(?:/(recipe|cookedit))?\\.json")) {
            String kind = String.valueOf(g(2));
            return page(popular(g(1), d -> kind.equals("recipe") ? hasRecipe(d) : !kind.equals("cookedit") || !cooked(d.id).isEmpty()), me());
        }
        if (at("/dishes/with_recipe_url\\.json")) return page(rows(d -> recipeType(d) == 3 && (!has("url") || p("url").equals(map(d.rcp).get("recipe_url")))), me());
        if (at("/dishes/by/cuisine\\.json")) {
            Map<String, Object> promo = promotions().stream().filter(x -> has("id") && p("id").equals(x.get("id"))).findFirst().orElse(m("nm", p("tg")));
            return page(rows(d -> inPromotion(d, promo) && (!has("uid") || p("uid").equals(d.uid))), me());
        }
        if (at("/dishes/product/(\\w+)/list\\.json")) return page(rows(d -> g(1).equals(d.product)), me());
        if (at("/dishes/explore/([-\\d.]+)/([-\\d.]+)/([\\d.]+)/new\\.json")) {
            double lat = Double.parseDouble(g(1)), lng = Double.parseDouble(g(2)), radius = Double.parseDouble(g(3));
            String tag = has("tg") && !p("tg").equals("null") ? p("tg") : null;
            return page(rows(d -> places.containsKey(d.fid) && places.get(d.fid).lat != null && (tag == null || d.tg.contains(tag))
                    && km(lat, lng, Double.parseDouble(places.get(d.fid).lat), Double.parseDouble(places.get(d.fid).lng)) <= radius), me());
        }
        if (at("/profile/(\\w+)/with/person\\.json")) {
            String uid = user(g(1)).id;
            return page(rows(d -> d.uid.equals(uid) && list(d.ww).stream().anyMatch(w -> p("w").equals(String.valueOf(map(w).get("uid"))) && Objects.equals(p("type"), String.valueOf(map(w).get("type"))))), me());
        }
        if (at("/profile/(\\w+)/(feed|dishes|resnaps|yummies|gotyummies|comments|history)\\.json")) return profileDishes(me(), user(g(1)).id, g(2));
        if (at("/place/home/user/(\\w+)\\.json")) return page(rows(d -> d.uid.equals(g(1)) && d.h), me());
        if (at("/place/(\\w+)/user/(\\w+)\\.json")) return page(rows(d -> g(1).equals(d.fid) && d.uid.equals(g(2))), me());
        if (at("/place/(\\w+)\\.json")) return page(rows(d -> g(1).equals(d.fid)), me());
        if (at("/search\\.json")) return search(me());

        // users
        if (at("/profile/decode/(.+)")) return users.values().stream().filter(u -> g(1).equalsIgnoreCase(u.sn)).map(u -> u.id).findFirst().orElse(null);
        if (at("/profile/(\\w+)/info\\.json")) return userJson(user(g(1)), me());
        if (at("/profile/(\\w+)/products\\.json")) {
            U v = me();
            return products(user(g(1)).id, v).stream().skip(num("skip", 0)).limit(num("limit", 10)).collect(Collectors.toList());
        }
        if (at("/profile/(\\w+)/cuisines\\.json")) {
            U v = me();
            String uid = user(g(1)).id;
            Predicate<D> own = d -> d.uid.equals(uid) && visible(d, v);
            return promotions().stream().filter(x -> rows(d -> own.test(d) && inPromotion(d, x)).count() > 0).map(x -> promotionJson(x, own)).collect(Collectors.toList());
        }
        if (at("/profile/(\\w+)/(following|followers)\\.json")) {
            U v = me(), u = user(g(1));
            Stream<U> list = g(2).equals("following") ? u.follows.stream().map(users::get) : users.values().stream().filter(x -> x.follows.contains(u.id));
            return list.map(x -> userJson(x, v)).collect(Collectors.toList());
        }
        if (at("/profile/(\\w+)/places\\.json")) {
            me();
            String uid = user(g(1)).id;
            List<D> own = rows(d -> d.uid.equals(uid) && d.fid != null).map(E::d).collect(Collectors.toList());
            return own.stream().map(d -> d.fid).distinct().map(fid -> {
                Map<String, Object> place = placeJson(places.get(fid));
                place.put("d", own.stream().filter(d -> fid.equals(d.fid)).map(d -> m("_id", oid(d.id), "u", oid(d.uid))).collect(Collectors.toList()));
                return place;
            }).collect(Collectors.toList());
        }
        if (at("/profile/(\\w+)/with\\.json")) {
            me();
            String uid = user(g(1)).id;
            return friends(rows(d -> d.uid.equals(uid)).map(E::d));
        }
        if (at("/profile/(\\w+)/(ismute|muteon|muteoff)\\.json")) {
            U v = me();
            String id = user(g(1)).id;
            if (g(2).equals("muteon")) v.muted.add(id);
            if (g(2).equals("muteoff")) v.muted.remove(id);
            return m("mute", v.muted.contains(id) ? 1 : 0);
        }
        if (at("/(follow|unfollow)/(\\w+)\\.json")) {
            U v = me(), u = user(g(2));
            if (u == v) throw new Fail("self");
            if (g(1).equals("follow") && v.follows.add(u.id)) notice("fl", v, u.id, null, null);
            if (g(1).equals("unfollow") && v.follows.remove(u.id)) unnotice("fl", v, u.id, null);
            return m();
        }
        if (at("/find/suggest/genre\\.json")) {
            me();
            String key = String.valueOf(p("keyword")).replace("#", "").toLowerCase();
            Map<String, Long> tags = dishes.values().stream().flatMap(d -> d.tg.stream()).filter(t -> t.toLowerCase().startsWith(key)).collect(Collectors.groupingBy(t -> t, Collectors.counting()));
            return m("suggest", tags.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(10).map(Map.Entry::getKey).collect(Collectors.toList()));
        }
        if (at("/find/users/by/hash\\.json")) {
            U v = me();
            List<String> hashes = Arrays.asList(String.valueOf(p("emh")).toLowerCase().split(","));
            return users.values().stream().filter(u -> u.ml != null && hashes.contains(md5(u.ml.trim().toLowerCase()))).map(u -> userJson(u, v)).collect(Collectors.toList());
        }
        if (at("/find/users/by/(.+)/ids\\.json")) {
            U v = me();
            List<String> ids = list(has("ids") ? GSON.fromJson(p("ids"), Object.class) : null).stream().map(Api::str).collect(Collectors.toList());
            return users.values().stream().filter(u -> g(1).startsWith("facebook") && u.social.containsKey("fb") && ids.contains(str(u.social.get("fb").get("id"))))
                    .map(u -> userJson(u, v)).collect(Collectors.toList());
        }
        if (at("/find/(\\w+)/friends\\.json")) {
            U v = me();
            // Friends on another service are only known through the people tagged on one's dishes
            // (tagged under the short type: fb, tw, mx, snpd); on this service they are also the
            // members one follows.
            String type = Map.of("facebook", "fb", "twitter", "tw", "mixi", "mx", "snapdish", "snpd").getOrDefault(g(1), g(1));
            List<Object> friends = friends(rows(d -> d.uid.equals(v.id)).map(E::d)).stream().filter(f -> type.equals(map(f).get("type"))).collect(Collectors.toList());
            if (type.equals("snpd")) v.follows.stream().filter(id -> friends.stream().noneMatch(f -> id.equals(map(f).get("uid")))).map(users::get)
                    .forEach(u -> friends.add(m("uid", u.id, "sn", u.sn, "nm", u.nm, "type", type, "c", 0L)));
            return g(1).equals("twitter") ? m("users", friends.stream().map(f -> map(f).get("uid")).collect(Collectors.toList())) : friends;
        }
        if (at("/invite\\.json")) {
            // Only adds the address to the user's invited set; no invitation is sent from this
            // stub.
            me().invited.add(req("to"));
            return m();
        }
        if (at("/find/official/categories\\.json")) {
            U v = me();
            return m("categories", list(seed.get("categories")).stream().map(Api::map).sorted(Comparator.comparingDouble(x -> Double.parseDouble(str(x.get("rank")))))
                    .map(x -> m("_id", x.get("_id"), "label", x.get("label"), "rank", x.get("rank"), "users", list(x.get("users")).stream().map(id -> userJson(user(str(id)), v)).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        }
        if (at("/find/(official|chef|ribbon)/(users|pickup_users)\\.json")) {
            U v = me();
            return users.values().stream().filter(u -> g(2).equals("pickup_users") ? u.pickup : g(1).equals("official") ? u.official : g(1).equals("chef") ? u.chef : u.ribbon)
                    .map(u -> userJson(u, v)).collect(Collectors.toList());
        }
        if (at("/find/featured/users\\.json")) {
            U v = me();
            return list(seed.get("featured")).stream().map(Api::map).map(x -> {
                U u = user(str(x.get("u")));
                return m("u", oid(u.id), "sn", u.sn, "nm", u.nm, "fl", follow(v, u), "d", oids(rows(d -> d.uid.equals(u.id)).limit(3).map(e -> e.d().id).collect(Collectors.toList())),
                        "tg", x.get("tg"), "pts", String.valueOf(gotYummies(u)), "official", u.official, "ribbon", u.ribbon, "chef", u.chef);
            }).collect(Collectors.toList());
        }
        if (at("/product/(\\w+)\\.json")) {
            U v = me();
            Map<String, Object> product = product(g(1));
            if (product == null) throw new Fail("product");
            return productJson(product, v);
        }

        // notices
        if (at("/notice/(me|following)\\.json")) {
            U v = me();
            return notices.stream().filter(n -> g(1).equals("me") ? n.to.equals(v.id) : v.follows.contains(n.by)).map(n -> noticeJson(n, v)).collect(Collectors.toList());
        }
        if (at("/notice/news/me\\.json")) {
            me();
            return list(seed.get("news"));
        }
        if (at("/notice/get_s3/(\\w+)")) {
            me();
            Object notice = map(seed.get("notices")).get(g(1));
            if (notice == null) throw new Fail("notice");
            return notice;
        }
        if (at("/notice/device/android(/unset)?\\.json")) {
            U v = me();
            // Only stores the token, or clears it on unset. This stub sends no push messages, so a
            // notice reaches the app only when it asks notice/me or notice/following.
            v.device = g(1) == null ? req("token") : null;
            return m();
        }
        return null;
    }

    // ----- account -----

    private Object signup() {
        String ml = p("ml"), pwd = pwd();
        if (!has("nm")) throw new Fail("name");
        if (ml == null || !ml.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("email");
        if (byLogin(ml) != null) throw new Fail("email_taken");
        if (pwd == null || pwd.equalsIgnoreCase(md5(""))) throw new Fail("password");
        U u = new U();
        u.id = newId();
        u.nm = p("nm");
        u.ml = ml;
        u.pwd = pwd;
        u.sn = ml.substring(0, ml.indexOf('@')).replaceAll("\\W", "");
        for (int i = 2; u.sn.isEmpty() || byLogin(u.sn) != null; i++) {
            u.sn = ml.substring(0, ml.indexOf('@')).replaceAll("\\W", "") + i;
        }
        u.key = UUID.randomUUID().toString().replace("-", "");
        u.secret = UUID.randomUUID().toString().replace("-", "");
        u.lang = p("lang");
        u.cntry = p("country");
        users.put(u.id, u);
        return session(u);
    }

    private Object updateAccount(U u) {
        U other;
        if (!has("sn") || !p("sn").matches("\\w{1,30}")) throw new Fail("screen_name");
        if ((other = byLogin(p("sn"))) != null && other != u) throw new Fail("screen_name_taken");
        if (!has("nm")) throw new Fail("name");
        if (!has("ml") || !p("ml").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("email");
        if ((other = byLogin(p("ml"))) != null && other != u) throw new Fail("email_taken");
        if (has("phn") && users.values().stream().anyMatch(x -> x != u && p("phn").equals(x.phn))) throw new Fail("phone_taken");
        if (has("url") && !p("url").matches("https?://\\S+")) throw new Fail("url");
        if (has("bio") && p("bio").length() > 500) throw new Fail("bio");
        Object locs;
        try {
            locs = has("locs") ? GSON.fromJson(p("locs"), List.class) : u.locs;
        } catch (RuntimeException e) {
            throw new Fail("locs");
        }
        if (has("pwd") && pwd().equalsIgnoreCase(md5(""))) throw new Fail("password");
        u.sn = p("sn");
        u.nm = p("nm");
        u.ml = p("ml");
        u.bio = p("bio");
        u.url = p("url");
        u.phn = p("phn");
        u.locs = locs;
        u.hdsns = one("hdsns");
        u.pwd = has("pwd") ? pwd() : u.pwd;
        u.shipping = m("name", p("shipping_name"), "zipcode", p("shipping_zipcode"), "address", p("shipping_address"), "phone", p("shipping_phone"));
        u.priv = m("sex", p("sex"), "job", p("job"), "marriage", p("marriage"), "family", m("adults", number("family_adults"), "children", number("family_children")),
                "birth", m("year", number("birth_year"), "month", number("birth_month"), "day", number("birth_day")));
        return appUser(u);
    }

    private Map<String, Object> session(U u) {
        Map<String, Object> json = m("user", appUser(u));
        json.putAll(u.social);
        return json;
    }

    private Map<String, Object> appUser(U u) {
        Map<String, Object> json = userJson(u, u);
        json.putAll(m("api", m("key", u.key, "secret", u.secret), "shipping", u.shipping, "private_data", u.priv));
        return json;
    }

    private Set<String> toggle(Set<String> set, String param) {
        if ("add".equals(g(1))) set.add(req(param));
        if ("del".equals(g(1))) set.remove(req(param));
        return set;
    }

    // ----- dishes -----

    private Object upload(U v) {
        byte[] photo = r.files().containsKey("photo") ? r.files().get("photo") : v.tmp;
        if (photo == null) throw new Fail("photo");
        D d = new D();
        d.id = newId();
        d.uid = v.id;
        d.p = now();
        d.photo = photo;
        d.tid = p("tid");
        d.lang = p("lang");
        d.cntry = p("country");
        d.cp = p("cp");
        v.tmp = null;
        edit(d);
        dishes.put(d.id, d);
        if (has("txt")) comment(v, d);
        if (recipeType(d) == 2) dishes.values().stream().filter(x -> x.id.equals(creditDish(d))).findFirst().ifPresent(x -> notice("rcp", v, x.uid, x, null));
        for (Object w : list(d.ww)) {
            notice("ww", v, str(map(w).get("uid")), d, null);
        }
        if (has("blog_xmlrpc")) postToBlog(d);
        return m("id", d.id);
    }

    /** Posts the dish, its comment and photo, to the blog the upload names (metaWeblog.newPost); a failed post leaves the dish posted. */
    private void postToBlog(D d) {
        String text = (has("txt") ? esc(p("txt")) + "<br>" : "") + "<img src=\"" + r.base() + "/photo/dish/" + d.id + "\">";
        Map<String, Object> entry = m("title", d.n, "description", text, "categories", has("blog_category_name") ? List.of(p("blog_category_name")) : List.of());
        StringBuilder call = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>metaWeblog.newPost</methodName><params>");
        for (Object param : Arrays.asList(p("blog_id"), p("blog_username"), p("blog_password"), entry, one("blog_publish"))) {
            call.append("<param>").append(xmlRpc(param)).append("</param>");
        }
        call.append("</params></methodCall>");
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(p("blog_xmlrpc")).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(call.toString().getBytes(UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                in.readAllBytes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Applies the fields shared by upload.json and dish/{id}/update.json. */
    private void edit(D d) {
        if (p("name") != null) d.n = p("name");
        if (p("tg") != null) d.tg = Arrays.stream(p("tg").split(",")).map(String::trim).filter(t -> !t.isEmpty()).distinct().collect(Collectors.toList());
        d.r = num("rate", d.r);
        d.k = num("kcal", d.k);
        d.c = num("currency", d.c);
        d.hm = p("hm") != null ? one("hm") : d.hm;
        d.hd = p("hd") != null ? one("hd") : d.hd;
        if (p("price") != null) d.pr = p("price").replace(',', '.');
        if (has("recipe")) d.rcp = GSON.fromJson(p("recipe"), Object.class);
        if (has("ww")) d.ww = GSON.fromJson(p("ww"), Object.class);
        if (has("product_id")) d.product = p("product_id");
        if (one("h")) {
            d.h = true;
            d.fid = null;
        } else if (p("fid") != null || p("fname") != null) {
            d.h = false;
            d.fid = has("fid") ? p("fid") : has("fname") ? newId() : null;
            if (d.fid != null) {
                P place = places.computeIfAbsent(d.fid, id -> new P());
                place.id = d.fid;
                place.fn = has("fname") ? p("fname") : place.fn;
                place.lat = has("lat") ? p("lat") : place.lat;
                place.lng = has("lng") ? p("lng") : place.lng;
            }
        }
    }

    private Object dishAction(U v, D d, String action) {
        boolean own = d.uid.equals(v.id);
        switch (action) {
            case "update":
                if (!own) throw new Fail("forbidden");
                edit(d);
                return m("id", d.id);
            case "del":
                if (!own) throw new Fail("forbidden");
                dishes.remove(d.id);
                notices.removeIf(n -> d.id.equals(n.did));
                users.values().forEach(u -> u.stars.remove(d.id));
                return m("id", d.id);
            case "report":
                d.reports.add(v.id);
                return m();
            case "share":
                // Posting to another service is out of reach here; the request is only checked.
                return m("id", d.id);
            case "like":
            case "resnap":
                if ((action.equals("like") ? d.lk : d.rs).putIfAbsent(v.id, System.currentTimeMillis()) == null) notice(action.equals("like") ? "lk" : "rs", v, d.uid, d, null);
                return m();
            case "unlike":
            case "unresnap":
                if ((action.equals("unlike") ? d.lk : d.rs).remove(v.id) != null) unnotice(action.equals("unlike") ? "lk" : "rs", v, d.uid, d.id);
                return m();
            case "comment":
                if (!has("txt")) throw new Fail("txt");
                C c = comment(v, d);
                return m("id", d.id, "ky", c.ky);
            case "uncomment":
                d.cmts.removeIf(x -> x.ky.equals(p("idx")) && (own || x.u.equals(v.id)));
                notices.removeIf(n -> d.id.equals(n.did) && n.ky != null && d.cmts.stream().noneMatch(x -> x.ky.equals(n.ky)));
                return d.cmts.stream().map(this::commentJson).collect(Collectors.toList());
            default:
                return null;
        }
    }

    private C comment(U v, D d) {
        C c = new C();
        c.ky = String.valueOf(++seq);
        c.u = v.id;
        c.t = p("txt");
        c.to = users.containsKey(p("to")) ? p("to") : null;
        c.pky = p("pky");
        c.p = now();
        d.cmts.add(c);
        notice("cmt", v, d.uid, d, c);
        if (c.to != null) notice("re", v, c.to, d, c);
        Matcher mention = Pattern.compile("@(\\w+)").matcher(c.t);
        while (mention.find()) {
            U u = byLogin(mention.group(1));
            if (u != null) notice("men", v, u.id, d, c);
        }
        return c;
    }

    private Object profileDishes(U v, String uid, String list) {
        Stream<E> rows;
        switch (list) {
            case "feed":
            case "resnaps":
                rows = dishes.values().stream().flatMap(d -> Stream.of(d.uid.equals(uid) && list.equals("feed") ? new E(d, null, d.p) : null,
                        d.rs.containsKey(uid) ? new E(d, uid, d.rs.get(uid)) : null)).filter(Objects::nonNull);
                break;
            case "yummies":
                rows = dishes.values().stream().filter(d -> d.lk.containsKey(uid)).map(d -> new E(d, null, d.lk.get(uid)));
                break;
            case "gotyummies":
                rows = dishes.values().stream().filter(d -> d.uid.equals(uid) && !d.lk.isEmpty()).map(d -> new E(d, null, d.lk.values().stream().max(Long::compare).get()));
                break;
            case "comments":
                rows = dishes.values().stream().filter(d -> d.cmts.stream().anyMatch(c -> c.u.equals(uid)))
                        .map(d -> new E(d, null, d.cmts.stream().filter(c -> c.u.equals(uid)).mapToLong(c -> c.p).max().getAsLong()));
                break;
            default:
                rows = dishes.values().stream().filter(d -> d.uid.equals(uid)).map(d -> new E(d, null, d.p));
        }
        return page(rows.sorted(NEWEST), v);
    }

    private Object search(U v) {
        String key = String.valueOf(p("keyword")).replace("#", "").replace("@", "").toLowerCase();
        if ("users".equals(p("type"))) {
            List<Object> found = users.values().stream().filter(u -> (u.sn + " " + u.nm).toLowerCase().contains(key))
                    .sorted(Comparator.comparing(u -> !u.sn.toLowerCase().startsWith(key))).skip(num("start", 0)).limit(num("size", 10))
                    .map(u -> m("u", oid(u.id), "sn", u.sn, "nm", u.nm, "dids", oids(rows(d -> d.uid.equals(u.id)).limit(3).map(e -> e.d().id).collect(Collectors.toList())),
                            "pts", String.valueOf(gotYummies(u)), "fl", follow(v, u), "official", u.official, "ribbon", u.ribbon, "chef", u.chef))
                    .collect(Collectors.toList());
            return m("docs", m("users", found));
        }
        Stream<E> rows = rows(d -> (d.n + " " + String.join(" ", d.tg) + " " + (places.containsKey(d.fid) ? places.get(d.fid).fn : "")).toLowerCase().contains(key));
        return page("-score".equals(p("rank")) ? rows.sorted(Comparator.comparingInt((E e) -> score(e.d())).reversed()) : rows, v);
    }

    /** Newest first within the list's time window, not hidden from the viewer, filtered and paged. */
    private List<Object> page(Stream<E> rows, U v) {
        double ti = has("ti") ? Double.parseDouble(p("ti").trim().replace(',', '.')) * 1000 : Double.MAX_VALUE;
        int skip = num(has("start") ? "start" : "skip", 0), limit = num(has("row") ? "row" : has("size") ? "size" : "limit", 10);
        String rcp = p("rcp");
        Set<String> seen = new HashSet<>();
        return rows.filter(e -> e.d() != null && e.at() < ti && visible(e.d(), v) && seen.add(e.d().id)
                        && !("1".equals(rcp) && !hasRecipe(e.d())) && !("-1".equals(rcp) && e.d().rcp != null) && (!one("hm") || e.d().hm)
                        && (!one("cookedit") || recipeType(e.d()) == 2) && (!one("usedit") || e.d().product != null))
                .skip(skip).limit(limit).map(e -> r.path().endsWith("/history.json") ? history(e.d()) : dishJson(e.d(), v, e.by())).collect(Collectors.toList());
    }

    private Stream<E> rows(Predicate<D> filter) {
        return dishes.values().stream().filter(filter).map(d -> new E(d, null, d.p)).sorted(NEWEST);
    }

    private Stream<E> popular(String period, Predicate<D> filter) {
        long since = System.currentTimeMillis() - (period.startsWith("daily") ? DAY : period.startsWith("weekly") ? 7 * DAY : period.startsWith("monthly") ? 30 * DAY : Long.MAX_VALUE / 2);
        return rows(d -> d.p >= since && filter.test(d)).sorted(Comparator.comparingInt((E e) -> score(e.d())).reversed());
    }

    private int score(D d) {
        return d.lk.size() + 2 * d.rs.size() + d.cmts.size() + cooked(d.id).size();
    }

    /** Distance in km between two points given in degrees (the app sends the radius in km). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private boolean visible(D d, U v) {
        return !d.hd || v != null && d.uid.equals(v.id);
    }

    private int recipeType(D d) {
        return d.rcp == null ? 0 : map(d.rcp).get("type") == null ? 1 : (int) Double.parseDouble(str(map(d.rcp).get("type")));
    }

    private boolean hasRecipe(D d) {
        return recipeType(d) == 1 || recipeType(d) == 3;
    }

    private String creditDish(D d) {
        Object did = map(map(d.rcp).get("c")).get("did");
        return str(did instanceof Map ? map(did).get("$oid") : did);
    }

    private List<String> cooked(String id) {
        return dishes.values().stream().filter(d -> recipeType(d) == 2 && id.equals(creditDish(d))).map(d -> d.id).collect(Collectors.toList());
    }

    private Map<String, Object> dishJson(D d, U v, String by) {
        U o = users.get(d.uid);
        boolean starred = v != null && v.stars.contains(d.id);
        P place = places.get(d.fid);
        return m("_id", oid(d.id), "p", date(d.p), "at", date(by == null ? d.p : d.rs.get(by)), "t", by == null ? "d" : "rs",
                "rsby", by == null ? null : m("uid", oid(by), "sn", users.get(by).sn, "nm", users.get(by).nm),
                "u", oid(o.id), "nm", o.nm, "sn", o.sn, "fl", follow(v, o), "ribbon", o.ribbon, "official", o.official, "chef", o.chef, "auto_reply", o.reply,
                "n", d.n, "tg", d.tg, "r", d.r, "k", d.k, "pr", d.pr, "c", d.c, "h", d.h, "hm", d.hm, "hd", d.hd, "pv", d.pv, "lang", d.lang, "cntry", d.cntry, "tid", d.tid,
                "lk", oids(d.lk.keySet()), "islk", v != null && d.lk.containsKey(v.id), "rs", oids(d.rs.keySet()), "isrs", v != null && d.rs.containsKey(v.id),
                "cmts", d.cmts.stream().map(this::commentJson).collect(Collectors.toList()), "count", m("lk", d.lk.size(), "cmts", d.cmts.size(), "rs", d.rs.size()),
                "starred", starred, "star", m("d", starred), "cookedit", cooked(d.id).size(), "shorturl", r.base() + "/d/" + d.id,
                "rcp", recipeJson(d), "ww", d.ww, "product", product(d.product) == null ? null : productJson(product(d.product), v),
                "g", place == null ? null : placeJson(place), "fn", place == null ? null : place.fn, "loc", place == null || place.lat == null ? null : List.of(place.lat, place.lng));
    }

    /** The compact form history.json gives: flags as 0/1, counts instead of lists. */
    private Map<String, Object> history(D d) {
        return m("_id", oid(d.id), "n", d.n, "r", d.r, "pv", d.pv, "h", d.h ? 1 : 0, "k", String.valueOf(d.k), "lk", d.lk.size(), "cmts", d.cmts.size(),
                "u", oid(d.uid), "g", places.containsKey(d.fid) ? placeJson(places.get(d.fid)) : null, "at", date(d.p), "pr", d.pr, "c", d.c, "hd", d.hd ? 1 : 0);
    }

    private Object recipeJson(D d) {
        if (!(d.rcp instanceof Map) || !has("rcp_url") || recipeType(d) != 3) return d.rcp;
        Map<String, Object> json = new LinkedHashMap<>(map(d.rcp));
        List<Object> same = rows(x -> Objects.equals(json.get("recipe_url"), map(x.rcp).get("recipe_url"))).map(e -> m("_id", oid(e.d().id))).collect(Collectors.toList());
        json.putAll(m("recipe_url_count", same.size(), "recipe_url_dids", same));
        return json;
    }

    private Map<String, Object> commentJson(C c) {
        U u = users.get(c.u), to = users.get(c.to);
        return m("id", c.ky, "ky", c.ky, "pky", c.pky, "u", oid(c.u), "sn", u.sn, "nm", u.nm,
                "to_uid", to == null ? null : oid(to.id), "to_sn", to == null ? null : to.sn, "to_nm", to == null ? null : to.nm, "t", c.t, "p", date(c.p));
    }

    private Map<String, Object> placeJson(P place) {
        return m("_id", oid(place.id), "fid", place.id, "fn", place.fn, "g", place.lat == null ? null : List.of(place.lat, place.lng));
    }

    // ----- users -----

    private Map<String, Object> userJson(U u, U v) {
        List<D> own = rows(d -> d.uid.equals(u.id) && visible(d, v)).map(E::d).collect(Collectors.toList());
        List<String> recent = own.stream().limit(4).map(d -> d.id).collect(Collectors.toList());
        Map<String, Object> fb = u.social.getOrDefault("fb", m());
        Map<String, Object> count = m("comment", dishes.values().stream().flatMap(d -> d.cmts.stream()).filter(c -> c.u.equals(u.id)).count(),
                "cuisine", promotions().stream().filter(x -> own.stream().anyMatch(d -> inPromotion(d, x))).count(),
                "yummy", dishes.values().stream().filter(d -> d.lk.containsKey(u.id)).count(), "resnap", dishes.values().stream().filter(d -> d.rs.containsKey(u.id)).count(),
                "recipe", own.stream().filter(this::hasRecipe).count(), "following", u.follows.size(),
                "follower", users.values().stream().filter(x -> x.follows.contains(u.id)).count(), "place", own.stream().map(d -> d.fid).filter(Objects::nonNull).distinct().count(),
                "homemade", own.stream().filter(d -> d.hm).count(), "dish", own.size(), "with", friends(own.stream()).size(), "gotyummy", gotYummies(u),
                "usedit", own.stream().filter(d -> d.product != null).count(), "cookedit", own.stream().filter(d -> recipeType(d) == 2).count());
        String cover = u.cover == null ? null : r.base() + "/photo/cover/" + u.id + "?v=" + Arrays.hashCode(u.cover);
        return m("_id", oid(u.id), "fl", follow(v, u), "official", u.official, "ribbon", u.ribbon, "chef", u.chef, "type", u.type,
                "screen_name", u.sn, "name", u.nm, "lang", u.lang, "cntry", u.cntry, "bio", u.bio, "url", u.url, "pts", gotYummies(u),
                "email", u == v ? u.ml : null, "phone", u == v ? u.phn : null, "fb", fb.get("id"), "fb_page_id", fb.get("fb_page_id"),
                "dids", oids(recent), "d", oids(recent), "hdsns", u.hdsns, "count", count, "locs", u.locs, "img", cover == null ? null : m("orig", cover, "crop", cover),
                "products", products(u.id, v), "auto_reply", u.reply);
    }

    private long gotYummies(U u) {
        return dishes.values().stream().filter(d -> d.uid.equals(u.id)).mapToLong(d -> d.lk.size()).sum();
    }

    private static int follow(U v, U u) {
        return v == null ? 0 : v == u ? 2 : v.follows.contains(u.id) ? 1 : 0;
    }

    /** People tagged as eaten-with on the given dishes, one row per person with a dish count. */
    private List<Object> friends(Stream<D> own) {
        Map<String, Map<String, Object>> friends = new LinkedHashMap<>();
        own.flatMap(d -> list(d.ww).stream()).map(Api::map).forEach(w -> friends.merge(w.get("type") + "/" + w.get("uid"),
                m("uid", w.get("uid"), "sn", w.get("sn"), "nm", w.get("nm"), "type", w.get("type"), "img", w.get("img"), "c", 1L),
                (a, b) -> { a.put("c", (Long) a.get("c") + 1); return a; }));
        return new ArrayList<>(friends.values());
    }

    private Map<String, Object> product(String id) {
        return id == null ? null : list(seed.get("products")).stream().map(Api::map).filter(x -> id.equals(x.get("_id"))).findFirst().orElse(null);
    }

    private List<Object> products(String uid, U v) {
        return list(seed.get("products")).stream().map(Api::map).filter(x -> uid.equals(x.get("uid")) && (!has("product_status") || p("product_status").equals(x.get("status"))))
                .map(x -> productJson(x, v)).collect(Collectors.toList());
    }

    private Map<String, Object> productJson(Map<String, Object> product, U v) {
        U o = user(str(product.get("uid")));
        Map<String, Object> json = new LinkedHashMap<>(product);
        json.putAll(m("usedit", dishes.values().stream().filter(d -> product.get("_id").equals(d.product)).count(),
                "recipe", dishes.values().stream().filter(d -> product.get("_id").equals(d.product) && hasRecipe(d)).count(),
                "uid", oid(o.id), "sn", o.sn, "nm", o.nm, "fl", follow(v, o), "ribbon", o.ribbon, "official", o.official, "chef", o.chef));
        return json;
    }

    // ----- discover and notices -----

    private List<Map<String, Object>> promotions() {
        Map<String, Object> discover = map(seed.get("discover"));
        return Stream.of("campaign", "theme", "serial", "cuisine1", "cuisine2").flatMap(k -> list(discover.get(k)).stream()).map(Api::map).collect(Collectors.toList());
    }

    /** A dish belongs to a campaign, theme, story or cuisine when posted for it (cp) or tagged with its name. */
    private boolean inPromotion(D d, Map<String, Object> promo) {
        return promo.get("id") != null && promo.get("id").equals(d.cp) || promo.get("nm") != null && d.tg.contains(str(promo.get("nm")));
    }

    private Map<String, Object> promotionJson(Map<String, Object> promo) {
        return promotionJson(promo, d -> !d.hd);
    }

    /** The promotion with the count ("c") and first photo of the dishes among those that belong to it. */
    private Map<String, Object> promotionJson(Map<String, Object> promo, Predicate<D> among) {
        List<String> ids = rows(d -> among.test(d) && inPromotion(d, promo)).map(e -> e.d().id).collect(Collectors.toList());
        Map<String, Object> json = new LinkedHashMap<>(promo);
        json.put("c", ids.size());
        if (!ids.isEmpty()) json.putIfAbsent("img", r.base() + "/photo/dish/" + ids.get(0) + "/resize/460");
        return json;
    }

    /** auth/check.json; the app's parser stops after the list it wants, so promotions, info and serial_caption come first. */
    private Object discover(U v) {
        Map<String, Object> seeded = map(seed.get("discover"));
        Map<String, Object> discover = m("promotions", promotions().stream().map(x -> m("nm", x.get("nm"), "uid", map(x.get("meta")).get("uid"),
                "dishes", rows(d -> !d.hd && inPromotion(d, x)).limit(10).map(e -> e.d().id).collect(Collectors.toList()))).collect(Collectors.toList()),
                "info", seeded.get("info"), "serial_caption", seeded.get("serial_caption"));
        for (String key : List.of("campaign", "theme", "serial", "cuisine1", "cuisine2")) {
            discover.put(key, list(seeded.get(key)).stream().map(Api::map).map(this::promotionJson).collect(Collectors.toList()));
        }
        return m("discover", discover, "recipe_bookmarks", v.bookmarks, "recipe_search", list(seed.get("recipe_search")));
    }

    private void notice(String type, U by, String to, D d, C c) {
        // One notice per comment and person, whether it reaches them as comment, reply or mention.
        if (to == null || to.equals(by.id) || !users.containsKey(to) || c != null && notices.stream().anyMatch(n -> c.ky.equals(n.ky) && n.to.equals(to))) return;
        N n = new N();
        n.id = newId();
        n.t = type;
        n.by = by.id;
        n.to = to;
        n.did = d == null ? null : d.id;
        n.ky = c == null ? null : c.ky;
        n.txt = c == null ? null : c.t;
        n.p = now();
        notices.add(0, n);
    }

    private void unnotice(String type, U by, String to, String did) {
        notices.removeIf(n -> n.t.equals(type) && n.by.equals(by.id) && n.to.equals(to) && Objects.equals(n.did, did));
    }

    private Map<String, Object> noticeJson(N n, U v) {
        U by = users.get(n.by), to = users.get(n.to);
        return m("_id", oid(n.id), "t", n.t, "by", oid(by.id), "u", oid(by.id), "nm", by.nm, "sn", by.sn, "fl", follow(v, by), "ribbon", by.ribbon,
                "official", by.official, "chef", by.chef, "did", oid(n.did), "p", date(n.p), "c", 0, "ky", n.ky, "txt", n.txt,
                "dt", List.of(m("u", oid(to.id), "nm", to.nm, "sn", to.sn, "did", oid(n.did), "p", date(n.p))));
    }

    // ----- web pages -----

    private String books(String id) {
        if (id == null) {
            return html("Recipes", rows(d -> !d.hd && recipeType(d) == 1).map(e -> "<p><a href=\"" + e.d().id + "/\">" + esc(e.d().n) + "</a></p>").collect(Collectors.joining()));
        }
        D d = dishes.get(id);
        if (d == null || d.hd || recipeType(d) != 1) return null;
        Map<String, Object> recipe = map(d.rcp);
        return html(d.n, "<img src=\"/photo/dish/" + d.id + "/resize/460\">"
                + list(recipe.get("i")).stream().map(i -> "<li>" + esc(i instanceof Map ? String.join(" ", map(i).values().stream().map(Api::str).collect(Collectors.toList())) : i) + "</li>").collect(Collectors.joining("", "<ul>", "</ul>"))
                + list(recipe.get("d")).stream().map(s -> "<li>" + esc(s instanceof Map ? String.join(" ", map(s).values().stream().map(Api::str).collect(Collectors.toList())) : s) + "</li>").collect(Collectors.joining("", "<ol>", "</ol>"))
                + (recipe.get("t") == null ? "" : "<p>" + esc(recipe.get("t")) + "</p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The XML-RPC &lt;value&gt; of a string, boolean, list or struct. */
    private static String xmlRpc(Object o) {
        if (o instanceof Map) return ((Map<?, ?>) o).entrySet().stream().map(e -> "<member><name>" + e.getKey() + "</name>" + xmlRpc(e.getValue()) + "</member>").collect(Collectors.joining("", "<value><struct>", "</struct></value>"));
        if (o instanceof List) return ((List<?>) o).stream().map(Api::xmlRpc).collect(Collectors.joining("", "<value><array><data>", "</data></array></value>"));
        if (o instanceof Boolean) return "<value><boolean>" + ((Boolean) o ? 1 : 0) + "</boolean></value>";
        return "<value><string>" + esc(o) + "</string></value>";
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- request and JSON helpers -----

    private boolean at(String regex) {
        mt = Pattern.compile(regex).matcher(r.path());
        return mt.matches();
    }

    private String g(int group) {
        return mt.group(group);
    }

    private String p(String name) {
        return r.q().get(name);
    }

    private boolean has(String name) {
        return p(name) != null && !p(name).isEmpty();
    }

    private String req(String name) {
        if (!has(name)) throw new Fail(name);
        return p(name);
    }

    private boolean one(String name) {
        return "1".equals(p(name)) || "true".equals(p(name));
    }

    private int num(String name, int fallback) {
        try {
            return (int) Double.parseDouble(p(name).replace(',', '.'));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private Integer number(String name) {
        return has(name) ? num(name, 0) : null;
    }

    private byte[] file() {
        if (!r.files().containsKey("photo")) throw new Fail("photo");
        return r.files().get("photo");
    }

    /** The password as sent (md5=1) or hashed here. */
    private String pwd() {
        return p("pwd") == null ? null : one("md5") ? p("pwd") : md5(p("pwd"));
    }

    private U opt() {
        return users.values().stream().filter(u -> u.key != null && u.key.equals(p("api_key")) && u.secret.equals(p("api_secret"))).findFirst().orElse(null);
    }

    private U me() {
        U u = opt();
        if (u == null) throw new Fail("auth");
        return u;
    }

    private U user(String id) {
        U u = users.get(id);
        if (u == null) throw new Fail("user");
        return u;
    }

    private D dish(String id) {
        D d = dishes.get(id);
        if (d == null) throw new Fail("dish");
        return d;
    }

    private U byLogin(String name) {
        return name == null ? null : users.values().stream().filter(u -> name.equalsIgnoreCase(u.ml) || name.equalsIgnoreCase(u.sn)).findFirst().orElse(null);
    }

    /** Key under which a connected account is kept: the app's parameter name for Facebook. */
    private static String social(String service) {
        return service.equals("facebook") ? "fb" : service;
    }

    /** Creation times never tie, so "newest first" has one answer. */
    private long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    private String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++seq);
    }

    static Map<String, Object> m(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<String, Object> oid(String id) {
        return id == null ? null : m("$oid", id);
    }

    static List<Object> oids(Collection<String> ids) {
        return ids.stream().map(Api::oid).collect(Collectors.toList());
    }

    static Map<String, Object> date(long ms) {
        return m("$date", ms);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static String str(Object o) {
        return o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
