package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import static stub.StubServer.*;

/**
 * The print store: product groups, categories and products, the cart, shipping, addresses and
 * orders. Payment belongs to a billing service that isn't here, so every payment call answers
 * unpaid.
 */
class Store {
    private final StubServer server;

    Store(StubServer server) {
        this.server = server;
    }

    Object method(String m, Req r) {
        switch (m) {
            case "getProductGroupsByGuidAndroid": return det(server.list("groups").deepCopy());
            case "getProductCategoriesByGuidAndroid": return categories(r, -1, -1);
            case "getProductCategoriesByGuidAndroidByGroup": return categories(r, r.n("groupID", 0), -1);
            case "getProductCategoriesQuickAlbom": return categories(r, -1, r.n("imagesSelected", 0));
            case "getProductsAndroid": return products(r, r.n("categoryID", -1), -1);
            case "getClientsProductsWithFilter": return products(r, r.n("categoryID", -1), r.n("imagesSelected", 0));
            case "getProduct": return productDetail(r);
            case "saveProductInCart", "saveProductAndPicInCart": return addToCart(r);
            case "getCart": return cart(r);
            case "getCountCart": return countCart(r);
            case "updateCartNumItems": return updateCount(r);
            case "deleteProductFromCart": return deleteFromCart(r);
            case "getCountriesWithShippingMethodAndroid": return countries();
            case "getStates": return det(arr(country(r.n("countryID", -1)), "states").deepCopy());
            case "getShipmentPricingByCountryAndroid": return shipMethods(r);
            case "getShipmentPricingAndTotalByUguidAndroid": return shipmentAndTotal(r);
            case "estimateShipmentDate": return deliveryDate(r);
            case "getLastShippingAddress": return lastAddress(r);
            case "saveShippingAddress": return saveAddress(r);
            case "saveOrder": return saveOrder(r);
            case "getPaymentIframe": return paymentIframe(r);
            case "getPaymentSplit": return paymentSplit(r);
            default: return obj("status", "error", "message", "Unknown method " + m);
        }
    }

    private static JsonObject det(JsonElement e) {
        return obj("status", "ok", "det", e);
    }

    // ---------------------------------------------------------------- catalogue

    /** Products the request may see: premium ones only with allProducts=true. */
    private boolean visible(JsonObject p, Req r) {
        return !b(p, "premium") || "true".equals(r.p("allProducts"));
    }

    /** Whether a product takes the given number of photos (min/maxSelectedImage; empty = open). */
    private static boolean fits(JsonObject p, long images) {
        if (images < 0) return true;
        double min = d(p, "minSelectedImage", 0), max = d(p, "maxSelectedImage", Double.MAX_VALUE);
        return images >= min && images <= max;
    }

