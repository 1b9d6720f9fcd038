// Stand-in for the app's web service (http://v.melberia.com/iMenuWS/), its image, media and download hosts and the hotel's in-store server.
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** HTTP front on 127.0.0.1:80 (own parser: the app sends header names such as "Reminder " that strict parsers refuse). */
public final class StandInServer {
    public static final String BASE = "http://v.melberia.com/iMenuWS/";
    public static final String CLIENT_SN = "eDCQwSeccr33zecA9eIwPzQyxZIe64HihVtYOB542UXv9DPS5q0Zhi/Q3htO6Shb";
    static final String[] HEADER_KEYS = {"token", "Reminder", "Title", "Countent", "StartTime", "EndTime", "ID",
            "NominalValue", "MinConsumption", "ConsumerObjects", "StopTime", "IsPeriodTime", "StartPeriodTime",
            "StopPeriodTime", "Week", "Directions", "Enable"};

    interface Method { Object call(Req r) throws Exception; }

    private static final Store STORE = new Store();
    static final Map<String, Method> METHODS = new HashMap<>();
    static {
        Accounts.register(METHODS);
        Hotels.register(METHODS);
        Catalog.register(METHODS);
        Orders.register(METHODS);
        Money.register(METHODS);
    }
    private static ServerSocket http;
    private static ExecutorService pool;

