package app.login;

/**
 * LoginManager calls these on the thread running login or logout, outside its lock, before and
 * after the cache changes.
 */
public interface LoginListener {

    /**
     * 在登陆开始之前 执行
     */
    void beforeLogin();

    /**
     * 在登陆完成之后 执行
     */
    void afterLogin();

    /**
     * 在退出登陆开始之前 执行
     */
    void beforeLogout();

    /**
     * 在退出登陆完成后 执行
     */
    void afterLogout();
}
