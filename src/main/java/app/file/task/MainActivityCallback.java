package app.file.task;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrarel.zfile.ui.MainActivity;

import runtime.Intrinsics;

public final class MainActivityCallback implements ActivityResultCallback, SwipeRefreshLayout.f_2 {
    public final int kind;
    public final MainActivity activity;

    /**
     * Kind 0 receives a Boolean permission result. Any other kind receives an ActivityResult. In
     * both cases the value is ignored and checkStoragePermission runs again.
     */
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        final MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                final Boolean bool = (Boolean) obj;
                int startPos = MainActivity.startPosition;
                Intrinsics.e(activity, "this$0");
                activity.checkStoragePermission();
                return;
            default:
                final ActivityResult result = (ActivityResult) obj;
                int startPos2 = MainActivity.startPosition;
                Intrinsics.e(activity, "this$0");
                activity.checkStoragePermission();
                return;
        }
    }

    /**
     * kind picks which result shape onActivityResult expects. It must match the launcher this
     * callback is registered with.
     */
    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
