package app.files;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Action 0 reports a click on the whole item, any other action a click on its "more" button.
public final class ItemClickListener implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final FileListAdapter.FileViewHolder holder;
    public final int position;
    public final int action;

    public ItemClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder holder, int position, int action) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Falls back to the bound position when the holder is not attached to a RecyclerView.
        int position = this.position;
        // Action 0 goes to onItemClick and every other value goes to onMoreClick, so the adapter
        // must pass 0 for the row and anything else for the button.
        switch (action) {
            case 0:
                FileListAdapter.OnItemActionListener onItemActionListener = adapter.listener;
                // With no listener set, the click is dropped silently.
                if (onItemActionListener != null) {
                    // A result of -1, including when the holder is not attached, keeps the
                    // position captured at bind time, which can be stale after the list changes.
                    int currentPosition = holder.getAbsoluteAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        position = currentPosition;
                    }
                    onItemActionListener.onItemClick(position);
                }
                break;
            default:
                FileListAdapter.OnItemActionListener onItemActionListener2 = adapter.listener;
                if (onItemActionListener2 != null) {
                    // The clicked view is passed on to the menu; the row path
                    // never forwards it.
                    int currentPosition2 = holder.getAbsoluteAdapterPosition();
                    if (currentPosition2 != RecyclerView.NO_POSITION) {
                        position = currentPosition2;
                    }
                    onItemActionListener2.onMoreClick(view, position);
                }
                break;
        }
    }
}
