package stub;

/*
 * Stand-in for the photographer's photo server, which can't be had here: a small working
 * replacement for tests and the start command.
 *
 * It keeps all its state in memory, loaded from a JSON data file (see stubs/sample.json), and
 * answers every path and method that the app's tasks in network/ send, from that state and the
 * request. Photos are small images that it draws itself. This file holds the HTTP plumbing, the
 * routing and the helpers shared by the areas: Gallery (photographer, login, photos, favourites,
 * proofing, stacks, shares), Store (products, cart, shipping, orders, billing) and Guests
 * (wedding guests, statistics, SMS, event).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private JsonObject state = new JsonObject();
    /** Files that clients uploaded, by the path the server serves them under. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> drawn = new HashMap<>();
    final Gallery gallery = new Gallery(this);
    final Store store = new Store(this);
    final Guests guests = new Guests(this);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with the given data file text. */
    public static StubServer start(int port, String dataJson) throws IOException {
        StubServer s = new StubServer(port);
        s.load(dataJson);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Replaces the whole state. "{base}" anywhere in the text becomes this server's base URL. */
    public synchronized void load(String dataJson) {
        String text = dataJson == null || dataJson.isBlank() ? "{}" : dataJson;
        state = JsonParser.parseString(text.replace("{base}", base())).getAsJsonObject();
        for (String k : new String[]{"users", "products", "categories", "groups", "countries",
                "albumStyles", "notifications", "pushTokens", "sms", "orders", "payments", "shares"})
            if (!state.has(k)) state.add(k, new JsonArray());
        if (!state.has("photographer")) state.add("photographer", new JsonObject());
        if (!state.has("nextId")) state.addProperty("nextId", Math.max(1000, maxId(state) + 1));
        uploads.clear();
    }

    /** The largest numeric "id" anywhere in the data, so new ids never clash with given ones. */
    private static long maxId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) max = Math.max(max, maxId(x));
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            max = Math.max(l(o, "id", 0), 0);
            for (var x : o.entrySet()) max = Math.max(max, maxId(x.getValue()));
        }
        return max;
    }

    /** A copy of the current state, for tests to check what reached the server. */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Serves until killed: java stub.StubServer <data file> [port]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data.json> [port]");
            System.exit(2);
        }
        String data = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        StubServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, data);
        System.out.println("Stub server at " + s.base());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- requests and answers

    /** One request: its path with slashes collapsed, and every parameter it carried, merged. */
    static class Req {
        String verb, path;
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        String p(String k) {
            return p.get(k);
        }

        String p(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }

        long n(String k, long def) {
            try {
                return (long) Double.parseDouble(p.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** A non-JSON answer. */
    record Raw(int code, String type, byte[] body) {
        static Raw html(String s) {
            return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = parse(ex);
            Object answer;
            synchronized (this) {
                answer = route(r);
            }
            if (answer instanceof Raw raw) out = raw;
            else if (answer == null) out = new Raw(404, "application/json",
                    "{\"status\":\"error\",\"message\":\"Unknown path\"}".getBytes(StandardCharsets.UTF_8));
            else out = new Raw(200, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = obj("status", "error", "message", String.valueOf(e));
            out = new Raw(500, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(out.code(), out.body().length == 0 ? -1 : out.body().length);
        try (var os = ex.getResponseBody()) {
            os.write(out.body());
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.verb = ex.getRequestMethod();
        // The original text of the request target: java.net.URI would read "//api/..." as a host.
        String target = ex.getRequestURI().toString();
        if (target.matches("(?i)^https?://.*")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        r.path = dec(path.replace("+", "%2B")).replaceAll("/+", "/");
        if (q >= 0) form(target.substring(q + 1), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(body, type, r);
        } else if (type.toLowerCase().contains("json") || text.startsWith("{")) {
            if (text.startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet())
                if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
        } else if (!text.isEmpty()) {
            form(text, r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts files. */
    private static void multipart(byte[] body, String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                r.files.put(name, bytes);
                r.fileNames.put(name, file);
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        var m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- routing

    private Object route(Req r) throws IOException {
        switch (r.path) {
            case "/api/photographerApp.php": return gallery.photographer(r);
            case "/api/user.php": return gallery.login(r);
            case "/api/addUserNotify.php": return gallery.pushToken(r);
            case "/api/notify.php": return gallery.notifications(r);
            case "/api/getAlbumStyle.php": return gallery.albumStyles(r);
            case "/api/updateCurrentTheme.php": return gallery.currentTheme(r);
            case "/api/facebookDet.php": return gallery.portfolio(r);
            case "/api/getImages7.php": return gallery.movies(r);
            case "/api/galHandlerAlbum.php": return gallery.select(r, false);
            case "/api/galHandlerAlbumDynamic.php": return gallery.select(r, true);
            case "/api/galHandlerAlbumFinish.php": return gallery.finishProduct(r);
            case "/api/done.php": return gallery.done(r);
            case "/api/api-for-facebook-php/api.php": return gallery.stackApi(r);
            case "/api/share/putImage.php": return gallery.putImage(r, false);
            case "/api/share/putImageWhatsup.php": return gallery.putImage(r, true);
            case "/api/store/index.php": return storeMethod(r);
            case "/api/store/payment-success.php":
            case "/api/braintree/trans.php": return store.unpaid(r);
            case "/api/store/crop_prev.php": return store.cartPreview(r);
            case "/metronic6/api/server/api.php": return guests.api(r);
            case "/albums/quick-album/", "/albums/quick-album": return gallery.quickAlbumPage(r);
            case "/albums/shopping-cart-item/", "/albums/shopping-cart-item": return store.cartItemPage(r);
            default:
        }
        if (r.path.startsWith("/invite/")) return guests.invitePage(r, r.path.substring(8));
        if (r.path.startsWith("/share/")) return gallery.sharePage(r.path.substring(7));
        if (r.path.matches("(?i).*\\.(jpe?g|png|gif)$")) return image(r.path);
        return null;
    }

    /** The store script serves many calls, told apart by its "method" parameter. */
    private Object storeMethod(Req r) {
        String m = r.p("method", "");
        switch (m) {
            case "getPrivacyPolicy": return gallery.privacyPolicy(r);
            case "addImageToFavourites": return gallery.favourite(r, true);
            case "removeImageFromFavourites": return gallery.favourite(r, false);
            case "getFavoriteList": return gallery.favouriteList(r);
            case "getbuyAlbumJsonBuGuid": return gallery.quickAlbum(r);
            case "updateDateCover": return gallery.dateCover(r);
            case "setDynamoLink", "setDynamoLinkMess": return gallery.shareLink(r);
            default: return store.method(m, r);
        }
    }

    // ---------------------------------------------------------------- images

    /** An uploaded file, or a small picture in a colour derived from its name. */
    Raw image(String path) throws IOException {
        boolean png = path.toLowerCase().endsWith(".png");
        String type = png ? "image/png" : "image/jpeg";
        if (uploads.containsKey(path)) return new Raw(200, type, uploads.get(path));
        byte[] bytes = drawn.get(path);
        if (bytes == null) {
            int h = path.hashCode();
            Color c = new Color(60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 60 + ((h >> 16) & 0x7f));
            BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 480, 320);
            g.setColor(c.brighter());
            g.fillOval(150, 70, 180, 180);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, png ? "png" : "jpg", out);
            bytes = out.toByteArray();
            drawn.put(path, bytes);
        }
        return new Raw(200, type, bytes);
    }

    // ---------------------------------------------------------------- state helpers

    /** The live state, for the areas' own use under the server's lock. */
    JsonObject stateRef() {
        return state;
    }

    JsonObject photographer() {
        return state.getAsJsonObject("photographer");
    }

    JsonArray list(String key) {
        return arr(state, key);
    }

    /** The array under key, created empty when absent. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** The object under key, created empty when absent. */
    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            o.add(key, e);
        }
        return e.getAsJsonObject();
    }

    static String s(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsString();
    }

    static double d(JsonObject o, String key, double def) {
        try {
            return Double.parseDouble(s(o, key, "").trim());
        } catch (Exception e) {
            return def;
        }
    }

    static long l(JsonObject o, String key, long def) {
        return (long) d(o, key, def);
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key, "false");
        return v.equals("true") || v.equals("1");
    }

    /** A new id, one past every id the data holds or the server has handed out. */
    long nextId() {
        long id = l(state, "nextId", 1000);
        state.addProperty("nextId", id + 1);
        return id;
    }

    /** The user a request names: by GUID, by numeric id, or by the push token it registered. */
    JsonObject user(Req r) {
        for (String k : new String[]{"uguid", "clientguid", "cguid", "reference_client_guid", "GUID"}) {
            String v = r.p(k);
            if (v == null) continue;
            JsonObject u = userBy("GUID", v.split("\\$\\$\\$")[0]);
            if (u != null) return u;
        }
        for (String k : new String[]{"user_id", "clientID"}) {
            String v = r.p(k);
            if (v != null) {
                JsonObject u = userBy("id", v);
                if (u != null) return u;
            }
        }
        for (String k : new String[]{"http_token", "sessionToken"}) {
            String t = r.p(k);
            if (t == null || t.isEmpty()) continue;
            for (JsonElement e : list("pushTokens"))
                if (t.equals(s(e.getAsJsonObject(), "deviceID", null)))
                    return userBy("id", s(e.getAsJsonObject(), "clientID", ""));
        }
        return null;
    }

    JsonObject userBy(String key, String value) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (value != null && value.equals(s(u, key, null))) return u;
        }
        return null;
    }

    static JsonObject noUser() {
        return obj("status", "error", "message", "Unknown client");
    }

    /** Builds an object from key, value pairs; values may be strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean bo) return new JsonPrimitive(bo);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray strings(Iterable<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
