package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.time.LocalDate;
import java.time.Period;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: video dating. A woman's date card (intro video with its cover frame, a cover
 * picture, a per-minute price from the offered list): new media waits for review, a price change alone
 * does not. The dating terms text, and the tags that partners left on a user after dates, which the
 * user may delete. The women who switched dating on (which takes a filled card) are listed to others by
 * age and place, and a date with one of them rings her as a call. A woman's voice and message dates
 * go to online men, each kind once per cold-down.
 */
public final class LinkHandler extends Handler {
    static final int CHECKING = 0;
    static final int PASS = 1;

    /** The per-minute prices a date card may ask, in gold. */
    static final int[] PRICES = {20, 40, 60, 100};

    static final String TERMS = "视频约会服务条款\n"
            + "1. 约会视频与封面须为本人真实内容，上传后需经过审核。\n"
            + "2. 约会按分钟计费，价格由您在设置中选择。\n"
            + "3. 禁止在约会中发布违规内容，违者将被封禁。\n";

    /** A user's date card. */
    static final class Card {
        final int id;
        String video;
        String videoCover;
        String cover;
        int price = PRICES[0];
        int videoStatus = PASS;
        int coverStatus = PASS;

        Card(int id) {
            this.id = id;
        }
    }

    /** One tag a partner left on a user after a date. */
    static final class Evaluation {
        final int id;
        final int from;
        final int target;
        final boolean like;
        final String name;

        Evaluation(int id, int from, int target, boolean like, String name) {
            this.id = id;
            this.from = from;
            this.target = target;
            this.like = like;
            this.name = name;
        }
    }

    /** apply's refusal while the card has no video or cover */
    static final int CARD_NOT_SET = 101002;
    /** check_status: 1 dating, 2 not started */
    static final int DATING = 1;
    static final int UN_START = 2;
    static final int PAGE = 20;
    /** the ages that the filter leaves open at either end */
    static final int AGE_LOW = 17;
    static final int AGE_HIGH = 51;
    /** The wait after a voice (0) or message (1) date went out, before the next of its kind. */
    static final long COLD_SECONDS = 600;
    static final String[] TIPS = {"录一段语音，发给选中的男生", "每次约会后需等待一段时间"};
    static final String GREETING = "{\"text_content\":{\"content\":\"Hi, would you like a date?\"}}";

    /** uid -> the user's date card */
    final Map<Integer, Card> cards = new HashMap<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    private int nextEvaluation = 1;
    /** the women who switched dating on */
    final Set<Integer> dating = new LinkedHashSet<>();
    /** uid -> where the caller's next page of the date list starts */
    private final Map<Integer, Integer> queryStart = new HashMap<>();
    /** uid -> when the user's last voice (0) and message (1) dates went out, in seconds */
    private final Map<Integer, long[]> sentAt = new HashMap<>();
    /** the lines the carousel of each kind shows, newest first */
    private final List<List<String>> sentLines = List.of(new ArrayList<>(), new ArrayList<>());
    private final CallHandler calls;
    private final ImHandler im;

    LinkHandler(Store store, CallHandler calls, ImHandler im) {
        super(store);
        this.calls = calls;
        this.im = im;
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/video_appointment/precheck", this::precheck);
        routes.put("/api/video_appointment/info", this::info);
        routes.put("/api/video_appointment/update", this::update);
        routes.put("/api/video_appointment/protoc", this::terms);
        routes.put("/api/video_appointment/add_evaluate", this::addEvaluate);
        routes.put("/api/video_appointment/get_evaluate_tags", this::evaluateTags);
        routes.put("/api/video_appointment/del_evaluate", this::deleteEvaluate);
        routes.put("/api/video_appointment/check_status", this::checkStatus);
        routes.put("/api/video_appointment/apply", this::apply);
        routes.put("/api/video_appointment/query", this::query);
        routes.put("/api/video_appointment/get_barrage_list", this::barrage);
        routes.put("/api/matching/do_video_appointment_call", this::dateCall);
        routes.put("/api/user/appointment_user_list", this::dateUsers);
        routes.put("/api/user/appointment_upload", this::dateSent);
        routes.put("/api/user/appointment_state", this::dateState);
        routes.put("/api/user/appointment_carousel_info", this::carousel);
        routes.put("/api/audio_appointment/copywriting", this::tips);
        routes.put("/api/v2/message/batchsend", this::batchSend);
    }

