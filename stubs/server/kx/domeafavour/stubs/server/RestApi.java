// Stand-in for the app's REST backend: the endpoints that DMAFAnonymousUserService and
// DMAFAuthenticatedUserService call, answered from the Store.
package kx.domeafavour.stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import kx.domeafavour.stubs.server.StandInServer.HttpError;
import kx.domeafavour.stubs.server.StandInServer.Part;
import kx.domeafavour.stubs.server.StandInServer.Raw;
import kx.domeafavour.stubs.server.StandInServer.Req;

final class RestApi {

    private static final int DEFAULT_PER_PAGE = 50;

    private final StandInServer server;
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    RestApi(StandInServer server, Store store) {
        this.server = server;
        this.s = store;
    }

    Object handle(Req r) {
        if (r.bearer != null) {
            String userId = s.tokens.get(r.bearer);
            if (userId == null) throw new HttpError(401, 1, "Authentication failed");
            r.user = s.users.get(userId);
        }
        Views v = new Views(s, server.baseUrl, r.user);

        if (r.is("GET", "verify/*")) return verify(r);
        if (r.is("GET", "images/*")) {
            Store.Image i = s.images.get(r.id);
            if (i == null) throw notFound("Image");
            return new Raw(i.type, i.bytes);
        }

        if (r.is("GET", "favours")) return listFavours(r, v);
        if (r.is("GET", "search/favours")) return searchFavours(r, v);
        if (r.is("GET", "favours/*")) {
            Store.Favour f = favour(r.id);
            if (r.user != null && r.qTrue("markAsRead")) f.readBy.add(r.user.id);
            return v.favour(f);
        }
        if (r.is("GET", "favours/*/replies")) {
            List<Object> list = new ArrayList<>();
            for (Store.Reply reply : s.repliesOf(favour(r.id))) list.add(v.reply(reply, true));
            return list;
        }
        if (r.is("POST", "users")) return register(r);
        if (r.is("POST", "users/login")) return login(r, v);
        if (r.is("POST", "users/reset-password")) return resetPassword(r);
        if (r.is("POST", "users/auth/facebook/token")) return facebook(r, v);
        if (r.is("POST", "users/auth/googleplus/token")) return google(r, v);
        if (r.is("GET", "users")) return listUsers(r, v);

        Store.User me = r.user;
        if (me == null) throw new HttpError(401, 1, "Authentication failed");

        if (r.is("POST", "favours")) return v.favour(saveFavour(r, null));
        if (r.is("PUT", "favours/*")) return v.favour(saveFavour(r, favour(r.id)));
        if (r.is("PATCH", "favours/*")) {
            Store.Favour f = favour(r.id);
            f.status = r.f("status", f.status);
            f.endedAt = "CREATED".equals(f.status) ? null : Long.valueOf(s.now());
            f.modified = s.now();
            return v.favour(f);
        }
        if (r.is("DELETE", "favours/*")) {
            Store.Favour f = favour(r.id);
            f.deleted = true;
            f.modified = s.now();
            return v.favour(f);
        }
        if (r.is("POST", "favours/*/abuses")) {
            favour(r.id).abusedBy.add(me.id);
            return Views.map();
        }
        if (r.is("POST", "favours/*/images")) {
            Store.Image i = image(r);
            favour(r.id).images.add(0, i);
            return v.image(i);
        }
        if (r.is("POST", "favours/*/replies")) {
            Store.Favour f = favour(r.id);
            Store.Reply reply = s.replyOf(f, me);
            if (reply == null) {
                reply = new Store.Reply();
                reply.id = s.newId("r");
                reply.favour = f;
                reply.user = me;
                reply.created = s.now();
                s.replies.put(reply.id, reply);
            } else if ("WITHDRAWN".equals(reply.status)) {
                reply.status = "CREATED";
            }
            addMessage(reply, me, r.f("message"));
            return v.reply(reply, true);
        }
        if (r.is("POST", "favours/*/rates")) {
            Store.Favour f = favour(r.id);
            for (Iterator<Store.Rate> it = f.rates.iterator(); it.hasNext(); ) {
                if (it.next().rater == me) it.remove();
            }
            Store.Rate rate = rate(r, me, f.owner);
            f.rates.add(rate);
            return v.rate(rate);
        }

        if (r.is("GET", "replies/*")) return v.reply(reply(r.id), true);
        if (r.is("PATCH", "replies/*")) {
            Store.Reply reply = reply(r.id);
            reply.status = r.f("status", reply.status);
            return v.reply(reply, true);
        }
        if (r.is("DELETE", "replies/*")) {
            Store.Reply reply = reply(r.id);
            reply.status = "WITHDRAWN";
            return v.reply(reply, true);
        }
        if (r.is("POST", "replies/*/messages")) return v.message(addMessage(reply(r.id), me, r.f("message")));
        if (r.is("PATCH", "replies/*/asread")) {
            Store.Reply reply = reply(r.id);
            String text = r.f("lastMessageDate");
            Long until = Store.parseDate(text);
            if (until == null) throw new HttpError(400, 4, "Invalid lastMessageDate: " + text);
            // The short form has no seconds: it covers its whole minute.
            if (text.length() == 17) until += 60 * 1000 - 1;
            for (Store.Message m : reply.messages) {
                if (m.user != me && m.created <= until) m.read = true;
            }
            return Views.map();
        }
        if (r.is("POST", "replies/*/abuses")) {
            reply(r.id).abusedBy.add(me.id);
            return Views.map();
        }
        if (r.is("PUT", "replies/*/rate")) {
            Store.Reply reply = reply(r.id);
            reply.rate = rate(r, me, reply.user);
            return v.rate(reply.rate);
        }

        if (r.is("PUT", "users")) return v.user(updateUser(r, user(r.f("id", me.id))));
        if (r.is("GET", "users/*")) return v.user(user(r.id));
        if (r.is("PATCH", "users/*")) {
            Store.User u = user(r.id);
            u.email = checkEmailFree(r.f("email", u.email), u);
            return v.user(u);
        }
        if (r.is("DELETE", "users/*")) {
            Store.User u = user(r.id);
            u.deleted = true;
            s.tokens.values().removeAll(Collections.singleton(u.id));
            for (Store.Favour f : s.favours.values()) {
                if (f.owner == u) f.deleted = true;
            }
            return Views.map();
        }
        if (r.is("POST", "users/*/images")) {
            Store.Image i = image(r);
            user(r.id).images.add(0, i);
            return v.image(i);
        }
        if (r.is("POST", "users/*/devices")) {
            Store.User u = user(r.id);
            Store.Device d = null;
            for (Store.Device known : u.devices) {
                if (known.token != null && known.token.equals(r.f("token"))) d = known;
            }
            if (d == null) {
                d = new Store.Device();
                d.id = s.newId("d");
                u.devices.add(d);
            }
            d.name = r.f("name");
            d.token = r.f("token");
            d.type = r.f("type");
            return Views.map("_id", d.id, "name", d.name, "token", d.token, "type", d.type);
        }
        if (r.is("GET", "users/*/favours")) return listUserFavours(r, v, user(r.id));
        if (r.is("GET", "users/*/replies")) {
            List<Store.Reply> list = s.conversationsOf(user(r.id));
            Collections.sort(list, new Comparator<Store.Reply>() {
                @Override
                public int compare(Store.Reply a, Store.Reply b) {
                    return Long.compare(s.lastMessageDate(b), s.lastMessageDate(a));
                }
            });
            List<Object> items = new ArrayList<>();
            String next = page(r, list, items);
            for (int i = 0; i < items.size(); i++) items.set(i, v.reply((Store.Reply) items.get(i), true));
            return Views.map("replies", items, "paging", Views.map("next", next));
        }
        throw new HttpError(404, 3, "Not found: " + r.method + " /" + r.path);
    }

