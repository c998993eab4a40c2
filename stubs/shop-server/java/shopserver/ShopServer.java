/*
 * Stand-in for the shop's web server (which cannot be had here): the HTTP side. Serves the shop's web API
 * (/api/<handler>.ashx?apikey=K&do=..., /api/kalarequest) on 127.0.0.1 from a dispatch table keyed by handler + do,
 * plus the plain web pages the app opens (content pages, articles, news, products, forgotten password, payment)
 * and placeholder pictures for every image path. Start it with ShopServer.start(port) (0 = any free port) or from
 * the command line: java shopserver.ShopServer [port].
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.Store.*;

public class ShopServer {
    /** One API call: the reply is a JsonElement (JSON), a String (plain text) or a Reply. */
    interface Handler {
        Object run(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Account account;
    private final Map<String, Handler> routes = new HashMap<>();

    private ShopServer(int port, Store store) throws IOException {
        this.store = store;
        new Catalog(store).register(routes);
        account = new Account(store);
        account.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port, Store.load());
        } catch (IOException e) {
            throw new IllegalStateException("shop-server cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public Store store() { return store; }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    // ---- requests --------------------------------------------------------------------------------------------------

    /** Query names are matched case-insensitively; the query is split on both '?' and '&' (api.md §0). */
    static final class Req {
        final Map<String, String> q = new HashMap<>();
        final String body;
        String apiKey;
        private JsonElement json;

        Req(String rawQuery, String body) {
            this.body = body;
            if (rawQuery != null) for (String part : rawQuery.split("[?&]")) {
                int eq = part.indexOf('=');
                String k = decode(eq < 0 ? part : part.substring(0, eq)).toLowerCase(Locale.ROOT);
                if (!k.isEmpty() && !q.containsKey(k)) q.put(k, eq < 0 ? "" : decode(part.substring(eq + 1)));
            }
        }

        /** A query value, else a top-level value of a JSON body with that name (any case), else null. */
        String p(String name) {
            String v = q.get(name.toLowerCase(Locale.ROOT));
            if (v != null || !json().isJsonObject()) return v;
            for (Map.Entry<String, JsonElement> e : json().getAsJsonObject().entrySet())
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            return null;
        }

        String p(String name, String def) {
            String v = p(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return (int) Double.parseDouble(p(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonElement json() {
            if (json == null) {
                try {
                    json = body == null || body.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
                } catch (RuntimeException e) {
                    json = JsonNull.INSTANCE;
                }
            }
            return json;
        }

        JsonObject obj() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }

        JsonArray arr() { return json().isJsonArray() ? json().getAsJsonArray() : new JsonArray(); }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    /** A reply other than JSON: HTML, plain text, an image or a redirect. */
    static final class Reply {
        final int code;
        final String type, location;
        final byte[] body;

        Reply(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + bodyHtml + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply redirect(String to) { return new Reply(302, "text/plain; charset=utf-8", to.getBytes(StandardCharsets.UTF_8), to); }

        static Reply notFound() { return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), null); }
    }

    /** The reply envelope the app's FeedBackModel / FeedBackModel2 read: status, message, value, valueList. */
    static JsonObject env(int status, String message, Object value, Object valueList) {
        JsonObject o = obj("status", status, "message", message == null ? "" : message);
        if (value != null) o.add("value", value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        if (valueList != null) o.add("valueList", valueList instanceof JsonElement ? (JsonElement) valueList : GSON.toJsonTree(valueList));
        return o;
    }

    static JsonObject fail(String message) { return env(0, message, null, null); }

    // ---- dispatch --------------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int k; (k = in.read(chunk)) > 0; ) buf.write(chunk, 0, k);
            Req r = new Req(ex.getRequestURI().getRawQuery(), new String(buf.toByteArray(), StandardCharsets.UTF_8));
            synchronized (store) {
                out = route(ex.getRequestURI().getPath(), r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "application/json; charset=utf-8", fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8), null);
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : out instanceof String ? new Reply(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8), null)
                : new Reply(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8), null);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Object route(String path, Req r) throws Exception {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/api/")) {
            String name = lower.substring(5).replace(".ashx", "");
            r.apiKey = r.q.get("apikey");
            if (store.secretFor(r.apiKey) == null) return fail("invalid apikey");
            Handler h = routes.get(name + ":" + r.p("do", "").toLowerCase(Locale.ROOT));
            if (h == null) return new Reply(404, "application/json; charset=utf-8",
                    fail("unknown request " + name + " do=" + r.p("do", "")).toString().getBytes(StandardCharsets.UTF_8), null);
            return h.run(r);
        }
        if (lower.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) return picture(path);
        if (lower.equals("/stpage.aspx")) return page(byId(store.pages, "id", r.i("pid", 0)), "title", "content");
        if (lower.equals("/docspage.aspx")) return page(byId(store.articles, "documentId", r.i("did", 0)), "title", "fullText");
        if (lower.equals("/newspage.aspx")) return page(byId(store.news, "newsId", r.i("nid", 0)), "title", "fullText");
        if (lower.startsWith("/product/")) {   // share link: /product/gi-G/pi-P/title
            String[] seg = path.split("/");
            return page(seg.length > 3 ? store.product(Integer.parseInt(seg[3].replace("pi-", ""))) : null, "title", "longDesc");
        }
        if (lower.equals("/forgetpassword.aspx")) return account.forgotPassword(r);
        if (lower.equals("/payment.aspx")) return account.paymentPage(r);
        return Reply.notFound();
    }

    /** A content item as a web page; a [gallery:NNNN] tag becomes that gallery's pictures. */
    private Reply page(JsonObject item, String titleKey, String bodyKey) {
        if (item == null) return Reply.notFound();
        StringBuffer html = new StringBuffer();
        Matcher m = Pattern.compile("\\[gallery:(\\w+)\\]").matcher(s(item, bodyKey));
        while (m.find()) {
            StringBuilder images = new StringBuilder();
            if (store.galleries.has(m.group(1)))
                for (JsonElement e : store.galleries.getAsJsonArray(m.group(1))) images.append("<img src=\"").append(e.getAsString()).append("\">");
            m.appendReplacement(html, Matcher.quoteReplacement(images.toString()));
        }
        m.appendTail(html);
        return Reply.html(s(item, titleKey), html.toString());
    }

    /** A plain placeholder picture, one solid colour per path, for every image the app asks for. */
    private static Reply picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray(), null);
    }
}
