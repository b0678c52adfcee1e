// Stand-in for the app's own REST API server (not part of the recovered source): a small in-memory
// replacement written from the app's callers (UrlConstants paths /v1/<module>/<name>), for tests and local runs.
// Binds 127.0.0.1 only. Payments are never completed; only setVip (a test's own call) makes a member VIP.
package com.example.lihanqing.truckserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests are looked up in a table of handlers keyed by path with any leading "/v1/" removed, and
 * each handler runs while holding the server's own lock, so the in-memory members, goods, posts
 * and messages need no other guarding. A handler's result is wrapped as JSON with returnCode 0,
 * its message and data, while a thrown Fail becomes that code and message. Setting failingPath to
 * a path makes it answer code 1 instead. Verification reviews and goods expiry are not run on
 * timers: they are applied when a later request touches the member or lists goods. The province
 * file, read once at start, supplies district centres for distance filters and the names used to
 * find places in free-text posts.
 */
public class TruckServer {
    static final int ANY = -9999;
    static final long DAY = 24 * 3600 * 1000L;
    static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Time from a verification submit to its review (state 1 until then). */
    public volatile long reviewDelayMs = 2000;
    /** A releasing goods entry expires (state 3) this long after it was (re)sent. */
    public volatile long goodsLifeMs = DAY;
    /** Free trial given once for a share. */
    public volatile long trialMs = 3 * DAY;
    /** A path (e.g. "/v1/sendgoods/query_sendgoods_info_mobile") answered with returnCode 1, as a failing server would. */
    public volatile String failingPath;

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    // province data: district id -> place; names for free-text posts
    private final Map<Integer, Place> districts = new HashMap<>();
    private final List<Place> names = new ArrayList<>();

    // store
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final List<Goods> goods = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Object[]> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Object[]> products = Arrays.asList(
            new Object[]{1, "一年会员", 600.0, 800.0}, new Object[]{2, "两年会员", 1000.0, 1600.0}, new Object[]{3, "三年会员", 1200.0, 2400.0});
    private int nextId = 1000;

    static class Place { int level, pid, cid, did; String name, address; double[] center; }
    static class Member {
        int id; String phone, salt, pwdHash, auth, token, nick = "", headImg = "", idName = "", idCard = "";
        long created, reviewAt, vipEnd, trialEnd; int hasVerify, shares;
        final List<Integer> favs = new ArrayList<>(); final Set<String> joined = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }
    static class Goods { int id, startId, endId, state; Member m; String info, phone; long created; }
    static class Post { int id; Member m; String content, phone; long created; Place start, end; }
    static class Msg { int id; String title, content; long date; boolean read; }
    static class Order { String num; Member m; int proId; double amount; }
    static class Fail extends RuntimeException { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }

