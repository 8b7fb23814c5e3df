package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in server part: the daily sign-in. A cycle is seven days signed in a row; missing a day or
 * completing the cycle starts again at day one. Each day's reward goes to the user's gold.
 */
final class SignHandler extends Handler {
    static final int CYCLE = 7;
    static final int ALREADY_SIGNED = 1401;

    SignHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/common/sign_v2", this::sign);
        routes.put("/api/common/sign_v2/status", this::status);
    }

    /** Reward of the n-th day (0-based) of a cycle. */
    static int reward(int day) {
        return 10 * (day + 1);
    }

    private void status(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        boolean today = me.signDays.contains(store.today());
        JsonArray setting = new JsonArray();
        for (int day = 0; day < CYCLE; day++) {
            JsonObject item = new JsonObject();
            item.addProperty("img", "");
            item.addProperty("title", "金币");
            item.addProperty("count", reward(day));
            setting.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count(me));
        data.addProperty("today_sign", today ? 1 : 0);
        data.addProperty("need_pop", today ? 0 : 1);
        data.add("setting", setting);
        call.ok(data);
    }

    private void sign(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        if (me.signDays.contains(store.today())) {
            call.fail(ALREADY_SIGNED, "今天已经签到过了");
            return;
        }
        int day = count(me);
        me.signDays.add(store.today());
        me.gold += reward(day);
        JsonObject data = new JsonObject();
        data.addProperty("count", day + 1);
        data.addProperty("title", "金币");
        data.addProperty("reward", reward(day));
        data.addProperty("gold", me.gold);
        call.ok(data);
    }

    /** Days signed in the current cycle, today included when signed. */
    private int count(Store.User me) {
        LocalDate today = store.today();
        boolean signedToday = me.signDays.contains(today);
        LocalDate day = signedToday ? today : today.minusDays(1);
        int run = 0;
        while (me.signDays.contains(day)) {
            run++;
            day = day.minusDays(1);
        }
        return signedToday ? (run - 1) % CYCLE + 1 : run % CYCLE;
    }
}
