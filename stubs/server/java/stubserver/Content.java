/*
 * Stand-in backend, content area: home, product solutions, news, documents, products and their
 * collections, points mall (products, exchange, points cards, bills), product after-sale work
 * orders, K3 order search and invoices, and select-SKU packages. Replaces those endpoints of the
 * vendor's backend (see StubServer).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

/**
 * Registers the content endpoints on a StubServer through s.on; handlers read and change the JSON
 * in s.db and in the request's user, so stock, points, likes and browse counts changed here are
 * what later requests read.
 */
class Content {

    static void register(StubServer s) {
        JSONObject db = s.db;
        s.on(r -> o("bannerList", db.getJSONArray("homeBanners")), "/api/homePage/selectHome");
        s.on(r -> page(db.getJSONArray("solutions"), r), "/solution/solution/querySolutionListByApp");
        s.on(r -> page(db.getJSONArray("documents"), r), "/api/instructions/selectPage");
        news(s);
        products(s);
        points(s);
        workOrders(s);
        k3(s);
        s.on(r -> {
            // Each call hands back the last entry of the user's selectSkus list and removes it, so
            // two queued packages answer two calls, newest first; with none queued the answer has
            // an empty goodsResponseList.
            JSONArray pending = list(r.user(), "selectSkus");
            if (pending.isEmpty()) return o("goodsResponseList", new JSONArray());
            return pending.remove(pending.size() - 1);
        }, "/order/orderConfig/queryOneByIdxToUserId");
    }

    private static void news(StubServer s) {
        s.on(r -> {
            String categoryId = r.get("categoryId");
            // An empty categoryId keeps every news item.
            List<JSONObject> all = filter(s.db.getJSONArray("news"), n -> categoryId.isEmpty() || categoryId.equals(n.getString("categoryId")));
            // Sorts on whetherTop and createTime joined as one string, reversed, so a key starting
            // "1" comes before any starting "0" whatever its time; within one whetherTop this
            // orders by time only while createTime strings sort as text in time order.
            all.sort(Comparator.comparing((JSONObject n) -> n.getString("whetherTop") + n.getString("createTime")).reversed());
            return page(all, r);
        }, "/api/information/selectPage", "/api/information/selectPageByApp");
        s.on(r -> {
            JSONObject n = need(s.db.getJSONArray("news"), "id", r.need("id"), "news");
            // The browse count is raised on the stored item, so it grows with each view, while
            // isKudos goes only on the clone sent back; with no user on the request isKudos is
            // "0".
            n.put("browseQty", n.getIntValue("browseQty") + 1);
            JSONObject out = n.clone();
            out.put("isKudos", r.user != null && list(r.user, "kudos").contains(n.getString("id")) ? "1" : "0");
            return out;
        }, "/api/information/selectById");
        s.on(r -> {
            JSONObject n = need(s.db.getJSONArray("news"), "id", r.need("informationId"), "news");
            JSONArray liked = list(r.user(), "kudos");
            // One handler serves both paths: "kudosCancel" does not end with "kudos", so it
            // unlikes; asking for the state the user already has, such as cancelling a like never
            // given, is refused before any count changes.
            boolean like = r.path.endsWith("kudos");
            if (like == liked.contains(n.getString("id"))) throw new Fail(REFUSED, like ? "already praised" : "not praised");
            if (like) liked.add(n.getString("id"));
            else liked.remove(n.getString("id"));
            n.put("kudosQty", n.getIntValue("kudosQty") + (like ? 1 : -1));
            return null;
        }, "/api/information/kudos", "/api/information/kudosCancel");
        s.on(r -> {
            JSONObject u = r.user(), n = need(s.db.getJSONArray("news"), "id", r.need("informationId"), "news");
            // Appends to the news item's own comments list, with the poster's headPortrait and
            // nickName and the posting time.
            list(n, "comments").add(o("headPortrait", u.get("headPortrait"), "nickName", u.get("nickName"), "createTime", now(), "content", r.need("content")));
            return null;
        }, "/api/information/comment");
        // Returns only the page's records, not the page around them.
        s.on(r -> page(newest(list(need(s.db.getJSONArray("news"), "id", r.need("informationId"), "news"), "comments")), r).get("records"),
                "/api/information/selCommentAll");
    }

