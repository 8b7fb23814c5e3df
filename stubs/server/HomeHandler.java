package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server part: money and rewards. The Google Play diamond packages and the CNY ones, orders made
 * from them (a CNY one goes to its pay client, which pays nothing here), Play ones confirmed once with the
 * store's purchase data and signature; VIP tiers bought with diamonds (gold) and the VIP expiry; invite
 * codes given out per user, each user may write one other user's code once; system red packets of gold,
 * announced over the long connection and opened once by their user.
 */
public final class HomeHandler extends Handler {
    static final int BAD_ORDER = 2008;
    static final int BAD_INVITE_CODE = 2101;
    static final int NO_SUCH_RED_PACK = 2201;
    static final int RED_PACK_OPENED = 2202;
    static final int INVITE_AWARD_TODAY = 50;
    static final int INVITE_AWARD_TOMORROW = 30;
    private static final long DAY_MILLIS = 24L * 3600 * 1000;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static final class Product {
        final int id;
        final String productId;
        final int gold;
        final float usd;

        Product(int id, String productId, int gold, float usd) {
            this.id = id;
            this.productId = productId;
            this.gold = gold;
            this.usd = usd;
        }
    }

    static final class Order {
        final String id;
        final int uid;
        final Product product;
        String purchaseData;
        String signature;

        Order(String id, int uid, Product product) {
            this.id = id;
            this.uid = uid;
            this.product = product;
        }
    }

    static final class VipTier {
        final int id;
        final int month;
        final int money;

        VipTier(int id, int month, int money) {
            this.id = id;
            this.month = month;
            this.money = money;
        }
    }

    static final class RedPack {
        final int uid;
        final int gold;
        boolean opened;

        RedPack(int uid, int gold) {
            this.uid = uid;
            this.gold = gold;
        }
    }

    final Map<Integer, Product> products = new LinkedHashMap<>();
    /** The CNY gold packages (WeChat Pay, Alipay): id -> {gold, price in fen}. */
    final Map<Integer, int[]> cnyPackages = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<Integer, VipTier> vipTiers = new LinkedHashMap<>();
    final Map<Integer, Long> vipExpiresAt = new HashMap<>();
    final Map<Integer, String> inviteCodes = new HashMap<>();
    final Map<Integer, String> writtenCodes = new HashMap<>();
    final Map<String, RedPack> redPacks = new HashMap<>();
    private final ImHandler im;
    private int nextOrder = 1;

    HomeHandler(Store store, ImHandler im) {
        super(store);
        this.im = im;
        addProduct(new Product(1, "com.shayla.78.google", 78, 0.99f));
        addProduct(new Product(2, "com.shayla.398.google", 398, 4.99f));
        addProduct(new Product(3, "com.shayla.788.google", 788, 9.99f));
        cnyPackages.put(11, new int[]{60, 600});
        cnyPackages.put(12, new int[]{300, 3000});
        cnyPackages.put(13, new int[]{980, 9800});
        vipTiers.put(1, new VipTier(1, 1, 300));
        vipTiers.put(2, new VipTier(2, 3, 800));
        vipTiers.put(3, new VipTier(3, 12, 2800));
    }

    private void addProduct(Product product) {
        products.put(product.id, product);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/payment/info", this::paymentInfo);
        routes.put("/api/payment/create", this::paymentCreate);
        routes.put("/api/payment/googleNotice", this::googleNotice);
        routes.put("/api/vip/get_money_conf", this::vipMoneyConf);
        routes.put("/api/vip/get_banner", this::vipBanner);
        routes.put("/api/vip/get_vip_status", this::vipStatus);
        routes.put("/api/vip/buy_vip", this::buyVip);
        routes.put("/api/task/get_invite_info", this::inviteInfo);
        routes.put("/api/task/get_already_written", this::alreadyWritten);
        routes.put("/api/task/send_invitation_code", this::sendInvitationCode);
        routes.put("/api/common/open_manual_redpack", this::openRedPack);
    }

    /** A system red packet of gold for uid, announced to its connection (s.m / redpack.manual); its id. */
    public String giveRedPack(int uid, String title, int gold) {
        synchronized (store) {
            String id = "rp" + (redPacks.size() + 1);
            redPacks.put(id, new RedPack(uid, gold));
            JsonObject item = new JsonObject();
            item.addProperty("redpack_id", id);
            item.addProperty("title", title);
            item.addProperty("desc", title);
            item.addProperty("value", String.valueOf(gold));
            item.addProperty("currency_type", "gold");
            JsonArray ms = new JsonArray();
            ms.add(item);
            JsonObject msg = new JsonObject();
            msg.add("ms", ms);
            im.pushLive(uid, "s.m", "redpack.manual", msg.toString());
            return id;
        }
    }

