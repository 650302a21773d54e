// Stand-in for the app's backend database: everything the app creates (users, sessions, SMS codes,
// equipment, publications, lease orders, invoices, bank cards) lives here in memory. Seeded only
// with what the app cannot create: the equipment catalog (two levels), brands and specs per
// second-level type, banners, agreement texts, app version info, one order receipt picture and a
// bank logo. Pending audits, equipment audits and payments pass after backend.auditDelaySeconds.
package stub.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all state in insertion-ordered maps and lists. Ids come from one counter starting above
 * 10000, so the first newId is "10001", and event ids draw on the same counter. The catalog,
 * brands, specs, banners, agreements and version stay empty until seed runs with an ObjectStorage,
 * which also receives the seeded pictures. Time-based changes happen only when tick is called.
 * Each call moves audits waiting at 0 to 1 once the time set by auditDue has passed. When a
 * company audit passes, requestedAuditType becomes auditType. Orders at "3" move to "4" with an
 * event stamped at payDue, not at the time of the tick.
 */
final class Store {

    // ---- entities (plain string fields are kept in a map under the names the app uses) ----

    static final class User {
        String id, mobile, password = "", openId = "", videoKey, createTime;
        String realName = "";
        Integer auditStatus, companyAuditStatus;   // null = never submitted, 0 waiting, 1 passed (2 never)
        long auditDue, companyAuditDue;
        int auditType, requestedAuditType;          // 1 device owner (may publish), 2 enterprise (pays)
        final Map<String, String> userAudit = new LinkedHashMap<>();
        final Map<String, String> companyAudit = new LinkedHashMap<>();
    }

    /** Something that belongs to one user. */
    static class Owned {
        String id, userId;
    }

    static final class Equipment extends Owned {
        String code, createTime;
        final Map<String, String> f = new LinkedHashMap<>();
        List<String> imgs = new ArrayList<>();
        int auditStatus;
        long auditDue;
    }

    static final class Publication extends Owned {
        String createTime, modifyTime = "";
        final Map<String, String> f = new LinkedHashMap<>();
        List<String> imgs = new ArrayList<>();
        List<String> equIds = new ArrayList<>();
    }

    static final class Order {
        String id, orderNo, publishId, lesseeId, lessorId, createTime, name, cover = "";
        String status = "1", isCheck = "0", bankPic = "";
        final Map<String, String> f = new LinkedHashMap<>();
        BigDecimal orderFee, taxFee, totalFee;
        List<Map<String, Object>> equipmentList = new ArrayList<>();
        long payDue;
        boolean invoiced;
    }

    static final class Event {
        String id, lease_order_id, type, create_time;
    }

    static final class Invoice extends Owned {
        String createTime;
        final Map<String, String> f = new LinkedHashMap<>();
        List<String> orderIds;
        BigDecimal orderMoney, taxMoney, totalMoney;
        int status = 1;
    }

    static final class BankCard extends Owned {
        String createTime, modifyTime = "";
        final Map<String, String> f = new LinkedHashMap<>();
    }

    /** Catalog node: the JSON shape of CatalogBean (and of PingPaiBean / GuiGeBean without children). */
    record Named(String id, String name, List<Named> child_list) {
    }

    static final String SERVICE_CHARGE_RATIO = "5";                 // per cent, paid by the lessee
    static final BigDecimal TAX_RATE = new BigDecimal("0.06");       // VAT contained in total_fee
    static final String RECEIPT_KEY = "seed/order-receipt.png";
    static final String BANK_LOGO_KEY = "seed/bank-logo.png";

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();   // token -> user id
    final Map<String, String> smsCodes = new HashMap<>();   // mobile -> last code sent
    final Map<String, Equipment> equipment = new LinkedHashMap<>();
    final Map<String, Publication> publications = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Invoice> invoices = new LinkedHashMap<>();
    final Map<String, BankCard> cards = new LinkedHashMap<>();

    final List<Named> catalog = new ArrayList<>();
    final Map<String, Named> types = new HashMap<>();            // second-level id -> node
    final Map<String, Named> parent = new HashMap<>();           // second-level id -> top node
    final Map<String, List<Named>> brands = new HashMap<>();     // second-level id -> brands
    final Map<String, List<Named>> specs = new HashMap<>();      // second-level id -> specs
    final List<String[]> banners = new ArrayList<>();            // {id, title, object key}
    final Map<Integer, String[]> agreements = new HashMap<>();   // type -> {title, content}
    final Map<String, Object> version = new LinkedHashMap<>();

    private long nextId = 10000;

