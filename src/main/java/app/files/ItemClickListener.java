package app.files;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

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
                FileListAdapter fileAdapter = adapter;
                FileListAdapter.FileViewHolder holder = this.holder;
                Intrinsics.checkNotNullParameter(fileAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                FileListAdapter.OnItemActionListener onItemActionListener = fileAdapter.listener;
                // With no listener set, the click is dropped silently.
                if (onItemActionListener != null) {
                    // A result of -1, including when the holder is not attached, keeps the
                    // position captured at bind time, which can be stale after the list changes.
                    int currentPosition = holder.getAbsoluteAdapterPosition();
                    if (currentPosition != -1) {
                        int adapterPosition = holder.getAbsoluteAdapterPosition();
                        position = adapterPosition;
                    }
                    onItemActionListener.onItemClick(position);
                }
                break;
            default:
                FileListAdapter fileAdapter2 = adapter;
                FileListAdapter.FileViewHolder holder2 = this.holder;
                Intrinsics.checkNotNullParameter(fileAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(holder2, "$holder");
                FileListAdapter.OnItemActionListener onItemActionListener2 = fileAdapter2.listener;
                if (onItemActionListener2 != null) {
                    // The clicked view is passed on, so it must be non-null here; the row path
                    // never forwards it.
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    int currentPosition2 = holder2.getAbsoluteAdapterPosition();
                    if (currentPosition2 != -1) {
                        int adapterPosition2 = holder2.getAbsoluteAdapterPosition();
                        position = adapterPosition2;
                    }
                    onItemActionListener2.onMoreClick(view, position);
                }
                break;
        }
    }
}
