package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static stub.StubServer.*;

/**
 * The photographer's settings and pages, and a client's own gallery: login, photos, favourites,
 * selections per product, the quick album, the album cover, stacks and share links.
 */
class Gallery {
    /** Keys of a user in the data file that are the server's own bookkeeping, not login fields. */
    private static final Set<String> PRIVATE = Set.of("password", "folders", "favourites", "quickAlbum",
            "products", "guests", "event", "cart", "addresses", "orders", "stack", "theme");
    private final StubServer server;

    Gallery(StubServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- photographer

    JsonObject photographer(Req r) {
        JsonObject p = server.photographer().deepCopy();
        // The portfolio's folders come on their own, from facebookDet.php.
        p.remove("facebookImages");
        return p;
    }

    JsonObject privacyPolicy(Req r) {
        // The privacy policy lives at the top of the state, beside the photographer.
        JsonObject policy = obj("privacyPolicyContent", s(server.stateRef(), "privacyPolicy", ""),
                "language", r.p("language", ""));
        JsonArray det = new JsonArray();
        det.add(policy);
        return obj("det", det);
    }

    JsonObject notifications(Req r) {
        JsonArray out = new JsonArray();
        if (r.p("sapakID", "").equals(s(server.photographer(), "id", "")))
            out = server.list("notifications").deepCopy();
        return obj("notifications", out);
    }

    JsonObject portfolio(Req r) {
        return obj("facebookImages", arr(server.photographer(), "facebookImages").deepCopy());
    }

    JsonObject movies(Req r) {
        return obj("data", arr(server.photographer(), "movies").deepCopy());
    }

    JsonObject albumStyles(Req r) {
        JsonObject u = server.userBy("GUID", r.p("g"));
        String theme = u == null ? "" : s(u, "theme", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.list("albumStyles")) {
            JsonObject style = e.getAsJsonObject().deepCopy();
            style.addProperty("selected", theme.equals(s(style, "guid", null)));
            out.add(style);
        }
        return obj("facebookImages", out);
    }

    JsonObject currentTheme(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        String guid = r.p("tguid", "");
        for (JsonElement e : server.list("albumStyles"))
            if (guid.equals(s(e.getAsJsonObject(), "guid", null))) {
                u.addProperty("theme", guid);
                return obj("status", "ok", "message", "Album style saved: " + s(e.getAsJsonObject(), "name", guid));
            }
        return obj("status", "error", "message", "No such album style");
    }

    JsonObject pushToken(Req r) {
        String device = r.p("deviceID", "");
        long client = r.n("clientID", 0);
        JsonArray tokens = server.list("pushTokens");
        for (int i = tokens.size() - 1; i >= 0; i--) {
            JsonObject t = tokens.get(i).getAsJsonObject();
            if (device.isEmpty() ? l(t, "clientID", 0) == client : device.equals(s(t, "deviceID", null)))
                tokens.remove(i);
        }
        if (device.isEmpty()) return obj("status", "ok", "message", "Token removed");
        tokens.add(obj("sapakID", r.n("sapakID", 0), "clientID", client, "deviceID", device,
                "device", r.p("device", "")));
        return obj("status", "ok", "message", "Token saved");
    }

    // ---------------------------------------------------------------- login and the user's view

    JsonObject login(Req r) {
        String name = r.p("username", "").trim(), code = r.p("password", "");
        for (JsonElement e : server.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (name.equalsIgnoreCase(s(u, "username", "").trim()) && code.equals(s(u, "password", null)))
                return view(u);
        }
        return obj("id", 0, "message", "Wrong name or gallery code");
    }

    /** What the app learns about a user at login: the data file's fields plus derived ones. */
    JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        PRIVATE.forEach(v::remove);
        String base = baseUrl(u);
        v.addProperty("baseUrl", base);
        JsonArray images = new JsonArray();
        for (JsonElement f : arr(u, "folders")) {
            JsonObject folder = f.getAsJsonObject();
            String title = s(folder, "title", "");
            List<String> urls = new ArrayList<>();
            for (JsonElement file : arr(folder, "files")) urls.add(url(u, title + "/" + file.getAsString()));
            images.add(obj("title", title, "files", strings(urls)));
        }
        v.add("images", images);
        JsonArray favPaths = new JsonArray(), favPairs = new JsonArray();
        for (JsonElement f : arr(u, "favourites")) {
            favPaths.add("/" + f.getAsString());
            Hit at = find(u, f.getAsString());
            if (at != null) favPairs.add(obj("first", at.folder, "second", at.file));
        }
        v.add("favourites", favPaths);
        v.add("favouriteImages", favPairs);
        JsonArray products = new JsonArray();
        for (JsonElement p : arr(u, "products")) products.add(productView(u, p.getAsJsonObject()));
        v.add("products", products);
        v.addProperty("nextAlbumKeyProof", nextProduct(u));
        v.add("filesInQuickAlbum", urls(u, arr(u, "quickAlbum")));
        v.addProperty("numberOfImagesQuickAlbum", arr(u, "quickAlbum").size());
        for (var e : sub(u, "event").entrySet()) v.add(e.getKey(), e.getValue().deepCopy());
        v.addProperty("invLink", server.base() + "invite/" + enc(s(u, "GUID", "")));
        v.addProperty("currentTheme", s(u, "theme", ""));
        return v;
    }