    private JsonObject categories(Req r, long group, long images) {
        JsonArray out = new JsonArray();
        for (JsonElement c : server.list("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (group >= 0 && l(cat, "groupID", 0) != group) continue;
            boolean any = false;
            for (JsonElement p : server.list("products")) {
                JsonObject prod = p.getAsJsonObject();
                any |= l(prod, "categoryID", 0) == l(cat, "id", -1) && visible(prod, r) && fits(prod, images);
            }
            if (any) out.add(cat.deepCopy());
        }
        return det(out);
    }

    private JsonObject products(Req r, long category, long images) {
        JsonArray out = new JsonArray();
        for (JsonElement p : server.list("products")) {
            JsonObject prod = p.getAsJsonObject();
            if ((category < 0 || l(prod, "categoryID", 0) == category) && visible(prod, r) && fits(prod, images))
                out.add(listed(prod));
        }
        return det(out);
    }

    /** A product as the lists give it: Product reads "properties" and "colors" as JSON text. */
    private JsonObject listed(JsonObject prod) {
        JsonObject v = prod.deepCopy();
        JsonObject props = asObject(prod.get("properties"));
        v.addProperty("properties", props.toString());
        v.addProperty("colors", asObject(prod.get("colors")).toString());
        v.addProperty("haveProperty", arr(props, "options").size() > 0 ? 1 : 0);
        JsonObject cat = category(l(prod, "categoryID", 0));
        if (cat != null) {
            v.addProperty("categoryName", s(cat, "name", ""));
            v.addProperty("categoryImageURL", s(cat, "imageURL", ""));
            v.addProperty("categoryDescription", s(cat, "description", ""));
        }
        return v;
    }

    /** One product with its options and prices as objects, as GetPropertiesTask reads "det". */
    private JsonObject productDetail(Req r) {
        JsonObject prod = product(r.p("id"));
        if (prod == null) return obj("status", "error", "message", "No such product");
        JsonObject v = prod.deepCopy();
        JsonObject props = asObject(prod.get("properties"));
        arr(props, "options");
        arr(props, "values");
        v.add("properties", props);
        JsonObject colors = asObject(prod.get("colors"));
        arr(colors, "values");
        v.add("colors", colors);
        arr(v, "imageGallery");
        v.addProperty("price", d(prod, "price", 0));
        return det(v);
    }

    /** A JSON object given either as an object or as JSON text; empty otherwise. */
    private static JsonObject asObject(JsonElement e) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject().deepCopy();
        try {
            return JsonParser.parseString(e.getAsString()).getAsJsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    private JsonObject product(String id) {
        for (JsonElement p : server.list("products"))
            if (s(p.getAsJsonObject(), "id", "").equals(id)) return p.getAsJsonObject();
        return null;
    }

    private JsonObject category(long id) {
        for (JsonElement c : server.list("categories"))
            if (l(c.getAsJsonObject(), "id", -1) == id) return c.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- cart

    private JsonObject addToCart(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject prod = product(r.p("productID"));
        if (prod == null) return obj("status", "error", "message", "No such product");
        long count = Math.max(1, r.n("count", 1));
        double total = d(r.body, "totalPrice", d(prod, "price", 0) * count);
        long id = server.nextId();
        JsonArray pictures = new JsonArray();
        JsonElement pics = r.body.get("pictures");
        if (pics != null && pics.isJsonArray()) pictures = pics.getAsJsonArray();
        else if (pics != null) {
            // Sent as text: a JSON array inside braces, e.g. {["a.jpg","b.jpg"]}.
            String text = pics.getAsString().trim().replaceAll("^\\{", "").replaceAll("}$", "");
            try {
                pictures = JsonParser.parseString(text).getAsJsonArray();
            } catch (Exception ignored) {
            }
        }
        String picture = r.p("picture", pictures.size() > 0 ? pictures.get(0).getAsString() : "");
        JsonObject item = obj("id", id, "productID", l(prod, "id", 0), "name", s(prod, "name", ""),
                "count", count, "price", total / count, "totalPrice", total, "weight", d(prod, "weight", 0),
                "picture", picture, "pictures", pictures,
                "options", asObject(r.body.get("options")), "variant", r.p("variant", "{}"),
                "croppingData", asObject(r.body.get("croppingData")),
                "imageURL", picture.isEmpty() ? s(prod, "categoryImageURL", "") : picture,
                "previewURL", server.base() + "api/store/crop_prev.php?shoppingCartID=" + id);
        arr(u, "cart").add(item);
        return obj("status", "ok", "data", "Ok", "id", id, "count", arr(u, "cart").size());
    }

    private JsonObject cart(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        return obj("status", "ok", "det", arr(u, "cart").deepCopy(), "total", money(cartTotal(u)));
    }

    /** The number of pieces in the cart: the sum of the lines' counts. */
    private JsonObject countCart(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        long n = 0;
        for (JsonElement e : arr(u, "cart")) n += l(e.getAsJsonObject(), "count", 1);
        return obj("status", "ok", "count", n);
    }

    private JsonObject updateCount(Req r) {
        long count = r.n("count", 1);
        for (JsonElement ue : server.list("users")) {
            JsonArray cart = arr(ue.getAsJsonObject(), "cart");
            for (int i = 0; i < cart.size(); i++) {
                JsonObject item = cart.get(i).getAsJsonObject();
                if (l(item, "id", -1) != r.n("id", -2)) continue;
                if (count < 1) {
                    cart.remove(i);
                    return obj("status", "ok", "message", "Removed from the cart");
                }
                item.addProperty("count", count);
                item.addProperty("totalPrice", d(item, "price", 0) * count);
                return obj("status", "ok", "det", item.deepCopy());
            }
        }
        return obj("status", "error", "message", "No such cart item");
    }

    /** Removes the cart lines the body names, by "id" (or cartID/shoppingCartID), or a list "ids". */
    private JsonObject deleteFromCart(Req r) {
        JsonArray ids = new JsonArray();
        for (String k : new String[]{"id", "cartID", "cartId", "shoppingCartID"})
            if (r.p(k) != null) ids.add(r.p(k));
        for (String k : new String[]{"ids", "cartIDs"})
            if (r.body.has(k) && r.body.get(k).isJsonArray()) ids.addAll(r.body.getAsJsonArray(k));
        int removed = 0;
        for (JsonElement ue : server.list("users")) {
            JsonArray cart = arr(ue.getAsJsonObject(), "cart");
            for (int i = cart.size() - 1; i >= 0; i--)
                for (JsonElement id : ids)
                    if (s(cart.get(i).getAsJsonObject(), "id", "").equals(id.getAsString())) {
                        cart.remove(i);
                        removed++;
                        break;
                    }
        }
        return obj("status", removed > 0 ? "ok" : "error", "removed", removed);
    }

    private double cartTotal(JsonObject u) {
        double t = 0;
        for (JsonElement e : arr(u, "cart")) t += d(e.getAsJsonObject(), "totalPrice", 0);
        return t;
    }

    private double cartWeight(JsonObject u) {
        double w = 0;
        for (JsonElement e : arr(u, "cart")) w += d(e.getAsJsonObject(), "weight", 0) * l(e.getAsJsonObject(), "count", 1);
        return w;
    }

    /** The line's photo, cut to its croppingData when it has one. */
    Raw cartPreview(Req r) throws IOException {
        JsonObject item = cartItem(r.p("shoppingCartID"));
        String picture = item == null ? "" : s(item, "picture", "");
        String path = picture.startsWith(server.base()) ? "/" + dec(picture.substring(server.base().length()))
                : "/cart/" + r.p("shoppingCartID", "none") + ".jpg";
        Raw photo = server.image(path);
        JsonObject crop = item == null ? new JsonObject() : asObject(item.get("croppingData"));
        if (l(crop, "width", 0) <= 0 || l(crop, "height", 0) <= 0) return photo;
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(photo.body()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img.getSubimage((int) l(crop, "x", 0), (int) l(crop, "y", 0), (int) l(crop, "width", 0), (int) l(crop, "height", 0)),
                photo.type().contains("png") ? "png" : "jpg", out);
        return new Raw(200, photo.type(), out.toByteArray());
    }

    Object cartItemPage(Req r) {
        JsonObject item = cartItem(r.p("id"));
        if (item == null) return null;
        JsonArray pics = arr(item, "pictures").deepCopy();
        if (pics.size() == 0) pics.add(s(item, "picture", ""));
        return Gallery.page(s(item, "name", ""), pics);
    }

    private JsonObject cartItem(String id) {
        for (JsonElement ue : server.list("users"))
            for (JsonElement e : arr(ue.getAsJsonObject(), "cart"))
                if (s(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- shipping and addresses

    private JsonObject country(long id) {
        for (JsonElement c : server.list("countries"))
            if (l(c.getAsJsonObject(), "id", -1) == id) return c.getAsJsonObject();
        return new JsonObject();
    }

    /** The countries that have a shipping method. */
    private JsonObject countries() {
        JsonArray out = new JsonArray();
        for (JsonElement c : server.list("countries")) {
            JsonObject country = c.getAsJsonObject();
            if (arr(country, "shippingMethods").size() > 0)
                out.add(obj("id", l(country, "id", 0), "name", s(country, "name", ""), "code", s(country, "code", "")));
        }
        return det(out);
    }

    /** A shipping method priced for the cart: fixed price plus price per weight unit. */
    private JsonObject priced(JsonObject method, long countryId, JsonObject u) {
        JsonObject m = method.deepCopy();
        m.addProperty("countryID", countryId);
        m.addProperty("price", d(method, "fixedPrice", 0) + d(method, "weightPrice", 0) * (u == null ? 0 : cartWeight(u)));
        return m;
    }

    private JsonObject shipMethods(Req r) {
        long countryId = r.n("countryID", -1);
        JsonArray out = new JsonArray();
        for (JsonElement m : arr(country(countryId), "shippingMethods"))
            out.add(priced(m.getAsJsonObject(), countryId, server.user(r)));
        return det(out);
    }

    /** A shipping method by its id, priced for the user's cart, or null. */
    private JsonObject method(long id, JsonObject u) {
        for (JsonElement c : server.list("countries"))
            for (JsonElement m : arr(c.getAsJsonObject(), "shippingMethods"))
                if (l(m.getAsJsonObject(), "id", -1) == id)
                    return priced(m.getAsJsonObject(), l(c.getAsJsonObject(), "id", 0), u);
        return null;
    }

    private JsonObject shipmentAndTotal(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject m = method(r.n("shipmentPricingID", -1), u);
        if (m == null) return obj("status", "error", "message", "No such shipping method");
        double ship = d(m, "price", 0);
        return obj("status", "ok", "shipment", money(ship), "total", money(cartTotal(u) + ship));
    }

    /** Today plus the method's shipping time (its first number, in days). */
    private JsonObject deliveryDate(Req r) {
        JsonObject m = method(r.n("shippingPriceId", -1), null);
        if (m == null) return obj("status", "error", "message", "No such shipping method");
        String digits = s(m, "shippingtime", "").replaceAll("^\\D*(\\d+).*$", "$1");
        long days = digits.matches("\\d+") ? Long.parseLong(digits) : 7;
        return det(obj("message", "Estimated delivery with " + s(m, "shippingMethodName", ""),
                "date", LocalDate.now().plusDays(days).toString()));
    }

    private JsonObject lastAddress(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonArray all = arr(u, "addresses");
        if (all.size() == 0) return obj("status", "empty", "message", "No address yet");
        return det(all.get(all.size() - 1).deepCopy());
    }

    private JsonObject saveAddress(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject a = r.body.deepCopy();
        for (String k : new String[]{"uguid", "http_token"}) a.remove(k);
        a.addProperty("id", server.nextId());
        a.addProperty("clientID", l(u, "id", 0));
        JsonObject m = method(l(a, "shipmentPricingID", -1), u);
        if (m != null) a.addProperty("price", d(m, "price", 0));
        arr(u, "addresses").add(a);
        return det(a.deepCopy());
    }

    // ---------------------------------------------------------------- orders and billing

    private JsonObject saveOrder(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject m = method(r.n("shipmentPricingID", -1), u);
        double ship = m == null ? 0 : d(m, "price", 0);
        JsonArray addresses = arr(u, "addresses");
        long id = server.nextId();
        JsonObject order = obj("id", id, "clientID", l(u, "id", 0), "items", arr(u, "cart").deepCopy(),
                "shipment", ship, "total", cartTotal(u) + ship, "paymentStatus", "unpaid",
                "address", addresses.size() == 0 ? null : addresses.get(addresses.size() - 1).deepCopy(),
                "request", r.body.deepCopy());
        server.list("orders").add(order);
        return det(obj("orderID", id, "total", money(cartTotal(u) + ship), "paymentStatus", "unpaid"));
    }

    private JsonObject refusal() {
        return obj("paymentStatus", "unpaid", "paid", false,
                "message", "The billing service is not available here; nothing was paid.");
    }

    private void record(Req r, String kind) {
        JsonObject rec = obj("kind", kind, "result", "unpaid");
        r.p.forEach((k, v) -> {
            if (!k.equals("http_token") && !k.equals("token")) rec.addProperty(k, v);
        });
        server.list("payments").add(rec);
    }

    private JsonObject paymentIframe(Req r) {
        record(r, "iframe");
        JsonObject det = refusal();
        det.addProperty("iframeUrl", "");
        return obj("status", "unpaid", "det", det);
    }

    private JsonObject paymentSplit(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        JsonObject det = refusal();
        det.addProperty("total", money(cartTotal(u)));
        det.addProperty("due", money(cartTotal(u)));
        det.add("splits", new JsonArray());
        return obj("status", "unpaid", "det", det);
    }

    /** payment-success.php and the card transfer: recorded, and always answered unpaid. */
    JsonObject unpaid(Req r) {
        record(r, r.path.endsWith("trans.php") ? "card" : "payment-success");
        JsonObject out = refusal();
        out.addProperty("status", "unpaid");
        out.add("det", refusal());
        return out;
    }
}
