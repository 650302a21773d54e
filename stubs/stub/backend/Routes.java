// Stand-in for the app's backend endpoints (api/v1/...): each route reads and writes Store and
// answers in the JSON field names of the app's beans. Image strings are stored as object keys and
// answered as URLs on this server (ObjectStorage.url); strings that already are URLs stay as sent.
//
// Lease orders: a lessee creates one from another user's publication (LeaseOrderApi); the
// publication's owner is the lessor. order_type is the viewer's side of the order: "1" for the
// lessor (the detail shows 承租人 = the lessee and hides the platform block; the list offers 验收
// and, when finished, 回单), "2" for the lessee (the detail shows 出租人 = the lessor and the
// platform block: service charge, paying company, total). status: "1" 进行中 after creation;
// the lessor's check (验收) sets is_check "1" and status "2" 待支付; the lessee's payment proof
// (pay, bank_pic) sets "3" 支付中; after backend.auditDelaySeconds the platform confirms and the
// order is "4" 已完成 (the receipt picture becomes available). "0" 已取消 is never reached, as no
// endpoint cancels. Each step adds a status event (type 1 创建, 2 验收, 3 支付, 4 完成).
// Fees: order_fee = price x duration; total_fee = order_fee + 5 % service charge; tax_fee = the 6 %
// VAT contained in total_fee. Paid orders (status 3 or 4) of the lessee may be invoiced once.
package stub.backend;

import stub.backend.BackendServer.ApiError;
import stub.backend.BackendServer.Out;
import stub.backend.BackendServer.Req;
import stub.backend.Store.BankCard;
import stub.backend.Store.Equipment;
import stub.backend.Store.Event;
import stub.backend.Store.Invoice;
import stub.backend.Store.Named;
import stub.backend.Store.Order;
import stub.backend.Store.Publication;
import stub.backend.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Routes each request by method and slash-separated path to a handler that reads and writes the
 * shared Store and ObjectStorage. The constructor registers every route once through on. dispatch
 * then compares the request's segments with each pattern in registration order, with "*" matching
 * any one segment, and looks up the session token's user. It refuses with 401 when a route needs
 * login and no user is found, and wraps a plain result in an Out with code 0. Any failed check
 * throws ApiError, which leaves dispatch with its code and message. List endpoints build every
 * kept row, reverse it to newest first and cut one page with page.
 */
