/*
 * Tests the row popup actions (copy, cut, delete, info, rename) and the options-menu actions
 * (paste, create folder) against real files in a fresh storage folder. start builds a fixed tree
 * and opens it at the root. hold puts an item on the clipboard and moves into dst, and paste runs
 * the paste and waits for the toast and the reloaded list, so the helpers must be called in that
 * order. Checks look at file contents on disk, toasts, dialogs, the activity's clipboardItem value
 * and whether Paste is visible.
 */
package com.valrarel.zfile

import android.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.valrarel.zfile.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class FileActionsTest {
    /**
     * Set by start and read afterwards to check files on disk.
     */
    private lateinit var root: File

    /** Storage holding src/a.txt, src/sub/b.txt and an empty dst, listed at the root. */
    private fun start(): MainActivity {
        root = newStorage()
        File(root, "src/sub").mkdirs()
        File(root, "src/a.txt").writeText("a")
        File(root, "src/sub/b.txt").writeText("b")
        File(root, "dst").mkdir()
        return launch().apply { awaitNames("dst", "src") }
    }

    /** Holds the named item of src with Copy or Cut, then goes to dst. */
    private fun MainActivity.hold(name: String, action: Int) {
        open("src")
        awaitNames("sub", "a.txt")
        rowMenu(name, action)
        // Copy or Cut makes Paste appear in the options menu.
        assertTrue(pasteShown)
        onBackPressedDispatcher.onBackPressed()
        awaitNames("dst", "src")
        open("dst")
        // dst starts empty, so awaitNames with no names waits for an empty list.
        awaitNames()
    }

    /** Pastes and waits for the work to end: the toast comes after the list reload starts. */
    private fun MainActivity.paste(vararg names: String) {
        menu(R.id.action_paste)
        settle { toast != null }
        awaitNames(*names)
    }

    @Test
    fun copyAndPasteAFile() {
        val activity = start()
        assertFalse(activity.pasteShown)
        activity.hold("a.txt", R.id.action_copy)
        activity.paste("a.txt")
        assertEquals("a", File(root, "dst/a.txt").readText())
        assertTrue(File(root, "src/a.txt").exists())
        assertEquals(context.getString(R.string.done), toast)
        // The one dialog shown during the paste is closed once the work ends.
        assertFalse(ShadowDialog.getShownDialogs().single().isShowing)
        // A finished paste clears the clipboard, which hides Paste again.
        assertNull(activity.clipboardItem.value)
        assertFalse(activity.pasteShown)
    }

    @Test
    fun cutAndPasteAFile() {
        val activity = start()
        activity.hold("a.txt", R.id.action_cut)
        activity.paste("a.txt")
        assertEquals("a", File(root, "dst/a.txt").readText())
        assertFalse(File(root, "src/a.txt").exists())
    }

    @Test
    fun foldersAreCopiedAndMovedWithTheirContent() {
        val activity = start()
        // Runs twice on one activity: the copy keeps src/sub/b.txt and the cut removes it. dst/sub
        // is deleted after each round so the second paste meets an empty dst.
        for ((action, kept) in listOf(R.id.action_copy to true, R.id.action_cut to false)) {
            activity.hold("sub", action)
            activity.paste("sub")
            assertEquals("b", File(root, "dst/sub/b.txt").readText())
            assertEquals(kept, File(root, "src/sub/b.txt").exists())
            File(root, "dst/sub").deleteRecursively()
            activity.onBackPressedDispatcher.onBackPressed()
            activity.awaitNames("dst", "src")
        }
    }

    @Test
    fun aFolderIsNotPastedIntoItself() {
        val activity = start()
        // Copies src itself from the root, so pasting into src or into its child sub both try to
        // put a folder inside itself.
        activity.rowMenu("src", R.id.action_copy)
        activity.open("src")
        activity.menu(R.id.action_paste)
        // Pasting src into src is refused with a toast.
        assertEquals(context.getString(R.string.cannot_paste_itself), toast)
        activity.open("sub")
        activity.menu(R.id.action_paste)
        // Pasting into sub, a folder below src, is refused as well, and nothing is created.
        assertFalse(File(root, "src/sub/src").exists())
        // A refused paste leaves the clipboard as it was.
        assertNotNull(activity.clipboardItem.value)
    }

    @Test
    fun aSourceThatIsGoneIsDroppedAndPasteHides() {
        val activity = start()
        activity.hold("a.txt", R.id.action_copy)
        File(root, "src/a.txt").delete()
        activity.menu(R.id.action_paste)
        assertEquals(context.getString(R.string.file_not_exist), toast)
        // When the held source no longer exists, it is dropped from the clipboard and Paste hides.
        assertFalse(activity.pasteShown)
    }

    @Test
    fun anExistingNameAsksBeforeItIsOverwritten() {
        val activity = start()
        // The existing "old" content in dst makes the paste collide with a file of the same name.
        File(root, "dst/a.txt").writeText("old")
        activity.open("src")
        activity.rowMenu("a.txt", R.id.action_copy)
        activity.onBackPressedDispatcher.onBackPressed()
        activity.awaitNames("dst", "src")
        activity.open("dst")
        activity.menu(R.id.action_paste)
        assertEquals(context.getString(R.string.already_exists_in_folder, "a.txt"), shadowOf(latestAlert).message)
        // Declining keeps the old file and the clipboard, so Paste stays visible for another try.
        latestAlert.click(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("old", File(root, "dst/a.txt").readText())
        assertTrue(activity.pasteShown)
        activity.menu(R.id.action_paste)
        // Confirming overwrites the file with the source's content "a" and clears the clipboard.
        latestAlert.click(AlertDialog.BUTTON_POSITIVE)
        settle { toast != null }
        assertEquals("a", File(root, "dst/a.txt").readText())
        assertNull(activity.clipboardItem.value)
    }

    @Test
    fun deleteRemovesAFileAndAFolderWithItsContent() {
        val activity = start()
        activity.open("src")
        activity.awaitNames("sub", "a.txt")
        // First a.txt is deleted, leaving sub; then sub and its file, leaving an empty list.
        for ((name, left) in listOf("a.txt" to arrayOf("sub"), "sub" to arrayOf())) {
            activity.rowMenu(name, R.id.action_delete)
            assertEquals(context.getString(R.string.delete_title, name), shadowOf(latestAlert).title)
            latestAlert.click(AlertDialog.BUTTON_POSITIVE)
            activity.awaitNames(*left)
            assertFalse(File(root, "src/$name").exists())
            assertEquals(context.getString(R.string.deleted_toast), toast)
        }
    }

    @Test
    fun infoShowsNameParentTypeSizeAndDate() {
        val activity = start()
        activity.open("src")
        activity.awaitNames("sub", "a.txt")
        // The info dialog shows the full date and time, on a 12-hour clock with an AM/PM marker.
        val date = SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH)
        // A folder's length depends on the file system, so the expected text is built with
        // formatSize rather than written out.
        val folderSize = util.FileSizeFormatter.formatSize(File(root, "src/sub").length())
        // "a" is one byte, below 1024, so formatSize gives "1 B".
        for ((name, type, size) in listOf(Triple("a.txt", R.string.file, "1 B"), Triple("sub", R.string.folder, folderSize))) {
            val file = File(root, "src/$name")
            activity.rowMenu(name, R.id.action_info)
            val dialog = latestAlert
            fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
            assertEquals(context.getString(R.string.info), shadowOf(dialog).title)
            assertEquals(name, text(R.id.name))
            assertEquals(file.parent, text(R.id.parent))
            assertEquals(context.getString(type), text(R.id.type))
            assertEquals(size, text(R.id.size))
            assertEquals(date.format(file.lastModified()), text(R.id.modified))
        }
    }

    @Test
    fun renameStartsWithTheOldName() {
        val activity = start()
        activity.open("src")
        activity.rowMenu("a.txt", R.id.action_rename)
        val field = latestAlert.findViewById<EditText>(R.id.edit_text)
        // The field starts filled with the current name.
        assertEquals("a.txt", field.text.toString())
        field.setText("c.txt")
        latestAlert.click(AlertDialog.BUTTON_POSITIVE)
        activity.awaitNames("sub", "c.txt")
        assertEquals("a", File(root, "src/c.txt").readText())
    }

    @Test
    fun createFolderMakesParentsAndRefusesNamesThatExistOrFail() {
        val activity = start()
        val failed = R.string.create_folder_failed
        // None of these names is accepted: "src" and an empty name both get already_exists, and
        // "src/a.txt/x" fails because a.txt is a file, not a folder.
        for ((name, error) in listOf("src" to R.string.already_exists, "" to R.string.already_exists, "src/a.txt/x" to failed)) {
            activity.menu(R.id.action_create_folder)
            val field = latestAlert.findViewById<EditText>(R.id.edit_text)
            field.setText(name)
            latestAlert.click(AlertDialog.BUTTON_POSITIVE)
            assertEquals(context.getString(error), field.error)
            // After an error the dialog stays open so the name can be corrected.
            assertTrue(latestAlert.isShowing)
        }
        // A name with a slash creates the nested folders a and b, and only a appears at the root.
        latestAlert.findViewById<EditText>(R.id.edit_text).setText("a/b")
        latestAlert.click(AlertDialog.BUTTON_POSITIVE)
        assertFalse(latestAlert.isShowing)
        // The new folder a sorts before dst and src.
        activity.awaitNames("a", "dst", "src")
        assertTrue(File(root, "a/b").isDirectory)
    }
}
