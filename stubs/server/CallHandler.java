package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server part: 1v1 call signalling. A call rings from the caller to the target until the
 * target answers (resp_call) or either side stops it; a user in a call is busy for others. Calling
 * costs the call price, so a caller whose gold is below it is refused with "no coin".
 */
public final class CallHandler extends Handler {
    static final int OK = 0;
    static final int BUSY = 3;
    static final int NO_COIN = 5;
    /** resp_code as the app sends it: CallingRespCode.ordinal, REFUSE 0, ACCEPT 1 */
    static final int ACCEPT = 1;

    /** One call between two users. */
    static final class Link {
        final int caller;
        final int target;
        final int type;
        boolean answered;

        Link(int caller, int target, int type) {
            this.caller = caller;
            this.target = target;
            this.type = type;
        }

        int other(int uid) {
            return uid == caller ? target : caller;
        }
    }

    /** uid -> the call that uid is in, ringing or answered */
    final Map<Integer, Link> links = new HashMap<>();

    CallHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/calling/call", this::call);
        routes.put("/api/calling/resp_call", this::respond);
        routes.put("/api/calling/stop_call", this::stop);
        routes.put("/api/calling/check_wait_status", this::checkWaitStatus);
    }

    /** Opens a ringing call from caller to target, answering as /api/calling/call does. */
    int dial(Store.User caller, int targetUid, int type) {
        if (caller.gold < store.callPrice) {
            return NO_COIN;
        }
        if (links.containsKey(targetUid) || links.containsKey(caller.id)) {
            return BUSY;
        }
        Link link = new Link(caller.id, targetUid, type);
        links.put(caller.id, link);
        links.put(targetUid, link);
        return OK;
    }

    /** The user that uid is in a call with (ringing or answered), or 0. */
    public int peerOf(int uid) {
        synchronized (store) {
            Link link = links.get(uid);
            return link == null ? 0 : link.other(uid);
        }
    }

    public boolean answered(int uid) {
        synchronized (store) {
            Link link = links.get(uid);
            return link != null && link.answered;
        }
    }

    /** callerUid calls targetUid as the app's /api/calling/call would; answers its success code. */
    public int dial(int callerUid, int targetUid) {
        synchronized (store) {
            return dial(store.users.get(callerUid), targetUid, 1);
        }
    }

    public void setGold(int uid, int gold) {
        synchronized (store) {
            store.users.get(uid).gold = gold;
        }
    }

    void end(int uid) {
        Link link = links.remove(uid);
        if (link != null) {
            links.remove(link.other(uid));
        }
    }

    private void call(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int target = call.intParam("target_uid", 0);
        if (!store.users.containsKey(target) || target == me.id) {
            call.fail(1, "no such user");
            return;
        }
        int success = dial(me, target, call.intParam("call_type", 0));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("fail_msg", success == BUSY ? "The user is busy" : success == NO_COIN ? "Not enough coins" : "");
        call.okFlat(reply);
    }

    private void respond(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Link link = links.get(me.id);
        JsonObject reply = new JsonObject();
        if (link == null || link.target != me.id || link.answered) {
            reply.addProperty("success", 1);
            reply.addProperty("fail_msg", "The call has ended");
        } else {
            if (call.intParam("resp_code", 0) == ACCEPT) {
                link.answered = true;
            } else {
                end(me.id);
            }
            reply.addProperty("success", 0);
            reply.addProperty("fail_msg", "");
        }
        call.okFlat(reply);
    }

    private void stop(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        end(me.id);
        call.okFlat(new JsonObject());
    }

    private void checkWaitStatus(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Link link = links.get(me.id);
        boolean waiting = link != null && link.target == me.id && !link.answered;
        JsonObject reply = new JsonObject();
        reply.addProperty("has_call", waiting ? 1 : 0);
        reply.addProperty("call_type", waiting ? link.type : 0);
        reply.add("target_user", waiting ? store.users.get(link.caller).toJson() : new JsonObject());
        call.okFlat(reply);
    }
}
