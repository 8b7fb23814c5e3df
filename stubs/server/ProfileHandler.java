package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: profiles: the visits (who watched whom), one's own profile edits (a nick
 * change costs gold), interests, the album in its order, and gifts: the catalogue, and a gift sent
 * in a chat costs the sender its gold, lands on the receiver's wall as points too, and is a gift message
 * between them.
 */
public final class ProfileHandler extends Handler {
    static final int NO_SUCH_PHOTO = 1301;
    static final int NICK_PRICE = 100;
    /** the basic details that a profile keeps as the editor sends them */
    private static final String[] DETAILS = {"marital", "height", "weight", "job", "income", "appointment", "living",
            "premarital_cohabitation", "house", "car"};
    private static final String[] INTERESTS = {"Music", "Travel", "Movies", "Food", "Sports", "Games", "Reading", "Pets"};

    /** uid -> the album's picture URLs, in position order */
    private final Map<Integer, List<String>> albums = new HashMap<>();
    /** uid -> the codes of the chosen interests */
    private final Map<Integer, List<Integer>> interests = new HashMap<>();
    /** watched uid -> the uids that opened the profile, oldest first */
    private final Map<Integer, List<Integer>> visits = new HashMap<>();
    /** the gift catalogue (seed data): id = index + 1, gold = 10 x id */
    private static final String[] GIFTS = {"Rose", "Heart", "Kiss", "Candy", "Teddy", "Cake", "Ring", "Crown",
            "Star", "Moon", "Rainbow", "Balloon", "Perfume", "Diamond", "Castle", "Yacht", "Car", "Plane",
            "Rocket", "Island", "Unicorn", "Dragon", "Phoenix", "Galaxy"};
    /** receiver uid -> gift id -> how many were received, in the order first received */
    private final Map<Integer, Map<Integer, Integer>> receivedGifts = new HashMap<>();

    /** the latest gift sent, as the public screen's bulletin shows it: its id and text */
    private long bulletinId;
    private String bulletinText;
    /** the type of a gift message in a one-to-one chat */
    static final int GIFT_MESSAGE = 15;
    private final ImHandler im;

    ProfileHandler(Store store, ImHandler im) {
        super(store);
        this.im = im;
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user/access/upload", this::accessUpload);
        routes.put("/api/user/update_profile", this::updateProfile);
        routes.put("/api/user/profile/get_ints", this::getInts);
        routes.put("/api/user/profile/get_all_ints", this::getAllInts);
        routes.put("/api/user/profile/get_pics", this::getPics);
        routes.put("/api/user/profile/add_pic", this::addPic);
        routes.put("/api/user/profile/update_pic", this::updatePic);
        routes.put("/api/user/profile/del_pic", this::delPic);
        routes.put("/api/user/update_photo_pos", this::updatePhotoPos);
        routes.put("/api/gift/user_statistic", this::giftStatistic);
        routes.put("/api/resource/user_gifts", this::userGifts);
        routes.put("/api/message/send_gift", this::sendGift);
        routes.put("/api/user/guardians", this::guardians);
        routes.put("/api/gift/bulletin", this::bulletin);
        routes.put("/api/charm/info", call -> level(call, receivedGold(call.intParam("target_id", 0))));
        routes.put("/api/local_tycoon/info", call -> level(call, sentGold.getOrDefault(call.intParam("target_id", 0), 0)));
        routes.put("/api/user/message_gifts_statistics", this::teaseGiftStatistic);
        routes.put("/api/message/send_gift_config", this::sendGiftConfig);
    }

