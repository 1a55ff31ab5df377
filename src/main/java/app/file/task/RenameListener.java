package app.file.task;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valrarel.zfile.R;
import com.valrarel.zfile.ui.MainActivity;

import databinding.DialogEditTextBinding;

import java.io.File;

public final class RenameListener implements DialogInterface.OnClickListener {
    public final File file;
    public final DialogEditTextBinding binding;
    public final MainActivity activity;

    /**
     * A file with no parent is left as it is, and no refresh happens. The new name is taken
     * exactly as typed. A failed rename is told in a toast. checkStoragePermission runs after the
     * rename attempt to reload the list.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        File parent = file.getParentFile();
        if (parent != null) {
            if (!file.renameTo(new File(parent, binding.editText.getText().toString()))) {
                Toast.makeText(activity, activity.getString(R.string.rename_failed, file.getName()), Toast.LENGTH_SHORT).show();
            }
            activity.checkStoragePermission();
        }
    }

    public RenameListener(File file, DialogEditTextBinding dialogEditTextBinding, MainActivity activity) {
        this.file = file;
        this.binding = dialogEditTextBinding;
        this.activity = activity;
    }
}
