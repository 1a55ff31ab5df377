package app.file.task;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.valrarel.zfile.R;
import com.valrarel.zfile.ui.MainActivity;

import databinding.DialogEditTextBinding;

import java.io.File;

public final class CreateFolderListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DialogEditTextBinding binding;
    public final DialogInterface dialog;

    /**
     * The name is resolved under currentPath. If the name already exists, an error is shown and
     * the dialog stays open. mkdirs also creates missing parents, so "a/b" makes both folders. If
     * it fails, an error is shown the same way; the dialog is dismissed only after a success.
     */
    public final void onClick(View view) {
        EditText editText = binding.editText;
        File file = new File(activity.currentPath, editText.getText().toString());
        if (file.exists()) {
            editText.setError(activity.getString(R.string.already_exists));
            return;
        }
        if (!file.mkdirs()) {
            editText.setError(activity.getString(R.string.create_folder_failed));
            return;
        }
        activity.checkStoragePermission();
        this.dialog.dismiss();
    }

    public CreateFolderListener(MainActivity activity, DialogEditTextBinding dialogEditTextBinding, DialogInterface dialogInterface) {
        this.activity = activity;
        this.binding = dialogEditTextBinding;
        this.dialog = dialogInterface;
    }
}
