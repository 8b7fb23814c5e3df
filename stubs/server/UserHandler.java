package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in server part: profile read and update, nickname check, profile completeness, account
 * status, and the portrait check of an uploaded picture.
 */
final class UserHandler extends Handler {
    static final int NO_SUCH_USER = 1001;
    static final int BAD_NICK = 1201;
    static final int MAX_NICK_LENGTH = 16;

    UserHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user/info", this::info);
        routes.put("/api/user/update_info", this::updateInfo);
        routes.put("/api/user/nick_check", this::nickCheck);
        routes.put("/api/user/info/status", this::infoStatus);
        routes.put("/api/user/status", this::status);
        routes.put("/api/info/portrait_rec", this::portraitRec);
        routes.put("/api/user_data/is_peipei", this::isPeipei);
        routes.put("/api/user/local_info", this::localInfo);
    }

    private void info(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int id = call.intParam("id", 0);
        Store.User user = id == 0 ? me : store.users.get(id);
        if (user == null) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        call.ok(user.toJson());
    }

    private void updateInfo(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (call.has("nick")) {
            String problem = nickProblem(me, call.param("nick"));
            if (problem != null) {
                call.fail(BAD_NICK, problem);
                return;
            }
            me.nick = call.param("nick").trim();
        }
        if (call.has("gender")) {
            me.gender = call.intParam("gender", me.gender == null ? 0 : me.gender);
        }
        if (call.has("portrait")) {
            me.portrait = call.param("portrait");
        }
        if (call.has("birth")) {
            me.birth = call.param("birth");
        }
        if (call.has("location")) {
            me.location = call.param("location");
        }
        if (call.has("description")) {
            me.description = call.param("description");
        }
        if (call.has("invite_code")) {
            me.inviteCode = call.param("invite_code");
        }
        JsonObject reply = me.toJson();
        reply.add("data", me.toJson());
        call.okFlat(reply);
    }

    private void nickCheck(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String problem = nickProblem(me, call.param("content"));
        if (problem != null) {
            call.fail(BAD_NICK, problem);
        } else {
            call.ok(null);
        }
    }

    private String nickProblem(Store.User me, String nick) {
        String name = nick.trim();
        if (name.isEmpty()) {
            return "昵称不能为空";
        }
        if (name.codePointCount(0, name.length()) > MAX_NICK_LENGTH) {
            return "昵称最多" + MAX_NICK_LENGTH + "个字";
        }
        for (Store.User other : store.users.values()) {
            if (other.id != me.id && other.nick.equalsIgnoreCase(name)) {
                return "昵称已被使用";
            }
        }
        return null;
    }

    private void infoStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("required_complete", me.requiredComplete());
        data.addProperty("all_complete", me.allComplete());
        call.ok(data);
    }

    private void status(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int id = call.intParam("id", 0);
        Store.User user = id == 0 ? me : store.users.get(id);
        if (user == null) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", user.banReason == null ? 0 : 1);
        reply.addProperty("reason", user.banReason == null ? "" : user.banReason);
        call.okFlat(reply);
    }

    /** Legal and "real" when the picture is an image uploaded to this server; no face detection. */
    private void portraitRec(Call call) throws IOException {
        Store.Upload upload = UploadHandler.find(store, call.param("pic"));
        boolean image = upload != null && UploadHandler.isImage(upload.bytes);
        JsonObject rslt = new JsonObject();
        rslt.addProperty("isRealFace", image ? 1 : 0);
        rslt.addProperty("is_legal", image ? 1 : 0);
        rslt.addProperty("faceProb", image ? 1.0 : 0.0);
        JsonObject reply = new JsonObject();
        reply.add("rslt", rslt);
        call.okFlat(reply);
    }

    /** Whether the caller is a companion (peipei): a woman. */
    private void isPeipei(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        call.ok(me.gender != null && me.gender == 0);
    }

    /** Whether targetid is online, the time at the server, his location and his country's name. */
    private void localInfo(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        Store.User user = store.users.get(call.intParam("targetid", 0));
        if (user == null) {
            call.fail(NO_SUCH_USER, "用户不存在");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_online", store.isOnline(user.id) ? 1 : 0);
        data.addProperty("local_time", java.time.LocalTime.now(store.clock).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        data.addProperty("city", user.location);
        data.addProperty("country", new java.util.Locale("", user.countryCode).getDisplayCountry(java.util.Locale.ENGLISH));
        call.ok(data);
    }
}
