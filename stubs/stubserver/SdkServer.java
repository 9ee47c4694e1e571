// Stand-in for the Peldadex SDK's servers (the login, client and 3sdk proxies of UrlConfig, the
// report host): a plain HTTP server on 127.0.0.1 that keeps accounts, guests, orders,
// questions, uploads and gift codes in memory, built from the requests' own values.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Start with SdkServer.start(0) (0 = a free port), point the SDK at it with
 * PeldadexSdk.getInstance(activity).setProxy(base, base, base) where base = baseUrl(), and
 * stop() it at the end. Settings (update switch, float switch, customer-service values ...) are
 * read by setting(key): a value given with set(key, value), else the small default seed.
 * report.status, callback.answer and upload.answer, when set, are the report host's HTTP status
 * and the raw answers to a pay callback and an upload.
 */
public class SdkServer {

    private static final String IMAGE_PATH = "/fire-service/image/image";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Random random = new Random();
    private final Map<String, String> settings = new HashMap<String, String>();
    private final Map<String, String> defaults = new HashMap<String, String>();

    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> questions = new ArrayList<JSONObject>();
    private final List<JSONObject> gifts = new ArrayList<JSONObject>();
    private final Map<String, String> giftCodes = new HashMap<String, String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final List<String> reports = new ArrayList<String>();
    private final Map<String, Integer> registrations = new HashMap<String, Integer>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    /** One SDK account: a guest, a registered (email) account or a third-party one. */
    static class Account {
        String uid;
        String openId;
        String token;
        String username = "";
        String password = "";
        String email = "";
        String nickname = "";
        // -1 guest, 0 registered, otherwise the third-party code (112 Facebook, 113 Google)
        String type;
        String thirdId = "";
        // the fast-login key the device keeps: the device's own uin for a guest
        String deviceUin;
        long regtime;
        String lastlogintime = "";
        Map<String, String> binds = new HashMap<String, String>();
    }

    private SdkServer(int port) throws IOException {
        defaults.put("update.version", "1");
        defaults.put("update.ifupdate", "0");
        defaults.put("float.switch", "1");
        defaults.put("register.limit", "10");
        defaults.put("report.errorcode", "200");
        defaults.put("cs.2", "service@sdk.example");
        defaults.put("cs.3", "https://community.sdk.example");
        defaults.put("cs.4", "https://facebook.sdk.example");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SdkServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        addGift("1", "Novice pack", "Gold x100", 100);
        addGift("2", "Daily pack", "Gem x10", 50);
    }

