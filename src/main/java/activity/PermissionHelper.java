/*
 * Static wrappers over Activity's permission calls, plus one that casts its argument to
 * OnSharedElementsReadyListener, so any other object throws ClassCastException.
 */
package activity;

import android.app.Activity;
import android.app.SharedElementCallback;

public final class PermissionHelper {
    public static void notifySharedElementsReady(Object obj) {
        ((SharedElementCallback.OnSharedElementsReadyListener) obj).onSharedElementsReady();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