    /** A proofing product as ProductInfo reads it: selected files listed by folder. */
    private JsonObject productView(JsonObject u, JsonObject p) {
        JsonObject byFolder = new JsonObject();
        for (JsonElement e : arr(p, "selected")) {
            String rel = e.getAsString();
            int slash = rel.indexOf('/');
            arr(byFolder, rel.substring(0, slash)).add(rel.substring(slash + 1));
        }
        return obj("id", l(p, "id", 0), "name", s(p, "name", ""), "path", baseUrl(u), "limit", l(p, "limit", 0),
                "main", b(p, "main"), "finished", b(p, "finished"), "images", byFolder);
    }

    String baseUrl(JsonObject u) {
        return server.base() + "files/" + enc(s(u, "GUID", ""));
    }

    /** The served URL of a photo given as "folder/file". */
    String url(JsonObject u, String rel) {
        int slash = rel.indexOf('/');
        return baseUrl(u) + "/" + enc(rel.substring(0, slash)) + "/" + enc(rel.substring(slash + 1));
    }

    JsonArray urls(JsonObject u, JsonArray rels) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rels) a.add(url(u, e.getAsString()));
        return a;
    }

    /**
     * The "folder/file" of one of the user's photos, however the app names it: a full URL, a path
     * under the user's base URL (with or without leading slashes or "/gallery"), or a bare file
     * name. Null when the user has no such photo.
     */
    String rel(JsonObject u, String name) {
        if (name == null) return null;
        String s = dec(name.replace("+", "%2B"));
        String marker = "/files/" + s(u, "GUID", "") + "/";
        int i = s.indexOf(marker);
        if (i >= 0) s = s.substring(i + marker.length());
        s = s.replaceAll("^/+", "");
        if (s.startsWith("gallery/")) s = s.substring(8);
        Hit hit = find(u, s);
        return hit == null ? null : hit.rel;
    }

    private record Hit(int folder, int file, String rel) {
    }

    /** Where a photo ("folder/file" or a bare file name) is in the user's folders, or null. */
    private Hit find(JsonObject u, String s) {
        JsonArray folders = arr(u, "folders");
        for (int f = 0; f < folders.size(); f++) {
            JsonObject folder = folders.get(f).getAsJsonObject();
            String title = s(folder, "title", "");
            JsonArray files = arr(folder, "files");
            for (int j = 0; j < files.size(); j++) {
                String file = files.get(j).getAsString();
                if ((title + "/" + file).equals(s) || (!s.contains("/") && file.equals(s))) {
                    return new Hit(f, j, title + "/" + file);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- favourites

    JsonObject favourite(Req r, boolean add) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonArray favs = arr(u, "favourites");
        String rel = rel(u, r.p("file"));
        if (rel == null) return obj("data", "Error", "message", "No such photo", "numOfFavorite", favs.size());
        JsonPrimitive p = new JsonPrimitive(rel);
        if (add && !favs.contains(p)) favs.add(p);
        if (!add) favs.remove(p);
        return obj("data", "Ok", "numOfFavorite", favs.size());
    }

    JsonObject favouriteList(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(u, "favourites")) out.add("/" + e.getAsString());
        return obj("favourites", out, "numOfFavorite", out.size());
    }

    // ---------------------------------------------------------------- selections and proofing

    /** Adds or removes a photo in a product's selection, or in the quick album. */
    JsonObject select(Req r, boolean quickAlbum) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject product = null;
        JsonArray sel;
        if (quickAlbum) {
            sel = arr(u, "quickAlbum");
        } else {
            product = product(u, r.p("albumkey"));
            if (product == null) return obj("status", "error", "message", "No such product", "totalImagesSelected", 0);
            sel = arr(product, "selected");
        }
        String rel = rel(u, r.p("fileName"));
        if (rel == null) return obj("status", "error", "message", "No such photo", "totalImagesSelected", sel.size());
        JsonPrimitive p = new JsonPrimitive(rel);
        if ("add".equals(r.p("action")) && !sel.contains(p)) {
            long limit = product == null ? 0 : l(product, "limit", 0);
            if (product != null && b(u, "isLimited") && limit > 0 && sel.size() >= limit)
                return obj("status", "limit", "message", "The product is limited to " + limit + " photos",
                        "totalImagesSelected", sel.size());
            sel.add(p);
        } else if ("remove".equals(r.p("action"))) {
            sel.remove(p);
        }
        return obj("status", "ok", "totalImagesSelected", sel.size());
    }

    JsonObject finishProduct(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject product = product(u, r.p("albumkey"));
        if (product != null && "1".equals(r.p("finishSelection"))) product.addProperty("finished", true);
        return obj("status", product == null ? "error" : "ok", "nextAlbumKeyProof", String.valueOf(nextProduct(u)));
    }

    JsonObject done(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        u.addProperty("doneGallery", "1".equals(r.p("done")) ? 1 : 0);
        if (r.p("moodboardID") != null) u.addProperty("moodboardID", r.n("moodboardID", 0));
        return obj("status", "ok", "doneGallery", l(u, "doneGallery", 0));
    }

    JsonObject dateCover(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        u.addProperty("albumCoverTitle", r.p("albumCoverName", ""));
        u.addProperty("dateOnCover", r.p("albumCoverDate", ""));
        return obj("data", "Ok");
    }

    JsonObject quickAlbum(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        return obj("buyAlbumJson", urls(u, arr(u, "quickAlbum")));
    }

    private JsonObject product(JsonObject u, String id) {
        for (JsonElement e : arr(u, "products"))
            if (s(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The id of the first product whose selection is not finished, or -1. */
    private long nextProduct(JsonObject u) {
        for (JsonElement e : arr(u, "products"))
            if (!b(e.getAsJsonObject(), "finished")) return l(e.getAsJsonObject(), "id", -1);
        return -1;
    }

    // ---------------------------------------------------------------- stacks and sharing

    /** The sharing script: a per-user stack of photos; sharing itself needs a sign-in nobody has. */
    JsonObject stackApi(Req r) {
        String request = r.p("request", "");
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonArray stack = arr(u, "stack");
        String rel = rel(u, r.p("image"));
        JsonPrimitive item = new JsonPrimitive(rel != null ? url(u, rel) : r.p("image", ""));
        switch (request) {
            case "AddToStack":
                if (!stack.contains(item)) stack.add(item);
                return obj("message", "Added to the stack", "total", stack.size());
            case "RemoveFromStack":
                stack.remove(item);
                return obj("message", "Removed from the stack", "total", stack.size());
            case "getStuck":
                return obj("result", obj("path", stack.deepCopy()), "total", stack.size());
            case "reset":
                while (stack.size() > 0) stack.remove(0);
                return obj("message", "The stack is empty", "total", 0);
            case "shareImages":
                return obj("result", "failure", "message", "Nobody is signed in to the sharing service");
            default:
                return obj("status", "error", "message", "Unknown request " + request);
        }
    }

    /** Photo uploads for sharing: kept and recorded; the social network upload is refused. */
    JsonObject putImage(Req r, boolean messenger) {
        if (!messenger)
            return obj("result", "failure", "message", "Nobody is signed in to the sharing service",
                    "facebookAlbumKey", "");
        JsonObject rec = obj("id", server.nextId(), "channel", "messenger");
        r.p.forEach(rec::addProperty);
        r.files.forEach((part, bytes) -> {
            String path = "/files/uploads/" + rec.get("id").getAsString() + "-" + r.fileNames.get(part);
            server.uploads.put(path, bytes);
            rec.addProperty(part, server.base() + path.substring(1));
        });
        server.list("shares").add(rec);
        return obj("result", "success", "message", "Share recorded", "id", rec.get("id"));
    }

    /** A short link to a set of photos; the app appends its id to the photographer's basePathPrint. */
    JsonObject shareLink(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonArray pics = new JsonArray();
        JsonElement names = r.body.get("pic_names");
        if (names != null && names.isJsonArray())
            for (JsonElement e : names.getAsJsonArray()) {
                String rel = rel(u, e.getAsString());
                if (rel != null) pics.add(rel);
            }
        String id = "s" + server.nextId();
        server.list("shares").add(obj("id", id, "channel", "link", "GUID", s(u, "GUID", ""), "pics", pics));
        return obj("data", "Ok", "urlID", id);
    }

    Object sharePage(String id) {
        for (JsonElement e : server.list("shares")) {
            JsonObject share = e.getAsJsonObject();
            if (!id.equals(s(share, "id", null))) continue;
            JsonObject u = server.userBy("GUID", s(share, "GUID", ""));
            if (u == null) break;
            return page(s(server.photographer(), "name", "Photos"), urls(u, arr(share, "pics")));
        }
        return null;
    }

    Object quickAlbumPage(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return null;
        return page(s(u, "username", "") + " - quick album", urls(u, arr(u, "quickAlbum")));
    }

    static Raw page(String title, JsonArray urls) {
        StringBuilder sb = new StringBuilder("<html><body><h1>" + html(title) + "</h1>");
        for (JsonElement e : urls) sb.append("<img width=\"240\" src=\"").append(html(e.getAsString())).append("\">");
        return Raw.html(sb.append("</body></html>").toString());
    }
}
