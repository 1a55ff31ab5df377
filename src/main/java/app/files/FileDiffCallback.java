package app.files;

import androidx.recyclerview.widget.p_2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileDiffCallback extends p_2.e {

    @Override
    public final boolean b(Object oldObject, Object newObject) {
        // Only paths are compared, so a file whose size or date changed still matches.
        File oldFile = (File) oldObject;
        File newFile = (File) newObject;
        return Intrinsics.areEqual(oldFile.getPath(), newFile.getPath());
    }

    @Override
    public final boolean a(Object oldObject, Object newObject) {
        File oldFile = (File) oldObject;
        File newFile = (File) newObject;
        // File.equals compares pathnames, so this also depends only on the path.
        return oldFile == newFile || oldFile.equals(newFile);
    }

}
