package app.file.task

import android.widget.Toast
import app.ui.dialog.ProgressDialogHolder
import com.valrarel.zfile.R
import com.valrarel.zfile.ui.MainActivity
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteFileTask(activity: MainActivity, file: File, position: Int) {
    val loading = ProgressDialogHolder(activity)
    loading.dialog.show()
    try {
        // Deletion runs off the main thread; the UI updates below run after it returns.
        val result = withContext(Dispatchers.IO) {
            try {
                val deleted = if (file.isFile) {
                    file.delete()
                } else {
                    file.deleteRecursively()
                }
                if (!deleted) throw IOException(activity.getString(R.string.delete_failed, file.name))
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure<Unit>(e)
            }
        }
        if (result.isSuccess) {
            val viewModel = activity.viewModel
            // A new list is published rather than mutating currentList. The file itself is
            // removed, as position may be stale once the list has reloaded.
            val copy = ArrayList(activity.adapter.currentList)
            copy.remove(file)
            viewModel.files.value = copy
            Toast.makeText(activity, R.string.deleted_toast, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Also runs when the screen's scope is cancelled, so the dialog never outlives it.
        loading.dialog.dismiss()
    }
}
