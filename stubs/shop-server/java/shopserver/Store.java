/*
 * Stand-in for the shop's web server (which cannot be had here): the shop's state. It loads the seed catalogue from the
 * data folder and keeps everything the API changes in memory (users, SMS codes, addresses, orders, stock, comments,
 * devices, stock requests). Tests reach it through ShopServer.store() and may change any field, e.g. settings,
 * branches or shop.sellWithoutStock, before the app asks. Also holds the small JSON and crypto helpers the handlers use.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public JsonObject shop, settings, galleries, shipping, payments;
    public JsonArray branches, groups, products, lists, slides, articles, news, pages, comments, notifications;
    public final List<JsonObject> users = new ArrayList<>();
    public final Map<String, JsonArray> addresses = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final Map<String, List<JsonObject>> devices = new HashMap<>();
    /** Call-me-when-available requests: {kid, uid}. */
    public final List<JsonObject> stockRequests = new ArrayList<>();
    /** Codes waiting to be verified, by phone; lastSms keeps every phone's last code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Integer> valueIds = new LinkedHashMap<>();
    final long started = System.currentTimeMillis();
    final Random random = new Random();
    int nextUserId = 1, nextOrderId = 1000;

    /** Loads the seed from the folder named by -Dshopserver.data, else stubs/shop-server/data. */
    public static Store load() {
        Path dir = Paths.get(System.getProperty("shopserver.data", "stubs/shop-server/data"));
        Store s = new Store();
        s.shop = read(dir, "shop").getAsJsonObject();
        s.settings = read(dir, "settings").getAsJsonObject();
        s.branches = read(dir, "branches").getAsJsonArray();
        s.groups = read(dir, "groups").getAsJsonArray();
        s.products = read(dir, "products").getAsJsonArray();
        s.lists = read(dir, "lists").getAsJsonArray();
        s.slides = read(dir, "slides").getAsJsonArray();
        s.articles = read(dir, "articles").getAsJsonArray();
        s.news = read(dir, "news").getAsJsonArray();
        s.pages = read(dir, "pages").getAsJsonArray();
        s.galleries = read(dir, "galleries").getAsJsonObject();
        s.comments = read(dir, "comments").getAsJsonArray();
        s.shipping = read(dir, "shipping").getAsJsonObject();
        s.payments = read(dir, "payments").getAsJsonObject();
        s.notifications = read(dir, "notifications").getAsJsonArray();
        JsonObject u = read(dir, "users").getAsJsonObject();
        for (JsonObject user : list(u.getAsJsonArray("users"))) {
            s.users.add(user);
            s.nextUserId = Math.max(s.nextUserId, n(user, "userId") + 1);
        }
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("addresses").entrySet())
            s.addresses.put(e.getKey(), e.getValue().getAsJsonArray());
        for (JsonObject p : list(s.products)) {   // number brands, kinds and spec values in order of first appearance
            s.valueId("mark", s(p, "mark"));
            s.valueId("kind", s(p, "kind"));
        }
        return s;
    }

    /** Data files may start with // comment lines, which Gson's lenient reader skips. */
    static JsonElement read(Path dir, String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name + ".json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("shop-server data missing: " + dir.resolve(name + ".json").toAbsolutePath(), e);
        }
    }

    // ---- what tests read -------------------------------------------------------------------------------------------

    /** The last SMS code sent to phone (null if none). */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    public synchronized JsonObject user(String emailOrPhone) {
        if (emailOrPhone == null || emailOrPhone.trim().isEmpty()) return null;
        for (JsonObject u : users)
            if (s(u, "email").equalsIgnoreCase(emailOrPhone) || s(u, "mobile").equals(emailOrPhone)) return u;
        return null;
    }

    public synchronized JsonObject userByMembership(String membershipId) {
        for (JsonObject u : users) if (s(u, "membershipId").equals(membershipId)) return u;
        return null;
    }

    public synchronized JsonObject product(int id) { return byId(products, "id", id); }

    public synchronized JsonObject order(int id) { return byId(orders, "ordID", id); }

    public boolean sellWithoutStock() { return b(shop, "sellWithoutStock"); }

    /** The secret (IV) for an apikey: the shop's or a branch's; null = refused. */
    public String secretFor(String apiKey) {
        if (apiKey == null) return null;
        if (apiKey.equals(s(shop, "apiKey"))) return s(shop, "secretKey");
        for (JsonObject b : list(branches)) if (apiKey.equals(s(b, "apiKey"))) return s(b, "secretKey");
        return null;
    }

    // ---- the app's password encryption (api.md §6) ---------------------------------------------------------------

    /** The password inside an app ciphertext (URL-encoded or not), or null if it does not decrypt with this key. */
    public String decrypt(String apiKey, String text) {
        String iv = secretFor(apiKey);
        if (text == null || iv == null) return null;
        try {
            if (text.contains("%")) text = URLDecoder.decode(text, "UTF-8");
            byte[] raw = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
            String plain = new String(cipher(apiKey, iv).doFinal(raw), StandardCharsets.UTF_8);
            return plain.startsWith(iv.toLowerCase()) ? plain.substring(iv.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Cipher cipher(String apiKey, String iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(apiKey.toLowerCase().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : hash) hex.append(String.format("%02x", x));
        byte[] ivBytes = new byte[16], ivText = iv.toLowerCase().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ivText, 0, ivBytes, 0, Math.min(16, ivText.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(ivBytes));
        return c;
    }

    // ---- users and messages ----------------------------------------------------------------------------------------

    JsonObject newUser(String fullName, String email, String mobile, String password) {
        JsonObject u = obj("userId", String.valueOf(nextUserId++), "membershipId", UUID.randomUUID().toString(),
                "fullName", fullName, "email", email, "password", password, "address", "", "postalCode", "", "tell", "",
                "mobile", mobile, "introducer", "", "nationalId", "", "credit", 0, "debt", 0, "provinceId", 0, "provinceName", "",
                "cityId", 0, "cityName", "", "lat", 0, "lon", 0, "isEnable", true);
        users.add(u);
        return u;
    }

    /** The user as replies carry it: everything but the password. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject c = u.deepCopy();
        c.remove("password");
        return c;
    }

    /** "Texts" a new 4-digit code: kept for verification and for lastSmsCode, and logged. */
    String sendSms(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        lastSms.put(phone, code);
        System.out.println("shop-server: SMS to " + phone + ": " + code);
        return code;
    }

    void sendMail(String to, String text) {
        System.out.println("shop-server: mail to " + to + ": " + text);
    }

    // ---- catalogue -------------------------------------------------------------------------------------------------

    JsonObject group(int id) { return byId(groups, "id", id); }

    /** The group and all groups below it. */
    Set<Integer> subtree(int id) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject g : list(groups)) if (ids.contains(n(g, "parentId")) && ids.add(n(g, "id"))) grew = true;
        }
        return ids;
    }

    /** A stable id for a brand, kind or spec value (filters send ids back). */
    int valueId(String kind, String value) {
        String k = kind + "\u0000" + value;
        if (!valueIds.containsKey(k)) valueIds.put(k, valueIds.size() + 1);
        return valueIds.get(k);
    }

    List<JsonObject> visibleProducts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list(products)) if (!p.has("enable") || b(p, "enable")) out.add(p);
        return out;
    }

    /** Children of a variant node: colour -> size, size -> materials. */
    static JsonArray children(JsonObject node) {
        JsonElement c = node.has("size") ? node.get("size") : node.get("materials");
        return c != null && c.isJsonArray() ? c.getAsJsonArray() : null;
    }

    /** Stock of a product or variant node: leaves hold it, inner nodes sum their children. */
    static int stock(JsonObject node) {
        JsonArray kids = node.has("colorList") ? node.getAsJsonArray("colorList") : children(node);
        if (kids == null) return node.has("qyt") ? n(node, "qyt") : node.has("stock") ? n(node, "stock") : n(node, "qty");
        int sum = 0;
        for (JsonObject k : list(kids)) sum += stock(k);
        return sum;
    }

    /** Takes count units from a node (spreading over its children in order), never below zero. */
    static void take(JsonObject node, int count) {
        JsonArray kids = node.has("colorList") ? node.getAsJsonArray("colorList") : children(node);
        if (kids == null) {
            String key = node.has("qyt") ? "qyt" : node.has("stock") ? "stock" : "qty";
            node.addProperty(key, Math.max(0, n(node, key) - count));
            return;
        }
        for (JsonObject k : list(kids)) {
            int t = Math.min(count, stock(k));
            take(k, t);
            count -= t;
        }
    }

    /** Path to a variant id: {product, colour, size, material} (trailing entries null), or null. */
    JsonObject[] variant(int id) {
        for (JsonObject p : list(products))
            if (p.has("colorList")) for (JsonObject c : list(p.getAsJsonArray("colorList"))) {
                if (n(c, "colorId") == id) return new JsonObject[]{p, c, null, null};
                if (children(c) != null) for (JsonObject sz : list(children(c))) {
                    if (n(sz, "id") == id) return new JsonObject[]{p, c, sz, null};
                    if (children(sz) != null) for (JsonObject m : list(children(sz)))
                        if (n(m, "id") == id) return new JsonObject[]{p, c, sz, m};
                }
            }
        return null;
    }

    /** Unit price of the deepest node on a path that names one, else the product's. */
    static int price(JsonObject[] path) {
        for (int i = path.length - 1; i >= 0; i--) if (path[i] != null && path[i].has("price")) return n(path[i], "price");
        return 0;
    }

    /** Seconds left of a product's special offer (offer.hours counted from server start), 0 = none or over. */
    long offerSecondsLeft(JsonObject p) {
        if (!p.has("offer")) return 0;
        long end = started + (long) (d(p.getAsJsonObject("offer"), "hours") * 3600000L);
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    // ---- small JSON helpers ----------------------------------------------------------------------------------------

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int n(JsonObject o, String k) { return (int) d(o, k); }

    static boolean b(JsonObject o, String k) { return s(o, k).equalsIgnoreCase("true"); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject byId(Iterable<?> items, String key, int id) {
        for (Object e : items)
            if (e instanceof JsonObject && n((JsonObject) e, key) == id) return (JsonObject) e;
        return null;
    }

    /** "2024-05-02 10:00" -> the app's "2/5/2024 10:00:00 AM"; other text passes through. */
    static String appDate(String created) {
        try {
            return new SimpleDateFormat("d/M/yyyy h:mm:ss a", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(created));
        } catch (Exception e) {
            return created;
        }
    }
}
