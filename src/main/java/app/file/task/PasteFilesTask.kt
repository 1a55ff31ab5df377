/*
 * Copies or moves one file or directory tree off the main thread while a progress dialog is shown,
 * then reports the outcome back on the caller's context. Errors inside the IO block become a
 * failed Result rather than escaping, so a toast shows their message. Success clears the
 * activity's clipboard item, and the dialog is always dismissed in finally.
 */
package app.file.task

import android.widget.Toast
import app.ui.dialog.ProgressDialogHolder
import com.valrarel.zfile.R
import com.valrarel.zfile.ui.MainActivity
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PasteFilesTask(activity: MainActivity, flag: Int, src: File, dest: File) {
    val loading = ProgressDialogHolder(activity)
    loading.dialog.show()
    try {
        val result = withContext(Dispatchers.IO) {
            try {
                // flag 1 copies, anything else moves
                if (flag == 1) {
                    if (src.isFile) {
                        // Overwrite is true, so an existing dest file is replaced instead of
                        // causing an exception.
                        src.copyTo(dest, true)
                    } else {
                        if (!src.exists()) src.mkdirs()
                        // Overwrite defaults to false and the default error handler throws, so a
                        // clash with an existing target file ends as a failure in the catch below.
                        src.copyRecursively(dest)
                    }
                } else {
                    if (src.isFile) {
                        // renameTo returns false instead of throwing, so the fallback copies and
                        // deletes the source only once dest exists.
                        if (!src.renameTo(dest)) {
                            src.copyTo(dest, true)
                            if (dest.exists()) src.delete()
                        }
                        dest.exists()
                    } else {
                        if (!src.exists()) src.mkdirs()
                        if (!src.renameTo(dest)) {
                            // The source tree is removed only after the copy reports success, so a
                            // partial copy keeps the original and the move is reported as failed.
                            if (src.copyRecursively(dest)) {
                                src.deleteRecursively()
                            } else {
                                throw IOException(activity.getString(R.string.move_failed, src.name))
                            }
                        }
                        dest.exists()
                    }
                }
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure<Unit>(e)
            }
        }
        activity.checkStoragePermission()
        if (result.isSuccess) {
            Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show()
            // Cleared only on success, so a failed paste leaves the clipboard item in place.
            activity.clipboardItem.value = null
        } else {
            Toast.makeText(activity, result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Also runs when the screen's scope is cancelled, so the dialog never outlives it.
        loading.dialog.dismiss()
    }
}
