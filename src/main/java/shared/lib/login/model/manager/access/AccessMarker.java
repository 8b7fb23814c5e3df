package shared.lib.login.model.manager.access;

/**
 * Parameter type of the request params' public constructors, which ignore it; callers pass null.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
