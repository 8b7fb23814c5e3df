package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/** Stand-in server part: base of the handlers, one per area; each registers its paths. */
abstract class Handler {
    static final int SESSION_EXPIRED = 604;
    static final int NOT_ENOUGH_GOLD = 13018;

    final Store store;

    Handler(Store store) {
        this.store = store;
    }

    abstract void register(Map<String, Route> routes);

    /** The user named by the common parameters uid + sid, or null after replying 604. */
    Store.User caller(Call call) throws IOException {
        Store.Session session = store.liveSession(call.param("sid"));
        if (session == null || session.uid != call.intParam("uid", -1)) {
            call.fail(SESSION_EXPIRED, "登录已过期，请重新登录");
            return null;
        }
        return store.users.get(session.uid);
    }

    // Test accessors: the state a job test reads or sets up.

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

    /** Takes price gold from the user; with less, refuses the call with 13018 and returns false. */
    static boolean pay(Call call, Store.User user, int price, String refusal) throws IOException {
        if (user.gold < price) {
            call.fail(NOT_ENOUGH_GOLD, refusal);
            return false;
        }
        user.gold -= price;
        return true;
    }

    /** At most count items of list from start. */
    static <T> List<T> slice(List<T> list, int start, int count) {
        return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
