package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: 1v1 call signalling. A call rings from the caller to the target until the
 * target answers (resp_call) or either side stops it; a user in a call is busy for others. Calling
 * costs the call price, so a caller whose gold is below it is refused with "no coin". A man not yet
 * verified (real-person authentication) who has started the day's limit of calls is refused with
 * 5003 until he is verified. Each side is told over the long connection (s.m) as the call's state changes:
 * an answered call gets a room (call.info, or video.call.info for a video call), which is linked once both
 * users entered it (c.jr, then call.linked); a refused call is rejected to the caller, one stopped while ringing
 * is cancelled to the target, and one stopped after the answer (stop_call, or quitting or leaving its room)
 * ends for the other (s.d). Its heartbeat (keepalive_http) answers 2609 once the call has ended.
 * Also the user's face beauty and filter settings that the call screens apply.
 */
public final class CallHandler extends Handler {
    static final int OK = 0;
    static final int BUSY = 3;
    static final int NO_COIN = 5;
    static final int MALE_LIMIT = 5003;
    /** resp_code as the app sends it: CallingRespCode.ordinal, REFUSE 0, ACCEPT 1 */
    static final int ACCEPT = 1;

    /** One call between two users. */
    static final class Link {
        final int caller;
        final int target;
        final int type;
        boolean answered;
        String room = "0";
        final Set<Integer> entered = new HashSet<>();

        Link(int caller, int target, int type) {
            this.caller = caller;
            this.target = target;
            this.type = type;
        }

        int other(int uid) {
            return uid == caller ? target : caller;
        }

        /** The name of the call's long-connection messages: call for a voice call (type 0), video.call else. */
        String kind() {
            return type == 0 ? "call" : "video.call";
        }
    }

    /** The beauty levels the app offers: level n whitens and smooths by n/10. */
    static final int BEAUTY_LEVELS = 5;

    /** uid -> the user's saved face beauty, as the app sent it */
    final Map<Integer, JsonObject> beauty = new HashMap<>();
    /** uid -> the user's saved filter {id, value} */
    final Map<Integer, JsonObject> filters = new HashMap<>();

    /** uid -> the call that uid is in, ringing or answered */
    final Map<Integer, Link> links = new HashMap<>();
    /** "uid:day" -> the calls uid started that day */
    final Map<String, Integer> callsOfDay = new HashMap<>();
    private final AccountAreaHandler account;
    private final ImHandler im;
    private int nextRoom = 1;

    /** The face stickers: id and name; each one's bundle is a zip in the uploads. */
    static final String[][] STICKERS = {{"1", "Cat ears"}, {"2", "Glasses"}};

    CallHandler(Store store, AccountAreaHandler account, ImHandler im) {
        super(store);
        this.account = account;
        this.im = im;
        for (String[] sticker : STICKERS) {
            store.uploads.put("sticker-" + sticker[0] + ".zip", new Store.Upload("application/zip", bundle(sticker[1])));
        }
    }

