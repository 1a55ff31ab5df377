package app.file.task;

import android.content.DialogInterface;

import app.tasks.CoroutineUtils;

import clipboard.PasteItem;

import com.valrarel.zfile.ui.MainActivity;

import java.io.File;

import runtime.Intrinsics;

public final class PasteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File base;
    public final File target;
    public final PasteItem item;

    /**
     * Starts the paste in a coroutine bound to the activity. Only the item's type is passed, where
     * 1 means copy and 2 means cut. base and target set the source and destination.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        int startPos = MainActivity.startPosition;
        MainActivity activity = this.activity;
        Intrinsics.e(activity, "this$0");
        File base = this.base;
        Intrinsics.e(base, "$base");
        File target = this.target;
        Intrinsics.e(target, "$target");
        PasteItem item = this.item;
        Intrinsics.e(item, "$item");
        int type = item.type;
        CoroutineUtils.launch(CoroutineUtils.scopeOf(activity), null, new PasteFilesTask(activity, type, base, target, null), 3);
    }

    /**
     * All four arguments are expected to be non-null.
     */
    public PasteConfirmListener(MainActivity activity, File base, File target, PasteItem pasteItem) {
        this.activity = activity;
        this.base = base;
        this.target = target;
        this.item = pasteItem;
    }
}
