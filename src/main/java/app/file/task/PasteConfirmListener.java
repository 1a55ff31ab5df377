/*
 * Dialog button handler that launches the paste of a clipboard item as a coroutine in the
 * activity's lifecycle scope.
 */
package app.file.task;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import clipboard.PasteItem;

import com.valrarel.zfile.ui.MainActivity;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PasteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File base;
    public final File target;
    public final PasteItem item;

    /**
     * Only the item's type is passed on, where 1 means copy and 2 means cut as set in
     * FileMenuListener. Which files are involved reaches PasteFilesTask through base and target,
     * which the caller supplies. The button index i is not read.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = item.type;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PasteFilesTaskKt.PasteFilesTask(activity, type, base, target, continuation));
    }

    public PasteConfirmListener(MainActivity activity, File base, File target, PasteItem pasteItem) {
        this.activity = activity;
        this.base = base;
        this.target = target;
        this.item = pasteItem;
    }
}