    public boolean isDating(int uid) {
        synchronized (store) {
            return dating.contains(uid);
        }
    }

    /** The date card of [uid], as a test sets up one already reviewed. */
    public void setCard(int uid, String video, String videoCover, String cover, int price) {
        Card card = card(uid);
        card.video = video;
        card.videoCover = videoCover;
        card.cover = cover;
        card.price = price;
        card.videoStatus = PASS;
        card.coverStatus = PASS;
    }

    public int price(int uid) {
        Card card = cards.get(uid);
        return card == null ? 0 : card.price;
    }

    /** Leaves a tag on [target] from a date partner [from]; returns the tag's id. */
    public int evaluate(int from, int target, boolean like, String name) {
        Evaluation e = new Evaluation(nextEvaluation++, from, target, like, name);
        evaluations.add(e);
        return e.id;
    }

    public int evaluationsOf(int target) {
        int n = 0;
        for (Evaluation e : evaluations) {
            if (e.target == target) {
                n++;
            }
        }
        return n;
    }

    private Card card(int uid) {
        return cards.computeIfAbsent(uid, id -> new Card(id));
    }

    private void precheck(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (me.gender != null && me.gender != 0) {
            call.fail(101001, "视频约会仅对女性用户开放");
            return;
        }
        call.ok(new JsonObject());
    }

    private void info(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Card card = card(me.id);
        JsonObject data = new JsonObject();
        data.addProperty("id", card.id);
        data.addProperty("video_status", card.videoStatus);
        data.addProperty("cover_status", card.coverStatus);
        data.addProperty("video", card.video);
        data.addProperty("video_cover", card.videoCover);
        data.addProperty("cover", card.cover);
        data.addProperty("price", card.price);
        JsonArray prices = new JsonArray();
        for (int price : PRICES) {
            JsonObject p = new JsonObject();
            p.addProperty("text", price + "金币/分钟");
            p.addProperty("price", price);
            prices.add(p);
        }
        data.add("price_list", prices);
        call.ok(data);
    }

    private void update(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int price = call.intParam("price", 0);
        boolean offered = false;
        for (int p : PRICES) {
            offered |= p == price;
        }
        if (!offered) {
            call.fail(1, "价格无效");
            return;
        }
        Card card = card(me.id);
        String video = call.has("video") ? call.param("video") : card.video;
        String cover = call.has("cover") ? call.param("cover") : card.cover;
        if (video == null || video.isEmpty() || cover == null || cover.isEmpty()) {
            call.fail(1, "请上传约会视频和封面");
            return;
        }
        if (!video.equals(card.video)) {
            card.video = video;
            card.videoStatus = CHECKING;
        }
        if (call.has("video_cover")) {
            card.videoCover = call.param("video_cover");
        }
        if (!cover.equals(card.cover)) {
            card.cover = cover;
            card.coverStatus = CHECKING;
        }
        card.price = price;
        call.ok(new JsonObject());
    }

    private void terms(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("text", TERMS);
        call.ok(data);
    }

    private void addEvaluate(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("target_uid", 0);
        String name = call.has("name_udef") ? call.param("name_udef") : call.has("name") ? call.param("name") : "";
        if (!store.users.containsKey(target) || target == me.id || name.isEmpty()) {
            call.fail(1, "评价失败");
            return;
        }
        evaluate(me.id, target, call.intParam("like_type", 1) == 1, name);
        call.ok(new JsonObject());
    }

