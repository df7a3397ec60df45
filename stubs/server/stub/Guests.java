package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stub.StubServer.*;

/**
 * A couple's wedding guests: the guest list, its statistics, SMS sends, the event details and its
 * picture, and the invitation page each guest answers on.
 *
 * Guest status: 0 to invite, 1 responded, 2 waiting for an answer, 3 not coming. Sending the
 * invitation SMS (type 1) moves the guests it reached from 0 to 2; a guest answering on the
 * invitation page moves to 1 (coming or maybe) or 3.
 */
class Guests {
    private final StubServer server;

    Guests(StubServer server) {
        this.server = server;
    }

    Object api(Req r) {
        JsonObject u = server.user(r);
        if (u == null) return noUser();
        String request = r.p("request", "");
        switch (request) {
            case "add_visitor":
                if (r.p("Name", "").isBlank()) return obj("status", "error", "message", "The guest needs a name");
                JsonObject g = add(u, r.p("Name"), r.p("Phone", ""));
                return obj("status", "ok", "message", "Guest added", "id", g.get("id"));
            case "BulkAddVisitors":
                int n = 0;
                for (String[] guest : parseVisitors(r.p("visitors", ""))) {
                    add(u, guest[0], guest[1]);
                    n++;
                }
                return obj("status", "ok", "message", n + " guests added", "added", n);
            case "update_single_visitors": return update(u, r);
            case "delete_visitor":
                JsonArray all = arr(u, "guests");
                for (int i = 0; i < all.size(); i++)
                    if (l(all.get(i).getAsJsonObject(), "id", -1) == r.n("del_id", -2)) {
                        all.remove(i);
                        return obj("status", "ok", "message", "Guest deleted");
                    }
                return obj("status", "error", "message", "No such guest");
            case "ListVisitorsByStatus": return byStatus(u, r.n("status", 0));
            case "statistics_visitors": return statistics(u);
            case "sendBulkSMS": return sms(u, r);
            case "UpdateEvent": return updateEvent(u, r);
            case "UpdateImage": return updateImage(u, r);
            default: return obj("status", "error", "message", "Unknown request " + request);
        }
    }

    private JsonObject add(JsonObject u, String name, String phone) {
        long id = server.nextId();
        JsonObject g = obj("id", id, "Name", name.trim(), "Phone", phone.trim(), "status", 0,
                "comming", 0, "maybe", 0, "postfix", "g" + id);
        arr(u, "guests").add(g);
        return g;
    }

