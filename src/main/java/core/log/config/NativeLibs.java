/*
 * Names of the native libraries for logging. The class can't be instantiated.
 */
package core.log.config;

public final class NativeLibs {
    public static final String[] NAMES = {"c++_shared", "marsxlog"};

    private NativeLibs() {
    }
}