    private static void products(StubServer s) {
        JSONArray products = s.db.getJSONArray("products");
        s.on(r -> s.db.getJSONArray("productTypes"), "/api/product/selectType");
        s.on(r -> s.db.getJSONArray("hotSearch"), "/api/product/selectHotSearch");
        s.on(r -> {
            // An empty twoTypeId keeps every type; name matching ignores case, and an empty name
            // keeps every product since any string contains the empty one, while "pump" keeps a
            // product named "Heat Pump".
            String type = r.get("twoTypeId"), name = r.get("name").toLowerCase();
            return page(filter(products, p -> (type.isEmpty() || type.equals(p.getString("twoTypeId"))) && p.getString("name").toLowerCase().contains(name)), r);
        }, "/api/product/selectPageByType");
        s.on(r -> page(filter(products, p -> "1".equals(p.getString("isHot"))), r), "/api/product/selectPage");
        s.on(r -> {
            // isCollection is set on a clone, so the stored product never carries one user's
            // collection state.
            JSONObject out = need(products, "id", r.need("id"), "product").clone();
            out.put("isCollection", r.user != null && list(r.user, "productCollects").contains(out.getString("id")) ? "1" : "0");
            return out;
        }, "/api/product/selectById");
        s.on(r -> {
            JSONArray ids = list(r.user(), "productCollects");
            String id = need(products, "id", r.need("productId"), "product").getString("id");
            boolean save = r.path.endsWith("saveMyCollection");
            // Same toggle rule as kudos: saving an id already collected, or cancelling one not
            // collected, is refused and the list is left as it was.
            if (save == ids.contains(id)) throw new Fail(REFUSED, save ? "already collected" : "not collected");
            if (save) ids.add(id);
            else ids.remove(id);
            return null;
        }, "/api/product/saveMyCollection", "/api/product/cancelMyCollection");
        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            // Only type "1" lists anything, each saved id looked up again with need for its title
            // and image; any other type gives a page built from an empty list.
            if ("1".equals(r.get("type")))
                for (Object id : list(r.user(), "productCollects")) {
                    JSONObject p = need(products, "id", (String) id, "product");
                    out.add(o("relationId", id, "title", p.get("name"), "imageUrl", p.get("mainPicture")));
                }
            return page(out, r);
        }, "/api/myCollection/queryListByType");
    }

    private static void points(StubServer s) {
        JSONArray items = s.db.getJSONArray("pointsProducts");
        s.on(r -> page(items, r), "/api/integralProduct/selectPage");
        s.on(r -> page(filter(items, p -> "1".equals(p.getString("isHot"))), r), "/api/integralProduct/selectPageByHot");
        s.on(r -> need(items, "id", r.need("id"), "points product"), "/api/integralProduct/selectById");
        s.on(r -> {
            JSONObject u = r.user(), p = need(items, "id", r.need("integralProId"), "points product");
            // The default address is offered, else the first one; with no address every address
            // field is an empty string.
            JSONObject a = find(list(u, "addresses"), "whetherDefault", "1");
            if (a == null && !list(u, "addresses").isEmpty()) a = list(u, "addresses").getJSONObject(0);
            return o("mainPicture", p.get("mainPicture"), "productName", p.get("name"), "price", p.get("price"), "proIntegral", p.get("integral"),
                    "addressId", a == null ? "" : a.get("id"), "name", a == null ? "" : a.get("name"), "phone", a == null ? "" : a.get("phone"),
                    "address", a == null ? "" : fullAddress(a));
        }, "/api/integralOrder/selOrderByPro");
        s.on(r -> {
            JSONObject u = r.user(), p = need(items, "id", r.need("integralProId"), "points product");
            JSONObject a = need(list(u, "addresses"), "id", r.need("addressId"), "address");
            int cost = p.getIntValue("integral");
            // Both checks come before any change, so a refused exchange leaves stock and points as
            // they were; with 500 points and a cost of 300 the user keeps 200, and once stock
            // reaches 0 the next exchange is refused as sold out.
            if (p.getIntValue("inventory") < 1) throw new Fail(REFUSED, "sold out");
            if (u.getIntValue("totalIntegral") < cost) throw new Fail(REFUSED, "not enough points");
            u.put("totalIntegral", u.getIntValue("totalIntegral") - cost);
            p.put("inventory", p.getIntValue("inventory") - 1);
            String id = s.id(), t = now();
            list(u, "exchangeOrders").add(o("id", id, "number", "P" + id, "integralProId", p.get("id"), "productName", p.get("name"),
                    "integralProName", p.get("name"), "mainPicture", p.get("mainPicture"), "price", p.get("price"), "proIntegral", cost,
                    "integral", cost, "status", "1", "name", a.get("name"), "phone", a.get("phone"), "address", fullAddress(a), "createTime", t));
            // The spend is recorded as a bill of type "2", mode "1"; the answer is the new order
            // id, whose order number is "P" plus that id.
            list(u, "pointsBills").add(o("type", "2", "integral", String.valueOf(cost), "mode", "1", "createTime", t));
            return id;
        }, "/api/integralOrder/insert");
        s.on(r -> {
            String status = r.get("status");
            // A status that is empty or "0" keeps every exchange order.
            return page(newest(filter(list(r.user(), "exchangeOrders"), x -> status.isEmpty() || "0".equals(status) || status.equals(x.getString("status")))), r);
        }, "/api/integralOrder/selectExchangeRecord");
        s.on(r -> need(list(r.user(), "exchangeOrders"), "id", r.need("orderId"), "points order"), "/api/integralOrder/selectById");
        s.on(r -> {
            JSONObject u = r.user(), card = find(s.db.getJSONArray("pointsCards"), "cardSecret", r.need("cardSecret"));
            // These failures carry codes 3 and 4 rather than REFUSED. Storing the user's id under
            // usedBy makes each card add its points only once.
            if (card == null) throw new Fail(3, "this card code is not valid");
            if (card.containsKey("usedBy")) throw new Fail(4, "this card has already been used");
            card.put("usedBy", u.get("id"));
            u.put("totalIntegral", u.getIntValue("totalIntegral") + card.getIntValue("integral"));
            list(u, "pointsBills").add(o("type", "1", "integral", card.getString("integral"), "mode", "2", "createTime", now()));
            return card.getString("integral");
        }, "/api/integralCardActivity/integralCardExchange");
        s.on(r -> {
            String type = r.get("type");
            return page(newest(filter(list(r.user(), "pointsBills"), b -> type.isEmpty() || "0".equals(type) || type.equals(b.getString("type")))), r);
        }, "/api/integralCardActivity/select");
    }

    /** Product after-sale work orders: applyState 1 waiting, 2 in hand, 3 done; type 4 lists done and not yet evaluated. */
    private static void workOrders(StubServer s) {
        s.on(r -> {
            JSONObject u = r.user(), p = need(s.db.getJSONArray("products"), "id", r.need("productId"), "product");
            // A new work order starts waiting (applyState "1") and not evaluated, with orderPrice
            // fixed at "0.00".
            list(u, "workOrders").add(o("id", s.id(), "productId", p.get("id"), "productName", p.get("name"), "name", p.get("name"),
                    "productImg", p.get("mainPicture"), "mainPicture", p.get("mainPicture"), "orderPrice", "0.00", "afterType", r.need("afterType"),
                    "userName", r.need("userName"), "phone", r.need("phone"), "company", r.get("company"), "problem", r.need("problem"),
                    "imgs", r.get("imgs"), "applyState", "1", "afterSalesState", "", "evaluated", "0", "createTime", now()));
            return null;
        }, "/api/afterSalesApply/insert");
        s.on(r -> {
            String type = r.get("type");
            // Type "4" keeps done orders not yet evaluated, so applyState "3" with evaluated "1"
            // shows under type "3" but not "4"; an empty type keeps all.
            List<JSONObject> all = filter(list(r.user(), "workOrders"), w -> "4".equals(type)
                    ? "3".equals(w.getString("applyState")) && !"1".equals(w.getString("evaluated")) : type.isEmpty() || type.equals(w.getString("applyState")));
            // Orders are appended on insert, so reversing puts the latest first.
            Collections.reverse(all);
            return page(all, r);
        }, "/api/afterSalesApply/selectPage");
        s.on(r -> need(list(r.user(), "workOrders"), "id", r.need("id"), "work order"), "/api/afterSalesApply/selectById");
        s.on(r -> {
            JSONObject w = need(list(r.user(), "workOrders"), "id", r.need("id"), "work order");
            // Only a done order can be evaluated, and only once, since evaluating sets evaluated
            // to "1".
            if (!"3".equals(w.getString("applyState")) || "1".equals(w.getString("evaluated"))) throw new Fail(REFUSED, "this work order cannot be evaluated");
            w.put("evaluated", "1");
            w.put("evaluateContent", r.need("evaluateContent"));
            w.put("whetherAnonymous", r.get("whetherAnonymous"));
            w.put("evaluateImgs", r.get("imgs"));
            return null;
        }, "/api/afterSalesApply/evaluate");
    }

    private static void k3(StubServer s) {
        JSONArray orders = s.db.getJSONArray("k3Orders");
        s.on(r -> {
            String phone = r.user().getString("phone");
            // Old orders are those whose mobile equals the user's phone.
            return page(filter(orders, o -> phone.equals(o.getString("mobile"))), r).get("records");
        }, "/api/k3/getOldOrder");
        s.on(r -> {
            r.user();
            // With a code, billNo is taken as a phone number: the code is checked against it and
            // orders whose mobile equals it are returned.
            if (!r.get("code").isEmpty()) {
                Accounts.checkCode(s, r.need("billNo"), r.get("code"));
                return filter(orders, o -> r.get("billNo").equals(o.getString("mobile")));
            }
            // Without a code a non-empty name replaces billNo, and bill numbers match ignoring
            // case, so "ab12" finds "AB12".
            String no = r.get("name").isEmpty() ? r.need("billNo") : r.get("name");
            return filter(orders, o -> no.equalsIgnoreCase(o.getString("billNo")));
        }, "/api/k3/getOrder");
        s.on(r -> need(orders, "billNo", r.need("billNo"), "order").getJSONArray("invoices"), "/api/k3/getInvoiceList");
        s.on(r -> {
            JSONObject o = need(orders, "billNo", r.need("billNo"), "order");
            // A reminder is refused once the order has any invoice; otherwise it is stored on the
            // user and the reply carries r.tip.
            if (!o.getJSONArray("invoices").isEmpty()) throw new Fail(REFUSED, "the invoice has already been issued");
            list(r.user(), "invoiceReminders").add(o("billNo", o.get("billNo"), "createTime", now()));
            r.tip = "We will issue the invoice soon";
            return null;
        }, "/api/expeditingInvoice/insert");
        s.on(r -> {
            // An empty shipperCode accepts any entry found under logisticCode; a given one must
            // equal the entry's shipperCode, else it fails like a missing entry.
            JSONObject t = s.db.getJSONObject("logistics").getJSONObject(r.need("logisticCode"));
            if (t == null || !r.get("shipperCode").isEmpty() && !r.get("shipperCode").equals(t.getString("shipperCode")))
                throw new Fail(REFUSED, "no logistics information found");
            return t;
        }, "/api/k3/getInvoiceKdn");
    }
}
