package lib.base.feature.login.model;

/**
 * Parameter type of the request params' public constructors, which ignore it; callers pass null.
 */
public final class LoginModelMarker {
    private LoginModelMarker() {
    }
}