    class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String host, msg = "成功";
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        Member me() {
            Member m = tokens.get(s("token"));
            if (m == null) throw new Fail(99, "登录已过期，请重新登录");
            review(m);
            return m;
        }
        String url(String path) { return "http://" + host + path; }
    }

    // ---------------------------------------------------------------- public API

    public static TruckServer start(int port, String provinceFile) throws IOException {
        return new TruckServer(port, provinceFile);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Makes the member with this phone VIP until endTime (epoch seconds, the app's unit); false if unknown. */
    public synchronized boolean setVip(String phone, long endTime) {
        Member m = members.get(phone);
        if (m == null) return false;
        m.vipEnd = endTime * 1000;
        msg(m, "会员开通", "您的会员已开通，有效期至" + fmt("yyyy-MM-dd", m.vipEnd));
        return true;
    }

    public static void main(String[] args) throws IOException {
        TruckServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "src/main/assets/province");
        System.out.println("TruckServer listening on http://127.0.0.1:" + s.port());
    }

    private TruckServer(int port, String provinceFile) throws IOException {
        loadProvinces(provinceFile);
        routes();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "truck-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- province data

    private void loadProvinces(String file) throws IOException {
        JsonArray list;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            list = JsonParser.parseReader(in).getAsJsonArray();
        }
        for (JsonElement pe : list) {
            JsonObject p = pe.getAsJsonObject();
            int pid = p.get("pid").getAsInt();
            String pname = str(p, "pname");
            double[] pc = center(p, null);
            if (pid != 9999) name(0, pid, 0, 0, pname, pname);
            for (JsonElement ce : arr(p, "clist")) {
                JsonObject c = ce.getAsJsonObject();
                int cid = c.get("cid").getAsInt();
                String cname = str(c, "cname");
                double[] cc = center(c, pc);
                String caddr = pname + (cname.equals("不限") || cname.equals(pname) ? "" : cname);
                if (!cname.equals("不限")) name(1, pid, cid, 0, cname, caddr);
                for (JsonElement de : arr(c, "dlist")) {
                    JsonObject d = de.getAsJsonObject();
                    String dname = str(d, "dname");
                    Place pl = new Place();
                    pl.level = 2; pl.pid = pid; pl.cid = cid; pl.did = d.get("did").getAsInt(); pl.name = dname;
                    pl.address = pl.did == ANY ? "全国" : caddr + (dname.equals("不限") || dname.equals(cname) ? "" : dname);
                    pl.center = center(d, cc);
                    districts.putIfAbsent(pl.did, pl);
                    if (!dname.equals("不限")) name(2, pid, cid, pl.did, dname, pl.address);
                }
            }
        }
        names.sort((a, b) -> b.name.length() - a.name.length());
    }

    private static final String[] SUFFIXES = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "自治州", "自治县", "地区", "省", "市", "区", "县", "盟"};

    private void name(int level, int pid, int cid, int did, String name, String address) {
        for (String n : new LinkedHashSet<>(Arrays.asList(name, shortName(name)))) {
            Place pl = new Place();
            pl.level = level; pl.pid = pid; pl.cid = cid; pl.did = did; pl.name = n; pl.address = address;
            names.add(pl);
        }
    }

    private static String shortName(String n) {
        for (String s : SUFFIXES) if (n.endsWith(s) && n.length() - s.length() >= 2) return n.substring(0, n.length() - s.length());
        return n;
    }

    private static double[] center(JsonObject o, double[] parent) {
        String s = str(o, o.has("dcenter") ? "dcenter" : "centerC");
        String[] a = s.split(",");
        if (a.length < 2) return parent;
        try { return new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())}; }
        catch (NumberFormatException e) { return parent; }
    }

    private static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    private static JsonArray arr(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray(); }

    /** Great-circle distance in metres between two "lng,lat" points. */
    static double metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dl = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Start and end places named in a free-text post: later names refine the place they belong to. */
    private Place[] parsePlaces(String text) {
        List<Place> found = new ArrayList<>();
        Place cur = null;
        for (int i = 0; i < text.length() && found.size() <= 2; ) {
            List<Place> hits = new ArrayList<>();
            for (Place n : names) {
                if (!hits.isEmpty() && n.name.length() < hits.get(0).name.length()) break;
                if (text.startsWith(n.name, i)) hits.add(n);
            }
            if (hits.isEmpty()) { i++; continue; }
            i += hits.get(0).name.length();
            Place pick = null;
            for (Place h : hits)
                if (cur != null && h.level > cur.level && h.pid == cur.pid && (cur.level == 0 || h.cid == cur.cid)) pick = h;
            if (pick != null) { found.set(found.size() - 1, pick); cur = pick; continue; }
            hits.sort(Comparator.comparingInt(h -> h.level));
            cur = hits.get(0);
            found.add(cur);
        }
        return new Place[]{found.size() > 0 ? found.get(0) : null, found.size() > 1 ? found.get(1) : null};
    }

    static boolean placeMatches(Place pl, int id, int type) {
        if (id == ANY) return true;
        if (pl == null) return false;
        if (type == 2) return pl.level == 2 && pl.did == id;
        if (type == 1) return pl.level >= 1 && pl.cid == id;
        return pl.pid == id;
    }

    private boolean nearby(int goodsPlace, int id, String km) {
        if (id == ANY) return true;
        Place f = districts.get(id), g = districts.get(goodsPlace);
        if (f == null || f.center == null) return goodsPlace == id;
        if (g == null || g.center == null) return false;
        double limit;
        try { limit = Double.parseDouble(km); } catch (NumberFormatException e) { limit = 0; }
        return metres(f.center, g.center) <= limit;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/about.html") || path.equals("/agreement.html")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/upload/")) {
                byte[] img;
                synchronized (this) { img = uploads.get(path.substring(8)); }
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", img);
                return;
            }
            Function<Req, Object> route = routes.get(path.startsWith("/v1/") ? path.substring(4) : path);
            if (route == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            Req r = parse(ex);
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                if (path.equals(failingPath)) throw new Fail(1, "服务器繁忙");
                Object data;
                synchronized (this) { data = route.apply(r); }
                out.put("returnCode", 0); out.put("returnMsg", r.msg); out.put("data", data);
            } catch (Fail f) {
                out.put("returnCode", f.code); out.put("returnMsg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Query string and body (url-encoded or multipart) merged into one parameter map. */
    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + port();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm.find()) multipart(body, bm.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte: offsets stay byte offsets
        String sep = "--" + boundary;
        int pos = all.indexOf(sep);
        while (pos >= 0) {
            int start = pos + sep.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(sep, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0) {
                String headers = part.substring(0, head);
                int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
                byte[] data = part.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                String name = n.find() ? n.group(1) : "";
                if (headers.contains("filename=")) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private String page(String path) {
        boolean about = path.equals("/about.html");
        String title = about ? "关于我们" : "板车兄弟用户注册协议";
        String body = about
                ? "<p>板车兄弟是为板车司机和货主服务的货源信息平台：司机按出发地、目的地和距离查找货源，货主免费发布货源，"
                + "发现频道汇集各地的原始货源信息。</p><p>实名认证后开通会员，即可直接联系货主。</p><p>版本 1.4</p>"
                : "<p>一、用户注册时须提供本人真实有效的手机号码，并妥善保管账号和密码。</p>"
                + "<p>二、用户发布的货源信息须真实、合法，不得发布虚假信息或骚扰他人。</p>"
                + "<p>三、身份认证资料仅用于核实身份；会员服务按所购期限计算，到期需续费。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private String randomHex(int n) { byte[] b = new byte[n]; random.nextBytes(b); return HexFormat.of().formatHex(b); }
    private String hash(String algo, String s) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance(algo).digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
    private static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms)); }
    private static long now() { return System.currentTimeMillis(); }
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String timeDesc(long t) {
        long d = (now() - t) / 60000;
        if (d < 1) return "刚刚";
        if (d < 60) return d + "分钟前";
        if (d < 24 * 60) return d / 60 + "小时前";
        return fmt("MM-dd HH:mm", t);
    }

    private void msg(Member m, String title, String content) {
        Msg x = new Msg();
        x.id = ++nextId; x.title = title; x.content = content; x.date = now();
        m.msgs.add(0, x);
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return !birth.isAfter(LocalDate.now()) && birth.getYear() >= 1900;
        } catch (Exception e) { return false; }
    }

    /** A submitted verification is reviewed from its data once the review delay has passed. */
    private void review(Member m) {
        if (m.hasVerify != 1 || now() < m.reviewAt) return;
        boolean ok = m.idName.matches("[\\u4e00-\\u9fa5·]{2,20}") && validIdCard(m.idCard);
        m.hasVerify = ok ? 2 : 0; // the app knows 0/1/2 only: a refused review may be submitted again
        msg(m, "身份认证结果", ok ? "恭喜您，身份认证已通过。" : "您的身份认证未通过：姓名或身份证号有误，请核对后重新提交。");
    }

    private int isExpen(Member m) { return m.vipEnd > now() ? 1 : m.trialEnd > now() ? 2 : 0; }
    private long expenEnd(Member m) {
        int e = isExpen(m);
        return (e == 1 ? m.vipEnd : e == 2 ? m.trialEnd : Math.max(m.vipEnd, m.trialEnd)) / 1000;
    }
    private static String verifyStr(int v) { return new String[]{"未认证", "认证中", "已认证", "认证未通过"}[v]; }
    private static String displayName(Member m) { return !m.nick.isEmpty() ? m.nick : m.hasVerify == 2 ? m.idName : ""; }

    private Map<String, Object> simpleInfo(Member m) {
        return map("hasVerify", m.hasVerify, "isExpen", isExpen(m), "headImg", m.headImg, "identity", m.auth,
                "hasVerifyStr", verifyStr(m.hasVerify), "phone", m.phone, "realName", displayName(m), "expenEndTime", expenEnd(m));
    }

    private void expireGoods() {
        for (Goods g : goods) if (g.state == 0 && now() - g.created > goodsLifeMs) g.state = 3;
    }

    private Goods goodsById(String id) {
        for (Goods g : goods) if (String.valueOf(g.id).equals(id)) return g;
        return null;
    }

    private Map<String, Object> goodsMap(Goods g, Member viewer) {
        Place s = districts.get(g.startId), e = districts.get(g.endId);
        long sent = goods.stream().filter(x -> x.m == g.m).count();
        double dist = s != null && e != null && s.center != null && e.center != null ? metres(s.center, e.center) : 0;
        String id = String.valueOf(g.id);
        return map("sendgoodsId", id, "sendGoodsId", id, "startAddressId", String.valueOf(g.startId), "endAddressId", String.valueOf(g.endId),
                "startAddress", s == null ? "全国" : s.address, "endAddress", e == null ? "全国" : e.address,
                "startCenter", s == null || s.center == null ? "" : s.center[0] + "," + s.center[1],
                "endCenter", e == null || e.center == null ? "" : e.center[0] + "," + e.center[1],
                "distance", String.valueOf(Math.round(dist)), "goodsDescription", g.info,
                "phone", g.phone, "createDate", fmt("yyyy-MM-dd HH:mm:ss", g.created), "state", String.valueOf(g.state),
                "isCollection", viewer != null && viewer.favs.contains(g.id) ? "1" : "0", "nickName", displayName(g.m), "sendNum", sent,
                "userCreateDate", String.valueOf(g.m.created / 1000),
                "good_quality", g.m.hasVerify == 2 && isExpen(g.m) == 1 ? 1 : 0);
    }

    private Map<String, Object> postMap(Post p) {
        return map("originalDataId", String.valueOf(p.id), "content", p.content, "phone", p.phone, "datetimeDesc", timeDesc(p.created),
                "startAddress", p.start == null ? "" : p.start.address, "endAddress", p.end == null ? "" : p.end.address);
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.max(0, (pageNo - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Map<String, Object> goodsData(List<Goods> list, Member viewer, String lastId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Goods g : list) out.add(goodsMap(g, viewer));
        return map("goodList", out, "lastId", list.isEmpty() ? lastId : String.valueOf(list.get(list.size() - 1).id));
    }

    private Order order(Req r) {
        Member m = r.me();
        Object[] pro = null;
        for (Object[] p : products) if (p[0].equals(r.i("proId", 0))) pro = p;
        if (pro == null) throw new Fail(1, "请选择会员套餐");
        Order o = new Order();
        o.num = fmt("yyyyMMddHHmmss", now()) + (++nextId);
        o.m = m; o.proId = (Integer) pro[0]; o.amount = (Double) pro[2];
        orders.put(o.num, o);
        return o;
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Function<Req, Object> f) { routes.put(path, f); }

    private void routes() {
        on("member/01", r -> {  // register: phone, pwd, auth, nickName
            String phone = r.s("phone"), pwd = r.s("pwd");
            if (!MOBILE.matcher(phone).matches()) throw new Fail(1, "手机号码错误");
            if (pwd.isEmpty()) throw new Fail(1, "请输入密码");
            if (members.containsKey(phone)) throw new Fail(1, "该手机号已注册");
            Member m = new Member();
            m.id = ++nextId; m.phone = phone; m.salt = randomHex(8); m.pwdHash = hash("SHA-256", m.salt + pwd);
            m.auth = r.s("auth").isEmpty() ? "1" : r.s("auth"); m.created = now(); m.nick = r.s("nickName");
            members.put(phone, m);
            r.msg = "注册成功";
            return map("memberId", m.id);
        });
        on("member/02", r -> {  // login: phone, pwd, platform
            Member m = members.get(r.s("phone"));
            if (m == null || !m.pwdHash.equals(hash("SHA-256", m.salt + r.s("pwd")))) throw new Fail(1, "手机号或密码错误");
            if (m.token != null) tokens.remove(m.token);
            m.token = randomHex(16);
            tokens.put(m.token, m);
            review(m);
            r.msg = "登录成功";
            Map<String, Object> u = simpleInfo(m);
            u.putAll(map("memberId", m.id, "token", m.token, "nickName", displayName(m),
                    "createDate", fmt("yyyy-MM-dd HH:mm:ss", m.created), "about_url", r.url("/about.html")));
            return u;
        });
        on("member/03", r -> simpleInfo(r.me()));  // user info: token
        on("member/04", r -> {  // avatar upload: token + file part (img)
            Member m = r.me();
            byte[] img = r.files.containsKey("img") ? r.files.get("img") : r.files.values().stream().findFirst().orElse(null);
            if (img == null || img.length == 0) throw new Fail(1, "请选择图片");
            String name = "head_" + m.id + "_" + (++nextId) + ".jpg";
            uploads.put(name, img);
            m.headImg = r.url("/upload/" + name);
            r.msg = "头像上传成功";
            return map("headImg", m.headImg);
        });
        on("member/05", r -> {  // simple info: token, param = comma list of fields
            Map<String, Object> all = simpleInfo(r.me()), out = new LinkedHashMap<>();
            for (String k : r.s("param").split(",")) if (all.containsKey(k.trim())) out.put(k.trim(), all.get(k.trim()));
            out.put("expenEndTime", all.get("expenEndTime"));
            return out;
        });
        on("member/06", r -> {  // quit: token
            Member m = tokens.remove(r.s("token"));
            if (m != null) m.token = null;
            r.msg = "退出成功";
            return null;
        });
        on("member/07", r -> {  // rename: token, nickName
            Member m = r.me();
            String n = r.s("nickName");
            if (n.isEmpty()) throw new Fail(1, "请输入姓名");
            m.nick = n;
            r.msg = "修改成功";
            return null;
        });

        on("sendgoods/query_sendgoods_info_mobile", r -> {  // startId, startKilometre, endId, endKilometre, pageSize, lastId
            expireGoods();
            Member viewer = tokens.get(r.s("token"));
            List<Goods> list = new ArrayList<>();
            for (Goods g : goods)
                if (g.state == 0 && nearby(g.startId, r.i("startId", ANY), r.s("startKilometre"))
                        && nearby(g.endId, r.i("endId", ANY), r.s("endKilometre"))) list.add(g);
            list.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.id - a.id);
            Goods last = goodsById(r.s("lastId"));
            if (last != null) list.removeIf(g -> g.created > last.created || g.created == last.created && g.id >= last.id);
            return goodsData(page(list, 1, r.i("pageSize", 20)), viewer, r.s("lastId"));
        });
        on("sendgoods/query_my_sendgoods_list", r -> {  // token, pageNo, pageSize, state
            Member m = r.me();
            expireGoods();
            List<Goods> list = new ArrayList<>();
            for (Goods g : goods) if (g.m == m && g.state == r.i("state", 0)) list.add(g);
            list.sort((a, b) -> Long.compare(b.created, a.created));
            return goodsData(page(list, r.i("pageNo", 1), r.i("pageSize", 10)), m, "-1");
        });
        on("sendgoods/save_send_goods_mobile", r -> {  // token, startCountyId, endCountyId, sendGoodsInfo, phone
            Member m = r.me();
            if (m.hasVerify != 2) throw new Fail(1, "您未通过身份认证，没有发货权限");
            int s = r.i("startCountyId", 0), e = r.i("endCountyId", 0);
            if (s != ANY && !districts.containsKey(s)) throw new Fail(1, "请选择出发地");
            if (e != ANY && !districts.containsKey(e)) throw new Fail(1, "请选择目的地");
            if (r.s("sendGoodsInfo").isEmpty()) throw new Fail(1, "请输入货物描述");
            if (r.s("phone").isEmpty()) throw new Fail(1, "请输入手机号");
            expireGoods();
            for (Goods g : goods)
                if (g.m == m && g.state == 0 && g.startId == s && g.endId == e && g.info.equals(r.s("sendGoodsInfo")) && g.phone.equals(r.s("phone"))) {
                    g.created = now();  // the same releasing entry again: refreshed
                    r.msg = "刷新成功";
                    return map("sendGoodsId", String.valueOf(g.id));
                }
            Goods g = new Goods();
            g.id = ++nextId; g.m = m; g.startId = s; g.endId = e; g.info = r.s("sendGoodsInfo"); g.phone = r.s("phone"); g.created = now();
            goods.add(g);
            r.msg = "发布成功";
            return map("sendGoodsId", String.valueOf(g.id));
        });
        on("sendgoods/remove_send_goods_mobile", r -> {  // token, sendGoodsId
            Member m = r.me();
            expireGoods();
            Goods g = goodsById(r.s("sendGoodsId"));
            if (g == null || g.m != m || g.state != 0) throw new Fail(1, "该货源不存在或已失效");
            g.state = 2;
            r.msg = "撤销成功";
            return null;
        });

        on("collection/01", r -> {  // token, pageNo, pageSize
            Member m = r.me();
            expireGoods();
            List<Goods> list = new ArrayList<>();
            for (Integer id : m.favs) list.add(goodsById(String.valueOf(id)));
            return goodsData(page(list, r.i("pageNo", 1), r.i("pageSize", 20)), m, "-1");
        });
        on("collection/02", r -> {  // token, sendId
            Member m = r.me();
            Goods g = goodsById(r.s("sendId"));
            if (g == null) throw new Fail(1, "该货源不存在");
            if (!m.favs.contains(g.id)) m.favs.add(0, g.id);
            r.msg = "收藏成功";
            return null;
        });
        on("collection/03", r -> {  // token, sendId
            Member m = r.me();
            m.favs.remove(Integer.valueOf(r.i("sendId", 0)));
            r.msg = "取消收藏成功";
            return null;
        });

        on("authentication/01", r -> {  // token
            Member m = r.me();
            return map("authenticationStatus", m.hasVerify, "realName", m.idName,
                    "idCard", m.idCard.length() == 18 ? m.idCard.substring(0, 4) + "**********" + m.idCard.substring(14) : "");
        });
        on("authentication/02", r -> {  // multipart: img, token, realName, idCard
            Member m = r.me();
            if (m.hasVerify == 1) throw new Fail(1, "认证审核中，请耐心等待");
            if (m.hasVerify == 2) throw new Fail(1, "您已通过身份认证");
            if (r.s("realName").isEmpty()) throw new Fail(1, "请输入真实姓名");
            if (r.s("idCard").isEmpty()) throw new Fail(1, "请输入身份证号");
            byte[] img = r.files.get("img");
            if (img == null || img.length == 0) throw new Fail(1, "请上传身份证照片");
            uploads.put("id_" + m.id + "_" + (++nextId) + ".jpg", img);
            m.idName = r.s("realName"); m.idCard = r.s("idCard").toUpperCase();
            m.hasVerify = 1; m.reviewAt = now() + reviewDelayMs;
            r.msg = "提交成功，等待审核";
            return map("authenticationStatus", 1);
        });

        on("memberpro/01", r -> {  // token -> proList
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : products) list.add(map("id", p[0], "name", p[1], "balance", p[2], "origin_balance", p[3]));
            return map("proList", list);
        });
        on("memberpro/03_ali", r -> {  // token, proId -> forwardUrl (order string for PayTask), orderNum
            Order o = order(r);
            String info = "out_trade_no=" + o.num + "&subject=" + URLEncoder.encode("板车兄弟会员", StandardCharsets.UTF_8)
                    + "&total_amount=" + String.format(Locale.US, "%.2f", o.amount) + "&product_code=QUICK_MSECURITY_PAY";
            r.msg = "下单成功";
            return map("orderNum", o.num, "forwardUrl", info + "&sign=" + hash("MD5", info + o.m.salt));
        });
        on("memberpro/03_wechat", r -> {  // token, proId -> PayInfo fields
            Order o = order(r);
            String nonce = randomHex(16), ts = String.valueOf(now() / 1000), prepay = "wx" + randomHex(14);
            String appid = com.example.lihanqing.truckdriver.constants.Constants.WX_APP_ID, partner = "1900000109";
            String sign = hash("MD5", "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + o.m.salt).toUpperCase();
            r.msg = "下单成功";
            return map("appid", appid, "partnerid", partner, "prepay_id", prepay, "nonce_str", nonce, "timestamp", ts,
                    "sign", sign, "mpackage", "Sign=WXPay", "ip", "127.0.0.1", "orderNum", o.num);
        });

        on("advise/01", r -> {  // token, phone, type (1 report, 2 suggestion), msg
            if (r.s("msg").isEmpty()) throw new Fail(1, "请输入内容");
            Member m = tokens.get(r.s("token"));
            feedback.add(new Object[]{m, r.s("phone"), r.s("type"), r.s("msg"), now()});
            r.msg = "提交成功，感谢您的反馈";
            return null;
        });
        on("init/01", r -> map("about_url", r.url("/about.html"), "reg_agreement_url", r.url("/agreement.html"),
                "phone_reg", MOBILE.pattern(), "idcard_reg", "^\\d{17}[\\dXx]$", "idcard15_reg", "^\\d{15}$"));

        on("push_msg/push_msg_list", r -> {  // token, start: 20 from start, newest first; listing marks them read
            Member m = r.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Msg x : m.msgs.subList(Math.min(r.i("start", 0), m.msgs.size()), Math.min(r.i("start", 0) + 20, m.msgs.size()))) {
                out.add(map("msgOid", x.id, "msgTitle", x.title, "msgContent", x.content, "pushDate", fmt("yyyy-MM-dd HH:mm", x.date)));
                x.read = true;
            }
            return out;
        });
        on("push_msg/un_read_msg_num", r -> map("unReadMsgNum", r.me().msgs.stream().filter(x -> !x.read).count()));
        on("activity/share_activity", r -> {  // token, activityType: the share-for-trial offer while it is unused
            Member m = r.me();
            boolean show = m.trialEnd == 0 && isExpen(m) == 0;
            long days = trialMs / DAY;
            return map("showActivity", show ? 1 : 0, "from", 0, "button_action", 1, "buttonTitle", "立即分享",
                    "title", "分享送会员", "content", "分享到微信，免费试用" + days + "天会员", "subContent", "每个账号限领一次",
                    "shareTitle", "板车兄弟", "shareDesc", "板车司机找货神器，货源多，联系快", "androidShareUrl", r.url("/about.html"));
        });
        on("activity/save_share_log", r -> {  // token, shareType, shareTo: first share gives the trial
            Member m = r.me();
            m.shares++;
            long granted = 0;
            if (m.trialEnd == 0 && isExpen(m) == 0) {
                m.trialEnd = now() + trialMs;
                granted = m.trialEnd / 1000;
                msg(m, "会员试用", "感谢分享，您已获得会员试用，有效期至" + fmt("yyyy-MM-dd", m.trialEnd));
            }
            return map("expenEndTime", granted, "shareTimes", m.shares);
        });
        on("activity/is_join_activity", r -> map("isJoinActivity", r.me().joined.contains(r.s("activityType")) ? "1" : "0"));
        on("activity/save_join_activity_log", r -> { r.me().joined.add(r.s("activityType")); return null; });

        on("sourcegoods/query_orginal_data", r -> {  // startId, endId, startAddressType, endAddressType, pageSize, originalDataId
            int before = r.p.containsKey("originalDataId") ? r.i("originalDataId", -1) : -1;
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0 && out.size() < r.i("pageSize", 20); i--) {
                Post p = posts.get(i);
                if ((before <= 0 || p.id < before) && placeMatches(p.start, r.i("startId", ANY), r.i("startAddressType", 0))
                        && placeMatches(p.end, r.i("endId", ANY), r.i("endAddressType", 0))) out.add(postMap(p));
            }
            return out;
        });
        on("original_data/send_original_data", r -> {  // token, content
            Member m = r.me();
            if (r.s("content").isEmpty()) throw new Fail(1, "请输入发布内容");
            Post p = new Post();
            p.id = ++nextId; p.m = m; p.content = r.s("content"); p.created = now();
            Matcher pm = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)").matcher(p.content);
            p.phone = pm.find() ? pm.group() : m.phone;
            Place[] pl = parsePlaces(p.content);
            p.start = pl[0]; p.end = pl[1];
            posts.add(p);
            r.msg = "发布成功";
            return map("originalDataId", String.valueOf(p.id));
        });
        on("original_data/my_original_data", r -> {  // token, pageSize, originalDataId
            Member m = r.me();
            int before = r.p.containsKey("originalDataId") ? r.i("originalDataId", -1) : -1;
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0 && out.size() < r.i("pageSize", 10); i--) {
                Post p = posts.get(i);
                if (p.m == m && (before <= 0 || p.id < before)) out.add(postMap(p));
            }
            return out;
        });
        on("original_data/del_my_originaldata", r -> {  // token, originalDataId
            Member m = r.me();
            if (!posts.removeIf(p -> p.m == m && String.valueOf(p.id).equals(r.s("originalDataId")))) throw new Fail(1, "该信息不存在");
            r.msg = "删除成功";
            return null;
        });
    }
}