    private void openRedPack(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        RedPack pack = redPacks.get(call.param("redpack_id"));
        if (pack == null || pack.uid != me.id) {
            call.fail(NO_SUCH_RED_PACK, "红包不存在");
            return;
        }
        if (pack.opened) {
            call.fail(RED_PACK_OPENED, "红包已领取");
            return;
        }
        pack.opened = true;
        me.gold += pack.gold;
        call.ok(null);
    }

    private boolean hasPaid(int uid) {
        for (Order order : orders.values()) {
            if (order.uid == uid && order.signature != null) {
                return true;
            }
        }
        return false;
    }

    private void paymentInfo(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonArray payments = new JsonArray();
        JsonObject balance = new JsonObject();
        balance.addProperty("gold", me.gold);
        balance.addProperty("have_charged", hasPaid(me.id));
        if (!call.param("manner").equals("googlepay")) {
            for (Map.Entry<Integer, int[]> e : cnyPackages.entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("id", e.getKey());
                p.addProperty("num", e.getValue()[0]);
                p.addProperty("sys_num", 0);
                p.addProperty("desc", "");
                p.addProperty("pay_money", e.getValue()[1]);
                payments.add(p);
            }
            JsonObject reply = new JsonObject();
            reply.add("balance", balance);
            reply.add("payments", payments);
            call.okFlat(reply);
            return;
        }
        for (Product product : products.values()) {
            JsonObject p = new JsonObject();
            p.addProperty("id", product.id);
            p.addProperty("gold", product.gold);
            p.addProperty("num", product.gold);
            p.addProperty("product_id", product.productId);
            p.addProperty("usd_money", product.usd);
            p.addProperty("pay_money", Math.round(product.usd * 100));
            payments.add(p);
        }
        JsonObject reply = new JsonObject();
        reply.add("payments", payments);
        reply.addProperty("defalut_id", products.keySet().iterator().next());
        reply.addProperty("defalut_channel", 0);
        reply.addProperty("is_first_charge", !hasPaid(me.id));
        call.okFlat(reply);
    }

