/*
 * Serves account-side routes, each put into the shared route map under its path, with the four
 * hide kinds (level, effect, gift, guardians) each getting a status route and a setting route.
 * Most handlers first resolve the caller and stop when that yields no user. Blocks, reports,
 * risks, hide flags, push tokens, appeals and tracking payloads live in this object's maps, and
 * the public query methods read them under the store's lock. A risk check runs in order: flagRisk
 * hands out a risk id. Then phone_code checks that the decrypted phone belongs to the flagged user
 * and matches its MD5 sign, and stores a four-digit code with a request id under that phone.
 * Finally phone_notice passes the risk only when the code, request id, expiry and the MD5 of
 * "phone#code" all match, and it consumes the code. Hide settings feed the profile aggregation,
 * which turns a stored 1 for gift or level into 0 for show_gift_info or show_level_info.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: block list, reports, the language a user chose, and the tracking events
 * the app uploads. State is kept per user in memory. A profile's aggregation tells a viewer whether
 * the user's gifts and level may be shown, after the user's privacy settings.
 */
public final class AccountAreaHandler extends Handler {
    static final int ALREADY_REPORTED = 100102;
    static final int WRONG_RISK = 1401;
    static final int WRONG_PHONE = 1402;
    static final int WRONG_CODE = 1403;
    /** The reasons a user may be reported for: type, title and what it covers. */
    static final String[][] REPORT_REASONS = {{"1", "色情低俗", "裸露、色情或低俗内容"}, {"2", "骚扰辱骂", "骚扰、辱骂或人身攻击"},
            {"3", "诈骗广告", "诈骗、广告或引导去其他平台"}, {"4", "其他", "其他违规行为"}};

    private final Map<Integer, LinkedHashSet<Integer>> blocks = new HashMap<>();
    private final Map<Integer, Set<Integer>> reports = new HashMap<>();
    private final List<String> trackEvents = new ArrayList<>();

    private final SocialHandler social;

    AccountAreaHandler(Store store, SocialHandler social) {
        super(store);
        this.social = social;
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user/blacklist", this::blacklist);
        routes.put("/api/user/black", this::black);
        routes.put("/api/user/delblack", this::delblack);
        routes.put("/api/user/blackstat", this::blackstat);
        routes.put("/api/common/report", this::report);
        routes.put("/api/user/update_lang", this::updateLang);
        routes.put("/log/upload", this::logUpload);
        routes.put("/api/cert/phone_is_bind", this::phoneIsBind);
        routes.put("/api/cert/phone_code", this::certPhoneCode);
        routes.put("/api/cert/phone_notice", this::certPhoneNotice);
        routes.put("/api/user/authentication/status", this::authenticationStatus);
        routes.put("/api/user/authentication", this::authentication);
        routes.put("/api/push/register", this::pushRegister);
        routes.put("/api/user/info/aggregation", this::aggregation);
        routes.put("/api/common/appeal_check", this::appealCheck);
        routes.put("/h5/appeal", this::appealPage);
        routes.put("/api/room/report_reason", this::reportReasons);
        routes.put("/api/room/report_video", this::reportVideo);
        routes.put("/api/common/invite_peer_realauth", this::invitePeerRealAuth);
        for (String kind : new String[] {"level", "effect", "gift", "guardians"}) {
            routes.put("/api/user/" + kind + "/status", call -> hideStatus(call, kind));
            routes.put("/api/user/" + kind + "/setting", call -> hideSetting(call, kind));
        }
    }

    /** A risk check on an account, passed once the account's phone answers an SMS code. */
    static final class Risk {
        final int uid;
        final String type;
        String requestId;
        boolean passed;

        Risk(int uid, String type) {
            this.uid = uid;
            this.type = type;
        }
    }

    private final Map<String, Risk> risks = new HashMap<>();

    /** "uid:kind" -> 1 when the user hides that part (level, effect, gift, guardians) from others. */
    private final Map<String, Integer> hidden = new HashMap<>();

    public int hidden(int uid, String kind) {
        synchronized (store) {
            return hidden.getOrDefault(uid + ":" + kind, 0);
        }
    }

    /** uid -> the push tokens its devices registered ("push_type:token"). */
    private final Map<Integer, Set<String>> pushTokens = new HashMap<>();
    /** the uids that filed an appeal on the appeal page */
    private final Set<Integer> appeals = new HashSet<>();

