package app.file.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;

import com.valrarel.zfile.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    /**
     * On API 30 and above, this opens the all-files-access settings page for this package. Below
     * 30, it requests WRITE_EXTERNAL_STORAGE at runtime. Both launchers must be registered before
     * this runs. If the needed one is unset, this path throws.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (Build.VERSION.SDK_INT >= 30) {
            // The "package:" scheme makes settings open on this app's own entry.
            Uri parse = Uri.parse("package:" + activity.getPackageName());
            Intrinsics.checkNotNullExpressionValue(parse, "parse(\"package:$packageName\")");
            ActivityResultLauncher launcher = activity.manageStorageLauncher;
            if (launcher != null) {
                launcher.launch(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", parse));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("manageStorageResult");
                throw null;
            }
        } else {
            ActivityResultLauncher permissionLauncher = activity.storagePermissionLauncher;
            if (permissionLauncher != null) {
                permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("writePermissionResult");
                throw null;
            }
        }
    }

    public StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }
}
