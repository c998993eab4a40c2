/*
 * Stand-in for the shop's web server (which cannot be had here): accounts, cart and orders. Log-in by SMS code or
 * password (passwords arrive encrypted the app's way and are decrypted with the request's apikey), registration,
 * profile, password change, devices, credit; the cart check against stock and price; addresses, shipping / packaging /
 * payment methods, discount codes, orders with their totals (items + shipping + packaging + fee - discount), payment
 * from credit or through the payment page, wallet top-up, and the forgotten-password page.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.env;
import static shopserver.ShopServer.fail;
import static shopserver.Store.*;

class Account {
    private static final String[] PROFILE = {"fullName", "email", "address", "postalCode", "tell", "mobile", "introducer", "nationalId",
            "provinceId", "provinceName", "cityId", "cityName", "lat", "lon"};
    private final Store store;

    Account(Store store) { this.store = store; }

    void register(Map<String, ShopServer.Handler> m) {
        m.put("authentication:fastlogin", this::fastLogin);
        m.put("authentication:sendcode", r -> sendCode(r.p("phonenumber", "")));
        m.put("authentication:userretry", r -> {   // re-sends the waiting code, or a new one
            String phone = r.p("phonenumber", "");
            if (!isPhone(phone)) return fail("invalid phone number");
            if (!store.smsCodes.containsKey(phone)) return sendCode(phone);
            store.lastSms.put(phone, store.smsCodes.get(phone));
            System.out.println("shop-server: SMS to " + phone + ": " + store.smsCodes.get(phone));
            return env(1, "code sent", "", null);
        });
        m.put("authentication:fastverify", this::verify);
        m.put("authentication:verfiylogin", this::verify);
        m.put("authentication:fastregister", this::fastRegister);
        m.put("authentication:register", this::signUp);
        m.put("authentication:login", this::login);
        m.put("authentication:credit", r -> {
            JsonObject u = member(r);
            return u == null ? fail("unknown user") : env(1, "", obj("credit", n(u, "credit"), "debt", n(u, "debt")), null);
        });
        m.put("users:adddevice", r -> {
            JsonObject u = member(r);
            if (u == null) return fail("unknown user");
            List<JsonObject> list = store.devices.computeIfAbsent(s(u, "membershipId"), k -> new ArrayList<>());
            if (!list.contains(r.obj())) list.add(r.obj());
            return env(1, "device registered", "", null);
        });
        m.put("users:changepassword", this::changePassword);
        m.put("users:edit", this::edit);
        m.put("products:checkupdate", this::checkUpdate);
        m.put("products:checkqty", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : r.arr()) {
                JsonObject[] path = store.variant(id.getAsInt());
                JsonObject p = store.product(id.getAsInt());
                out.add(obj("id", id.getAsInt(), "count", path != null ? stock(deepest(path)) : p != null ? stock(p) : 0));
            }
            return env(1, "", arr(out), null);
        });
        m.put("orders:addresses", r -> {
            JsonObject u = member(r);
            return u == null ? fail("unknown user") : env(1, "", null, store.addresses.getOrDefault(s(u, "membershipId"), new JsonArray()));
        });
        m.put("orders:addnewaddress", r -> {
            JsonObject u = member(r), a = r.obj().deepCopy();
            if (u == null) return fail("unknown user");
            if (s(a, "address").trim().isEmpty()) return fail("address is empty");
            a.addProperty("is_selected", false);
            JsonArray saved = store.addresses.computeIfAbsent(s(u, "membershipId"), k -> new JsonArray());
            int i = 0;   // an edit (oldAddress = the text it had) replaces that address
            while (i < saved.size() && !s(saved.get(i).getAsJsonObject(), "address").equals(r.p("oldAddress", null))) i++;
            if (i < saved.size()) saved.set(i, a);
            else saved.add(a);
            return env(1, "address saved", a, null);
        });
        m.put("orders:neworder", this::newOrder);
        m.put("orders:userorders", this::userOrders);
        m.put("orders:orderdetails", r -> {
            JsonObject o = store.order(r.i("oid", 0));
            if (o == null || o.has("topUp")) return fail("no such order");
            return env(1, "", o.get("faktor"), o.get("lines"));
        });
        m.put("orders:package", r -> Catalog.page(list(store.shipping.getAsJsonArray("packages")), r));
        m.put("orders:discountnew", r -> {
            JsonObject d = discount(r.p("code", "")), o = store.order(r.i("orderid", 0));
            int basket = o != null ? n(o, "cost") : r.i("price", 0);
            if (d == null) return fail("invalid discount code");
            if (basket < n(d, "minBasket")) return fail("this code needs a basket of at least " + n(d, "minBasket"));
            return env(1, "", String.valueOf(discountAmount(d, basket)), null);
        });
        m.put("orders:codetakhfif", r -> {
            JsonObject o = order(r), d = discount(r.p("code", ""));
            if (o == null) return fail("no such order");
            if (b(o, "paid")) return fail("order already paid");
            if (d == null || n(o, "cost") < n(d, "minBasket")) return fail("invalid discount code");
            o.addProperty("discountCode", s(d, "code"));
            return env(1, "", String.valueOf(recompute(o)), null);
        });
        m.put("orders:changeprice", r -> {
            JsonObject o = order(r);
            return o == null ? fail("no such order") : env(1, "", String.valueOf(recompute(o)), null);
        });
        m.put("orders:credit", this::payFromCredit);
        m.put("orders:custompay", this::topUp);
        m.put("orders:trackpayment", r -> {
            JsonObject o = order(r);
            if (o == null) return fail("no such order");
            return env(b(o, "paid") ? 1 : 0, b(o, "paid") ? "paid" : "not paid", String.valueOf(n(o, "status")), null);
        });
        m.put("shop:shippingmethods", r -> shippingMethods(r, false));
        m.put("shop:shippingmethodtimes", r -> shippingMethods(r, true));
        m.put("shop:getshippingarea", r -> {
            List<JsonObject> areas = list(store.shipping.getAsJsonArray("areas"));
            if (r.p("provinceId") != null) areas.removeIf(a -> n(a, "provinceId") != 0 && n(a, "provinceId") != r.i("provinceId", 0));
            return Catalog.page(areas, r);
        });
        m.put("shop:paymentmethods", r -> {
            JsonObject o = order(r);
            if (o == null) return fail("no such order");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pm : list(store.payments.getAsJsonArray("methods"))) {
                JsonObject c = pm.deepCopy();
                c.addProperty("url", "/payment.aspx?orderid=" + n(o, "ordID") + "&random=" + s(o, "sSalt") + "&method=" + s(pm, "id") + "&ordertype=1");
                c.addProperty("selected", false);
                out.add(c);
            }
            return Catalog.page(out, r);
        });
    }

    // ---- log-in and accounts ---------------------------------------------------------------------------------------

    private static boolean isPhone(String s) { return s.matches("\\+?\\d{10,13}"); }

    private JsonObject member(ShopServer.Req r) { return store.userByMembership(r.p("membershipId", "")); }

    /** The order named by orderid (and random, when sent). */
    private JsonObject order(ShopServer.Req r) {
        JsonObject o = store.order(r.i("orderid", 0));
        return o == null || (r.p("random") != null && !r.p("random").equals(s(o, "sSalt"))) ? null : o;
    }

    private JsonObject sendCode(String phone) {
        if (!isPhone(phone)) return fail("invalid phone number");
        store.sendSms(phone);
        return env(1, "code sent", "", null);
    }

    /** fastlogin: a phone gets an SMS code; an e-mail is looked up (25 = unknown) and its password checked. */
    private Object fastLogin(ShopServer.Req r) {
        String username = r.p("username", "").trim();
        if (isPhone(username)) return sendCode(username);
        JsonObject u = store.user(username);
        if (u == null) return env(25, "user not found", null, null);
        String password = store.decrypt(r.apiKey, r.p("password"));
        return s(u, "password").equals(password) ? env(1, "", publicUser(u), null) : env(0, "please enter your password", null, null);
    }

    /** 1 = code right and account found (logged in), 11 = code right but no account, 4 = wrong code. */
    private Object verify(ShopServer.Req r) {
        String phone = r.p("phonenumber", ""), code = store.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("code", ""))) return env(4, "wrong code", null, null);
        store.smsCodes.remove(phone);
        JsonObject u = store.user(phone);
        return u == null ? env(11, "not registered", null, null) : env(1, "", publicUser(u), null);
    }

    private Object login(ShopServer.Req r) {
        JsonObject u = store.user(r.p("username", "").trim());
        if (u == null) return env(25, "user not found", null, null);
        if (!b(u, "isEnable")) return fail("this account is disabled");
        return s(u, "password").equals(store.decrypt(r.apiKey, r.p("password"))) ? env(1, "", publicUser(u), null) : fail("wrong password");
    }

    /** FastUserModel: username is a URL-encoded e-mail or a phone, password the URL-encoded ciphertext. */
    private Object fastRegister(ShopServer.Req r) {
        JsonObject body = r.obj();
        String username = ShopServer.Req.decode(s(body, "username")).trim(), password = store.decrypt(r.apiKey, s(body, "password"));
        if (username.isEmpty() || password == null || password.isEmpty()) return fail("invalid username or password");
        if (store.user(username) != null) return env(411, "this username is already registered", null, null);
        boolean phone = isPhone(username);
        JsonObject u = store.newUser(s(body, "name"), phone ? "" : username, phone ? username : "", password);
        u.addProperty("address", s(body, "address"));
        u.addProperty("introducer", s(body, "introducer"));
        return env(1, "", publicUser(u), null);
    }

    /** UserModel with URL-encoded e-mail and password ciphertext; 411 when the e-mail or mobile is taken. */
    private Object signUp(ShopServer.Req r) {
        JsonObject body = r.obj();
        String email = ShopServer.Req.decode(s(body, "email")).trim(), password = store.decrypt(r.apiKey, s(body, "password"));
        if (email.isEmpty() || password == null || password.isEmpty()) return fail("invalid e-mail or password");
        if (store.user(email) != null || store.user(s(body, "mobile").trim()) != null)
            return env(411, "this e-mail or mobile is already registered", null, null);
        JsonObject u = store.newUser(s(body, "fullName"), email, s(body, "mobile").trim(), password);
        for (String k : PROFILE) if (body.has(k) && !k.equals("email")) u.add(k, body.get(k));
        return env(1, "", publicUser(u), null);
    }

    /** ChangePasswordModel: both passwords as ciphertexts; the current one must match. */
    private Object changePassword(ShopServer.Req r) {
        JsonObject u = member(r), body = r.obj();
        if (u == null) return fail("unknown user");
        String current = store.decrypt(r.apiKey, s(body, "currentPassword")), next = store.decrypt(r.apiKey, s(body, "newPassword"));
        if (!s(u, "password").equals(current)) return fail("current password is wrong");
        if (next == null || next.isEmpty()) return fail("invalid new password");
        u.addProperty("password", next);
        return env(1, "password changed", "", null);
    }

    /** UserModel with password "Nothing" (= keep); the server keeps ids, credit and debt. Replies the whole user. */
    private Object edit(ShopServer.Req r) {
        JsonObject u = member(r), body = r.obj();
        if (u == null) return fail("unknown user");
        for (String k : new String[]{"email", "mobile"}) {
            JsonObject other = store.user(s(body, k).trim());
            if (other != null && other != u) return fail("this " + k + " belongs to another account");
        }
        String password = s(body, "password");
        if (!password.isEmpty() && !password.equals("Nothing")) {
            password = store.decrypt(r.apiKey, password);
            if (password == null || password.isEmpty()) return fail("invalid password");
            u.addProperty("password", password);
        }
        for (String k : PROFILE) if (body.has(k) && !body.get(k).isJsonNull()) u.add(k, body.get(k));
        return env(1, "", publicUser(u), null);
    }

    // ---- cart ------------------------------------------------------------------------------------------------------

    static JsonObject deepest(JsonObject[] path) {
        for (int i = path.length - 1; i >= 0; i--) if (path[i] != null) return path[i];
        return null;
    }

    private static boolean sold(JsonObject p) { return p != null && (!p.has("enable") || b(p, "enable")); }

    /** The product / variant path of a cart line: ModelId (a variant id) or else kalaId / productId. */
    private JsonObject[] linePath(JsonObject line) {
        int model = n(line, "ModelId") != 0 ? n(line, "ModelId") : n(line, "modelId");
        int product = n(line, "kalaId") != 0 ? n(line, "kalaId") : n(line, "productId");
        return model != 0 ? store.variant(model) : new JsonObject[]{store.product(product)};
    }

    /** [UpdateCountPriceModel] -> [CountPriceResponseModel] in value: unit price, stock, availibility 0 = can be sold. */
    private Object checkUpdate(ShopServer.Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject line : list(r.arr())) {
            JsonObject[] path = linePath(line);
            int id = n(line, "ModelId") != 0 ? n(line, "ModelId") : n(line, "kalaId");
            if (path == null || !sold(path[0])) {
                out.add(obj("id", id, "productId", n(line, "kalaId"), "price", 0, "count", 0, "availibility", 1, "enable", false));
                continue;
            }
            int count = stock(deepest(path));
            boolean available = (count > 0 || store.sellWithoutStock()) && !b(path[0], "callForPrice");
            out.add(obj("id", id, "productId", n(path[0], "id"), "price", price(path), "count", count, "availibility", available ? 0 : 1, "enable", true));
        }
        return env(1, "", arr(out), null);
    }

    // ---- orders ----------------------------------------------------------------------------------------------------

    /** Body: {items:[{productId, modelId, count}], address: AddressModel, shippingMethodId, timeSpanId, packageId,
     *  discountCode, description, utmCampaign, provinceId, cityId} (a bare items array works too). Value: the order as OrderModel. */
    private Object newOrder(ShopServer.Req r) {
        JsonObject u = member(r), body = r.json().isJsonArray() ? obj("items", r.arr()) : r.obj();
        if (u == null) return fail("please log in first");
        List<JsonObject> items = list(body.has("items") ? body.getAsJsonArray("items") : null);
        if (items.isEmpty()) return fail("the cart is empty");
        JsonArray lines = new JsonArray();
        List<Object[]> takes = new ArrayList<>();
        double basket = 0;
        for (JsonObject item : items) {
            JsonObject[] path = linePath(item);
            double count = d(item, "count") != 0 ? d(item, "count") : d(item, "Count");
            if (path == null || !sold(path[0])) return fail("a product in the cart is no longer sold");
            JsonObject p = path[0], node = deepest(path);
            if (b(p, "callForPrice")) return fail(s(p, "title") + ": call for its price");
            if (count <= 0) return fail(s(p, "title") + ": wrong count");
            if (!store.sellWithoutStock() && stock(node) < count) return fail(s(p, "title") + ": only " + stock(node) + " left");
            int unit = price(path);
            basket += unit * count;
            takes.add(new Object[]{node, (int) Math.ceil(count), p});
            String colour = path.length > 1 && path[1] != null && !s(path[1], "colorName").equals("false") ? s(path[1], "colorName") : "";
            lines.add(obj("productId", n(p, "id"), "modelId", node == p ? 0 : n(node, node.has("colorId") ? "colorId" : "id"),
                    "kName", s(p, "title"), "oPrice", unit, "oCount", count, "oDescription", s(item, "description"), "tColor", colour,
                    "tSize", path.length > 2 ? s(path[2], "title") : "", "tMaterial", path.length > 3 ? s(path[3], "title") : "",
                    "kAksAdd", s(p, "thumbnail")));
        }
        if (basket < n(store.settings, "minOrderPrice")) return fail("the minimum order is " + n(store.settings, "minOrderPrice"));
        JsonObject method = byId(store.shipping.getAsJsonArray("methods"), "id", n(body, "shippingMethodId")), span = null;
        if (n(body, "shippingMethodId") != 0 && method == null) return fail("unknown shipping method");
        if (n(body, "timeSpanId") != 0) {
            span = method == null ? null : byId(method.getAsJsonArray("times"), "id", n(body, "timeSpanId"));
            if (span == null) return fail("unknown delivery time");
            if (n(span, "capacity") <= 0) return fail("this delivery time is full");
        }
        if (n(body, "packageId") != 0 && byId(store.shipping.getAsJsonArray("packages"), "id", n(body, "packageId")) == null)
            return fail("unknown packaging");
        String code = s(body, "discountCode").trim();
        if (!code.isEmpty() && (discount(code) == null || basket < n(discount(code), "minBasket"))) return fail("invalid discount code");
        for (Object[] t : takes) {   // everything checked: take the stock
            take((JsonObject) t[0], (Integer) t[1]);
            ((JsonObject) t[2]).addProperty("sales", n((JsonObject) t[2], "sales") + (Integer) t[1]);
        }
        if (span != null) span.addProperty("capacity", n(span, "capacity") - 1);
        JsonObject a = body.has("address") && body.get("address").isJsonObject() ? body.getAsJsonObject("address") : new JsonObject();
        JsonObject o = newOrderRecord(u);
        o.addProperty("address", a.has("address") ? s(a, "address") : s(u, "address"));
        o.addProperty("sReceiver", a.has("reciver") ? s(a, "reciver") : s(u, "fullName"));
        o.addProperty("tel", a.has("tel") ? s(a, "tel") : s(u, "mobile"));
        o.addProperty("postCode", a.has("postCode") ? s(a, "postCode") : s(u, "postalCode"));
        o.addProperty("sState", body.has("provinceId") ? n(body, "provinceId") : n(u, "provinceId"));
        o.addProperty("sCity", body.has("cityId") ? n(body, "cityId") : n(u, "cityId"));
        for (String k : new String[]{"shippingMethodId", "timeSpanId", "packageId", "description", "utmCampaign"}) o.addProperty(k, s(body, k));
        o.addProperty("discountCode", code);
        o.add("lines", lines);
        recompute(o);
        return env(1, "order registered", summary(o), null);
    }

    private JsonObject newOrderRecord(JsonObject u) {
        JsonObject o = obj("ordID", store.nextOrderId++, "sSalt", String.valueOf(100000 + store.random.nextInt(900000)),
                "date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()), "status", 1,
                "membershipId", s(u, "membershipId"), "paid", false, "paymentMethod", "", "fee", 0);
        store.orders.add(o);
        return o;
    }

    /** Invoice (FaktorModel) and total: basket + shipping (free above the method's limit) + packaging + fee - discount. */
    int recompute(JsonObject o) {
        int basket = n(o, "topUp");
        for (JsonObject l : list(o.getAsJsonArray("lines"))) basket += (int) Math.round(d(l, "oPrice") * d(l, "oCount"));
        JsonObject method = byId(store.shipping.getAsJsonArray("methods"), "id", n(o, "shippingMethodId"));
        JsonObject pack = byId(store.shipping.getAsJsonArray("packages"), "id", n(o, "packageId"));
        int shipping = 0;
        if (method != null && !(n(method, "freeShipingLimit") > 0 && basket >= n(method, "freeShipingLimit"))) {
            JsonObject area = byId(store.shipping.getAsJsonArray("areas"), "provinceId", n(o, "sState"));
            if (area == null) area = byId(store.shipping.getAsJsonArray("areas"), "provinceId", 0);
            shipping = n(method, "price") + n(area, "price");
        }
        JsonObject d = discount(s(o, "discountCode"));
        int discount = d == null ? 0 : discountAmount(d, basket), packaging = n(pack, "price"), fee = n(o, "fee");
        int total = Math.max(0, basket + shipping + packaging + fee - discount);
        o.add("faktor", obj("sumBasket", basket, "ersalPrice", shipping, "packagePrice", packaging, "karmozdePrdakht", fee,
                "totalDiscount", discount, "totalPrice", total));
        o.addProperty("cost", basket);
        o.addProperty("total", total);
        return total;
    }

    private JsonObject discount(String code) {
        for (JsonObject d : list(store.payments.getAsJsonArray("discounts"))) if (s(d, "code").equalsIgnoreCase(code.trim())) return d;
        return null;
    }

    private static int discountAmount(JsonObject d, int basket) {
        if (basket < n(d, "minBasket")) return 0;
        int amount = d.has("amount") ? n(d, "amount") : basket * n(d, "percent") / 100;
        return Math.min(basket, n(d, "maxAmount") > 0 ? Math.min(amount, n(d, "maxAmount")) : amount);
    }

    /** An order as OrderModel reads it (the new order's reply and the order list): cost is the order's total, total what was paid. */
    private static JsonObject summary(JsonObject o) {
        return obj("ordID", n(o, "ordID"), "sSalt", s(o, "sSalt"), "date", s(o, "date"), "status", n(o, "status"), "cost", n(o, "total"),
                "total", b(o, "paid") ? n(o, "total") : 0, "address", s(o, "address"), "sReceiver", s(o, "sReceiver"), "sState", n(o, "sState"), "sCity", n(o, "sCity"));
    }

    /** OrderModel pages of 10 (page is 1-based), newest first. */
    private Object userOrders(ShopServer.Req r) {
        JsonObject u = member(r);
        if (u == null) return fail("unknown user");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : store.orders)
            if (s(o, "membershipId").equals(s(u, "membershipId")) && !o.has("topUp"))
                mine.add(summary(o));
        Collections.reverse(mine);
        int size = r.i("count", 10), from = Math.max(0, (r.i("page", 1) - 1) * size);
        List<JsonObject> page = mine.subList(Math.min(from, mine.size()), Math.min(mine.size(), from + size));
        return page.isEmpty() ? env(11, "no data", null, new JsonArray()) : env(1, "", null, arr(page));
    }

    private Object payFromCredit(ShopServer.Req r) {
        JsonObject o = order(r);
        if (o == null || o.has("topUp")) return fail("no such order");
        if (b(o, "paid")) return fail("order already paid");
        if (!chargeCredit(o)) return fail("not enough credit");
        return env(1, "paid from credit", String.valueOf(n(store.userByMembership(s(o, "membershipId")), "credit")), null);
    }

    /** Pays an order (not a top-up) from its owner's credit; false when the credit is short. */
    private boolean chargeCredit(JsonObject o) {
        JsonObject u = store.userByMembership(s(o, "membershipId"));
        if (o.has("topUp") || n(u, "credit") < n(o, "total")) return false;
        u.addProperty("credit", n(u, "credit") - n(o, "total"));
        markPaid(o, "19");
        return true;
    }

    /** Wallet top-up: an unlisted order for the amount; value = its payment page (paying adds the credit). */
    private Object topUp(ShopServer.Req r) {
        JsonObject u = member(r);
        int amount = r.i("amount", 0);   // WalletActivity: &membershipId=&amount=
        if (u == null) return fail("unknown user");
        if (amount <= 0) return fail("invalid amount");
        JsonObject o = newOrderRecord(u);
        o.addProperty("topUp", amount);
        recompute(o);
        return env(1, "", "/payment.aspx?orderid=" + n(o, "ordID") + "&random=" + s(o, "sSalt") + "&method=1&ordertype=1", null);
    }

    private void markPaid(JsonObject o, String method) {
        o.addProperty("paid", true);
        o.addProperty("status", 2);
        o.addProperty("paymentMethod", method);
        if (o.has("topUp")) {
            JsonObject u = store.userByMembership(s(o, "membershipId"));
            u.addProperty("credit", n(u, "credit") + n(o, "topUp"));
        }
    }

    private Object shippingMethods(ShopServer.Req r, boolean withTimesOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sm : list(store.shipping.getAsJsonArray("methods"))) {
            JsonObject c = sm.deepCopy();
            for (JsonObject t : list(c.getAsJsonArray("times"))) t.addProperty("selected", false);
            if (!withTimesOnly || c.getAsJsonArray("times").size() > 0) out.add(c);
        }
        return Catalog.page(out, r);
    }

    // ---- web pages -------------------------------------------------------------------------------------------------

    /** The payment page: shows the amount with pay / cancel links; paying marks the order paid (top-ups add the
     *  credit, method "19" takes it) and both end by redirecting to the app link paymentCallback + "yes" / "no". */
    ShopServer.Reply paymentPage(ShopServer.Req r) {
        JsonObject o = order(r), method = null;
        String back = s(store.shop, "paymentCallback");
        for (JsonObject pm : list(store.payments.getAsJsonArray("methods"))) if (s(pm, "id").equals(r.p("method", "1"))) method = pm;
        if (o == null || r.p("random") == null || method == null) return ShopServer.Reply.redirect(back + "no");
        String pay = r.p("pay", "");
        if (pay.isEmpty()) {
            String self = "/payment.aspx?orderid=" + n(o, "ordID") + "&random=" + s(o, "sSalt") + "&method=" + s(method, "id")
                    + "&ordertype=" + r.p("ordertype", "1");
            return ShopServer.Reply.html("پرداخت سفارش " + n(o, "ordID"), "<p>" + s(method, "name") + ": " + (n(o, "total") + n(method, "extraCost"))
                    + " ریال</p><p><a href=\"" + self + "&pay=yes\">پرداخت</a> | <a href=\"" + self + "&pay=no\">انصراف</a></p>");
        }
        if (pay.equals("yes") && !b(o, "paid")) {
            o.addProperty("fee", n(method, "extraCost"));
            recompute(o);
            if (s(method, "id").equals("19")) chargeCredit(o);   // "19" pays from the credit
            else markPaid(o, s(method, "id"));
        }
        return ShopServer.Reply.redirect(back + (b(o, "paid") ? "yes" : "no"));
    }

    /** Forgotten password: a form for the e-mail; a known e-mail gets a new password by mail (logged). */
    ShopServer.Reply forgotPassword(ShopServer.Req r) {
        String email = r.p("email", "").trim();
        if (email.isEmpty())
            return ShopServer.Reply.html("بازیابی رمز عبور", "<form method=\"get\" action=\"/forgetpassword.aspx\"><input name=\"email\" type=\"email\">"
                    + "<button type=\"submit\">ارسال</button></form>");
        JsonObject u = store.user(email);
        if (u != null && s(u, "email").equalsIgnoreCase(email)) {
            String password = String.valueOf(100000 + store.random.nextInt(900000));
            u.addProperty("password", password);
            store.sendMail(s(u, "email"), "رمز عبور جدید شما: " + password);
        }
        return ShopServer.Reply.html("بازیابی رمز عبور", "<p>اگر این ایمیل ثبت شده باشد، رمز عبور تازه به آن فرستاده شد.</p>");
    }
}
