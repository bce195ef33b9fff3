/*
 * Answers every HTTP and HTTPS request on the loopback address through one handler. handle gathers
 * query, JSON and form fields into one map and logs the request. answer then picks a reply by host
 * prefix and fixed path patterns, and after those by the URL key matched against routes read from
 * the app's asset JSON in the constructor. A matched API key gets JSON from api, an unmatched GET
 * gets a page from Pages, and any other request gets a bare success object. Refused becomes 403
 * and other runtime failures 500; WeChat bindings and device ids live only in this object.
 */
package com.galtetro.standin.http;

import com.galtetro.standin.trade.TradeServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every HTTP(S) server the app talks to: the config/version/ads/WeChat/account APIs
 * named by the app's URL table, the remote switch, the reachability check, the Payegis device-id
 * service, analytics sinks, the APK and the H5 pages (see {@link Pages}). One handler serves all
 * host names on HTTP and HTTPS and routes by host and path; the paths of the URL keys come from the
 * app's shipped URL table in src/main/assets, read at start.
 *
 * TLS: stubs/tls/standin-keystore.p12 holds the server key (alias "server", signed by the stand-in
 * CA, SAN *.galtetro.example, api/h5/sa.galtetro.example, www.app-host.example, www.baidu.com,
 * pws.tongfudun.com, localhost, 127.0.0.1); stubs/tls/standin-truststore.p12 holds that CA. Both are
 * PKCS12 with password "standin". A client JVM trusts it with
 * -Djavax.net.ssl.trustStore=stubs/tls/standin-truststore.p12 -Djavax.net.ssl.trustStorePassword=standin
 * -Djavax.net.ssl.trustStoreType=PKCS12.
 *
 * Settings, read per request: standin.suitId (remote switch, "" by default), standin.latestVersion
 * (version offered by the version check, 0 by default = none), standin.forceUpgrade (1 = forced),
 * standin.configDate (version of the served config, the start date by default).
 */
public class HttpStandIn implements HttpHandler {
    private static final String PASS = "standin";
    private final File root;
    private final TradeServer trade;
    private final Pages pages;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** WeChat openId (platformKey) -> {accountNo, pwd as the app sent it}. */
    private final Map<String, String[]> wxBind = new ConcurrentHashMap<>();
    /** Accounts opened through WeChat. */
    private final Set<String> wxOpened = ConcurrentHashMap.newKeySet();
    private final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    /** {host+path pattern, URL key} from the shipped URL table. */
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, String> urls = new HashMap<>();
    private final String startDate = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
    private String config = "{}";
    private int companyId;
    private HttpServer http;
    private HttpsServer https;
    private int httpsPort;

    public HttpStandIn(File root, TradeServer trade) {
        this.root = root;
        this.trade = trade;
        this.pages = new Pages(trade);
        readAssets(new File(root, "src/main/assets"));
    }

