// Stand-in for the app's own server (the host that UrlUtils.baseUrl names, set with -Djxj.host):
// answers every path of client.JxjClient and api.ShareService, computed from data/data.json and the
// module, apk and hot patch folders beside it. Plain HTTP on loopback.
package com.jd.jxj.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    /** Errors the callers tell apart: 3 = not logged in (CommonWebActivity sends the user to login). */
    static final int ERR_LOGIN = 3;

    private static final Pattern LINK = Pattern.compile("https?://[^\\s]+");
    private static final Pattern SKU = Pattern.compile("(?:^|[/=])(\\d{4,})(?:\\.html|$|[&?#])");

    private static StubServer running;

    private final ObjectMapper mapper = new ObjectMapper();
    private final File dir;
    private final HttpServer server;
    private final Map<String, Object> data;

    /** What reached the server, for tests to read. */
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> startups = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> logins = Collections.synchronizedList(new ArrayList<>());
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, String> shortUrls = new HashMap<>();
    /** pin -> skuId -> commission rate from an applied plan */
    private final Map<String, Map<Long, Double>> appliedRates = new HashMap<>();

    /**
     * Starts the stand-in on loopback (port 0 picks a free one) and returns its port. While one is
     * running, later calls return the running one's port.
     */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port, dataDir());
        }
        return running.port();
    }

    public static synchronized StubServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The data folder: -Djxj.stub.data, or stubs/com/jd/jxj/stubserver/data under the working dir. */
    static File dataDir() {
        return new File(System.getProperty("jxj.stub.data", "stubs/com/jd/jxj/stubserver/data"));
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + port + " (run the app with -Djxj.host=127.0.0.1:" + port
                + " -Djxj.scheme=http)");
    }

    @SuppressWarnings("unchecked")
    StubServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.data = mapper.readValue(new File(dir, "data.json"), LinkedHashMap.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            String path = ex.getRequestURI().getPath();
            Object answer;
            switch (path) {
                case "/shop/info": answer = shopInfo(req); break;
                case "/msg/unread": answer = unread(req); break;
                case "/protocol/sign": answer = protocolSign(req); break;
                case "/protocol/status": answer = protocolStatus(req); break;
                case "/login": answer = login(req); break;
                case "/register": answer = register(req); break;
                case "/feedback": answer = feedback(req); break;
                case "/transfer": answer = transfer(req); break;
                case "/transfer/error": answer = transferError(req); break;
                case "/commission": answer = commission(req); break;
                case "/commission/apply": answer = applyPlan(req); break;
                case "/startup": answer = startup(req); break;
                case "/update": answer = update(req); break;
                case "/shorturl": answer = shortUrl(req); break;
                case "/share/info": answer = shareInfo(req); break;
                case "/union/click": answer = click(req, ex); break;
                default: answer = file(req, ex, path);
            }
            if (answer != null) {
                send(ex, 200, "application/json;charset=utf-8", mapper.writeValueAsBytes(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- users and sessions

    /** The user the cookie names (jxjpin + a tgt), or null when the cookie holds no login. */
    private Map<String, Object> sessionUser(Request req) {
        String pin = req.cookies.get("jxjpin");
        String tgt = req.cookies.get("tgt");
        if (isEmpty(pin) || isEmpty(tgt)) {
            return null;
        }
        Map<String, Object> user = user(pin);
        return user == null || Boolean.TRUE.equals(user.get("frozen")) ? null : user;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> user(String pin) {
        for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
            if (pin.equals(u.get("pin"))) {
                return u;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> shop(Request req, Map<String, Object> user) {
        Map<String, Object> shop = (Map<String, Object>) user.get("shop");
        if (shop == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>(shop);
        out.put("sShopLogo", "http://" + req.host + "/www/shop-logo.png");
        out.put("sShopUrl", "http://" + req.host + "/www/shop-banner.png");
        return out;
    }

    private static Map<String, Object> error(String codeKey, int code, String msgKey, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(codeKey, code);
        out.put(msgKey, msg);
        return out;
    }

    private static Map<String, Object> notLoggedIn() {
        Map<String, Object> out = error("errCode", ERR_LOGIN, "msg", "请先登录");
        out.put("message", "请先登录");
        return out;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errCode", 0);
        return out;
    }

    Object shopInfo(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        Map<String, Object> out = ok();
        // whatever the flag, the links point where this stand-in serves them (http)
        Map<String, Object> shop = shop(req, user);
        if (shop != null) {
            out.put("yshop", shop);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    Object unread(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        long count = 0;
        for (Map<String, Object> m : (List<Map<String, Object>>) data.get("messages")) {
            if (user.get("pin").equals(m.get("pin")) && !Boolean.TRUE.equals(m.get("read"))) {
                count++;
            }
        }
        Map<String, Object> out = ok();
        out.put("msgNum", count);
        return out;
    }

    @SuppressWarnings("unchecked")
    private int signedVersion(Map<String, Object> user, String type) {
        Object v = ((Map<String, Object>) user.get("signed")).get(type);
        return v == null ? 0 : ((Number) v).intValue();
    }

    /** Whether the user has signed protocol `type` at `version` or later: signStatus "1", else "0". */
    Object protocolSign(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null || !user.get("pin").equals(req.param("pin"))) {
            return notLoggedIn();
        }
        Map<String, Object> out = ok();
        out.put("signStatus", signedVersion(user, req.param("type")) >= parseInt(req.param("version")) ? "1" : "0");
        return out;
    }

    /** The version of protocol `type` the user signed, 0 for none. */
    Object protocolStatus(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null || !user.get("pin").equals(req.param("pin"))) {
            return notLoggedIn();
        }
        Map<String, Object> out = ok();
        out.put("signStatus", String.valueOf(signedVersion(user, req.param("type"))));
        return out;
    }

    @SuppressWarnings("unchecked")
    Object login(Request req) {
        String pin = req.param("pin");
        if (isEmpty(pin) || isEmpty(req.param("tgt"))) {
            return error("errCode", 2, "msg", "登录信息无效");
        }
        logins.add(req.params);
        Map<String, Object> user;
        synchronized (this) {
            user = user(pin);
            if (user == null) {
                // an account the server has not seen yet: known from now on, without a shop
                user = new LinkedHashMap<>();
                user.put("pin", pin);
                user.put("nickName", pin);
                user.put("signed", new LinkedHashMap<String, Object>());
                ((List<Map<String, Object>>) data.get("users")).add(user);
            }
        }
        if (Boolean.TRUE.equals(user.get("frozen"))) {
            return error("errCode", 4, "msg", "账号已冻结");
        }
        Map<String, Object> out = ok();
        Map<String, Object> loginInfo = new LinkedHashMap<>();
        // the fields the app turns into web view cookies (LoginHelper.setUserCookies)
        loginInfo.put("jxjpin", pin);
        loginInfo.put("tgt", req.param("tgt"));
        loginInfo.put("nickname", user.get("nickName"));
        loginInfo.put("uuid", req.param("uuid"));
        out.put("loginInfo", loginInfo);
        Map<String, Object> shop = shop(req, user);
        out.put("shopInfo", shop == null ? new LinkedHashMap<>() : shop);
        return out;
    }

    @SuppressWarnings("unchecked")
    Object register(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null || !user.get("pin").equals(req.param("pin"))) {
            Map<String, Object> out = error("error", 2, "msg", "请先登录");
            out.put("code", 2);
            return out;
        }
        synchronized (this) {
            Map<String, Object> signed = (Map<String, Object>) user.get("signed");
            Map<String, Object> shop = (Map<String, Object>) user.get("shop");
            if (shop != null && signedVersion(user, "1") >= ((Number) data.get("protocolVersion")).intValue()) {
                Map<String, Object> out = error("error", 1, "msg", "该账号已注册");
                out.put("code", -101);
                return out;
            }
            // a partner who signed older terms keeps the shop and signs the current ones
            if (shop == null) {
                long shopId = 10000;
                long unionId = 500000;
                for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
                    Map<String, Object> s = (Map<String, Object>) u.get("shop");
                    if (s != null) {
                        shopId = Math.max(shopId, ((Number) s.get("dwShopId")).longValue());
                        unionId = Math.max(unionId, ((Number) s.get("dwUnionId")).longValue());
                    }
                }
                shop = new LinkedHashMap<>();
                shop.put("dwShopId", shopId + 1);
                shop.put("sShopName", user.get("pin"));
                shop.put("dwUnionId", unionId + 1);
                user.put("shop", shop);
                signed.put("2", 1);
            }
            signed.put("1", data.get("protocolVersion"));
            Map<String, Object> out = error("error", 0, "msg", "注册成功");
            out.put("code", 0);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("shopId", shop.get("dwShopId"));
            out.put("data", d);
            return out;
        }
    }

    Object feedback(Request req) {
        if (isEmpty(req.param("content") == null ? null : req.param("content").trim())) {
            return error("errCode", 1, "msg", "请填写反馈内容");
        }
        feedbacks.add(req.params);
        Map<String, Object> out = ok();
        out.put("msg", "提交成功，感谢您的反馈");
        return out;
    }

    // ---- items, links and commission

    @SuppressWarnings("unchecked")
    private Map<String, Object> item(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = SKU.matcher(text.trim());
        while (m.find()) {
            long sku = Long.parseLong(m.group(1));
            for (Map<String, Object> item : (List<Map<String, Object>>) data.get("items")) {
                if (((Number) item.get("skuId")).longValue() == sku) {
                    return item;
                }
            }
        }
        return null;
    }

    private double rate(Map<String, Object> user, Map<String, Object> item) {
        long sku = ((Number) item.get("skuId")).longValue();
        synchronized (appliedRates) {
            Map<Long, Double> applied = appliedRates.get((String) user.get("pin"));
            if (applied != null && applied.containsKey(sku)) {
                return applied.get(sku);
            }
        }
        return ((Number) item.get("commRate")).doubleValue();
    }

    /** A promotion link: this server's click counter, which sends the buyer on to `link`. */
    @SuppressWarnings("unchecked")
    private String promotionLink(Request req, Map<String, Object> user, String link) throws IOException {
        Object unionId = ((Map<String, Object>) user.get("shop")).get("dwUnionId");
        return "http://" + req.host + "/union/click?u=" + unionId + "&to=" + URLEncoder.encode(link, "UTF-8");
    }

    @SuppressWarnings("unchecked")
    Object transfer(Request req) throws IOException {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (user.get("shop") == null) {
            return error("errCode", 5, "message", "请先注册成为推广者");
        }
        String text = req.param("text");
        Matcher m = LINK.matcher(text == null ? "" : text);
        StringBuffer content = new StringBuffer();
        List<Map<String, Object>> skuInfos = new ArrayList<>();
        while (m.find()) {
            String link = m.group();
            m.appendReplacement(content, Matcher.quoteReplacement(promotionLink(req, user, link)));
            Map<String, Object> item = item(link);
            Map<String, Object> info = new LinkedHashMap<>();
            if (item != null) {
                info.put("skuId", item.get("skuId"));
                info.put("commission", Math.round(((Number) item.get("price")).doubleValue() * rate(user, item)) / 100.0);
                info.put("imageUrl", "//" + req.host + "/www/items/" + item.get("skuId") + ".png");
            } else {
                info.put("skuId", 0);
            }
            skuInfos.add(info);
        }
        if (skuInfos.isEmpty()) {
            return error("errCode", 1, "message", "未识别到可转换的链接");
        }
        m.appendTail(content);
        Map<String, Object> out = ok();
        out.put("content", content.toString());
        out.put("skuInfos", skuInfos);
        return out;
    }

    Object transferError(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (isEmpty(req.param("content"))) {
            return error("errCode", 1, "message", "内容为空");
        }
        Map<String, String> report = new LinkedHashMap<>(req.params);
        report.put("pin", (String) user.get("pin"));
        errorReports.add(report);
        Map<String, Object> out = ok();
        out.put("message", "提交成功");
        return out;
    }

    Object commission(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            Map<String, Object> out = error("code", ERR_LOGIN, "msg", "请先登录");
            out.put("result", new ArrayList<>());
            return out;
        }
        Map<String, Object> item = item(req.param("skuId"));
        if (item == null) {
            Map<String, Object> out = error("code", 1, "msg", "商品不存在");
            out.put("result", new ArrayList<>());
            return out;
        }
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("skuId", item.get("skuId"));
        goods.put("skuName", item.get("name"));
        goods.put("price", item.get("price"));
        goods.put("commRate", rateText(rate(user, item)));
        Map<String, Object> out = error("code", 0, "msg", "");
        out.put("result", Collections.singletonList(goods));
        return out;
    }

    @SuppressWarnings("unchecked")
    Object applyPlan(Request req) {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        for (Map<String, Object> plan : (List<Map<String, Object>>) data.get("plans")) {
            if (plan.get("planId").equals(req.param("planId"))) {
                synchronized (appliedRates) {
                    appliedRates.computeIfAbsent((String) user.get("pin"), k -> new HashMap<>())
                            .put(((Number) plan.get("skuId")).longValue(), ((Number) plan.get("commRate")).doubleValue());
                }
                Map<String, Object> out = ok();
                out.put("message", "申请成功");
                return out;
            }
        }
        return error("errCode", 1, "message", "计划不存在");
    }

    Object startup(Request req) {
        if (isEmpty(req.param("devnum")) && isEmpty(req.param("version"))) {
            return error("errCode", 1, "msg", "参数错误");
        }
        startups.add(req.params);
        return ok();
    }

    Object shortUrl(Request req) {
        String url = req.param("url");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("url_long", url);
        if (url == null || !LINK.matcher(url).matches()) {
            entry.put("result", false);
        } else {
            String code;
            synchronized (shortUrls) {
                code = Integer.toString(shortUrls.size() + 1, 36);
                for (Map.Entry<String, String> e : shortUrls.entrySet()) {
                    if (e.getValue().equals(url)) {
                        code = e.getKey();
                    }
                }
                shortUrls.put(code, url);
            }
            entry.put("url_short", "http://" + req.host + "/s/" + code);
            entry.put("result", true);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("urls", Collections.singletonList(entry));
        return out;
    }

    /** What the share button of a web page shares: an item (type 1) or an event page (type 2). */
    @SuppressWarnings("unchecked")
    Object shareInfo(Request req) throws IOException {
        Map<String, Object> user = sessionUser(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (user.get("shop") == null) {
            return error("errCode", 5, "msg", "请先注册成为推广者");
        }
        String text = req.param("text");
        Map<String, Object> out = ok();
        Map<String, Object> item = item(text);
        if (item != null) {
            out.put("type", 1);
            out.put("title", item.get("name"));
            out.put("desc", "¥" + item.get("price"));
            out.put("logoUrl", "http://" + req.host + "/www/items/" + item.get("skuId") + ".png");
            out.put("cpsUrl", promotionLink(req, user, "http://" + req.host + "/item/" + item.get("skuId") + ".html"));
            return out;
        }
        for (Map<String, Object> event : (List<Map<String, Object>>) data.get("events")) {
            if (text != null && text.contains((String) event.get("path"))) {
                out.put("type", 2);
                out.put("title", event.get("title"));
                out.put("desc", event.get("desc"));
                out.put("logoUrl", "http://" + req.host + "/www/shop-logo.png");
                out.put("cpsUrl", promotionLink(req, user, "http://" + req.host + event.get("path")));
                return out;
            }
        }
        return error("errCode", 4, "msg", "链接已失效");
    }

    private Object click(Request req, HttpExchange ex) throws IOException {
        String to = req.param("to");
        if (isEmpty(to)) {
            return error("errCode", 1, "msg", "链接无效");
        }
        clicks.add(req.param("u") + " " + to);
        ex.getResponseHeaders().set("Location", to);
        send(ex, 302, "text/plain", new byte[0]);
        return null;
    }

    // ---- update check: version, config, modules, hot patch

    @SuppressWarnings("unchecked")
    Object update(Request req) throws Exception {
        String host = "http://" + req.host;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("RetCode", 200);

        // the modules the app has: names, versions and md5s joined with "_"
        List<String> names = split(req.param("patchName"));
        List<String> versions = split(req.param("patchVersion"));
        List<String> md5s = split(req.param("patchMd5"));
        List<Map<String, Object>> h5 = new ArrayList<>();
        for (Map<String, Object> module : (List<Map<String, Object>>) data.get("modules")) {
            String id = (String) module.get("id");
            int latest = latestVersion(id);
            byte[] zip = moduleZip(id, latest);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("ModuleId", id);
            entry.put("VersionId", latest);
            entry.put("VersionNo", String.valueOf(latest));
            int i = names.indexOf(id);
            int local = i >= 0 && i < versions.size() ? parseInt(versions.get(i)) : -1;
            entry.put("IsUpgrade", local == latest ? 0 : 1);
            entry.put("Url", host + "/m/" + id + "/" + latest + ".zip");
            entry.put("MD5", md5(zip));
            // an older version the server still has, held as the very zip it served: send the difference
            if (local >= 0 && local < latest && new File(dir, "modules/" + id + "/" + local).isDirectory()
                    && i < md5s.size() && md5s.get(i).equalsIgnoreCase(md5(moduleZip(id, local)))) {
                entry.put("Url", host + "/m/" + id + "/" + local + "_" + latest + ".patch");
                entry.put("MD5", md5(modulePatch(id, local, latest)));
            }
            entry.put("WifiFlag", module.get("wifi"));
            entry.put("ForceFlag", module.get("force"));
            entry.put("DelFlag", 0);
            h5.add(entry);
        }
        for (String gone : (List<String>) data.get("deletedModules")) {
            if (names.contains(gone)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("ModuleId", gone);
                entry.put("VersionId", parseInt(versions.get(names.indexOf(gone))));
                entry.put("IsUpgrade", 0);
                entry.put("DelFlag", 1);
                h5.add(entry);
            }
        }
        out.put("H5VerList", h5);

        Map<String, Object> version = (Map<String, Object>) data.get("version");
        byte[] apk = zipFolder(new File(dir, "apk"));
        String apkUrl = host + "/apk/jxj-" + version.get("lastVersion") + ".apk";
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("sOperatorSystem", "android");
        app.put("sLastestVersion", String.valueOf(version.get("lastVersion")));
        app.put("sLastestVersionName", version.get("lastVersionName"));
        app.put("sMd5", md5(apk));
        app.put("sMsg", version.get("msg"));
        app.put("sForceVersion", String.valueOf(version.get("forceVersion")));
        app.put("sDownLoadUrl", apkUrl);
        app.put("sAppSize", String.valueOf(apk.length));
        out.put("AppVerInfo", Collections.singletonList(app));

        Map<String, Object> hotPatch = (Map<String, Object>) data.get("hotPatch");
        if (hotPatch != null) {
            Map<String, Object> patch = new LinkedHashMap<>(hotPatch);
            patch.put("patchUrl", host + "/hotpatch/" + hotPatch.get("patchVersion") + ".zip");
            patch.put("patchMd5", md5(zipFolder(new File(dir, "hotpatch"))));
            out.put("patchInfo", patch);
        }
        out.put("AppSetInfo", mapper.writeValueAsString(data.get("config")));
        return out;
    }

    private int latestVersion(String id) {
        int latest = -1;
        String[] versions = new File(dir, "modules/" + id).list();
        for (String v : versions == null ? new String[0] : versions) {
            latest = Math.max(latest, parseInt(v));
        }
        return latest;
    }

    private byte[] moduleZip(String id, int version) throws IOException {
        return zipFolder(new File(dir, "modules/" + id + "/" + version));
    }

    /** A bsdiff patch that turns the zip of version `from` into the zip of version `to`. */
    private byte[] modulePatch(String id, int from, int to) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(moduleZip(id, from), moduleZip(id, to), out);
        return out.toByteArray();
    }

    /** Zips a folder the same way every time (sorted entries, fixed times), so md5s stay stable. */
    static byte[] zipFolder(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("no folder " + folder);
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + f.getName());
                entry.setTimeLocal(java.time.LocalDateTime.of(2020, 1, 1, 0, 0));
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    // ---- files: module zips and patches, the apk, the hot patch, short urls, pages under www/

    private Object file(Request req, HttpExchange ex, String path) throws Exception {
        byte[] body = null;
        String type = "application/octet-stream";
        Matcher m;
        if ((m = Pattern.compile("/m/([\\w-]+)/(\\d+)\\.zip").matcher(path)).matches()) {
            if (new File(dir, "modules/" + m.group(1) + "/" + m.group(2)).isDirectory()) {
                body = moduleZip(m.group(1), parseInt(m.group(2)));
            }
        } else if ((m = Pattern.compile("/m/([\\w-]+)/(\\d+)_(\\d+)\\.patch").matcher(path)).matches()) {
            String id = m.group(1);
            if (new File(dir, "modules/" + id + "/" + m.group(2)).isDirectory()
                    && new File(dir, "modules/" + id + "/" + m.group(3)).isDirectory()) {
                body = modulePatch(id, parseInt(m.group(2)), parseInt(m.group(3)));
            }
        } else if (path.matches("/apk/[\\w.-]+\\.apk")) {
            body = zipFolder(new File(dir, "apk"));
            type = "application/vnd.android.package-archive";
        } else if (path.matches("/hotpatch/[\\w.-]+\\.zip")) {
            body = zipFolder(new File(dir, "hotpatch"));
        } else if ((m = Pattern.compile("/s/(\\w+)").matcher(path)).matches()) {
            String to;
            synchronized (shortUrls) {
                to = shortUrls.get(m.group(1));
            }
            if (to != null) {
                ex.getResponseHeaders().set("Location", to);
                send(ex, 302, "text/plain", new byte[0]);
                return null;
            }
        } else if (!path.contains("..")) {
            // pages and pictures: data/www, asked for as /www/<file> or as the page path itself
            File f = new File(dir, path.startsWith("/www/") ? path.substring(1) : "www" + path);
            if (f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                type = f.getName().endsWith(".png") ? "image/png" : "text/html;charset=utf-8";
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        // resumed downloads ask for the rest with "Range: bytes=N-"
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, type, new byte[0]);
                return null;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, from, body.length));
            return null;
        }
        send(ex, 200, type, body);
        return null;
    }

    // ---- plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** 8.0 as "8", 7.5 as "7.5": the app shows it with a "%" after it. */
    private static String rateText(double rate) {
        return rate == Math.floor(rate) ? String.valueOf((long) rate) : String.valueOf(rate);
    }

    private static List<String> split(String joined) {
        return isEmpty(joined) ? new ArrayList<>() : Arrays.asList(joined.split("_"));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A request as the app sends it: query and form fields in one map, cookies by name. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final String host;

        Request(HttpExchange ex) throws IOException {
            host = ex.getRequestHeaders().getFirst("Host");
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = ex.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    parse(body.toString("UTF-8"));
                }
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), URLDecoder.decode(part.substring(eq + 1).trim(), "UTF-8"));
                    }
                }
            }
        }

        private void parse(String query) throws IOException {
            if (isEmpty(query)) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String param(String name) {
            return params.get(name);
        }
    }
}
