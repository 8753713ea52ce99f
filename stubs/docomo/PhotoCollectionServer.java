/*
 * Stand-in for the docomo photo collection API (photo-api.docomo.example/v1), a third party that
 * cannot be reached here: an in-memory HTTP server on a loopback port that answers, for the access
 * token of an account in collections.json (same folder) sent as "Authorization: Bearer <token>",
 * POST /v1/file/search {file_type_cd, max_results, start (the page, from 1)} with {result: 0,
 * next_page (0 after the last page), content_list: [{content_guid, content_name, file_type_cd,
 * mdate}]} newest first; POST /v1/file/thumbnail {content_info_list: [content_guid...]} with
 * {result: 0, content_info_list: [{content_guid, thumbnail (Base64 JPEG)}]} in the order asked;
 * POST /v1/file/download {content_guid} with the file itself; and a multipart POST /v1/file/upload
 * (params {type: "Image", title, mime_type}, file) by storing the file and answering {result: 0,
 * data_id}. A failed call is {result: 1, err_list: [message]}, with status 401 for an unknown
 * token and 404 for an unknown file. Seeded files are small JPEGs of their colour, made in memory.
 * Start it alone with `java -cp <class path with gson> docomo.PhotoCollectionServer <port>`, or
 * from a test with PhotoCollectionServer.start(0) (files lists an account's files), and point the
 * app at baseUrl() through the system property snapdish.docomo.url (read by
 * ConnectionDocomoClient).
 */
package docomo;

