/*
 * Stand-in for the shop's web server (which cannot be had here): the start-up, catalogue and content endpoints
 * (shop settings and branches, groups, slides, home lists, product lists / detail / special offers / tech specs /
 * filters, articles, news, galleries, pages, comments, notifications, call-me-when-available). Lists filter by the
 * query the app sends, sort by its sortby codes and page by count + skip (or page); an empty page is status 11.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.env;
import static shopserver.ShopServer.fail;
import static shopserver.Store.*;

class Catalog {
    private final Store store;

    Catalog(Store store) { this.store = store; }

    void register(Map<String, ShopServer.Handler> m) {
        m.put("shop:getbranch", r -> page(list(store.branches), r));
        m.put("shop:getsettingapp", r -> env(1, "", store.settings, null));
        m.put("shop:settings", r -> obj("status", 1, "message", store.sellWithoutStock() ? "True" : "False"));
        m.put("groups:get", this::groups);
        m.put("groups:slides", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject s : list(store.slides)) if (n(s, "groupId") == r.i("groupId", -1)) out.add(s);
            return env(1, "", null, arr(out));
        });
        m.put("groups:lists", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : list(store.lists))
                out.add(obj("id", n(l, "id"), "name", s(l, "name"), "mobilePic", s(l, "mobilePic"), "link", "/api/products.ashx?listid=" + n(l, "id")));
            return page(out, r);
        });
        m.put("products:", r -> r.p("productId") != null ? detail(r) : page(items(select(r, r.p("sortby", ""))), r));
        m.put("products:specialoffer", this::specialOffers);
        m.put("products:technicalspecifications", this::techSpecs);
        m.put("products:flist", this::filterOptions);
        m.put("products:filter", this::filter);
        m.put("products:getgroupkalainfo", r -> {
            JsonObject g = store.group(r.i("gid", 0));
            List<JsonObject> kala = kala(r.i("gid", 0));
            return kala.isEmpty() || g == null ? env(11, "no data", null, new JsonArray())
                    : env(1, "", null, arr(Collections.singletonList(obj("gName", s(g, "title"), "listKala", arr(kala)))));
        });
        m.put("products:getsubgroup", this::subGroups);
        m.put("documents:", r -> content(r, store.articles, "documentId", "/api/documents.ashx?documentId=", "/DocsPage.aspx?dId="));
        m.put("news:", r -> content(r, store.news, "newsId", "/api/news.ashx?newsId=", "/NewsPage.aspx?nId="));
        m.put("galleries:", r -> {   // a bare array, not the envelope
            JsonArray images = store.galleries.has(r.p("group", "")) ? store.galleries.getAsJsonArray(r.p("group")) : new JsonArray();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : images) out.add(obj("image", e.getAsString()));
            if (r.p("order", "asc").equalsIgnoreCase("desc")) Collections.reverse(out);
            return arr(out.subList(0, Math.min(out.size(), r.i("count", out.size()))));
        });
        m.put("pages:get", r -> {
            if (r.p("pageid") != null) {
                JsonObject pg = byId(store.pages, "id", r.i("pageid", 0));
                return pg == null ? env(11, "no data", null, null) : env(1, "", pageItem(pg, true), null);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pg : list(store.pages)) out.add(pageItem(pg, false));
            return page(out, r);
        });
        m.put("comments:get", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : list(store.comments)) if (n(c, "objId") == r.i("objid", 0)) out.add(c);
            return env(1, "", null, arr(out));
        });
        m.put("comments:addcomment", this::addComment);
        m.put("notifications:", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : list(store.notifications)) if (n(x, "id") > r.i("lastid", 0)) out.add(x);
            return page(out, r);
        });
        m.put("kalarequest:", this::callMeWhenAvailable);
    }

    // ---- paging ----------------------------------------------------------------------------------------------------

    /** One page (count, then skip or 1-based page) of a list: status 1, or 11 when the page is empty. */
    static JsonObject page(List<JsonObject> all, ShopServer.Req r) {
        int count = Math.max(0, r.i("count", all.size()));
        int from = r.p("skip") != null ? r.i("skip", 0) : (r.i("page", 1) - 1) * count;
        from = Math.max(0, Math.min(from, all.size()));
        List<JsonObject> items = all.subList(from, Math.min(all.size(), from + count));
        return items.isEmpty() ? env(11, "no data", null, new JsonArray()) : env(1, "", null, arr(items));
    }

    // ---- groups ----------------------------------------------------------------------------------------------------

    private Object groups(ShopServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list(store.groups)) {
            JsonObject c = g.deepCopy();
            Set<Integer> sub = store.subtree(n(g, "id"));
            int count = 0;
            for (JsonObject p : store.visibleProducts()) if (sub.contains(n(p, "groupId"))) count++;
            c.addProperty("kalaCount", count);
            c.addProperty("link", "/api/products.ashx?groupid=" + n(g, "id"));
            if (!c.has("tags")) c.add("tags", new JsonArray());
            out.add(c);
        }
        return page(out, r);
    }

    // ---- products --------------------------------------------------------------------------------------------------

    /** The products a list query names (groupid incl. sub-groups, listid, markid, search), sorted by sortby. */
    private List<JsonObject> select(ShopServer.Req r, String sortBy) {
        List<JsonObject> ps = inGroup(r.i("groupid", r.i("gid", 0)));
        if (r.p("listid") != null) {
            JsonObject l = byId(store.lists, "id", r.i("listid", 0));
            Set<Integer> ids = new HashSet<>();
            if (l != null) for (JsonElement e : l.getAsJsonArray("products")) ids.add(e.getAsInt());
            ps.removeIf(p -> !ids.contains(n(p, "id")));
        }
        if (r.p("markid") != null) ps.removeIf(p -> store.valueId("mark", s(p, "mark")) != r.i("markid", 0));
        String text = r.p("search", "").trim().toLowerCase(Locale.ROOT);
        if (!text.isEmpty())
            ps.removeIf(p -> !(s(p, "title") + " " + s(p, "englishTitle") + " " + s(p, "desc")).toLowerCase(Locale.ROOT).contains(text));
        sort(ps, sortBy, r.p("sortdirection", ""));
        return ps;
    }

    /** sortby codes: 1 most viewed, 2 newest, 4 suggested (only those), 5 best selling, 6 price, alphabet; SortBy-N = N. */
    private void sort(List<JsonObject> ps, String sortBy, String direction) {
        String code = sortBy.toLowerCase(Locale.ROOT).replace("sortby-", "");
        Comparator<JsonObject> by;
        boolean descending = code.equals("1") || code.equals("2") || code.equals("4") || code.equals("5");
        if (code.equals("4")) ps.removeIf(p -> !b(p, "suggested"));
        if (code.equals("1")) by = Comparator.comparingInt(p -> n(p, "views"));
        else if (code.equals("2") || code.equals("4")) by = Comparator.comparing(p -> s(p, "created"));
        else if (code.equals("5")) by = Comparator.comparingInt(p -> n(p, "sales"));
        else if (code.equals("6")) by = Comparator.comparingInt(p -> n(p, "price"));
        else if (code.equals("alphabet")) by = Comparator.comparing(p -> s(p, "title"));
        else by = Comparator.comparingInt(p -> n(p, "id"));
        if (!direction.isEmpty()) descending = direction.equalsIgnoreCase("desc");
        ps.sort(descending ? by.reversed() : by);
    }

    private List<JsonObject> items(List<JsonObject> ps) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : ps) out.add(listItem(p));
        return out;
    }

    /** ProductListModel. type 1 plain, 2 a single colour without sizes (modelId/modelQty), 3 several variants;
     *  availability 0 in stock, else the product's outOfStock code (default 1). */
    JsonObject listItem(JsonObject p) {
        int stock = stock(p);
        List<JsonObject> colours = list(p.getAsJsonArray("colorList"));
        boolean single = colours.size() == 1 && children(colours.get(0)) == null && !s(colours.get(0), "colorName").equals("false");
        int type = colours.isEmpty() ? 1 : single ? 2 : 3;
        String created = s(p, "created");
        return obj("id", n(p, "id"), "title", s(p, "title"), "price", String.valueOf(n(p, "price")),
                "prevPrice", String.valueOf(n(p, "prevPrice")), "thumbnail", s(p, "thumbnail"), "englishTitle", s(p, "englishTitle"),
                "desc", s(p, "desc"), "link", "/api/products.ashx?productId=" + n(p, "id"),
                "showPrevPrice", p.has("showPrevPrice") ? b(p, "showPrevPrice") : n(p, "prevPrice") > n(p, "price"),
                "updateDate", appDate(p.has("updated") ? s(p, "updated") : created), "createDate", appDate(created),
                "consumerPrice", String.valueOf(n(p, "consumerPrice")), "callForPrice", b(p, "callForPrice"),
                "modelId", single ? n(colours.get(0), "colorId") : 0, "modelQty", single ? stock : 0, "type", type,
                "isSpecialOffer", store.offerSecondsLeft(p) > 0, "availability", stock > 0 || store.sellWithoutStock() ? 0 : p.has("outOfStock") ? n(p, "outOfStock") : 1);
    }

    private Object detail(ShopServer.Req r) {
        JsonObject p = store.product(r.i("productId", 0));
        if (p == null || (p.has("enable") && !b(p, "enable"))) return env(11, "no such product", null, null);
        p.addProperty("views", n(p, "views") + 1);
        JsonObject o = listItem(p);
        List<JsonObject> gallery = new ArrayList<>(), related = new ArrayList<>();
        if (p.has("gallery")) for (JsonElement e : p.getAsJsonArray("gallery")) gallery.add(obj("image", e.getAsString()));
        if (p.has("related")) for (JsonElement e : p.getAsJsonArray("related")) {
            JsonObject rp = store.product(e.getAsInt());
            if (rp != null) related.add(listItem(rp));
        }
        for (String k : new String[]{"longDesc", "status", "mark", "markImage", "kVariant1", "kVariant2", "kVariant3"})
            o.addProperty(k, s(p, k));
        o.addProperty("groupId", n(p, "groupId"));
        o.addProperty("image", p.has("image") ? s(p, "image") : s(p, "thumbnail"));
        o.addProperty("tumbnail", s(p, "thumbnail"));
        o.addProperty("shareLink", "/product/gi-" + n(p, "groupId") + "/pi-" + n(p, "id") + "/" + s(p, "title").replace(' ', '-'));
        o.addProperty("hasTechSpec", p.has("specs") && p.getAsJsonObject("specs").size() > 0);
        o.add("imageGallery", arr(gallery));
        o.add("relatedProducts", arr(related));
        o.add("colorList", colorList(p));
        return env(1, "", o, null);
    }

    /** The variant tree as the app reads it: stock and price filled in on every level; a plain product gets the
     *  "false" placeholder colour whose sumQty is its stock. */
    private JsonArray colorList(JsonObject p) {
        int total = stock(p);
        List<JsonElement> out = new ArrayList<>();
        if (!p.has("colorList"))
            out.add(obj("colorId", 0, "colorName", "false", "colorCode", "", "qty", total, "sumQty", total, "price", n(p, "price"),
                    "picture", s(p, "thumbnail"), "orderCount", 0));
        else for (JsonObject c : list(p.getAsJsonArray("colorList")))
            out.add(variantNode(c, 0, n(p, "price"), s(p, "thumbnail"), total));
        return arr(out);
    }

    private JsonObject variantNode(JsonObject node, int level, int price, String picture, int total) {
        JsonObject o = node.deepCopy();
        int pr = node.has("price") ? n(node, "price") : price;
        String pic = node.has("picture") ? s(node, "picture") : picture;
        o.addProperty("price", pr);
        o.addProperty("picture", pic);
        if (!o.has("orderCount")) o.addProperty("orderCount", 0);
        o.addProperty(level == 1 ? "qyt" : "qty", stock(node));
        if (level == 0) o.addProperty("sumQty", total);
        if (level == 1 && !o.has("priceType")) o.addProperty("priceType", 0);
        JsonArray kids = children(node);
        if (kids != null) {
            List<JsonElement> sub = new ArrayList<>();
            for (JsonObject k : list(kids)) sub.add(variantNode(k, level + 1, pr, pic, total));
            o.add(level == 0 ? "size" : "materials", arr(sub));
        }
        return o;
    }

    private Object specialOffers(ShopServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : select(r, "")) {
            long left = store.offerSecondsLeft(p);
            if (left <= 0) continue;
            JsonObject o = listItem(p);
            o.addProperty("offerTitle", s(p.getAsJsonObject("offer"), "title"));
            o.addProperty("endDateMS", String.valueOf(left));
            out.add(o);
        }
        out.sort(Comparator.comparingLong(o -> Long.parseLong(s(o, "endDateMS"))));
        return out.isEmpty() ? env(1, "", null, new JsonArray()) : page(out, r);
    }

    /** Tech specs as the app's flat tree: headers with parentId "0", rows under them; ids are shared between
     *  products (compare pairs them); "True"/"False" values are boolean rows (type "2"). */
    private Object techSpecs(ShopServer.Req r) {
        JsonObject p = store.product(r.i("productId", 0));
        if (p == null || !p.has("specs") || p.getAsJsonObject("specs").size() == 0) return env(2, "no technical specifications", null, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> h : p.getAsJsonObject("specs").entrySet()) {
            String hid = "h" + store.valueId("spec-header", h.getKey());
            out.add(obj("id", hid, "parentId", "0", "property", h.getKey(), "propertyType", "-1", "value", ""));
            for (Map.Entry<String, JsonElement> row : h.getValue().getAsJsonObject().entrySet()) {
                String v = row.getValue().getAsString();
                out.add(obj("id", "p" + store.valueId("spec-row", h.getKey() + "\u0000" + row.getKey()), "parentId", hid,
                        "property", row.getKey(), "propertyType", v.equals("True") || v.equals("False") ? "2" : "0", "value", v));
            }
        }
        return env(1, "", null, arr(out));
    }

    /** Every spec row of a product: property -> value. */
    private static List<String[]> specRows(JsonObject p) {
        List<String[]> rows = new ArrayList<>();
        if (p.has("specs")) for (Map.Entry<String, JsonElement> h : p.getAsJsonObject("specs").entrySet())
            for (Map.Entry<String, JsonElement> row : h.getValue().getAsJsonObject().entrySet())
                rows.add(new String[]{row.getKey(), row.getValue().getAsString()});
        return rows;
    }

    private List<JsonObject> inGroup(int gid) {
        List<JsonObject> ps = store.visibleProducts();
        Set<Integer> sub = store.subtree(gid);
        if (gid > 0) ps.removeIf(p -> !sub.contains(n(p, "groupId")));
        return ps;
    }

    /** FilterModel for a group: its kinds, brands, price range and spec values, each with an id the filter sends back. */
    private Object filterOptions(ShopServer.Req r) {
        List<JsonObject> ps = inGroup(r.i("gid", 0));
        List<JsonElement> kinds = new ArrayList<>(), marks = new ArrayList<>(), specs = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Map<String, List<JsonElement>> values = new java.util.LinkedHashMap<>();
        int min = Integer.MAX_VALUE, max = 0;
        for (JsonObject p : ps) {
            if (!s(p, "kind").isEmpty() && seen.add("k" + s(p, "kind")))
                kinds.add(obj("kId", store.valueId("kind", s(p, "kind")), "kTitle", s(p, "kind"), "isSelected", false));
            if (!s(p, "mark").isEmpty() && seen.add("m" + s(p, "mark")))
                marks.add(obj("markName", s(p, "mark"), "markID", store.valueId("mark", s(p, "mark")), "isSelected", false));
            for (String[] row : specRows(p)) {
                if (!values.containsKey(row[0])) values.put(row[0], new ArrayList<>());
                if (seen.add("s" + row[0] + "\u0000" + row[1]))
                    values.get(row[0]).add(obj("kId", store.valueId("spec:" + row[0], row[1]), "title", row[1], "isSelected", false));
            }
            if (n(p, "price") > 0) {
                min = Math.min(min, n(p, "price"));
                max = Math.max(max, n(p, "price"));
            }
        }
        for (Map.Entry<String, List<JsonElement>> e : values.entrySet())
            specs.add(obj("giName", e.getKey(), "items", arr(e.getValue()), "numberOfSelection", 0));
        return env(1, "", obj("Available", false, "sort", 0, "minCost", max > 0 ? min : 0, "maxCost", max,
                "specList", arr(specs), "kindList", arr(kinds), "marklist", arr(marks)), null);
    }

    /** Applies a FilterModel: in stock only, chosen kinds / brands / spec values (any within a spec, all specs), price range. */
    private Object filter(ShopServer.Req r) {
        JsonObject f = r.obj();
        List<JsonObject> ps = inGroup(r.i("gid", 0));
        if (b(f, "Available")) ps.removeIf(p -> stock(p) <= 0 && !store.sellWithoutStock());
        Set<Integer> kinds = selected(f.getAsJsonArray("kindList"), "kId"), marks = selected(f.getAsJsonArray("marklist"), "markID");
        if (!kinds.isEmpty()) ps.removeIf(p -> !kinds.contains(store.valueId("kind", s(p, "kind"))));
        if (!marks.isEmpty()) ps.removeIf(p -> !marks.contains(store.valueId("mark", s(p, "mark"))));
        for (JsonObject spec : list(f.getAsJsonArray("specList"))) {
            Set<Integer> ids = selected(spec.getAsJsonArray("items"), "kId");
            if (ids.isEmpty()) continue;
            ps.removeIf(p -> {
                for (String[] row : specRows(p)) if (row[0].equals(s(spec, "giName")) && ids.contains(store.valueId("spec:" + row[0], row[1]))) return false;
                return true;
            });
        }
        if (n(f, "maxCost") > 0) ps.removeIf(p -> n(p, "price") < n(f, "minCost") || n(p, "price") > n(f, "maxCost"));
        sort(ps, n(f, "sort") == 0 ? r.p("sortby", "") : String.valueOf(n(f, "sort")), r.p("sortdirection", ""));
        return page(items(ps), r);
    }

    private static Set<Integer> selected(JsonArray items, String idKey) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject i : list(items)) if (b(i, "isSelected")) ids.add(n(i, idKey));
        return ids;
    }

    /** ProductListWithTechSpecModel rows of a group (incl. sub-groups), spec rows as listInfo. */
    private List<JsonObject> kala(int gid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : inGroup(gid)) {
            List<JsonElement> info = new ArrayList<>();
            for (String[] row : specRows(p)) info.add(obj("infoName", row[0], "infoValue", row[1]));
            out.add(obj("kId", n(p, "id"), "kName", s(p, "title"), "kEName", s(p, "englishTitle"), "kPrice", String.valueOf(n(p, "price")),
                    "kAvailability", stock(p) > 0 || store.sellWithoutStock() ? "0" : "1", "kCallForPrice", b(p, "callForPrice"),
                    "kAksAdd", s(p, "thumbnail"), "kMoreDesc", s(p, "desc"), "kUpdateDate", appDate(s(p, "created")),
                    "kGroup", n(p, "groupId"), "consumerPrice", String.valueOf(n(p, "consumerPrice")), "listInfo", arr(info)));
        }
        return out;
    }

    /** One section per sub-group of gid that has products (the group itself when it has none). */
    private Object subGroups(ShopServer.Req r) {
        int gid = r.i("gid", 0);
        JsonObject g = store.group(gid);
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject sub : list(store.groups)) {
            List<JsonObject> kala = kala(n(sub, "id"));
            if (n(sub, "parentId") == gid && !kala.isEmpty()) sections.add(obj("gName", s(sub, "title"), "listKala", arr(kala)));
        }
        if (sections.isEmpty() && g != null && !kala(gid).isEmpty()) sections.add(obj("gName", s(g, "title"), "listKala", arr(kala(gid))));
        return sections.isEmpty() ? env(11, "no data", s(g, "title"), new JsonArray()) : env(1, "", s(g, "title"), arr(sections));
    }

    // ---- content ---------------------------------------------------------------------------------------------------

    /** Articles / news: one by id (detail, counts a view) or a page of a list filtered by groupid, sorted by sortby. */
    private Object content(ShopServer.Req r, JsonArray all, String idKey, String link, String share) {
        if (r.p(idKey) != null) {
            JsonObject a = byId(all, idKey, r.i(idKey, 0));
            if (a == null) return env(11, "no data", null, null);
            a.addProperty("views", n(a, "views") + 1);
            JsonObject o = contentItem(a, idKey, link, share);
            o.addProperty("fullText", s(a, "fullText"));
            return env(1, "", o, null);
        }
        List<JsonObject> docs = list(all);
        int gid = r.i("groupid", 0);
        if (gid > 0) {
            Set<Integer> sub = store.subtree(gid);
            docs.removeIf(a -> !sub.contains(n(a, "groupId")));
        }
        boolean top = r.p("sortby", "").toLowerCase(Locale.ROOT).replace("sortby-", "").equals("5");
        Comparator<JsonObject> by = top ? Comparator.comparingInt(a -> n(a, "views")) : Comparator.comparing(a -> s(a, "created"));
        docs.sort(by.reversed());
        if (r.p("sortdirection", "").equalsIgnoreCase("asc")) Collections.reverse(docs);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : docs) out.add(contentItem(a, idKey, link, share));
        return page(out, r);
    }

    private static JsonObject contentItem(JsonObject a, String idKey, String link, String share) {
        int id = n(a, idKey);
        return obj(idKey, id, "title", s(a, "title"), "image", s(a, "image"), "date", s(a, "date"), "link", link + id, "shareLink", share + id);
    }

    private static JsonObject pageItem(JsonObject pg, boolean withContent) {
        JsonObject o = obj("id", n(pg, "id"), "title", s(pg, "title"), "image", s(pg, "image"), "link", "/api/pages.ashx?do=get&pageid=" + n(pg, "id"));
        if (withContent) o.addProperty("content", s(pg, "content"));
        return o;
    }

    private Object addComment(ShopServer.Req r) {
        JsonObject c = r.obj();
        int productId = n(c, "objId") != 0 ? n(c, "objId") : n(c, "productId");
        if (store.product(productId) == null) return fail("no such product");
        if (s(c, "text").trim().isEmpty()) return fail("empty comment");
        JsonObject saved = obj("objId", productId, "author", s(c, "author"), "title", s(c, "title"), "text", s(c, "text"),
                "email", s(c, "email"), "subReviews", new JsonArray());
        store.comments.add(saved);
        return env(1, "comment saved", saved, null);
    }

    /** Plain text: "1" = request recorded, "0" = it was already recorded. */
    private Object callMeWhenAvailable(ShopServer.Req r) {
        JsonObject c = r.obj();
        if (store.product(n(c, "kid")) == null || store.userByMembership(s(c, "uid")) == null) return fail("unknown product or user");
        for (JsonObject x : store.stockRequests) if (n(x, "kid") == n(c, "kid") && s(x, "uid").equals(s(c, "uid"))) return "0";
        store.stockRequests.add(obj("kid", n(c, "kid"), "uid", s(c, "uid")));
        return "1";
    }
}
