/*
 * Stand-in for the XML-RPC endpoints of the blog hosts the app signs in to (Cocolog's
 * app.cocolog-nifty.com/t/api and the like, which speak the Blogger and Movable Type APIs), third
 * parties that cannot be reached here: an in-memory XML-RPC server on a loopback port that answers
 * blogger.getUsersBlogs (appkey, user, password) with the account's blogs {blogid, blogName, url}
 * and mt.getCategoryList (blogid, user, password) with that blog's categories {categoryId,
 * categoryName}, from the accounts in blogs.json (same folder), and metaWeblog.newPost (blogid,
 * user, password, {title, description, categories}, publish) by storing the entry in memory
 * (entries lists them) and answering its post id; a wrong password or an unknown blog is a fault.
 * Start it alone with `java -cp <class path with gson> blog.BlogServer <port>`, or from a test with
 * BlogServer.start(0), and point the app at baseUrl() through the system property
 * snapdish.cocolog.url (read by ConnectionCocolog); the backend stand-in posts dishes to it.
 */
package blog;

import backend.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BlogServer extends LoopbackServer {
    /** A failed call, answered as an XML-RPC fault. */
    private static final class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final List<Map<String, Object>> accounts;
    private final List<Map<String, Object>> entries = new ArrayList<>();

    private BlogServer(List<Map<String, Object>> accounts) {
        this.accounts = accounts;
    }

    /** Starts a server on the given loopback port (0 picks a free one), with blogs.json loaded. */
    public static BlogServer start(int port) throws IOException {
        return listen(new BlogServer(seed(BlogServer.class, "blogs.json", "accounts")), port);
    }

    public static void main(String[] args) throws IOException {
        BlogServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Blog XML-RPC stand-in listening on " + server.baseUrl());
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            reply = "XML-RPC server accepts POST requests only.";
        } else {
            try {
                Document call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
                String method = text(child(call.getDocumentElement(), "methodName"));
                List<Object> params = new ArrayList<>();
                Element list = child(call.getDocumentElement(), "params");
                for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) params.add(value(child((Element) n, "value")));
                }
                reply = "<?xml version=\"1.0\"?><methodResponse><params><param>" + xml(answer(method, params)) + "</param></params></methodResponse>";
            } catch (Fault f) {
                reply = "<?xml version=\"1.0\"?><methodResponse><fault>" + xml(Map.of("faultCode", f.code, "faultString", f.getMessage())) + "</fault></methodResponse>";
            } catch (Exception e) {
                reply = "<?xml version=\"1.0\"?><methodResponse><fault>" + xml(Map.of("faultCode", -32700, "faultString", "parse error: " + e)) + "</fault></methodResponse>";
            }
        }
        reply(ex, status, status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8", reply.getBytes(UTF_8));
    }

    private synchronized Object answer(String method, List<Object> params) throws Fault {
        switch (method) {
            case "blogger.getUsersBlogs": {
                List<Object> blogs = new ArrayList<>();
                for (Map<String, Object> blog : blogs(account(params, 1))) {
                    blogs.add(Map.of("blogid", blog.get("blogid"), "blogName", blog.get("blogName"), "url", blog.get("url")));
                }
                return blogs;
            }
            case "mt.getCategoryList": {
                for (Map<String, Object> blog : blogs(account(params, 1))) {
                    if (blog.get("blogid").equals(String.valueOf(params.get(0)))) {
                        return blog.get("categories");
                    }
                }
                throw new Fault(404, "No such blog.");
            }
            case "metaWeblog.newPost": {
                if (params.size() < 5) throw new Fault(-32602, "Too few parameters.");
                for (Map<String, Object> blog : blogs(account(params, 1))) {
                    if (blog.get("blogid").equals(String.valueOf(params.get(0)))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> entry = (Map<String, Object>) params.get(3);
                        entry.put("postid", String.valueOf(entries.size() + 1));
                        entry.put("blogid", blog.get("blogid"));
                        // The publish flag is only recorded, and entries lists every post alike,
                        // whereas under the MetaWeblog API a post sent with publish false is kept
                        // as an unpublished draft.
                        entry.put("publish", Boolean.TRUE.equals(params.get(4)));
                        // Posts live only in this list, so they are lost when the server stops,
                        // unlike on a blog host, which keeps them.
                        entries.add(entry);
                        return entry.get("postid");
                    }
                }
                throw new Fault(404, "No such blog.");
            }
            default:
                throw new Fault(-32601, "Unknown method " + method + ".");
        }
    }

    /** The entries posted to the blog so far, oldest first: the post's struct with postid, blogid and publish. */
    public synchronized List<Map<String, Object>> entries(String blogId) {
        List<Map<String, Object>> posted = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            if (entry.get("blogid").equals(blogId)) posted.add(entry);
        }
        return posted;
    }

    /** The account whose user and password are the call's parameters at index and index + 1. */
    private Map<String, Object> account(List<Object> params, int index) throws Fault {
        if (params.size() < index + 2) throw new Fault(-32602, "Too few parameters.");
        for (Map<String, Object> account : accounts) {
            if (account.get("user").equals(params.get(index)) && account.get("password").equals(params.get(index + 1))) {
                return account;
            }
        }
        throw new Fault(403, "Invalid user name or password.");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> blogs(Map<String, Object> account) {
        return (List<Map<String, Object>>) account.get("blogs");
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) return (Element) n;
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent();
    }

    /** The Java value of a &lt;value&gt; element: strings, numbers, booleans, arrays and structs. */
    private static Object value(Element value) {
        Element typed = null;
        for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) typed = (Element) n;
        }
        if (typed == null) return value.getTextContent();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.parseInt(typed.getTextContent().trim());
            case "boolean":
                return typed.getTextContent().trim().equals("1");
            case "double":
                return Double.parseDouble(typed.getTextContent().trim());
            case "array": {
                List<Object> items = new ArrayList<>();
                Element data = child(typed, "data");
                for (Node n = data == null ? null : data.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) items.add(value((Element) n));
                }
                return items;
            }
            case "struct": {
                Map<String, Object> members = new LinkedHashMap<>();
                for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) members.put(text(child((Element) n, "name")), value(child((Element) n, "value")));
                }
                return members;
            }
            // Other types, such as base64 and dateTime.iso8601, come back here as their raw text,
            // whereas an XML-RPC server decodes them into bytes or a date.
            default:
                return typed.getTextContent();
        }
    }

    /** The &lt;value&gt; element of a Java value. */
    private static String xml(Object o) {
        StringBuilder out = new StringBuilder("<value>");
        if (o instanceof Map) {
            out.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                out.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>").append(xml(e.getValue())).append("</member>");
            }
            out.append("</struct>");
        } else if (o instanceof List) {
            out.append("<array><data>");
            for (Object item : (List<?>) o) out.append(xml(item));
            out.append("</data></array>");
        } else if (o instanceof Integer) {
            out.append("<int>").append(o).append("</int>");
        } else if (o instanceof Boolean) {
            out.append("<boolean>").append((Boolean) o ? 1 : 0).append("</boolean>");
        } else {
            out.append("<string>").append(escape(String.valueOf(o))).append("</string>");
        }
        return out.append("</value>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