    /** The user's own tags of one kind, one entry per tag name with its count; paged by name. */
    private void evaluateTags(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        boolean like = call.intParam("like_type", 1) == 1;
        int start = call.intParam("start", 0);
        int limit = call.intParam("limit", 10);
        Map<String, int[]> byName = new java.util.LinkedHashMap<>();
        int likes = 0;
        int dislikes = 0;
        for (Evaluation e : evaluations) {
            if (e.target != me.id) {
                continue;
            }
            if (e.like) {
                likes++;
            } else {
                dislikes++;
            }
            if (e.like == like) {
                int[] idCount = byName.computeIfAbsent(e.name, n -> new int[]{e.id, 0});
                idCount[1]++;
            }
        }
        JsonArray tags = new JsonArray();
        List<Map.Entry<String, int[]>> entries = new ArrayList<>(byName.entrySet());
        for (int i = start; i < entries.size() && i < start + limit; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", entries.get(i).getValue()[0]);
            tag.addProperty("name", entries.get(i).getKey());
            tag.addProperty("count", entries.get(i).getValue()[1]);
            tags.add(tag);
        }
        boolean more = start + limit < entries.size();
        JsonObject data = new JsonObject();
        data.addProperty("like_count", likes);
        data.addProperty("dislike_count", dislikes);
        data.addProperty("next_start", more ? start + limit : 0);
        data.addProperty("has_more", more ? 1 : 0);
        data.add("tags", tags);
        call.ok(data);
    }