    private void paymentCreate(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        int chargeId = call.intParam("charge_id", -1);
        String manner = call.param("manner");
        int[] cny = manner.equals("weixin") || manner.equals("alipay") ? cnyPackages.get(chargeId) : null;
        Product product = cny != null ? new Product(chargeId, "cny." + chargeId, cny[0], cny[1] / 100f) : products.get(chargeId);
        if (product == null) {
            call.fail(BAD_ORDER, "商品不存在");
            return;
        }
        Order order = new Order(me.id + "-" + nextOrder++, me.id, product);
        orders.put(order.id, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("order", order.id);
        reply.addProperty("product_id", product.productId);
        reply.addProperty("money", String.valueOf(product.usd));
        reply.addProperty("price", Math.round(product.usd * 100));
        reply.addProperty("is_first_charge", !hasPaid(me.id));
        if (cny != null) {
            reply.addProperty("data", payClientOrder(manner, order.id, cny[1]));
        }
        call.okFlat(reply);
    }

    /** The order as the pay client takes it: Alipay's order string, or WeChat's pay request (unsigned: no pay client is here). */
    private static String payClientOrder(String manner, String order, int fen) {
        // For Alipay, the stub's order string carries only out_trade_no and total_amount. The
        // order string that Alipay's app SDK takes also has app_id, method, charset, sign_type,
        // timestamp, version and biz_content, and is signed with the merchant key. A fen amount
        // splits into yuan and two-digit fen, so 600 gives "6.00" and 9805 gives "98.05".
        if (manner.equals("alipay")) {
            return "out_trade_no=" + order + "&total_amount=" + fen / 100 + "." + String.format("%02d", fen % 100);
        }
        // Otherwise (WeChat), the stub builds a pay request with only prepayid, noncestr,
        // timestamp and package. The request that WeChat's OpenSDK takes for app pay also needs
        // appid, partnerid and a sign over those fields. Here the prepayid is just the order id,
        // not one issued by WeChat Pay.
        JsonObject req = new JsonObject();
        req.addProperty("prepayid", order);
        req.addProperty("noncestr", md5(order));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("package", "Sign=WXPay");
        return req.toString();
    }

    private void googleNotice(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        Order order = orders.get(call.param("order"));
        String data = call.param("inapp_purchase_data");
        String signature = call.param("inapp_purchase_signature");
        String sku = null;
        try {
            JsonElement purchase = JsonParser.parseString(data);
            if (purchase.isJsonObject() && purchase.getAsJsonObject().has("productId")) {
                sku = purchase.getAsJsonObject().get("productId").getAsString();
            }
        } catch (RuntimeException ignored) {
            sku = null;
        }
        if (order == null || order.uid != me.id || order.signature != null || signature.isEmpty()
                || !order.product.productId.equals(sku)) {
            call.fail(BAD_ORDER, "订单无效");
            return;
        }
        order.purchaseData = data;
        order.signature = signature;
        me.gold += order.product.gold;
        JsonObject reply = new JsonObject();
        reply.addProperty("order_money", String.valueOf(order.product.usd));
        reply.addProperty("gold", me.gold);
        call.okFlat(reply);
    }

    private void vipMoneyConf(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray conf = new JsonArray();
        for (VipTier tier : vipTiers.values()) {
            JsonObject t = new JsonObject();
            t.addProperty("vip_id", tier.id);
            t.addProperty("month", tier.month);
            t.addProperty("money", tier.money);
            conf.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("vip_conf", conf);
        data.addProperty("update_nick_money", 100);
        call.ok(data);
    }

    private void vipBanner(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String title : new String[]{"VIP", "Super like", "Boost"}) {
            JsonObject b = new JsonObject();
            b.addProperty("banner_title", title);
            b.addProperty("banner_description", title);
            b.addProperty("banner_icon_thumb", "");
            b.addProperty("banner_icon", "");
            list.add(b);
        }
        JsonObject data = new JsonObject();
        data.add("vip_banner_list", list);
        call.ok(data);
    }

    private boolean isVip(int uid) {
        Long expires = vipExpiresAt.get(uid);
        return expires != null && expires > store.now();
    }

    private void vipStatus(Call call) throws IOException {
        if (caller(call) == null) {
            return;
        }
        int uid = call.intParam("uid", -1);
        Long expires = vipExpiresAt.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("is_vip", isVip(uid) ? 1 : 0);
        data.addProperty("expire_time", expires == null ? 0 : expires / 1000);
        data.addProperty("status", isVip(uid) ? 1 : 0);
        call.ok(data);
    }

    private void buyVip(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        VipTier tier = vipTiers.get(call.intParam("reqVipId", -1));
        if (tier == null) {
            call.fail(BAD_ORDER, "套餐不存在");
            return;
        }
        if (!pay(call, me, tier.money, "余额不足")) {
            return;
        }
        long from = isVip(me.id) ? vipExpiresAt.get(me.id) : store.now();
        vipExpiresAt.put(me.id, from + tier.month * 30L * DAY_MILLIS);
        call.ok(null);
    }

    /** The user's own invite code, given out on first ask. */
    private String inviteCode(int uid) {
        String code = inviteCodes.get(uid);
        while (code == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(store.random.nextInt(CODE_CHARS.length())));
            }
            if (!inviteCodes.containsValue(sb.toString())) {
                code = sb.toString();
                inviteCodes.put(uid, code);
            }
        }
        return code;
    }

    private JsonObject award(boolean got) {
        JsonObject data = new JsonObject();
        data.addProperty("is_get_award", got);
        data.addProperty("award_today", INVITE_AWARD_TODAY);
        data.addProperty("award_tomorrow", INVITE_AWARD_TOMORROW);
        return data;
    }

    private void inviteInfo(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = award(writtenCodes.containsKey(me.id));
        data.addProperty("invitation_code", inviteCode(me.id));
        call.ok(data);
    }

    private void alreadyWritten(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String written = writtenCodes.get(me.id);
        JsonObject data = new JsonObject();
        data.addProperty("is_written", written != null);
        data.addProperty("invitation_code", written == null ? "" : written);
        call.ok(data);
    }

    private void sendInvitationCode(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        String code = call.param("invitation_code").trim().toUpperCase();
        Integer owner = null;
        for (Map.Entry<Integer, String> e : inviteCodes.entrySet()) {
            if (e.getValue().equals(code)) {
                owner = e.getKey();
            }
        }
        if (writtenCodes.containsKey(me.id)) {
            call.fail(BAD_INVITE_CODE, "已经填写过邀请码");
            return;
        }
        if (owner == null || owner == me.id) {
            call.fail(BAD_INVITE_CODE, "邀请码无效");
            return;
        }
        writtenCodes.put(me.id, code);
        me.gold += INVITE_AWARD_TODAY;
        call.ok(award(true));
    }

    // Test accessors: the state a job test reads or sets up.

    public boolean isVipNow(int uid) {
        synchronized (store) {
            return isVip(uid);
        }
    }

    /** The invite code the server gives out to this user. */
    public String inviteCodeOf(int uid) {
        synchronized (store) {
            return inviteCode(uid);
        }
    }

    /** The purchase signature kept with a confirmed order of this user, or null. */
    public String signatureOfPaidOrder(int uid) {
        synchronized (store) {
            for (Order order : orders.values()) {
                if (order.uid == uid && order.signature != null) {
                    return order.signature;
                }
            }
            return null;
        }
    }
}
