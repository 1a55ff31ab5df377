package app.files;

import androidx.recyclerview.widget.DiffUtil;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileDiffCallback extends DiffUtil.ItemCallback {

    @Override
    public final boolean areItemsTheSame(Object oldObject, Object newObject) {
        // Only paths are compared, so a file whose size or date changed still matches.
        File oldFile = (File) oldObject;
        File newFile = (File) newObject;
        return Intrinsics.areEqual(oldFile.getPath(), newFile.getPath());
    }

    @Override
    public final boolean areContentsTheSame(Object oldObject, Object newObject) {
        File oldFile = (File) oldObject;
        File newFile = (File) newObject;
        // A reload lists new File objects, so their rows are bound again with the size and date
        // read now. Only an entry kept from the shown list counts as unchanged.
        return oldFile == newFile;
    }

}
