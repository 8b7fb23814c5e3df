/*
 * In-memory handler for one-to-one messages, per-peer chats, a public group chat and queued
 * long-connection messages. One shared counter stamps a version on each message, group message and
 * chat change, so the list and fetch routes return only what is newer or older than the version_id
 * the app sends. deliver stores a message once and updates both users' chat records, adding one to
 * the receiver's unread count. A group message is queued as a "chatgroup.newmsg" item for every
 * other user in that group's room, and poll or connSend hand each user's queue over and then drop
 * it. connSend reads frames with a 16-byte header, records live-id subscriptions, answers each
 * subscribe frame and then sends the waiting queue.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: one-to-one messages (api/v2/message/*). A message sent is held once and
 * seen by both users; each user has a chat per peer with its unread count, stick flag and a
 * version that grows with every change, which the app syncs from.
 */
public final class ImHandler extends Handler {
    static final int NO_SUCH_USER = 1501;
    static final int EMPTY_MESSAGE = 1502;
    /** the message type of a tease gift, which carries a gift id instead of content */
    static final int TEASE_GIFT = 17;
    static final int PAGE_SIZE = 20;
    static final int TEXT = 1;
    static final int VOICE = 4;
    /** the new-user package of a man: texts and voice messages free at first, then their price */
    static final int FREE_TEXTS = 3;
    static final int FREE_VOICES = 1;
    static final int MESSAGE_PRICE = 10;
    static final int VIDEO_PRICE = 50;

    static final class Message {
        final long id;
        final int from;
        final int to;
        final int type;
        final String content;
        final long createTime;
        long version;
        boolean read;
        final Set<Integer> deletedFor = new java.util.HashSet<>();