import backend.LoopbackServer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PhotoCollectionServer extends LoopbackServer {
    private static final Gson GSON = new Gson();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final DateTimeFormatter MDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int THUMBNAIL_WIDTH = 32;

    /** Each account's files by access token, oldest first; a file keeps its bytes under "data". */
    private final Map<String, List<Map<String, Object>>> accounts = new LinkedHashMap<>();
    private int uploads;

    @SuppressWarnings("unchecked")
    private PhotoCollectionServer(List<Map<String, Object>> seed) throws IOException {
        for (Map<String, Object> account : seed) {
            List<Map<String, Object>> files = new ArrayList<>();
            for (Object seeded : (List<Object>) account.get("files")) {
                Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) seeded);
                file.put("file_type_cd", 1);
                file.put("mime_type", "image/jpeg");
                file.put("data", jpeg(solid(Color.decode((String) file.remove("color")), 96, 72)));
                files.add(file);
            }
            accounts.put((String) account.get("token"), files);
        }
    }

    /** Starts a server on the given loopback port (0 picks a free one), with collections.json loaded. */
    public static PhotoCollectionServer start(int port) throws IOException {
        return listen(new PhotoCollectionServer(seed(PhotoCollectionServer.class, "collections.json", "accounts")), port);
    }

    public static void main(String[] args) throws IOException {
        PhotoCollectionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8084);
        System.out.println("docomo photo collection stand-in listening on " + server.baseUrl());
    }

    /** The files of the account with that token, oldest first: content_guid, content_name, mdate, mime_type, data. */
    public synchronized List<Map<String, Object>> files(String token) {
        return new ArrayList<>(accounts.get(token));
    }

    @Override
    protected synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        byte[] body = ex.getRequestBody().readAllBytes();
        List<Map<String, Object>> files = accounts.get(auth.startsWith("Bearer ") ? auth.substring(7) : "");
        if (!"POST".equals(ex.getRequestMethod()) || !path.matches("/v1/file/(search|thumbnail|download|upload)")) {
            json(ex, 404, failure("Not found: " + path));
        } else if (files == null) {
            json(ex, 401, failure("Invalid access token"));
        } else if (path.endsWith("/upload")) {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), params, parts);
            json(ex, 200, upload(files, params.get("params"), parts.get("file")));
        } else {
            Map<String, Object> request;
            try {
                request = GSON.fromJson(new String(body, UTF_8), MAP);
            } catch (JsonParseException e) {
                json(ex, 400, failure("Bad request body"));
                return;
            }
            request = request != null ? request : Map.of();
            if (path.endsWith("/search")) {
                json(ex, 200, search(files, request));
            } else if (path.endsWith("/thumbnail")) {
                json(ex, 200, thumbnails(files, request));
            } else {
                Map<String, Object> file = find(files, request.get("content_guid"));
                if (file == null) {
                    json(ex, 404, failure("No such file: " + request.get("content_guid")));
                } else {
                    reply(ex, 200, (String) file.get("mime_type"), (byte[]) file.get("data"));
                }
            }
        }
    }

    /** One page of the files of the asked type, newest first (the later stored first on equal dates). */
    private static Map<String, Object> search(List<Map<String, Object>> files, Map<String, Object> request) {
        int size = number(request.get("max_results"), 20);
        int page = Math.max(1, number(request.get("start"), 1));
        int type = number(request.get("file_type_cd"), 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> file : files) {
            if (type == 0 || type == (Integer) file.get("file_type_cd")) found.add(file);
        }
        Collections.reverse(found);
        found.sort(Comparator.comparing((Map<String, Object> f) -> (String) f.get("mdate")).reversed());
        int from = Math.min((page - 1) * size, found.size());
        int to = Math.min(from + size, found.size());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> file : found.subList(from, to)) {
            Map<String, Object> entry = new LinkedHashMap<>();
            for (String key : new String[] {"content_guid", "content_name", "file_type_cd", "mdate"}) entry.put(key, file.get(key));
            list.add(entry);
        }
        Map<String, Object> answer = success();
        answer.put("next_page", to < found.size() ? page + 1 : 0);
        answer.put("content_list", list);
        return answer;
    }

    /** The thumbnails of the asked files that exist, in the order asked. */
    private static Map<String, Object> thumbnails(List<Map<String, Object>> files, Map<String, Object> request) throws IOException {
        List<Object> list = new ArrayList<>();
        Object asked = request.get("content_info_list");
        for (Object guid : asked instanceof List ? (List<?>) asked : List.of()) {
            Map<String, Object> file = find(files, guid);
            if (file != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("content_guid", guid);
                entry.put("thumbnail", Base64.getEncoder().encodeToString(thumbnail((byte[]) file.get("data"))));
                list.add(entry);
            }
        }
        Map<String, Object> answer = success();
        answer.put("content_info_list", list);
        return answer;
    }

    private Map<String, Object> upload(List<Map<String, Object>> files, String params, byte[] data) {
        Map<String, Object> p;
        try {
            p = params != null ? GSON.fromJson(params, MAP) : null;
        } catch (JsonParseException e) {
            p = null;
        }
        if (p == null || p.get("title") == null || data == null) return failure("The params (with a title) and file parts are required");
        if (!"Image".equals(p.get("type"))) return failure("Unsupported type: " + p.get("type"));
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("content_guid", "dc-upload-" + (++uploads));
        file.put("content_name", p.get("title"));
        file.put("file_type_cd", 1);
        file.put("mdate", LocalDateTime.now().format(MDATE));
        file.put("mime_type", p.get("mime_type") != null ? p.get("mime_type") : "image/jpeg");
        file.put("data", data);
        files.add(file);
        Map<String, Object> answer = success();
        answer.put("data_id", file.get("content_guid"));
        return answer;
    }

    private static Map<String, Object> find(List<Map<String, Object>> files, Object guid) {
        for (Map<String, Object> file : files) {
            if (file.get("content_guid").equals(guid)) return file;
        }
        return null;
    }

    private static int number(Object value, int otherwise) {
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 1);
        answer.put("err_list", List.of(message));
        return answer;
    }

    private static void json(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    /** The picture scaled down to the thumbnail width, or the bytes as they are when they are no picture. */
    private static byte[] thumbnail(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) return data;
        BufferedImage thumb = new BufferedImage(THUMBNAIL_WIDTH, Math.max(1, THUMBNAIL_WIDTH * image.getHeight() / image.getWidth()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
        g.dispose();
        return jpeg(thumb);
    }

    private static BufferedImage solid(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