    private static HttpError notFound(String what) {
        return new HttpError(404, 3, what + " not found");
    }

    private Store.Favour favour(String id) {
        Store.Favour f = s.favours.get(id);
        if (f == null) throw notFound("Favour");
        return f;
    }

    private Store.Reply reply(String id) {
        Store.Reply r = s.replies.get(id);
        if (r == null) throw notFound("Reply");
        return r;
    }

    private Store.User user(String id) {
        Store.User u = s.users.get(id);
        if (u == null || u.deleted) throw notFound("User");
        return u;
    }

    /**
     * Puts the requested page (query perPage, page) of list into items and answers the link to
     * the next page, or null on the last.
     */
    private String page(Req r, List<?> list, List<Object> items) {
        int perPage = Math.max(1, r.qInt("perPage", DEFAULT_PER_PAGE));
        int page = Math.max(1, r.qInt("page", 1));
        int from = Math.min(list.size(), (page - 1) * perPage);
        int to = Math.min(list.size(), page * perPage);
        items.addAll(list.subList(from, to));
        return to < list.size() ? r.pageLink(page + 1, perPage) : null;
    }

    private Map<String, Object> favourPage(Req r, Views v, List<Store.Favour> list) {
        List<Object> items = new ArrayList<>();
        String next = page(r, list, items);
        for (int i = 0; i < items.size(); i++) items.set(i, v.favour((Store.Favour) items.get(i)));
        return Views.map("accessed", Store.formatDate(System.currentTimeMillis()), "clustered", false,
                "totalEntries", list.size(), "favours", items, "clusters", new ArrayList<Object>(),
                "paging", Views.map("next", next));
    }

