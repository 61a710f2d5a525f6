// Stand-in for the app's REST backend: the JSON it answers with, shaped like the app's models in
// data/api/model (key = field name), as seen by the requesting user.
package kx.domeafavour.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds nested maps, with keys in insertion order, as seen by one viewing user and one moment,
 * both fixed when the object is made. Each user's map and each ranking per cutoff time are cached
 * in the instance, so later changes to the store do not show in an object that has already built
 * them. Rankings order active users by stars, then by number of ratings, then by earlier creation,
 * and a rank is the position among all of them or among those within 2 or 10 km. Favours embed
 * their accepted replies without the favour, replies list their messages newest first, and with no
 * viewer every reply counts as all read.
 */
final class Views {

    private final Store s;
    private final String baseUrl;
    private final Store.User viewer;
    private final long now = System.currentTimeMillis();
    private final Map<Store.User, Map<String, Object>> userCache = new HashMap<>();
    private final Map<Long, List<Store.User>> rankedCache = new HashMap<>();

    Views(Store s, String baseUrl, Store.User viewer) {
        this.s = s;
        this.baseUrl = baseUrl;
        this.viewer = viewer;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Start of a rating period: OVERALL, LASTWEEK or LASTMONTH. */
    long since(String period) {
        return "LASTWEEK".equals(period) ? now - 7 * Store.DAY : "LASTMONTH".equals(period) ? now - 30 * Store.DAY : 0;
    }

    /** Active users, most stars collected since the given time first. */
    List<Store.User> ranked(final long since) {
        List<Store.User> list = rankedCache.get(since);
        if (list == null) {
            list = s.activeUsers();
            final Map<Store.User, int[]> stars = new HashMap<>();
            for (Store.User u : list) stars.put(u, s.stars(u, since));
            Collections.sort(list, new Comparator<Store.User>() {
                @Override
                public int compare(Store.User a, Store.User b) {
                    int c = Integer.compare(stars.get(b)[0], stars.get(a)[0]);
                    if (c == 0) c = Integer.compare(stars.get(b)[1], stars.get(a)[1]);
                    return c != 0 ? c : Long.compare(a.created, b.created);
                }
            });
            rankedCache.put(since, list);
        }
        return list;
    }

    /** The user's place in the ranking, among users within maxKm of the user's address if given. */
    private int rank(Store.User u, long since, Double maxKm) {
        if (maxKm != null && u.coord == null) return 0;
        int position = 0;
        for (Store.User other : ranked(since)) {
            Double km = Store.km(u, other);
            if (maxKm == null || (km != null && km <= maxKm)) position++;
            if (other == u) return position;
        }
        return 0;
    }

    private Map<String, Object> rating(Store.User u, long since) {
        int[] stars = s.stars(u, since);
        return map("collectedStars", stars[0], "numberOfRatings", stars[1], "rank", rank(u, since, null),
                "rank2Km", rank(u, since, 2.0), "rank10Km", rank(u, since, 10.0));
    }

    Map<String, Object> user(Store.User u) {
        if (u == null) return null;
        Map<String, Object> m = userCache.get(u);
        if (m == null) {
            int accepted = s.acceptedReplies(u);
            boolean hasAddress = u.street != null || u.number != null || u.postCode != null || u.city != null
                    || u.country != null || u.coord != null;
            m = map("_id", u.id, "email", u.email, "gender", u.gender, "firstName", u.firstName, "surname", u.surname,
                    "images", images(u.images),
                    "address", hasAddress ? map("street", u.street, "number", u.number, "postCode", u.postCode,
                            "city", u.city, "country", u.country, "coord", u.coord) : null,
                    "level", accepted >= 10 ? 3 : accepted >= 5 ? 2 : accepted >= 1 ? 1 : 0,
                    "rating", map("lastMonth", rating(u, since("LASTMONTH")), "lastWeek", rating(u, since("LASTWEEK")),
                            "overall", rating(u, 0)),
                    "numberOfAcceptedReplies", accepted,
                    "numberOfOwnedFavours", s.ownedFavours(u),
                    "numberOfUnreadConversations", s.unreadConversations(u),
                    "subscribedToNewFavoursNotifications", u.subscribed);
            userCache.put(u, m);
        }
        return m;
    }

    /** A login answer: the whole user, its access token and the social id if any. */
    Map<String, Object> login(Store.User u, String accessToken, String idKey, String idValue) {
        Map<String, Object> m = new LinkedHashMap<>(user(u));
        m.put("accessToken", accessToken);
        if (idKey != null) m.put(idKey, idValue);
        return m;
    }

    Map<String, Object> image(Store.Image i) {
        String url = baseUrl + "/images/" + i.id;
        return map("_id", i.id, "url", url, "externalId", i.id, "created_at", Store.formatDate(i.created),
                "height", i.height, "width", i.width, "bytes", i.bytes.length, "thumbnail", map("url", url));
    }

    private List<Object> images(List<Store.Image> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Image i : list) out.add(image(i));
        return out;
    }

    Map<String, Object> rate(Store.Rate r) {
        if (r == null) return null;
        return map("_id", r.id, "rate", r.rate, "comment", r.comment, "rater", user(r.rater),
                "created_at", Store.formatDate(r.created));
    }

    Map<String, Object> favour(Store.Favour f) {
        List<Object> rates = new ArrayList<>();
        for (Store.Rate r : f.rates) rates.add(rate(r));
        List<Object> accepted = new ArrayList<>();
        for (Store.Reply r : s.repliesOf(f)) {
            if ("ACCEPTED".equals(r.status)) accepted.add(reply(r, false));
        }
        return map("_id", f.id, "type", f.type, "topic", f.topic, "description", f.description,
                "startDate", Store.formatDate(f.startDate), "endDate", Store.formatDate(f.endDate),
                "ended_at", Store.formatDate(s.endedAt(f)), "numberOfParticipants", f.participants,
                "owner", user(f.owner), "deleted", f.deleted, "modified", Store.formatDate(f.modified),
                "created", Store.formatDate(f.created), "rates", rates, "acceptedReplies", accepted,
                "location", map("coord", new double[]{f.lon, f.lat}, "displayName", f.displayName),
                "images", images(f.images), "status", s.status(f),
                "isRead", viewer != null && f.readBy.contains(viewer.id));
    }

    Map<String, Object> message(Store.Message m) {
        return map("_id", m.id, "user", user(m.user), "message", m.text, "created", Store.formatDate(m.created),
                "read", m.read);
    }

    /** A reply with its messages newest first; the favour is embedded when asked for. */
    Map<String, Object> reply(Store.Reply r, boolean withFavour) {
        List<Object> messages = new ArrayList<>();
        for (int i = r.messages.size() - 1; i >= 0; i--) messages.add(message(r.messages.get(i)));
        return map("_id", r.id, "favour", withFavour ? favour(r.favour) : null, "user", user(r.user),
                "from", user(r.user), "to", user(r.favour.owner), "messages", messages,
                "lastMessageDate", Store.formatDate(s.lastMessageDate(r)), "rate", rate(r.rate), "status", r.status,
                "created", Store.formatDate(r.created),
                "allMessagesRead", viewer == null || s.allMessagesRead(r, viewer));
    }
}
