package app.file.task

import android.widget.Toast
import app.ui.dialog.ProgressDialogHolder
import com.valrarel.zfile.R
import com.valrarel.zfile.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeleteFileTask(activity: MainActivity, file: File, position: Int) {
    val loading = ProgressDialogHolder(activity)
    loading.dialog.show()
    // Deletion runs off the main thread; the UI updates below run after it returns.
    val result = withContext(Dispatchers.IO) {
        try {
            if (file.isFile) {
                file.delete()
            } else {
                file.deleteRecursively()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure<Unit>(e)
        }
    }
    if (result.isSuccess) {
        val viewModel = activity.viewModel
        // A new list is published rather than mutating currentList; position must still index the
        // deleted entry or removeAt throws.
        val copy = ArrayList(activity.adapter.currentList)
        copy.removeAt(position)
        viewModel.files.value = copy
        Toast.makeText(activity, R.string.deleted_toast, Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, result.exceptionOrNull()?.message, Toast.LENGTH_SHORT).show()
    }
    loading.dialog.dismiss()
}