    private void updateProfile(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String nick = call.param("nick").trim();
        boolean nickChanges = call.has("nick") && !nick.equals(me.nick);
        if (nickChanges) {
            if (nick.isEmpty() || nick.codePointCount(0, nick.length()) > UserHandler.MAX_NICK_LENGTH) {
                call.fail(UserHandler.BAD_NICK, "昵称不合法");
                return;
            }
            if (!pay(call, me, NICK_PRICE, "金币不足")) {
                return;
            }
            me.nick = nick;
        }
        if (call.has("portrait")) {
            me.portrait = call.param("portrait");
        }
        if (call.has("description")) {
            me.description = call.param("description");
        }
        if (call.has("birth")) {
            me.birth = call.param("birth");
        }
        int gender = call.intParam("gender", -1);
        if (gender >= 0) {
            me.gender = gender;
        }
        if (call.has("country_code")) {
            me.countryCode = call.param("country_code");
        }
        for (String key : DETAILS) {
            if (call.has(key)) {
                me.details.put(key, call.param(key));
            }
        }
        if (call.has("interests")) {
            List<Integer> codes = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(call.param("interests")).getAsJsonArray()) {
                codes.add(e.getAsInt());
            }
            interests.put(me.id, codes);
        }
        call.ok(me.toJson());
    }

    private void getInts(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray hobbies = new JsonArray();
        for (int code : interests.getOrDefault(call.intParam("targetid", 0), new ArrayList<>())) {
            hobbies.add(hobby(code));
        }
        JsonObject data = new JsonObject();
        data.add("hobbies", hobbies);
        call.ok(data);
    }

    private void getAllInts(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray hobbies = new JsonArray();
        for (int code = 1; code <= INTERESTS.length; code++) {
            hobbies.add(hobby(code));
        }
        JsonObject data = new JsonObject();
        data.add("hobbies", hobbies);
        call.ok(data);
    }

    private static JsonObject hobby(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", code >= 1 && code <= INTERESTS.length ? INTERESTS[code - 1] : "");
        return o;
    }

    private void getPics(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        List<String> album = albums.getOrDefault(call.intParam("userid", 0), new ArrayList<>());
        JsonArray pics = new JsonArray();
        for (int i = 0; i < album.size(); i++) {
            JsonObject pic = new JsonObject();
            pic.addProperty("key", album.get(i));
            pic.addProperty("pic", album.get(i));
            pic.addProperty("pos", i + 1);
            pic.addProperty("status", 0);
            pics.add(pic);
        }
        JsonObject data = new JsonObject();
        data.add("pics", pics);
        call.ok(data);
    }

    private void addPic(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        album(me.id).add(call.param("pic"));
        call.ok(null);
    }

    /** pos is one-based. */
    private void updatePic(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<String> album = album(me.id);
        int pos = call.intParam("pos", 0);
        if (pos < 1 || pos > album.size()) {
            call.fail(NO_SUCH_PHOTO, "照片不存在");
            return;
        }
        album.set(pos - 1, call.param("pic"));
        call.ok(null);
    }

    /** pos is the zero-based index the album screen sends. */
    private void delPic(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<String> album = album(me.id);
        int pos = call.intParam("pos", -1);
        if (pos < 0 || pos >= album.size()) {
            call.fail(NO_SUCH_PHOTO, "照片不存在");
            return;
        }
        album.remove(pos);
        call.ok(null);
    }

    /** The new order, as the pictures' keys; it must name the same pictures. */
    private void updatePhotoPos(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<String> album = album(me.id);
        List<String> order = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(call.param("key")).getAsJsonArray()) {
            order.add(e.getAsString());
        }
        if (order.size() != album.size() || !order.containsAll(album)) {
            call.fail(NO_SUCH_PHOTO, "照片不存在");
            return;
        }
        album.clear();
        album.addAll(order);
        call.ok(null);
    }

    private List<String> album(int uid) {
        return albums.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void accessUpload(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_id", 0);
        if (!store.users.containsKey(peer)) {
            call.fail(UserHandler.NO_SUCH_USER, "用户不存在");
            return;
        }
        if (peer != me.id) {
            visits.computeIfAbsent(peer, k -> new ArrayList<>()).add(me.id);
        }
        call.ok(null);
    }

    public String nick(int uid) {
        synchronized (store) {
            return store.users.get(uid).nick;
        }
    }

    public String birth(int uid) {
        synchronized (store) {
            return store.users.get(uid).birth;
        }
    }

    public String description(int uid) {
        synchronized (store) {
            return store.users.get(uid).description;
        }
    }

    public String detail(int uid, String key) {
        synchronized (store) {
            return store.users.get(uid).details.get(key);
        }
    }

    public void setDescription(int uid, String description) {
        synchronized (store) {
            store.users.get(uid).description = description;
        }
    }

    public void setGender(int uid, int gender) {
        synchronized (store) {
            store.users.get(uid).gender = gender;
        }
    }

    public List<String> albumOf(int uid) {
        synchronized (store) {
            return new ArrayList<>(albums.getOrDefault(uid, new ArrayList<>()));
        }
    }

    public List<Integer> visitors(int uid) {
        synchronized (store) {
            return new ArrayList<>(visits.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** The gifts other_uid has received, one entry per kind with the count. */
    /** A gift of the catalogue, as the app's GiftBean reads it. */
    private static JsonObject gift(int id) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", GIFTS[id - 1]);
        gift.addProperty("gold", 10 * id);
        gift.addProperty("res_id", id);
        gift.addProperty("image", "");
        return gift;
    }

    /** The catalogue, with the caller's gold as max_gold. */
    private void userGifts(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonArray gifts = new JsonArray();
        for (int id = 1; id <= GIFTS.length; id++) {
            gifts.add(gift(id));
        }
        JsonObject reply = new JsonObject();
        reply.add("gifts", gifts);
        reply.addProperty("max_gold", me.gold);
        reply.addProperty("dft_select", 1);
        call.okFlat(reply);
    }

    /** bundle gifts of gift_id to the user id, paid with the caller's gold. */
    private void sendGift(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int to = call.intParam("id", 0);
        int id = call.intParam("gift_id", 0);
        int num = Math.max(1, call.intParam("bundle", 1));
        JsonObject gift = new JsonObject();
        if (!store.users.containsKey(to) || to == me.id || id < 1 || id > GIFTS.length) {
            call.fail(ImHandler.NO_SUCH_USER, "礼物或用户不存在");
            return;
        }
        if (!pay(call, me, 10 * id * num, "金币不足")) {
            return;
        }
        giveGift(to, id, num);
        sentGold.merge(me.id, 10 * id * num, Integer::sum);
        gift.addProperty("gift_id", id);
        gift.addProperty("res_id", id);
        gift.addProperty("gift_name", GIFTS[id - 1]);
        gift.addProperty("gift_num", num);
        gift.addProperty("gold", 10 * id * num);
        gift.addProperty("image", "");
        JsonObject content = new JsonObject();
        content.add("gift_content", gift);
        im.deliver(me.id, to, GIFT_MESSAGE, content.toString());
        WalletHandler.addPoints(store, store.users.get(to), me, 10 * id * num, GIFTS[id - 1] + " x" + num);
        bulletinId++;
        bulletinText = me.nick + " sent " + store.users.get(to).nick + " " + GIFTS[id - 1] + " x" + num;
        JsonObject reply = new JsonObject();
        reply.add("msg", gift);
        call.okFlat(reply);
    }

    /** The public screen's bulletin: the latest gift sent, or no data before any. */
    private void bulletin(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        if (bulletinText == null) {
            call.ok(null);
            return;
        }
        JsonObject text = new JsonObject();
        text.addProperty("content", bulletinText);
        text.add("highlights", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("id", bulletinId);
        data.addProperty("type", 1);
        data.addProperty("level", 1);
        data.add("text", text);
        data.addProperty("need_show", 1);
        data.addProperty("interval", 10000);
        call.ok(data);
    }

    /** The guardians of peer_uid: who sent him gifts, by the points they gave, most first, a page at a time. */
    private void guardians(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        Store.User user = store.users.get(call.intParam("peer_uid", 0));
        if (user == null) {
            call.fail(ImHandler.NO_SUCH_USER, "用户不存在");
            return;
        }
        Map<Integer, Integer> points = new HashMap<>();
        for (JsonObject flow : user.pointFlows) {
            points.merge(flow.get("flowing_uid").getAsInt(), flow.get("currency").getAsInt(), Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(points.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int count = Math.max(1, call.intParam("count", 20));
        JsonArray rank = new JsonArray();
        for (Map.Entry<Integer, Integer> e : slice(ranked, (Math.max(1, call.intParam("page", 1)) - 1) * count, count)) {
            JsonObject o = new JsonObject();
            o.add("user", store.users.get(e.getKey()).toJson());
            o.addProperty("value", String.valueOf(e.getValue()));
            o.addProperty("points", e.getValue());
            rank.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ranked.size());
        data.add("rank", rank);
        call.ok(data);
    }

    private void giftStatistic(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray gifts = new JsonArray();
        receivedGifts.getOrDefault(call.intParam("other_uid", 0), new HashMap<>()).forEach((id, num) -> {
            JsonObject gift = gift(id);
            gift.addProperty("num", num);
            gifts.add(gift);
        });
        JsonObject data = new JsonObject();
        data.add("gift", gifts);
        call.ok(data);
    }

    /** Puts a picture at the end of uid's album, as the user's own upload would. */
    public void addAlbumPhoto(int uid, String url) {
        synchronized (store) {
            album(uid).add(url);
        }
    }

    /** Records num gifts of the catalogue's giftId given to uid (ids 1 to 24). */
    public void giveGift(int uid, int giftId, int num) {
        synchronized (store) {
            if (giftId < 1 || giftId > GIFTS.length) {
                throw new IllegalArgumentException("no gift " + giftId);
            }
            receivedGifts.computeIfAbsent(uid, k -> new java.util.LinkedHashMap<>()).merge(giftId, num, Integer::sum);
        }
    }

    /** How many of giftId uid has received. */
    public int received(int uid, int giftId) {
        synchronized (store) {
            return receivedGifts.getOrDefault(uid, new HashMap<>()).getOrDefault(giftId, 0);
        }
    }

    public String giftName(int giftId) {
        return GIFTS[giftId - 1];
    }

    /** the gold of the gifts a level takes, charm for the gifts received, wealth for those sent */
    static final int LEVEL_GOLD = 100;
    /** a group gift worth less than this a piece plays only for its sender and receiver */
    static final int GROUP_PLAY_GOLD = 100;
    /** sender uid -> the gold of the gifts he sent */
    private final Map<Integer, Integer> sentGold = new HashMap<>();

    /** The gold of the gifts uid has received. */
    private int receivedGold(int uid) {
        int gold = 0;
        for (Map.Entry<Integer, Integer> e : receivedGifts.getOrDefault(uid, new HashMap<>()).entrySet()) {
            gold += 10 * e.getKey() * e.getValue();
        }
        return gold;
    }

    private void level(Call call, int gold) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", gold / LEVEL_GOLD);
        call.ok(data);
    }

    /** The tease gifts other_uid has received in chats, one entry per gift with the count. */
    private void teaseGiftStatistic(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int uid = call.intParam("other_uid", 0);
        Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
        for (ImHandler.Message m : im.messages) {
            if (m.to == uid && m.type == ImHandler.TEASE_GIFT) {
                JsonObject content = JsonParser.parseString(m.content).getAsJsonObject();
                counts.merge(content.has("gift_id") ? content.get("gift_id").getAsInt() : 0, 1, Integer::sum);
            }
        }
        JsonArray gifts = new JsonArray();
        counts.forEach((id, num) -> {
            JsonObject gift = new JsonObject();
            gift.addProperty("id", id);
            gift.addProperty("name", id >= 1 && id <= GIFTS.length ? GIFTS[id - 1] : "搭讪礼物");
            gift.addProperty("num", num);
            gifts.add(gift);
        });
        JsonObject data = new JsonObject();
        data.add("gift", gifts);
        call.ok(data);
    }

    private void sendGiftConfig(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("min_gold_of_group", GROUP_PLAY_GOLD);
        call.ok(data);
    }
}
