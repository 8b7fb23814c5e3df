/*
 * Keeps the signed-in account's login result and login-type records. Each record sits in a cache
 * that mirrors one LoginCache entry by key and loads it lazily on first read. isLoggedIn, getUid,
 * isVip and the other queries all read through getLoginResult, so they see the in-memory copy.
 * login and logout notify registered listeners before and after changing the caches: the cache
 * changes run inside the manager's lock, and the callbacks run outside it. On login, the result's
 * user model is checked against the uid and copied into the login-type record.
 */
package app.login;

import android.text.TextUtils;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;

import app.base.util.check.Checks;
import app.device.LoginCache;
import app.log.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ext.functions.Action;

/**
 * 登陆管理者
 */
public class LoginManager {

    public static final LoginManager instance = new LoginManager();

    /**
     * 登陆缓存
     */
    public static abstract class LoginModelCache<T> {

        /**
         * Holds the in-memory copy. It is volatile so a value written under one thread's lock is
         * seen by readers that do not take it; null means "not loaded yet or absent".
         */
        public volatile T cached;

        public abstract String getKey();

        /**
         * Removes the stored entry as well as the memory copy, so a later load finds nothing and
         * returns null.
         */
        public void clear() {
            LoginCache.remove(getKey());
            cached = null;
        }

        /**
         * Reads storage only while cached is null. A failed or empty read leaves it null, so the
         * next call tries storage again; an exception from storage is swallowed and yields null.
         */
        public T load() {
            if (cached == null) {
                try {
                    final T loaded = LoginCache.load(getKey(), getModelClass());
                    cached = loaded;
                } catch (Exception ignor) {
                }
            }
            return cached;
        }

        @SuppressWarnings("unchecked")
        public final Class<T> getModelClass() {
            // Works only on a subclass that fixes T, such as the anonymous classes below. For
            // loginResultCache the generic superclass is LoginModelCache<LoginResultModel>, so
            // this returns LoginResultModel.class; a raw subclass would fail the ParameterizedType
            // cast.
            Type type = getClass().getGenericSuperclass();
            Objects.requireNonNull(type);
            return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }

        /**
         * Passing null removes the stored entry rather than storing a null model.
         */
        public void save(T model) {
            cached = model;
            if (model == null) {
                LoginCache.remove(getKey());
            } else {
                LoginCache.save(getKey(), model);
            }
        }
    }

    public synchronized void addListener(LoginListener listener) {
        Checks.notNull(listener);
        listeners.add(listener);
    }

    public synchronized void removeListener(LoginListener listener) {
        Checks.notNull(listener);
        listeners.remove(listener);
    }

    /**
     * Insertion-ordered, so listeners are called in the order they were added; adding the same
     * listener twice keeps one entry.
     */
    public final Set<LoginListener> listeners = new LinkedHashSet<>();
    public static final Action<LoginListener> beforeLoginAction = LoginListener::beforeLogin;
    public static final Action<LoginListener> afterLoginAction = LoginListener::afterLogin;
    public static final Action<LoginListener> beforeLogoutAction = LoginListener::beforeLogout;
    public static final Action<LoginListener> afterLogoutAction = LoginListener::afterLogout;

    /**
     * Copies the set under the lock, then calls the listeners without holding it. A callback may
     * therefore add or remove listeners, or call back into the manager, without a
     * concurrent-modification error and without blocking other threads.
     */
    public final void notifyListeners(Action<LoginListener> action) {
        final List<LoginListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (LoginListener listener : listeners) {
            action.call(listener);
        }
    }

    /**
     * 登陆信息
     */
    public final LoginModelCache<LoginResultModel> loginResultCache =
            new LoginModelCache<LoginResultModel>() {
                @Override
                public String getKey() {
                    return LoginCache.getLoginResultKey();
                }
            };

    /**
     * 登陆账号信息
     */
    public final LoginModelCache<LoginTypeModel> loginTypeCache =
            new LoginModelCache<LoginTypeModel>() {
                @Override
                public String getKey() {
                    return LoginCache.getLoginTypeKey();
                }
            };

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * 是否是登陆信息的值
     *
     * @param key 值
     *
     * @return
     */
    public boolean isCacheKey(String key) {
        // Lets callers tell whether a storage key belongs to one of the two login records.
        return LoginCache.getLoginTypeKey().equals(key)
                || LoginCache.getLoginResultKey().equals(key);
    }

    /**
     * 获取用户登陆信息
     *
     * @return
     */
    public synchronized LoginResultModel getLoginResult() {
        return loginResultCache.load();
    }

    /**
     * Returns an empty string, not null, whenever there is no valid login.
     */
    public String getSession() {
        if (isLoggedIn()) {
            LoginResultModel result = getLoginResult();
            if (result != null) {
                return result.session;
            }
        }
        return "";
    }

    /**
     * 登陆是否完成
     *
     * @return
     */
    public synchronized boolean isComplete() {
        // With no stored login result this reports true; only a stored is_complete other than 1
        // yields false.
        LoginResultModel result = getLoginResult();
        if (result == null) {
            return true;
        }
        return result.is_complete == 1;
    }

    /**
     * 是否有效登陆信息判断
     *
     * @param loginResult 是否无效登陆信息
     *
     * @return
     */
    public boolean isValidLoginResult(LoginResultModel loginResult) {
        // A result is valid only with a non-zero uid and a non-empty session; any failure returns
        // false.
        if (loginResult == null) {
            return false;
        }
        if (!isValidUid(loginResult.uid)) {
            return false;
        }
        if (TextUtils.isEmpty(loginResult.session)) {
            return false;
        }
        return true;
    }

