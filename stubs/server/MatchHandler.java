package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in server part: quick random match. The region list offers the countries the server's users
 * come from, the filter prices, the seconds a match may take, and whether today's free filtered
 * match is still unused. Matching goes over the long connection (/conn/message, event c.matchjoin): a
 * user who asks for one gender pays that gender's price in gold, unless today's free filtered match
 * is still unused, and is refused with 13018 when the gold does not cover it; the user then waits in
 * the pool, with the filter, until the match is cancelled or a partner is found: two waiting users
 * whose filters take each other are paired in a new room, and each is told over the long connection
 * (s.match / match.result) who the other is. Each then enters the room (c.jr); when both are in, the
 * video call is linked. The anonymous voice and video match (api/matching/*) keeps a pool each, with
 * no filter and no price: see {@link #anonymous}.
 */
public final class MatchHandler extends Handler {
    static final int MAX_SECONDS = 30;
    static final int MALE_GOLD = 10;
    static final int FEMALE_GOLD = 10;
    static final int FREE_PER_DAY = 1;
    static final int NO_BALANCE = 13018;
    /** seconds a quick-match video call lasts */
    static final int CALL_SECONDS = 180;
    /** gender filter as the app sends it: 0 female, 1 male, 3 anyone */
    static final int ANY_GENDER = 3;

    /** One user waiting for a partner, with the filter asked for. */
    static final class Seeker {
        final int uid;
        final String region;
        final int gender;
        final boolean paid;

        Seeker(int uid, String region, int gender, boolean paid) {
            this.uid = uid;
            this.region = region;
            this.gender = gender;
            this.paid = paid;
        }

        /** Whether this seeker's filter takes the user. */
        boolean takes(Store.User user) {
            return (gender == ANY_GENDER || user.gender != null && user.gender == gender)
                    && (region.isEmpty() || region.equals(user.countryCode));
        }
    }

    /** uid -> the day the user last had a free filtered match */
    final Map<Integer, LocalDate> freeUsedOn = new HashMap<>();
    /** uid -> the user waiting for a partner, in the order they came */
    final Map<Integer, Seeker> waiting = new LinkedHashMap<>();

    private final ImHandler im;
    private final CallHandler calls;
    private int nextRoom = 1;
    /** uid -> the room the user was matched into */
    final Map<Integer, String> rooms = new HashMap<>();
    /** users who entered the room they were matched into */
    final Set<Integer> entered = new HashSet<>();
    /** anonymous match: the users waiting for a voice or a video partner, in the order they came */
    final Set<Integer> voicePool = new LinkedHashSet<>();
    final Set<Integer> videoPool = new LinkedHashSet<>();

    MatchHandler(Store store, ImHandler im, CallHandler calls) {
        super(store);
        this.im = im;
        this.calls = calls;
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/match/region_list", this::regionList);
        routes.put("/api/match/cancel", this::cancel);
        routes.put("/api/matching/do_match", call -> anonymous(call, voicePool, "c.match.succ"));
        routes.put("/api/matching/do_video_match", call -> anonymous(call, videoPool, "c.video.match.succ"));
        routes.put("/api/matching/stop", call -> leave(call, voicePool));
        routes.put("/api/matching/stop_video_match", call -> leave(call, videoPool));
        routes.put("/conn/message", this::send);
        routes.put("/api/matching/match_active_user", call -> matches(call, voiceMatches));
        routes.put("/api/matching/list_video_match_history", call -> matches(call, videoMatches));
        routes.put("/api/matching/copywriting", this::copywriting);
    }

    private void regionList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        TreeSet<String> codes = new TreeSet<>();
        for (Store.User user : store.users.values()) {
            if (user.id != me.id && user.countryCode != null && !user.countryCode.isEmpty()) {
                codes.add(user.countryCode);
            }
        }
        JsonArray list = new JsonArray();
        for (String code : codes) {
            JsonObject country = new JsonObject();
            country.addProperty("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            country.addProperty("code", code);
            country.addProperty("url", "");
            list.add(country);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("max_time", MAX_SECONDS);
        data.addProperty("male_gold", MALE_GOLD);
        data.addProperty("female_gold", FEMALE_GOLD);
        data.addProperty("match_time", store.today().equals(freeUsedOn.get(me.id)) ? 0 : FREE_PER_DAY);
        call.ok(data);
    }

    private void cancel(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        waiting.remove(me.id);
        call.ok(new JsonObject());
    }

    /**
     * Anonymous match: the caller waits in the pool until another user is there; the one who came
     * second sends the call to the one who waited, and both are told over the long connection (s.m).
     */
    private void anonymous(Call call, Set<Integer> pool, String type) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        pool.remove(me.id);
        Integer partner = pool.isEmpty() ? null : pool.iterator().next();
        if (partner == null) {
            pool.add(me.id);
        } else {
            pool.remove(partner);
            (pool == voicePool ? voiceMatches : videoMatches).add(0, new int[]{me.id, partner});
            JsonObject item = new JsonObject();
            item.addProperty("tp", type);
            item.add("sendUser", matchUser(me));
            item.add("receiveUser", matchUser(store.users.get(partner)));
            push(me.id, "0", "s.m", item);
            push(partner, "0", "s.m", item);
        }
        call.ok(new JsonObject());
    }

    private void leave(Call call, Set<Integer> pool) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        pool.remove(me.id);
        call.ok(new JsonObject());
    }

    private static JsonObject matchUser(Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nick", user.nick);
        o.addProperty("gender", user.gender == null ? 0 : user.gender);
        o.addProperty("portrait", user.portrait);
        return o;
    }

    /** A message the app sent over the long connection: {uid, cmd, data: {b: {ev}, fields...}}. */
    private void send(Call call) throws IOException {
        JsonObject message = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        int uid = message.get("uid").getAsInt();
        JsonObject data = message.getAsJsonObject("data");
        String event = data.getAsJsonObject("b").get("ev").getAsString();
        Store.User user = store.users.get(uid);
        int err;
        if (user != null && event.equals("c.matchjoin")) {
            int gender = data.has("gender") ? data.get("gender").getAsInt() : ANY_GENDER;
            String region = data.has("region_code") ? data.get("region_code").getAsString() : "";
            err = join(user, region, gender);
        } else if (user != null && event.equals("c.jr")) {
            err = enter(uid, data.has("liveid") ? data.get("liveid").getAsString() : "");
        } else if (user != null && (event.equals("c.hem") || event.equals("c.lr"))) {
            err = calls.leave(uid, data.has("liveid") ? data.get("liveid").getAsString() : "");
        } else if (user != null && (event.equals("c.cg.jr") || event.equals("c.cg.lr"))) {
            err = im.groupRoom(uid, data.has("liveid") ? data.get("liveid").getAsString() : "", event.equals("c.cg.jr"));
        } else if (user != null && (event.equals("c.match.heartbeat") || event.equals("c.video.match.heartbeat"))) {
            err = voicePool.contains(uid) || videoPool.contains(uid) ? 0 : 404;
        } else {
            call.fail(404, "no such event: " + event);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("err", err);
        JsonObject envelope = new JsonObject();
        envelope.add("b", reply);
        call.send(200, envelope);
    }

    private int join(Store.User user, String region, int gender) {
        boolean paid = false;
        if (gender != ANY_GENDER) {
            if (!store.today().equals(freeUsedOn.get(user.id))) {
                freeUsedOn.put(user.id, store.today());
            } else {
                int price = gender == 0 ? FEMALE_GOLD : MALE_GOLD;
                if (user.gold < price) {
                    return NO_BALANCE;
                }
                user.gold -= price;
                paid = true;
            }
        }
        Seeker me = new Seeker(user.id, region, gender, paid);
        waiting.remove(user.id);
        for (Seeker other : waiting.values()) {
            Store.User partner = store.users.get(other.uid);
            if (me.takes(partner) && other.takes(user)) {
                waiting.remove(other.uid);
                pair(me, user, other, partner);
                return 0;
            }
        }
        waiting.put(user.id, me);
        return 0;
    }

    private void pair(Seeker a, Store.User userA, Seeker b, Store.User userB) {
        String room = "qm" + nextRoom++;
        rooms.put(a.uid, room);
        rooms.put(b.uid, room);
        entered.remove(a.uid);
        entered.remove(b.uid);
        JsonArray links = new JsonArray();
        links.add(link(userA, 0));
        links.add(link(userB, 1));
        tellResult(a, room, userB, links);
        tellResult(b, room, userA, links);
    }

    static JsonObject link(Store.User user, int slot) {
        JsonObject link = new JsonObject();
        link.addProperty("pladr_uid", user.id);
        link.addProperty("slt", slot);
        link.addProperty("pladdr", "");
        link.addProperty("pull_addr", "");
        link.addProperty("pull_cdn", "");
        link.add("u", simpleUser(user));
        return link;
    }

    /** A user as the app reads it in a match result and a link (UserSimple). */
    private static JsonObject simpleUser(Store.User partner) {
        JsonObject user = new JsonObject();
        user.addProperty("id", partner.id);
        user.addProperty("nick", partner.nick);
        user.addProperty("portrait", partner.portrait);
        user.addProperty("gender", partner.gender == null ? 0 : partner.gender);
        user.addProperty("birth", partner.birth);
        user.addProperty("country_code", partner.countryCode);
        return user;
    }

    private void tellResult(Seeker to, String room, Store.User partner, JsonArray links) {
        JsonObject item = new JsonObject();
        item.addProperty("tp", "match.result");
        item.addProperty("result", 0);
        item.addProperty("liveid", room);
        item.add("user", simpleUser(partner));
        item.addProperty("needDiamond", to.paid ? 1 : 0);
        item.add("link_users", links);
        push(to.uid, "0", "s.match", item);
    }

    /**
     * The user enters the room of the match; once both are in, each is told that the video call is
     * linked (s.m / video.call.linked). Any other room is a call's (see {@link CallHandler#enter}).
     */
    private int enter(int uid, String room) {
        if (!room.equals(rooms.get(uid))) {
            return calls.enter(uid, room);
        }
        entered.add(uid);
        List<Integer> members = new ArrayList<>();
        rooms.forEach((member, r) -> {
            if (r.equals(room)) {
                members.add(member);
            }
        });
        if (members.size() == 2 && entered.containsAll(members)) {
            for (int member : members) {
                JsonObject item = new JsonObject();
                item.addProperty("tp", "video.call.linked");
                item.addProperty("remaining_time", CALL_SECONDS);
                push(member, room, "s.m", item);
            }
        }
        return 0;
    }

    private void push(int to, String room, String event, JsonObject item) {
        im.pushRoom(to, room, event, item);
    }

    /** The user, as that user's app would, enters the room of the match. */
    public int enterRoom(int uid) {
        synchronized (store) {
            String room = rooms.get(uid);
            return room == null ? 404 : enter(uid, room);
        }
    }

    /** The user, as that user's app would, starts matching with a filter; 0 or the refusal code. */
    public int join(int uid, String region, int gender) {
        synchronized (store) {
            return join(store.users.get(uid), region, gender);
        }
    }

    /** The user, as that user's app would, asks for an anonymous video partner. */
    public void waitForVideoPartner(int uid) {
        synchronized (store) {
            videoPool.add(uid);
        }
    }

    /** The room the user was last matched into, or null. */
    public String roomOf(int uid) {
        synchronized (store) {
            return rooms.get(uid);
        }
    }

    /** The gender filter the user waits with, or null when the user is not in the pool. */
    public Integer waitingFor(int uid) {
        synchronized (store) {
            Seeker seeker = waiting.get(uid);
            return seeker == null ? null : seeker.gender;
        }
    }

    /** the pairs the anonymous voice and video match made, newest first */
    final List<int[]> voiceMatches = new ArrayList<>();
    final List<int[]> videoMatches = new ArrayList<>();

    /** A page (page from 0, page_num pairs) of the matches, each pair as its man and its woman. */
    private void matches(Call call, List<int[]> made) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int count = Math.max(1, call.intParam("page_num", 20));
        JsonArray users = new JsonArray();
        for (int[] pair : slice(made, Math.max(0, call.intParam("page", 0)) * count, count)) {
            Store.User a = store.users.get(pair[0]);
            Store.User b = store.users.get(pair[1]);
            boolean aIsMan = a.gender != null && a.gender == 1;
            JsonObject item = new JsonObject();
            item.add("male", matchUser(aIsMan ? a : b));
            item.add("female", matchUser(aIsMan ? b : a));
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        call.ok(data);
    }

    /** The call screens' marquee: the call price, and how many pairs the video match has made. */
    private void copywriting(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("chat_msg", "通话每分钟" + store.callPrice + "金币");
        data.addProperty("video_match_msg", "视频匹配已促成" + videoMatches.size() + "对相遇");
        call.ok(data);
    }
}
