package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valrarel.zfile.R;

/**
 * Stands for the view binding that Android's build generates from res/layout/dialog_edit_text.xml;
 * no binding generator runs in this build.
 */
public final class DialogEditTextBinding {
    public final View root;
    public final EditText editText;

    private DialogEditTextBinding(View root, EditText editText) {
        this.root = root;
        this.editText = editText;
    }

    public static DialogEditTextBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_edit_text, null, false);
        return new DialogEditTextBinding(root, root.findViewById(R.id.edit_text));
    }
}
