package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/** Stand-in server part: the user's balances (gold and points), for the Me page. */
final class WalletHandler extends Handler {

    WalletHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/loosecoin/balance", this::balance);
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
