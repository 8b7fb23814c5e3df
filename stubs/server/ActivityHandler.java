package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in server part: banners by type (GET answers in data, POST as banner_list) and the home
 * popup banner, which pops once a day per user.
 */
final class ActivityHandler extends Handler {

    ActivityHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/activity/banner_list", this::bannerList);
        routes.put("/api/activity/mainpage_popup_banner", this::popupBanner);
    }

    private void bannerList(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int type = call.intParam("type", 0);
        JsonArray list = new JsonArray();
        for (Store.Banner banner : store.banners) {
            if (banner.type == type) {
                JsonObject o = new JsonObject();
                o.addProperty("id", banner.id);
                o.addProperty("pic", banner.pic);
                o.addProperty("jmp_url", banner.jumpUrl);
                o.addProperty("launcher_ad_file", "");
                list.add(o);
            }
        }
        if ("POST".equals(call.method())) {
            JsonObject reply = new JsonObject();
            reply.add("banner_list", list);
            call.okFlat(reply);
        } else {
            call.ok(list);
        }
    }

    private void popupBanner(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Store.Banner popup = store.popupBanner;
        if (popup == null) {
            call.ok(null);
            return;
        }
        boolean pop = !store.today().equals(me.popupShownOn);
        me.popupShownOn = store.today();
        JsonObject banner = new JsonObject();
        banner.addProperty("pic", popup.pic);
        banner.addProperty("jmp_url", popup.jumpUrl);
        banner.addProperty("can_close", popup.canClose);
        JsonObject data = new JsonObject();
        data.add("banner", banner);
        data.addProperty("is_pop", pop ? 1 : 0);
        call.ok(data);
    }
}
