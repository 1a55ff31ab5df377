package app.file.task;

import android.content.DialogInterface;

import app.tasks.CoroutineUtils;

import com.valrarel.zfile.ui.MainActivity;

import java.io.File;

import runtime.Intrinsics;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File file;
    public final int position;

    /**
     * The file and its adapter position go to DeleteFileTask. The task runs in a coroutine tied to
     * the activity, not inside the click handler.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        int startPos = MainActivity.startPosition;
        MainActivity activity = this.activity;
        Intrinsics.e(activity, "this$0");
        File file = this.file;
        int position = this.position;
        CoroutineUtils.launch(CoroutineUtils.scopeOf(activity), null, new DeleteFileTask(activity, file, position, null), 3);
    }

    public DeleteConfirmListener(MainActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }
}