final class Routes {

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, String[] parts, boolean auth, Handler handler) {
    }

    private static final String[] EQU_FIELDS = {"name", "engine_no", "equ_type_id", "equ_brand_id", "equ_spec_id",
            "product_date", "monitor_imei", "owner_name", "owner_phone", "driver_name", "driver_phone", "remark",
            "property_right_img"};
    private static final String[] PUB_FIELDS = {"title", "contact_mobile", "price", "price_type", "remark", "address",
            "province_name", "province_id", "city_name", "city_id", "area_name", "area_id", "lat", "lng"};
    private static final String[] ORDER_FIELDS = {"duration", "duration_begin_date", "duration_end_date",
            "project_name", "project_address"};
    private static final String[] INVOICE_FIELDS = {"receive_name", "contact_mobile", "area", "address", "remark"};
    private static final String[] CARD_FIELDS = {"bank_card_no", "bank_card_name", "real_name", "id_card_no",
            "mobile", "is_default"};
    private static final String[] USER_AUDIT_FIELDS = {"real_name", "company_name", "id_card_no", "id_card_img_z",
            "id_card_img_f", "user_audit_img"};
    private static final String[] COMPANY_FIELDS = {"company_name", "company_mobile", "law_real_name",
            "law_id_card_no", "business_license_code", "bank_name", "bank_account_name", "bank_address",
            "id_card_img_z", "id_card_img_f", "business_license_img"};
    private static final List<String> IMAGE_FIELDS = Arrays.asList("id_card_img_z", "id_card_img_f",
            "user_audit_img", "business_license_img", "property_right_img");

    private final List<Route> routes = new ArrayList<>();
    private final Store db;
    private final ObjectStorage oss;
    private final SecureRandom random = new SecureRandom();

    Routes(BackendServer server) {
        db = server.store;
        oss = server.oss;
        // 1.1 login, account, user
        on("POST", "login/send-msg", false, this::sendMsg);
        on("POST", "login/login", false, this::loginByCode);
        on("POST", "login/password-login", false, r -> {
            User u = db.userByMobile(r.s("mobile"));
            check(u != null && !u.password.isEmpty() && u.password.equals(r.s("password")), "手机号或密码错误");
            return session(u);
        });
        on("POST", "login/wechat-login", false, this::loginByWechat);
        on("POST", "login/forget-password", false, this::setPassword);
        on("POST", "login/logout", true, r -> {
            // Logging out only drops this one token from db.sessions; other sessions of the same
            // user stay valid.
            db.sessions.remove(r.token);
            return ok(null, "已退出登录");
        });
        on("GET", "user-info", true, r -> userOut(r.user, r.base));
        on("POST", "user-info/company-audit", true, this::companyAudit);
        on("POST", "user-info/audit", true, this::userAudit);
        on("GET", "common/assume-role", true, this::assumeRole);
        // The version answer is whatever Store seeded, whatever path segment follows; the segment
        // is ignored.
        on("GET", "common/version/*", false, r -> db.version);
        on("GET", "agreement-info/detail/*", false, r -> {
            String[] a = db.agreements.get(parse(r.last()));
            check(a != null, 404, "协议不存在");
            return Map.of("type", parse(r.last()), "title", a[0], "content", a[1]);
        });
        // In this stub the video token is a random hex string made when the user is created
        // (newUser), not a key issued by a video service, so no real stream can be opened with it.
        on("GET", "user-equipment/wv-token", true, r -> r.user.videoKey);
        // 1.2 home and publications
        on("POST", "banner-info/list", false, r -> {
            List<Object> all = new ArrayList<>();
            for (String[] b : db.banners) {
                all.add(Map.of("id", b[0], "title", b[1], "img_url", ObjectStorage.url(r.base, b[2])));
            }
            return page(r, all);
        });
        on("POST", "equ-publish-info/home/list", false, this::homeList);
        on("GET", "equ-publish-info/detail/*", false, r -> publicationOut(publication(r.last(), null), r, true));
        on("POST", "equ-publish-info/equ/list", true, r -> list(r, db.equipment.values(),
                e -> e.userId.equals(r.user.id) && e.auditStatus == 1, e -> equipmentOut(e, r.base)));
        on("POST", "equ-publish-info", true, r -> savePublication(r, null));
        on("PUT", "equ-publish-info", true, r -> savePublication(r, publication(r.s("id"), r.user)));
        on("POST", "equ-publish-info/my/list", true, r -> list(r, db.publications.values(),
                p -> p.userId.equals(r.user.id), p -> publicationOut(p, r, false)));
        on("DELETE", "equ-publish-info/*", true,
                r -> ok(db.publications.remove(publication(r.last(), r.user).id).id, "删除成功"));
        // 1.3 equipment and catalog
        on("POST", "user-equipment/list", true, r -> list(r, db.equipment.values(),
                e -> e.userId.equals(r.user.id), e -> equipmentOut(e, r.base)));
        on("GET", "equ-type/select-list", false, r -> db.catalog);
        on("GET", "equ-brand/select-list/*", false, r -> typed(db.brands, r.last()));
        on("GET", "equ-spec/select-list/*", false, r -> typed(db.specs, r.last()));
        on("GET", "user-equipment/detail/*", true, r -> equipmentOut(equipment(r.last(), r.user), r.base));
        on("POST", "user-equipment", true, r -> saveEquipment(r, null));
        on("PUT", "user-equipment", true, r -> saveEquipment(r, equipment(r.s("id"), r.user)));
        on("POST", "user-equipment/location/history", true, this::history);
        on("DELETE", "user-equipment/location/history", true, this::history);
        // The position is computed by Gps from the equipment id and the current time on a
        // synthetic circular track; no device or monitor_imei is consulted.
        on("GET", "user-equipment/location/*", true, r -> Gps.current(equipment(r.last(), r.user).id));
        on("DELETE", "user-equipment/*", true, r -> {
            Equipment e = equipment(r.last(), r.user);
            check(e.auditStatus != 0, "设备审核中,不能删除");
            return ok(db.equipment.remove(e.id).id, "删除成功");
        });
        // 1.4 lease orders
        on("POST", "lease-order", true, this::createOrder);
        on("POST", "lease-order/list", true, r -> list(r, db.orders.values(),
                o -> party(o, r.user) && (r.s("status").isEmpty() || r.s("status").equals(o.status)),
                o -> orderOut(o, r.user, r.base, false)));
        on("GET", "lease-order/status/*", true, r -> {
            Order o = order(r.last(), r.user);
            List<Event> out = new ArrayList<>();
            db.events.stream().filter(e -> e.lease_order_id.equals(o.id)).forEach(out::add);
            out.sort(Comparator.comparing(e -> e.create_time));
            return out;
        });
        on("POST", "lease-order/check/*", true, this::checkOrder);
        // Every finished order gets the same seeded receipt picture (Store.RECEIPT_KEY); before
        // status "4" the answer is an empty string rather than an error.
        on("POST", "lease-order/bank-bill-pic/*", true, r ->
                order(r.last(), r.user).status.equals("4") ? ObjectStorage.url(r.base, Store.RECEIPT_KEY) : "");
        on("GET", "lease-order/detail/*", true, r -> orderOut(order(r.last(), r.user), r.user, r.base, true));
        on("POST", "lease-order/pay/*", true, this::payOrder);
        // 1.5 invoices
        on("POST", "invoice-info/order-list", true, r -> list(r, db.orders.values(), o -> invoiceable(o, r.user), o -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", o.id);
            m.put("name", o.name);
            m.put("create_time", o.createTime);
            putFees(m, o);
            return m;
        }));
        on("POST", "invoice-info", true, this::createInvoice);
        on("POST", "invoice-info/list", true, r -> list(r, db.invoices.values(),
                i -> i.userId.equals(r.user.id), i -> invoiceOut(i, false)));
        on("GET", "invoice-info/detail/*", true, r -> invoiceOut(own(db.invoices, r.last(), r.user, "发票"), true));
        // 1.6 bank cards
        on("POST", "user-bank-card/list", true, r -> {
            List<Object> all = new ArrayList<>();   // default card first, then in the order added
            for (BankCard c : db.cards.values()) {
                if (c.userId.equals(r.user.id)) {
                    all.add("1".equals(c.f.get("is_default")) ? 0 : all.size(), cardOut(c, r.base));
                }
            }
            return page(r, all);
        });
        on("POST", "user-bank-card", true, r -> saveCard(r, null));
        on("PUT", "user-bank-card", true, r -> saveCard(r, own(db.cards, r.s("id"), r.user, "银行卡")));
        on("PUT", "user-bank-card/setDefault", true,
                r -> ok(makeDefault(own(db.cards, r.s("id"), r.user, "银行卡")), "设置成功"));
        on("DELETE", "user-bank-card/*", true,
                r -> ok(db.cards.remove(own(db.cards, r.last(), r.user, "银行卡").id).id, "删除成功"));
    }

    private void on(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), auth, handler));
    }

    Out dispatch(Req r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            boolean match = route.parts().length == r.seg.length;
            for (int i = 0; match && i < route.parts().length; i++) {
                match = route.parts()[i].equals("*") || route.parts()[i].equals(r.seg[i]);
            }
            pathKnown |= match;
            if (!match || !route.method().equals(r.method)) {
                continue;
            }
            String userId = r.token == null ? null : db.sessions.get(r.token);
            r.user = userId == null ? null : db.users.get(userId);
            check(!route.auth() || r.user != null, 401, "请先登录");
            Object result = route.handler().handle(r);
            return result instanceof Out ? (Out) result : new Out(result, "成功", 0);
        }
        throw pathKnown ? new ApiError(405, "不支持的请求方式") : new ApiError(404, "接口不存在");
    }

    // ---------------------------------------------------------------- helpers

    private static void check(boolean ok, String msg) {
        check(ok, 400, msg);
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new ApiError(code, msg);
        }
    }

    private static Out ok(Object data, String msg) {
        return new Out(data, msg, 0);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** One page (1-based page, limit) of the rows; total = all rows. */
    private static Out page(Req r, List<?> all) {
        int page = Math.max(1, r.i("page", 1));
        int limit = r.i("limit", 10) > 0 ? r.i("limit", 10) : 10;
        int from = Math.min((page - 1) * limit, all.size());
        return new Out(new ArrayList<>(all.subList(from, Math.min(from + limit, all.size()))), "成功", all.size());
    }

    /** The kept items, newest first, as one page. */
    private static <T> Out list(Req r, Collection<T> items, Predicate<T> keep, Function<T, Object> out) {
        List<Object> all = new ArrayList<>();
        for (T t : items) {
            if (keep.test(t)) {
                all.add(out.apply(t));
            }
        }
        Collections.reverse(all);
        return page(r, all);
    }

    /** An item of that user's (of anyone's when user is null), else "…不存在" (404). */
    private static <T extends Store.Owned> T own(Map<String, T> map, String id, User user, String what) {
        T t = map.get(id);
        check(t != null && (user == null || user.id.equals(t.userId)), 404, what + "不存在");
        return t;
    }

    private Equipment equipment(String id, User owner) {
        return own(db.equipment, id, owner, "设备");
    }

    private Publication publication(String id, User owner) {
        return own(db.publications, id, owner, "发布信息");
    }

    private static boolean party(Order o, User u) {
        return o.lesseeId.equals(u.id) || o.lessorId.equals(u.id);
    }

    /** An order that the user is a party to. */
    private Order order(String id, User user) {
        Order o = db.orders.get(id);
        check(o != null && party(o, user), 404, "订单不存在");
        return o;
    }

    private List<String> urls(List<String> keys, String base) {
        List<String> out = new ArrayList<>();
        keys.forEach(k -> out.add(ObjectStorage.url(base, k)));
        return out;
    }

    /** Image strings to store: keys as sent, our own URLs back to keys, "" slots dropped. */
    private List<String> keys(List<String> values) {
        List<String> out = new ArrayList<>();
        values.stream().filter(v -> !v.isEmpty()).forEach(v -> out.add(oss.key(v)));
        return out;
    }

    /** Copies the named fields that the request carries; image fields are stored as keys. */
    private void copy(Req r, String[] names, Map<String, String> into, boolean skipEmpty) {
        for (String n : names) {
            if (r.has(n) && !(skipEmpty && r.s(n).isEmpty())) {
                into.put(n, IMAGE_FIELDS.contains(n) ? oss.key(r.s(n)) : r.s(n));
            }
        }
    }

    /** Puts the named fields, image fields as URLs and missing ones as "". */
    private static void emit(Map<String, Object> m, Map<String, String> f, String[] names, String base) {
        for (String n : names) {
            String v = f.getOrDefault(n, "");
            m.put(n, IMAGE_FIELDS.contains(n) ? ObjectStorage.url(base, v) : v);
        }
    }

    private static List<Named> typed(Map<String, List<Named>> byType, String typeId) {
        check(byType.containsKey(typeId), 404, "设备类型不存在");
        return byType.get(typeId);
    }

    private static String nameOf(List<Named> list, String id) {
        for (Named n : list == null ? List.<Named>of() : list) {
            if (n.id().equals(id)) {
                return n.name();
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- 1.1 login, account, user

    private Object sendMsg(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return ok(false, "请输入正确的手机号");
        }
        // This stub writes the six-digit code to standard output instead of sending an SMS; a
        // later send for the same number replaces the stored code, and checkCode removes it only
        // after a match.
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.smsCodes.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
        return ok(true, "发送成功");
    }

    private void checkCode(String mobile, String code) {
        check(!code.isEmpty() && code.equals(db.smsCodes.get(mobile)), "验证码错误");
        db.smsCodes.remove(mobile);
    }

    private Out session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(token, u.id);
        return ok(token, "登录成功");
    }

    /** Login by SMS code; the first login of a number creates its user. */
    private Object loginByCode(Req r) {
        String mobile = r.s("mobile");
        checkCode(mobile, r.s("msg_code"));
        User u = db.userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile);
        }
        if (!r.s("open_id").isEmpty()) {
            u.openId = r.s("open_id");
        }
        return session(u);
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = db.newId();
        u.mobile = mobile;
        u.createTime = Store.time(Store.now());
        u.videoKey = UUID.randomUUID().toString().replace("-", "");
        db.users.put(u.id, u);
        return u;
    }

    /**
     * The stand-in cannot ask WeChat: the authorisation code is taken as the open id itself. The
     * first login of an open id creates its user, with no number.
     */
    private Object loginByWechat(Req r) {
        String openId = r.s("code");
        check(!openId.isEmpty(), "微信授权失败");
        for (User u : db.users.values()) {
            if (u.openId.equals(openId)) {
                return session(u);
            }
        }
        User u = newUser("");
        u.openId = openId;
        return session(u);
    }

    /** Forgotten password: the SMS code sets a new one and ends the user's sessions. */
    private Object setPassword(Req r) {
        User u = db.userByMobile(r.s("mobile"));
        check(u != null, "该手机号尚未注册");
        check(!r.s("password").isEmpty(), "请输入新密码");
        checkCode(r.s("mobile"), r.s("msg_code"));
        u.password = r.s("password");
        db.sessions.values().removeIf(id -> id.equals(u.id));
        return ok(null, "修改成功");
    }

    private Object userAudit(Req r) {
        check(!r.s("real_name").isEmpty() && !r.s("id_card_no").isEmpty(), "请填写姓名和身份证号");
        copy(r, USER_AUDIT_FIELDS, r.user.userAudit, false);
        r.user.realName = r.s("real_name");
        r.user.auditStatus = 0;
        r.user.auditDue = Store.auditDue();
        return ok(null, "提交成功,待审核");
    }

    /** audit_type 1 device owner, 2 enterprise; it becomes the user's audit_type when the audit passes. */
    private Object companyAudit(Req r) {
        int type = r.i("audit_type", 0);
        check(type == 1 || type == 2, "认证类型错误");
        check(!r.s("company_name").isEmpty(), "请输入企业名称");
        r.user.companyAudit.clear();
        copy(r, COMPANY_FIELDS, r.user.companyAudit, false);
        r.user.requestedAuditType = type;
        r.user.companyAuditStatus = 0;
        r.user.companyAuditDue = Store.auditDue();
        return ok(null, "提交成功,待审核");
    }

    private Map<String, Object> userOut(User u, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile", u.mobile);
        m.put("real_name", u.realName);
        // The account balance is always the fixed text "0.00" in this stub; no order or payment
        // changes it.
        m.put("account_money", "0.00");
        m.put("audit_status", u.auditStatus);
        m.put("company_audit_status", u.companyAuditStatus);
        m.put("audit_type", u.auditType);
        m.put("create_time", u.createTime);
        Map<String, String> f = new LinkedHashMap<>(u.userAudit);
        f.putAll(u.companyAudit);
        emit(m, f, USER_AUDIT_FIELDS, base);
        emit(m, f, COMPANY_FIELDS, base);
        // Invoice and payer data come from the company audit and the user's (default) bank card.
        String company = f.getOrDefault("company_name", ""), bank = f.getOrDefault("bank_name", "");
        BankCard card = db.mainCard(u.id);
        m.put("invoice_company_name", company);
        m.put("invoice_header", company);
        m.put("tax_user_code", f.getOrDefault("business_license_code", ""));
        m.put("bank_account_no", card == null ? "" : card.f.getOrDefault("bank_card_no", ""));
        m.put("bank_name", !bank.isEmpty() || card == null ? bank : card.f.getOrDefault("bank_card_name", ""));
        return m;
    }

    private Object assumeRole(Req r) {
        // These STS credentials are made up in this stub: the key id is derived from the user id,
        // the secret and token are random UUIDs, and the expiry is one hour after Store.now.
        // Alibaba Cloud STS would not validate them; they only work because ObjectStorage does not
        // check signatures.
        Map<String, Object> credentials = Map.of("accessKeyId", "STS.stub" + r.user.id,
                "accessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                "expiration", Instant.ofEpochMilli(Store.now() + 3_600_000L).toString(),
                "securityToken", UUID.randomUUID().toString());
        Map<String, Object> response = Map.of("credentials", credentials, "requestId", UUID.randomUUID().toString(),
                "assumedRoleUser", Map.of("assumedRoleId", "stub-role:" + r.user.id,
                        "ram", "acs:ram::stub:role/app-upload/" + r.user.id));
        // region is not an OSS region name here but this server's base URL without its trailing
        // slash, so the app's upload client sends its PUTs back to this server.
        return Map.of("bucket", ObjectStorage.BUCKET, "region", r.base.substring(0, r.base.length() - 1),
                "assumeRoleResponse", response);
    }

    // ---------------------------------------------------------------- 1.2 home and publications

    /** Home list: search_name "" = nationwide, else a city (or province) name or words of the title. */
    private Object homeList(Req r) {
        String search = r.s("search_name");
        return list(r, db.publications.values(), p -> {
            String city = p.f.getOrDefault("city_name", ""), title = p.f.getOrDefault("title", "");
            return search.isEmpty() || !city.isEmpty() && (city.contains(search) || search.contains(city))
                    || search.equals(p.f.get("province_name"))
                    || Arrays.stream(search.split("\\s+")).allMatch(title::contains);
        }, p -> publicationOut(p, r, false));
    }

    private Map<String, Object> publicationOut(Publication p, Req r, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("user_id", p.userId);
        emit(m, p.f, PUB_FIELDS, r.base);
        m.put("create_time", p.createTime);
        m.put("modifyed_time", p.modifyTime);
        m.put("distance", distance(r.s("lat"), r.s("lng"), p.f.get("lat"), p.f.get("lng")));
        m.put("img_list", urls(p.imgs, r.base));
        if (detail) {
            User owner = db.users.get(p.userId);
            List<Object> equ = new ArrayList<>();
            p.equIds.stream().filter(db.equipment::containsKey).forEach(id -> equ.add(equipmentOut(db.equipment.get(id), r.base)));
            m.put("equ_pub_imgs", m.get("img_list"));
            m.put("equ_list", equ);
            m.put("user_name", Store.displayName(owner));
            m.put("user_company_name", owner.companyAudit.getOrDefault("company_name", ""));
            m.put("mobile", owner.mobile);
        }
        return m;
    }

    /** Metres between the two points as a whole number; "0" when either is unknown. */
    private static String distance(String lat1, String lng1, String lat2, String lng2) {
        BigDecimal a = decimal(lat1), b = decimal(lng1), c = decimal(lat2), d = decimal(lng2);
        if (a == null || b == null || c == null || d == null) {
            return "0";
        }
        double p1 = Math.toRadians(a.doubleValue()), p2 = Math.toRadians(c.doubleValue());
        double dp = p2 - p1, dl = Math.toRadians(d.doubleValue() - b.doubleValue());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.valueOf(Math.round(2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)))));
    }

    /** Create (p == null) or edit; an edit changes only the fields sent non-empty (lat/lng stay when absent). */
    private Object savePublication(Req r, Publication p) {
        boolean create = p == null;
        check(!(create || r.has("title")) || !r.s("title").isEmpty(), "请输入标题");
        BigDecimal price = decimal(r.s("price"));
        check(!create && r.s("price").isEmpty() || price != null && price.signum() > 0, "请输入正确的价格");
        check(!create && r.s("price_type").isEmpty() || r.s("price_type").matches("[123]"), "请选择出租类型");
        List<String> equIds = r.list("user_equ_list");
        check(!create && equIds == null || equIds != null && !equIds.isEmpty(), "请选择要发布的设备");
        for (String id : equIds == null ? List.<String>of() : equIds) {
            check(equipment(id, r.user).auditStatus == 1, "设备未通过审核,不能发布");
        }
        if (create) {
            p = new Publication();
            p.id = db.newId();
            p.userId = r.user.id;
            p.createTime = Store.time(Store.now());
            db.publications.put(p.id, p);
        } else {
            p.modifyTime = Store.time(Store.now());
        }
        copy(r, PUB_FIELDS, p.f, true);
        if (equIds != null) {
            p.equIds = new ArrayList<>(new LinkedHashSet<>(equIds));
        }
        if (r.list("equ_imgs") != null) {
            p.imgs = keys(r.list("equ_imgs"));
        }
        return ok(p.id, create ? "发布成功" : "编辑成功");
    }

    // ---------------------------------------------------------------- 1.3 equipment

    private Map<String, Object> equipmentOut(Equipment e, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("user_id", e.userId);
        m.put("code", e.code);
        emit(m, e.f, EQU_FIELDS, base);
        String type = e.f.getOrDefault("equ_type_id", "");
        m.put("equ_type_name", db.types.containsKey(type) ? db.parent.get(type).name() + " " + db.types.get(type).name() : "");
        m.put("equ_brand_name", nameOf(db.brands.get(type), e.f.getOrDefault("equ_brand_id", "")));
        m.put("equ_spec_name", nameOf(db.specs.get(type), e.f.getOrDefault("equ_spec_id", "")));
        m.put("monitor_imei_format", e.f.getOrDefault("monitor_imei", ""));
        List<String> imgs = urls(e.imgs, base);
        m.put("equ_img_list", imgs);
        m.put("equ_imgs", imgs);
        m.put("img_list", imgs);
        m.put("audit_status", e.auditStatus);
        m.put("create_time", e.createTime);
        return m;
    }

    /** Create (e == null) or edit; both set every field sent and start a new audit (state 0). */
    private Object saveEquipment(Req r, Equipment e) {
        boolean create = e == null;
        check(create || e.auditStatus != 0, "设备审核中,不能修改");
        String type = r.has("equ_type_id") || create ? r.s("equ_type_id") : e.f.get("equ_type_id");
        check(!(create || r.has("name")) || !r.s("name").isEmpty(), "请输入设备名称");
        check(db.types.containsKey(type), "请选择设备类型");
        check(!(create || r.has("equ_brand_id")) || !nameOf(db.brands.get(type), r.s("equ_brand_id")).isEmpty(), "请选择品牌");
        check(!(create || r.has("equ_spec_id")) || !nameOf(db.specs.get(type), r.s("equ_spec_id")).isEmpty(), "请选择规格");
        if (create) {
            e = new Equipment();
            e.id = db.newId();
            e.userId = r.user.id;
            e.code = "EQ" + e.id;
            e.createTime = Store.time(Store.now());
            db.equipment.put(e.id, e);
        }
        copy(r, EQU_FIELDS, e.f, false);
        if (r.list("equ_img_list") != null) {
            e.imgs = keys(r.list("equ_img_list"));
        }
        e.auditStatus = 0;
        e.auditDue = Store.auditDue();
        return ok(e.id, "提交成功,待审核");
    }

    /** Track between begin_time and end_time; without them (the DELETE form) the last hour. */
    private Object history(Req r) {
        Equipment e = equipment(r.s("id"), r.user);
        long now = Store.now();
        // An empty begin_time means one hour before now and an empty end_time means now; a
        // malformed time gives -1 from Gps.parse and fails the check below with 400.
        long from = r.s("begin_time").isEmpty() ? now - 3_600_000L : Gps.parse(r.s("begin_time"));
        long to = r.s("end_time").isEmpty() ? now : Gps.parse(r.s("end_time"));
        check(from >= 0 && to >= 0, "时间格式应为 yyyy-MM-dd HH:mm:ss");
        return Gps.history(e.id, e.f.getOrDefault("monitor_imei", ""), from, to);
    }

    // ---------------------------------------------------------------- 1.4 lease orders

    private Object createOrder(Req r) {
        Publication p = publication(r.s("publish_id"), null);
        check(!p.userId.equals(r.user.id), "不能租赁自己发布的设备");
        BigDecimal duration = decimal(r.s("duration")), price = decimal(p.f.get("price"));
        check(duration != null && duration.signum() > 0, "请输入正确的租赁时长");
        Order o = new Order();
        o.id = db.newId();
        long now = Store.now();
        o.orderNo = "LO" + Store.time(now).replaceAll("\\D", "") + o.id;
        o.publishId = p.id;
        o.lesseeId = r.user.id;
        o.lessorId = p.userId;
        o.createTime = Store.time(now);
        copy(r, ORDER_FIELDS, o.f, false);
        o.f.put("price", p.f.getOrDefault("price", ""));
        o.f.put("price_type", p.f.getOrDefault("price_type", ""));
        o.name = p.f.getOrDefault("title", "");
        o.orderFee = (price == null ? BigDecimal.ZERO : price).multiply(duration).setScale(2, RoundingMode.HALF_UP);
        // For example, with SERVICE_CHARGE_RATIO "5", price 100 and duration 3: order_fee 300.00
        // gives a charge of 15.00 and total_fee 315.00, and with TAX_RATE 0.06 tax_fee is 315 ×
        // 0.06 / 1.06 = 17.83.
        o.totalFee = o.orderFee.add(o.orderFee.multiply(new BigDecimal(Store.SERVICE_CHARGE_RATIO)).movePointLeft(2)
                .setScale(2, RoundingMode.HALF_UP));
        o.taxFee = o.totalFee.multiply(Store.TAX_RATE).divide(BigDecimal.ONE.add(Store.TAX_RATE), 2, RoundingMode.HALF_UP);
        o.cover = p.imgs.isEmpty() ? "" : p.imgs.get(0);
        for (String id : p.equIds) {
            Equipment e = db.equipment.get(id);
            if (e != null) {
                Map<String, Object> out = equipmentOut(e, "");
                Map<String, Object> item = new LinkedHashMap<>();
                for (String k : new String[] {"equ_type_name", "equ_brand_name", "equ_spec_name", "product_date"}) {
                    item.put(k, out.get(k));
                }
                item.put("equ_name", out.get("name"));
                item.put("equ_count", "1");
                o.equipmentList.add(item);
                o.cover = o.cover.isEmpty() && !e.imgs.isEmpty() ? e.imgs.get(0) : o.cover;
            }
        }
        db.orders.put(o.id, o);
        db.event(o.id, "1", now);
        return ok(o.id, "下单成功");
    }

    private static void putFees(Map<String, Object> m, Order o) {
        m.put("order_fee", Store.money(o.orderFee));
        m.put("tax_fee", Store.money(o.taxFee));
        m.put("total_fee", Store.money(o.totalFee));
    }

    private Map<String, Object> orderOut(Order o, User viewer, String base, boolean detail) {
        boolean lessor = o.lessorId.equals(viewer.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("order_no", o.orderNo);
        m.put("publish_id", o.publishId);
        m.put("order_type", lessor ? "1" : "2");
        m.put("status", o.status);
        m.put("is_check", o.isCheck);
        m.put("name", o.name);
        m.put("cover_img", ObjectStorage.url(base, o.cover));
        m.putAll(o.f);
        putFees(m, o);
        m.put("service_charge_ratio", Store.SERVICE_CHARGE_RATIO);
        m.put("create_time", o.createTime);
        if (detail) {
            User other = db.users.get(lessor ? o.lesseeId : o.lessorId), lessee = db.users.get(o.lesseeId);
            String company = lessee.companyAudit.getOrDefault("company_name", "");
            m.put("pay_check", o.isCheck);
            m.put("user_id", other.id);
            m.put("user_name", Store.displayName(other));
            m.put("mobile", other.mobile);
            m.put("borrow_user_id", o.lesseeId);
            m.put("business_company_name", company.isEmpty() ? Store.displayName(lessee) : company);
            m.put("address", o.f.getOrDefault("project_address", ""));
            m.put("invoice_remark", o.invoiced ? "已申请开票" : "");
            m.put("bank_pic", ObjectStorage.url(base, o.bankPic));
            m.put("equipment_list", o.equipmentList);
        }
        return m;
    }

    private Object checkOrder(Req r) {
        Order o = order(r.last(), r.user);
        check(o.lessorId.equals(r.user.id), 403, "只有出租方可以验收");
        check(o.status.equals("1") && o.isCheck.equals("0"), "当前订单状态不能验收");
        o.isCheck = "1";
        o.status = "2";
        db.event(o.id, "2", Store.now());
        return ok(null, "验收成功");
    }

    private Object payOrder(Req r) {
        Order o = order(r.last(), r.user);
        check(o.lesseeId.equals(r.user.id), 403, "只有承租方可以支付");
        check(o.status.equals("2"), "当前订单不是待支付状态");
        check(!r.s("bank_pic").isEmpty(), "请上传付款凭证");
        o.bankPic = oss.key(r.s("bank_pic"));
        o.status = "3";
        // In this stub no one reviews the payment proof; the order is moved on to "4" once payDue
        // passes, whatever bank_pic shows.
        o.payDue = Store.auditDue();
        db.event(o.id, "3", Store.now());
        return ok(null, "提交成功,待审核");
    }

    // ---------------------------------------------------------------- 1.5 invoices

    private static boolean invoiceable(Order o, User u) {
        return o.lesseeId.equals(u.id) && (o.status.equals("3") || o.status.equals("4")) && !o.invoiced;
    }

    /** An invoice over the user's invoiceable orders; header data come from the user's company audit. */
    private Object createInvoice(Req r) {
        List<String> ids = r.list("order_list");
        check(ids != null && !ids.isEmpty(), "请选择要开票的订单");
        Invoice inv = new Invoice();
        inv.orderIds = new ArrayList<>(new LinkedHashSet<>(ids));
        inv.orderMoney = inv.taxMoney = inv.totalMoney = BigDecimal.ZERO;
        for (String id : inv.orderIds) {
            Order o = db.orders.get(id);
            check(o != null && invoiceable(o, r.user), "订单不可开票: " + id);
            inv.orderMoney = inv.orderMoney.add(o.orderFee);
            inv.taxMoney = inv.taxMoney.add(o.taxFee);
            inv.totalMoney = inv.totalMoney.add(o.totalFee);
        }
        inv.orderIds.forEach(id -> db.orders.get(id).invoiced = true);
        inv.id = db.newId();
        inv.userId = r.user.id;
        inv.createTime = Store.time(Store.now());
        copy(r, INVOICE_FIELDS, inv.f, false);
        Map<String, Object> u = userOut(r.user, r.base);
        for (String k : new String[] {"invoice_header", "tax_user_code"}) {
            inv.f.put(k, (String) u.get(k));
        }
        inv.f.put("business_company_name", (String) u.get("invoice_company_name"));
        db.invoices.put(inv.id, inv);
        return ok(inv.id, "提交成功");
    }

    /** status is text on the list (RspInvoiceInfo) and a number on the detail (RspInvoiceDetail). */
    private static Map<String, Object> invoiceOut(Invoice inv, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", inv.id);
        m.put("create_time", inv.createTime);
        m.put("total_money", Store.money(inv.totalMoney));
        m.put("tax", Store.money(inv.taxMoney));
        m.put("status", detail ? (Object) inv.status : String.valueOf(inv.status));
        if (detail) {
            m.putAll(inv.f);
            m.put("order_money", Store.money(inv.orderMoney));
            m.put("tax_money", Store.money(inv.taxMoney));
            m.put("order_list", inv.orderIds);
        }
        return m;
    }

    // ---------------------------------------------------------------- 1.6 bank cards

    private static Map<String, Object> cardOut(BankCard c, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("user_id", c.userId);
        emit(m, c.f, CARD_FIELDS, base);
        String no = c.f.getOrDefault("bank_card_no", "");
        m.put("code", no.substring(0, Math.min(6, no.length())));
        m.put("logo", ObjectStorage.url(base, Store.BANK_LOGO_KEY));
        m.put("create_time", c.createTime);
        m.put("modifyed_time", c.modifyTime);
        return m;
    }

    private Object saveCard(Req r, BankCard c) {
        boolean create = c == null;
        check(!(create || r.has("bank_card_no")) || r.s("bank_card_no").replace(" ", "").matches("\\d{12,19}"),
                "请输入正确的银行卡号");
        if (create) {
            c = new BankCard();
            c.id = db.newId();
            c.userId = r.user.id;
            c.createTime = Store.time(Store.now());
            db.cards.put(c.id, c);
        } else {
            c.modifyTime = Store.time(Store.now());
        }
        copy(r, CARD_FIELDS, c.f, false);
        c.f.put("bank_card_no", c.f.get("bank_card_no").replace(" ", ""));
        if ("1".equals(c.f.get("is_default"))) {
            makeDefault(c);
        } else {
            c.f.put("is_default", "0");
        }
        return ok(c.id, create ? "添加成功" : "修改成功");
    }

    /** One default card per user. */
    private String makeDefault(BankCard card) {
        for (BankCard c : db.cards.values()) {
            if (c.userId.equals(card.userId)) {
                c.f.put("is_default", c == card ? "1" : "0");
            }
        }
        return card.id;
    }
}