    /** A sticker bundle: a zip holding the sticker's name. */
    private static byte[] bundle(String name) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("sticker.json"));
            zip.write(("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/calling/call", call -> call(call, call.intParam("call_type", 0)));
        // the call to the partner an anonymous match found
        routes.put("/api/matching/do_match_call", call -> call(call, 0));
        routes.put("/api/matching/do_video_match_call", call -> call(call, 1));
        routes.put("/api/calling/resp_call", this::respond);
        routes.put("/api/calling/stop_call", this::stop);
        routes.put("/api/room/link/keepalive_http", this::keepAlive);
        routes.put("/api/calling/check_wait_status", this::checkWaitStatus);
        routes.put("/api/calling/fi_info", this::financialInfo);
        routes.put("/api/calling/sys_beauty_config", this::sysBeautyConfig);
        routes.put("/api/calling/get_beauty_config", this::beautyConfig);
        routes.put("/api/calling/set_beauty_config", this::setBeautyConfig);
        routes.put("/api/calling/set_filter_config", this::setFilterConfig);
        routes.put("/api/resource/stickers_list", this::stickers);
        routes.put("/api/calling/free_call_info", this::freeCallInfo);
    }

    /** Opens a ringing call from caller to target, answering as /api/calling/call does. */
    int dial(Store.User caller, int targetUid, int type) {
        String day = caller.id + ":" + store.today();
        if (caller.gender != null && caller.gender == 1 && account.authenticationStatus(caller.id) != 2
                && callsOfDay.getOrDefault(day, 0) >= store.maleCallLimit) {
            return MALE_LIMIT;
        }
        if (caller.gold < store.callPrice) {
            return NO_COIN;
        }
        if (links.containsKey(targetUid) || links.containsKey(caller.id)) {
            return BUSY;
        }
        Link link = new Link(caller.id, targetUid, type);
        links.put(caller.id, link);
        links.put(targetUid, link);
        callsOfDay.merge(day, 1, Integer::sum);
        return OK;
    }

    /** How many calls a day a man not yet verified may start. */
    public void setMaleCallLimit(int limit) {
        synchronized (store) {
            store.maleCallLimit = limit;
        }
    }

    /** The user that uid is in a call with (ringing or answered), or 0. */
    public int peerOf(int uid) {
        synchronized (store) {
            Link link = links.get(uid);
            return link == null ? 0 : link.other(uid);
        }
    }

    public boolean answered(int uid) {
        synchronized (store) {
            Link link = links.get(uid);
            return link != null && link.answered;
        }
    }

    /** callerUid calls targetUid as the app's /api/calling/call would; answers its success code. */
    public int dial(int callerUid, int targetUid) {
        synchronized (store) {
            return dial(store.users.get(callerUid), targetUid, 1);
        }
    }

    /** The face beauty level uid saved last, or 0 when none. */
    public int beautyLevel(int uid) {
        synchronized (store) {
            JsonObject saved = beauty.get(uid);
            return saved == null ? 0 : saved.get("level").getAsInt();
        }
    }

    static JsonObject beautyOfLevel(int level) {
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        for (String key : new String[]{"white", "smooth"}) {
            o.addProperty(key, level / 10f);
        }
        for (String key : new String[]{"eye_enlarge", "face_thin", "nose", "chin", "mouth", "smallFace", "narrowFace", "thinJaw", "thinMandible"}) {
            o.addProperty(key, 0f);
        }
        return o;
    }

    private void sysBeautyConfig(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray levels = new JsonArray();
        for (int level = 1; level <= BEAUTY_LEVELS; level++) {
            levels.add(beautyOfLevel(level));
        }
        JsonObject data = new JsonObject();
        data.add("beauty", levels);
        data.add("filter", new JsonArray());
        call.ok(data);
    }

    /** The sticker catalogue, which the app loads at its start, before any login. */
    private void stickers(Call call) throws IOException {
        JsonArray list = new JsonArray();
        for (String[] sticker : STICKERS) {
            JsonObject o = new JsonObject();
            o.addProperty("sticker_id", Integer.parseInt(sticker[0]));
            o.addProperty("sticker_name", sticker[1]);
            o.addProperty("sticker_img", "");
            o.addProperty("sticker_resource_url", call.baseUrl() + UploadHandler.FILES + "sticker-" + sticker[0] + ".zip");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("stickers_info", list);
        call.ok(data);
    }

    private void beautyConfig(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject filter = filters.get(me.id);
        JsonObject data = new JsonObject();
        data.add("beauty", beauty.getOrDefault(me.id, beautyOfLevel(1)));
        JsonObject f = new JsonObject();
        f.addProperty("id", filter == null ? -1 : filter.get("id").getAsInt());
        f.addProperty("value", filter == null ? 0f : filter.get("value").getAsFloat());
        data.add("filter", f);
        call.ok(data);
    }

    private void setBeautyConfig(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject face = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        beauty.put(me.id, face);
        call.ok(new JsonObject());
    }

    private void setFilterConfig(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject filter = new JsonObject();
        filter.addProperty("id", call.intParam("id", -1));
        filter.addProperty("value", Float.parseFloat(call.has("value") ? call.param("value") : "0"));
        filters.put(me.id, filter);
        call.ok(new JsonObject());
    }

    /** The target answers: the call gets a room, and both users are told its slots (info). */
    private void answer(Link link) {
        link.answered = true;
        link.room = "call" + nextRoom++;
        JsonArray users = new JsonArray();
        users.add(MatchHandler.link(store.users.get(link.caller), 0));
        users.add(MatchHandler.link(store.users.get(link.target), 1));
        for (int uid : new int[]{link.caller, link.target}) {
            JsonObject item = item(link, ".info");
            item.addProperty("liveid", link.room);
            item.addProperty("slot", uid == link.caller ? 0 : 1);
            item.add("link_users", users);
            im.pushRoom(uid, "0", "s.m", item);
        }
    }

    private static JsonObject item(Link link, String state) {
        JsonObject item = new JsonObject();
        item.addProperty("tp", link.kind() + state);
        return item;
    }

    /** uid enters the room of the call; once both are in, both are told that the call is linked. */
    int enter(int uid, String room) {
        Link link = links.get(uid);
        if (link == null || !link.answered || !room.equals(link.room)) {
            return 404;
        }
        if (link.entered.add(uid) && link.entered.size() == 2) {
            for (int member : link.entered) {
                im.pushRoom(member, room, "s.m", item(link, ".linked"));
            }
        }
        return 0;
    }

    /** uid quits or leaves the room of the call (the ringing call's is "0"): the call stops. */
    int leave(int uid, String room) {
        Link link = links.get(uid);
        if (link != null && room.equals(link.room)) {
            hangUp(uid);
        }
        return 0;
    }

    /** uid stops the call: a ringing call is cancelled to the target or rejected to the caller, an answered one ends. */
    private void hangUp(int uid) {
        Link link = links.get(uid);
        if (link == null) {
            return;
        }
        int other = link.other(uid);
        if (link.answered) {
            im.pushRoom(other, link.room, "s.d", item(link, ""));
        } else {
            im.pushRoom(other, "0", "s.m", item(link, uid == link.caller ? ".cancel" : ".reject"));
        }
        end(uid);
    }

    /** The target of the call that uid is in answers it and enters its room, or refuses it, as the target's app would. */
    public void respondAs(int uid, boolean accept) {
        synchronized (store) {
            Link link = links.get(uid);
            if (link != null && link.target == uid && !link.answered) {
                if (accept) {
                    answer(link);
                    enter(uid, link.room);
                } else {
                    hangUp(uid);
                }
            }
        }
    }

    /** The user, as that user's app would, enters the room of the answered call. */
    public int enterRoom(int uid) {
        synchronized (store) {
            Link link = links.get(uid);
            return link == null ? 404 : enter(uid, link.room);
        }
    }

    private void keepAlive(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Link link = links.get(me.id);
        if (link == null || !link.answered || !link.room.equals(call.param("liveid"))) {
            call.fail(2609, "The call has ended");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("peer_net", 0);
        call.okFlat(reply);
    }

    void end(int uid) {
        Link link = links.remove(uid);
        if (link != null) {
            links.remove(link.other(uid));
        }
    }

    private void call(Call call, int type) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("target_uid", 0);
        if (!store.users.containsKey(target) || target == me.id) {
            call.fail(1, "no such user");
            return;
        }
        int success = dial(me, target, type);
        if (success == MALE_LIMIT) {
            call.fail(MALE_LIMIT, "请先完成真人认证");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("fail_msg", success == BUSY ? "The user is busy" : success == NO_COIN ? "Not enough coins" : "");
        call.okFlat(reply);
    }

    private void respond(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Link link = links.get(me.id);
        JsonObject reply = new JsonObject();
        if (link == null || link.target != me.id || link.answered) {
            reply.addProperty("success", 1);
            reply.addProperty("fail_msg", "The call has ended");
        } else {
            if (call.intParam("resp_code", 0) == ACCEPT) {
                answer(link);
            } else {
                hangUp(me.id);
            }
            reply.addProperty("success", 0);
            reply.addProperty("fail_msg", "");
        }
        call.okFlat(reply);
    }

    private void stop(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        hangUp(me.id);
        call.okFlat(new JsonObject());
    }

    /** The ways to call peer_uid, audio (type 0) and video (type 1), each at the call price a minute. */
    private void financialInfo(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        if (!store.users.containsKey(call.intParam("peer_uid", 0))) {
            call.fail(1, "no such user");
            return;
        }
        JsonArray items = new JsonArray();
        String[] names = {"Voice call", "Video call"};
        for (int type = 0; type < names.length; type++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("name", names[type]);
            item.addProperty("enable", 1);
            item.addProperty("cost", store.callPrice);
            item.addProperty("times", 0);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("show_cost", 1);
        call.ok(data);
    }

    private void checkWaitStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Link link = links.get(me.id);
        boolean waiting = link != null && link.target == me.id && !link.answered;
        JsonObject reply = new JsonObject();
        reply.addProperty("has_call", waiting ? 1 : 0);
        reply.addProperty("call_type", waiting ? link.type : 0);
        reply.add("target_user", waiting ? store.users.get(link.caller).toJson() : new JsonObject());
        call.okFlat(reply);
    }

    /** The free video calls the stub grants a user: none. */
    static final int FREE_VIDEO_CALLS = 0;

    private void freeCallInfo(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("free_video_times", FREE_VIDEO_CALLS);
        call.ok(data);
    }
}
