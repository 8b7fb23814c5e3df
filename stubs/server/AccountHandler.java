/*
 * Phone login takes two calls. First, phone_code stores a four-digit code with a request id and an
 * expiry under the decrypted phone. Then phone_login accepts that code only if it is unexpired and
 * matches, the request id matches when one is sent, and the secret matches; it then removes the
 * code. Phone and third-party logins find or create an account keyed by "phone:" plus the number,
 * or by platform plus token. Both end in login, which refuses a banned user before opening a
 * session.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in server part: SMS code, phone and third-party login, session check. The phone arrives
 * RSA-encrypted (area code + number); the login secret is MD5 of "phone#code"; the reply's secret
 * is the MD5 of the salted session and uid that the app checks.
 */
final class AccountHandler extends Handler {
    static final int WRONG_PHONE = 1101;
    static final int WRONG_CODE = 1102;
    static final int WRONG_SECRET = 1103;
    static final int WRONG_THIRD_PARTY = 1104;
    static final int ACCOUNT_BAN = 2006;

    AccountHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/api/user_account/phone_code", this::phoneCode);
        routes.put("/api/user_account/phone_login", this::phoneLogin);
        routes.put("/api/user_account/third_part_login", this::thirdPartLogin);
        routes.put("/user/account/check_session", this::checkSession);
    }

    private void phoneCode(Call call) throws IOException {
        String phone = store.phoneCipher.decrypt(call.param("phone"));
        if (phone == null || phone.isEmpty()) {
            call.fail(WRONG_PHONE, "手机号无效");
            return;
        }
        String code = String.format("%04d", store.random.nextInt(10000));
        Store.SmsCode sms = new Store.SmsCode(store.token(8), code, store.now() + store.smsCodeLifetimeMillis);
        store.smsCodes.put(phone, sms);
        System.out.println("stubserver: SMS code for +" + phone + ": " + code);
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", sms.requestId);
        call.okFlat(reply);
    }

    private void phoneLogin(Call call) throws IOException {
        String phone = store.phoneCipher.decrypt(call.param("phone"));
        if (phone == null || phone.isEmpty()) {
            call.fail(WRONG_PHONE, "手机号无效");
            return;
        }
        String code = call.param("code");
        Store.SmsCode sms = store.smsCodes.get(phone);
        if (sms == null || sms.expiresAt <= store.now() || !sms.code.equals(code)
                || (call.has("request_id") && !sms.requestId.equals(call.param("request_id")))) {
            call.fail(WRONG_CODE, "验证码错误");
            return;
        }
        if (!md5(phone + "#" + code).equalsIgnoreCase(call.param("secret"))) {
            call.fail(WRONG_SECRET, "验证失败");
            return;
        }
        store.smsCodes.remove(phone);
        String account = "phone:" + phone;
        Integer uid = store.accounts.get(account);
        Store.User user = uid == null ? null : store.users.get(uid);
        boolean isNew = user == null;
        if (isNew) {
            user = store.createAccount();
            user.phone = phone;
            user.countryCode = call.param("country");
            user.lang = call.param("lang");
            store.accounts.put(account, user.id);
        }
        login(call, user, isNew);
    }

    private void thirdPartLogin(Call call) throws IOException {
        String token = call.param("code");
        String platform = call.param("platform");
        if (token.isEmpty() || !("google".equals(platform) || "facebook".equals(platform))) {
            call.fail(WRONG_THIRD_PARTY, "登录失败");
            return;
        }
        String account = platform + ":" + token;
        Integer uid = store.accounts.get(account);
        Store.User user = uid == null ? null : store.users.get(uid);
        boolean isNew = user == null;
        if (isNew) {
            user = store.createAccount();
            user.countryCode = call.param("country_code");
            user.lang = call.param("lang");
            store.accounts.put(account, user.id);
        }
        login(call, user, isNew);
    }

    private void login(Call call, Store.User user, boolean isNew) throws IOException {
        if (user.banReason != null) {
            call.fail(ACCOUNT_BAN, user.banReason);
            return;
        }
        Store.Session session = store.openSession(user.id);
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", user.id);
        reply.addProperty("session", session.id);
        reply.addProperty("first_login", isNew);
        reply.addProperty("new_add", isNew);
        reply.addProperty("phone", user.phone);
        reply.addProperty("secret", md5("IKLOGIN#LOGIN_SALT_PREFIX#" + session.id + "#" + user.id + "#LOGIN_SALT_SUFFIX"));
        reply.addProperty("is_new_device", isNew);
        reply.addProperty("country_code", user.countryCode);
        reply.add("user", user.toJson());
        reply.addProperty("is_complete", user.requiredComplete() ? 1 : 0);
        reply.addProperty("open_bind_phone", 0);
        call.okFlat(reply);
    }

    private void checkSession(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("is_expire", store.liveSession(call.param("session")) == null);
        call.okFlat(reply);
    }
}
