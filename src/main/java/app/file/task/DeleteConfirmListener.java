/*
 * Dialog button handler that starts the deletion of one file as a coroutine in the activity's
 * lifecycle scope.
 */
package app.file.task;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.valrarel.zfile.ui.MainActivity;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File file;
    public final int position;

    /**
     * The button index i is not read, because FileMenuListener sets this listener only on the
     * positive button. The stored activity, file and position go to DeleteFileTask along with the
     * coroutine's continuation.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DeleteFileTaskKt.DeleteFileTask(activity, file, position, continuation));
    }

    public DeleteConfirmListener(MainActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }
}
