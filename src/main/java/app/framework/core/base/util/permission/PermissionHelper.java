/*
 * Checks and requests runtime permissions, and sorts the request results out to callback
 * receivers. A request goes straight to ActivityCompat. When the result arrives, each permission
 * is put into a granted list or a denied list, and both lists go to every receiver that implements
 * PermissionCallbacks. The callback methods have empty default bodies, so a receiver overrides
 * only what it needs.
 */
package app.framework.core.base.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import sdk.base.core.context.GlobalContext;

public class PermissionHelper {

    public interface PermissionCallbacks {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
        }
    }

    /**
     * Another name for PermissionCallbacks with nothing added.
     */
    public interface Callback extends PermissionCallbacks {
    }

    /**
     * Checks against the application context. The answer is true only if every listed permission
     * is granted, and true when none are listed.
     */
    public static boolean hasPermission(String... perms) {
        Context context = GlobalContext.getAppContext();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result, for example two permissions with one grant
            // result, counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are skipped. The others all get the
        // same two list instances.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // The granted callback comes before the denied one, and each runs only for a non-empty
            // list, so a mixed result calls both.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
