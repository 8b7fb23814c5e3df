package lib.base.feature.login.account.model;

/**
 * Parameter type of the request params' public constructors, which ignore it; callers pass null.
 */
public final class UserInfoMarker {
    private UserInfoMarker() {
    }
}
