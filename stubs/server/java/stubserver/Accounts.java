/*
 * Stand-in backend, account area: SMS login, mobile binding, profile, feedback, uploads, app version,
 * notices, purchases, delivery addresses, invoice titles and the plain web pages. Replaces those
 * endpoints of the vendor's backend (see StubServer).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.*;

/**
 * Registers the account request paths on the StubServer; each lambda reads the request r and reads
 * or changes the shared data in s.db and the user objects held there. register must run for any of
 * these handlers to exist, and it calls addresses itself. Sign-in takes two steps: a send-code
 * path stores a six-digit code per phone in s.smsCodes, then a login path passes it through
 * checkCode before byPhone finds or creates the user and login hands out a token. A user's
 * notices, feedbacks, purchases, addresses and invoices are kept under keys of the user object
 * through list, and initUser seeds the notices.
 */
class Accounts {
    /**
     * Draws the six-digit verification codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The only profile fields updateInfoById copies from the request; any other parameter, phone
     * included, is ignored there.
     */
    private static final List<String> EDITABLE = Arrays.asList("nickName", "headPortrait", "sex", "company", "companyLicence",
            "companyTaxNo", "unitNature", "instrumentType", "industryClassification", "occupationId", "occupationName");
    /**
     * Fields an address insert or update copies when present; id and whetherDefault are set
     * separately.
     */
    private static final List<String> ADDRESS = Arrays.asList("name", "phone", "province", "city", "area", "detailAddress",
            "houseNumber", "latitude", "longitude");
    /**
     * Fields handleInvoice copies when present; the id is given only on add.
     */
    private static final List<String> INVOICE = Arrays.asList("type", "entType", "name", "phone", "tel", "num", "bankName",
            "bankNum", "email", "address");

    /** Gives a (new or seeded) user the lists the handlers keep, and the welcome notices. */
    static void initUser(StubServer s, JSONObject u) {
        // A user that already has a notices key is returned untouched, so the welcome notices are
        // added only to a user without one.
        if (u.containsKey("notices")) return;
        JSONArray notices = list(u, "notices");
        // Each template in s.db notices becomes an unread copy ("isRead" "0") with an id from
        // s.id() and the current time.
        for (Object t : s.db.getJSONArray("notices"))
            notices.add(o("id", s.id(), "title", ((JSONObject) t).getString("title"),
                    "message", ((JSONObject) t).getString("message"), "isRead", "0", "createTime", now()));
    }

