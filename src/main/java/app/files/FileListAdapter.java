/*
 * Binds a list of java.io.File entries to rows, each showing the name, an icon and a line of info.
 * The icon comes from the extension or the MIME type the platform maps it to. The info is the
 * modified date for a directory, or size and date for a file. Rows are inflated from a layout
 * whose child views are found by id. Clicks on a row or its "more" button go through
 * ItemClickListener to the listener field. Lists are given to ListAdapter, which matches old and
 * new entries with FileDiffCallback.
 */
package app.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.viewbinding.ViewBindings;

import app.databinding.ItemFileBinding;

import com.valrarel.zfile.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import util.FileSizeFormatter;

public final class FileListAdapter extends ListAdapter<File, RecyclerView.ViewHolder> {

    /**
     * The English locale keeps the month abbreviation fixed whatever the device language is. One
     * instance is reused for every row.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    /**
     * This may stay null, and then ItemClickListener ignores clicks.
     */
    public OnItemActionListener listener;

    /**
     * These are compared with equals against the extension without its dot, so the match is
     * case-sensitive: "THEME" does not match.
     */
    public final String[] themeExtensions = {"itz", "mtz", "theme"};

    public final String[] codeExtensions = {"js", "java", "kt", "cpp", "css", "py"};

    /**
     * Unlike the prefix tests below, these must equal the whole MIME type.
     */
    public final String[] archiveMimeTypes = {"application/x-tar", "application/gzip", "application/x-7z-compressed", "application/zip"};

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileHolder = (FileViewHolder) holder;
        File item = getItem(position);
        ItemFileBinding binding = fileHolder.binding;
        binding.name.setText(item.getName());
        // Action 0 is a row click and action 1 is the "more" button. The bound position is only a
        // fallback for the adapter position read at click time.
        ItemClickListener itemClickListener = new ItemClickListener(this, fileHolder, position, 0);
        fileHolder.itemView.setOnClickListener(itemClickListener);
        binding.more.setOnClickListener(new ItemClickListener(this, fileHolder, position, 1));
        String fileInfo;
        if (item.isDirectory()) {
            binding.icon.setImageResource(R.drawable.baseline_folder_24);
            fileInfo = this.dateFormat.format(item.lastModified());
        } else {
            String name = item.getName();
            // A name with no dot gives "". For "a.tar.gz" only "gz" is kept.
            String extension = StringsKt.substringAfterLast(name, '.', "");

            int iconResource;

            // The theme and code lists are checked before the MIME lookup, so these extensions get
            // their own icon whatever type the platform maps them to.
            if (ArraysKt.contains(this.themeExtensions, extension)) {
                iconResource = R.drawable.baseline_color_lens_24;
            } else if (ArraysKt.contains(this.codeExtensions, extension)) {
                iconResource = R.drawable.baseline_code_24;
            } else {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                if (mimeType != null) {
                    if (mimeType.startsWith("image/")) {
                        iconResource = R.drawable.baseline_photo_24;
                    } else if (mimeType.startsWith("video/")) {
                        iconResource = R.drawable.baseline_video_file_24;
                    } else if (mimeType.startsWith("audio/")) {
                        iconResource = R.drawable.baseline_music_note_24;
                    } else if (mimeType.startsWith("text/html")) {
                        iconResource = R.drawable.baseline_html_24;
                    } else if (mimeType.startsWith("text/")) {
                        iconResource = R.drawable.baseline_text_snippet_24;
                    } else if (mimeType.startsWith("application/pdf")) {
                        iconResource = R.drawable.baseline_picture_as_pdf_24;
                    } else if (mimeType.startsWith("application/vnd.android.package-archive")) {
                        iconResource = R.drawable.baseline_android_24;
                    } else if (ArraysKt.contains(this.archiveMimeTypes, mimeType)) {
                        iconResource = R.drawable.baseline_archive_24;
                    } else {
                        iconResource = R.drawable.baseline_insert_drive_file_24;
                    }
                } else {
                    // Extensions the platform does not know, including "", get the generic file
                    // icon.
                    iconResource = R.drawable.baseline_insert_drive_file_24;
                }
            }

            binding.icon.setImageResource(iconResource);

            // length() is the size in bytes, passed to the formatter.
            String totalSize = FileSizeFormatter.formatSize(item.length());
            String formattedDate = this.dateFormat.format(item.lastModified());
            fileInfo = String.format("%s, %s", totalSize, formattedDate);
        }
        binding.info.setText(fileInfo);
    }

    @Override
    public final FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        // missingId follows each lookup, so the exception names the first view that is absent.
        int missingId = R.id.icon;
        ImageView imageView = ViewBindings.findChildViewById(inflate, R.id.icon);
        if (imageView != null) {
            missingId = R.id.icon_container;
            CardView cardView = ViewBindings.findChildViewById(inflate, R.id.icon_container);
            if (cardView != null) {
                missingId = R.id.info;
                TextView textView = ViewBindings.findChildViewById(inflate, R.id.info);
                if (textView != null) {
                    missingId = R.id.more;
                    ImageButton imageButton = ViewBindings.findChildViewById(inflate, R.id.more);
                    if (imageButton != null) {
                        missingId = R.id.name;
                        TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.name);
                        if (textView2 != null) {
                            // The cast needs the layout root to be a RelativeLayout. Any other
                            // root throws ClassCastException.
                            RelativeLayout itemLayout = (RelativeLayout) inflate;
                            return new FileViewHolder(new ItemFileBinding(itemLayout, imageView, cardView, textView, imageButton, textView2));
                        }
                    }
                }
            }
        }
        // This is reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    public interface OnItemActionListener {
        void onItemClick(int position);

        /**
         * The clicked view is passed as well as the position.
         */
        void onMoreClick(View view, int position);
    }

    public FileListAdapter() {
        // Entries with the same path are the same item. Only an identical File object counts as
        // unchanged, so reloaded entries are bound again.
        super(new FileDiffCallback());
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final ItemFileBinding binding;

        public FileViewHolder(ItemFileBinding binding) {
            // The root view becomes itemView, which gets the row click listener in
            // onBindViewHolder.
            super(binding.rootView);
            this.binding = binding;
        }
    }
}
