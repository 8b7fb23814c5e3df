package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: likes between users (laud), who liked me (grouped by day, newest first) and
 * its read mark; friend requests, their replies and the friend list; voice cards, their feed and
 * likes between card authors (user_relation 1 = I like, 3 = both like); the swipe cards: users not
 * yet swiped, swipes (nope, like, super like) with a daily like and super-like quota, and a match
 * when two users like each other, super likes bought with gold beyond the day's, and a boost bought
 * with gold for a while; follows (kept with the
 * timeline's, so the followed feed shows them) and the relation between two users. A like is kept
 * once per pair.
 */
public final class SocialHandler extends Handler {
    static final int NO_SUCH_USER = 1001;
    /** the app's own default boost price, as it shows it */
    static final int BOOST_PRICE = 599;
    static final int BOOST_SECONDS = 1800;
    /** uid -> end of the user's boost (ms) */
    private final Map<Integer, Long> boostUntil = new HashMap<>();

    /** target uid -> liker uid -> time of the like (ms) */
    private final Map<Integer, LinkedHashMap<Integer, Long>> likes = new HashMap<>();
    /** uid -> time up to which the user has read who liked him */
    private final Map<Integer, Long> likesReadUpTo = new HashMap<>();

    static final int REQUEST_PENDING = 1;
    static final int REQUEST_ACCEPTED = 2;
    static final int REQUEST_IGNORED = 3;
    static final long EARLIER_AFTER_MILLIS = 3L * 24 * 3600 * 1000;

    static final class FriendRequest {
        final int from;
        final int source;
        long time;
        int status = REQUEST_PENDING;

        FriendRequest(int from, int source, long time) {
            this.from = from;
            this.source = source;
            this.time = time;
        }
    }

    /** target uid -> requester uid -> the request */
    private final Map<Integer, LinkedHashMap<Integer, FriendRequest>> requests = new HashMap<>();
    /** uid -> friend uid -> since (ms) */
    private final Map<Integer, LinkedHashMap<Integer, Long>> friends = new HashMap<>();

    static final int RELATION_I_LIKE = 1;
    static final int RELATION_BOTH_LIKE = 3;

    static final class VoiceCard {
        final int id;
        final int uid;
        final int dramaId;
        final int backgroundId;
        final String voiceUrl;
        final float duration;

        VoiceCard(int id, int uid, int dramaId, int backgroundId, String voiceUrl, float duration) {
            this.id = id;
            this.uid = uid;
            this.dramaId = dramaId;
            this.backgroundId = backgroundId;
            this.voiceUrl = voiceUrl;
            this.duration = duration;
        }
    }

    /** uid -> the last position he reported: latitude, longitude */
    private final Map<Integer, double[]> positions = new HashMap<>();

    /** The scripts (dramas) a voice card is recorded to: id and caption; each has one image background. */
    private static final String[][] DRAMAS = {{"1", "用你最温柔的声音说一声晚安"}, {"2", "介绍一下你自己吧"}};
    /** uid -> how many scripts the server has recommended him */
    private final Map<Integer, Integer> dramasShown = new HashMap<>();

    /** The voice-card feed tabs: id and name. */
    private static final String[][] FEED_TABS = {{"1", "推荐"}};
    /** The script picker's tabs: one that holds every script. */
    private static final String[][] SCRIPT_TABS = {{"1", "推荐"}};

    private final List<VoiceCard> voiceCards = new ArrayList<>();
    /** liker uid -> author uid -> the card liked */
    private final Map<Integer, LinkedHashMap<Integer, Integer>> cardLikes = new HashMap<>();
    /** author uid -> liker uid -> time of the voice-card like (ms), oldest first */
    private final Map<Integer, LinkedHashMap<Integer, Long>> cardLikedAt = new HashMap<>();
    /** uid -> how many of the likes on his voice cards he has seen */
    private final Map<Integer, Integer> cardLikesSeen = new HashMap<>();
    /** "uid:uid" pairs (smaller first) whose mutual-like heartbeat was played */
    private final java.util.Set<String> heartbeats = new java.util.HashSet<>();

    static final int SLIP_NOPE = 0;
    static final int SLIP_LIKE = 1;
    static final int SLIP_SUPER = 2;
    static final int LIKES_PER_DAY = 50;
    static final int SUPER_LIKES_PER_DAY = 1;
    /** the app's own default super-like price, as it shows it */
    static final int SUPER_LIKE_PRICE = 199;
    /** uid -> super likes bought and not yet used, beyond the day's free one */
    private final Map<Integer, Integer> boughtSuperLikes = new HashMap<>();
    static final int OUT_OF_SLIPS = 1301;
    static final int NO_SUCH_CARD = 1302;

    static final class Slip {
        final int type;
        final LocalDate day;

        Slip(int type, LocalDate day) {
            this.type = type;
            this.day = day;
        }
    }

    /** swiper uid -> swiped uid -> the swipe */
    private final Map<Integer, LinkedHashMap<Integer, Slip>> slips = new HashMap<>();

    private final Map<Integer, java.util.Set<Integer>> follows;

    private final ProfileHandler profile;

    SocialHandler(Store store, PostHandler posts, ProfileHandler profile) {
        super(store);
        this.follows = posts.follows;
        this.profile = profile;
        for (String[] drama : DRAMAS) {
            store.uploads.put("accompany-" + drama[0] + ".wav", new Store.Upload("audio/wav", silentWav()));
        }
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user/laud/follow", this::like);
        routes.put("/api/user/laud/isLaud", this::isLaud);
        routes.put("/api/user/laud/numrelations", this::numRelations);
        routes.put("/api/user/laud/like_list", this::likeList);
        routes.put("/api/user/laud/already_read", this::alreadyRead);
        routes.put("/api/user/laud/like_daily", this::likeDaily);
        routes.put("/api/user/recommend", this::discover);
        routes.put("/api/user/nearby", this::nearby);
        routes.put("/api/user/location", this::reportLocation);
        routes.put("/api/user/access/list", this::accessList);
        routes.put("/api/user/access/times", this::accessTimes);
        routes.put("/api/user/recommend_v2", this::discover);
        routes.put("/api/user/relation/add_friend", this::addFriend);
        routes.put("/api/user/relation/invited_list", this::invitedList);
        routes.put("/api/user/relation/invited_reply", this::invitedReply);
        routes.put("/api/user/relation/status", this::relationStatus);
        routes.put("/api/user/relation/del_friend", this::deleteFriend);
        routes.put("/api/user/relation/friend", this::friendList);
        routes.put("/api/voice_card/add", this::addVoiceCard);
        routes.put("/api/voice_card/list", this::voiceCardList);
        routes.put("/api/voice_card/get", this::getVoiceCard);
        routes.put("/api/drama/recommend", this::recommendDrama);
        routes.put("/api/drama/tabs", call -> tabs(call, SCRIPT_TABS));
        routes.put("/api/user/search", this::searchUser);
        routes.put("/api/drama/recommend_tabs", call -> tabs(call, FEED_TABS));
        routes.put("/api/homepage/recommend_v2", this::voiceFeed);
        routes.put("/api/card/relation/like", this::likeCard);
        routes.put("/api/card/relation/heartbeat", this::heartbeat);
        routes.put("/api/card/relation/card_likeds", this::cardLikeds);
        routes.put("/api/card/relation/clean_unread", this::cleanCardLikes);
        routes.put("/api/card_recommend/get_users", this::cardUsers);
        routes.put("/api/card_match/slip", this::slip);
        routes.put("/api/card_recommend/super_like_user", this::superLike);
        routes.put("/api/card_match/slip_num_limit", this::slipNumLimit);
        routes.put("/api/card_recommend/buy_boost", this::buyBoost);
        routes.put("/api/card_recommend/buy_super", this::buySuper);
        routes.put("/api/card_recommend/get_boost_time", this::boostTime);
        routes.put("/api/user/relation/follow", this::follow);
        routes.put("/api/user/relation/unfollow", this::unfollow);
        routes.put("/api/user/relation/relation", this::relation);
        routes.put("/api/user/relation/numrelations", this::relationCounts);
        routes.put("/api/user/like", this::likeProfile);
        routes.put("/api/homepage/set_recommend_attrs", this::setRecommendAttrs);
        routes.put("/api/card/relation/list", this::cardLikers);
    }

    private void like(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("id", 0);
        if (!store.users.containsKey(target) || target == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        likes.computeIfAbsent(target, k -> new LinkedHashMap<>()).putIfAbsent(me.id, store.now());
        call.ok(new JsonObject());
    }

    private void isLaud(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_laud", likers(call.intParam("target_uid", 0)).containsKey(me.id));
        call.ok(data);
    }

    private void numRelations(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int id = call.intParam("id", me.id);
        int followings = 0;
        for (LinkedHashMap<Integer, Long> of : likes.values()) {
            if (of.containsKey(id)) {
                followings++;
            }
        }
        long readUpTo = likesReadUpTo.getOrDefault(id, 0L);
        int unread = 0;
        for (long time : likers(id).values()) {
            if (time > readUpTo) {
                unread++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("num_laud_followers", likers(id).size());
        data.addProperty("num_laud_followings", followings);
        data.addProperty("new_laud_like_num", id == me.id ? unread : 0);
        call.ok(data);
    }

    /**
     * Days before start_time (all days when 0), newest first, at most count days, each with its
     * newest day_limit likers; like_time of a day is the time of its newest like.
     */
    private void likeList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("target_id", me.id);
        long start = call.param("start_time").isEmpty() ? 0 : Long.parseLong(call.param("start_time").trim());
        int count = Math.max(call.intParam("count", 20), 1);
        int perDay = Math.max(call.intParam("day_limit", 6), 1);
        LocalDate oldest = store.today().minusDays(Math.max(call.intParam("day_history_max", 30), 1) - 1);
        List<Map.Entry<Integer, Long>> newestFirst = new ArrayList<>(likers(target).entrySet());
        newestFirst.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        LinkedHashMap<LocalDate, List<Map.Entry<Integer, Long>>> days = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> e : newestFirst) {
            LocalDate day = Instant.ofEpochMilli(e.getValue()).atZone(ZoneId.systemDefault()).toLocalDate();
            if ((start == 0 || e.getValue() < start) && !day.isBefore(oldest)) {
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(e);
            }
        }
        JsonArray fans = new JsonArray();
        for (List<Map.Entry<Integer, Long>> day : days.values()) {
            if (fans.size() == count) {
                break;
            }
            JsonArray users = new JsonArray();
            for (Map.Entry<Integer, Long> e : day.subList(0, Math.min(perDay, day.size()))) {
                users.add(store.users.get(e.getKey()).toJson());
            }
            JsonObject item = new JsonObject();
            item.addProperty("like_time", day.get(0).getValue());
            item.add("like_users", users);
            fans.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_vip", 0);
        data.addProperty("total_num", likers(target).size());
        data.add("fans", fans);
        data.addProperty("has_more", days.size() > fans.size() ? 1 : 0);
        call.ok(data);
    }

    /** Discover: every other user with a nick, of the asked gender (-1 any), online ones first. */
    private void discover(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int gender = call.intParam("gender", -1);
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (user.id != me.id && !user.nick.isEmpty() && (gender == -1 || (user.gender == null ? 0 : user.gender) == gender)) {
                found.add(user);
            }
        }
        found.sort((a, b) -> Boolean.compare(store.isOnline(b.id), store.isOnline(a.id)));
        JsonArray users = new JsonArray();
        for (Store.User user : found) {
            users.add(recommendRow(user));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        call.ok(data);
    }

    private JsonObject recommendRow(Store.User user) {
        JsonObject o = user.toJson();
        o.addProperty("is_online", store.isOnline(user.id) ? 1 : 0);
        return o;
    }

    /** Keeps the position that the caller's device reported. */
    private void reportLocation(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        positions.put(me.id, new double[]{call.doubleParam("latitude"), call.doubleParam("longitude")});
        call.ok(null);
    }

    /**
     * The users of gender (-1 any) who reported a position, nearest to the caller's (latitude, longitude; 0/0 is
     * none) first, with their distance. With no position of his own the list is empty.
     */
    private void nearby(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        double[] here = {call.doubleParam("latitude"), call.doubleParam("longitude")};
        int gender = call.intParam("gender", -1);
        List<Store.User> found = new ArrayList<>();
        if (here[0] != 0 || here[1] != 0) {
            for (Store.User user : store.users.values()) {
                if (user.id != me.id && positions.containsKey(user.id)
                        && (gender == -1 || (user.gender == null ? 0 : user.gender) == gender)) {
                    found.add(user);
                }
            }
        }
        found.sort((a, b) -> Double.compare(km(here, positions.get(a.id)), km(here, positions.get(b.id))));
        JsonArray list = new JsonArray();
        for (Store.User user : found) {
            JsonObject o = recommendRow(user);
            o.addProperty("distance", String.format(java.util.Locale.US, "%.1f", km(here, positions.get(user.id))));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        call.ok(data);
    }

    /** The great-circle distance between two positions in kilometres. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Who viewed my profile, the latest visitor first, with how often each came. */
    private void accessList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<Integer> visits = profile.visitors(me.id);
        LinkedHashMap<Integer, Integer> times = new LinkedHashMap<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            times.merge(visits.get(i), 1, Integer::sum);
        }
        List<Integer> visitors = new ArrayList<>(times.keySet());
        int start = Math.max(call.intParam("start", 0), 0);
        int count = Math.max(call.intParam("count", 10), 1);
        JsonArray list = new JsonArray();
        for (int uid : slice(visitors, start, count)) {
            JsonObject item = new JsonObject();
            item.add("user", store.users.get(uid).toJson());
            item.addProperty("times", times.get(uid));
            item.addProperty("last_access_time", "");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", start + count < visitors.size() ? 1 : 0);
        data.add("access_list", list);
        call.ok(data);
    }

    private void accessTimes(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("times", profile.visitors(call.intParam("uid", me.id)).size());
        call.ok(data);
    }

    /** The likers of one day (the day holding the time "day", ms), newest first, paged by start and count. */
    private void likeDaily(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("targetId", me.id);
        long time = call.param("day").isEmpty() ? store.now() : Long.parseLong(call.param("day").trim());
        LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        int start = Math.max(call.intParam("start", 0), 0);
        int count = Math.max(call.intParam("count", 20), 1);
        List<Map.Entry<Integer, Long>> newestFirst = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : likers(target).entrySet()) {
            if (Instant.ofEpochMilli(e.getValue()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                newestFirst.add(e);
            }
        }
        newestFirst.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray users = new JsonArray();
        for (Map.Entry<Integer, Long> e : slice(newestFirst, start, count)) {
            users.add(store.users.get(e.getKey()).toJson());
        }
        JsonObject data = new JsonObject();
        data.add("like_users", users);
        data.addProperty("has_more", start + count < newestFirst.size() ? 1 : 0);
        call.ok(data);
    }

    private void alreadyRead(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            likesReadUpTo.put(me.id, store.now());
            call.ok(new JsonObject());
        }
    }

    private void addFriend(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("id", 0);
        if (!store.users.containsKey(target) || target == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        if (!friendsOf(me.id).containsKey(target)) {
            FriendRequest request = requests.computeIfAbsent(target, k -> new LinkedHashMap<>())
                    .computeIfAbsent(me.id, k -> new FriendRequest(me.id, call.intParam("from", 0), store.now()));
            request.time = store.now();
            request.status = REQUEST_PENDING;
        }
        call.ok(new JsonObject());
    }

    /**
     * Requests to the caller, newest first; todo counts those still pending, and last_num is the
     * 1-based position of the first request older than EARLIER_AFTER_MILLIS (0 when none).
     */
    private void invitedList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int start = Math.max(call.intParam("start", 0), 0);
        int count = Math.max(call.intParam("count", 20), 1);
        List<FriendRequest> all = new ArrayList<>(requestsTo(me.id).values());
        all.sort((a, b) -> Long.compare(b.time, a.time));
        int todo = 0;
        int lastNum = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).status == REQUEST_PENDING) {
                todo++;
            }
            if (lastNum == 0 && store.now() - all.get(i).time > EARLIER_AFTER_MILLIS) {
                lastNum = i + 1;
            }
        }
        JsonArray users = new JsonArray();
        for (FriendRequest request : slice(all, start, count)) {
            JsonObject item = new JsonObject();
            item.add("user", store.users.get(request.from).toJson());
            item.addProperty("from", request.source);
            item.addProperty("status", request.status);
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", start + count < all.size() ? 1 : 0);
        data.addProperty("todo", todo);
        data.add("users", users);
        data.addProperty("last_num", lastNum);
        call.ok(data);
    }

    private void invitedReply(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int from = call.intParam("id", 0);
        int status = call.intParam("status", 0);
        FriendRequest request = requestsTo(me.id).get(from);
        if (request == null || (status != REQUEST_ACCEPTED && status != REQUEST_IGNORED)) {
            call.fail(NO_SUCH_USER, "好友申请不存在");
            return;
        }
        request.status = status;
        if (status == REQUEST_ACCEPTED) {
            friends.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(from, store.now());
            friends.computeIfAbsent(from, k -> new LinkedHashMap<>()).put(me.id, store.now());
            FriendRequest back = requestsTo(from).get(me.id);
            if (back != null) {
                back.status = REQUEST_ACCEPTED;
            }
        }
        call.ok(new JsonObject());
    }

    private void relationStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_friend", friendsOf(me.id).containsKey(call.intParam("target_id", 0)) ? 1 : 0);
        call.ok(data);
    }

    private void deleteFriend(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int other = call.intParam("id", 0);
        friendsOf(me.id).remove(other);
        friendsOf(other).remove(me.id);
        call.ok(new JsonObject());
    }

    private void friendList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int start = Math.max(call.intParam("start", 0), 0);
        int count = Math.max(call.intParam("count", 20), 1);
        List<Integer> all = new ArrayList<>(friendsOf(me.id).keySet());
        JsonArray users = new JsonArray();
        for (int uid : slice(all, start, count)) {
            Store.User user = store.users.get(uid);
            JsonObject location = new JsonObject();
            location.addProperty("country_code", user.countryCode);
            location.addProperty("country", user.location);
            location.addProperty("city", "");
            location.addProperty("province", "");
            JsonObject item = new JsonObject();
            item.add("user", user.toJson());
            item.addProperty("is_online", store.isOnline(uid) ? 1 : 0);
            item.addProperty("local_time", "");
            item.add("location", location);
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", start + count < all.size() ? 1 : 0);
        data.add("users", users);
        call.ok(data);
    }

    private void addVoiceCard(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        float duration = (float) call.doubleParam("duration");
        VoiceCard card = new VoiceCard(voiceCards.size() + 1, me.id, call.intParam("drama_id", 0),
                call.intParam("background_id", 0), call.param("voice_url"), duration);
        voiceCards.add(card);
        JsonObject data = new JsonObject();
        data.addProperty("id", card.id);
        data.addProperty("voice", card.voiceUrl);
        data.addProperty("duration", card.duration);
        call.ok(data);
    }

    /** The user whose id is the keyword, if there is one. */
    private void searchUser(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray users = new JsonArray();
        try {
            Store.User found = store.users.get(Integer.parseInt(call.param("keyword").trim()));
            if (found != null) {
                JsonObject item = new JsonObject();
                item.add("user", found.toJson());
                users.add(item);
            }
        } catch (NumberFormatException ignored) {
            // not an id: no user
        }
        JsonObject reply = new JsonObject();
        reply.add("users", users);
        call.okFlat(reply);
    }

    /**
     * With tab_id, the scripts of that tab; else the script of id, or with id 0 the next one in turn for the
     * caller, with its accompaniment.
     */
    private void recommendDrama(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (call.intParam("tab_id", 0) > 0) {
            JsonArray dramas = new JsonArray();
            for (String[] d : call.intParam("tab_id", 0) == 1 ? DRAMAS : new String[0][]) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(d[0]));
                o.addProperty("caption", d[1]);
                o.add("background", background(d));
                dramas.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("dramas", dramas);
            call.ok(data);
            return;
        }
        int id = call.intParam("id", 0);
        String[] drama = null;
        for (String[] d : DRAMAS) {
            if (Integer.parseInt(d[0]) == id) {
                drama = d;
            }
        }
        if (drama == null) {
            int shown = dramasShown.merge(me.id, 1, Integer::sum);
            drama = DRAMAS[(shown - 1) % DRAMAS.length];
        }
        JsonArray backgrounds = new JsonArray();
        backgrounds.add(background(drama));
        JsonObject script = new JsonObject();
        script.addProperty("id", Integer.parseInt(drama[0]));
        script.addProperty("caption_text", drama[1]);
        script.addProperty("accompany_url", call.baseUrl() + UploadHandler.FILES + "accompany-" + drama[0] + ".wav");
        script.add("backgrounds", backgrounds);
        call.ok(script);
    }

    /** A script's one background: an image, with none to show here. */
    private static JsonObject background(String[] drama) {
        JsonObject background = new JsonObject();
        background.addProperty("id", Integer.parseInt(drama[0]));
        background.addProperty("type", 1);
        background.addProperty("url", "");
        background.addProperty("cover", "");
        return background;
    }

    /** One second of mono 8 kHz 16-bit silence as a WAV file. */
    private static byte[] silentWav() {
        int data = 16000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        return wav.array();
    }

    /** The voice cards of user_id, oldest first, as his profile lists them. */
    private void voiceCardList(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int uid = call.intParam("user_id", 0);
        JsonArray cards = new JsonArray();
        for (VoiceCard card : voiceCards) {
            if (card.uid == uid) {
                cards.add(cardRow(card));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("cards", cards);
        call.okFlat(reply);
    }

    /** The voice card card_id, as its page shows it. */
    private void getVoiceCard(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int id = call.intParam("card_id", 0);
        VoiceCard card = id >= 1 && id <= voiceCards.size() ? voiceCards.get(id - 1) : null;
        if (card == null) {
            call.fail(NO_SUCH_CARD, "作品不存在");
        } else {
            call.ok(cardRow(card));
        }
    }

    private static JsonObject cardRow(VoiceCard card) {
        JsonObject o = new JsonObject();
        o.addProperty("id", card.id);
        o.addProperty("uid", card.uid);
        o.addProperty("status", 1);
        o.addProperty("drama_id", card.dramaId);
        o.addProperty("background_id", card.backgroundId);
        o.addProperty("voice_url", card.voiceUrl);
        return o;
    }

    /** A list of tabs (id and name), as the voice-card feed and the script picker ask for theirs. */
    private void tabs(Call call, String[][] of) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray tabs = new JsonArray();
        for (String[] tab : of) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(tab[0]));
            o.addProperty("name", tab[1]);
            tabs.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("tabs", tabs);
        call.ok(data);
    }

    /** Cards of other users whose author the caller has not liked yet, oldest first, at most count. */
    private void voiceFeed(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int count = Math.max(call.intParam("count", 10), 1);
        Map<Integer, Integer> mine = cardLikesOf(me.id);
        int[] attrs = recommendAttrs.getOrDefault(me.id, new int[]{-1, -1});
        JsonArray feeds = new JsonArray();
        for (VoiceCard card : voiceCards) {
            if (feeds.size() == count) {
                break;
            }
            Integer gender = store.users.get(card.uid).gender;
            if (card.uid == me.id || mine.containsKey(card.uid)
                    || (attrs[0] == 0 || attrs[0] == 1) && (gender == null || gender != attrs[0])) {
                continue;
            }
            JsonObject o = cardRow(card);
            o.add("user", store.users.get(card.uid).toJson());
            o.addProperty("card_fan_num", fansOf(card.id));
            o.addProperty("is_like_me", cardLikesOf(card.uid).containsKey(me.id));
            feeds.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("voice_feeds", feeds);
        data.addProperty("gender", attrs[0]);
        data.addProperty("timbre", attrs[1]);
        call.ok(data);
    }

    private void likeCard(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int author = call.intParam("author_uid", 0);
        if (!store.users.containsKey(author) || author == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        if (cardLikes.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).putIfAbsent(author, call.intParam("card_id", 0)) == null) {
            cardLikedAt.computeIfAbsent(author, k -> new LinkedHashMap<>()).put(me.id, store.now());
        }
        boolean both = cardLikesOf(author).containsKey(me.id);
        JsonObject data = new JsonObject();
        data.addProperty("heartbeat_played", both && heartbeats.contains(pair(me.id, author)) ? 1 : 0);
        data.addProperty("user_relation", both ? RELATION_BOTH_LIKE : RELATION_I_LIKE);
        call.ok(data);
    }

    /** Who liked the caller's voice cards, newest first, a page from start; unread since his last look. */
    private void cardLikeds(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Map<Integer, Long> likers = cardLikedAt.getOrDefault(me.id, new LinkedHashMap<>());
        List<Integer> newestFirst = new ArrayList<>(likers.keySet());
        java.util.Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        for (int liker : slice(newestFirst, call.intParam("start", 0), call.intParam("count", 20))) {
            int cardId = cardLikes.get(liker).get(me.id);
            JsonObject o = new JsonObject();
            o.addProperty("card_id", cardId);
            o.addProperty("card_pic", "");
            o.addProperty("card_like_num", fansOf(cardId));
            o.addProperty("timestamp", likers.get(liker));
            o.add("user", store.users.get(liker).toJson());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("like_list", list);
        data.addProperty("total", likers.size());
        data.addProperty("unread_count", likers.size() - cardLikesSeen.getOrDefault(me.id, 0));
        call.ok(data);
    }

    private int fansOf(int cardId) {
        int fans = 0;
        for (Map<Integer, Integer> of : cardLikes.values()) {
            if (of.containsValue(cardId)) {
                fans++;
            }
        }
        return fans;
    }

    private void cleanCardLikes(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        cardLikesSeen.put(me.id, cardLikedAt.getOrDefault(me.id, new LinkedHashMap<>()).size());
        call.ok(null);
    }

    private void heartbeat(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int author = call.intParam("author_uid", 0);
        if (cardLikesOf(me.id).containsKey(author) && cardLikesOf(author).containsKey(me.id)) {
            heartbeats.add(pair(me.id, author));
        }
        call.ok(new JsonObject());
    }

    private Map<Integer, Integer> cardLikesOf(int uid) {
        Map<Integer, Integer> of = cardLikes.get(uid);
        return of == null ? new LinkedHashMap<>() : of;
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** Users with a nickname whom the caller has not swiped yet, in uid order, at most count. */
    private void cardUsers(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int count = Math.max(call.intParam("count", 20), 1);
        JsonArray users = new JsonArray();
        for (Store.User user : store.users.values()) {
            if (users.size() == count) {
                break;
            }
            if (user.id != me.id && !user.nick.isEmpty() && !slipsOf(me.id).containsKey(user.id)) {
                users.add(cardUser(user, me.id));
            }
        }
        JsonObject data = new JsonObject();
        data.add("recommend_users", users);
        data.addProperty("is_boost", boostLeft(me) > 0);
        data.addProperty("boost_remain_time", boostLeft(me));
        call.ok(data);
    }

    /** The day's free super likes left, and the bought ones. */
    private int superLikesLeft(Store.User me) {
        return Math.max(0, SUPER_LIKES_PER_DAY - slipsToday(me.id, SLIP_SUPER)) + boughtSuperLikes.getOrDefault(me.id, 0);
    }

    private void buySuper(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (!pay(call, me, SUPER_LIKE_PRICE, "金币不足")) {
            return;
        }
        boughtSuperLikes.merge(me.id, 1, Integer::sum);
        call.ok(new JsonObject());
    }

    /** Seconds left of the user's boost. */
    private long boostLeft(Store.User me) {
        return Math.max(0, (boostUntil.getOrDefault(me.id, 0L) - store.now()) / 1000);
    }

    private void buyBoost(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (!pay(call, me, BOOST_PRICE, "金币不足")) {
            return;
        }
        boostUntil.put(me.id, Math.max(store.now(), boostUntil.getOrDefault(me.id, 0L)) + BOOST_SECONDS * 1000L);
        call.ok(new JsonObject());
    }

    private void boostTime(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_boost", boostLeft(me) > 0);
        data.addProperty("boost_remain_time", boostLeft(me));
        data.addProperty("boost_all_time", BOOST_SECONDS);
        call.ok(data);
    }

    private void slip(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            swipe(call, me, call.intParam("slipUid", 0), call.intParam("slipType", SLIP_NOPE) == SLIP_LIKE ? SLIP_LIKE : SLIP_NOPE);
        }
    }

    private void superLike(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            swipe(call, me, call.intParam("peer_uid", 0), SLIP_SUPER);
        }
    }

    private void swipe(Call call, Store.User me, int target, int type) throws IOException {
        Store.User other = store.users.get(target);
        if (other == null || target == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        int left = type == SLIP_SUPER ? superLikesLeft(me)
                : LIKES_PER_DAY - slipsToday(me.id, SLIP_LIKE);
        if (type != SLIP_NOPE && left <= 0) {
            call.fail(OUT_OF_SLIPS, "今日次数已用完");
            return;
        }
        if (type == SLIP_SUPER && slipsToday(me.id, SLIP_SUPER) >= SUPER_LIKES_PER_DAY) {
            boughtSuperLikes.merge(me.id, -1, Integer::sum);
        }
        slips.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(target, new Slip(type, store.today()));
        Slip back = slipsOf(target).get(me.id);
        boolean match = type != SLIP_NOPE && back != null && back.type != SLIP_NOPE;
        JsonObject data = new JsonObject();
        data.addProperty("is_match", match ? 1 : 0);
        data.addProperty("num_limit", LIKES_PER_DAY - slipsToday(me.id, SLIP_LIKE));
        if (match) {
            data.add("slip_user_info", cardUser(other, me.id));
        }
        call.ok(data);
    }

    private void slipNumLimit(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("slip_num_limit", LIKES_PER_DAY - slipsToday(me.id, SLIP_LIKE));
        data.addProperty("super_like_limit", superLikesLeft(me));
        call.ok(data);
    }

    private JsonObject cardUser(Store.User user, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nick", user.nick);
        o.addProperty("description", user.description);
        o.addProperty("portrait", user.portrait);
        o.add("interests", new JsonArray());
        JsonArray albums = new JsonArray();
        if (!user.portrait.isEmpty()) {
            albums.add(user.portrait);
        }
        o.add("albums", albums);
        o.addProperty("gender", user.gender == null ? 0 : user.gender);
        o.addProperty("birth", user.birth);
        o.addProperty("location", user.location);
        o.addProperty("is_exist", true);
        o.addProperty("is_limitedCountry", false);
        o.addProperty("is_limitedGender", false);
        o.addProperty("is_limitedBirth", false);
        o.addProperty("country_code", user.countryCode);
        o.addProperty("lang", user.lang);
        Slip onViewer = slipsOf(user.id).get(viewer);
        o.addProperty("is_super_likeme", onViewer != null && onViewer.type == SLIP_SUPER);
        o.addProperty("pos", "matchcard");
        return o;
    }

    private int slipsToday(int uid, int type) {
        int n = 0;
        for (Slip slip : slipsOf(uid).values()) {
            if (slip.type == type && slip.day.equals(store.today())) {
                n++;
            }
        }
        return n;
    }

    private Map<Integer, Slip> slipsOf(int uid) {
        Map<Integer, Slip> of = slips.get(uid);
        return of == null ? new LinkedHashMap<>() : of;
    }

    private void follow(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("id", 0);
        if (!store.users.containsKey(target) || target == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        follows.computeIfAbsent(me.id, k -> new java.util.HashSet<>()).add(target);
        call.ok(new JsonObject());
    }

    private void unfollow(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        java.util.Set<Integer> mine = follows.get(me.id);
        if (mine != null) {
            mine.remove(call.intParam("id", 0));
        }
        call.ok(new JsonObject());
    }

    /** The caller's relation to id: mutual, following, follower, or "null" for none. */
    private void relation(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int other = call.intParam("id", 0);
        boolean following = follows.getOrDefault(me.id, java.util.Collections.emptySet()).contains(other);
        boolean follower = follows.getOrDefault(other, java.util.Collections.emptySet()).contains(me.id);
        JsonObject data = new JsonObject();
        data.addProperty("relation", following && follower ? "mutual" : following ? "following" : follower ? "follower" : "null");
        call.okFlat(data);
    }

    /** The counts of id's friends (mutual), the users he follows and the users who follow him. */
    private void relationCounts(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int id = call.intParam("id", me.id);
        int followers = 0;
        for (java.util.Set<Integer> of : follows.values()) {
            if (of.contains(id)) {
                followers++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num_mutual", friendsOf(id).size());
        data.addProperty("num_follower", followers);
        data.addProperty("num_following", follows.getOrDefault(id, java.util.Collections.emptySet()).size());
        call.okFlat(data);
    }

    private Map<Integer, FriendRequest> requestsTo(int target) {
        Map<Integer, FriendRequest> of = requests.get(target);
        return of == null ? new LinkedHashMap<>() : of;
    }

    private Map<Integer, Long> friendsOf(int uid) {
        Map<Integer, Long> of = friends.get(uid);
        return of == null ? new LinkedHashMap<>() : of;
    }

    private Map<Integer, Long> likers(int target) {
        Map<Integer, Long> of = likes.get(target);
        return of == null ? new LinkedHashMap<>() : of;
    }

    /** The script (drama) that uid's latest voice card was recorded to, or 0 when he has none. */
    public int latestDramaOf(int uid) {
        synchronized (store) {
            int drama = 0;
            for (VoiceCard card : voiceCards) {
                if (card.uid == uid) {
                    drama = card.dramaId;
                }
            }
            return drama;
        }
    }

    /** Whether uid's device has reported a position. */
    public boolean knowsPositionOf(int uid) {
        synchronized (store) {
            return positions.containsKey(uid);
        }
    }

    /** target uid -> the likes his profile got, as "liker:day", one a day from each liker */
    private final Map<Integer, java.util.Set<String>> profileLikes = new HashMap<>();
    /** uid -> the voice-card feed's filter he chose: gender (0 women, 1 men, 2 anyone) and timbre */
    private final Map<Integer, int[]> recommendAttrs = new HashMap<>();
    static final int LIKED_TODAY = 1303;

    private void likeProfile(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_uid", 0);
        if (!store.users.containsKey(peer) || peer == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        if (!profileLikes.computeIfAbsent(peer, k -> new java.util.HashSet<>()).add(me.id + ":" + store.today())) {
            call.fail(LIKED_TODAY, "你今天已经赞过啦，明天再来点赞吧~");
            return;
        }
        call.ok(new JsonObject());
    }

    /** A profile's like pill: whether viewer liked peer today and his likes in all; his latest voice card's voice, if any. */
    void addLikeAndSignature(JsonObject data, int viewer, int peer) {
        java.util.Set<String> of = profileLikes.getOrDefault(peer, java.util.Collections.emptySet());
        JsonObject like = new JsonObject();
        like.addProperty("liked", of.contains(viewer + ":" + store.today()) ? 1 : 0);
        like.addProperty("total", of.size());
        data.add("like", like);
        for (VoiceCard card : voiceCards) {
            if (card.uid == peer) {
                JsonObject signature = new JsonObject();
                signature.addProperty("id", card.id);
                signature.addProperty("voice_url", card.voiceUrl);
                signature.addProperty("duration", card.duration);
                data.add("voice_signature", signature);
            }
        }
    }

    private void setRecommendAttrs(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        recommendAttrs.put(me.id, new int[]{call.intParam("gender", -1), call.intParam("timbre", -1)});
        call.ok(new JsonObject());
    }

    /** Who liked author_uid's card card_id, newest first, a page from start. */
    private void cardLikers(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int author = call.intParam("author_uid", 0);
        int cardId = call.intParam("card_id", 0);
        List<Integer> likers = new ArrayList<>();
        for (int liker : cardLikedAt.getOrDefault(author, new LinkedHashMap<>()).keySet()) {
            if (cardLikes.get(liker).get(author) == cardId) {
                likers.add(0, liker);
            }
        }
        int count = call.intParam("count", 0) > 0 ? call.intParam("count", 0) : 20;
        JsonArray list = new JsonArray();
        for (int liker : slice(likers, Math.max(0, call.intParam("start", 0)), count)) {
            Store.User user = store.users.get(liker);
            JsonObject o = new JsonObject();
            o.addProperty("uid", user.id);
            o.addProperty("nick", user.nick);
            o.addProperty("portrait", user.portrait);
            o.addProperty("gender", user.gender == null ? 0 : user.gender);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", likers.size());
        call.ok(data);
    }
}