    public static SdkServer start(int port) throws IOException {
        SdkServer s = new SdkServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    public synchronized String setting(String key) {
        return settings.containsKey(key) ? settings.get(key) : defaults.get(key);
    }

    /** The last verification code "mailed" to this address by smscode, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** An order as created (its request values) plus status "created" or "paid", or null. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    /** Bodies received by testinfoReport and processReport, in order. */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            if (path.startsWith(IMAGE_PATH + "/")) {
                answer = image(path.substring(IMAGE_PATH.length() + 1));
                type = "image/png";
            } else {
                Map<String, String> p = params(exchange, body);
                String out = answer(path, p);
                if (out == null) {
                    status = 404;
                    out = "{\"msg\":\"not found\"}";
                }
                answer = ascii(out).getBytes(StandardCharsets.UTF_8);
                if (path.startsWith("/fire-service/ad/") && setting("report.status") != null) {
                    status = Integer.parseInt(setting("report.status"));
                }
                if (!out.startsWith("{")) {
                    type = "text/plain; charset=UTF-8";
                }
            }
            if (answer == null) {
                status = 404;
                answer = "{\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = ("{\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream os = exchange.getResponseBody();
        os.write(answer);
        os.close();
    }

    private synchronized String answer(String path, Map<String, String> p) {
        if (path.startsWith("/fire-login/api/abroad/")) {
            return account(path.substring("/fire-login/api/abroad/".length()), p);
        }
        if (path.startsWith("/fire-3sdk/payment/create/")) {
            return createOrder(path, p);
        }
        if (path.startsWith("/fire-3sdk/payment/callback/payWay/googleAnoNew/")) {
            return payCallback(p);
        }
        if (path.equals("/fire-3sdk/api/account/login")) {
            return sdkLogin(p);
        }
        if (path.equals("/fire-service/ad/testinfoReport") || path.equals("/fire-service/ad/processReport")) {
            reports.add(JSON.toJSONString(p));
            JSONObject o = new JSONObject();
            o.put("errorcode", setting("report.errorcode"));
            o.put("message", "200".equals(setting("report.errorcode")) ? "ok" : "not stored");
            return o.toJSONString();
        }
        if (path.equals("/fire-service/data/suspenSwitch")) {
            JSONObject o = gmcc();
            o.put("result", setting("float.switch"));
            return o.toJSONString();
        }
        if (path.startsWith("/fire-service/")) {
            return service(path.substring(path.lastIndexOf('/') + 1), path, p);
        }
        return null;
    }

    // ---- fire-login: accounts ----

    private String account(String name, Map<String, String> p) {
        if ("visitorstatus".equals(name)) {
            // 2: this device has no guest account yet
            Account a = byDeviceUin(p.get("deviceUin"));
            return code("errorcode", a != null && "-1".equals(a.type) ? "0" : "2");
        }
        if ("visitorlogin".equals(name)) {
            String deviceUin = v(p, "deviceUin");
            if (deviceUin.isEmpty()) {
                return code("errorcode", "2");
            }
            Account a = byDeviceUin(deviceUin);
            if (a == null) {
                a = newAccount("-1");
                a.deviceUin = deviceUin;
                a.nickname = "Guest" + a.uid;
            }
            return loggedIn(a);
        }
        if ("xfunregister".equals(name)) {
            return register(p);
        }
        if ("bind".equals(name)) {
            return upgrade(p);
        }
        if ("xfunlogin".equals(name)) {
            String username = v(p, "username");
            String password = v(p, "password");
            if (username.isEmpty() || password.isEmpty()) {
                return code("errorcode", "2");
            }
            Account a = byUsername(username);
            if (a == null) {
                return code("errorcode", "3");
            }
            if (!a.password.equals(password)) {
                return code("errorcode", "1");
            }
            return loggedIn(a);
        }
        if ("facebookloginwithout".equals(name) || "googleplayloginwithout".equals(name)) {
            return thirdLogin(p);
        }
        if ("ifregisted".equals(name)) {
            // 1: an account holds this address, 0: none does
            return code("errorcode", byEmail(v(p, "username")) != null ? "1" : "0");
        }
        if ("smscode".equals(name)) {
            String email = v(p, "username");
            if (email.isEmpty()) {
                return code("errorcode", "2");
            }
            codes.put(email, String.valueOf(100000 + random.nextInt(900000)));
            return code("errorcode", "0");
        }
        if ("updatepassword".equals(name)) {
            String username = v(p, "username");
            if (username.isEmpty() || v(p, "currentpassword").isEmpty() || v(p, "newpassword").isEmpty()) {
                return code("errorcode", "2");
            }
            Account a = byUsername(username);
            if (a == null) {
                return code("errorcode", "3");
            }
            if (!a.password.equals(p.get("currentpassword"))) {
                return code("errorcode", "1");
            }
            a.password = p.get("newpassword");
            return code("errorcode", "0");
        }
        if ("forgotpassword".equals(name)) {
            String email = v(p, "email");
            if (email.isEmpty() || v(p, "password").isEmpty() || v(p, "verification").isEmpty()) {
                return code("errorcode", "2");
            }
            Account a = byEmail(email);
            if (a == null) {
                return code("errorcode", "3");
            }
            if (!p.get("verification").equals(codes.get(email))) {
                return code("errorcode", "1");
            }
            codes.remove(email);
            a.password = p.get("password");
            // the caller logs in again with nickname as the account name
            JSONObject o = new JSONObject();
            o.put("errorcode", "0");
            o.put("nickname", a.username);
            return o.toJSONString();
        }
        if ("bindemail".equals(name)) {
            String email = v(p, "email");
            if (v(p, "username").isEmpty() || email.isEmpty() || v(p, "verification").isEmpty()) {
                return code("errorcode", "2");
            }
            Account a = byUsername(p.get("username"));
            if (a == null) {
                return code("errorcode", "3");
            }
            if (!p.get("verification").equals(codes.get(email))) {
                return code("errorcode", "1");
            }
            if (byEmail(email) != null) {
                // 7: the address is bound already
                return code("errorcode", "7");
            }
            codes.remove(email);
            a.email = email;
            return code("errorcode", "0");
        }
        if ("getUsersInfo".equals(name)) {
            Account a = byOpenId(p.get("openId"));
            if (a == null) {
                return code("errorcode", "3");
            }
            JSONObject u = new JSONObject();
            u.put("openId", a.openId);
            u.put("uid", a.uid);
            u.put("username", a.username);
            u.put("nickname", a.nickname);
            u.put("email", a.email);
            u.put("type", a.type);
            u.put("thirdId", a.thirdId);
            u.put("regtime", String.valueOf(a.regtime));
            u.put("lastlogintime", a.lastlogintime);
            u.put("usernameBindStatus", a.username.isEmpty() ? "0" : "1");
            JSONObject o = new JSONObject();
            o.put("errorcode", "0");
            // sent as a JSON string, which the caller parses again
            o.put("responseData", u.toJSONString());
            return o.toJSONString();
        }
        if ("updateUserInfo".equals(name)) {
            Account a = byOpenId(p.get("openId"));
            if (a == null) {
                return code("errorcode", "3");
            }
            if (p.containsKey("nickname")) {
                // the caller sends it URL-encoded inside the JSON body
                a.nickname = decode(p.get("nickname"));
            }
            return code("errorcode", "0");
        }
        if ("thirdBind".equals(name)) {
            return thirdBind(p);
        }
        if ("getPackageIdAndroid".equals(name)) {
            // the package id for the caller's language when one is set, else its own
            String language = "";
            try {
                language = JSON.parseObject(v(p, "data")).getString("language");
            } catch (RuntimeException e) {
                // no language: the caller's own package id
            }
            String packageId = setting("packageId." + language);
            JSONObject g = new JSONObject();
            g.put("packageId", packageId != null ? packageId : v(p, "packageId"));
            JSONArray data = new JSONArray();
            data.add(g);
            JSONObject o = new JSONObject();
            o.put("errorcode", "0");
            o.put("data", data);
            return o.toJSONString();
        }
        return null;
    }

    private String register(Map<String, String> p) {
        String username = v(p, "username");
        String password = v(p, "password");
        String email = v(p, "email");
        if (username.isEmpty() || password.isEmpty()) {
            return code("errorcode", "2");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return code("errorcode", "1");
        }
        if (byUsername(username) != null) {
            return code("errorcode", "3");
        }
        if (!email.isEmpty() && byEmail(email) != null) {
            return code("errorcode", "6");
        }
        String device = v(p, "deviceId");
        Integer count = registrations.get(device);
        if (count != null && count >= Integer.parseInt(setting("register.limit"))) {
            // 500: this device reached the registration limit
            return code("errorcode", "500");
        }
        registrations.put(device, count == null ? 1 : count + 1);
        Account a = newAccount("0");
        a.username = username;
        a.password = password;
        a.email = email;
        a.nickname = username;
        a.deviceUin = "uin" + a.uid;
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("openId", a.openId);
        return o.toJSONString();
    }

    /** Turns the device's guest into a registered account under the given name. */
    private String upgrade(Map<String, String> p) {
        String username = v(p, "username");
        String password = v(p, "password");
        String email = v(p, "email");
        if (username.isEmpty() || password.isEmpty()) {
            return code("errorcode", "2");
        }
        Account guest = byDeviceUin(p.get("deviceUin"));
        if (guest == null || !"-1".equals(guest.type)) {
            // 4: no guest account on this device
            return code("errorcode", "4");
        }
        if (byUsername(username) != null) {
            return code("errorcode", "3");
        }
        if (!email.isEmpty() && byEmail(email) != null) {
            return code("errorcode", "6");
        }
        guest.type = "0";
        guest.username = username;
        guest.password = password;
        guest.email = email;
        guest.nickname = username;
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("openId", guest.openId);
        return o.toJSONString();
    }

    private String thirdLogin(Map<String, String> p) {
        String thirdId = v(p, "thirdId");
        if (!thirdId.matches("\\d+_.+")) {
            return code("errorcode", "2");
        }
        Account a = null;
        for (Account x : accounts) {
            if (x.binds.containsValue(thirdId)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount(thirdId.substring(0, thirdId.indexOf('_')));
            a.thirdId = thirdId;
            a.binds.put(a.type, thirdId);
            a.deviceUin = "uin" + a.uid;
            String name = "";
            try {
                name = JSON.parseObject(v(p, "data")).getString("name");
            } catch (RuntimeException e) {
                // no name given
            }
            a.nickname = name == null || name.isEmpty() ? thirdId : name;
        }
        return loggedIn(a);
    }

    private String thirdBind(Map<String, String> p) {
        Account a = byOpenId(p.get("openId"));
        if (a == null) {
            return code("errorcode", "3");
        }
        String way = v(p, "way");
        String type = "facebook".equals(way) ? "112" : "googleplay".equals(way) ? "113" : way;
        String key = type + "_" + v(p, "thirdId");
        if (type.isEmpty() || v(p, "thirdId").isEmpty()) {
            return code("errorcode", "2");
        }
        for (Account x : accounts) {
            if (x != a && x.binds.containsValue(key)) {
                // 4: this third-party account belongs to another account
                return code("errorcode", "4");
            }
        }
        if (a.binds.containsKey(type) && !key.equals(a.binds.get(type))) {
            // 6: this account is bound to another one of that kind
            return code("errorcode", "6");
        }
        a.binds.put(type, key);
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("openId", a.openId);
        o.put("nickname", v(p, "thirdName"));
        return o.toJSONString();
    }

    /** Logs the account in: a fresh token, the fast-login key and the login time. */
    private String loggedIn(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.lastlogintime = now();
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("openId", a.openId);
        o.put("token", a.token);
        o.put("uid", a.uid);
        o.put("deviceUin", a.deviceUin);
        o.put("nickname", a.nickname);
        return o.toJSONString();
    }

    // ---- fire-3sdk ----

    /** The game login: checks the SDK token and answers the game's uid, uin and token. */
    private String sdkLogin(Map<String, String> p) {
        String openId = null;
        String token = null;
        try {
            JSONObject data = JSON.parseObject(v(p, "data"));
            openId = data.getString("openId");
            token = data.getString("token");
        } catch (RuntimeException e) {
            // no data: answered as an unknown account
        }
        Account a = byOpenId(openId);
        if (a == null || token == null || !token.equals(a.token)) {
            JSONObject o = new JSONObject();
            o.put("errorcode", "1");
            o.put("msg", "token invalid");
            return o.toJSONString();
        }
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("uid", a.uid);
        o.put("uin", a.openId);
        o.put("openId", a.openId);
        o.put("token", a.token);
        return o.toJSONString();
    }

    private String createOrder(String path, Map<String, String> p) {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + nextOrder++);
        JSONObject order = new JSONObject();
        order.putAll(p);
        // the path ends in appId/packageId/sdkId
        order.put("sdkId", path.substring(path.lastIndexOf('/') + 1));
        order.put("orderId", orderId);
        order.put("status", "created");
        orders.put(orderId, order);
        JSONObject o = new JSONObject();
        o.put("errorcode", "0");
        o.put("orderId", orderId);
        return o.toJSONString();
    }

    /** Marks the order named in developerPayload paid: plain SUCCESS, or {"msg":"fail"}. */
    private String payCallback(Map<String, String> p) {
        if (setting("callback.answer") != null) {
            return setting("callback.answer");
        }
        JSONObject order = null;
        try {
            order = orders.get(JSON.parseObject(v(p, "developerPayload")).getString("orderId"));
        } catch (RuntimeException e) {
            // no payload: no order
        }
        if (order == null || v(p, "inapp_purchase_data").isEmpty()) {
            return code("msg", "fail");
        }
        order.put("status", "paid");
        return "SUCCESS";
    }

    // ---- fire-service: gmcc, overseas ----

    private String service(String name, String path, Map<String, String> p) {
        if ("updateSwitch".equals(name)) {
            JSONObject g = new JSONObject();
            g.put("version", setting("update.version"));
            g.put("ifupdate", setting("update.ifupdate"));
            g.put("packageId", v(p, "packageId"));
            JSONArray res = new JSONArray();
            res.add(g);
            JSONObject o = gmcc();
            o.put("res", res);
            return o.toJSONString();
        }
        if (path.endsWith("/customerService/abroad")) {
            JSONArray res = new JSONArray();
            for (String key : v(p, "key").split(",")) {
                String value = setting("cs." + key.trim());
                if (value != null) {
                    JSONObject g = new JSONObject();
                    g.put("pramKey", key.trim());
                    g.put("value", value);
                    res.add(g);
                }
            }
            JSONObject o = gmcc();
            o.put("res", res);
            return o.toJSONString();
        }
        if ("image".equals(name)) {
            if (setting("upload.answer") != null) {
                return setting("upload.answer");
            }
            byte[] file = null;
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().startsWith("file:")) {
                    file = e.getValue().getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            if (file == null || file.length == 0) {
                return code("errorcode", "1");
            }
            String imageName = "/" + v(p, "appId") + "_" + (images.size() + 1) + ".jpg";
            images.put(imageName.substring(1), file);
            // the caller keeps msg as img and shows IMAGE_PATH + img
            JSONObject o = new JSONObject();
            o.put("errorcode", "0");
            o.put("msg", imageName);
            return o.toJSONString();
        }
        if ("save".equals(name)) {
            JSONObject q = new JSONObject();
            q.put("id", String.valueOf(questions.size() + 1));
            q.put("openId", v(p, "openId"));
            q.put("appName", v(p, "appId"));
            String describes = v(p, "describes");
            q.put("title", describes.length() > 20 ? describes.substring(0, 20) : describes);
            q.put("describes", describes);
            q.put("phone", v(p, "phone"));
            q.put("serverName", v(p, "serverName"));
            q.put("playerName", v(p, "playerName"));
            q.put("img", v(p, "img"));
            q.put("createTime", now());
            q.put("status", "0");
            q.put("result", "");
            questions.add(q);
            JSONObject o = gmcc();
            o.put("msg", "ok");
            return o.toJSONString();
        }
        if ("issue".equals(name)) {
            JSONArray list = new JSONArray();
            for (JSONObject q : questions) {
                if (q.getString("openId").equals(v(p, "openId"))) {
                    JSONObject item = new JSONObject();
                    item.put("id", q.get("id"));
                    item.put("title", q.get("title"));
                    item.put("createTime", q.get("createTime"));
                    item.put("status", q.get("status"));
                    list.add(item);
                }
            }
            JSONObject o = gmcc();
            o.put("issueList", list);
            return o.toJSONString();
        }
        if ("issuePls".equals(name)) {
            JSONArray list = new JSONArray();
            for (JSONObject q : questions) {
                if (q.getString("id").equals(v(p, "id")) && q.getString("openId").equals(v(p, "openId"))) {
                    list.add(q);
                }
            }
            JSONObject o = gmcc();
            o.put("issueParticulars", list);
            return o.toJSONString();
        }
        if ("giftList".equals(name)) {
            JSONArray list = new JSONArray();
            for (JSONObject g : gifts) {
                JSONObject item = new JSONObject();
                item.putAll(g);
                item.put("isReceive", giftCodes.containsKey(v(p, "openId") + "/" + g.getString("giftId")) ? "1" : "0");
                list.add(item);
            }
            JSONObject o = gmcc();
            o.put("giftList", list);
            return o.toJSONString();
        }
        if ("giftCode".equals(name)) {
            return giftCode(p);
        }
        return null;
    }

    /** One code per account and gift; a claim lowers the gift's margin, none left gives 201. */
    private String giftCode(Map<String, String> p) {
        JSONObject gift = null;
        for (JSONObject g : gifts) {
            if (g.getString("giftId").equals(v(p, "giftId"))) {
                gift = g;
            }
        }
        if (gift == null || v(p, "openId").isEmpty()) {
            return code("errorCode", "404");
        }
        String key = p.get("openId") + "/" + gift.getString("giftId");
        String code = giftCodes.get(key);
        if (code == null) {
            int margin = Integer.parseInt(gift.getString("margin"));
            if (margin <= 0) {
                return code("errorCode", "201");
            }
            gift.put("margin", String.valueOf(margin - 1));
            code = gift.getString("giftId") + "-" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
            giftCodes.put(key, code);
        }
        JSONObject o = gmcc();
        o.put("code", code);
        o.put("msg", gift.getString("content"));
        return o.toJSONString();
    }

    private void addGift(String giftId, String name, String content, int size) {
        JSONObject g = new JSONObject();
        g.put("giftId", giftId);
        g.put("name", name);
        g.put("content", content);
        g.put("allSize", String.valueOf(size));
        g.put("margin", String.valueOf(size));
        // the server is bound already, so its port is known here
        g.put("iconImg", "http://127.0.0.1:" + server.getAddress().getPort() + IMAGE_PATH + "/gift" + giftId + ".png");
        gifts.add(g);
        images.put("gift" + giftId + ".png", icon(giftId.hashCode()));
    }

    private byte[] image(String name) {
        synchronized (this) {
            return images.get(name);
        }
    }

    /** A small one-colour PNG for a seeded gift's icon. */
    private static byte[] icon(int seed) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x404040 + (seed & 0xbfbfbf));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    // ---- accounts ----

    private Account newAccount(String type) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.openId = UUID.randomUUID().toString().replace("-", "");
        a.type = type;
        a.regtime = System.currentTimeMillis() / 1000;
        accounts.add(a);
        return a;
    }

    private Account byDeviceUin(String deviceUin) {
        for (Account a : accounts) {
            if (a.deviceUin != null && a.deviceUin.equals(deviceUin)) {
                return a;
            }
        }
        return null;
    }

    private Account byUsername(String username) {
        for (Account a : accounts) {
            if (!a.username.isEmpty() && a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private Account byOpenId(String openId) {
        for (Account a : accounts) {
            if (a.openId.equals(openId)) {
                return a;
            }
        }
        return null;
    }

    // ---- request parsing and small helpers ----

    /** Query, then the body: JSON object, multipart (files as "file:" + field) or a form. */
    private static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        form(exchange.getRequestURI().getRawQuery(), p);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), p);
        } else if (text.startsWith("{")) {
            JSONObject o = JSON.parseObject(text);
            for (String key : o.keySet()) {
                p.put(key, o.getString(key));
            }
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                p.put("file:" + name, value);
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // a value sent without encoding (TrackMsg leaves values with '@' as they are)
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /** Non-ASCII as \\uXXXX: the SDK reads answers in the platform charset or byte by byte. */
    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static JSONObject gmcc() {
        JSONObject o = new JSONObject();
        o.put("errorCode", "200");
        return o;
    }

    private static String code(String key, String value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o.toJSONString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
