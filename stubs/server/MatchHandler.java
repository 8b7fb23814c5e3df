package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in server part: quick random match. The region list offers the countries the server's users
 * come from, the filter prices, the seconds a match may take, and whether today's free filtered
 * match is still unused. Matching goes over the long connection (/conn/send, event c.matchjoin): a
 * user who asks for one gender pays that gender's price in gold, unless today's free filtered match
 * is still unused, and is refused with 13018 when the gold does not cover it; the user then waits in
 * the pool, with the filter, until the match is cancelled.
 */
public final class MatchHandler extends Handler {
    static final int MAX_SECONDS = 30;
    static final int MALE_GOLD = 10;
    static final int FEMALE_GOLD = 10;
    static final int FREE_PER_DAY = 1;
    static final int NO_BALANCE = 13018;
    /** gender filter as the app sends it: 0 female, 1 male, 3 anyone */
    static final int ANY_GENDER = 3;

    /** One user waiting for a partner, with the filter asked for. */
    static final class Seeker {
        final int uid;
        final String region;
        final int gender;

        Seeker(int uid, String region, int gender) {
            this.uid = uid;
            this.region = region;
            this.gender = gender;
        }
    }

    /** uid -> the day the user last had a free filtered match */
    final Map<Integer, LocalDate> freeUsedOn = new HashMap<>();
    /** uid -> the user waiting for a partner, in the order they came */
    final Map<Integer, Seeker> waiting = new LinkedHashMap<>();

    MatchHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/match/region_list", this::regionList);
        routes.put("/api/match/cancel", this::cancel);
        routes.put("/conn/send", this::send);
    }

    private void regionList(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        TreeSet<String> codes = new TreeSet<>();
        for (Store.User user : store.users.values()) {
            if (user.id != me.id && user.countryCode != null && !user.countryCode.isEmpty()) {
                codes.add(user.countryCode);
            }
        }
        JsonArray list = new JsonArray();
        for (String code : codes) {
            JsonObject country = new JsonObject();
            country.addProperty("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            country.addProperty("code", code);
            country.addProperty("url", "");
            list.add(country);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("max_time", MAX_SECONDS);
        data.addProperty("male_gold", MALE_GOLD);
        data.addProperty("female_gold", FEMALE_GOLD);
        data.addProperty("match_time", store.today().equals(freeUsedOn.get(me.id)) ? 0 : FREE_PER_DAY);
        call.ok(data);
    }

    private void cancel(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        waiting.remove(me.id);
        call.ok(new JsonObject());
    }

    /** A message the app sent over the long connection: {uid, cmd, data: {b: {ev, ...}}}. */
    private void send(Call call) throws IOException {
        JsonObject message = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        int uid = message.get("uid").getAsInt();
        JsonObject b = message.getAsJsonObject("data").getAsJsonObject("b");
        String event = b.get("ev").getAsString();
        Store.User user = store.users.get(uid);
        if (user == null || !event.equals("c.matchjoin")) {
            call.fail(404, "no such event: " + event);
            return;
        }
        int gender = b.has("gender") ? b.get("gender").getAsInt() : ANY_GENDER;
        String region = b.has("region_code") ? b.get("region_code").getAsString() : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("err", join(user, region, gender));
        JsonObject envelope = new JsonObject();
        envelope.add("b", reply);
        call.send(200, envelope);
    }

    private int join(Store.User user, String region, int gender) {
        if (gender != ANY_GENDER) {
            if (!store.today().equals(freeUsedOn.get(user.id))) {
                freeUsedOn.put(user.id, store.today());
            } else {
                int price = gender == 0 ? FEMALE_GOLD : MALE_GOLD;
                if (user.gold < price) {
                    return NO_BALANCE;
                }
                user.gold -= price;
            }
        }
        waiting.put(user.id, new Seeker(user.id, region, gender));
        return 0;
    }

    /** The gender filter the user waits with, or null when the user is not in the pool. */
    public Integer waitingFor(int uid) {
        synchronized (store) {
            Seeker seeker = waiting.get(uid);
            return seeker == null ? null : seeker.gender;
        }
    }

    public int gold(int uid) {
        synchronized (store) {
            return store.users.get(uid).gold;
        }
    }

    public void setGold(int uid, int gold) {
        synchronized (store) {
            store.users.get(uid).gold = gold;
        }
    }
}
