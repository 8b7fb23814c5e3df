package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * Stand-in server part: families (api/chatgroup family endpoints, api/family/*). A family is a
 * chat group whose liveid is the family id; its chat uses the group messages of {@link ImHandler}.
 * Members have roles (1 owner, 2 deputy, 3 elder, 127 member); applications wait for an owner,
 * deputy or elder to approve them. A red packet sent to the family chat is split evenly over its
 * count and each member opens it once; its golds are the family's and the sender's contribution.
 */
public final class FamilyHandler extends Handler {
    static final int FIRST_FAMILY = 1001;
    static final int MEMBER_LIMIT = 500;
    static final int RED_PACKAGE = 13;
    static final int NO_FAMILY = 1601;
    static final int HAS_FAMILY = 1602;
    static final int NOT_ALLOWED = 1603;
    static final int INCOMPLETE = 1604;
    static final int ALREADY_APPLIED = 1605;
    static final int RED_PACK_OPENED = 1606;
    static final int RED_PACK_EMPTY = 1607;
    static final int NOT_ENOUGH_GOLD = 5005;
    static final int OWNER = 1;
    static final int DEPUTY = 2;
    static final int ELDER = 3;
    static final int MEMBER = 127;

    static final class Contribution {
        final int uid;
        final int golds;
        final long time;

        Contribution(int uid, int golds, long time) {
            this.uid = uid;
            this.golds = golds;
            this.time = time;
        }
    }

    static final class Family {
        final int id;
        final int owner;
        String name;
        String cover;
        String notice;
        /** uid -> role, in joining order */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        /** uid -> reason, in applying order */
        final Map<Integer, String> applications = new LinkedHashMap<>();
        final Set<Integer> blacklist = new LinkedHashSet<>();
        /** the users a member invited, in inviting order */
        final Set<Integer> invited = new LinkedHashSet<>();
        final Set<Integer> signedToday = new LinkedHashSet<>();
        final List<Contribution> contributions = new ArrayList<>();
        long applyVersion;

        Family(int id, int owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    static final class RedPack {
        final long msgId;
        final int family;
        final int sender;
        final int total;
        final int count;
        final String blessing;
        /** uid -> golds taken, in opening order */
        final Map<Integer, Integer> opened = new LinkedHashMap<>();
        final Map<Integer, Long> openedAt = new LinkedHashMap<>();

        RedPack(long msgId, int family, int sender, int total, int count, String blessing) {
            this.msgId = msgId;
            this.family = family;
            this.sender = sender;
            this.total = total;
            this.count = count;
            this.blessing = blessing;
        }

        /** The share of the next opener: the total split evenly, the remainder to the first ones. */
        int nextShare() {
            int i = opened.size();
            return total / count + (i < total % count ? 1 : 0);
        }
    }

    final Map<Integer, Family> families = new LinkedHashMap<>();
    final Map<Long, RedPack> redPacks = new LinkedHashMap<>();
    private final ImHandler im;
    private int nextFamily = FIRST_FAMILY;

    FamilyHandler(Store store, ImHandler im) {
        super(store);
        this.im = im;
    }

    /** Registered after ImHandler: a red packet sent to a family chat goes through here. */
    @Override
    void register(Map<String, Route> routes) {
        Route groupSend = routes.get("/api/chatgroup/send");
        routes.put("/api/chatgroup/send", call -> sendRedPack(call, groupSend));
        routes.put("/api/chatgroup/add_check", this::addCheck);
        routes.put("/api/chatgroup/add", this::add);
        routes.put("/api/chatgroup/update", this::update);
        routes.put("/api/chatgroup/my_family", this::myFamily);
        routes.put("/api/chatgroup/family_chat", this::familyChat);
        routes.put("/api/chatgroup/family_info", this::familyInfo);
        routes.put("/api/chatgroup/family_group_info", this::familyGroupInfo);
        routes.put("/api/family/search", this::search);
        routes.put("/api/family/rank", this::rank);
        routes.put("/api/family/members_rank", this::membersRank);
        routes.put("/api/family/signin", this::signIn);
        routes.put("/api/chatgroup/family_apply", this::apply);
        routes.put("/api/chatgroup/family_apply_list", this::applyList);
        routes.put("/api/chatgroup/family_apply_audit", this::audit);
        routes.put("/api/chatgroup/members", this::members);
        routes.put("/api/chatgroup/quit", this::quit);
        routes.put("/api/chatgroup/delete", this::delete);
        routes.put("/api/chatgroup/family_del_member", this::deleteMember);
        routes.put("/api/chatgroup/black_list", this::blackList);
        routes.put("/api/chatgroup/cancel_pull_black", this::cancelBlack);
        routes.put("/api/chatgroup/set_role", this::setRole);
        routes.put("/api/chatgroup/member_permission", this::memberPermission);
        routes.put("/api/chatgroup/share_info", this::shareInfo);
        routes.put("/api/chatgroup/invite", this::invite);
        routes.put("/api/chatgroup/send_redpack_config", this::redPackConfig);
        routes.put("/api/chatgroup/redpack_info", this::redPackInfo);
        routes.put("/api/chatgroup/open_redpack", this::openRedPack);
    }

    Family familyOf(int uid) {
        for (Family f : families.values()) {
            if (f.members.containsKey(uid)) {
                return f;
            }
        }
        return null;
    }

    private Family family(Call call) throws IOException {
        Family f = families.get(call.intParam("liveid", 0));
        if (f == null) {
            call.fail(NO_FAMILY, "家族不存在");
        }
        return f;
    }

    /** The call's family when the caller is its owner, a deputy or an elder; else the failure is answered. */
    private Family managed(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f != null && !manages(f, me.id)) {
            call.fail(NOT_ALLOWED, "没有权限");
            return null;
        }
        return f;
    }

    private static boolean manages(Family f, int uid) {
        Integer role = f.members.get(uid);
        return role != null && role >= OWNER && role <= ELDER;
    }

    private int contribution(Family f, Integer uid, long since) {
        int sum = 0;
        for (Contribution c : f.contributions) {
            if ((uid == null || c.uid == uid) && c.time >= since) {
                sum += c.golds;
            }
        }
        return sum;
    }

    private long since(int type) {
        long day = 24L * 3600_000L;
        long now = store.now();
        return type == 1 ? now - now % day : type == 2 ? now - 7 * day : 0;
    }

    private JsonObject simpleUser(int uid) {
        Store.User u = store.users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("nick", u == null ? "" : u.nick);
        o.addProperty("portrait", u == null ? "" : u.portrait);
        o.addProperty("gender", u == null || u.gender == null ? 0 : u.gender);
        o.addProperty("birth", u == null ? "" : u.birth);
        o.addProperty("description", u == null ? "" : u.description);
        return o;
    }

    private JsonObject member(Family f, int uid) {
        JsonObject o = simpleUser(uid);
        o.remove("id");
        o.remove("description");
        o.addProperty("uid", uid);
        o.addProperty("authentication", store.users.containsKey(uid) ? store.users.get(uid).authentication : 0);
        o.addProperty("contribution", contribution(f, uid, 0));
        o.addProperty("is_creator", uid == f.owner ? 1 : 0);
        o.addProperty("role", f.members.getOrDefault(uid, MEMBER));
        o.addProperty("is_vip", 0);
        return o;
    }

    /** The family as SimpleFamily reads it, with status as seen by viewer (1 joined, 2 applied). */
    private JsonObject simple(Family f, int viewer, int rankType) {
        JsonObject o = new JsonObject();
        o.addProperty("liveid", f.id);
        o.addProperty("uid", f.owner);
        o.addProperty("title", f.name);
        o.addProperty("cover", f.cover);
        o.addProperty("notice", f.notice);
        o.addProperty("status", f.members.containsKey(viewer) ? 1 : f.applications.containsKey(viewer) ? 2 : 0);
        o.addProperty("member_count", f.members.size());
        o.addProperty("contribution", contribution(f, null, since(rankType)));
        o.addProperty("day_contribution", contribution(f, null, since(1)));
        o.addProperty("week_contribution", contribution(f, null, since(2)));
        o.addProperty("total_contribution", contribution(f, null, 0));
        o.add("creator", simpleUser(f.owner));
        return o;
    }

    private void addCheck(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (familyOf(me.id) != null) {
            call.fail(HAS_FAMILY, "你已经加入了一个家族");
            return;
        }
        call.ok(new JsonObject());
    }

    private void add(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (familyOf(me.id) != null) {
            call.fail(HAS_FAMILY, "你已经加入了一个家族");
            return;
        }
        String name = call.param("title").trim();
        if (name.isEmpty() || call.param("cover").isEmpty() || call.param("notice").trim().isEmpty()) {
            call.fail(INCOMPLETE, "需填写所有资料才可创建家族");
            return;
        }
        Family f = new Family(nextFamily++, me.id);
        f.name = name;
        f.cover = call.param("cover");
        f.notice = call.param("notice");
        f.members.put(me.id, OWNER);
        families.put(f.id, f);
        for (Family other : families.values()) {
            other.applications.remove(me.id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("liveid", f.id);
        call.ok(data);
    }

    private void update(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        Integer role = f.members.get(me.id);
        if (role == null || role > DEPUTY) {
            call.fail(NOT_ALLOWED, "没有权限");
            return;
        }
        if (role == OWNER && call.has("title") && !call.param("title").trim().isEmpty()) {
            f.name = call.param("title").trim();
        }
        if (role == OWNER && call.has("cover") && !call.param("cover").isEmpty()) {
            f.cover = call.param("cover");
        }
        if (call.has("notice")) {
            f.notice = call.param("notice");
        }
        call.ok(new JsonObject());
    }

    private void myFamily(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Family f = familyOf(me.id);
        JsonObject data = new JsonObject();
        if (f != null) {
            JsonObject simple = simple(f, me.id, 1);
            data.add("chatgroup", simple);
            data.add("creator", simpleUser(f.owner));
            data.addProperty("member_count", f.members.size());
            data.addProperty("day_contribution", simple.get("day_contribution").getAsInt());
            data.addProperty("week_contribution", simple.get("week_contribution").getAsInt());
            data.addProperty("total_contribution", simple.get("total_contribution").getAsInt());
        } else {
            data.addProperty("member_count", 0);
            data.addProperty("day_contribution", 0);
            data.addProperty("week_contribution", 0);
            data.addProperty("total_contribution", 0);
        }
        call.ok(data);
    }

    private List<Family> ranked(int type) {
        List<Family> list = new ArrayList<>(families.values());
        long since = since(type);
        list.sort(Comparator.comparingInt((Family f) -> -contribution(f, null, since)).thenComparingInt(f -> f.id));
        return list;
    }

    private void familyInfo(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        Store.User owner = store.users.get(f.owner);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("portrait", f.cover);
        o.addProperty("description", f.notice);
        o.addProperty("m_count", f.members.size());
        o.addProperty("v_day", contribution(f, null, since(1)));
        o.addProperty("v_week", contribution(f, null, since(2)));
        o.addProperty("v_total", contribution(f, null, 0));
        o.addProperty("r_week", contribution(f, null, since(2)) > 0 ? ranked(2).indexOf(f) + 1 : 0);
        o.addProperty("r_total", contribution(f, null, 0) > 0 ? ranked(3).indexOf(f) + 1 : 0);
        o.addProperty("m_limit", MEMBER_LIMIT);
        o.addProperty("f_level", 1);
        o.addProperty("fl_total", contribution(f, null, 0));
        o.addProperty("fl_current_level_max", 1000);
        o.addProperty("o_uid", f.owner);
        o.addProperty("o_name", owner == null ? "" : owner.nick);
        o.addProperty("o_portrait", owner == null ? "" : owner.portrait);
        o.addProperty("o_birth", owner == null ? "" : owner.birth);
        o.addProperty("o_gender", owner == null || owner.gender == null ? 0 : owner.gender);
        o.addProperty("is_member", f.members.containsKey(me.id) ? 1 : 0);
        o.addProperty("role", f.members.getOrDefault(me.id, 0));
        o.addProperty("is_sign_in", f.signedToday.contains(me.id) ? 1 : 0);
        o.addProperty("status", f.members.containsKey(me.id) ? 1 : f.applications.containsKey(me.id) ? 2 : 0);
        JsonArray members = new JsonArray();
        for (int uid : f.members.keySet()) {
            members.add(member(f, uid));
        }
        o.add("members", members);
        call.ok(o);
    }

    /** The caller's family as his chat list shows it, or no data when he has none. */
    private void familyChat(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Family f = familyOf(me.id);
        call.ok(f == null ? null : simple(f, me.id, 1));
    }

    private void familyGroupInfo(Call call) throws IOException {
        Family f = caller(call) == null ? null : family(call);
        if (f == null) {
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("type", "family");
        info.addProperty("liveid", f.id);
        info.addProperty("slot", 0);
        info.addProperty("send_interval", ImHandler.GROUP_SEND_INTERVAL);
        info.addProperty("title", f.name);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("send_interval", ImHandler.GROUP_SEND_INTERVAL);
        call.ok(data);
    }

    private void page(Call call, List<Family> list, int viewer, int rankType, boolean withStart) throws IOException {
        int start = Math.max(0, call.intParam("start", 0));
        int count = Math.max(1, call.intParam("count", 20));
        JsonArray page = new JsonArray();
        for (Family f : slice(list, start, count)) {
            page.add(simple(f, viewer, rankType));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        if (withStart) {
            data.addProperty("start", start);
        }
        data.add("familys", page);
        call.ok(data);
    }

    /** Families whose name holds the keyword, or whose id is the keyword. */
    private void search(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String keyword = call.param("keyword").trim();
        List<Family> found = new ArrayList<>();
        for (Family f : families.values()) {
            if (!keyword.isEmpty() && (f.name.contains(keyword) || String.valueOf(f.id).equals(keyword))) {
                found.add(f);
            }
        }
        page(call, found, me.id, 3, true);
    }

    private void rank(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int type = call.intParam("type", 1);
        page(call, ranked(type), me.id, type, false);
    }

    private void membersRank(Call call) throws IOException {
        Family f = caller(call) == null ? null : family(call);
        if (f == null) {
            return;
        }
        List<Integer> uids = new ArrayList<>(f.members.keySet());
        uids.sort(Comparator.comparingInt(uid -> -contribution(f, uid, 0)));
        int start = Math.max(0, call.intParam("start", 0));
        int count = Math.max(1, call.intParam("count", 1));
        JsonArray rank = new JsonArray();
        for (int uid : slice(uids, start, count)) {
            rank.add(member(f, uid));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", uids.size());
        data.add("rank", rank);
        call.ok(data);
    }

    private void signIn(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        if (!f.members.containsKey(me.id)) {
            call.fail(NOT_ALLOWED, "你不是家族成员");
            return;
        }
        if (!f.signedToday.add(me.id)) {
            call.fail(NOT_ALLOWED, "今日已签到");
            return;
        }
        call.ok(new JsonObject());
    }

    private void apply(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        if (familyOf(me.id) != null) {
            call.fail(HAS_FAMILY, "你已经加入了一个家族");
            return;
        }
        if (f.blacklist.contains(me.id)) {
            call.fail(NOT_ALLOWED, "你已被该家族拉黑");
            return;
        }
        if (f.applications.containsKey(me.id)) {
            call.fail(ALREADY_APPLIED, "已申请，请等待审核");
            return;
        }
        f.applications.put(me.id, call.param("reason"));
        f.applyVersion++;
        call.ok(new JsonObject());
    }

    private void applyList(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        JsonArray list = new JsonArray();
        if (manages(f, me.id)) {
            for (Map.Entry<Integer, String> e : f.applications.entrySet()) {
                JsonObject item = new JsonObject();
                item.add("user", member(f, e.getKey()));
                item.addProperty("reason", e.getValue());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next_version_id", f.applyVersion);
        data.addProperty("has_more", 0);
        call.ok(data);
    }

    /** type 1 approves the applicants uids, any other type rejects them. */
    private void audit(Call call) throws IOException {
        Family f = managed(call);
        if (f == null) {
            return;
        }
        boolean approve = call.intParam("type", 0) == 1;
        for (int uid : uids(call.param("uids"))) {
            if (f.applications.remove(uid) == null) {
                continue;
            }
            if (approve && familyOf(uid) == null && f.members.size() < MEMBER_LIMIT) {
                f.members.put(uid, MEMBER);
                for (Family other : families.values()) {
                    other.applications.remove(uid);
                }
            }
        }
        f.applyVersion++;
        call.ok(new JsonObject());
    }

    private static List<Integer> uids(String json) {
        List<Integer> out = new ArrayList<>();
        if (json.isEmpty()) {
            return out;
        }
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> out.add(v.getAsInt()));
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsInt());
        }
        return out;
    }

    /** Members by role: the creator, then deputies, elders and plain members (page of members). */
    private void members(Call call) throws IOException {
        Family f = caller(call) == null ? null : family(call);
        if (f == null) {
            return;
        }
        JsonArray deputies = new JsonArray();
        JsonArray elders = new JsonArray();
        List<Integer> plain = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : f.members.entrySet()) {
            if (e.getValue() == DEPUTY) {
                deputies.add(member(f, e.getKey()));
            } else if (e.getValue() == ELDER) {
                elders.add(member(f, e.getKey()));
            } else if (e.getValue() != OWNER) {
                plain.add(e.getKey());
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("pagesize", 20));
        JsonArray members = new JsonArray();
        for (int uid : slice(plain, (page - 1) * size, size)) {
            members.add(member(f, uid));
        }
        JsonObject data = new JsonObject();
        data.add("creator", member(f, f.owner));
        data.add("members", members);
        data.add("elders", elders);
        data.add("deputies", deputies);
        data.addProperty("has_more", plain.size() > page * size ? 1 : 0);
        call.ok(data);
    }

    private void quit(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        if (!f.members.containsKey(me.id) || me.id == f.owner) {
            call.fail(NOT_ALLOWED, me.id == f.owner ? "族长不能退出家族" : "你不是家族成员");
            return;
        }
        f.members.remove(me.id);
        call.ok(new JsonObject());
    }

    private void delete(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        if (me.id != f.owner) {
            call.fail(NOT_ALLOWED, "只有族长可以解散家族");
            return;
        }
        families.remove(f.id);
        call.ok(new JsonObject());
    }

    /** Removes peer_uid from the family; is_pull_black 1 also keeps them out. */
    private void deleteMember(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        int uid = call.intParam("peer_uid", 0);
        if (!manages(f, me.id) || !f.members.containsKey(uid) || f.members.get(uid) <= f.members.get(me.id)) {
            call.fail(NOT_ALLOWED, "没有权限");
            return;
        }
        f.members.remove(uid);
        if (call.intParam("is_pull_black", 0) == 1) {
            f.blacklist.add(uid);
        }
        call.ok(new JsonObject());
    }

    private void blackList(Call call) throws IOException {
        Family f = caller(call) == null ? null : family(call);
        if (f == null) {
            return;
        }
        List<Integer> all = new ArrayList<>(f.blacklist);
        int start = Math.max(0, call.intParam("start", 0));
        int count = Math.max(1, call.intParam("count", 10));
        JsonArray list = new JsonArray();
        for (int uid : slice(all, start, count)) {
            JsonObject m = member(f, uid);
            m.addProperty("id", uid);
            list.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", all.size() > start + count ? 1 : 0);
        call.ok(data);
    }

    private void cancelBlack(Call call) throws IOException {
        Family f = managed(call);
        if (f == null) {
            return;
        }
        f.blacklist.remove(call.intParam("peer_uid", 0));
        call.ok(new JsonObject());
    }

    private void setRole(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        int uid = call.intParam("peer_uid", 0);
        int role = call.intParam("role", MEMBER);
        if (me.id != f.owner || !f.members.containsKey(uid) || uid == f.owner || role == OWNER) {
            call.fail(NOT_ALLOWED, "没有权限");
            return;
        }
        f.members.put(uid, role);
        call.ok(new JsonObject());
    }

    private void memberPermission(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        int peer = call.intParam("peer_uid", 0);
        JsonObject data = new JsonObject();
        data.addProperty("tid", String.valueOf(f.id));
        data.add("user_permission", permission(f, me.id));
        data.add("peer_permission", permission(f, peer));
        call.ok(data);
    }

    private JsonObject permission(Family f, int uid) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("role", f.members.getOrDefault(uid, 0));
        o.addProperty("is_forbidden", im.groupForbidden.getOrDefault(uid, 0L) > store.now() ? 1 : 0);
        return o;
    }

    private void shareInfo(Call call) throws IOException {
        Family f = caller(call) == null ? null : family(call);
        if (f == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.baseUrl() + "/family/" + f.id);
        data.addProperty("title", f.name);
        data.addProperty("slogan", f.notice);
        data.addProperty("icon", f.cover);
        call.ok(data);
    }

    /** A member invites peer_uid to his family; one who already has a family can't be invited. */
    private void invite(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Family f = familyOf(me.id);
        int peer = call.intParam("peer_uid", 0);
        if (f == null) {
            call.fail(NO_FAMILY, "家族不存在");
        } else if (familyOf(peer) != null) {
            call.fail(HAS_FAMILY, "对方已有家族");
        } else {
            f.invited.add(peer);
            call.ok(null);
        }
    }

    private void redPackConfig(Call call) throws IOException {
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("max_golds", Math.max(0, me.gold));
        data.addProperty("max_num", Math.max(1, f.members.size()));
        data.addProperty("max_single_golds", Math.max(0, me.gold));
        data.addProperty("least_single_golds", 1);
        call.ok(data);
    }

    /**
     * A red packet (type 13) to a family chat: its golds must be the sender's; once the message is
     * held, they leave the sender and count as the sender's contribution. Other messages pass on.
     */
    private void sendRedPack(Call call, Route groupSend) throws IOException {
        if (call.intParam("type", 0) != RED_PACKAGE) {
            groupSend.handle(call);
            return;
        }
        Store.User me = caller(call);
        Family f = me == null ? null : family(call);
        if (f == null) {
            return;
        }
        if (!f.members.containsKey(me.id)) {
            call.fail(NOT_ALLOWED, "你不是家族成员");
            return;
        }
        JsonElement parsed = JsonParser.parseString(call.param("content").isEmpty() ? "{}" : call.param("content"));
        JsonObject content = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonObject red = content.has("red_pack_content") ? content.getAsJsonObject("red_pack_content") : new JsonObject();
        int total = red.has("total_golds") ? red.get("total_golds").getAsInt() : 0;
        int count = red.has("total_num") ? red.get("total_num").getAsInt() : 0;
        if (total <= 0 || count <= 0 || count > total || count > f.members.size()) {
            call.fail(INCOMPLETE, "红包金额或个数不正确");
            return;
        }
        if (me.gold < total) {
            call.fail(NOT_ENOUGH_GOLD, "金币不足，请充值");
            return;
        }
        groupSend.handle(call);
        ImHandler.GroupMessage m = im.groupMessages.isEmpty() ? null : im.groupMessages.get(im.groupMessages.size() - 1);
        if (m != null && m.type == RED_PACKAGE && m.from == me.id && m.group == f.id && !redPacks.containsKey(m.id)) {
            String blessing = red.has("blessing") ? red.get("blessing").getAsString() : "";
            redPacks.put(m.id, new RedPack(m.id, f.id, me.id, total, count, blessing));
            me.gold -= total;
            f.contributions.add(new Contribution(me.id, total, store.now()));
        }
    }

    /** The red packet of the family chat message msgid. */
    private RedPack redPack(Call call) throws IOException {
        long msgId;
        try {
            msgId = Long.parseLong(call.param("msgid").trim());
        } catch (NumberFormatException e) {
            msgId = 0;
        }
        RedPack pack = redPacks.get(msgId);
        if (pack == null) {
            call.fail(NO_FAMILY, "红包不存在");
        }
        return pack;
    }

    private void redPackInfo(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        RedPack pack = redPack(call);
        if (pack == null) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("blessing", pack.blessing);
        content.addProperty("total_golds", pack.total);
        content.addProperty("total_num", pack.count);
        content.addProperty("title", pack.blessing);
        Integer mine = pack.opened.get(me.id);
        content.addProperty("earn_golds", mine == null ? 0 : mine);
        boolean empty = pack.opened.size() >= pack.count;
        content.addProperty("status", mine != null ? 1 : empty ? 2 : 0);
        content.addProperty("status_content", mine != null ? "已领取" : empty ? "手慢了，红包派完了" : "");
        int best = 0;
        for (int golds : pack.opened.values()) {
            best = Math.max(best, golds);
        }
        JsonArray recs = new JsonArray();
        for (Map.Entry<Integer, Integer> e : pack.opened.entrySet()) {
            JsonObject rec = new JsonObject();
            Store.User u = store.users.get(e.getKey());
            rec.add("user", u == null ? simpleUser(e.getKey()) : u.toJson());
            rec.addProperty("rec_time", String.valueOf(pack.openedAt.get(e.getKey()) / 1000));
            rec.addProperty("earn_golds", e.getValue());
            rec.addProperty("is_best", empty && e.getValue() == best ? 1 : 0);
            recs.add(rec);
        }
        JsonObject data = new JsonObject();
        data.add("redpack_content", content);
        data.add("rec_list", recs);
        data.addProperty("rec_desc", pack.opened.size() + "/" + pack.count + "个红包，共" + pack.total + "金币");
        call.ok(data);
    }

    private void openRedPack(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        RedPack pack = redPack(call);
        if (pack == null) {
            return;
        }
        Family f = families.get(pack.family);
        if (f == null || !f.members.containsKey(me.id)) {
            call.fail(NOT_ALLOWED, "你不是家族成员");
            return;
        }
        if (pack.opened.containsKey(me.id)) {
            call.fail(RED_PACK_OPENED, "你已领取过该红包");
            return;
        }
        if (pack.opened.size() >= pack.count) {
            call.fail(RED_PACK_EMPTY, "手慢了，红包派完了");
            return;
        }
        int share = pack.nextShare();
        pack.opened.put(me.id, share);
        pack.openedAt.put(me.id, store.now());
        me.gold += share;
        JsonObject data = new JsonObject();
        data.addProperty("earn_golds", share);
        call.ok(data);
    }

    /** The members of family id and their roles, in joining order. */
    public Map<Integer, Integer> members(int id) {
        synchronized (store) {
            Family f = families.get(id);
            return f == null ? new LinkedHashMap<>() : new LinkedHashMap<>(f.members);
        }
    }

    /** The uids waiting for family id to take them in, in applying order. */
    public java.util.List<Integer> applicants(int id) {
        synchronized (store) {
            Family f = families.get(id);
            return f == null ? new ArrayList<>() : new ArrayList<>(f.applications.keySet());
        }
    }

    /** uid joins family id as a plain member, as an approved application would make it. */
    public void join(int id, int uid) {
        synchronized (store) {
            families.get(id).members.put(uid, MEMBER);
        }
    }

    /** The id of the family uid belongs to, or 0. */
    public int familyIdOf(int uid) {
        synchronized (store) {
            Family f = familyOf(uid);
            return f == null ? 0 : f.id;
        }
    }

    /** The users invited to the family of uid. */
    public Set<Integer> invitedTo(int uid) {
        synchronized (store) {
            Family f = familyOf(uid);
            return f == null ? Set.of() : new LinkedHashSet<>(f.invited);
        }
    }

    /** Gives uid golds, as a charge would. */
    public void addGold(int uid, int golds) {
        synchronized (store) {
            store.users.get(uid).gold += golds;
        }
    }

    /** The ids of the red packets sent to family id, oldest first. */
    public java.util.List<Long> redPacks(int id) {
        synchronized (store) {
            java.util.List<Long> out = new ArrayList<>();
            redPacks.values().forEach(p -> {
                if (p.family == id) {
                    out.add(p.msgId);
                }
            });
            return out;
        }
    }

    /** uid -> golds taken from the red packet of message msgId. */
    public Map<Integer, Integer> redPackTakes(long msgId) {
        synchronized (store) {
            RedPack pack = redPacks.get(msgId);
            return pack == null ? new LinkedHashMap<>() : new LinkedHashMap<>(pack.opened);
        }
    }
}