    public void start(int httpPort, int httpsPort) throws Exception {
        this.httpsPort = httpsPort;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(root, "stubs/tls/standin-keystore.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
        }
        // started from a daemon thread, so the servers' dispatcher threads don't keep the JVM alive
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Every request so far, as "METHOD host/path?query body". */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Reads the URL table ("Html"/"HttpURL" key -> URL) and the feature config (the object with companyId). */
    private void readAssets(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                JsonElement parsed = JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    continue;
                }
                JsonObject json = parsed.getAsJsonObject();
                if (json.has("companyId")) {
                    config = text;
                    companyId = json.get("companyId").getAsInt();
                }
                for (String section : new String[]{"Html", "HttpURL"}) {
                    if (json.has(section)) {
                        for (Map.Entry<String, JsonElement> m : json.getAsJsonObject(section).entrySet()) {
                            route(m.getKey(), m.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** host/path of the URL, placeholders (@name@) matching any segment text. */
    private void route(String key, String url) {
        urls.put(key, url);
        String path = url.replaceFirst("^https?://", "").replaceFirst(":\\d+/", "/").replaceFirst("[?#].*", "");
        routes.add(new Object[]{Pattern.compile(Pattern.quote(path).replaceAll("@\\w+@", "\\\\E[^/]*\\\\Q")), key});
    }

    private String keyOf(String host, String path) {
        for (Object[] r : routes) {
            // Routes are tried in the order the asset files were walked, so when two URL table
            // entries match the same host and path, the one read first wins.
            if (((Pattern) r[0]).matcher(host + path).matches()) {
                return (String) r[1];
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String text = type.startsWith("multipart/") ? "[" + body.length + " bytes]" : new String(body, StandardCharsets.UTF_8);
            if (type.contains("json") && text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> m : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    // Body fields are put after the query's, so a JSON or form field replaces a
                    // query parameter of the same name; multipart bodies are not parsed at all.
                    q.put(m.getKey(), str(m.getValue()));
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(text));
            }
            log.add(ex.getRequestMethod() + " " + host + ex.getRequestURI() + (body.length > 0 ? " " + text : ""));
            answer(ex, host, path, q, type, body);
        } catch (Refused e) {
            send(ex, 403, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex, String host, String path, Map<String, String> q, String type, byte[] body) throws IOException {
        String lower = path.toLowerCase();
        if (host.startsWith("sa.")) {
            json(ex, "{\"code\":0}");
        } else if (lower.endsWith("/uploadvideo.do")) {
            int size = fileSize(type, body);
            json(ex, size > 0 ? "{\"code\":\"OK\",\"message\":\"上传成功\",\"size\":" + size + "}" : "{\"code\":\"FAIL\",\"message\":\"未收到文件\"}");
        } else if (lower.endsWith("/ad/latest/manifest.json")) {
            json(ex, manifest());
        } else if (lower.startsWith("/config/")) {
            json(ex, config);
        } else if (lower.startsWith("/fapi/iosappenable")) {
            json(ex, obj("suit_id", System.getProperty("standin.suitId", "")));
        } else if (lower.endsWith("/rest/device/deviceinfobysessionid")) {
            String sid = q.get("sessionId");
            json(ex, sid == null || sid.isEmpty() ? "{\"code\":\"1\",\"data\":\"\"}" : "{\"code\":\"0\",\"data\":" + obj("deviceId",
                    deviceIds.computeIfAbsent(sid, s -> UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString())) + "}");
        } else if (lower.matches(".*\\.(png|jpe?g|gif)")) {
            send(ex, 200, "image/png", png(path));
        } else if (lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        } else if (lower.startsWith("/sso/")) {
            String account = trade.accountOfToken(String.valueOf(q.get("token")));
            // An unknown or missing token still renders the page, with a null account, but under
            // status 401.
            send(ex, account == null ? 401 : 200, "text/html; charset=utf-8", pages.page(path.substring(5), q, account));
        } else {
            String key = keyOf(host, path);
            String api = key == null ? null : api(key, q);
            if (api != null) {
                json(ex, api);
            } else if ("GET".equals(ex.getRequestMethod())) {
                send(ex, 200, "text/html; charset=utf-8", pages.page(key != null ? key : path.replaceFirst("^.*/", ""), q, tokenAccount(q)));
            } else {
                json(ex, "{\"code\":\"0\"}");
            }
        }
    }

    /** Answer of an API key, or null for a page key. */
    private String api(String key, Map<String, String> q) {
        String account = q.getOrDefault("accountNo", "");
        switch (key) {
            case "AppConfigFileDownloadUrl":
                return "{\"code\":\"0\",\"data\":{\"configDate\":\"" + System.getProperty("standin.configDate", startDate)
                        + "\",\"configUrl\":\"" + base("api") + "/config/content.json\"}}";
            case "AppVersionCheckUrl": {
                int latest = Integer.getInteger("standin.latestVersion", 0);
                // With the default latestVersion 0, no versionNo of 0 or more is below it, so no
                // update is offered; with -Dstandin.latestVersion=120 and versionNo 110 the answer
                // points at /apk/app-120.apk.
                if (latest <= Integer.parseInt(q.getOrDefault("versionNo", "0"))) {
                    return "{\"code\":\"0\",\"data\":{\"versionNo\":null}}";
                }
                return "{\"code\":\"0\",\"data\":{\"versionNo\":" + latest + ",\"forceStatus\":" + Integer.getInteger("standin.forceUpgrade", 0)
                        + ",\"upAddress\":\"" + base("api") + "/apk/app-" + latest + ".apk\",\"versionDes\":\"新版本 " + latest + " 已发布\"}}";
            }
            case "AppCheckBindUrl":
                return "{\"status\":" + (boundOpenId(q.getOrDefault("id", "")) != null ? 1 : 0) + "}";
            case "AppWechatRelatedCheckBindUrl": {
                String[] b = wxBind.get(q.getOrDefault("platformKey", ""));
                return b == null ? "{\"code\":1,\"msg\":\"未绑定\"}"
                        : "{\"code\":0,\"data\":{\"accountNo\":\"" + b[0] + "\",\"pwd\":\"" + b[1] + "\"}}";
            }
            case "AppWechatRelatedIsAccountWechatUrl":
                return boundOpenId(account) == null ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"该账号已关联微信\"}";
            case "AppWechatRelatedCsrUrl":
                return wxOpened.contains(account) ? "{\"code\":0}" : "{\"code\":1}";
            case "AppWechatRelatedBindUrl":
                // crypt decrypts the password through the app's library class by reflection; if
                // that class can't be loaded it returns the text unchanged, so the check then uses
                // the password as sent.
                if (!trade.passwordMatches(account, crypt("AESCrypto", "Decrypt", q.getOrDefault("pwd", "")))) {
                    throw new Refused("账号或密码错误，微信绑定失败");
                }
                wxBind.put(q.getOrDefault("platformKey", ""), new String[]{account, q.getOrDefault("pwd", "")});
                return "{\"code\":0,\"msg\":\"绑定成功\"}";
            case "AppWechatRelatedAddUrl": {
                String[] b = wxBind.get(q.getOrDefault("platformKey", ""));
                if (b != null) {
                    return "{\"accountNo\":\"" + b[0] + "\",\"pwd\":\"" + b[1] + "\",\"status\":\"old\",\"url\":\"\"}";
                }
                Map<String, String> acc = trade.openDemoAccount("");
                String no = acc.get("accountNo");
                wxBind.put(q.getOrDefault("platformKey", ""), new String[]{no, crypt("AESCrypto", "Encrypt", acc.get("password"))});
                wxOpened.add(no);
                return "{\"accountNo\":\"" + no + "\",\"pwd\":\"" + wxBind.get(q.getOrDefault("platformKey", ""))[1]
                        + "\",\"status\":\"new\",\"url\":\"" + urls.getOrDefault("bindMobile", base("h5") + "/bindMobile") + "\"}";
            }
            case "openDemoAccount": {
                String mobile = q.containsKey("mobileNo") ? crypt("AESCrypto", "Decrypt", q.get("mobileNo")) : crypt("AESCrypto2", "Decrypt", q.getOrDefault("mobile", ""));
                Map<String, String> acc = trade.openDemoAccount(mobile);
                return "{\"code\":\"OK\",\"" + (companyId == 8 ? "context" : "account") + "\":" + new Gson().toJson(acc) + "}";
            }
            case "accountNoStatus":
                return "{\"code\":\"OK\"}";
            case "zatan": { // fast news from the trading data, per product: category 快讯 (type 1, or 11 outside zh_CN) its price,
                // a moving price important ("s"); 专业资讯 (type 2 or 12) its trading state, a limited one important; no type: both
                JsonArray news = new JsonArray();
                String time = new SimpleDateFormat("HH:mm").format(new Date());
                String type = q.getOrDefault("type", "");
                for (JsonObject t : trade.ticks()) {
                    String name = t.get("ProductName").getAsString() + "（" + t.get("SubSymbolName").getAsString() + "）";
                    if (!type.endsWith("2")) {
                        int state = t.get("SellPriceState").getAsInt();
                        news.add(fastNews(name + (state > 0 ? "上涨，" : state < 0 ? "下跌，" : "持平，") + "最新卖价 " + t.get("SellPrice").getAsString(),
                                time, state != 0));
                    }
                    if (!type.endsWith("1")) {
                        int trading = t.get("TradeState").getAsInt();
                        news.add(fastNews(name + "交易提示：" + (trading == 1 ? "正常交易" : trading == 2 ? "只可平仓" : "休市") + "，点差 "
                                + t.get("Diff").getAsString(), time, trading != 1));
                    }
                }
                return news.toString();
            }
            default:
                return null;
        }
    }

    private static JsonObject fastNews(String content, String time, boolean important) {
        JsonObject n = new JsonObject();
        n.addProperty("content", content);
        n.addProperty("time", time);
        n.addProperty("type", important ? "s" : "m");
        return n;
    }

    private String boundOpenId(String account) {
        for (Map.Entry<String, String[]> b : wxBind.entrySet()) {
            if (b.getValue()[0].equals(account)) {
                return b.getKey();
            }
        }
        return null;
    }

    /** The app and this server share the AES scheme of the app's library AESCrypto(2) (phone numbers, passwords). */
    private static String crypt(String cls, String method, String s) {
        try {
            return (String) Class.forName("www.com.library.util." + cls).getMethod(method, String.class).invoke(null, s);
        } catch (Exception | LinkageError e) {
            return s;
        }
    }

    private String tokenAccount(Map<String, String> q) {
        for (String v : q.values()) {
            String a = trade.accountOfToken(v);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** Ads manifest: one picture per placement (5 = splash, the app's AppContances.ADS_* numbers, the launch image's). */
    private String manifest() {
        List<String> places = new ArrayList<>(List.of("5"));
        try {
            for (Field f : Class.forName("com.galtetro.android.app.AppContances").getFields()) {
                if (f.getName().startsWith("ADS_")) {
                    places.add(String.valueOf(f.get(null)));
                }
            }
            Field launch = Class.forName("com.galtetro.android.presenter.LaunchPagePresenter").getDeclaredField("PLACEMENT");
            launch.setAccessible(true);
            places.add(String.valueOf(launch.get(null)));
        } catch (Exception | LinkageError noAppOnClasspath) {
            // the splash placement only
        }
        JsonObject data = new JsonObject();
        for (String t : new String[]{"real", "simulation", "guest"}) {
            JsonObject byPlace = new JsonObject();
            for (String p : places) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", base("api") + "/ads/" + t + "-" + p + ".png");
                pic.addProperty("link", base("h5") + "/ads/" + p);
                pic.addProperty("title", "活动 " + p);
                JsonObject ad = new JsonObject();
                ad.addProperty("id", t + "-" + p);
                ad.addProperty("category", "1");
                ad.addProperty("content", "活动 " + p + " 详情");
                ad.add("adPics", new Gson().toJsonTree(List.of(pic)));
                byPlace.add(p, ad);
            }
            data.add(t, byPlace);
        }
        JsonObject m = new JsonObject();
        m.add("data", data);
        return m.toString();
    }

    private String base(String host) {
        return "https://" + host + ".galtetro.example" + (httpsPort == 443 ? "" : ":" + httpsPort);
    }

    private static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low byte of the path's hash, so one path always gets the same
        // colour; every image is a 360x640 PNG with a dark band in its last 80 rows, whatever
        // extension was asked for.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 360; x++) {
                img.setRGB(x, y, y > 560 ? 0x333333 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Size of the first file part of a multipart body, 0 if none. */
    private static int fileSize(String type, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return 0;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("filename=")) {
                // A part is headers, a blank line, the data and a CRLF before the next boundary,
                // so the data length is the part length minus the header length, 4 and 2;
                // ISO-8859-1 keeps one char per byte, so this counts bytes.
                return Math.max(0, part.length() - head - 6);
            }
        }
        return 0;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String str(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.isJsonNull() ? "" : e.toString();
    }

    private static String obj(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return new Gson().toJson(m);
    }

    /** A request the server turns down: answered 403 with the message as plain text, which the app shows. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