    /** Open favours: not deleted, status CREATED and not past their end date. */
    private List<Store.Favour> openFavours() {
        List<Store.Favour> list = new ArrayList<>();
        for (Store.Favour f : s.favours.values()) {
            if (!f.deleted && "CREATED".equals(s.status(f))) list.add(f);
        }
        return list;
    }

    private Object listFavours(Req r, Views v) {
        Double lat = r.qDouble("lat"), lon = r.qDouble("lon"), dist = r.qDouble("dist");
        String type = r.q("type");
        Long rangeStart = Store.parseDate(r.q("runningRangeStart"));
        Long rangeEnd = Store.parseDate(r.q("runningRangeEnd"));
        List<Store.Favour> list = new ArrayList<>();
        for (Store.Favour f : openFavours()) {
            if (type != null && !type.equals(f.type)) continue;
            if (dist != null && lat != null && lon != null && Store.km(lat, lon, f.lat, f.lon) > dist) continue;
            if (rangeStart != null && f.endDate != null && f.endDate < rangeStart) continue;
            if (rangeEnd != null && f.startDate != null && f.startDate > rangeEnd) continue;
            if (r.user != null && r.qTrue("excludeOwnedByCurrentUser") && f.owner == r.user) continue;
            if (r.user != null && r.qTrue("excludeRepliedByCurrentUser") && s.replyOf(f, r.user) != null) continue;
            list.add(f);
        }
        List<String> sortBy = r.qList("sortBy");
        sort(list, sortBy.isEmpty() ? Collections.singletonList("DISTANCE") : sortBy, lat, lon);
        return favourPage(r, v, list);
    }

    private Object searchFavours(Req r, Views v) {
        String text = r.q("text") == null ? "" : r.q("text").trim().toLowerCase();
        List<Store.Favour> list = new ArrayList<>();
        for (Store.Favour f : openFavours()) {
            if ((f.topic != null && f.topic.toLowerCase().contains(text))
                    || (f.description != null && f.description.toLowerCase().contains(text))) list.add(f);
        }
        sort(list, Collections.singletonList("DISTANCE"), r.qDouble("lat"), r.qDouble("lon"));
        return favourPage(r, v, list);
    }

    /** Sorts by the keys in order: DISTANCE nearest first, CREATIONDATE newest first. */
    private static void sort(List<Store.Favour> list, final List<String> keys, final Double lat, final Double lon) {
        Collections.sort(list, new Comparator<Store.Favour>() {
            @Override
            public int compare(Store.Favour a, Store.Favour b) {
                for (String key : keys) {
                    int c = 0;
                    if ("DISTANCE".equals(key) && lat != null && lon != null) {
                        c = Double.compare(Store.km(lat, lon, a.lat, a.lon), Store.km(lat, lon, b.lat, b.lon));
                    } else if (key.startsWith("CREATIONDATE")) {
                        c = Long.compare(b.created, a.created);
                    }
                    if (c != 0) return c;
                }
                return Long.compare(b.created, a.created);
            }
        });
    }

    private Object listUserFavours(Req r, Views v, Store.User u) {
        String filter = r.q("filter");
        String mode = r.qTrue("onlyDeleted") || "my_favours_only_deleted".equals(filter) ? "deleted"
                : r.qTrue("onlyOwned") || "my_favours_i_published".equals(filter) || "ONLY_REQUEST".equals(filter) ? "owned"
                : r.qTrue("onlyRepliedTo") || "my_favours_i_replied".equals(filter) ? "replied"
                : "ONLY_REPLIED".equals(filter) ? "accepted"
                : r.qTrue("ownedAndAcceptedReply") || "ownedAndAcceptedReply".equals(filter) || "ALL".equals(filter) ? "ownedOrAccepted"
                : "ownedOrReplied";
        List<Store.Favour> list = new ArrayList<>();
        for (Store.Favour f : s.favours.values()) {
            Store.Reply reply = s.replyOf(f, u);
            boolean owned = f.owner == u;
            boolean replied = reply != null && !"WITHDRAWN".equals(reply.status);
            boolean accepted = reply != null && "ACCEPTED".equals(reply.status);
            boolean keep;
            switch (mode) {
                case "deleted": keep = owned && f.deleted; break;
                case "owned": keep = owned; break;
                case "replied": keep = replied && !owned; break;
                case "accepted": keep = accepted; break;
                case "ownedOrAccepted": keep = owned || accepted; break;
                default: keep = owned || replied; break;
            }
            if (keep && (f.deleted == "deleted".equals(mode))) list.add(f);
        }
        sort(list, Collections.singletonList("CREATIONDATE"), null, null);
        return favourPage(r, v, list);
    }