    static void register(StubServer s) {
        s.on(r -> {
            String phone = r.need("phone");
            // Only 11-digit numbers starting with 1 pass.
            if (!phone.matches("1\\d{10}")) throw new Fail(REFUSED, "invalid mobile number");
            // A random number below 1000000, zero-padded to six digits: 4217 becomes "004217".
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            // A newer request replaces the phone's earlier code, so only the latest one works;
            // both listed paths share this handler and this one code store, and the code only
            // reaches the console.
            s.smsCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": verification code " + code);
            return null;
        }, "/api/login/sendPhoneLogin", "/api/k3Order/sendPhoneCode");
        s.on(r -> {
            // The code check comes before the lookup, so a wrong code creates no account; byPhone
            // makes a new user for an unknown phone.
            checkCode(s, r.need("phone"), r.need("code"));
            JSONObject u = byPhone(s, r.get("phone"));
            // An invite phone is stored only the first time, so a later login cannot change who
            // invited the user.
            if (!r.get("invitePhone").isEmpty() && !u.containsKey("invitePhone")) u.put("invitePhone", r.get("invitePhone"));
            return login(s, u);
        }, "/api/login/userPhoneLogin");
        s.on(r -> {
            // Always refused, whatever the request holds.
            throw new Fail(REFUSED, "WeChat sign-in is not available");
        }, "/api/login/wxLogin");
        s.on(r -> {
            String third = r.need("thirdPartyId");
            checkCode(s, r.need("phone"), r.need("code"));
            JSONObject u = byPhone(s, r.get("phone"));
            // A later bind replaces the earlier thirdPartyId on that user.
            u.put("thirdPartyId", third);
            return login(s, u);
        }, "/api/login/bindPhoneLogin");
        s.on(r -> {
            JSONObject u = r.user(), info = new JSONObject(true);
            // Copies every non-array field, so the user's stored lists stay out of the profile.
            for (String k : u.keySet()) if (!(u.get(k) instanceof JSONArray)) info.put(k, u.get(k));
            // Goods and product collects are summed: 2 and 3 give 5.
            info.put("userCollectionCount", list(u, "goodsCollects").size() + list(u, "productCollects").size());
            info.put("userCouponCount", Mall.coupons(u, "1").size());
            return info;
        }, "/api/appUser/selectById");
        s.on(r -> {
            JSONObject u = r.user();
            // An id, when not empty, must be the signed-in user's; an empty id edits the caller's
            // own account.
            if (!r.get("id").isEmpty() && !r.get("id").equals(u.getString("id"))) throw new Fail(REFUSED, "not your account");
            boolean changed = false;
            // A key counts as present even with an empty value, which is then stored.
            for (String k : EDITABLE)
                if (r.p.containsKey(k)) {
                    u.put(k, r.get(k));
                    changed = true;
                }
            // A request naming none of the EDITABLE fields is refused rather than answered as
            // success.
            if (!changed) throw new Fail(REFUSED, "nothing to change");
            return null;
        }, "/api/appUser/updateInfoById");
        s.on(r -> {
            // Stores the push client id on the user; the answer is the string "true", not a
            // boolean.
            r.user().put("cid", r.get("cid"));
            return "true";
        }, "/messagePush/messageUserClient/createAndUpdate");
        s.on(r -> o("content", s.db.getString("agreement")), "/api/login/selectAgreement");
        s.on(r -> o("content", s.db.getString("aboutUs")), "/api/appUser/selectAgreement");
        s.on(r -> {
            JSONArray items = s.db.getJSONObject("configs").getJSONArray(r.need("type"));
            // An unknown type gives an empty array instead of a failure.
            return items == null ? new JSONArray() : items;
        }, "/api/currencyConfig/selectByType");
        s.on(r -> {
            JSONObject u = r.user();
            r.need("complaintContent");
            list(u, "feedbacks").add(o("id", s.id(), "configId", r.get("configId"), "configName", r.get("configName"),
                    "complaintContent", r.get("complaintContent"), "contact", r.get("contact"), "picture", r.get("picture"),
                    "whetherAnonymous", r.get("whetherAnonymous"), "createTime", now()));
            return null;
        }, "/api/appUser/savaComplaintProposal");
        s.on(r -> {
            // Comes before the file checks, so whatever r.user() enforces applies even to an empty
            // upload.
            r.user();
            if (r.file == null || r.file.length == 0) throw new Fail(REFUSED, "file is required");
            String name = r.fileName == null ? "" : r.fileName;
            // Only the extension after the last dot is kept: "photo.v2.jpg" gives /files/<id>.jpg,
            // and a name without a dot gives none.
            String path = "/files/" + s.id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            s.files.put(path, r.file);
            // The file is stored under the bare path, but the answer prefixes it with r.base.
            return o("uploadFilePath", r.base + path);
        }, "/api/file/uploadFile");
        s.on(r -> {
            JSONObject v = s.db.getJSONObject("appVersion");
            // Newest when the client's number is at least the server's, with 0 as fallback: 12
            // against 12 gives "1", 11 against 12 gives "0".
            boolean newest = r.num("innerVerNum", 0) >= v.getIntValue("innerVerNum");
            r.tip = newest ? "You have the latest version" : "A new version is available";
            // Cloned so isNewestVer is not written into the shared appVersion record.
            JSONObject out = v.clone();
            out.put("isNewestVer", newest ? "1" : "0");
            return out;
        }, "/api/appPackageVer/getNewestAppVer");
        // Reads the r.user field rather than calling r.user(), and answers an empty page when it
        // is null.
        s.on(r -> page(r.user == null ? new JSONArray() : newest(list(r.user, "notices")), r), "/api/systemMessage/selectSystemMessage");
        // Counts notices whose isRead is "0" and answers the count as a string, such as "3".
        s.on(r -> o("unreadTotalCount", String.valueOf(filter(list(r.user(), "notices"), n -> "0".equals(n.getString("isRead"))).size())),
                "/api/systemMessage/getUserUnread");
        s.on(r -> {
            JSONArray notices = list(r.user(), "notices");
            // Each id of a comma list like "7, 9" is trimmed and marked one at a time, so if need
            // rejects a later id the earlier ones stay read.
            for (String id : r.need("ids").split(",")) need(notices, "id", id.trim(), "notice").put("isRead", "1");
            return null;
        }, "/api/systemMessage/readSystemMsg");
        s.on(r -> s.db.getJSONObject("purchaseConfig"), "/purchase/api/purchaseConfig/getPurchaseConfig");
        s.on(r -> {
            JSONObject u = r.user();
            // The budget must be a purchaseBudgetConfigList entry; its id and name are copied into
            // the record.
            JSONObject budget = need(s.db.getJSONObject("purchaseConfig").getJSONArray("purchaseBudgetConfigList"), "id", r.need("budgetId"), "budget");
            // Either typeId or typeName is enough.
            if (r.get("typeId").isEmpty() && r.get("typeName").isEmpty()) throw new Fail(REFUSED, "typeName is required");
            // The steps' times are short dates, as the purchase steps show them.
            String day = new SimpleDateFormat("MM.dd").format(new Date());
            // Only publishTime is filled; the later step times stay empty and status starts at
            // "1".
            list(u, "purchases").add(o("id", s.id(), "typeId", r.get("typeId"), "typeName", r.get("typeName"),
                    "budgetId", budget.getString("id"), "budgetName", budget.getString("name"), "description", r.need("description"),
                    "status", "1", "createTime", now(), "publishTime", day, "lookTime", "", "connectTime", "", "orderTime", "", "successTime", ""));
            r.tip = "Published: a supplier will contact you soon";
            return null;
        }, "/purchase/api/purchaseRecord/add");
        s.on(r -> page(newest(list(r.user(), "purchases")), r), "/purchase/api/purchaseRecord/page");
        addresses(s);
        s.on(r -> {
            JSONArray invoices = list(r.user(), "invoices");
            JSONObject inv;
            // "up" edits the invoice with the given id, "add" appends a new one holding only its
            // id until the fields below are copied, anything else is refused.
            if ("up".equals(r.get("cType"))) inv = need(invoices, "id", r.need("id"), "invoice");
            else if ("add".equals(r.get("cType"))) invoices.add(inv = o("id", s.id()));
            else throw new Fail(REFUSED, "cType must be add or up");
            // name is always required, and num only for type "2".
            r.need("name");
            if ("2".equals(r.need("type"))) r.need("num");
            // Only fields present are copied, so an update keeps the fields the request leaves
            // out.
            for (String k : INVOICE) if (r.p.containsKey(k)) inv.put(k, r.get(k));
            return null;
        }, "/api/ShopInvoice/handleInvoice");
        s.on(r -> page(list(r.user(), "invoices"), r), "/api/ShopInvoice/goodsList");
    }

    private static void addresses(StubServer s) {
        s.on(r -> list(r.user(), "addresses"), "/api/appUser/selectReceivingAddress");
        s.on(r -> need(list(r.user(), "addresses"), "id", r.need("id"), "address"), "/api/appUser/selectReceivingAddressById");
        s.on(r -> {
            JSONArray all = list(r.user(), "addresses");
            // need returns the stored object, so remove takes out that very address.
            all.remove(need(all, "id", r.need("id"), "address"));
            return null;
        }, "/api/appUser/deleteReceivingAddress");
        s.on(r -> {
            JSONArray all = list(r.user(), "addresses");
            JSONObject a;
            // phone is checked only when sent, so an update without it keeps the stored number.
            if (r.p.containsKey("phone") && !r.get("phone").matches("1\\d{10}")) throw new Fail(REFUSED, "invalid mobile number");
            // One handler serves both paths and chooses insert or update by the path's ending.
            if (r.path.endsWith("insertReceivingAddress")) {
                for (String k : Arrays.asList("name", "phone", "province", "city", "area", "houseNumber")) r.need(k);
                // A user's first address becomes default ("1"); later ones start as "2".
                all.add(a = o("id", s.id(), "whetherDefault", all.isEmpty() ? "1" : "2"));
            } else {
                a = need(all, "id", r.need("id"), "address");
            }
            for (String k : ADDRESS) if (r.p.containsKey(k)) a.put(k, r.get(k));
            // "1" clears every default before setting this one; "2" unsets this one only when
            // there are several addresses, so a sole default address sent "2" stays "1".
            if ("1".equals(r.get("whetherDefault"))) {
                for (Object x : all) ((JSONObject) x).put("whetherDefault", "2");
                a.put("whetherDefault", "1");
            } else if ("2".equals(r.get("whetherDefault")) && all.size() > 1) {
                a.put("whetherDefault", "2");
            }
            return null;
        }, "/api/appUser/insertReceivingAddress", "/api/appUser/updateReceivingAddress");
        s.on(r -> s.db.getJSONArray("areas"), "/api/appUser/selectCodeAreasAll");
    }

    /** The plain web pages (privacy, about, service pages) and the user's prize page; null if none. */
    static String webPage(StubServer s, String path, String base) {
        // A stored page has each {base} replaced: "{base}/files/x" becomes base + "/files/x".
        String html = s.db.getJSONObject("pages").getString(path);
        if (html != null) return html.replace("{base}", base);
        String prefix = "/supmet_h5/share/luckyDraw/winning-";
        // Other paths not starting with the prefix give null.
        if (!path.startsWith(prefix)) return null;
        // The token is the path after the prefix: ".../winning-abc" looks up "abc" in s.tokens.
        JSONObject u = s.user(s.tokens.get(path.substring(prefix.length())));
        // An unmatched token gets a login prompt page rather than null.
        if (u == null) return "<html><body><p>Please log in to see your prizes.</p></body></html>";
        StringBuilder b = new StringBuilder("<html><body><h3>My prizes</h3>");
        for (Object p : list(u, "prizes")) b.append("<p>").append(((JSONObject) p).getString("name")).append("</p>");
        // The "No prizes yet." line appears only when the list is empty.
        return b.append(list(u, "prizes").isEmpty() ? "<p>No prizes yet.</p>" : "").append("</body></html>").toString();
    }

    static void checkCode(StubServer s, String phone, String code) {
        // A phone with no stored code never matches, since equals(null) is false; a wrong code
        // leaves the stored one for another try.
        if (!code.equals(s.smsCodes.get(phone))) throw new Fail(REFUSED, "wrong verification code");
        // A matching code is removed, so each code works once.
        s.smsCodes.remove(phone);
    }

    private static JSONObject byPhone(StubServer s, String phone) {
        JSONArray users = s.db.getJSONArray("users");
        JSONObject u = find(users, "phone", phone);
        if (u == null) {
            String id = s.id();
            // The nickname takes the last four digits: 13800001234 gives "User 1234"; the invite
            // code is "U" plus the new id.
            users.add(u = o("id", id, "phone", phone, "nickName", "User " + phone.substring(7), "headPortrait", "",
                    "sex", "", "userType", "1", "company", "", "isNameSelect", "0", "inviteCode", "U" + id, "totalIntegral", 0));
            initUser(s, u);
        }
        return u;
    }

    private static JSONObject login(StubServer s, JSONObject u) {
        // The answer holds s.newToken's token and only the listed fields, so the user's lists and
        // other data stay out of it.
        JSONObject out = o("token", s.newToken(u));
        for (String k : Arrays.asList("id", "nickName", "headPortrait", "inviteCode", "phone", "userType", "company", "isNameSelect"))
            out.put(k, u.get(k));
        return out;
    }
}
