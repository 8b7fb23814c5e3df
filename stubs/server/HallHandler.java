package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in server part: the recommend hall. The list holds every other user with a nickname, in uid
 * order; end_member is the last uid handed out, and the next page starts after it.
 */
final class HallHandler extends Handler {
    static final int DEFAULT_PAGE_SIZE = 20;

    HallHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/hall/recommend_list", this::recommendList);
        routes.put("/api/hall/call_price", this::callPrice);
        routes.put("/api/hall/enter_app", this::enterApp);
    }

    private void recommendList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int pageSize = call.intParam("pagesize", DEFAULT_PAGE_SIZE);
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        int after = call.intParam("end_member", 0);
        int skip = after > 0 ? 0 : Math.max(call.intParam("page", 1) - 1, 0) * pageSize;
        JsonArray users = new JsonArray();
        String endMember = call.param("end_member");
        for (Store.User user : store.users.values()) {
            if (user.id == me.id || user.nick.isEmpty() || user.id <= after) {
                continue;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            if (users.size() == pageSize) {
                break;
            }
            users.add(item(user));
            endMember = String.valueOf(user.id);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("end_member", endMember);
        call.ok(data);
    }

    private JsonObject item(Store.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("birth", user.birth);
        o.addProperty("gender", user.gender == null ? 0 : user.gender);
        o.addProperty("portrait", user.portrait);
        o.addProperty("nick", user.nick);
        o.addProperty("country_code", user.countryCode);
        o.addProperty("location", user.location);
        o.addProperty("is_online", store.isOnline(user.id) ? 1 : 0);
        o.addProperty("description", user.description);
        return o;
    }

    private void callPrice(Call call) throws IOException {
        if (caller(call) != null) {
            call.ok(store.callPrice);
        }
    }

    private void enterApp(Call call) throws IOException {
        if (caller(call) != null) {
            call.ok(null);
        }
    }
}