    public List<String> pushTokens(int uid) {
        synchronized (store) {
            return new ArrayList<>(pushTokens.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    public int authenticationStatus(int uid) {
        synchronized (store) {
            Store.User user = store.users.get(uid);
            return user == null ? 0 : user.authentication;
        }
    }

    /** Flags user [uid] for a risk check of [type] ("sms", "cert", "forbid"); returns the risk id. */
    public String flagRisk(int uid, String type) {
        synchronized (store) {
            String id = store.token(8);
            risks.put(id, new Risk(uid, type));
            return id;
        }
    }

    public boolean riskPassed(String riskId) {
        synchronized (store) {
            Risk risk = risks.get(riskId);
            return risk != null && risk.passed;
        }
    }

    /** The ids user [uid] has blocked, in the order blocked. */
    public List<Integer> blocked(int uid) {
        synchronized (store) {
            return new ArrayList<>(blocks.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    /** The ids user [uid] has reported. */
    public List<Integer> reported(int uid) {
        synchronized (store) {
            return new ArrayList<>(reports.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    /** The language last uploaded by user [uid]. */
    public String language(int uid) {
        synchronized (store) {
            Store.User user = store.users.get(uid);
            return user == null ? null : user.lang;
        }
    }

    /** The raw tracking payloads received so far. */
    public List<String> trackEvents() {
        synchronized (store) {
            return new ArrayList<>(trackEvents);
        }
    }

    private static List<Integer> ids(Call call, String name) {
        List<Integer> ids = new ArrayList<>();
        if (!call.has(name)) {
            return ids;
        }
        JsonElement element = JsonParser.parseString(call.param(name));
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                ids.add(e.getAsInt());
            }
        } else {
            ids.add(element.getAsInt());
        }
        return ids;
    }

    private void blacklist(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>(blocks.getOrDefault(me.id, new LinkedHashSet<>()));
        int start = Math.max(0, call.intParam("start", 0));
        int end = Math.min(ids.size(), start + Math.max(0, call.intParam("count", 21)));
        JsonArray users = new JsonArray();
        for (int id : ids.subList(Math.min(start, end), end)) {
            Store.User user = store.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("nick", user == null ? "" : user.nick);
            o.addProperty("portrait", user == null ? "" : user.portrait);
            users.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("user", users);
        call.ok(data);
    }

    private void black(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        for (int id : ids(call, "id")) {
            if (id != me.id && store.users.containsKey(id)) {
                blocks.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(id);
            }
        }
        call.ok(new JsonObject());
    }

    private void delblack(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        LinkedHashSet<Integer> mine = blocks.get(me.id);
        if (mine != null) {
            mine.removeAll(ids(call, "id"));
        }
        call.ok(new JsonObject());
    }

    private void blackstat(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Set<Integer> mine = blocks.getOrDefault(me.id, new LinkedHashSet<>());
        JsonArray users = new JsonArray();
        for (int id : ids(call, "ids")) {
            boolean iBlock = mine.contains(id);
            boolean blocksMe = blocks.getOrDefault(id, new LinkedHashSet<>()).contains(me.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("stat", iBlock && blocksMe ? "mutual" : iBlock ? "blacklist" : blocksMe ? "defriend" : "normal");
            users.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("user", users);
        call.ok(data);
    }

    private void report(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            keepReport(call, me, call.intParam("id", 0));
        }
    }

    private void reportReasons(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray reasons = new JsonArray();
        for (String[] reason : REPORT_REASONS) {
            JsonObject o = new JsonObject();
            o.addProperty("reason_type", Integer.parseInt(reason[0]));
            o.addProperty("reason_title", reason[1]);
            o.addProperty("reason_content", reason[2]);
            reasons.add(o);
        }
        call.ok(reasons);
    }

    private void reportVideo(Call call) throws IOException {
        Store.User me = caller(call);
        if (me != null) {
            keepReport(call, me, call.intParam("peerid", 0));
        }
    }

    private void keepReport(Call call, Store.User me, int id) throws IOException {
        if (!store.users.containsKey(id)) {
            call.fail(UserHandler.NO_SUCH_USER, "用户不存在");
            return;
        }
        if (!reports.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(id)) {
            call.fail(ALREADY_REPORTED, "你已经举报过该用户");
            return;
        }
        call.ok(new JsonObject());
    }

    private void updateLang(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        me.lang = call.param("lang");
        call.ok(new JsonObject());
    }

    private Risk risk(Call call) throws IOException {
        Risk risk = risks.get(call.param("riskid"));
        if (risk == null) {
            call.fail(WRONG_RISK, "风控信息不存在");
        }
        return risk;
    }

    private void phoneIsBind(Call call) throws IOException {
        Risk risk = risk(call);
        if (risk == null) {
            return;
        }
        String phone = store.users.get(risk.uid).phone;
        JsonObject data = new JsonObject();
        data.addProperty("bind", !phone.isEmpty());
        data.addProperty("phone", phone);
        call.ok(data);
    }

    private void certPhoneCode(Call call) throws IOException {
        Risk risk = risk(call);
        if (risk == null) {
            return;
        }
        String phone = store.phoneCipher.decrypt(call.param("phone"));
        if (phone == null || !phone.equals(store.users.get(risk.uid).phone) || !md5(phone).equalsIgnoreCase(call.param("phone_sign"))) {
            call.fail(WRONG_PHONE, "手机号与账号不符");
            return;
        }
        String code = String.format("%04d", store.random.nextInt(10000));
        Store.SmsCode sms = new Store.SmsCode(store.token(8), code, store.now() + store.smsCodeLifetimeMillis);
        store.smsCodes.put(phone, sms);
        risk.requestId = sms.requestId;
        JsonObject data = new JsonObject();
        data.addProperty("request_id", sms.requestId);
        call.ok(data);
    }

    private void certPhoneNotice(Call call) throws IOException {
        Risk risk = risk(call);
        if (risk == null) {
            return;
        }
        String phone = store.phoneCipher.decrypt(call.param("phone"));
        Store.SmsCode sms = phone == null ? null : store.smsCodes.get(phone);
        String code = call.param("code");
        if (sms == null || sms.expiresAt <= store.now() || !sms.code.equals(code) || !sms.requestId.equals(call.param("request_id"))
                || !md5(phone + "#" + code).equalsIgnoreCase(call.param("sign"))) {
            call.fail(WRONG_CODE, "验证码错误");
            return;
        }
        store.smsCodes.remove(phone);
        risk.passed = true;
        call.ok(new JsonObject());
    }

    private void authenticationStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", authenticationStatus(call.intParam("id", me.id)));
        call.ok(data);
    }

    private void authentication(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Store.Upload portrait = UploadHandler.find(store, call.param("portrait"));
        Store.Upload verify = UploadHandler.find(store, call.param("verify_pic"));
        boolean portraitOk = portrait != null && UploadHandler.isImage(portrait.bytes);
        boolean verifyOk = verify != null && UploadHandler.isImage(verify.bytes);
        if (!portraitOk || !verifyOk) {
            call.fail(!portraitOk && !verifyOk ? 4003 : !portraitOk ? 4001 : 4002, "照片未检测到人脸");
            return;
        }
        me.authentication = 2;
        call.ok(new JsonObject());
    }

    private void hideStatus(Call call, String kind) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("hide", hidden.getOrDefault(me.id + ":" + kind, 0));
        call.ok(data);
    }

    private void aggregation(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_uid", 0);
        JsonObject data = new JsonObject();
        data.addProperty("show_gift_info", hidden.getOrDefault(peer + ":gift", 0) == 1 ? 0 : 1);
        data.addProperty("show_level_info", hidden.getOrDefault(peer + ":level", 0) == 1 ? 0 : 1);
        JsonObject share = new JsonObject();
        share.addProperty("title", "{nick} is waiting for you");
        share.addProperty("content", "Come and say hi");
        share.addProperty("url", call.baseUrl() + "/h5/user?uid={uid}");
        data.add("share", share);
        social.addLikeAndSignature(data, me.id, peer);
        call.ok(data);
    }

    /** Whether check_uid (0 for a ban met at login, before any session) has filed an appeal on the appeal page. */
    private void appealCheck(Call call) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("status", appeals.contains(call.intParam("check_uid", 0)) ? 1 : 0);
        call.okFlat(data);
    }

    /** The appeal page for uid: a form for the reason, which a post files as uid's appeal. */
    private void appealPage(Call call) throws IOException {
        int uid = call.intParam("uid", 0);
        String page;
        if (call.method().equals("POST") && !call.param("reason").isBlank()) {
            appeals.add(uid);
            page = "<p>Your appeal has been received.</p>";
        } else {
            page = "<form method=\"post\" action=\"/h5/appeal\"><input type=\"hidden\" name=\"uid\" value=\"" + uid + "\">"
                    + "<textarea name=\"reason\"></textarea><button type=\"submit\">Appeal</button></form>";
        }
        call.sendBytes(200, "text/html; charset=utf-8", ("<html><head><title>Appeal</title></head><body>" + page + "</body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private void hideSetting(Call call, String kind) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        hidden.put(me.id + ":" + kind, call.intParam("hide", 0) == 1 ? 1 : 0);
        call.ok(new JsonObject());
    }

    private void pushRegister(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (call.has("meta")) {
            JsonElement meta = JsonParser.parseString(call.param("meta"));
            if (meta.isJsonArray()) {
                for (JsonElement e : meta.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    pushTokens.computeIfAbsent(me.id, k -> new LinkedHashSet<>())
                            .add(m.get("push_type").getAsInt() + ":" + m.get("token").getAsString());
                }
            }
        }
        call.ok(new JsonObject());
    }

    private void logUpload(Call call) throws IOException {
        byte[] body = call.body;
        if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        trackEvents.add(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        call.ok(new JsonObject());
    }

    /** Invites peer_uid to the real-person check; the tips say whether he has already taken it. */
    private void invitePeerRealAuth(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int peer = call.intParam("peer_uid", 0);
        if (!store.users.containsKey(peer)) {
            call.fail(UserHandler.NO_SUCH_USER, "用户不存在");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("tips", authenticationStatus(peer) == 0 ? "已邀请TA进行真人认证" : "TA已提交真人认证");
        call.ok(data);
    }
}