    /**
     * 是否VIP账号
     *
     * @return
     */
    public synchronized boolean isVip() {
        LoginResultModel result = getLoginResult();
        if (result == null) {
            return false;
        }
        return result.isVip;
    }

    /**
     * 获取 LoginType 登陆类型信息
     *
     * @return
     */
    public synchronized LoginTypeModel getLoginType() {
        return loginTypeCache.load();
    }

    /**
     * 是否游客账号
     *
     * @return
     */
    public boolean isVisitor() {
        // A missing login result counts as a visitor.
        LoginResultModel loginResult = getLoginResult();
        if (loginResult == null) {
            return true;
        }
        return loginResult.isVisitor;
    }

    /**
     * uid 是否是合法的登陆 id
     *
     * @param uid uid
     *
     * @return
     */
    public boolean isValidUid(int uid) {
        return (uid != 0);
    }

    /**
     * 是否合法的User model
     *
     * @param user user model
     *
     * @return
     */
    public boolean isValidUser(UserModel user) {
        return (user != null && user.id != 0);
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public synchronized int getUid() {
        // Returns 0 whenever the stored result fails isValidLoginResult, so a stored result with
        // an empty session still gives 0.
        if (!isLoggedIn()) {
            return 0;
        }
        LoginResultModel loginResult = getLoginResult();
        if (loginResult == null) {
            return 0;
        }
        return loginResult.uid;
    }

    /**
     * 是否是登陆状态
     *
     * @return
     */
    public synchronized boolean isLoggedIn() {
        return isValidLoginResult(getLoginResult());
    }

    /**
     * 设置是否完成
     *
     * @param complete 是否完成
     */
    public void setComplete(boolean complete) {
        // Changes the cached result object in place, then saves it so storage matches memory; with
        // no stored result nothing happens.
        synchronized (this) {
            LoginResultModel result = getLoginResult();
            if (result == null) {
                return;
            }
            if (complete) {
                result.is_complete = 1;
            } else {
                result.is_complete = 0;
            }
            loginResultCache.save(result);
        }
    }

    /**
     * 设置是否VIP
     *
     * @param vip 是否VIP
     */
    public void setVip(boolean vip) {
        // Same in-place update and save as setComplete, for the VIP flag.
        synchronized (this) {
            LoginResultModel result = getLoginResult();
            if (result == null) {
                return;
            }
            result.isVip = vip;
            loginResultCache.save(result);
        }
    }

    /**
     * 设置登陆用户类型
     *
     * @param model 登陆用户类型
     */
    public void setLoginType(LoginTypeModel model) {
        synchronized (this) {
            loginTypeCache.save(model);
        }
    }

    /**
     * 登陆
     *
     * @param loginResult
     */
    public boolean login(LoginResultModel loginResult) {
        // An invalid result is logged with a stack trace and rejected before any listener runs.
        if (!isValidLoginResult(loginResult)) {
            Logger.error(new RuntimeException("TRACE"), "登陆信息非法 loginResult: %s", loginResult);
            return false;
        }

        notifyListeners(beforeLoginAction);
        synchronized (this) {
            // Saving first makes isLoggedIn true, which updateUserModel requires for its uid
            // check. The lock is reentrant, so the synchronized methods called from here do not
            // block.
            loginResultCache.save(loginResult);
            updateUser(loginResult.user);
        }
        notifyListeners(afterLoginAction);
        return true;
    }

    /**
     * 登出
     */
    public void logout() {
        // Returns without notifying anyone when there is no valid login, so listeners are not
        // called twice for repeated logouts.
        if (!isLoggedIn()) {
            return;
        }
        notifyListeners(beforeLogoutAction);
        synchronized (this) {
            getUid();
            loginResultCache.clear();
            //清除之前缓存的账号登陆信息
            LoginTypeModel type = loginTypeCache.load();
            // The login-type record survives logout unless it reports itself invalidated.
            if (type != null && type.isInvalidated()) {
                loginTypeCache.clear();
            }
        }
        notifyListeners(afterLogoutAction);
    }

    @Deprecated
    /**
     * 更新用户UserModel
     * @param user
     */
    public boolean updateUser(UserModel user) {
        // A null user counts as success, so login does not fail when the result carries no user.
        if (user == null) {
            return true;
        }
        return updateUserModel(user);
    }

    /**
     * Fails when nobody is logged in, when the user id is 0, or when the id differs from the
     * logged-in uid.
     */
    public final boolean updateUserModel(UserModel user) {
        if (!isLoggedIn()) {
            Logger.warn("非登陆状态，不能更新用户信息， model: %s", user);
            return false;
        }

        if (!isValidUser(user)) {
            return false;
        }

        synchronized (this) {

            final int loginUid = getUid();
            if (user.id != loginUid) {
                Logger.alert(
                        "要更新的UserModel: %s 和 LoginResult: %s  id 不匹配",
                        user,
                        getLoginResult()
                );
                return false;
            }

            final LoginTypeModel loginType = getLoginType();
            if (loginType != null) {
                // A new record is built only when uid, nick or portrait changed. It keeps the old
                // login type and phone, and gender and VIP are copied only in that case. With no
                // stored login-type record nothing is written, yet true is still returned.
                if (!Objects.equals(loginType.loginUid, user.id)
                        || !Objects.equals(loginType.loginName, user.nick)
                        || !Objects.equals(loginType.loginPortrait, user.portrait)) {
                    LoginTypeModel type = new LoginTypeModel(loginType.loginType, loginType.loginPhone);
                    type.loginUid = user.id;
                    type.loginGender = user.gender;
                    type.loginName = user.nick;
                    type.loginPortrait = user.portrait;
                    type.isVip = user.isVip == 1;
                    loginTypeCache.save(type);
                }
            }

            return true;
        }
    }
}
