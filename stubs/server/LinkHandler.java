package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: video dating. A woman's date card (intro video with its cover frame, a cover
 * picture, a per-minute price from the offered list): new media waits for review, a price change alone
 * does not. The dating terms text, and the tags that partners left on a user after dates, which the
 * user may delete.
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

    /** uid -> the user's date card */
    final Map<Integer, Card> cards = new HashMap<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    private int nextEvaluation = 1;

    LinkHandler(Store store) {
        super(store);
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
        if (me.gender == null || me.gender != 0) {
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
}