        Message(long id, int from, int to, int type, String content, long createTime) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.content = content;
            this.createTime = createTime;
        }
    }

    static final class Chat {
        final int owner;
        final int peer;
        int unread;
        long version;
        boolean stick;
        boolean deleted;
        Message last;

        Chat(int owner, int peer) {
            this.owner = owner;
            this.peer = peer;
        }
    }

    /** in sending order */
    final List<Message> messages = new ArrayList<>();
    /** owner uid -> peer uid -> chat */
    final Map<Integer, Map<Integer, Chat>> chats = new LinkedHashMap<>();
    static final int PUBLIC_GROUP = 1;
    static final int GROUP_SEND_INTERVAL = 3;
    static final int GROUP_PAGE = 50;
    static final int FORBIDDEN = 1503;

    static final class GroupMessage {
        final long id;
        final int group;
        final int from;
        final int type;
        final String content;
        final long time;
        final long version;

        GroupMessage(long id, int group, int from, int type, String content, long time, long version) {
            this.id = id;
            this.group = group;
            this.from = from;
            this.type = type;
            this.content = content;
            this.time = time;
            this.version = version;
        }
    }

    /** the public group chat's messages, in sending order */
    final List<GroupMessage> groupMessages = new ArrayList<>();
    /** uid -> when that user last kept the group chat alive (ms) */
    final Map<Integer, Long> groupOnline = new LinkedHashMap<>();
    /** uid -> until when (ms) that user may not speak in the group chat */
    final Map<Integer, Long> groupForbidden = new LinkedHashMap<>();
    /** group id -> the users whose chat of that group is open (c.cg.jr, left with c.cg.lr) */
    final Map<String, Set<Integer>> groupRooms = new LinkedHashMap<>();
    /** uid -> the long-connection messages waiting for that user's connection, oldest first */
    final Map<Integer, List<JsonObject>> live = new LinkedHashMap<>();
    private long nextMessage = 1;
    private long nextVersion = 1;

    /** The GIFs that the chats search by name: id, name and colour; each one's picture is in the uploads. */
    static final String[][] GIFS = {{"1", "hello", "ffc107"}, {"2", "love", "e91e63"}, {"3", "haha", "4caf50"},
            {"4", "good night", "3f51b5"}, {"5", "thanks", "ff5722"}, {"6", "bye", "9e9e9e"}};
    static final int GIF_SIZE = 120;

    ImHandler(Store store) {
        super(store);
        for (String[] gif : GIFS) {
            store.uploads.put("gif-" + gif[0] + ".gif", new Store.Upload("image/gif", solidGif(Integer.parseInt(gif[2], 16))));
        }
    }

    /** A square GIF of one colour. */
    private static byte[] solidGif(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(GIF_SIZE, GIF_SIZE, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < GIF_SIZE; y++) {
            for (int x = 0; x < GIF_SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "gif", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/v2/message/send", this::send);
        routes.put("/api/v2/message/list", this::list);
        routes.put("/api/user/intimacy_list", this::intimacyList);
        routes.put("/api/v2/message/fetch", this::fetch);
        routes.put("/api/v2/message/read", this::read);
        routes.put("/api/v2/message/unread/clean", this::cleanUnread);
        routes.put("/api/v2/message/del", this::deleteMessage);
        routes.put("/api/v2/message/clean_msgs", this::cleanMessages);
        routes.put("/api/v2/message/session/del", this::deleteSession);
        routes.put("/api/v2/message/session/stick", this::stick);
        routes.put("/api/user/greet/status", this::greetStatus);
        routes.put("/api/v1/awards/get/info", this::newUserPackage);
        routes.put("/conn/poll", this::poll);
        routes.put("/conn/send", this::connSend);
        routes.put("/api/chatgroup/groups_info", this::groupsInfo);
        routes.put("/api/chatgroup/forbid_status", this::forbidStatus);
        routes.put("/api/chatgroup/jr_check", this::joinCheck);
        routes.put("/api/chatgroup/send", this::groupSend);
        routes.put("/api/chatgroup/fetch", this::groupFetch);
        routes.put("/api/chatgroup/fetch_ref", this::groupFetchRef);
        routes.put("/api/chatgroup/newref_count", this::groupNewRefCount);
        routes.put("/api/chatgroup/online_users", this::groupOnlineUsers);
        routes.put("/api/chatgroup/keepalive_http", this::groupKeepAlive);
        routes.put("/api/message/soogif_search", this::searchGifs);
    }

    Chat chat(int owner, int peer) {
        return chats.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(peer, k -> new Chat(owner, peer));
    }

    /** Sends a message from one user to another, as api/v2/message/send does. */
    Message deliver(int from, int to, int type, String content) {
        JsonObject body = JsonParser.parseString(content).getAsJsonObject();
        JsonObject text = body.has("text_content") && body.get("text_content").isJsonObject()
                ? body.getAsJsonObject("text_content") : null;
        if (text != null && text.has("content")
                && (!text.has("translate_content") || text.get("translate_content").getAsString().isEmpty())) {
            // No translation service here: the receiver reads the text as it was written.
            text.addProperty("translate_content", text.get("content").getAsString());
            content = body.toString();
        }
        Message m = new Message(nextMessage++, from, to, type, content, store.now() / 1000);
        m.version = nextVersion++;
        messages.add(m);
        Chat mine = chat(from, to);
        mine.last = m;
        mine.deleted = false;
        mine.version = m.version;
        Chat theirs = chat(to, from);
        theirs.last = m;
        theirs.deleted = false;
        theirs.unread++;
        theirs.version = m.version;
        return m;
    }

    private void send(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_id", 0);
        if (!store.users.containsKey(peer) || peer == me.id) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        String content = call.param("content");
        if (content.isEmpty() && call.intParam("type", 0) == TEASE_GIFT) {
            content = "{\"gift_id\":" + call.intParam("gift_id", 0) + "}";
        }
        if (content.isEmpty() || !JsonParser.parseString(content).isJsonObject()) {
            call.fail(EMPTY_MESSAGE, "消息不能为空");
            return;
        }
        deliver(me.id, peer, call.intParam("type", 0), content);
        JsonObject reply = new JsonObject();
        reply.addProperty("refresh", 0);
        reply.addProperty("show_rp_animate", 0);
        reply.addProperty("send_gift_animate", "");
        call.okFlat(reply);
    }

    /** The caller's new-user package: what is left of its free texts and voice messages, and the prices after. */
    private void newUserPackage(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("newsNum", Math.max(0, FREE_TEXTS - sent(me.id, TEXT)));
        pack.addProperty("voiceNum", Math.max(0, FREE_VOICES - sent(me.id, VOICE)));
        pack.addProperty("msg_price", MESSAGE_PRICE);
        pack.addProperty("video_price", VIDEO_PRICE);
        JsonObject data = new JsonObject();
        data.addProperty("obtained", true);
        data.add("packageBean", pack);
        call.ok(data);
    }

    private int sent(int uid, int type) {
        int count = 0;
        for (Message m : messages) {
            if (m.from == uid && m.type == type) {
                count++;
            }
        }
        return count;
    }

    /** has_greet 1 once the caller has sent peer_uid a tease gift. */
    private void greetStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_greet", greeted(me.id, call.intParam("peer_uid", 0)) ? 1 : 0);
        call.ok(data);
    }

    /** Whether from has sent to a tease gift. */
    private boolean greeted(int from, int to) {
        for (Message m : messages) {
            if (m.from == from && m.to == to && m.type == TEASE_GIFT) {
                return true;
            }
        }
        return false;
    }

    /** The caller's chats changed after version_id, oldest change first. */
    private void list(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long version = call.longParam("version_id");
        List<Chat> changed = new ArrayList<>();
        for (Chat c : chats.getOrDefault(me.id, new LinkedHashMap<>()).values()) {
            if (c.version > version && c.last != null && !c.deleted) {
                changed.add(c);
            }
        }
        changed.sort(Comparator.comparingLong(c -> c.version));
        boolean more = changed.size() > PAGE_SIZE;
        List<Chat> page = more ? changed.subList(0, PAGE_SIZE) : changed;
        JsonArray list = new JsonArray();
        long next = version;
        for (Chat c : page) {
            list.add(chatBean(c));
            next = Math.max(next, c.version);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("next_version_id", next);
        reply.addProperty("has_more", more ? 1 : 0);
        reply.add("chats", list);
        call.okFlat(reply);
    }

    /**
     * The messages with peer_id: "forword" those newer than version_id (the newest page when 0),
     * "backword" those older.
     */
    private void fetch(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_id", 0);
        long version = call.longParam("version_id");
        boolean backward = "backword".equals(call.param("type"));
        List<Message> all = new ArrayList<>();
        for (Message m : messages) {
            boolean between = m.from == me.id && m.to == peer || m.from == peer && m.to == me.id;
            if (between && !m.deletedFor.contains(me.id)) {
                all.add(m);
            }
        }
        List<Message> page = new ArrayList<>();
        boolean more;
        if (backward || version == 0) {
            List<Message> older = new ArrayList<>();
            for (Message m : all) {
                if (version == 0 || m.version < version) {
                    older.add(m);
                }
            }
            more = older.size() > PAGE_SIZE;
            page.addAll(older.subList(Math.max(0, older.size() - PAGE_SIZE), older.size()));
        } else {
            for (Message m : all) {
                if (m.version > version) {
                    page.add(m);
                }
            }
            more = false;
        }
        JsonArray msgs = new JsonArray();
        long next = version;
        long nextId = 0;
        for (Message m : page) {
            msgs.add(messageBean(m, me.id));
            next = Math.max(next, m.version);
            nextId = Math.max(nextId, m.id);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("next_msg_id", nextId);
        reply.addProperty("next_version_id", next);
        reply.addProperty("has_more", more ? 1 : 0);
        reply.add("msgs", msgs);
        call.okFlat(reply);
    }

    private void read(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long id = call.longParam("msg_id");
        for (Message m : messages) {
            if (m.id == id && m.to == me.id) {
                m.read = true;
            }
        }
        call.ok(new JsonObject());
    }

    private void cleanUnread(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Chat c = chat(me.id, call.intParam("peer_id", 0));
        c.unread = 0;
        for (Message m : messages) {
            if (m.from == c.peer && m.to == me.id) {
                m.read = true;
            }
        }
        c.version = nextVersion++;
        call.ok(new JsonObject());
    }

    private void deleteMessage(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long id = call.longParam("msg_id");
        for (Message m : messages) {
            if (m.id == id && (m.from == me.id || m.to == me.id)) {
                m.deletedFor.add(me.id);
            }
        }
        call.ok(new JsonObject());
    }

    /** Deletes, for the caller alone, every message between him and peer_uid. */
    private void cleanMessages(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_uid", 0);
        for (Message m : messages) {
            if ((m.from == me.id && m.to == peer) || (m.from == peer && m.to == me.id)) {
                m.deletedFor.add(me.id);
            }
        }
        call.ok(new JsonObject());
    }

    private void deleteSession(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Chat c = chat(me.id, call.intParam("peer_id", 0));
        c.deleted = true;
        c.unread = 0;
        c.version = nextVersion++;
        call.ok(new JsonObject());
    }

    private void stick(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Chat c = chat(me.id, call.intParam("peer_id", 0));
        c.stick = call.intParam("stick", 0) == 1;
        c.version = nextVersion++;
        call.ok(new JsonObject());
    }

    private JsonObject chatBean(Chat c) {
        JsonObject chat = new JsonObject();
        chat.addProperty("peer_id", c.peer);
        chat.addProperty("contact_type", 0);
        chat.addProperty("unread", c.unread);
        chat.addProperty("version_id", c.version);
        chat.addProperty("sort_key", (c.stick ? 1L << 40 : 0L) + c.last.version);
        chat.addProperty("update_time", c.last.createTime);
        chat.addProperty("is_stick", c.stick ? 1 : 0);
        chat.add("msg", messageBean(c.last, c.owner));
        return chat;
    }

    private JsonObject messageBean(Message m, int viewer) {
        JsonObject msg = new JsonObject();
        msg.addProperty("owner_id", m.from);
        msg.addProperty("receive_id", m.to);
        msg.addProperty("peer_id", m.from == viewer ? m.to : m.from);
        msg.addProperty("msgid", m.id);
        msg.addProperty("type", m.type);
        msg.addProperty("is_sender", m.from == viewer ? 1 : 0);
        msg.add("content", JsonParser.parseString(m.content));
        msg.addProperty("create_time", m.createTime);
        msg.addProperty("update_time", m.createTime);
        msg.addProperty("delete_flag", 0);
        msg.addProperty("version_id", m.version);
        msg.addProperty("sort_key", m.version);
        msg.addProperty("has_read", m.read || m.from == viewer ? 1 : 0);
        return msg;
    }

    /** Queues a long-connection message of type and sub type for the connection of uid. */
    public void pushLive(int uid, String type, String subType, String json) {
        synchronized (store) {
            JsonObject m = new JsonObject();
            m.addProperty("tp", type);
            m.addProperty("sub", subType);
            m.add("msg", JsonParser.parseString(json));
            live.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
        }
    }

    /** Queues for uid a message of a room's event, in the shape the app's room receiver reads: {liveid, userid, b: {ev}, ms: [item]}. */
    void pushRoom(int to, String room, String event, JsonObject item) {
        JsonObject b = new JsonObject();
        b.addProperty("ev", event);
        JsonObject message = new JsonObject();
        message.addProperty("liveid", room);
        message.addProperty("userid", to);
        message.add("b", b);
        JsonArray ms = new JsonArray();
        ms.add(item);
        message.add("ms", ms);
        pushLive(to, event, item.get("tp").getAsString(), message.toString());
    }

    /** A message to the public group chat, as if the sender's app had sent it. */
    public void sendToGroupAs(int from, int type, String content) {
        synchronized (store) {
            groupDeliver(from, type, content);
        }
    }

    /** The contents of the public group chat's messages, oldest first. */
    public List<String> groupContents() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            groupMessages.forEach(m -> out.add(m.content));
            return out;
        }
    }

    GroupMessage groupDeliver(int from, int type, String content) {
        return groupDeliver(PUBLIC_GROUP, from, type, content);
    }

    GroupMessage groupDeliver(int group, int from, int type, String content) {
        GroupMessage m = new GroupMessage(nextMessage++, group, from, type, content, store.now() / 1000, nextVersion++);
        groupMessages.add(m);
        groupOnline.put(from, store.now());
        for (int member : groupRoom(String.valueOf(group))) {
            if (member != from) {
                JsonObject item = new JsonObject();
                item.addProperty("tp", "chatgroup.newmsg");
                item.add("msg", groupBean(m, member));
                pushRoom(member, String.valueOf(group), "s.m", item);
            }
        }
        return m;
    }

    /** uid enters (c.cg.jr) or leaves (c.cg.lr) the room of a group's chat. */
    int groupRoom(int uid, String group, boolean enter) {
        Set<Integer> members = groupRooms.computeIfAbsent(group, k -> new LinkedHashSet<>());
        if (enter) {
            members.add(uid);
        } else {
            members.remove(uid);
        }
        return 0;
    }

    /** The users in the room of a group's chat. */
    public Set<Integer> groupRoom(String group) {
        synchronized (store) {
            return new LinkedHashSet<>(groupRooms.getOrDefault(group, new LinkedHashSet<>()));
        }
    }

    private void groupsInfo(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", "public");
        group.addProperty("liveid", PUBLIC_GROUP);
        group.addProperty("slot", 0);
        group.addProperty("send_interval", GROUP_SEND_INTERVAL);
        group.addProperty("title", "Public chat");
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        data.addProperty("send_interval", GROUP_SEND_INTERVAL);
        call.ok(data);
    }

    private long forbiddenFor(int uid) {
        Long until = groupForbidden.get(uid);
        return until == null ? 0 : Math.max(0, until - store.now());
    }

    private void forbidStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long left = forbiddenFor(me.id);
        JsonObject data = new JsonObject();
        data.addProperty("is_forbid", left > 0);
        data.addProperty("countdown_timestamp", left > 0 ? (int) (left / 1000) : -1);
        call.ok(data);
    }

    private void joinCheck(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        groupOnline.put(me.id, store.now());
        call.ok(new JsonObject());
    }

    private void groupSend(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (forbiddenFor(me.id) > 0) {
            call.fail(FORBIDDEN, "你已被禁言");
            return;
        }
        String content = call.param("content");
        if (content.isEmpty() || !JsonParser.parseString(content).isJsonObject()) {
            call.fail(EMPTY_MESSAGE, "消息不能为空");
            return;
        }
        int group = call.intParam("group_id", call.intParam("liveid", PUBLIC_GROUP));
        GroupMessage m = groupDeliver(group, me.id, call.intParam("type", 0), content);
        JsonObject data = new JsonObject();
        data.add("msg", groupBean(m, me.id));
        call.ok(data);
    }

    /** The newest page of the group (version_id 0), or the messages newer than version_id. */
    private void groupFetch(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long version = call.longParam("version_id");
        int count = call.intParam("count", 0);
        int size = count > 0 ? count : GROUP_PAGE;
        List<GroupMessage> page = new ArrayList<>();
        int group = call.intParam("liveid", PUBLIC_GROUP);
        for (GroupMessage m : groupMessages) {
            if (m.version > version && m.group == group) {
                page.add(m);
            }
        }
        boolean more = page.size() > size;
        if (more) {
            page = page.subList(page.size() - size, page.size());
        }
        JsonArray msgs = new JsonArray();
        long next = version;
        for (GroupMessage m : page) {
            msgs.add(groupBean(m, me.id));
            next = Math.max(next, m.version);
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("version_id", next);
        data.addProperty("count", msgs.size());
        data.addProperty("has_more", more ? 1 : 0);
        call.ok(data);
    }

    /** The group messages whose refs name the caller: "up" older than version_id, else newer. */
    private void groupFetchRef(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long version = call.longParam("version_id");
        boolean older = "up".equals(call.param("direction"));
        JsonArray msgs = new JsonArray();
        long next = version;
        for (GroupMessage m : groupMessages) {
            boolean inRange = version == 0 || (older ? m.version < version : m.version > version);
            if (inRange && refersTo(m, me.id)) {
                msgs.add(groupBean(m, me.id));
                next = Math.max(next, m.version);
            }
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("version_id", next);
        data.addProperty("count", msgs.size());
        data.addProperty("has_more", 0);
        call.ok(data);
    }

    private void groupNewRefCount(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int count = 0;
        for (GroupMessage m : groupMessages) {
            if (refersTo(m, me.id)) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        call.ok(data);
    }

    private static boolean refersTo(GroupMessage m, int uid) {
        JsonObject content = JsonParser.parseString(m.content).getAsJsonObject();
        if (!content.has("refs") || !content.get("refs").isJsonArray()) {
            return false;
        }
        for (com.google.gson.JsonElement ref : content.getAsJsonArray("refs")) {
            if (ref.isJsonObject() && ref.getAsJsonObject().has("uid") && ref.getAsJsonObject().get("uid").getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The users of the asked gender (0 women, 1 men) seen in the group chat in the last five minutes, newest first. */
    private void groupOnlineUsers(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<Map.Entry<Integer, Long>> seen = new ArrayList<>(groupOnline.entrySet());
        seen.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        int gender = call.intParam("gender", 0);
        for (Map.Entry<Integer, Long> e : seen) {
            Store.User u = store.users.get(e.getKey());
            if (u != null && store.now() - e.getValue() < 5 * 60_000 && u.gender != null && u.gender == gender) {
                JsonObject item = new JsonObject();
                item.add("user", u.toJson());
                item.addProperty("is_greet", greeted(me.id, u.id) ? 1 : 0);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("version_id", 0);
        data.addProperty("has_more", false);
        call.ok(data);
    }

    private void groupKeepAlive(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        groupOnline.put(me.id, store.now());
        call.ok(new JsonObject());
    }

    /** A group message as viewer's app reads it: t is 1 on the viewer's own message. */
    private JsonObject groupBean(GroupMessage m, int viewer) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgid", m.id);
        msg.addProperty("type", m.type);
        msg.addProperty("t", m.from == viewer ? 1 : 0);
        msg.add("content", JsonParser.parseString(m.content));
        msg.addProperty("send_time", m.time);
        msg.addProperty("message_time", m.time);
        msg.addProperty("delete_flag", 0);
        msg.addProperty("version_id", m.version);
        Store.User sender = store.users.get(m.from);
        if (sender != null) {
            msg.add("send_user", sender.toJson());
        }
        return msg;
    }

    /** The long connection of uid takes the messages waiting for it. */
    private void poll(Call call) throws IOException {
        JsonArray msgs = new JsonArray();
        List<JsonObject> waiting = live.remove(call.intParam("uid", 0));
        if (waiting != null) {
            waiting.forEach(msgs::add);
        }
        JsonObject reply = new JsonObject();
        reply.add("msgs", msgs);
        call.okFlat(reply);
    }

    /** A message from one user to another, as if the sender's app had sent it. */
    public void sendAs(int from, int to, int type, String content) {
        synchronized (store) {
            deliver(from, to, type, content);
        }
    }

    /** The messages between two users, oldest first, as the content JSON each was sent with. */
    /** Whether viewer has deleted, for himself, every message between him and peer. */
    public boolean clearedFor(int viewer, int peer) {
        synchronized (store) {
            for (Message m : messages) {
                if ((m.from == viewer && m.to == peer || m.from == peer && m.to == viewer) && !m.deletedFor.contains(viewer)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** The caller's chat peers with the count of messages between them, the closest first. */
    private void intimacyList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        synchronized (store) {
            for (Message m : messages) {
                if (m.from == me.id || m.to == me.id) {
                    counts.merge(m.from == me.id ? m.to : m.from, 1, Integer::sum);
                }
            }
        }
        JsonArray list = new JsonArray();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            JsonObject item = new JsonObject();
            item.addProperty("uid", e.getKey());
            item.addProperty("value", String.valueOf(e.getValue()));
            item.addProperty("value_num", e.getValue());
            list.add(item);
        });
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        call.ok(data);
    }

    public List<String> between(int a, int b) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Message m : messages) {
                if (m.from == a && m.to == b || m.from == b && m.to == a) {
                    out.add(m.content);
                }
            }
            return out;
        }
    }

    static final int CONN_SUBSCRIBE = 0x0005;
    static final int CONN_LIVE_MESSAGE = 0x0008;
    static final int SUBSCRIBE_ACTION = 0x0100;
    static final int UNSUBSCRIBE_ACTION = 0x0200;
    static final int RESUBSCRIBE_ACTION = 0x0300;

    /** users subscribed to each live id over the long connection */
    final Map<String, Set<Integer>> subscribers = new LinkedHashMap<>();

    /**
     * The long connection's frames (command, result code, uid, seq, body length, body): subscribe requests
     * are answered frame by frame, and the live messages waiting for the user follow.
     */
    private void connSend(Call call) throws IOException {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(call.body);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int uid = 0;
        synchronized (store) {
            while (in.remaining() >= 16) {
                int command = in.getShort() & 0xffff;
                in.getShort();
                uid = in.getInt();
                int seq = in.getInt();
                byte[] body = new byte[in.getInt()];
                in.get(body);
                if (command != CONN_SUBSCRIBE) {
                    continue;
                }
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(body);
                int action = b.getShort() & 0xffff;
                String[] fields = {frameString(b), frameString(b), frameString(b), frameString(b)};
                String liveId = fields[3];
                if (action == SUBSCRIBE_ACTION || action == RESUBSCRIBE_ACTION) {
                    subscribers.computeIfAbsent(liveId, k -> new LinkedHashSet<>()).add(uid);
                } else if (action == UNSUBSCRIBE_ACTION && subscribers.containsKey(liveId)) {
                    subscribers.get(liveId).remove(uid);
                }
                java.io.ByteArrayOutputStream reply = new java.io.ByteArrayOutputStream();
                reply.write(0);
                reply.write(0);
                for (String field : fields) {
                    byte[] bytes = field.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    reply.write(bytes.length >> 8);
                    reply.write(bytes.length);
                    reply.write(bytes, 0, bytes.length);
                }
                out.write(frame(CONN_SUBSCRIBE, uid, seq, reply.toByteArray()));
            }
            List<JsonObject> waiting = live.remove(uid);
            if (waiting != null) {
                for (JsonObject m : waiting) {
                    out.write(frame(CONN_LIVE_MESSAGE, uid, 0, m.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                }
            }
        }
        call.sendBytes(200, "application/octet-stream", out.toByteArray());
    }

    private static String frameString(java.nio.ByteBuffer b) {
        byte[] bytes = new byte[b.getShort() & 0xffff];
        b.get(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static byte[] frame(int command, int uid, int seq, byte[] body) {
        java.nio.ByteBuffer f = java.nio.ByteBuffer.allocate(16 + body.length);
        f.putShort((short) command).putShort((short) 0).putInt(uid).putInt(seq).putInt(body.length).put(body);
        return f.array();
    }

    /** The users subscribed to a live id over the long connection. */
    public Set<Integer> subscribers(String liveId) {
        synchronized (store) {
            return new LinkedHashSet<>(subscribers.getOrDefault(liveId, new LinkedHashSet<>()));
        }
    }

    /** The GIFs whose name holds text, a page (page_num from 0) at a time. */
    private void searchGifs(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        String text = call.param("text").trim().toLowerCase(java.util.Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String[] gif : GIFS) {
            if (!text.isEmpty() && gif[1].contains(text)) {
                found.add(gif);
            }
        }
        JsonArray list = new JsonArray();
        for (String[] gif : slice(found, Math.max(0, call.intParam("page_num", 0)) * PAGE_SIZE, PAGE_SIZE)) {
            JsonObject origin = new JsonObject();
            origin.addProperty("gif", call.baseUrl() + UploadHandler.FILES + "gif-" + gif[0] + ".gif");
            origin.addProperty("w", GIF_SIZE);
            origin.addProperty("h", GIF_SIZE);
            JsonObject item = new JsonObject();
            item.addProperty("id", gif[0]);
            item.add("origin", origin);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        call.ok(data);
    }
}
