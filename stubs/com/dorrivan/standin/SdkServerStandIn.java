/*
 * Stand-in for the SDK's own HTTP server. The real one is a game's server and is not available,
 * so the project's start and its tests run this one on 127.0.0.1 instead. It answers the paths
 * the SDK calls (login, order, payway, reports, anti-addiction, version check, check.html and
 * the encrypted CDN host list), computing every answer from the request's form fields.
 */
package com.dorrivan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServerStandIn {

    /** One request as the server saw it: the normalised path and the merged query and body. */
    public static final class Received {
        public final String path;
        public final Map<String, String> form;

        Received(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }

        @Override
        public String toString() {
            return path + " " + form;
        }
    }

    /** Every request received, in order. */
    public static final List<Received> received =
            Collections.synchronizedList(new ArrayList<Received>());

    /** The key the client's AESTools decrypts the CDN list with. */
    private static final byte[] CDN_KEY = "dYb7CdnL1st0K3y9".getBytes(StandardCharsets.US_ASCII);
    /** The main host's path (logUrl in the SDK's config) and the CDN list's host plus the
     * "/integration/" the client appends to it. */
    private static final String MAIN_PREFIX = "/sdk";
    private static final String ALT_PREFIX = "/alt/integration";
    private static final String GUEST_MSG = "您当前为游客账号，可体验60分钟，实名认证后可继续游戏。";
    private static final int GUEST_MINUTES = 60;
    private static final int MINOR_MINUTES = 90;

    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile int port;
    private static volatile boolean checkFail;
    private static volatile boolean wapPay;
    private static volatile boolean confine;
    private static volatile boolean vip;
    private static volatile int latestVersion;

    // State for the life of this process; it survives stop() and start().
    private static final Set<String> accounts =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<String, Integer> minutesUsed =
            new ConcurrentHashMap<String, Integer>();
    private static final Map<String, String> userTypes = new ConcurrentHashMap<String, String>();
    private static final AtomicLong orderCounter = new AtomicLong();

    private SdkServerStandIn() {
    }

    /**
     * Starts the server on 127.0.0.1:port, reading the sdkserver.* system properties now. Does
     * nothing more if it already runs on that port; on another port it is restarted.
     */
    public static synchronized void start(int port) {
        checkFail = Boolean.getBoolean("sdkserver.checkFail");
        wapPay = Boolean.getBoolean("sdkserver.wapPay");
        confine = Boolean.getBoolean("sdkserver.confine");
        vip = Boolean.getBoolean("sdkserver.vip");
        latestVersion = Integer.getInteger("sdkserver.latestVersion", 0);
        if (server != null) {
            if (SdkServerStandIn.port == port) {
                return;
            }
            stop();
        }
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", SdkServerStandIn::serve);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            SdkServerStandIn.port = s.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the stand-in server", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            // The raw request target: URI would read "//check.html" as a host name.
            String target = exchange.getRequestURI().toString();
            int question = target.indexOf('?');
            Map<String, String> form = new LinkedHashMap<String, String>();
            if (question >= 0) {
                parseForm(target.substring(question + 1), form);
                target = target.substring(0, question);
            }
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            String path = decode(target).replaceAll("/{2,}", "/");
            boolean viaAlt = false;
            if (path.equals(ALT_PREFIX) || path.startsWith(ALT_PREFIX + "/")) {
                path = path.substring(ALT_PREFIX.length());
                viaAlt = true;
            } else if (path.startsWith(MAIN_PREFIX + "/")) {
                path = path.substring(MAIN_PREFIX.length());
            }
            if (path.isEmpty()) {
                path = "/";
            }
            form = Collections.unmodifiableMap(form);
            received.add(new Received(path, form));
            System.out.println("[server] " + path + " " + form);
            route(exchange, path, viaAlt, form);
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", utf8("error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void route(HttpExchange exchange, String path, boolean viaAlt,
            Map<String, String> form) throws Exception {
        String base = "http://127.0.0.1:" + port;
        switch (path) {
            case "/check.html":
                if (checkFail && !viaAlt) {
                    send(exchange, 500, "text/plain; charset=utf-8", utf8("check failed"));
                } else {
                    send(exchange, 200, "text/plain; charset=utf-8", utf8("ok"));
                }
                return;
            case "/cdn/md5.txt":
                send(exchange, 200, "text/plain; charset=utf-8", utf8(cdnList(base)));
                return;
            case "/api/login":
                json(exchange, login(form));
                return;
            case "/api/order":
                json(exchange, order(form));
                return;
            case "/api/payway":
                JSONObject payway = new JSONObject();
                payway.put("confineChannelPay", false);
                payway.put("isWapPay", wapPay);
                payway.put("exInfo",
                        base + "/pay.html?transactionId=" + encode(get(form, "transactionId")));
                json(exchange, ok(payway));
                return;
            case "/pay.html":
                send(exchange, 200, "text/html; charset=utf-8",
                        utf8(payPage(get(form, "transactionId"))));
                return;
            case "/api/submitInit":
            case "/api/submitLogin":
            case "/api/submitEntergame":
            case "/api/reportRoleInfo":
            case "/client/log/payment":
            case "/api/payment":
            case "/api/reportLog":
            case "/data/ADManageSubmit":
                JSONObject report = new JSONObject();
                report.put("confine", confine);
                report.put("isReport", false);
                report.put("isChange", 1);
                json(exchange, ok(report));
                return;
            case "/api/selectRoleVipStatus":
                JSONObject vipData = new JSONObject();
                vipData.put("status", vip);
                vipData.put("url", base + "/vip.html?roleId=" + encode(get(form, "roleId")));
                json(exchange, ok(vipData));
                return;
            case "/vip.html":
                send(exchange, 200, "text/html; charset=utf-8", utf8("<!DOCTYPE html><html><head>"
                        + "<meta charset=\"utf-8\"><title>VIP</title></head><body>"
                        + "<p>VIP service for role " + escapeHtml(get(form, "roleId"))
                        + " (stand-in server).</p></body></html>"));
                return;
            case "/api/versionVerify":
                JSONObject version = new JSONObject();
                version.put("needUpdate", parseInt(get(form, "gameVersion")) < latestVersion);
                version.put("gameVersion", latestVersion);
                version.put("downloadUrl", base + "/download/update.apk");
                json(exchange, ok(version));
                return;
            case "/download/update.apk":
                send(exchange, 200, "application/vnd.android.package-archive", updateFile());
                return;
            case "/antiIndulgence/getLoginTime":
                json(exchange, ok(loginTime(get(form, "userId"))));
                return;
            case "/antiIndulgence/reportOnline":
                int minutes = Math.max(0, parseInt(get(form, "minute")));
                minutesUsed.merge(get(form, "userId"), minutes, Integer::sum);
                json(exchange, ok(new JSONObject()));
                return;
            case "/antiIndulgence/changeUserType":
                json(exchange, ok(new JSONObject()));
                return;
            case "/antiIndulgence/verified":
                json(exchange, verified(form));
                return;
            default:
                send(exchange, 404, "text/plain; charset=utf-8", utf8("not found: " + path));
        }
    }

    private static JSONObject login(Map<String, String> form) throws JSONException {
        String token = get(form, "token");
        if (token.isEmpty()) {
            return error(1001, "token不能为空");
        }
        String account = token;
        try {
            String uid = new JSONObject(token).optString("uid", "");
            if (!uid.isEmpty()) {
                account = uid;
            }
        } catch (JSONException e) {
            // Not JSON: the token itself is the account.
        }
        JSONObject data = new JSONObject();
        data.put("userId", "u" + md5Hex(account).substring(0, 10));
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("thirdId", account);
        data.put("isRegister", accounts.add(account));
        data.put("extension", "");
        return ok(data);
    }

    private static JSONObject order(Map<String, String> form) throws JSONException {
        if (get(form, "userId").isEmpty()) {
            return error(1002, "userId不能为空");
        }
        JSONObject data = new JSONObject();
        data.put("transactionId",
                "T" + System.currentTimeMillis() + orderCounter.incrementAndGet());
        data.put("oExInfo", get(form, "cpPrivateInfo"));
        data.put("channelProduct", get(form, "productId"));
        return ok(data);
    }

    private static JSONObject loginTime(String userId) throws JSONException {
        JSONObject data = new JSONObject();
        String type = userTypes.get(userId);
        if (type == null) {
            data.put("userType", "0");
            data.put("onlineTime", Math.max(0, GUEST_MINUTES - used(userId)));
            data.put("msg", GUEST_MSG);
        } else if ("1".equals(type)) {
            data.put("userType", type);
            data.put("onlineTime", -1);
            data.put("msg", "已实名认证");
        } else {
            int left = Math.max(0, MINOR_MINUTES - used(userId));
            data.put("userType", type);
            data.put("onlineTime", left);
            data.put("msg", "您当前为未成年账号，今日还可游戏" + left + "分钟。");
        }
        return data;
    }

    private static JSONObject verified(Map<String, String> form) throws JSONException {
        if (get(form, "name").trim().isEmpty()) {
            return error(1003, "姓名不能为空");
        }
        LocalDate birth = birthDate(get(form, "idCard").trim());
        if (birth == null) {
            return error(1004, "身份证号不正确");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        String type = age >= 18 ? "1" : age >= 16 ? "4" : age >= 8 ? "3" : "2";
        userTypes.put(get(form, "userId"), type);
        JSONObject data = new JSONObject();
        data.put("userType", type);
        return ok(data);
    }

    /** The birth date of an 18-character or old 15-digit ID number, or null if it has none. */
    private static LocalDate birthDate(String idCard) {
        String digits;
        if (idCard.matches("\\d{17}[\\dXx]")) {
            digits = idCard.substring(6, 14);
        } else if (idCard.matches("\\d{15}")) {
            digits = "19" + idCard.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate date = LocalDate.of(Integer.parseInt(digits.substring(0, 4)),
                    Integer.parseInt(digits.substring(4, 6)),
                    Integer.parseInt(digits.substring(6, 8)));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (DateTimeException e) {
            return null;
        }
    }

    private static int used(String userId) {
        return minutesUsed.getOrDefault(userId, 0);
    }

    /** The CDN host list, encrypted as the client's AESTools expects. */
    private static String cdnList(String base) throws Exception {
        JSONObject list = new JSONObject();
        for (String key : new String[] {"a", "b", "c"}) {
            JSONObject host = new JSONObject();
            host.put("host", base + "/alt");
            host.put("weight", 10);
            list.put(key, new JSONArray().put(host));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CDN_KEY, "AES"));
        byte[] encrypted = cipher.doFinal(utf8(list.toString()));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    private static String payPage(String transactionId) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Pay</title></head><body>"
                + "<p>Order " + escapeHtml(transactionId) + "</p>"
                + "<p>This is the stand-in server's pay page; no payment is made here.</p>"
                + "<button onclick=\"window.dybsdk.onResult('cancel')\">Close</button>"
                + "</body></html>";
    }

    /** A small file for the update download: a ZIP local-file signature followed by text. */
    private static byte[] updateFile() {
        StringBuilder text = new StringBuilder("PK\u0003\u0004Stand-in update package, version ")
                .append(latestVersion).append(", from SdkServerStandIn; it is not a real APK.\n");
        while (text.length() < 300) {
            text.append("This file only lets the client's download code run to the end.\n");
        }
        return text.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 200).put("error_msg", "").put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("error_msg", message)
                .put("data", new JSONObject());
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", utf8(answer.toString()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Adds the key=value pairs of a query or form body, URL-decoded as UTF-8 as a form-handling
     * server does; a part that does not URL-decode keeps its raw text.
     */
    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(key), decode(value));
        }
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return raw;
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String get(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(utf8(text));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
