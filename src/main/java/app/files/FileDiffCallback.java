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
        // File.equals compares pathnames, so this also depends only on the path.
        return oldFile == newFile || oldFile.equals(newFile);
    }

}
