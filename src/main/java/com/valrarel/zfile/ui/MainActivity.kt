/*
 * Shows a browsable file list that starts at the external storage root. loadDirectory reads and
 * sorts a folder on the IO dispatcher and puts the result into the view model's LiveData. The
 * observer then hands the list to the adapter and stops the refresh spinner. currentPath is shared
 * state: loadDirectory sets it, and the title, back navigation, paste target and create-folder
 * action all build on it. A nullable clipboard LiveData shows or hides the paste menu item. Paste
 * checks that the source still exists, that it is not being pasted into itself, and whether the
 * name is already taken, before starting PasteFilesTask directly or through an overwrite dialog.
 */
package com.valrarel.zfile.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.file.task.EditDialogShowListener
import app.file.task.FileListViewModel
import app.file.task.FileMenuListener
import app.file.task.MainActivityCallback
import app.file.task.PasteConfirmListener
import app.file.task.PasteFilesTask
import app.file.task.StoragePermissionListener
import app.files.FileListAdapter
import clipboard.PasteItem
import com.valrarel.zfile.R
import utils.FileUtils
import databinding.ActivityMainBinding
import databinding.DialogEditTextBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import androidx.core.view.MenuProvider
import androidx.lifecycle.MutableLiveData
import androidx.core.content.ContextCompat

class MainActivity : ComponentActivity(), MenuProvider {
    private val externalRoot = Environment.getExternalStorageDirectory()
    @JvmField var currentPath = externalRoot
    @JvmField val adapter = FileListAdapter()
    val viewModel: FileListViewModel by viewModels()
    /**
     * Null means nothing is held for pasting; the observer in onCreate hides the paste action in
     * that state.
     */
    @JvmField val clipboardItem = MutableLiveData<PasteItem?>()

    private lateinit var binding: ActivityMainBinding
    private lateinit var menuPaste:MenuItem

