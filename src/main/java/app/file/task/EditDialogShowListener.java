package app.file.task;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valrarel.zfile.ui.MainActivity;

import databinding.DialogEditTextBinding;

public final class EditDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final DialogEditTextBinding binding;

    /**
     * The button is wired in onShow because dialog buttons exist only after show. Replacing the
     * positive button's listener also stops it from dismissing the dialog by itself.
     */
    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CreateFolderListener(activity, binding, dialogInterface));
    }

    /**
     * The dialog passed in must be the one this listener is attached to.
     */
    public EditDialogShowListener(AlertDialog alertDialog, MainActivity activity, DialogEditTextBinding dialogEditTextBinding) {
        this.dialog = alertDialog;
        this.activity = activity;
        this.binding = dialogEditTextBinding;
    }
}
