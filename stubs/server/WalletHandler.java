package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the user's balances (gold and points), for the Me page, and the points'
 * history, listed one day at a time from the latest day with changes on or before ymd (0: any).
 */
final class WalletHandler extends Handler {

    WalletHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/loosecoin/balance", this::balance);
        routes.put("/api/loosecoin/flowing", this::flowing);
    }

    /** Adds points to a user and records the change, with the user it came from. */
    static void addPoints(Store store, Store.User to, Store.User from, int points, String desc) {
        long time = store.now() / 1000;
        to.point += points;
        JsonObject flow = new JsonObject();
        flow.addProperty("flowing_uid", from.id);
        flow.addProperty("currency", points);
        flow.addProperty("source_type", 1);
        flow.addProperty("trans_time", String.valueOf(time));
        flow.addProperty("nick_name", from.nick);
        flow.addProperty("desc", desc);
        flow.addProperty("ymd", time - time % 86400);
        to.pointFlows.add(flow);
    }

    private void flowing(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        long ymd = Long.parseLong(call.param("ymd").isEmpty() ? "0" : call.param("ymd"));
        long day = 0;
        for (JsonObject flow : me.pointFlows) {
            long d = flow.get("ymd").getAsLong();
            if ((ymd == 0 || d <= ymd) && d > day) {
                day = d;
            }
        }
        List<JsonObject> ofDay = new ArrayList<>();
        for (int i = me.pointFlows.size() - 1; i >= 0; i--) {
            if (day > 0 && me.pointFlows.get(i).get("ymd").getAsLong() == day) {
                ofDay.add(me.pointFlows.get(i));
            }
        }
        int size = Math.max(1, call.intParam("page_size", 20));
        int page = Math.max(1, call.intParam("current_page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ofDay.size(), page * size); i++) {
            list.add(ofDay.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_page", (ofDay.size() + size - 1) / size);
        data.addProperty("cur_page", page);
        data.addProperty("page_size", size);
        data.addProperty("ymd", day);
        data.add("list", list);
        call.ok(data);
    }

    private void balance(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("gold", me.gold);
        reply.addProperty("point", me.point);
        call.okFlat(reply);
    }
}
