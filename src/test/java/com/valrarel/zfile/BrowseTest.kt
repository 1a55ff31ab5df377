/*
 * Robolectric tests start the launcher activity over a fresh external-storage folder from
 * newStorage and check what the file list shows: order, row text and icons, the title, navigation,
 * the all-files-access prompt and pull to refresh. Each test writes its files first, then
 * launches, then waits with awaitNames, because the listing finishes off the main looper and is
 * not ready when launch returns. Expected values are computed from the same files on disk, such as
 * their modification dates, so the checks do not depend on when the test runs.
 */
package com.valrarel.zfile

import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Formats dates the way the row info is expected to show them, with English month names so the
     * check does not depend on the device locale.
     */
    private val date = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)

    @Test
    fun listsFoldersFirstThenFilesByName() {
        val root = newStorage()
        File(root, "b.txt").writeText("hello")
        File(root, "a.mp3").writeBytes(ByteArray(2048))
        File(root, "zeta").mkdir()
        File(root, "alpha").mkdir()
        val activity = launch()
        // Folders come before files and each group is sorted by name, so a.mp3 comes before b.txt
        // even though b.txt was written first.
        activity.awaitNames("alpha", "zeta", "a.mp3", "b.txt")
        assertEquals(root.path, activity.title)
        val file = activity.row(2).binding
        assertEquals("a.mp3", file.name.text)
        // 2048 bytes is past the 1024-byte cut, so formatSize divides once to 2.0 and prints "2.0
        // KB", followed by a comma and the date.
        assertEquals("2.0 KB, " + date.format(File(root, "a.mp3").lastModified()), file.info.text)
        assertEquals(shadowOf(file.icon.drawable).createdFromResId, R.drawable.baseline_music_note_24)
        // A folder row shows only its date, with no size.
        assertEquals(date.format(File(root, "alpha").lastModified()), activity.row(0).binding.info.text)
    }

    @Test
    fun iconsFollowTheFileType() {
        val root = newStorage()
        File(root, "folder").mkdir()
        // Extensions are expected to match in lower case only: k.kt gets the code icon while o.KT
        // falls back to the generic file icon, as do p.json and n.xyz.
        val icons = mapOf(
            "a.jpg" to R.drawable.baseline_photo_24, "b.mp4" to R.drawable.baseline_video_file_24,
            "c.mp3" to R.drawable.baseline_music_note_24, "d.html" to R.drawable.baseline_html_24,
            "e.txt" to R.drawable.baseline_text_snippet_24, "f.pdf" to R.drawable.baseline_picture_as_pdf_24,
            "g.apk" to R.drawable.baseline_android_24, "h.zip" to R.drawable.baseline_archive_24,
            "i.7z" to R.drawable.baseline_archive_24, "j.tar" to R.drawable.baseline_archive_24,
            "k.kt" to R.drawable.baseline_code_24, "l.js" to R.drawable.baseline_code_24,
            "m.mtz" to R.drawable.baseline_color_lens_24, "n.xyz" to R.drawable.baseline_insert_drive_file_24,
            "o.KT" to R.drawable.baseline_insert_drive_file_24, "p.json" to R.drawable.baseline_insert_drive_file_24,
        )
        icons.keys.forEach { File(root, it).writeText("x") }
        val activity = launch()
        // Every key starts with a different letter, so their sorted order is the plain a-to-p
        // order, all of it after the single folder.
        activity.awaitNames("folder", *icons.keys.sorted().toTypedArray())
        fun icon(name: String) = shadowOf(activity.row(activity.position(name)).binding.icon.drawable).createdFromResId
        assertEquals(R.drawable.baseline_folder_24, icon("folder"))
        // Resource names are compared instead of ids, so a failure shows readable drawable names,
        // with the file name as the message.
        icons.forEach { (name, id) -> assertEquals(name, context.resources.getResourceName(id), context.resources.getResourceName(icon(name))) }
    }

    @Test
    fun withoutAllFilesAccessAsksForItAndReloadsOnReturn() {
        val root = newStorage()
        File(root, "a.txt").writeText("a")
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // MODE_IGNORED for the manage-external-storage op makes the app see all-files access as
        // not granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName, AppOpsManager.MODE_IGNORED)
        val activity = launch()
        // The list still loads while the prompt is up.
        activity.awaitNames("a.txt")
        val dialog = latestAlert
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(context.getString(R.string.important), shadowOf(dialog).title)
        dialog.click(AlertDialog.BUTTON_POSITIVE)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        assertEquals("package:com.valrarel.zfile", request.intent.dataString)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        // A file added while the user is in settings shows whether coming back reloads the list.
        File(root, "b.txt").writeText("b")
        // Clears the recorded dialogs so the final check sees only dialogs shown after the result
        // arrives.
        ShadowDialog.reset()
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        activity.awaitNames("a.txt", "b.txt")
        // With access now allowed, coming back raises no new prompt.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun backAndUpStepToTheParentAndBackAtTheRootCloses() {
        val root = newStorage()
        File(root, "docs/deep").mkdirs()
        File(root, "docs/deep/a.txt").writeText("a")
        val activity = launch()
        activity.open("docs")
        activity.awaitNames("deep")
        assertEquals(File(root, "docs").path, activity.title)
        activity.open("deep")
        activity.awaitNames("a.txt")
        // Back steps up from deep to docs instead of closing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.awaitNames("deep")
        assertEquals(File(root, "docs").path, activity.title)
        // The action bar's Up item steps to the parent just as back does.
        activity.menu(android.R.id.home)
        activity.awaitNames("docs")
        assertEquals(root.path, activity.title)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        // At the storage root there is no parent, so back finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullToRefreshListsNewFilesAndStopsTheSpinner() {
        val root = newStorage()
        val activity = launch()
        File(root, "new.txt").writeText("n")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.isRefreshing = true
        // SwipeRefreshLayout offers no getter for its listener, so reflection reads the private
        // mListener field to fire the refresh the activity registered, as a real pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        activity.awaitNames("new.txt")
        // The reload turns the spinner off again.
        assertFalse(swipe.isRefreshing)
    }
}
