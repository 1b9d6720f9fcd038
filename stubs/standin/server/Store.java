// Stand-in for the app's web service: the in-memory data behind it (users, hotels, goods, rooms, orders, chat, wallets, ...).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Entities are JSON objects holding the keys the app parses; keys starting with "_" are kept server-side only. */
public final class Store {
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>(), hotels = new LinkedHashMap<>(),
            goodsTypes = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), roomTypes = new LinkedHashMap<>(),
            rooms = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), items = new LinkedHashMap<>(),
            comments = new LinkedHashMap<>(), activities = new LinkedHashMap<>(), actCodes = new LinkedHashMap<>(),
            couponTpls = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), msgs = new LinkedHashMap<>(),
            relations = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), txns = new LinkedHashMap<>();
    /** Wallets by "userType:id"; pending recharges by their order number. */
    public final Map<String, JSONObject> wallets = new HashMap<>(), recharges = new LinkedHashMap<>();
    public final Map<String, Sess> sessions = new HashMap<>();
    /** Last verification code sent to each mobile. */
    public final Map<String, String> codes = new HashMap<>();
    /** Feedback texts and the orders the in-store server accepted (AskOrder). */
    public final List<JSONObject> feedback = new ArrayList<>(), localOrders = new ArrayList<>(), logs = new ArrayList<>();
    final Map<String, String> done = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    final Map<String, Deque<Integer>> scans = new HashMap<>();
    final Set<String> praises = new HashSet<>();
    /** The reference data of reference-data.json; tests may set the version GetLastVersion answers. */
    public final JSONObject ref = load();
    private static final SecureRandom RND = new SecureRandom();
    private int seq = 100;

    public static final class Sess {
        public final int type, id;

        Sess(int type, int id) {
            this.type = type;
            this.id = id;
        }
    }

    Store() {
        reset();
    }

    void reset() {
        for (Map<?, ?> m : List.of(users, hotels, goodsTypes, goods, roomTypes, rooms, orders, items, comments, activities,
                actCodes, couponTpls, coupons, msgs, relations, cards, txns, wallets, recharges, sessions, codes, done,
                files, verified, scans)) m.clear();
        feedback.clear();
        logs.clear();
        localOrders.clear();
        praises.clear();
        try {
            String url = ref.getJSONObject("version").getString("Url");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("placeholder.txt"));
                z.write(("Placeholder APK of version " + ref.getJSONObject("version").getString("VerName")).getBytes());
            }
            files.put(url.substring(url.lastIndexOf('/') + 1), b.toByteArray());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject load() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/server/reference-data.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("reference-data.json missing or broken", e);
        }
    }

    int id() {
        return ++seq;
    }

    String login(int type, int id) {
        String token = (type + 1) + "" + id + "|" + random(24, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        sessions.put(token, new Sess(type, id));
        return token;
    }

    void logout(int type, int id) {
        sessions.values().removeIf(s -> s.type == type && s.id == id);
    }

    static String random(int n, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }

    static String digits(int n) {
        return random(n, "0123456789");
    }

    static String hash(String pwd) {
        String salt = random(8, "abcdefghijklmnopqrstuvwxyz");
        return salt + ":" + sha(salt + pwd);
    }

    static boolean matches(String stored, String pwd) {
        int i = stored.indexOf(':');
        return i > 0 && stored.substring(i + 1).equals(sha(stored.substring(0, i) + pwd));
    }

    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers ----

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    static JSONObject copy(JSONObject s) throws JSONException {
        JSONObject c = new JSONObject();
        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
            String k = it.next();
            c.put(k, s.get(k));
        }
        return c;
    }

    /** Puts a value converted to the type the key already holds. */
    static void set(JSONObject t, String k, Object v) throws JSONException {
        Object cur = t.opt(k);
        String s = String.valueOf(v).trim();
        if (cur instanceof Boolean) t.put(k, s.equalsIgnoreCase("true") || s.equals("1"));
        else if (cur instanceof Integer) t.put(k, (int) Math.round(num(s)));
        else if (cur instanceof Double) t.put(k, num(s));
        else t.put(k, s.equals("null") ? "" : s);
    }

    /** Copies values from src into t, "srcKey=Key" or "Key", keeping t's value types. */
    static void fill(JSONObject t, JSONObject src, String... pairs) throws JSONException {
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            if (src.has(kv[0])) set(t, kv[kv.length - 1], src.get(kv[0]));
        }
    }

    static double num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static String nowSpace() {
        return now().replace('T', ' ');
    }

    // ---- entities ----

    JSONObject newUser(String mobile) {
        int id = id();
        JSONObject u = o("ID", id, "Mobile", mobile, "UserName", mobile, "TrueName", "", "Sex", 2, "Birthday", "",
                "Email", "", "Introduction", "", "Tag", "", "HomeTown", "", "Address", "", "Province", 0, "City", 0,
                "County", 0, "Face", "", "Latitude", 0.0, "Longitude", 0.0, "Distance", -1.0, "RelationTypes", 0,
                "IsBlacklisted", false, "NoteName", "", "FansCount", 0, "FollowCount", 0, "GroupCount", 0,
                "IntegralCount", 0, "PublishCount", 0, "PhotoCount", 0, "Verification", 0, "LastLoginIP", "",
                "LastViewNearDate", "", "LastOnlineDate", nowSpace(), "OpenOnlinePayment", 0, "_imsi", "", "_push", "");
        users.put(id, u);
        return u;
    }

    JSONObject newHotel(String mobile) {
        int id = id();
        JSONObject h = o("ID", id, "ItemName", "", "Mobile", mobile, "ContactPhone", "", "Addr", "", "Tag", "",
                "BusinessTimeName", "", "AreaSort", "", "AreaSortID", 0, "AreaSortParentID", 0, "Province", 0, "City", 0,
                "County", 0, "DishClass", "", "Latitude", 0.0, "Longitude", 0.0, "Distance", -1.0, "MinPrice", 0.0,
                "MaxPrice", 0.0, "HotelType", 2, "IsTakeaway", false, "TakeawayLimit", 3000, "TakeawayTime", 30,
                "DeliveryCost", 0, "PackCost", 0.0, "OnlyByPhone", false, "VerifyState", 0, "Business", true,
                "HasGoods", false, "ICaidanAccount", 0, "OpenOnlinePayment", 0, "Face", "", "Background", "",
                "Evaluate", 0, "TotalScore", 0.0, "FansCount", 0, "PublishCount", 0, "RelationTypes", 0,
                "IsBlacklisted", false, "_pwd", "", "_registerTime", nowSpace(), "_push", "",
                "_promo", o("NoonStartTime", "11:00", "NoonEndTime", "13:30", "NightStartTime", "17:00",
                        "NightEndTime", "20:30", "NoonDiscountPrice", 0.0, "NightDiscountPrice", 0.0, "IsEnable", 0));
        hotels.put(id, h);
        return h;
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) if (u.optString("Mobile").equals(mobile)) return u;
        return null;
    }

    JSONObject hotelByMobile(String mobile) {
        for (JSONObject h : hotels.values()) if (h.optString("Mobile").equals(mobile)) return h;
        return null;
    }

    void touch(int userId) {
        try {
            if (users.containsKey(userId)) users.get(userId).put("LastOnlineDate", nowSpace());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The relation owner → target (friend, follow, block); created on demand when create is set. */
    JSONObject rel(int ot, int oid, int tt, int tid, boolean create) {
        for (JSONObject r : relations.values())
            if (r.optInt("OwnerType") == ot && r.optInt("OwnerID") == oid && r.optInt("TargetType") == tt && r.optInt("TargetID") == tid) return r;
        if (!create) return null;
        JSONObject r = o("ID", id(), "OwnerType", ot, "OwnerID", oid, "TargetType", tt, "TargetID", tid, "Rel", false,
                "Black", false, "NoteName", "", "AddTime", now());
        relations.put(r.optInt("ID"), r);
        return r;
    }

    boolean related(int ot, int oid, int tt, int tid) {
        JSONObject r = rel(ot, oid, tt, tid, false);
        return r != null && r.optBoolean("Rel");
    }

    List<JSONObject> relsTo(int tt, int tid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : relations.values()) if (r.optBoolean("Rel") && r.optInt("TargetType") == tt && r.optInt("TargetID") == tid) out.add(r);
        return out;
    }

    int relsFrom(int ot, int oid, int tt) {
        int n = 0;
        for (JSONObject r : relations.values()) if (r.optBoolean("Rel") && r.optInt("OwnerType") == ot && r.optInt("OwnerID") == oid && r.optInt("TargetType") == tt) n++;
        return n;
    }

    /** Metres between the viewer's point and the entity's, -1 when either is unknown. */
    static double dist(double lat, double lng, JSONObject e) {
        double la = e.optDouble("Latitude"), ln = e.optDouble("Longitude");
        if (lat == 0 && lng == 0 || lat == -1 || la == 0 && ln == 0) return -1;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(la), dp = p2 - p1, dl = Math.toRadians(ln - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** A user as seen by the viewer: distance, relation, block flag and note name filled in. */
    JSONObject userView(JSONObject u, Sess viewer, double lat, double lng) throws JSONException {
        JSONObject v = copy(u);
        int id = u.getInt("ID");
        v.put("Distance", dist(lat, lng, u));
        v.put("FansCount", relsTo(0, id).size());
        v.put("FollowCount", relsFrom(0, id, 0) + relsFrom(0, id, 1));
        if (viewer != null) {
            JSONObject r = rel(viewer.type, viewer.id, 0, id, false);
            boolean a = r != null && r.getBoolean("Rel"), b = related(0, id, viewer.type, viewer.id);
            v.put("RelationTypes", a && b ? 3 : a ? 1 : b ? 2 : 0);
            v.put("IsBlacklisted", r != null && r.getBoolean("Black"));
            v.put("NoteName", r == null ? "" : r.getString("NoteName"));
        }
        return v;
    }

    /** A hotel as seen by the viewer, with its counters. */
    JSONObject hotelView(JSONObject h, Sess viewer, double lat, double lng) throws JSONException {
        JSONObject v = copy(h);
        int id = h.getInt("ID");
        v.put("Distance", dist(lat, lng, h));
        v.put("FansCount", relsTo(1, id).size());
        boolean hasGoods = false;
        for (JSONObject g : goods.values()) hasGoods |= g.getInt("HotelID") == id && g.getBoolean("IsEnable");
        v.put("HasGoods", hasGoods);
        int pub = 0;
        for (JSONObject a : activities.values()) if (a.getInt("HotelID") == id) pub++;
        v.put("PublishCount", pub);
        if (viewer != null) {
            JSONObject r = rel(viewer.type, viewer.id, 1, id, false);
            // Customers see 0 for an unverified shop, 1 for a restaurant (registered as 2), 2 for a takeaway shop (8).
            if (viewer.type == 0) v.put("HotelType", h.optInt("VerifyState") == 0 ? 0 : h.getInt("HotelType") == 8 ? 2 : 1);
            // Customers read -1 as "not followed" (the shop page follows first when chatting).
            v.put("RelationTypes", r != null && r.getBoolean("Rel") ? 1 : viewer.type == 0 ? -1 : 0);
            v.put("IsBlacklisted", r != null && r.getBoolean("Black"));
        }
        return v;
    }

    /** Reference areas (business districts) of one county code, or all when code is 0. */
    List<JSONObject> areas(int county) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray cities = ref.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONArray ds = cities.getJSONObject(i).getJSONArray("districts");
            for (int j = 0; j < ds.length(); j++) {
                JSONArray as = ds.getJSONObject(j).getJSONArray("areas");
                if (county == 0 || ds.getJSONObject(j).getInt("Code") == county) for (int k = 0; k < as.length(); k++) out.add(as.getJSONObject(k));
            }
        }
        return out;
    }

    /** Sets AreaSortID and the area's name and parent on a hotel. */
    void setArea(JSONObject h, int areaId) throws JSONException {
        h.put("AreaSortID", areaId);
        for (JSONObject a : areas(0))
            if (a.getInt("ID") == areaId) {
                h.put("AreaSort", a.getString("SortName"));
                h.put("AreaSortParentID", a.getInt("ParentID"));
            }
    }

    // ---- orders ----

    List<JSONObject> itemsOf(int orderId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject i : items.values()) if (i.optInt("OrderID") == orderId) out.add(i);
        return out;
    }

    /** Lines at member price when the order kept one, plus packing fee, minus deduction. */
    double total(JSONObject order) throws JSONException {
        double t = 0;
        for (JSONObject i : itemsOf(order.getInt("ID"))) {
            String vip = i.getString("VIPPrice");
            t += num(vip.equals("0") ? i.getString("Price") : vip) * i.getDouble("FoodNum");
        }
        return money(t + order.getDouble("PackCost") - order.getDouble("DeductionCost"));
    }

    JSONObject orderView(JSONObject o, Sess viewer) throws JSONException {
        JSONObject v = copy(o);
        v.put("MsgCount", o.getInt(viewer.type == 0 ? "_unreadF" : "_unreadH"));
        return v;
    }

    // ---- money ----

    JSONObject wallet(int type, int id) {
        return wallets.get(type + ":" + id);
    }

    JSONObject openWallet(int type, int id) {
        return wallets.computeIfAbsent(type + ":" + id, k -> o("Balance", 0.0, "_pwd", "", "_fails", 0));
    }

    void move(int type, int id, double amount) throws JSONException {
        JSONObject w = openWallet(type, id);
        w.put("Balance", money(w.getDouble("Balance") + amount));
    }

    JSONObject txn(int type, int id, int toType, int toId, double money, int kind, int card, JSONObject order, String cardNo, int status, String reason) {
        JSONObject t = o("ID", id(), "OrderID", order == null ? 0 : order.optInt("ID"), "OrderNum", order == null ? "T" + digits(14) : order.optString("OrderNum"),
                "UserID", id, "UserType", type, "ToUserID", toId, "ToUserType", toType, "Money", money, "AddTime", now(),
                "TransactionType", kind, "Serial", "T" + digits(14), "PayCardType", card, "Card", cardNo, "Status", status, "Reason", reason);
        txns.put(t.optInt("ID"), t);
        return t;
    }

    // ---- files and codes ----

    /** Keeps an upload and returns its relative URL; any host and any size segment serve it by file name. */
    String save(String dir, int owner, String fileName, byte[] bytes) {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
        files.put(name, bytes);
        return "/" + dir + "/" + owner + "/" + name;
    }

    /** The app's QR key: the qr_key meta-data of the app's manifest (read from the repository root), its one place of truth. */
    static final String QR_KEY = qrKey();

    private static String qrKey() {
        try {
            Matcher m = Pattern.compile("android:name=\"qr_key\"\\s+android:value=\"([^\"]*)\"")
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The text of an app QR code: AES/CBC (zero IV) with QR_KEY, Base64 with + → ~ and / → !. Public: it also makes the
     * table codes a merchant prints, which no call of the app asks for.
     */
    public static String qrText(String plain) {
        byte[] key = QR_KEY.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            plain = Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8))).replace('+', '~').replace('/', '!');
        } catch (Exception e) {
            // no usable key configured: the payload stays readable
        }
        return "http://v.melberia.com/app/" + plain;
    }

    String qrFile(int owner, String text) {
        return save("HotelImage", owner, "qr.png", Qr.png(text));
    }

    static String qrBase64(String text) {
        return Base64.getEncoder().encodeToString(Qr.png(text));
    }

    Deque<Integer> scansOf(String key) {
        return scans.computeIfAbsent(key, k -> new ArrayDeque<>());
    }
}
