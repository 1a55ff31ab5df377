package com.valrarel.zfile

import android.app.AlertDialog
import android.content.Context
import android.os.Looper.getMainLooper
import androidx.recyclerview.widget.RecyclerView
import app.files.FileListAdapter
import com.valrarel.zfile.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

// One folder for the whole run: FileProvider keeps the roots it first resolved for its authority.
val storage: File = File("target/storage").absoluteFile

/** Empties the folder and makes it the device's external storage. */
fun newStorage(): File {
    storage.deleteRecursively()
    storage.mkdirs()
    ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
    ShadowEnvironment.addExternalDir(storage.path)
    return storage
}

val context: Context get() = RuntimeEnvironment.getApplication()

/** Starts the activity that the manifest names as the launcher, as the launcher would. */
fun launch(): MainActivity {
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
}

/** Runs the main looper until the check holds; work on Dispatchers.IO finishes off it. */
fun settle(check: () -> Boolean = { true }) {
    for (i in 0 until 500) {
        shadowOf(getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Waits for the list to show exactly these names. */
fun MainActivity.awaitNames(vararg names: String) = settle { adapter.currentList.map { it.name } == names.toList() }

fun MainActivity.row(position: Int): FileListAdapter.FileViewHolder {
    val list = findViewById<RecyclerView>(R.id.recycler_view)
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position) as FileListAdapter.FileViewHolder
}

fun MainActivity.position(name: String) = adapter.currentList.indexOfFirst { it.name == name }

/** Taps the row of this name; for a folder, waits until its content is listed. */
fun MainActivity.open(name: String) {
    val file = adapter.currentList[position(name)]
    row(position(name)).itemView.performClick()
    settle { !file.isDirectory || adapter.currentList.map { it.name }.toSet() == file.list()!!.toSet() }
}

/** Picks an item of the row's popup menu, opened by its more button. */
fun MainActivity.rowMenu(name: String, itemId: Int) {
    row(position(name)).binding.more.performClick()
    val popup = ShadowPopupMenu.getLatestPopupMenu()
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    settle()
}

/** Picks an item of the options menu. */
fun MainActivity.menu(itemId: Int) {
    shadowOf(this).clickMenuItem(itemId)
    settle()
}

val MainActivity.pasteShown get() = shadowOf(this).optionsMenu.findItem(R.id.action_paste).isVisible

val latestAlert get() = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.click(which: Int) {
    getButton(which).performClick()
    settle()
}

val toast: String? get() = ShadowToast.getTextOfLatestToast()
