package app.databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Stands for the view binding that Android's build generates from res/layout/item_file.xml; no
 * binding generator runs in this build, and FileListAdapter looks the views up itself.
 */
public final class ItemFileBinding {
    public final RelativeLayout rootView;
    public final ImageView icon;
    public final CardView iconContainer;
    public final TextView info;
    public final ImageButton more;
    public final TextView name;

    public ItemFileBinding(RelativeLayout rootView, ImageView icon, CardView iconContainer, TextView info, ImageButton more, TextView name) {
        this.rootView = rootView;
        this.icon = icon;
        this.iconContainer = iconContainer;
        this.info = info;
        this.more = more;
        this.name = name;
    }
}