    lateinit var storagePermissionLauncher: ActivityResultLauncher<String>
    lateinit var manageStorageLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater).apply {
            setContentView(root)
            title = externalRoot.path
            actionBar?.setDisplayHomeAsUpEnabled(true)
            // Activity-result launchers have to be registered before the activity reaches STARTED,
            // which is why both are created here in onCreate. The integer passed to
            // MainActivityCallback picks which of its roles each registration gets.
            storagePermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                MainActivityCallback(this@MainActivity, 0) as ActivityResultCallback<Boolean>
            )
            manageStorageLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                MainActivityCallback(this@MainActivity, 1) as ActivityResultCallback<ActivityResult>
            )
            recyclerView.adapter = adapter
            viewModel.files.apply {
                // Seeds an empty list only when there is no list yet, so a list kept by the view
                // model across recreation is left as it is.
                if (value.isNullOrEmpty()) {
                    value = ArrayList()
                }
                // Every new list, including the one loadDirectory posts after a pull-to-refresh,
                // replaces the adapter contents and ends the refresh animation.
                observe(this@MainActivity) { files ->
                    adapter.submitList(files)
                    swipeRefresh.isRefreshing = false
                }
            }
            clipboardItem.observe(this@MainActivity) {
                // Visible only while a clipboard item exists.
                menuPaste.isVisible = it!=null
            }
            swipeRefresh.setOnRefreshListener(MainActivityCallback(this@MainActivity, 2))
        }

        adapter.listener = object : FileListAdapter.OnItemActionListener {
            override fun onItemClick(position: Int) {
                // position indexes the adapter's current list, so it must match the list last
                // passed to submitList.
                val file = adapter.currentList[position]
                if (file.isDirectory) {
                    loadDirectory(file)
                } else {
                    // APK files go to the custom action string; every other file goes to a generic
                    // ACTION_VIEW.
                    if (file.name.endsWith(".apk"))
                        Intent("action.open.with.zfile").apply {
                            // A content URI together with the read/write grant flags lets the
                            // receiving app open the file.
                            setDataAndType(FileUtils.toContentUri(this@MainActivity, file), FileUtils.getMimeType(file))
                            flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            putExtra(Intent.EXTRA_RETURN_RESULT, true)
                            // EXTRA_NOT_UNKNOWN_SOURCE asks the package installer not to treat the
                            // APK as coming from an unknown source.
                            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                        }.also {
                            startActivity(it)
                        }
                    else
                        try {
                            Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(FileUtils.toContentUri(this@MainActivity, file), FileUtils.getMimeType(file))
                                flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            }.also {
                                startActivity(it)
                            }
                        } catch (e: Exception) {
                            Toast.makeText(this@MainActivity, e.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                }
            }

            override fun onMoreClick(view: View, position: Int) {
                val file = adapter.currentList[position]
                val menu = PopupMenu(this@MainActivity, view).apply {
                    // FileMenuListener receives the file and its position, so menu actions apply
                    // to the row whose overflow button was tapped.
                    setOnMenuItemClickListener(
                        FileMenuListener(
                            this@MainActivity,
                            file,
                            position
                        )
                    )
                    inflate(R.menu.options)
                }
                menu.show()
            }

        }
        checkStoragePermission()

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Compares path strings; at the storage root, back closes the activity instead
                    // of going higher.
                    if (currentPath.path == externalRoot.path) {
                        finish()
                    } else {
                        // parentFile is null at the filesystem root, and then nothing happens.
                        currentPath.parentFile?.let { loadDirectory(it) }
                    }
                }
            },
        )

        addMenuProvider(this)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.main, menu)
        // Kept so the clipboard observer can toggle this item later.
        menuPaste = menu.findItem(R.id.action_paste)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_paste -> {
                clipboardItem.value?.let { item ->
                    val source = item.item
                    // The pasted entry keeps its source name inside the folder currently shown.
                    val target = File(currentPath, source.name)
                    // The source may have been deleted after it was copied; the stale clipboard
                    // entry is then cleared.
                    if (!source.exists()) {
                        Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show()
                        clipboardItem.value = null
                    } else if (target.startsWith(source)) {
                        Toast.makeText(this, R.string.cannot_paste_itself, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // An existing name needs confirmation; PasteConfirmListener gets the same
                        // source, target and item that the direct path would use.
                        if (target.exists()) {
                            AlertDialog.Builder(this)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.already_exists_in_folder, source.name))
                                .setPositiveButton(
                                    R.string.overwrite, PasteConfirmListener(
                                        this@MainActivity,
                                        source,
                                        target,
                                        item,
                                    )
                                )
                                .setNegativeButton(R.string.cancel, null)
                                .show()
                        } else {
                            // Runs without a prompt when the target name is free; item.type is
                            // passed along to PasteFilesTask.
                            lifecycleScope.launch {
                                PasteFilesTask(
                                    this@MainActivity, item.type, source, target
                                )
                            }
                        }
                    }
                }
                true
            }

            R.id.action_create_folder -> {
                // The positive button has a null listener here. The dialog, the activity and the
                // text-field binding go to EditDialogShowListener, which runs once the dialog is
                // shown and its buttons exist.
                DialogEditTextBinding.inflate(layoutInflater).let { dialogBinding ->
                    AlertDialog.Builder(this@MainActivity)
                        .setView(dialogBinding.root)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .apply {
                            setOnShowListener(
                                EditDialogShowListener(
                                    this,
                                    this@MainActivity,
                                    dialogBinding
                                )
                            )
                            show()
                        }
                }
                true
            }

            else -> false
        }
    }

    /**
     * Nothing changes per menu opening; paste visibility is driven by the clipboard observer
     * instead.
     */
    override fun onPrepareMenu(menu: Menu) {
    }

    override fun onMenuClosed(menu: Menu) {
    }

    fun checkStoragePermission() {
        // From Android R onward the check is for all-files access; older versions check the
        // WRITE_EXTERNAL_STORAGE runtime permission.
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!hasPermission) {
            // The dialog can't be dismissed by tapping outside; only its two buttons close it.
            AlertDialog.Builder(this).setTitle(R.string.important).setCancelable(false)
                .setMessage(R.string.req_manage_stroage_msg)
                .setPositiveButton(android.R.string.ok, StoragePermissionListener(this))
                .setNegativeButton(android.R.string.cancel, null).show()
        }
        // Loads even without permission; listFiles then returns null and the list shows empty.
        loadDirectory(currentPath)
    }

    private fun loadDirectory(directory: File) {
        lifecycleScope.launch {
            // The title and currentPath are set on the main thread before the IO work begins, so
            // back navigation already sees the new folder.
            title = directory.path
            currentPath = directory
            val files = mutableListOf<File>()
            // A null from listFiles leaves files empty. compareBy puts false before true, so
            // folders come first. Name order is case-sensitive, so "Zeta" sorts before "alpha".
            withContext(Dispatchers.IO) {
                // Directories first, then by name
                directory.listFiles()?.sortedWith(compareBy({ it.isFile }, { it.name }))?.forEach {
                    files.add(it)
                }
            }
            // Assigning on the main thread notifies the observer registered in onCreate.
            viewModel.files.value = files
        }
    }

    override fun onNavigateUp(): Boolean {
        // The action-bar up arrow reuses the back callback, so at the root it finishes the
        // activity.
        onBackPressedDispatcher.onBackPressed()
        return super.onNavigateUp()
    }
}
