/*
 * Stand-in backend, mall area: categories, banners, goods, comments, goods collections, cart,
 * coupons, order preview/create/pay (pay answers a cashier page that takes no payment: not paid), order list and detail, cancel,
 * receipt, evaluation, after-sales and logistics. Replaces those endpoints of the vendor's backend
 * (see StubServer).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class Mall {

    static void register(StubServer s) {
        JSONObject db = s.db;
        s.on(r -> db.getJSONArray("categories"), "/api/Shop/getCategoryList");
        s.on(r -> page(db.getJSONArray("mallBanners"), r), "/api/Shop/getShopBanner");
        s.on(r -> page(goodsList(s, r, null, "title"), r), "/api/ShopGood/goodsList");
        s.on(r -> page(goodsList(s, r, "discount", "goodTitle"), r), "/api/ShopGood/activityGoods");
        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : goodsList(s, r, r.path.endsWith("groupBuyingList") ? "group" : "bargain", "goodTitle"))
                out.add(o("time", g.get("time"), "shopGoods", g));
            return page(out, r);
        }, "/api/ShopGood/groupBuyingList", "/api/ShopGood/bargainList");
        s.on(r -> {
            JSONObject g = goods(s, r.need("id")), info = g.clone();
            List<JSONObject> comments = filter(db.getJSONArray("comments"), c -> g.getString("id").equals(c.getString("goodId")));
            info.put("num", summary(g).get("storeCount"));
            info.put("totalEvaluate", comments.size());
            info.put("feedbackRate", comments.isEmpty() ? "100%"
                    : 100 * filter(comments, c -> dec(c.get("fraction")).intValue() >= 4).size() / comments.size() + "%");
            info.put("isCollect", r.user != null && list(r.user, "goodsCollects").contains(g.getString("id")));
            info.put("haveBuyNum", r.user == null ? 0 : bought(r.user, g.getString("id")));
            return info;
        }, "/api/ShopGood/goodInfo");
        s.on(r -> page(newest(filter(db.getJSONArray("comments"), c -> r.get("goodId").equals(c.getString("goodId")))), r), "/api/ShopGoodEvaluate/evaluateList");
        s.on(r -> {
            JSONArray ids = list(r.user(), "goodsCollects");
            String id = goods(s, r.need("goodId")).getString("id");
            if ("add".equals(r.get("type")) && !ids.contains(id)) ids.add(id);
            else if ("del".equals(r.get("type"))) ids.remove(id);
            return null;
        }, "/api/ShopCollect/collectGood");
        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object id : list(r.user(), "goodsCollects")) out.add(o("goodId", id, "shopGoods", summary(goods(s, (String) id))));
            return page(out, r);
        }, "/api/ShopCollect/myCollectList");
        cart(s);
        coupons(s);
        orders(s);
        afterSales(s);
    }

    static JSONObject goods(StubServer s, String id) {
        return need(s.db.getJSONArray("goods"), "id", id, "goods");
    }

    static JSONObject summary(JSONObject g) {
        JSONObject out = new JSONObject(true);
        for (String k : Arrays.asList("id", "cover", "title", "subTitle", "money", "oldMoney", "buyNum", "ladder")) out.put(k, g.get(k));
        int stock = 0;
        for (Object sp : g.getJSONArray("specPrice")) stock += ((JSONObject) sp).getIntValue("storeCount");
        out.put("storeCount", stock);
        out.put("time", g.get("activityEnd"));
        return out;
    }

    /** Goods filtered by category (any level), isHot, activity and keyword; sortType 2 sales, 3 price. */
    private static List<JSONObject> goodsList(StubServer s, Req r, String activity, String keywordParam) {
        String cat = r.get("categoryId"), hot = r.get("isHot"), key = r.get(keywordParam).toLowerCase();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : filter(s.db.getJSONArray("goods"), g -> (activity == null || activity.equals(g.getString("activity")))
                && (hot.isEmpty() || hot.equals(g.getString("isHot"))) && g.getString("title").toLowerCase().contains(key)
                && (cat.isEmpty() || categoryPath(s.db.getJSONArray("categories"), g.getString("categoryId")).contains(cat))))
            out.add(summary(g));
        String sortKey = "2".equals(r.get("sortType")) ? "buyNum" : "3".equals(r.get("sortType")) ? "money" : null;
        if (sortKey != null) {
            out.sort(Comparator.comparing(g -> dec(g.get(sortKey))));
            if (!"asc".equals(r.get("sort"))) Collections.reverse(out);
        }
        return out;
    }

    private static List<String> categoryPath(JSONArray nodes, String id) {
        if (nodes == null) return Collections.emptyList();
        for (Object x : nodes) {
            JSONObject n = (JSONObject) x;
            List<String> below = id.equals(n.getString("id")) ? new ArrayList<>() : categoryPath(n.getJSONArray("children"), id);
            if (id.equals(n.getString("id")) || !below.isEmpty()) {
                below.add(n.getString("id"));
                return below;
            }
        }
        return Collections.emptyList();
    }

    private static int bought(JSONObject u, String goodsId) {
        int n = 0;
        for (Object o : list(u, "orders"))
            if (!"0".equals(((JSONObject) o).getString("status")))
                for (Object g : ((JSONObject) o).getJSONArray("orderGoodsList"))
                    if (goodsId.equals(((JSONObject) g).getString("goodId"))) n += ((JSONObject) g).getIntValue("goodNum");
        return n;
    }

    // ---- cart ----

    private static void cart(StubServer s) {
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject g = goods(s, r.need("goodId")), spec = need(g.getJSONArray("specPrice"), "id", r.need("specId"), "specification");
            int num = r.num("num", 0);
            if (num < 1) throw new Fail(REFUSED, "num must be at least 1");
            JSONObject item = find(list(u, "cart"), "specId", spec.getString("id"));
            int total = num + (item == null ? 0 : item.getIntValue("num"));
            if (total > spec.getIntValue("storeCount")) throw new Fail(REFUSED, "not enough stock");
            if (item == null) list(u, "cart").add(item = o("id", s.id(), "goodId", g.getString("id"), "specId", spec.getString("id"), "createdAt", now()));
            item.put("num", total);
            return o("totalCount", cartCount(u));
        }, "/api/ShopCart/pushCart");
        s.on(r -> o("totalCount", cartCount(r.user())), "/api/ShopCart/shopCartTotalCount");
        s.on(r -> {
            JSONObject u = r.user();
            Map<String, JSONObject> shops = new LinkedHashMap<>();
            for (Object x : list(u, "cart")) {
                JSONObject item = (JSONObject) x, g = goods(s, item.getString("goodId"));
                JSONObject spec = find(g.getJSONArray("specPrice"), "id", item.getString("specId"));
                String shopId = g.getString("shopId");
                JSONObject shop = shops.computeIfAbsent(shopId, k -> o("shopId", k, "shopName", shopName(s, k), "goodsList", new JSONArray()));
                shop.getJSONArray("goodsList").add(o("id", item.get("id"), "goodId", g.get("id"), "goodTitle", g.get("title"),
                        "ids", spec.get("spec"), "num", item.get("num"), "money", spec.get("price"), "specId", spec.get("id"),
                        "specImg", spec.get("specImg"), "specTitle", spec.get("specTitle"), "uid", u.get("id"),
                        "status", spec.getIntValue("storeCount") > 0 ? "0" : "1", "createdAt", item.get("createdAt"), "shopId", shopId));
            }
            return page(new ArrayList<>(shops.values()), r);
        }, "/api/ShopCart/cartListByShop");
        s.on(r -> {
            JSONArray cart = list(r.user(), "cart");
            if ("up".equals(r.get("type"))) {
                JSONObject item = need(cart, "id", r.need("id"), "cart item");
                int num = r.num("num", 0);
                JSONObject spec = find(goods(s, item.getString("goodId")).getJSONArray("specPrice"), "id", item.getString("specId"));
                if (num < 1 || num > spec.getIntValue("storeCount")) throw new Fail(REFUSED, "quantity not available");
                item.put("num", num);
            } else if ("del".equals(r.get("type"))) {
                for (String id : r.need("ids").split(",")) cart.remove(need(cart, "id", id.trim(), "cart item"));
            } else {
                throw new Fail(REFUSED, "type must be up or del");
            }
            return null;
        }, "/api/ShopCart/handleCart");
        s.on(r -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject line : lines(s, r.user(), "cart", r.get("ids"), null, null, null))
                sum = sum.add(line.getBigDecimal("amount"));
            return money(sum);
        }, "/api/ShopCart/cartMoney");
    }

    private static int cartCount(JSONObject u) {
        int n = 0;
        for (Object x : list(u, "cart")) n += ((JSONObject) x).getIntValue("num");
        return n;
    }

    private static String shopName(StubServer s, String shopId) {
        JSONObject shop = find(s.db.getJSONArray("shops"), "id", shopId);
        return shop == null ? "" : shop.getString("name");
    }

    /** The goods lines of an order: "buyNow" (one goods, spec, quantity) or "cart" (comma cart ids). */
    static List<JSONObject> lines(StubServer s, JSONObject u, String type, String cartIds, String goodsId, String specId, String qty) {
        List<JSONObject> out = new ArrayList<>();
        if ("buyNow".equals(type)) {
            out.add(line(s, goodsId, specId, qty));
        } else if ("cart".equals(type)) {
            for (String id : (cartIds == null ? "" : cartIds).split(",")) {
                if (id.trim().isEmpty()) continue;
                JSONObject item = need(list(u, "cart"), "id", id.trim(), "cart item");
                out.add(line(s, item.getString("goodId"), item.getString("specId"), item.getString("num")));
            }
        } else {
            throw new Fail(REFUSED, "unknown order type");
        }
        return out;
    }

    /** Refuses lines that are empty, out of stock or over the goods' purchase limit. */
    private static List<JSONObject> checked(JSONObject u, List<JSONObject> lines) {
        if (lines.isEmpty()) throw new Fail(REFUSED, "no goods chosen");
        for (JSONObject l : lines) {
            JSONObject g = l.getJSONObject("goods");
            if (l.getIntValue("qty") > l.getJSONObject("spec").getIntValue("storeCount")) throw new Fail(REFUSED, g.getString("title") + " is out of stock");
            int limit = g.getIntValue("purchase");
            if (limit > 0 && bought(u, g.getString("id")) + l.getIntValue("qty") > limit)
                throw new Fail(REFUSED, g.getString("title") + ": at most " + limit + " per customer");
        }
        return lines;
    }

    private static JSONObject line(StubServer s, String goodsId, String specId, String qty) {
        JSONObject g = goods(s, goodsId == null ? "" : goodsId);
        JSONObject spec = need(g.getJSONArray("specPrice"), "id", specId == null ? "" : specId, "specification");
        int q;
        try {
            q = Integer.parseInt(qty);
        } catch (NumberFormatException e) {
            q = 0;
        }
        if (q < 1) throw new Fail(REFUSED, "quantity must be at least 1");
        return o("goods", g, "spec", spec, "qty", q, "amount", dec(spec.get("price")).multiply(BigDecimal.valueOf(q)));
    }

    // ---- coupons ----

    /** The user's coupons with this status ("1" unused, "2" used, "3" expired); expired ones move to "3" first. */
    static List<JSONObject> coupons(JSONObject u, String status) {
        for (Object x : list(u, "coupons")) {
            JSONObject c = (JSONObject) x;
            if ("1".equals(c.getString("status")) && expired(c.getJSONObject("shopCoupon"))) c.put("status", "3");
        }
        return filter(list(u, "coupons"), c -> status.equals(c.getString("status")));
    }

    private static boolean expired(JSONObject coupon) {
        return coupon.getString("endTime").compareTo(now()) < 0;
    }

    /** The part of the lines' amount a coupon applies to: all goods (place 1), one goods (2) or a category (3). */
    private static BigDecimal applicable(StubServer s, JSONObject coupon, List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : lines) {
            JSONObject g = l.getJSONObject("goods");
            String place = coupon.getString("place"), val = coupon.getString("placeVal");
            if ("2".equals(place) && !val.equals(g.getString("id"))) continue;
            if ("3".equals(place) && !categoryPath(s.db.getJSONArray("categories"), g.getString("categoryId")).contains(val)) continue;
            sum = sum.add(l.getBigDecimal("amount"));
        }
        return sum;
    }

    /** A coupon's discount on one shop's lines: its money, at most their amount; zero where it does not apply. */
    private static BigDecimal discount(StubServer s, JSONObject coupon, List<JSONObject> lines) {
        if (coupon == null || applicable(s, coupon.getJSONObject("shopCoupon"), lines).signum() == 0) return BigDecimal.ZERO;
        return dec(coupon.getJSONObject("shopCoupon").get("money")).min(amount(lines));
    }

    private static List<JSONObject> usable(StubServer s, JSONObject u, List<JSONObject> lines) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : coupons(u, "1")) {
            BigDecimal amount = applicable(s, c.getJSONObject("shopCoupon"), lines);
            if (amount.signum() > 0 && amount.compareTo(dec(c.getJSONObject("shopCoupon").get("full"))) >= 0) out.add(c);
        }
        return out;
    }

    private static void coupons(StubServer s) {
        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : filter(s.db.getJSONArray("coupons"), c -> "1".equals(c.getString("status")) && !expired(c))) {
                JSONObject item = c.clone();
                item.put("isReceive", find(list(u, "coupons"), "couponId", c.getString("id")) != null ? "1" : "0");
                out.add(item);
            }
            return page(out, r);
        }, "/api/Shop/userCoupon");
        s.on(r -> {
            JSONObject u = r.user(), c = need(s.db.getJSONArray("coupons"), "id", r.need("couponId"), "coupon");
            if (!"1".equals(c.getString("status")) || expired(c)) throw new Fail(REFUSED, "this coupon has ended");
            if (find(list(u, "coupons"), "couponId", c.getString("id")) != null) throw new Fail(REFUSED, "already claimed");
            list(u, "coupons").add(o("id", s.id(), "couponId", c.get("id"), "status", "1", "createdAt", now(), "shopCoupon", c));
            return null;
        }, "/api/Shop/receiveCoupon");
        s.on(r -> page(newest(coupons(r.user(), r.need("status"))), r), "/api/Shop/myCoupon");
        s.on(r -> usable(s, r.user(), lines(s, r.user(), r.get("type"), r.get("cartIds"), r.get("goodId"), r.get("specId"), r.get("num"))),
                "/api/ShopOrder/getCoupons");
    }

    // ---- orders ----

    private static void orders(StubServer s) {
        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> lines = checked(u, lines(s, u, r.get("type"), r.get("cartIds"), r.get("goodsId"), r.get("specificationId"), r.get("quantity")));
            List<JSONObject> usable = usable(s, u, lines);
            String chosen = r.p.get("userCouponId");
            JSONObject coupon = null;
            if (chosen == null) {
                for (JSONObject c : usable)
                    if (coupon == null || dec(c.getJSONObject("shopCoupon").get("money")).compareTo(dec(coupon.getJSONObject("shopCoupon").get("money"))) > 0) coupon = c;
                chosen = coupon == null ? "null" : coupon.getString("id");
            } else if (!chosen.isEmpty() && !"0".equals(chosen)) {
                coupon = find(usable, "id", chosen);
                if (coupon == null) throw new Fail(REFUSED, "this coupon cannot be used for this order");
            }
            BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO;
            JSONArray shops = new JSONArray();
            int count = 0;
            for (Map.Entry<String, List<JSONObject>> e : byShop(lines).entrySet()) {
                JSONArray goodsList = new JSONArray();
                for (JSONObject l : e.getValue()) {
                    JSONObject g = l.getJSONObject("goods"), sp = l.getJSONObject("spec");
                    goodsList.add(o("goodsId", g.get("id"), "specificationId", sp.get("id"), "quantity", l.getString("qty"), "shopId", e.getKey(),
                            "specificationImageUrl", sp.get("specImg"), "specificationPrice", sp.get("price"),
                            "specificationTitle", sp.get("specTitle"), "title", g.get("title")));
                    count += l.getIntValue("qty");
                }
                BigDecimal amount = amount(e.getValue()).add(postage(e.getValue()));
                total = total.add(amount);
                if (discount.signum() == 0) discount = discount(s, coupon, e.getValue());
                shops.add(o("shopId", e.getKey(), "shopName", shopName(s, e.getKey()), "postage", money(postage(e.getValue())),
                        "totalAmount", money(amount), "prepareOrderGoodsList", goodsList));
            }
            return o("defaultUserCouponId", chosen, "discountAmount", money(discount), "totalAmount", money(total),
                    "payAmount", money(total.subtract(discount)), "totalGoodsCount", String.valueOf(count), "prepareOrderList", shops);
        }, "/order/order/prepareOrder");
        s.on(r -> createOrders(s, r), "/order/order/createOrder");
        s.on(r -> {
            JSONObject u = r.user();
            List<String> ids = new ArrayList<>();
            if (r.body instanceof JSONObject && ((JSONObject) r.body).getJSONArray("orderIdList") != null)
                ids = ((JSONObject) r.body).getJSONArray("orderIdList").toJavaList(String.class);
            else ids.add(r.need("orderId"));
            if (ids.isEmpty()) throw new Fail(REFUSED, "orderIdList is required");
            BigDecimal amount = BigDecimal.ZERO;
            for (String id : ids) {
                JSONObject o = order(s, u, id);
                if (!"1".equals(o.getString("status"))) throw new Fail(REFUSED, "order " + id + " is not waiting for payment");
                amount = amount.add(dec(o.get("totalAmount")));
            }
            // The cashier page: it names the orders and the amount and offers no way to pay, so they stay unpaid.
            String page = "/cashier/" + s.id();
            s.db.getJSONObject("pages").put(page, "<html><body><h3>Cashier</h3><p>Orders: " + String.join(", ", ids) + "</p><p>Amount: ¥"
                    + money(amount) + "</p><p>Payment is not available here: the orders stay unpaid.</p></body></html>");
            return r.base + page;
        }, "/order/order/pay", "/api/ShopOrder/payOrder");
        s.on(r -> {
            JSONObject u = r.user();
            String type = r.get("type");
            List<JSONObject> all = filter(orders(s, u), o -> {
                String st = o.getString("status");
                switch (type) {
                    case "2": return "1".equals(st);
                    case "3": return "2".equals(st);
                    case "4": return "3".equals(st);
                    case "5": return "4".equals(st) && !"1".equals(o.getString("isReview"));
                    case "6": return "4".equals(st);
                    default: return true;
                }
            });
            Collections.reverse(all);
            return page(all, r);
        }, "/api/ShopOrder/orderList");
        s.on(r -> order(s, r.user(), r.need("orderId")), "/api/ShopOrder/orderInfo");
        s.on(r -> {
            JSONObject o = order(s, r.user(), r.need("orderId"));
            if (!"1".equals(o.getString("status"))) throw new Fail(REFUSED, "only unpaid orders can be cancelled");
            close(s, r.user(), o);
            return null;
        }, "/order/order/close");
        s.on(r -> {
            JSONObject o = order(s, r.user(), r.need("orderId"));
            if (!"3".equals(o.getString("status"))) throw new Fail(REFUSED, "the order has not been shipped");
            o.put("status", "4");
            o.put("receiveTime", now());
            return null;
        }, "/order/order/receive", "/api/ShopOrder/confirmGood");
        s.on(r -> {
            JSONObject u = r.user();
            String type = r.need("type"), id = r.need("orderId"), st = "3".equals(type) ? afterSale(u, id).getString("status") : order(s, u, id).getString("status");
            if (!("1".equals(type) && "2".equals(st) || "2".equals(type) && "4".equals(st) || "3".equals(type) && "1".equals(st)))
                throw new Fail(REFUSED, "nothing to remind for this order");
            list(u, "reminders").add(o("orderId", id, "type", type, "createTime", now()));
            r.tip = "Reminder sent to the shop";
            return null;
        }, "/api/ShopOrder/urgeDeliver");
        s.on(r -> {
            list(r.user(), "complaints").add(o("id", s.id(), "content", r.need("content"), "createTime", now()));
            r.tip = "Complaint received: we will reply within two working days";
            return null;
        }, "/api/ShopOrder/pushComplaint");
        s.on(r -> {
            JSONObject o = order(s, r.user(), r.need("orderId"));
            if (!"1".equals(o.getString("status"))) throw new Fail(REFUSED, "the order is not waiting for payment");
            o.put("payType", "4");
            o.put("shopVoucher", o("status", "1", "img", r.need("img"), "remark", ""));
            r.tip = "Voucher submitted: the shop will check it";
            return null;
        }, "/api/ShopOrder/uploadVoucher");
        s.on(r -> {
            JSONObject u = r.user();
            if (!(r.body instanceof JSONArray) || ((JSONArray) r.body).isEmpty()) throw new Fail(REFUSED, "evaluations are required");
            List<JSONObject> done = new ArrayList<>();
            for (Object x : (JSONArray) r.body) {
                JSONObject e = (JSONObject) x, good = orderGood(u, e.getString("orderGoodId")), o = order(s, u, good.getString("orderId"));
                if (!"4".equals(o.getString("status")) || "1".equals(o.getString("isReview"))) throw new Fail(REFUSED, "this order cannot be evaluated");
                if (e.getString("content") == null || e.getString("content").trim().isEmpty()) throw new Fail(REFUSED, "content is required");
                done.add(o("goodId", good.get("goodId"), "order", o, "e", e));
            }
            for (JSONObject d : done) {
                JSONObject e = d.getJSONObject("e");
                String img = e.getString("img") == null ? "" : e.getString("img");
                s.db.getJSONArray("comments").add(o("id", s.id(), "goodId", d.get("goodId"), "head", u.get("headPortrait"), "nickname", u.get("nickName"),
                        "type", "1", "fraction", e.getString("fraction"), "createdAt", now(), "content", e.getString("content"), "reply", "",
                        "imgList", img.isEmpty() ? new JSONArray() : Arrays.asList(img.split(","))));
                d.getJSONObject("order").put("isReview", "1");
            }
            return null;
        }, "/api/ShopGoodEvaluate/goodEvaluate");
        s.on(r -> {
            JSONObject u = r.user();
            String id = r.need("orderGoodId");
            JSONObject o = find(list(u, "orders"), "id", id);
            if (o == null) o = order(s, u, orderGood(u, id).getString("orderId"));
            JSONObject traces = o.getString("logisticCode") == null ? null : s.db.getJSONObject("logistics").getJSONObject(o.getString("logisticCode"));
            if (traces == null) throw new Fail(REFUSED, "no logistics information yet");
            return traces;
        }, "/api/ShopOrderGoods/orderLogistics");
    }

    private static Map<String, List<JSONObject>> byShop(List<JSONObject> lines) {
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject l : lines) out.computeIfAbsent(l.getJSONObject("goods").getString("shopId"), k -> new ArrayList<>()).add(l);
        return out;
    }

    private static BigDecimal amount(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : lines) sum = sum.add(l.getBigDecimal("amount"));
        return sum;
    }

    /** A shop's postage: the highest postage among its goods. */
    private static BigDecimal postage(List<JSONObject> lines) {
        BigDecimal max = BigDecimal.ZERO;
        for (JSONObject l : lines) max = max.max(dec(l.getJSONObject("goods").get("postage")));
        return max;
    }

    private static List<String> createOrders(StubServer s, Req r) {
        JSONObject u = r.user(), body = r.body instanceof JSONObject ? (JSONObject) r.body : new JSONObject();
        JSONObject addr = need(list(u, "addresses"), "id", r.need("addressId"), "address");
        String type = r.need("type");
        List<JSONObject> lines = new ArrayList<>();
        Map<String, String> memos = new LinkedHashMap<>();
        JSONArray shops = body.getJSONArray("prepareOrderList");
        for (Object x : shops == null ? new JSONArray() : shops) {
            JSONObject shop = (JSONObject) x;
            memos.put(shop.getString("shopId"), shop.getString("memo"));
            for (Object y : shop.getJSONArray("prepareOrderGoodsList")) {
                JSONObject g = (JSONObject) y;
                lines.add(line(s, g.getString("goodsId"), g.getString("specificationId"), g.getString("quantity")));
            }
        }
        checked(u, lines);
        String couponId = r.get("userCouponId");
        JSONObject coupon = null;
        if (!couponId.isEmpty() && !"0".equals(couponId)) {
            coupon = find(usable(s, u, lines), "id", couponId);
            if (coupon == null) throw new Fail(REFUSED, "this coupon cannot be used for this order");
        }
        List<String> ids = new ArrayList<>();
        String created = now(), over = time(System.currentTimeMillis() + 30 * 60 * 1000L);
        for (Map.Entry<String, List<JSONObject>> e : byShop(lines).entrySet()) {
            String orderId = s.id();
            JSONArray goodsList = new JSONArray();
            int num = 0;
            for (JSONObject l : e.getValue()) {
                JSONObject g = l.getJSONObject("goods"), sp = l.getJSONObject("spec");
                sp.put("storeCount", sp.getIntValue("storeCount") - l.getIntValue("qty"));
                g.put("buyNum", g.getIntValue("buyNum") + l.getIntValue("qty"));
                num += l.getIntValue("qty");
                goodsList.add(o("id", s.id(), "orderId", orderId, "goodId", g.get("id"), "goodStatus", "1", "isAfter", "0", "goodImg", sp.get("specImg"),
                        "title", g.get("title"), "specKey", sp.get("specTitle"), "sku", sp.get("specTitle"), "specId", sp.get("id"), "status", "1",
                        "unitMoney", sp.get("price"), "unitOriginalPrice", sp.get("oldPrice"), "money", money(l.getBigDecimal("amount")),
                        "originalPrice", money(dec(sp.get("oldPrice")).multiply(BigDecimal.valueOf(l.getIntValue("qty")))), "goodNum", l.getString("qty")));
                if ("cart".equals(type)) {
                    JSONObject item = find(list(u, "cart"), "specId", sp.getString("id"));
                    if (item != null) list(u, "cart").remove(item);
                }
            }
            BigDecimal original = amount(e.getValue()).add(postage(e.getValue())), discount = discount(s, coupon, e.getValue());
            if (discount.signum() > 0) {
                coupon.put("status", "2");
                coupon.put("orderId", orderId);
                coupon = null;
            }
            list(u, "orders").add(o("id", orderId, "shopId", e.getKey(), "shopName", shopName(s, e.getKey()), "status", "1", "payType", "",
                    "isReview", "0", "originalPrice", money(original), "couponAmount", money(discount), "totalAmount", money(original.subtract(discount)),
                    "buyerContent", memos.getOrDefault(e.getKey(), ""), "name", addr.get("name"), "phone", addr.get("phone"),
                    "address", fullAddress(addr),
                    "num", String.valueOf(num), "createdAt", created, "overTime", over, "okTime", "",
                    "userCouponId", discount.signum() > 0 ? couponId : "", "orderGoodsList", goodsList));
            ids.add(orderId);
        }
        return ids;
    }

    /** The user's orders, after closing unpaid ones whose time ran out. */
    private static JSONArray orders(StubServer s, JSONObject u) {
        for (JSONObject o : filter(list(u, "orders"), o -> "1".equals(o.getString("status")) && o.getString("overTime").compareTo(now()) < 0))
            close(s, u, o);
        return list(u, "orders");
    }

    private static JSONObject order(StubServer s, JSONObject u, String id) {
        return need(orders(s, u), "id", id, "order");
    }

    /** Cancels an unpaid order: stock and the coupon come back. */
    private static void close(StubServer s, JSONObject u, JSONObject o) {
        o.put("status", "0");
        for (Object x : o.getJSONArray("orderGoodsList")) {
            JSONObject line = (JSONObject) x, g = goods(s, line.getString("goodId"));
            JSONObject sp = find(g.getJSONArray("specPrice"), "id", line.getString("specId"));
            sp.put("storeCount", sp.getIntValue("storeCount") + line.getIntValue("goodNum"));
            g.put("buyNum", g.getIntValue("buyNum") - line.getIntValue("goodNum"));
        }
        JSONObject coupon = find(list(u, "coupons"), "orderId", o.getString("id"));
        if (coupon != null) {
            coupon.put("status", "1");
            coupon.remove("orderId");
        }
    }

    static JSONObject orderGood(JSONObject u, String orderGoodId) {
        for (Object o : list(u, "orders")) {
            JSONObject g = find(((JSONObject) o).getJSONArray("orderGoodsList"), "id", orderGoodId == null ? "" : orderGoodId);
            if (g != null) return g;
        }
        throw new Fail(REFUSED, "order goods not found");
    }

    // ---- after-sales ----

    private static void afterSales(StubServer s) {
        s.on(r -> {
            JSONObject u = r.user();
            String feedbackType = r.need("feedbackType"), reason = r.get("reason").isEmpty() ? r.need("content") : r.get("reason");
            List<JSONObject> goods = new ArrayList<>();
            for (String id : r.need("orderGoodIds").split(",")) {
                JSONObject g = orderGood(u, id.trim()), o = order(s, u, g.getString("orderId"));
                if (!Arrays.asList("2", "3", "4").contains(o.getString("status"))) throw new Fail(REFUSED, "this order has no after-sales service");
                if (!Arrays.asList("0", "3").contains(g.getString("isAfter"))) throw new Fail(REFUSED, "after-sales already applied for " + g.getString("title"));
                goods.add(g);
            }
            for (JSONObject g : goods) {
                JSONObject o = order(s, u, g.getString("orderId"));
                g.put("isAfter", "1");
                String img = r.get("img");
                list(u, "afterSales").add(o("id", s.id(), "orderGoodId", g.get("id"), "status", "1", "createdAt", now(),
                        "tuiMoney", g.get("money"), "feedbackType", feedbackType, "reason", reason, "content", r.get("content"),
                        "consignee", o.get("name"), "userPhone", o.get("phone"),
                        "imgList", img.isEmpty() ? new JSONArray() : Arrays.asList(img.split(",")), "shopOrderGoods", g));
            }
            return null;
        }, "/api/ShopAfterSale/pushSale");
        s.on(r -> page(newest(list(r.user(), "afterSales")), r), "/api/ShopAfterSale/afterSaleList");
        s.on(r -> afterSale(r.user(), r.need("orderGoodId")), "/api/ShopAfterSale/afterSaleInfo");
        s.on(r -> {
            JSONObject u = r.user(), a = afterSale(u, r.need("orderGoodId"));
            if (!"1".equals(a.getString("status"))) throw new Fail(REFUSED, "this application can no longer be cancelled");
            list(u, "afterSales").remove(a);
            orderGood(u, a.getString("orderGoodId")).put("isAfter", "0");
            return null;
        }, "/api/ShopAfterSale/delAfter");
    }

    private static JSONObject afterSale(JSONObject u, String orderGoodId) {
        List<JSONObject> all = filter(list(u, "afterSales"), a -> orderGoodId.equals(a.getString("orderGoodId")));
        if (all.isEmpty()) throw new Fail(REFUSED, "after-sales application not found");
        return all.get(all.size() - 1);
    }
}
