package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: profiles as others see them: the profile visits (who watched whom), and
 * what tests read back of a user.
 */
public final class ProfileHandler extends Handler {
    /** watched uid -> the uids that opened the profile, oldest first */
    private final Map<Integer, List<Integer>> visits = new HashMap<>();

    ProfileHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user/access/upload", this::accessUpload);
    }

    private void accessUpload(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int peer = call.intParam("peer_id", 0);
        if (!store.users.containsKey(peer)) {
            call.fail(UserHandler.NO_SUCH_USER, "用户不存在");
            return;
        }
        if (peer != me.id) {
            visits.computeIfAbsent(peer, k -> new ArrayList<>()).add(me.id);
        }
        call.ok(null);
    }

    public String nick(int uid) {
        synchronized (store) {
            return store.users.get(uid).nick;
        }
    }

    public List<Integer> visitors(int uid) {
        synchronized (store) {
            return new ArrayList<>(visits.getOrDefault(uid, new ArrayList<>()));
        }
    }
}
