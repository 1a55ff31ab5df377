package activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

/**
 * Checks each requested permission against this app's package, then notifies the activity.
 */
public final class PermissionCheckTask implements Runnable {
    public final Activity activity;
    public final String[] permissions;

    /**
     * requestCode is accepted but not stored.
     */
    public PermissionCheckTask(ComponentActivity componentActivity, String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.activity = componentActivity;
    }

    /**
     * The activity must implement PermissionsResultListener or the cast below throws. An empty
     * permissions array skips the loop, and the listener is still called with empty arrays.
     */
    public final void run() {
        String[] permissions = this.permissions;
        int[] results = new int[permissions.length];
        Context context = this.activity;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            results[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        ((PermissionsResultListener) context).onPermissionsResult(permissions, results);
    }
}