    private Object listUsers(Req r, Views v) {
        List<Store.User> list = new ArrayList<>(v.ranked(v.since(r.q("period"))));
        Double maxKm = leadingNumber(r.q("distance"));
        if (maxKm != null && r.user != null && r.user.coord != null) {
            for (Iterator<Store.User> it = list.iterator(); it.hasNext(); ) {
                Double km = Store.km(r.user, it.next());
                if (km == null || km > maxKm) it.remove();
            }
        }
        List<Object> items = new ArrayList<>();
        String next = page(r, list, items);
        for (int i = 0; i < items.size(); i++) items.set(i, v.user((Store.User) items.get(i)));
        return Views.map("users", items, "paging", Views.map("next", next));
    }

    /** The kilometres at the start of a distance setting such as "10" or "10 km"; else null. */
    private static Double leadingNumber(String text) {
        if (text == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)").matcher(text);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    private Store.Favour saveFavour(Req r, Store.Favour f) {
        long now = s.now();
        if (f == null) {
            f = new Store.Favour();
            f.id = s.newId("f");
            f.owner = r.user;
            f.created = now;
            f.readBy.add(r.user.id);
            s.favours.put(f.id, f);
        }
        f.type = r.f("type", f.type);
        f.topic = r.f("topic", f.topic);
        f.description = r.f("description", f.description);
        if (r.form.containsKey("startDate")) f.startDate = Store.parseDate(r.f("startDate"));
        if (r.form.containsKey("endDate")) f.endDate = Store.parseDate(r.f("endDate"));
        if (r.form.containsKey("numberOfParticipants")) f.participants = Integer.parseInt(r.f("numberOfParticipants"));
        if (r.form.containsKey("latitude")) f.lat = Double.parseDouble(r.f("latitude"));
        if (r.form.containsKey("longitude")) f.lon = Double.parseDouble(r.f("longitude"));
        f.displayName = r.f("displayName", f.displayName);
        f.modified = now;
        return f;
    }

    private Store.Message addMessage(Store.Reply reply, Store.User author, String text) {
        Store.Message m = new Store.Message();
        m.id = s.newId("m");
        m.user = author;
        m.text = text;
        m.created = s.now();
        reply.messages.add(m);
        return m;
    }

    private Store.Rate rate(Req r, Store.User rater, Store.User rated) {
        Store.Rate rate = new Store.Rate();
        rate.id = s.newId("rt");
        rate.rate = Integer.parseInt(r.f("rate"));
        rate.comment = r.f("comment");
        rate.rater = rater;
        rate.rated = rated;
        rate.created = s.now();
        return rate;
    }

