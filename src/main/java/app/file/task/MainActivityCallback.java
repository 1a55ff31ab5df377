/*
 * One class serves both as an activity-result callback and as the pull-to-refresh listener, with
 * kind telling instances apart. Every path ends in checkStoragePermission, so returning from a
 * launched screen and refreshing both reload the listing.
 */
package app.file.task;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrarel.zfile.ui.MainActivity;

public final class MainActivityCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final MainActivity activity;

    /**
     * The result object is never read, and both branches act the same, so any value of kind gives
     * the same behavior.
     */
    public final void onActivityResult(Object obj) {
        switch (kind) {
            case 0:
                activity.checkStoragePermission();
                return;
            default:
                activity.checkStoragePermission();
                return;
        }
    }

    /**
     * Kind 2 is the pull-to-refresh listener, which reloads the same way.
     */
    public final void onRefresh() {
        activity.checkStoragePermission();
    }

    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
