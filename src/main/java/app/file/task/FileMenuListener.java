/*
 * Handles the per-file popup menu. Copy and cut store a PasteItem of type 1 or 2 in the activity's
 * clipboardItem. Delete asks for confirmation before DeleteConfirmListener runs, info fills a
 * details dialog, and rename opens an edit dialog whose OK button goes to RenameListener. Every
 * branch returns true, so each click counts as handled.
 */
package app.file.task;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import clipboard.PasteItem;

import com.valrarel.zfile.R;
import com.valrarel.zfile.ui.MainActivity;

import databinding.DialogEditTextBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import util.FileSizeFormatter;

public final class FileMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    public final File file;
    public final int position;

    /**
     * Copy and cut break out of the switch so they share the clipboard update at the end, while
     * every other case returns from inside the switch.
     */
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PasteItem pasteItem;
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.action_copy:
                // Type 1 marks a copy, and PasteConfirmListener later passes this type on to
                // PasteFilesTask.
                pasteItem = new PasteItem(file, 1);
                break;
            case R.id.action_cut:
                // Type 2 marks a cut.
                pasteItem = new PasteItem(file, 2);
                break;
            case R.id.action_delete:
                // Delete and rename use this.file, as position may be stale once the list has
                // reloaded while the menu was open.
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_title, file.getName())).setMessage(R.string.delete_msg).setPositiveButton(R.string.delete, new DeleteConfirmListener(activity, file, position)).setNegativeButton(R.string.cancel, null).show();
                return true;
            case R.id.action_info:
                // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the
                // device locale is.
                Locale locale = Locale.ENGLISH;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", locale);
                View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_info, null, false);
                // missingId always holds the id of the lookup in progress, so when one returns
                // null the exception names exactly that view. For example, if modified is found
                // but name is not, missingId is still name when the throw is reached.
                int missingId = R.id.modified;
                TextView modifiedView = ViewBindings.findChildViewById(inflate, R.id.modified);
                if (modifiedView != null) {
                    missingId = R.id.name;
                    TextView nameView = ViewBindings.findChildViewById(inflate, R.id.name);
                    if (nameView != null) {
                        missingId = R.id.parent;
                        TextView parentView = ViewBindings.findChildViewById(inflate, R.id.parent);
                        if (parentView != null) {
                            missingId = R.id.size;
                            TextView sizeView = ViewBindings.findChildViewById(inflate, R.id.size);
                            if (sizeView != null) {
                                missingId = R.id.type;
                                TextView typeView = ViewBindings.findChildViewById(inflate, R.id.type);
                                if (typeView != null) {
                                    // Throws ClassCastException if the inflated root is not a
                                    // LinearLayout.
                                    LinearLayout linearLayout = (LinearLayout) inflate;
                                    nameView.setText(file.getName());
                                    parentView.setText(file.getParent());
                                    typeView.setText(activity.getString(file.isDirectory() ? R.string.folder : R.string.file));
                                    sizeView.setText(FileSizeFormatter.formatSize(file.length()));
                                    // lastModified is in milliseconds since the epoch, and
                                    // DateFormat.format accepts it as a Number through its Object
                                    // overload.
                                    modifiedView.setText(simpleDateFormat.format(file.lastModified()));
                                    new AlertDialog.Builder(activity).setTitle(R.string.info).setView(linearLayout).setPositiveButton(R.string.ok, null).show();
                                    return true;
                                }
                            }
                        }
                    }
                }
                // This is reached only when one of the five lookups fails. getResourceName turns
                // missingId into a readable name for the message.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            case R.id.action_rename:
                // The edit field starts with the current name, so a small change does not need the
                // whole name retyped.
                DialogEditTextBinding binding = DialogEditTextBinding.inflate(activity.getLayoutInflater());
                String name = file.getName();
                EditText editText = binding.editText;
                editText.setText(name);
                // Unlike the create-folder dialog, OK here is a plain dialog click listener, so
                // the dialog closes whether or not the rename succeeds.
                new AlertDialog.Builder(activity).setView(binding.root).setPositiveButton(R.string.ok, new RenameListener(file, binding, activity)).show();
                return true;
            default:
                // Unknown ids are consumed as well, with no action taken.
                return true;
        }
        activity.clipboardItem.setValue(pasteItem);
        return true;
    }

    public FileMenuListener(MainActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }
}
