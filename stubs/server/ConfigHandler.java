package server;

import java.io.IOException;
import java.util.Map;

/** Stand-in server part: raw app config by key; a key the server does not hold answers null data. */
final class ConfigHandler extends Handler {

    ConfigHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/appconfig/get_raw", this::getRaw);
    }

    private void getRaw(Call call) throws IOException {
        call.ok(store.config.get(call.param("key")));
    }
}