    String newId() {
        return String.valueOf(++nextId);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long auditDue() {
        return now() + Long.getLong("backend.auditDelaySeconds", 60L) * 1000L;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Passes what waited long enough: identity and company audits, equipment audits, payments. */
    void tick() {
        long now = now();
        for (User u : users.values()) {
            if (u.auditStatus != null && u.auditStatus == 0 && now >= u.auditDue) {
                u.auditStatus = 1;
            }
            if (u.companyAuditStatus != null && u.companyAuditStatus == 0 && now >= u.companyAuditDue) {
                u.companyAuditStatus = 1;
                u.auditType = u.requestedAuditType;
            }
        }
        for (Equipment e : equipment.values()) {
            if (e.auditStatus == 0 && now >= e.auditDue) {
                e.auditStatus = 1;
            }
        }
        for (Order o : orders.values()) {
            if (o.status.equals("3") && now >= o.payDue) {
                o.status = "4";
                event(o.id, "4", o.payDue);
            }
        }
    }

    void event(String orderId, String type, long at) {
        Event e = new Event();
        e.id = newId();
        e.lease_order_id = orderId;
        e.type = type;
        e.create_time = time(at);
        events.add(e);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Name shown for a user: real name, else company name, else the mobile number. */
    static String displayName(User u) {
        if (!u.realName.isEmpty()) {
            return u.realName;
        }
        String company = u.companyAudit.getOrDefault("company_name", "");
        return company.isEmpty() ? u.mobile : company;
    }

    /** The user's default bank card, else the first one, else null. */
    BankCard mainCard(String userId) {
        BankCard first = null;
        for (BankCard c : cards.values()) {
            if (c.userId.equals(userId)) {
                if ("1".equals(c.f.get("is_default"))) {
                    return c;
                }
                first = first == null ? c : first;
            }
        }
        return first;
    }

    void seed(ObjectStorage oss) {
        String[][] tree = {
                {"1", "挖掘机", "11", "小型挖掘机", "12", "中型挖掘机", "13", "大型挖掘机"},
                {"2", "起重机", "21", "汽车起重机", "22", "塔式起重机"},
                {"3", "装载机", "31", "轮式装载机", "32", "滑移装载机"},
                {"4", "压路机", "41", "单钢轮压路机", "42", "双钢轮压路机"},
        };
        String[] brandNames = {"三一重工", "徐工", "柳工", "中联重科", "卡特彼勒", "小松"};
        Map<String, String[]> specNames = Map.of(
                "11", new String[] {"1.5吨", "3.5吨", "6吨"}, "12", new String[] {"15吨", "22吨"},
                "13", new String[] {"36吨", "50吨"}, "21", new String[] {"25吨", "50吨", "80吨"},
                "22", new String[] {"QTZ63", "QTZ80"}, "31", new String[] {"3吨", "5吨"},
                "32", new String[] {"0.8吨", "1.2吨"}, "41", new String[] {"20吨", "22吨"},
                "42", new String[] {"3吨", "13吨"});
        for (String[] top : tree) {
            List<Named> children = new ArrayList<>();
            Named node = new Named(top[0], top[1], children);
            for (int i = 2; i < top.length; i += 2) {
                String id = top[i];
                Named child = new Named(id, top[i + 1], new ArrayList<>());
                children.add(child);
                types.put(id, child);
                parent.put(id, node);
                List<Named> b = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    int n = (Integer.parseInt(id) + k) % brandNames.length;
                    b.add(new Named(id + "0" + (k + 1), brandNames[n], null));
                }
                brands.put(id, b);
                List<Named> s = new ArrayList<>();
                String[] names = specNames.get(id);
                for (int k = 0; k < names.length; k++) {
                    s.add(new Named(id + "00" + (k + 1), names[k], null));
                }
                specs.put(id, s);
            }
            catalog.add(node);
        }
        String[] bannerTitles = {"设备出租 一键发布", "实时定位 设备看得见", "企业认证 对公结算"};
        int[] bannerColours = {0x2F7DE1, 0xF5A623, 0x3DAA6B};
        for (int i = 0; i < bannerTitles.length; i++) {
            String key = "seed/banner-" + (i + 1) + ".png";
            oss.put(key, ObjectStorage.png(750, 300, bannerColours[i]), "image/png");
            banners.add(new String[] {String.valueOf(i + 1), bannerTitles[i], key});
        }
        oss.put(RECEIPT_KEY, ObjectStorage.png(600, 800, 0xE8E8E8), "image/png");
        oss.put(BANK_LOGO_KEY, ObjectStorage.png(96, 96, 0xC0392B), "image/png");
        agreements.put(1, new String[] {"用户协议", "<h3>用户协议</h3><p>欢迎使用设备租赁平台。注册即表示您同意"
                + "按本协议使用平台发布、租赁设备及相关服务，并对所发布信息的真实性负责。</p>"});
        agreements.put(2, new String[] {"隐私政策", "<h3>隐私政策</h3><p>我们仅为提供服务收集您的手机号、"
                + "认证资料与设备位置信息，不会向第三方出售您的个人信息。</p>"});
        version.put("version", "1.0.0");
        version.put("type", 1);
        version.put("is_force", 0);
        version.put("content", "当前已是最新版本");
        version.put("url", "");
        version.put("package_name", "");
    }
}
