package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server part: the in-memory state (users, sessions, SMS codes, uploads, config, banners).
 * Every request runs while holding this object's lock.
 */
final class Store {
    static final int FIRST_UID = 100001;

    static final class User {
        final int id;
        String phone = "";
        String nick = "";
        String portrait = "";
        Integer gender;
        String birth = "";
        String description = "";
        String location = "";
        String countryCode = "";
        String lang = "";
        String inviteCode = "";
        String banReason;
        /** the profile's basic details that the profile editor picks (height, job, ...): key -> text */
        final Map<String, String> details = new LinkedHashMap<>();
        int gold;
        int point;
        /** real-person check: 0 none, 1 passed, 2 photos submitted and waiting for review */
        int authentication;
        /** the point changes, oldest first, as api/loosecoin/flowing lists them (with their day in ymd) */
        final List<JsonObject> pointFlows = new ArrayList<>();
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        LocalDate popupShownOn;

        User(int id) {
            this.id = id;
        }

        boolean requiredComplete() {
            return !nick.isEmpty() && !portrait.isEmpty() && !birth.isEmpty() && gender != null;
        }

        boolean allComplete() {
            return requiredComplete() && !description.isEmpty() && !location.isEmpty();
        }

        /** The user as the app's UserModel reads it. */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("nick", nick);
            o.addProperty("portrait", portrait);
            o.addProperty("gender", gender == null ? 0 : gender);
            o.addProperty("birth", birth);
            o.addProperty("description", description);
            o.addProperty("location", location);
            o.addProperty("countryCode", countryCode);
            o.addProperty("lang", lang);
            o.addProperty("isVip", 0);
            o.addProperty("official", 0);
            o.addProperty("authentication", authentication);
            details.forEach(o::addProperty);
            return o;
        }
    }

    static final class Session {
        final String id;
        final int uid;
        final long expiresAt;

        Session(String id, int uid, long expiresAt) {
            this.id = id;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    static final class SmsCode {
        final String requestId;
        final String code;
        final long expiresAt;

        SmsCode(String requestId, String code, long expiresAt) {
            this.requestId = requestId;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Banner {
        final int id;
        final int type;
        final String pic;
        final String jumpUrl;
        final int canClose;

        Banner(int id, int type, String pic, String jumpUrl, int canClose) {
            this.id = id;
            this.type = type;
            this.pic = pic;
            this.jumpUrl = jumpUrl;
            this.canClose = canClose;
        }
    }

    final Random random = new SecureRandom();
    final PhoneCipher phoneCipher = new PhoneCipher();
    final Map<Integer, User> users = new TreeMap<>();
    /** "phone:8613800000000", "google:<token>" -> uid */
    final Map<String, Integer> accounts = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** plain phone (area code + number) -> the code last sent to it */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, JsonElement> config = new HashMap<>();
    final List<Banner> banners = new ArrayList<>();
    Banner popupBanner;
    Clock clock = Clock.systemDefaultZone();
    long sessionLifetimeMillis = 30L * 24 * 3600 * 1000;
    long smsCodeLifetimeMillis = 5L * 60 * 1000;
    int callPrice = 60;
    /** the calls a day that a man not yet verified may start */
    int maleCallLimit = 3;
    private int nextUid = FIRST_UID;
    private static final AtomicInteger nextAccountUid = new AtomicInteger(FIRST_UID + 100_000);

    long now() {
        return clock.millis();
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    User createUser() {
        return add(new User(nextUid++));
    }

    /** A new account's user: an id is never issued twice in one process, as a real backend never reuses one. */
    User createAccount() {
        return add(new User(nextAccountUid.getAndIncrement()));
    }

    private User add(User user) {
        users.put(user.id, user);
        return user;
    }

    Session openSession(int uid) {
        Session session = new Session(token(16), uid, now() + sessionLifetimeMillis);
        sessions.put(session.id, session);
        return session;
    }

    /** The live session with this id, or null when unknown or expired. */
    Session liveSession(String id) {
        Session session = sessions.get(id);
        if (session != null && session.expiresAt <= now()) {
            sessions.remove(id);
            return null;
        }
        return session;
    }

    boolean isOnline(int uid) {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.uid == uid && liveSession(s.id) != null) {
                return true;
            }
        }
        return false;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
