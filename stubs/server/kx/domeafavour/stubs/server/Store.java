// Stand-in for the app's REST backend: the in-memory data (accounts, favours, replies, rates,
// images) and what is computed from it (status, counts, ratings, distances, dates).
package kx.domeafavour.stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps accounts, favours, replies, messages, rates, images and devices as plain mutable records
 * in insertion-ordered maps keyed by generated ids, and works out counts, statuses and ratings by
 * scanning those maps on every call instead of storing them. newId pads one shared counter after
 * the prefix to 24 characters, and now() hands out strictly increasing milliseconds. A favour
 * whose stored status is CREATED reads as ENDED once its end date has passed, and endedAt then
 * falls back to that end date. Distances use the haversine formula on [lon, lat] pairs with a 6371
 * km radius, and dates are written and read as UTC text, with unreadable text giving null.
 */
final class Store {

    static final long DAY = 24L * 60 * 60 * 1000;

    static final class User {
        String id, email, password, gender, firstName, surname, facebookToken, googleId;
        String street, number, postCode, city, country;
        double[] coord;
        boolean verified, deleted, subscribed;
        long created;
        final List<Image> images = new ArrayList<>();
        final List<Device> devices = new ArrayList<>();
    }

    static final class Favour {
        String id, type, topic, description, displayName, status = "CREATED";
        Long startDate, endDate, endedAt;
        int participants;
        double lat, lon;
        User owner;
        boolean deleted;
        long created, modified;
        final List<Rate> rates = new ArrayList<>();
        final List<Image> images = new ArrayList<>();
        final Set<String> readBy = new HashSet<>();
        final Set<String> abusedBy = new HashSet<>();
    }

    static final class Reply {
        String id, status = "CREATED";
        Favour favour;
        User user;
        long created;
        Rate rate;
        /** Oldest first. */
        final List<Message> messages = new ArrayList<>();
        final Set<String> abusedBy = new HashSet<>();
    }

    static final class Message {
        String id, text;
        User user;
        long created;
        /** Read by the other side of the conversation. */
        boolean read;
    }

    static final class Rate {
        String id, comment;
        int rate;
        User rater, rated;
        long created;
    }

    static final class Image {
        String id, type;
        byte[] bytes;
        int width, height;
        long created;
    }

    static final class Device {
        String id, name, token, type;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Favour> favours = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final Map<String, Image> images = new HashMap<>();
    /** accessToken to user id. */
    final Map<String, String> tokens = new HashMap<>();
    /** verification link token to {user id, email}. */
    final Map<String, String[]> verifications = new HashMap<>();
    private int counter;
    private long lastTime;

    /** 24 characters, as the backend's ids: the app's deep links cut a favour id by that length. */
    String newId(String prefix) {
        return String.format("%s%0" + (24 - prefix.length()) + "d", prefix, ++counter);
    }

    /** The current time, strictly increasing so that creation order is kept. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (!u.deleted && u.email != null && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** CREATED turns into ENDED once the end date has passed. */
    String status(Favour f) {
        return "CREATED".equals(f.status) && f.endDate != null && f.endDate < System.currentTimeMillis() ? "ENDED" : f.status;
    }

    Long endedAt(Favour f) {
        return f.endedAt == null && "ENDED".equals(status(f)) ? f.endDate : f.endedAt;
    }

    List<Reply> repliesOf(Favour f) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies.values()) {
            if (r.favour == f) list.add(r);
        }
        return list;
    }

    Reply replyOf(Favour f, User u) {
        for (Reply r : replies.values()) {
            if (r.favour == f && r.user == u) return r;
        }
        return null;
    }

    /** The replies the user wrote or got on an own favour. */
    List<Reply> conversationsOf(User u) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : replies.values()) {
            if (r.user == u || r.favour.owner == u) list.add(r);
        }
        return list;
    }

    long lastMessageDate(Reply r) {
        return r.messages.isEmpty() ? r.created : r.messages.get(r.messages.size() - 1).created;
    }

    boolean allMessagesRead(Reply r, User viewer) {
        for (Message m : r.messages) {
            if (!m.read && m.user != viewer) return false;
        }
        return true;
    }

    int unreadConversations(User u) {
        int n = 0;
        for (Reply r : conversationsOf(u)) {
            if (!allMessagesRead(r, u)) n++;
        }
        return n;
    }

    int acceptedReplies(User u) {
        int n = 0;
        for (Reply r : replies.values()) {
            if (r.user == u && "ACCEPTED".equals(r.status)) n++;
        }
        return n;
    }

    int ownedFavours(User u) {
        int n = 0;
        for (Favour f : favours.values()) {
            if (f.owner == u && !f.deleted) n++;
        }
        return n;
    }

    /** {stars, number of ratings} the user got since the given time. */
    int[] stars(User u, long since) {
        int[] result = new int[2];
        List<Rate> all = new ArrayList<>();
        for (Favour f : favours.values()) all.addAll(f.rates);
        for (Reply r : replies.values()) {
            if (r.rate != null) all.add(r.rate);
        }
        for (Rate rate : all) {
            if (rate.rated == u && rate.created >= since) {
                result[0] += rate.rate;
                result[1]++;
            }
        }
        return result;
    }

    List<User> activeUsers() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.deleted && u.verified) list.add(u);
        }
        return list;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Distance between two users' addresses, or null when either has none. */
    static Double km(User a, User b) {
        return a.coord == null || b.coord == null ? null : km(a.coord[1], a.coord[0], b.coord[1], b.coord[0]);
    }

    static String formatDate(Long time) {
        if (time == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(time);
    }

    /** The app's two forms: 24 characters with milliseconds, 17 without seconds; else null. */
    static Long parseDate(String text) {
        if (text == null || (text.length() != 24 && text.length() != 17)) return null;
        SimpleDateFormat f = new SimpleDateFormat(text.length() == 24 ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
