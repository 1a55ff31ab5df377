/*
 * Dialog button handler that starts the storage permission flow that fits the platform. From API
 * level R it opens the all-files-access settings screen for this package, and below R it requests
 * WRITE_EXTERNAL_STORAGE. Both requests go through launchers the activity must have set first, and
 * their results come back to the activity.
 */
package app.file.task;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import com.valrarel.zfile.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The package: scheme with this app's name limits the settings screen to this app.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            ActivityResultLauncher launcher = activity.manageStorageLauncher;
            if (launcher != null) {
                launcher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
            } else {
                // If the launcher is still null, the Kotlin helper throws
                // UninitializedPropertyAccessException naming the field, so the throw null after
                // it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("manageStorageLauncher");
                throw null;
            }
        } else {
            ActivityResultLauncher permissionLauncher = activity.storagePermissionLauncher;
            if (permissionLauncher != null) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("storagePermissionLauncher");
                throw null;
            }
        }
    }

    public StoragePermissionListener(MainActivity activity) {
        this.activity = activity;
    }
}
