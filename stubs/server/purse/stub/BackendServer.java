/*
 * Every path goes through one handler that counts requests in flight for busy(). All state lives
 * in Store's memory, so it is lost when the process stops. Unknown API endpoints and pages get
 * 404, and any exception becomes a 500 that carries the exception text.
 */
package purse.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.purse.http.DESutil;
import com.project.purse.http.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: a small working replacement of the app's server (UrlConstants.SERVER_IP, the API
 * under /flypayfx/mobile, and SERVER_WEB_IP, the H5 pages under /flypay/), on the JDK's HttpServer at
 * a loopback port. It speaks HttpRequest's protocol (POST {"flypayContent": DES(URL-encoded JSON)},
 * answered the same way, with the app's own DESutil), takes MultipartRequest uploads (answered in plain
 * JSON), serves images at /getImage/<name> and answers from an in-memory Store. SMS codes it "sends"
 * are printed and kept (lastSmsCode). Money never really moves: card charges stay pending at the bank.
 * Run alone: main([port]) and point SERVER_IP at apiBase(), SERVER_WEB_IP at webBase().
 */
public class BackendServer {
    public static final String API = "/flypayfx/mobile";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Api api;
    private final Map<String, byte[]> pngs = new LinkedHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();

    /** Binds 127.0.0.1:port (0 picks a free port); call start() to serve. */
    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        store = new Store(webBase());
        api = new Api(store);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for UrlConstants.SERVER_IP. */
    public String apiBase() {
        return webBase() + API;
    }

    /** The value for UrlConstants.SERVER_WEB_IP. */
    public String webBase() {
        return "http://127.0.0.1:" + port();
    }

    /** True while a request is being answered (a run waits for the replies). */
    public boolean busy() {
        return answering.get() > 0;
    }

    public Store store() {
        return store;
    }

    /** The last SMS code "sent" to the phone (null if none is pending). */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("[backend stand-in] SERVER_IP=" + s.apiBase() + "  SERVER_WEB_IP=" + s.webBase());
    }

    private void handle(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API + "/getImage/")) {
                String name = path.substring(API.length() + 10);
                byte[] b;
                synchronized (store) {
                    b = store.images.containsKey(name) ? store.images.get(name) : store.handedOut.contains(name) ? png(name) : null;
                }
                send(ex, b == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.startsWith(API + "/") && !path.equals(API + "/finishWeb")) {
                api(ex, path.substring(API.length() + 1));
            } else if (path.equals("/download/app.apk")) {
                // The download path returns a short text body, not an installable package.
                send(ex, 200, "application/vnd.android.package-archive", "stand-in package".getBytes(StandardCharsets.UTF_8));
            } else {
                String page = api.page(path, Api.query(ex.getRequestURI().getRawQuery()));
                if (page != null && page.startsWith("Location: ")) {
                    ex.getResponseHeaders().set("Location", page.substring(10));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            answering.decrementAndGet();
        }
    }

    private void api(HttpExchange ex, String ep) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type"), token = ex.getRequestHeaders().getFirst("token");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, String> fields = new LinkedHashMap<>();
            byte[][] file = new byte[1][];
            String[] fileName = new String[1];
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : raw.split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !name.find()) continue;
                String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (fn.find() && fn.start() < h) {
                    file[0] = data.getBytes(StandardCharsets.ISO_8859_1);
                    fileName[0] = fn.group(1);
                } else {
                    fields.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            Map<String, Object> r = api.upload(ep, fields, fileName[0], file[0], token);
            log(ep, fields.toString(), r);
            send(ex, r == null ? 404 : 200, "application/json; charset=utf-8", r == null ? new byte[0] : JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        String plain = URLDecoder.decode(DESutil.DecryptDoNet(envelope.getString("flypayContent"), HttpRequest.keys), "utf-8");
        Map<String, Object> r = api.call(ep, JSON.parseObject(plain), token, ex.getRemoteAddress().getAddress().getHostAddress());
        log(ep, plain, r);
        if (r == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JSONObject out = new JSONObject();
        out.put("flypayContent", DESutil.EncryptAsDoNet(URLEncoder.encode(JSON.toJSONString(r), "utf-8"), HttpRequest.keys));
        send(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void log(String ep, String request, Map<String, Object> reply) {
        System.out.println("[backend stand-in] /" + ep + " " + request + " -> " + (reply == null ? "404" : reply.get("respCode") + " " + reply.get("respDesc")));
    }

    /** A PNG for a name the stand-in handed out: a collection code's picture shows its code, others (bank icons, banners) are small solid squares. */
    private byte[] png(String name) throws Exception {
        if (!pngs.containsKey(name)) {
            BitMatrix code = null;
            for (Map<String, String> c : store.codes.values())
                if (name.equals(c.get("codeHDLink"))) code = new QRCodeWriter().encode(c.get("codeInformation"), BarcodeFormat.QR_CODE, 400, 400);
            // Images that are not collection codes are one solid colour, with the hue taken from
            // the name's String hash, so each name keeps the same colour on every run.
            int size = code == null ? 48 : code.getWidth(), rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, code == null ? rgb : code.get(x, y) ? 0 : 0xffffff);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            pngs.put(name, b.toByteArray());
        }
        return pngs.get(name);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