    /** Guests sent at once: a JSON array (objects with Name/Phone, or "name:phone" texts) or lines. */
    static List<String[]> parseVisitors(String text) {
        List<String[]> out = new ArrayList<>();
        List<String> items = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    String name = s(o, "Name", s(o, "name", s(o, "FirstName", "")));
                    if (!name.isBlank()) out.add(new String[]{name, s(o, "Phone", s(o, "phone", ""))});
                } else items.add(e.getAsString());
            }
        } catch (Exception notJson) {
            items.addAll(List.of(text.split("[\\n;|]")));
        }
        for (String item : items) {
            String[] parts = item.split("[:,]", 2);
            if (!parts[0].isBlank()) out.add(new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : ""});
        }
        return out;
    }

    private JsonObject update(JsonObject u, Req r) {
        for (JsonElement e : arr(u, "guests")) {
            JsonObject g = e.getAsJsonObject();
            if (l(g, "id", -1) != r.n("single_id", -2)) continue;
            g.addProperty("Name", r.p("FirstName", s(g, "Name", "")));
            g.addProperty("Phone", r.p("Phone", s(g, "Phone", "")));
            g.addProperty("comming", r.n("comming", l(g, "comming", 0)));
            g.addProperty("maybe", r.n("maybe", l(g, "maybe", 0)));
            g.addProperty("status", r.n("status", l(g, "status", 0)));
            return obj("status", "ok", "message", "Guest saved");
        }
        return obj("status", "error", "message", "No such guest");
    }

    /** Per status: how many guests, and how many people they said are coming or maybe coming. */
    private JsonObject stat(JsonObject u, long status) {
        long count = 0, comming = 0, maybe = 0;
        for (JsonElement e : arr(u, "guests")) {
            JsonObject g = e.getAsJsonObject();
            if (l(g, "status", 0) != status) continue;
            count++;
            comming += l(g, "comming", 0);
            maybe += l(g, "maybe", 0);
        }
        return obj("status", status, "count", count, "comming", comming, "maybe", maybe);
    }

    /** A bare JSON array, which the app reads as "data_array". */
    private JsonArray statistics(JsonObject u) {
        JsonArray out = new JsonArray();
        for (long status = 0; status <= 3; status++) out.add(stat(u, status));
        return out;
    }

    private JsonObject byStatus(JsonObject u, long status) {
        JsonObject st = stat(u, status);
        JsonArray visitors = new JsonArray();
        for (JsonElement e : arr(u, "guests"))
            if (l(e.getAsJsonObject(), "status", 0) == status) visitors.add(e.deepCopy());
        st.add("visitors", visitors);
        JsonArray data = new JsonArray();
        data.add(st);
        return obj("status", "ok", "base", server.base() + "invite/", "data", data);
    }

    private JsonObject sms(JsonObject u, Req r) {
        long type = r.n("type", 0);
        JsonArray phones = new JsonArray();
        int reached = 0;
        for (String phone : r.p("phones", "").split(",")) {
            if (phone.isBlank()) continue;
            phones.add(phone.trim());
            for (JsonElement e : arr(u, "guests")) {
                JsonObject g = e.getAsJsonObject();
                if (!digits(s(g, "Phone", "")).equals(digits(phone)) || digits(phone).isEmpty()) continue;
                reached++;
                if (type == 1 && l(g, "status", 0) == 0) g.addProperty("status", 2);
            }
        }
        server.list("sms").add(obj("id", server.nextId(), "user_id", l(u, "id", 0), "type", type,
                "phones", phones, "guests", reached));
        return obj("status", "ok", "message", "SMS sent to " + phones.size() + " numbers", "sent", phones.size());
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** Request parameter -> the user's field the app reads after login. */
    private static final String[][] EVENT = {{"CoupleNames", "invCoupleName"}, {"DateWed", "dateWed"},
            {"Text", "invText"}, {"Place", "invPlace"}, {"Address", "invAddress"}, {"CerTime", "invCerTime"},
            {"RecTime", "invRecTime"}, {"BrideParent", "invBrideParent"}, {"GroomParent", "invGroomParent"}};

    private JsonObject updateEvent(JsonObject u, Req r) {
        JsonObject event = sub(u, "event");
        for (String[] map : EVENT)
            if (r.p(map[0]) != null) event.addProperty(map[1], r.p(map[0]));
        return obj("status", "ok", "message", "Event details saved");
    }

    /** The couple's picture, sent as base64 text. */
    private JsonObject updateImage(JsonObject u, Req r) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.p("image", "").replaceAll("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return obj("status", "error", "message", "The image could not be read");
        String path = "/files/event/" + server.nextId() + "-" + enc(s(u, "GUID", "")) + ".jpg";
        server.uploads.put(path, bytes);
        sub(u, "event").addProperty("invUserPicUrl", server.base() + path.substring(1));
        return obj("status", "ok", "message", "Image saved", "url", server.base() + path.substring(1));
    }

    /**
     * The invitation a guest opens from the SMS link (base + postfix), or the couple's own link
     * (their GUID). Opening it counts a view; a guest answers with ?comming=N&maybe=N.
     */
    Object invitePage(Req r, String key) {
        for (JsonElement ue : server.list("users")) {
            JsonObject u = ue.getAsJsonObject();
            JsonObject guest = null;
            for (JsonElement e : arr(u, "guests"))
                if (key.equals(s(e.getAsJsonObject(), "postfix", null))) guest = e.getAsJsonObject();
            if (guest == null && !key.equals(s(u, "GUID", null))) continue;
            JsonObject ev = sub(u, "event");
            StringBuilder sb = new StringBuilder("<html><body><h1>" + html(s(ev, "invCoupleName", "")) + "</h1><p>"
                    + html(s(ev, "invText", "")) + "</p><p>" + html(s(ev, "dateWed", "")) + " "
                    + html(s(ev, "invPlace", "")) + ", " + html(s(ev, "invAddress", "")) + "</p>");
            if (guest != null && r.p("comming") != null) {
                long comming = Math.max(0, r.n("comming", 0)), maybe = Math.max(0, r.n("maybe", 0));
                guest.addProperty("comming", comming);
                guest.addProperty("maybe", maybe);
                guest.addProperty("status", comming + maybe > 0 ? 1 : 3);
                sb.append("<p>Thank you, ").append(html(s(guest, "Name", ""))).append(".</p>");
            } else {
                u.addProperty("views", l(u, "views", 0) + 1);
                if (guest != null)
                    sb.append("<form><p>").append(html(s(guest, "Name", ""))).append(", will you come?</p>")
                            .append("Coming: <input name=\"comming\" value=\"1\"> Maybe: <input name=\"maybe\" value=\"0\">")
                            .append(" <button>Answer</button></form>");
            }
            return Raw.html(sb.append("</body></html>").toString());
        }
        return null;
    }
}
