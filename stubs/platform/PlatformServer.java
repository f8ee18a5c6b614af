/*
 * Stand-in for the channel SDK's platform server and the U8 auth server, which cannot be had here.
 * Listens on 127.0.0.1 (port from "platform.port"). Its pay side always answers unpaid: orders are
 * never paid unless a test subclass overrides orderStatus.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PlatformServer {
    private static final String BAD_SIGN = "签名错误";
    private static final int UPDATE_SIZE = 256 * 1024;

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Long> firstBeat = new ConcurrentHashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public PlatformServer() {
    }

    public static PlatformServer start() {
        return new PlatformServer().listen();
    }

    public PlatformServer listen() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("platform.port", 18521)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("platform server: " + base());
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Status of the map answer; 1 hands the SDK its urls. */
    protected int mapStatus() {
        return 1;
    }

    /** Payment state of an order: 0 unpaid, 1 paid. The stand-in never takes money. */
    protected int orderStatus(String orderId) {
        return 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/u8/auth")) {
                auth(ex, body);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(body));
            if (path.equals("/index.php")) {
                api(ex, p.get("m") + "/" + p.get("a"), p);
            } else if (path.startsWith("/h5/")) {
                System.out.println("platform: page " + path);
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body>platform page " + path.substring(4) + "</body></html>");
            } else if (path.equals("/icons/ball.png")) {
                icon(ex, 255, 165, 0);
            } else if (path.equals("/icons/left.png")) {
                icon(ex, 0, 160, 0);
            } else if (path.equals("/icons/right.png")) {
                icon(ex, 0, 0, 255);
            } else if (path.equals("/update/ytsc.apk")) {
                update(ex);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action, Map<String, String> p) throws IOException {
        switch (action) {
            case "index/map":
                map(ex);
                break;
            case "user/init":
                init(ex, p);
                break;
            case "user/onlineDate":
                heartbeat(ex, p.get("uid"));
                break;
            case "user/report":
                report(ex, p);
                break;
            case "pay/query":
                query(ex, p);
                break;
            default:
                send(ex, 404, "text/plain", "not found");
        }
    }

    private void map(HttpExchange ex) throws IOException {
        String b = base();
        String api = b + "/index.php?g=api&m=";
        JSONObject data = json("USER_INIT", api + "user&a=init",
                "H5_LOGIN_MOBILE", b + "/h5/login",
                "H5_USER_CENTER", b + "/h5/center",
                "HEART_BEAT", api + "user&a=onlineDate",
                "H5_MOBILE_PAY", b + "/h5/pay",
                "DOAMIN", b,
                "PAY_QUERY", api + "pay&a=query",
                "REPORT_DATA", api + "user&a=report",
                "SDK_ICON", b + "/icons/ball.png",
                "ICON_LEFT_LABEL", b + "/icons/left.png",
                "ICON_RIGHT_LABEL", b + "/icons/right.png");
        System.out.println("platform: map");
        sendJson(ex, json("status", mapStatus(), "data", data));
    }

    private void init(HttpExchange ex, Map<String, String> p) throws IOException {
        String signed = "appid=" + p.get("appid") + "&channel=" + p.get("channel") + "&version=" + p.get("version")
                + "&system=" + p.get("system") + "&machine_code=" + p.get("machine_code");
        if (!md5(signed + appKey()).equals(p.get("sign"))) {
            System.out.println("platform: init bad sign");
            sendJson(ex, json("status", 0, "msg", BAD_SIGN));
            return;
        }
        int update = Integer.getInteger("platform.update", 0);
        JSONObject data = json("box_url", base() + "/box.apk",
                "channel", "12",
                "isdisplay_buoy", 1,
                "isdisplay_ad", 0,
                "register_enabled", 1,
                "platform_money_enabled", 1,
                "name_auth_enabled", 1,
                "bind_mobile_enabled", 1,
                "ad_pic", "",
                "ad_url", "",
                "discount", "",
                "update", update,
                "udpate_url", update > 0 ? base() + "/update/ytsc.apk" : "");
        System.out.println("platform: init ok update=" + update);
        sendJson(ex, json("status", 1, "data", data));
    }

    private void heartbeat(HttpExchange ex, String uid) throws IOException {
        if (uid == null || uid.isEmpty()) {
            System.out.println("platform: heartbeat without uid");
            send(ex, 400, "text/plain", "uid required");
            return;
        }
        long now = System.currentTimeMillis();
        Long first = firstBeat.putIfAbsent(uid, now);
        long play = first == null ? 0 : (now - first) / 1000;
        int status;
        String msg;
        if (play >= Long.getLong("platform.limitAfter", 14400)) {
            status = 0;
            msg = "您今日游戏时间已达上限，请注意休息";
        } else if (play >= Long.getLong("platform.warnAfter", 10800)) {
            status = 2;
            msg = "您即将达到今日游戏时长上限";
        } else {
            status = 1;
            msg = "ok";
        }
        System.out.println("platform: heartbeat uid=" + uid + " play=" + play + "s status=" + status);
        sendJson(ex, json("status", status, "msg", msg));
    }

    private void report(HttpExchange ex, Map<String, String> p) throws IOException {
        String[] keys = {"type", "channel", "appid", "deviceID", "userID", "serverID", "serverName",
                "roleID", "roleName", "roleLevel", "money", "vip"};
        StringBuilder signed = new StringBuilder();
        for (String k : keys) {
            signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(p.get(k));
        }
        if (!md5(signed + appKey()).equals(p.get("sign"))) {
            System.out.println("platform: report bad sign");
            sendJson(ex, json("status", 0, "msg", BAD_SIGN));
            return;
        }
        String line = "roleLevel=" + p.get("roleLevel") + " roleName=" + p.get("roleName")
                + " serverID=" + p.get("serverID") + " serverName=" + p.get("serverName")
                + " roleID=" + p.get("roleID") + " userID=" + p.get("userID") + " type=" + p.get("type")
                + " money=" + p.get("money") + " vip=" + p.get("vip");
        reports.add(line);
        System.out.println("platform: report " + line);
        sendJson(ex, json("status", 1));
    }

    private void query(HttpExchange ex, Map<String, String> p) throws IOException {
        String orderId = p.get("orderID");
        if (!md5("orderID=" + orderId + appKey()).equals(p.get("sign"))) {
            System.out.println("platform: order bad sign");
            sendJson(ex, json("status", 0, "msg", BAD_SIGN));
            return;
        }
        boolean paid = orderStatus(orderId) == 1;
        System.out.println("platform: order " + orderId + (paid ? " paid" : " unpaid"));
        sendJson(ex, paid ? json("status", 1, "msg", "支付成功") : json("status", 0, "msg", "订单未支付"));
    }

    private void auth(HttpExchange ex, String body) throws IOException {
        JSONObject login;
        try {
            login = new JSONObject(body);
        } catch (JSONException e) {
            login = new JSONObject();
        }
        String uid = login.optString("uid");
        String token = login.optString("token");
        if (uid.isEmpty() || token.isEmpty()) {
            System.out.println("platform: auth refused");
            sendJson(ex, json("state", 0));
            return;
        }
        int userId;
        synchronized (userIds) {
            Integer known = userIds.get(uid);
            userId = known != null ? known : userIds.size() + 1;
            userIds.put(uid, userId);
        }
        System.out.println("platform: auth uid=" + uid + " userID=" + userId);
        sendJson(ex, json("state", 1, "data", json("userID", userId, "sdkUserID", uid, "username", "u" + uid,
                "sdkUserName", login.optString("uname"), "token", token, "extension", "")));
    }

    private void icon(HttpExchange ex, int r, int g, int b) throws IOException {
        System.out.println("platform: icon " + ex.getRequestURI().getPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        byte[] png = png(16, 16, r, g, b);
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
    }

    private void update(HttpExchange ex) throws IOException {
        System.out.println("platform: update " + UPDATE_SIZE + " bytes");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, UPDATE_SIZE);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[16 * 1024];
        for (int off = 0; off < UPDATE_SIZE; off += chunk.length) {
            for (int i = 0; i < chunk.length; i++) {
                int n = off + i;
                chunk[i] = (byte) (n * 31 + (n >> 8));
            }
            out.write(chunk);
            out.flush();
        }
    }

    /** A solid-colour RGB PNG: signature, IHDR, one zlib IDAT, IEND. */
    private static byte[] png(int w, int h, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(r);
                    z.write(g);
                    z.write(b);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(head);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String appKey() {
        return System.getProperty("platform.appKey", "YOUR_APP_KEY");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