    /** Deletes the caller's tags named by the ids given (a tag's id stands for all tags of its name). */
    private void deleteEvaluate(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        JsonElement ids = call.has("ids") ? JsonParser.parseString(call.param("ids")) : null;
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (Evaluation e : evaluations) {
                    if (e.id == id.getAsInt() && e.target == me.id) {
                        names.add((e.like ? "1:" : "0:") + e.name);
                    }
                }
            }
        }
        Iterator<Evaluation> it = evaluations.iterator();
        while (it.hasNext()) {
            Evaluation e = it.next();
            if (e.target == me.id && names.contains((e.like ? "1:" : "0:") + e.name)) {
                it.remove();
            }
        }
        call.ok(new JsonObject());
    }

    private static int age(Store.User user) {
        return user.birth.isEmpty() ? 0 : Period.between(LocalDate.parse(user.birth), LocalDate.now()).getYears();
    }

    private void status(Call call, int uid) throws IOException {
        JsonObject data = new JsonObject();
        boolean on = dating.contains(uid);
        data.addProperty("status", on ? DATING : UN_START);
        data.addProperty("hint", on ? "暂停约会" : "开始约会");
        call.ok(data);
    }

    private void checkStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            status(call, me.id);
        }
    }

    /** type 1 switches the caller's dating on, 0 off; on needs a woman with her card's video and cover. */
    private void apply(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (call.intParam("type", 0) == 1) {
            Card card = cards.get(me.id);
            if (me.gender != null && me.gender != 0) {
                call.fail(101001, "视频约会仅对女性用户开放");
                return;
            }
            if (card == null || card.video == null || card.video.isEmpty() || card.cover == null || card.cover.isEmpty()) {
                call.fail(CARD_NOT_SET, "请先完成约会设置");
                return;
            }
            dating.add(me.id);
        } else {
            dating.remove(me.id);
        }
        status(call, me.id);
    }

    /** The women dating, but the caller, within the age range (17 and 51 open) and, with province 1, at the caller's place. */
    private void query(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int from = call.intParam("age_from", AGE_LOW);
        int to = call.intParam("age_to", AGE_HIGH);
        boolean samePlace = call.intParam("province", 0) == 1 && !me.location.isEmpty();
        List<JsonObject> found = new ArrayList<>();
        for (int uid : dating) {
            Store.User u = store.users.get(uid);
            int age = age(u);
            if (uid == me.id || (from > AGE_LOW && age < from) || (to < AGE_HIGH && age > to)
                    || (samePlace && !me.location.equals(u.location))) {
                continue;
            }
            Card card = cards.get(uid);
            JsonObject item = new JsonObject();
            item.addProperty("status", DATING);
            item.addProperty("uid", uid);
            item.add("user", u.toJson());
            item.addProperty("video", card.video);
            item.addProperty("cover", card.cover);
            item.addProperty("price", card.price);
            item.addProperty("age", age);
            found.add(item);
        }
        int start = call.intParam("action", 1) == 2 ? queryStart.getOrDefault(me.id, 0) : 0;
        JsonArray users = new JsonArray();
        slice(found, start, PAGE).forEach(users::add);
        queryStart.put(me.id, start + users.size());
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("has_more", start + users.size() < found.size() ? 1 : 0);
        call.ok(data);
    }

    /** The liked tags that partners left on target_uid, one per name with its count. */
    private void barrage(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int target = call.intParam("target_uid", 0);
        Map<String, JsonObject> byName = new java.util.LinkedHashMap<>();
        for (Evaluation e : evaluations) {
            if (e.target == target && e.like) {
                JsonObject tag = byName.computeIfAbsent(e.name, n -> new JsonObject());
                tag.addProperty("id", tag.has("id") ? tag.get("id").getAsInt() : e.id);
                tag.addProperty("name", e.name);
                tag.addProperty("count", tag.has("count") ? tag.get("count").getAsInt() + 1 : 1);
            }
        }
        JsonArray tags = new JsonArray();
        byName.values().forEach(tags::add);
        JsonObject data = new JsonObject();
        data.add("tags", tags);
        call.ok(data);
    }

    /** A date with a dating woman: a call from the caller rings her, if his gold covers her price. */
    private void dateCall(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("target_uid", 0);
        int success;
        if (!dating.contains(target) || target == me.id) {
            success = 1;
        } else if (me.gold < cards.get(target).price) {
            success = CallHandler.NO_COIN;
        } else {
            success = calls.dial(me, target, 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("fail_msg", success == 1 ? "对方已暂停约会" : success == CallHandler.BUSY ? "对方正忙" : success == CallHandler.NO_COIN ? "金币不足" : "");
        call.ok(data);
    }

    private long[] sent(int uid) {
        return sentAt.computeIfAbsent(uid, k -> new long[]{Long.MIN_VALUE / 2, Long.MIN_VALUE / 2});
    }

    /** Online users of the other gender to send a date of appointment_type to. */
    private void dateUsers(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int gender = me.gender == null ? 0 : me.gender;
        JsonArray users = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (u.id != me.id && u.gender != null && u.gender != gender && store.isOnline(u.id) && users.size() < 10) {
                users.add(u.toJson());
            }
        }
        JsonObject data = new JsonObject();
        data.add("user_list", users);
        data.add("extend_user_list", new JsonArray());
        call.ok(data);
    }

    private void dateSent(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int type = call.intParam("appointment_type", 0) == 1 ? 1 : 0;
        sent(me.id)[type] = store.now() / 1000;
        sentLines.get(type).add(0, me.nick + (type == 0 ? " 发出了语音约会" : " 发出了搭讪"));
        call.ok(new JsonObject());
    }

    /** Each kind is open (0) once its cold-down since the last date of it has passed, else 1 with the seconds left. */
    private void dateState(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long[] at = sent(me.id);
        long now = store.now() / 1000;
        long audioLeft = Math.max(0, at[0] + COLD_SECONDS - now);
        long onlineLeft = Math.max(0, at[1] + COLD_SECONDS - now);
        JsonObject data = new JsonObject();
        data.addProperty("audio_appointment_state", audioLeft > 0 ? 1 : 0);
        data.addProperty("audio_appointment_left_seconds", audioLeft);
        data.addProperty("online_appointment_state", onlineLeft > 0 ? 1 : 0);
        data.addProperty("online_appointment_left_seconds", onlineLeft);
        call.ok(data);
    }

    private void carousel(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray lines = new JsonArray();
        slice(sentLines.get(call.intParam("appointment_type", 0) == 1 ? 1 : 0), 0, 5).forEach(lines::add);
        JsonObject data = new JsonObject();
        data.add("carousel_info", lines);
        call.ok(data);
    }

    private void tips(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray lines = new JsonArray();
        for (String tip : TIPS) {
            lines.add(tip);
        }
        JsonObject data = new JsonObject();
        data.add("text_list", lines);
        call.ok(data);
    }

    /** A greeting from the caller to each of peer_ids, as a message date sends it. */
    private void batchSend(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonArray sent = new JsonArray();
        JsonElement ids = call.has("peer_ids") ? JsonParser.parseString(call.param("peer_ids")) : null;
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (store.users.containsKey(id.getAsInt())) {
                    im.deliver(me.id, id.getAsInt(), 1, GREETING);
                    sent.add(id.getAsInt());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("peer_ids", sent);
        call.ok(data);
    }
}