    /** Starts HTTP, the call-the-waiter peer and the printer once per JVM; later calls only return the store. */
    public static synchronized Store start() {
        if (http != null) return STORE;
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            // Port 80 is one per machine: another process's run holding it is waited for (up to 10 minutes).
            for (long until = System.currentTimeMillis() + 600_000; ; Thread.sleep(500)) {
                try {
                    s.bind(new InetSocketAddress("127.0.0.1", 80));
                    break;
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > until || System.getProperty("standin.server.bound") != null) throw e;
                }
            }
            System.setProperty("standin.server.bound", "true");
            http = s;
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (!s.isClosed()) {
                    try {
                        Socket c = s.accept();
                        pool.execute(() -> serve(c));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
            CallWaiter.start();
            ReceiptPrinter.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return STORE;
    }

    public static synchronized void stop() {
        if (http == null) return;
        try {
            http.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
        http = null;
        CallWaiter.stop();
        ReceiptPrinter.stop();
    }

    /** Clears every entity, session, upload and printed job. */
    public static void reset() {
        synchronized (STORE) {
            STORE.reset();
        }
        ReceiptPrinter.JOBS.clear();
        CallWaiter.calls().clear();
    }

    public static Store store() {
        return STORE;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 (HTTP), UDP " + CallWaiter.PORT + ", TCP " + ReceiptPrinter.PORT);
        Thread.currentThread().join();
    }

    private static void serve(Socket c) {
        try (c) {
            c.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            for (String line; (line = readLine(in)) != null; ) {
                // Only the target of the request line is used, so GET, POST and other methods are
                // routed alike and HEAD only drops the body; a line with fewer than two words is
                // skipped, where HTTP/1.1 asks for a 400 reply.
                String[] rl = line.trim().split(" +");
                if (rl.length < 2) continue;
                Map<String, String> h = new HashMap<>();
                for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
                    int i = l.indexOf(':');
                    // A repeated header name keeps only its last value, whereas HTTP treats
                    // repeats of a list field as one comma-joined value.
                    if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
                byte[] body = "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in)
                        : in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
                Object[] res = handle(rl[1], h, body);
                byte[] b = (byte[]) res[2];
                // Connections stay open by default, as in HTTP/1.1, but an HTTP/1.0 request is
                // closed after one reply even when it sent keep-alive.
                boolean close = "close".equalsIgnoreCase(h.get("connection")) || line.endsWith("HTTP/1.0");
                out.write(("HTTP/1.1 " + res[0] + "\r\nContent-Type: " + res[1] + "\r\nContent-Length: " + b.length
                        + (close ? "\r\nConnection: close" : "") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!rl[0].equals("HEAD")) out.write(b);
                out.flush();
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            // connection dropped
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A bare LF ends a line and every CR is dropped, even in mid-line, so lines need not end
        // in the CRLF that HTTP asks senders to use.
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (ch != '\r') b.write(ch);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Chunk extensions after ';' are ignored, and trailer fields are read and thrown away.
        for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
        while (!readLine(in).isEmpty()) ;
        return b.toByteArray();
    }

    /** Returns {status line, content type, body}. */
    static Object[] handle(String target, Map<String, String> h, byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("http://")) path = path.replaceFirst("http://[^/]*", "");
        String[] segs = path.replaceAll("^/+", "").split("/+");
        int m = 0;
        while (m < segs.length && !METHODS.containsKey(segs[m]) && !segs[m].equals("PayNotify")) m++;
        if (m == segs.length) {
            if (segs.length > 1 && segs[0].equals("iMenuWS")) return reply(env(false, 0, "未知的方法：" + segs[1], ""));
            if (path.endsWith("/ac/BSwifi/auth")) return new Object[]{"200 OK", "text/plain; charset=utf-8", "0".getBytes()};
            byte[] f;
            synchronized (STORE) {
                f = STORE.files.get(segs[segs.length - 1]);
            }
            if (f == null) return new Object[]{"404 Not Found", "text/plain", "not found".getBytes()};
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            return new Object[]{"200 OK", ext.equals("apk") ? "application/vnd.android.package-archive"
                    : ext.equals("amr") ? "audio/amr" : ext.equals("png") ? "image/png" : "image/jpeg", f};
        }
        Req r = new Req(segs[m]);
        try {
            // URLDecoder does form decoding, so a '+' in a path segment, or in a header value
            // below, becomes a space, while in a URI path a '+' is a literal plus.
            for (int i = m + 1; i < segs.length; i++) r.args.add(URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
            for (String k : HEADER_KEYS) {
                String v = h.get(k.toLowerCase(Locale.ROOT));
                if (v != null) r.p.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            if (q >= 0) r.form(target.substring(q + 1));
            String ct = h.getOrDefault("content-type", "");
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) r.multipart(ct, body);
            else {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{")) r.merge(s);
                else if (!s.isEmpty()) r.form(s);
            }
            if (r.method.equals("PayNotify")) {
                synchronized (STORE) {
                    return new Object[]{"200 OK", "text/plain; charset=utf-8", Money.notify(r).getBytes()};
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            return reply(env(false, 0, "参数错误", ""));
        }
        return reply(call(r));
    }

    private static JSONObject call(Req r) {
        synchronized (STORE) {
            String once = r.s("nonce").isEmpty() ? null : r.method + "|" + r.token() + "|" + r.s("nonce");
            try {
                if (once != null && STORE.done.containsKey(once)) return new JSONObject(STORE.done.get(once));
                Object res = METHODS.get(r.method).call(r);
                JSONObject e = res instanceof JSONObject && ((JSONObject) res).has("flag") ? (JSONObject) res : ok(res);
                if (once != null) STORE.done.put(once, e.toString());
                return e;
            } catch (Fail f) {
                return env(false, f.type, f.getMessage(), "");
            } catch (Exception e) {
                return env(false, 0, "参数错误：" + e.getMessage(), "");
            }
        }
    }

    private static Object[] reply(JSONObject e) {
        return new Object[]{"200 OK", "application/json; charset=utf-8", json(e).getBytes(StandardCharsets.UTF_8)};
    }

    // ---- envelope helpers used by the method groups ----

    static JSONObject env(boolean flag, int type, String msg, Object data) {
        try {
            if (data == null || data instanceof JSONArray && ((JSONArray) data).length() == 0) data = "";
            return new JSONObject().put("flag", flag).put("type", type).put("msg", msg == null ? "" : msg)
                    .put("url", "").put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok(Object data) {
        return env(true, 0, "", data);
    }

    static JSONObject msg(String msg) {
        return env(true, 0, msg, "");
    }

    static final class Fail extends RuntimeException {
        final int type;

        Fail(int type, String msg) {
            super(msg);
            this.type = type;
        }
    }

    static Fail fail(int type, String msg) {
        return new Fail(type, msg);
    }

    static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    static final Comparator<JSONObject> NEAR = Comparator.comparingDouble(v -> v.optDouble("Distance") < 0 ? Double.MAX_VALUE : v.optDouble("Distance"));

    static List<JSONObject> newest(Collection<JSONObject> c) {
        List<JSONObject> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static List<JSONObject> sorted(Collection<JSONObject> c, String key) {
        List<JSONObject> l = new ArrayList<>(c);
        l.sort(Comparator.comparingInt(o -> o.optInt(key)));
        return l;
    }

    static JSONArray arr(Collection<JSONObject> list) {
        return new JSONArray(list);
    }

    /** Rows of one page: "start row" paging (1-based first row, values below 2 mean the first page). */
    static JSONArray rows(List<JSONObject> list, int startRow, int size) {
        int from = Math.min(Math.max(startRow - 1, 0), list.size());
        return arr(list.subList(from, Math.min(from + size, list.size())));
    }

    /** Rows of one page: page-number paging (1, 2, 3 ...). */
    static JSONArray page(List<JSONObject> list, int pageNo, int size) {
        return rows(list, Math.max(pageNo - 1, 0) * size + 1, size);
    }

    /** JSON text with no backslash at all: the client deletes every backslash before parsing. Keys starting with "_" stay server-side. */
    static String json(Object v) {
        if (v == null || v == JSONObject.NULL) return "\"\"";
        StringBuilder b = new StringBuilder();
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.startsWith("_")) b.append(b.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(o.opt(k)));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) b.append(i == 0 ? "[" : ",").append(json(a.opt(i)));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (v instanceof Boolean || v instanceof Integer || v instanceof Long) return v.toString();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        // Double quotes become a full-width quote and control characters become spaces instead of
        // JSON escapes, so such text does not round-trip byte for byte.
        return "\"" + v.toString().replace("\\", "").replace("\"", "＂").replaceAll("[\\x00-\\x1f]", " ") + "\"";
    }

    /** One request's parameters gathered from headers, path segments, query, JSON/form body and the multipart "stream" part. */
    static final class Req {
        final String method;
        final JSONObject p = new JSONObject();
        final List<String> args = new ArrayList<>();
        byte[] file;
        String fileName = "";

        Req(String method) {
            this.method = method;
        }

        void merge(String json) throws JSONException {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, o.get(k));
            }
        }

        void form(String s) throws JSONException {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                if (v.trim().startsWith("{")) {
                    try {
                        merge(v);
                        continue;
                    } catch (JSONException e) {
                        // a plain value that starts with a brace
                    }
                }
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), v);
            }
        }

        void multipart(String ct, byte[] body) throws JSONException {
            String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int e = part.indexOf("\r\n\r\n");
                if (e < 0) continue;
                String head = part.substring(0, e), content = part.substring(e + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
                String text = new String(bytes, StandardCharsets.UTF_8);
                if (fn.find()) {
                    if (bytes.length > 0) {
                        file = bytes;
                        fileName = fn.group(1);
                    }
                } else if (text.trim().startsWith("{")) merge(text);
                else p.put(name.find() && !name.group(1).equals("stream") ? name.group(1) : "text", text);
            }
        }

        /** First non-empty value under any of the keys ("null" counts as empty). */
        String s(String... keys) {
            for (String k : keys) {
                Object v = p.opt(k);
                if (v != null && v != JSONObject.NULL && !v.toString().isEmpty() && !v.toString().equals("null")) return v.toString();
            }
            return "";
        }

        double d(String... keys) {
            return Store.num(s(keys));
        }

        int i(String... keys) {
            return (int) Math.round(d(keys));
        }

        boolean b(String... keys) {
            String v = s(keys);
            return v.equalsIgnoreCase("true") || v.equals("1");
        }

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        /** A nested object (wsGood, wsRooms, ...), or the request itself when it was sent flat. */
        JSONObject obj(String key) throws JSONException {
            Object v = p.opt(key);
            return v instanceof JSONObject ? (JSONObject) v : v instanceof String && ((String) v).startsWith("{") ? new JSONObject((String) v) : p;
        }

        /** A list sent as a JSON array, a JSON array text or a comma list. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            Object v = p.opt(key);
            try {
                JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray(String.valueOf(v));
                for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
            } catch (JSONException e) {
                if (v != null && !String.valueOf(v).isEmpty()) for (String x : String.valueOf(v).split(",")) out.add(x.trim());
            }
            return out;
        }

        String token() {
            String t = s("token", "friendToken", "hotelToken", "hoteltoken");
            return t.isEmpty() ? arg(0) : t;
        }

        Store.Sess sess() {
            Store.Sess s = STORE.sessions.get(token());
            if (s == null) throw fail(-3, "登录已失效，请重新登录");
            if (s.type == 0) STORE.touch(s.id);
            return s;
        }

        JSONObject user() {
            Store.Sess s = sess();
            if (s.type != 0 || !STORE.users.containsKey(s.id)) throw fail(-3, "请使用顾客账号登录");
            return STORE.users.get(s.id);
        }

        JSONObject hotel() {
            Store.Sess s = sess();
            if (s.type != 1 || !STORE.hotels.containsKey(s.id)) throw fail(-3, "请使用商家账号登录");
            return STORE.hotels.get(s.id);
        }

        /** The logged-in customer or merchant. */
        JSONObject who() {
            return sess().type == 0 ? user() : hotel();
        }

        /** Copies request values into an entity, "reqKey=EntityKey" or "Key", keeping the entity's value types. */
        void into(JSONObject t, String... pairs) throws JSONException {
            Store.fill(t, p, pairs);
        }
    }
}