    private Store.Image image(Req r) {
        Part part = r.files.get("image");
        if (part == null) throw new HttpError(400, 4, "No image part");
        Store.Image i = new Store.Image();
        i.id = s.newId("i");
        i.type = part.type;
        i.bytes = part.bytes;
        i.created = s.now();
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(part.bytes));
            if (decoded != null) {
                i.width = decoded.getWidth();
                i.height = decoded.getHeight();
            }
        } catch (IOException e) {
            // not a format the JDK reads: size stays 0
        }
        s.images.put(i.id, i);
        return i;
    }

    private String checkEmailFree(String email, Store.User u) {
        Store.User other = email == null ? null : s.userByEmail(email);
        if (other != null && other != u) throw new HttpError(409, 6, "This email address is already registered");
        return email;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String newAccessToken(Store.User u) {
        String token = token();
        s.tokens.put(token, u.id);
        return token;
    }

    /** Mails a link that, opened, sets the email address and marks the account verified. */
    private void sendVerification(Store.User u, String email) {
        String token = token();
        s.verifications.put(token, new String[]{u.id, email});
        server.mail(email, "Please verify your email address",
                "Open this link to verify your email address:\n" + server.baseUrl + "/verify/" + token);
    }

    private Object verify(Req r) {
        String[] pending = s.verifications.remove(r.id);
        if (pending == null) throw notFound("Verification link");
        Store.User u = user(pending[0]);
        u.email = checkEmailFree(pending[1], u);
        u.verified = true;
        return new Raw("text/html; charset=UTF-8",
                ("<html><body><p>" + u.email + " is verified. You can log in now.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private Object register(Req r) {
        String email = r.f("email");
        if (email == null || email.isEmpty() || r.f("password") == null || r.f("password").isEmpty()) {
            throw new HttpError(400, 4, "Email and password are required");
        }
        Store.User u = new Store.User();
        u.email = checkEmailFree(email, u);
        u.id = s.newId("u");
        u.password = r.f("password");
        u.gender = r.f("gender");
        u.firstName = r.f("firstName");
        u.surname = r.f("surname");
        u.created = s.now();
        s.users.put(u.id, u);
        sendVerification(u, email);
        return "Verification mail sent to " + email;
    }

    private Object login(Req r, Views v) {
        Store.User u = s.userByEmail(r.f("email"));
        if (u == null || u.password == null || !u.password.equals(r.f("password"))) {
            throw new HttpError(400, 1, "Wrong email or password");
        }
        if (!u.verified) throw new HttpError(403, 2, "Email not verified");
        return v.login(u, newAccessToken(u), null, null);
    }

    private Object resetPassword(Req r) {
        Store.User u = s.userByEmail(r.f("email"));
        if (u == null) throw new HttpError(404, 3, "No account with this email address");
        u.password = token().substring(0, 10);
        server.mail(u.email, "Your new password", "Your password has been reset. Your new password is: " + u.password);
        return "Password reset mail sent to " + u.email;
    }

    private Object facebook(Req r, Views v) {
        String token = r.f("access_token");
        if (token == null || token.isEmpty()) throw new HttpError(401, 1, "Facebook token rejected");
        Store.User u = null;
        for (Store.User known : s.users.values()) {
            if (!known.deleted && token.equals(known.facebookToken)) u = known;
        }
        if (u == null) {
            // The part after the last ':' names the person ("Anna Weber"); Facebook gives no email.
            String name = token.substring(token.lastIndexOf(':') + 1).trim();
            if (token.indexOf(':') < 0 || name.isEmpty()) name = "Facebook user";
            u = newSocialUser(name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name,
                    name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : null);
            u.facebookToken = token;
        }
        return v.login(u, newAccessToken(u), "facebookId", u.facebookToken);
    }

    private Object google(Req r, Views v) {
        String token = r.f("access_token");
        String email = token == null ? "" : token.substring(token.lastIndexOf(':') + 1).trim();
        if (!email.contains("@")) throw new HttpError(401, 1, "Google token rejected");
        Store.User u = s.userByEmail(email);
        if (u == null) {
            // Names from the address: anna.weber@... gives Anna Weber.
            String[] parts = email.substring(0, email.indexOf('@')).split("[._]", 2);
            u = newSocialUser(capitalize(parts[0]), parts.length > 1 ? capitalize(parts[1]) : null);
            u.email = email;
        }
        u.googleId = email;
        u.verified = true;
        return v.login(u, newAccessToken(u), "googleId", u.googleId);
    }

    private Store.User newSocialUser(String firstName, String surname) {
        Store.User u = new Store.User();
        u.id = s.newId("u");
        u.firstName = firstName;
        u.surname = surname;
        u.verified = true;
        u.created = s.now();
        s.users.put(u.id, u);
        return u;
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** PUT /users: every field sent replaces the stored one; a new email waits for verification. */
    private Store.User updateUser(Req r, Store.User u) {
        String email = r.f("email");
        if (email != null && !email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
            checkEmailFree(email, u);
            sendVerification(u, email);
        }
        u.gender = r.f("gender", u.gender);
        u.password = r.f("password", u.password);
        u.firstName = r.f("firstName", u.firstName);
        u.surname = r.f("surname", u.surname);
        u.street = r.f("street", u.street);
        u.number = r.f("number", u.number);
        u.postCode = r.f("postCode", u.postCode);
        u.city = r.f("city", u.city);
        u.country = r.f("country", u.country);
        if (r.form.containsKey("latitude") && r.form.containsKey("longitude")) {
            u.coord = new double[]{Double.parseDouble(r.f("longitude")), Double.parseDouble(r.f("latitude"))};
        }
        if (r.form.containsKey("subscribedToNewFavoursNotifications")) {
            u.subscribed = Boolean.parseBoolean(r.f("subscribedToNewFavoursNotifications"));
        }
        return u;
    }
}
