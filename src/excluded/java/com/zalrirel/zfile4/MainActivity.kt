/*
 * Shows a file list in a RecyclerView with pull-to-refresh, lets the user select entries through a
 * selection tracker, and runs actions on that selection from a contextual action menu. onCreate
 * sets up drawing behind the system bars, inflates and checks the layout, builds the tracker with
 * its touch, mouse and gesture routers, registers back and menu handling, and asks for storage
 * access when it is missing. The view model, adapter and file-operations object are created only
 * on first access through their holders. Copy and cut go through the view model, while open-as,
 * share, delete, info and rename go through FileOperations and its dialogs.
 */
package com.zalrirel.zfile4

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.ActionMode
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valrarel.zfile.R
import unnamed.ActionModeListener
import unnamed.ActivityBinding
import unnamed.ActivityCallback
import unnamed.ActivityFunction
import unnamed.AdapterEventBridge
import unnamed.AdapterKeyProvider
import unnamed.BackDispatcher
import unnamed.BackPressedCallback
import unnamed.BarStyle
import unnamed.BaseActivity
import unnamed.BuilderCallback
import unnamed.CallbackAdapter
import unnamed.ClickHandler
import unnamed.CompatUtils
import unnamed.CompositeHelper
import unnamed.CoroutineLauncher
import unnamed.DefaultCallback
import unnamed.DeleteConfirmListener
import unnamed.DragInterceptor
import unnamed.EdgeScroller
import unnamed.EdgeToEdgeSupport
import unnamed.FileItem
import unnamed.FileListAdapter
import unnamed.FileOperations
import unnamed.FileSelectionTracker
import unnamed.FileTrackerListener
import unnamed.FileViewModel
import unnamed.GestureForwarder
import unnamed.GestureSelectionHandler
import unnamed.InfoDialogUpdater
import unnamed.InputHandler
import unnamed.InterceptState
import unnamed.InvalidateTask
import unnamed.ItemCallback
import unnamed.ItemRangeNotifier
import unnamed.ItemTouchRouter
import unnamed.IterableSequence
import unnamed.KotlinClassRef
import unnamed.LazyHolder
import unnamed.LongClickListener
import unnamed.MethodReference
import unnamed.ModelBase
import unnamed.ModelStore
import unnamed.MouseHandler
import unnamed.ObjectPair
import unnamed.OpenAsListener
import unnamed.PermissionDialogListener
import unnamed.RecyclerViewDelegate
import unnamed.RenameDialogListener
import unnamed.ResultContract
import unnamed.SelectionObserver
import unnamed.SequenceLambda
import unnamed.SequenceLists
import unnamed.SequenceSupport
import unnamed.StatusBarApi23Helper
import unnamed.StatusBarApi26Helper
import unnamed.StatusBarApi28Helper
import unnamed.StatusBarApi29Helper
import unnamed.StatusBarApi30Helper
import unnamed.StatusBarLegacyHelper
import unnamed.SystemBarDefaults
import unnamed.ToolTypeKey
import unnamed.TouchHandler
import unnamed.TrackerBuilder
import unnamed.TransformingSequence
import unnamed.ViewCompatHelper
import unnamed.ViewFields
import unnamed.ViewModelCollector
import unnamed.ViewModelProducer
import unnamed.WindowInsetsListener
import java.util.concurrent.CopyOnWriteArrayList

class MainActivity : BaseActivity(), ActionModeListener, ActionMode.Callback {

    /**
     * The code reads second as the paste button, third as the root RelativeLayout, fourth as the
     * RecyclerView and fifth as the SwipeRefreshLayout, so keep these casts in step with the
     * constructor call in onCreate.
     */
    lateinit var binding: ActivityBinding
    /**
     * Assigned near the end of onCreate; any action-mode callback or adapter use that reaches it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tracker: FileSelectionTracker
    /**
     * Both title views are assigned only when the activity has an action bar; without one they
     * stay uninitialized.
     */
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    /**
     * onDestroyActionMode resets this to null when the contextual mode ends.
     */
    var actionMode: ActionMode? = null
    /**
     * Holds the menu inflated in onCreateActionMode; it is not cleared when the mode is destroyed.
     */
    var actionMenu: Menu? = null

    /**
     * Both launchers are registered in field initializers, so registration happens during
     * construction, before onCreate runs.
     */
    val requestPermissionLauncher: CompositeHelper =
        registerForResult(ResultContract(1), ActivityCallback(this, 1))

    val manageStorageLauncher: CompositeHelper =
        registerForResult(ResultContract(0), ActivityCallback(this, 2))

    /**
     * The three holders below are assigned in the init block; nothing they describe is created
     * until a getter first asks for it.
     */
    val viewModelLazy: ActivityBinding
    val adapterLazy: LazyHolder
    val operationsLazy: LazyHolder

    companion object {
        const val defaultSortMode = 0
    }

    /**
     * Runs after the launcher initializers above, because Kotlin runs property initializers and
     * init blocks in textual order.
     */
    init {
        val factoryProducer = ViewModelProducer(this, 0)
        val modelClass = KotlinClassRef(FileViewModel::class.java)
        viewModelLazy = ActivityBinding(modelClass, ViewModelProducer(this, 1), factoryProducer, ViewModelProducer(this, 2))
        adapterLazy = LazyHolder(ActivityFunction(this, 3))
        operationsLazy = LazyHolder(ActivityFunction(this, 4))
    }

    val adapter: FileListAdapter
        get() = adapterLazy.value() as FileListAdapter

    val fileOperations: FileOperations
        get() = operationsLazy.value() as FileOperations

    /**
     * The first call builds a provider from the store, the default factory and the default
     * creation extras, then caches the model in lazy.fifth, so every later call returns the same
     * instance. The key uses the same prefix as ViewModelProvider's default key: for FileViewModel
     * it is that prefix followed by the class's canonical name. Local and anonymous classes have
     * no canonical name, which is why a null name throws.
     */
    val viewModel: FileViewModel
        get() {
            val lazy = viewModelLazy
            var cached = lazy.fifth as ModelBase?
            if (cached == null) {
                val store = (lazy.third as ViewModelProducer).invoke() as ModelStore
                val factory = (lazy.second as ViewModelProducer).activity.defaultViewModelFactory()
                val provider = CompositeHelper(factory, store, (lazy.fourth as ViewModelProducer).activity.defaultCreationExtras())
                val modelClass = (lazy.first as KotlinClassRef).toJavaClass()
                val canonicalName = modelClass.canonicalName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                cached = provider.getViewModel("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass)
                lazy.fifth = cached
            }
            return cached as FileViewModel
        }

    /**
     * Order matters here: the window is set up before setContentView, the binding must exist
     * before the insets listener is attached, and the tracker must be built before it is handed to
     * the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the content draw behind the system bars.
        val darkModeDetector = SystemBarDefaults.darkModeDetector
        // The status bar style passes 0 for both scrims, while the navigation bar uses
        // EdgeToEdgeSupport's light and dark scrims.
        val statusBarStyle = BarStyle(0, 0, darkModeDetector)
        val navigationBarStyle = BarStyle(EdgeToEdgeSupport.lightScrim, EdgeToEdgeSupport.darkScrim, darkModeDetector)
        val decorView = window.decorView
        // Both flags come from the same detector and the same resources, so they always have the
        // same value.
        val statusBarIsDark = darkModeDetector.detect(decorView.resources) as Boolean
        val navigationBarIsDark = darkModeDetector.detect(decorView.resources) as Boolean
        // Picks a helper by SDK level, for example StatusBarApi29Helper on API 29. Only the legacy
        // branch stores its helper in EdgeToEdgeSupport.impl, so on API 23 and above a new helper
        // is made on each onCreate.
        var edgeToEdge: CompatUtils? = EdgeToEdgeSupport.impl
        if (edgeToEdge == null) {
            val sdk = Build.VERSION.SDK_INT
            edgeToEdge = if (sdk >= 30) {
                StatusBarApi30Helper()
            } else if (sdk >= 29) {
                StatusBarApi29Helper()
            } else if (sdk >= 28) {
                StatusBarApi28Helper()
            } else if (sdk >= 26) {
                StatusBarApi26Helper()
            } else if (sdk >= 23) {
                StatusBarApi23Helper()
            } else {
                val legacyHelper = StatusBarLegacyHelper()
                EdgeToEdgeSupport.impl = legacyHelper
                legacyHelper
            }
        }
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark)
        edgeToEdge.adjustCutoutMode(window)

        // Inflated with no parent and not attached; the view joins the window only through
        // setContentView below.
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each required child is looked up, and a missing one throws through missingView. For
        // example, a layout without recycler_view fails with "Missing required view with ID:
        // <package>:id/recycler_view".
        val emptyView = CompatUtils.findChildViewById(root, R.id.empty) as TextView?
            ?: throw missingView(root, R.id.empty)
        val fabPaste = CompatUtils.findChildViewById(root, R.id.fab_paste) as ImageButton?
            ?: throw missingView(root, R.id.fab_paste)
        // Throws ClassCastException if the layout's root is not a RelativeLayout.
        val mainLayout = root as RelativeLayout
        val recyclerView = CompatUtils.findChildViewById(root, R.id.recycler_view) as RecyclerView?
            ?: throw missingView(root, R.id.recycler_view)
        val swipeRefresh = CompatUtils.findChildViewById(root, R.id.swipeRefresh) as SwipeRefreshLayout?
            ?: throw missingView(root, R.id.swipeRefresh)
        // The root layout is passed twice, once as the first argument and once as the fourth.
        binding = ActivityBinding(mainLayout, emptyView, fabPaste, mainLayout, recyclerView, swipeRefresh)
        setContentView(mainLayout)

        val insetsListener = WindowInsetsListener()
        ViewFields.cachedField
        ViewCompatHelper.setOnApplyWindowInsetsListener(binding.third as RelativeLayout, insetsListener)

        // The custom title view replaces the default title only when an action bar exists; the
        // title and subtitle views are kept for later updates.
        val bar = actionBar
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false)
            bar.setDisplayShowCustomEnabled(true)

            val titleRoot = layoutInflater.inflate(R.layout.actionbar_title, null, false)
            val subtitle = CompatUtils.findChildViewById(titleRoot, R.id.actionbarSubtitle) as TextView?
                ?: throw missingView(titleRoot, R.id.actionbarSubtitle)
            val title = CompatUtils.findChildViewById(titleRoot, R.id.actionbarTitle) as TextView?
                ?: throw missingView(titleRoot, R.id.actionbarTitle)
            val customView = titleRoot as LinearLayout

            titleView = title
            subtitleView = subtitle

            // Taps anywhere in the custom title area go to ClickHandler.
            customView.setOnClickListener(ClickHandler(this, 0))

            bar.setCustomView(customView)
        }

        // Reading adapter here creates it through its holder. The click callback is set before the
        // adapter is attached to the RecyclerView.
        val listAdapter = adapter
        listAdapter.onItemClick = ItemCallback(0, this)
        (binding.fourth as RecyclerView).adapter = adapter
        (binding.fifth as SwipeRefreshLayout).setOnRefreshListener(ActivityCallback(this, 0))

        // Builds the selection tracker for the file list and wires its input handlers.
        val selectionId = getString(R.string.app_name)
        // Selection keys come from the adapter, and item details are looked up from the
        // RecyclerView itself.
        val keyProvider = AdapterKeyProvider(adapter, 1)
        val detailsLookup = RecyclerViewDelegate(binding.fourth as RecyclerView, false)
        val builder = TrackerBuilder(selectionId, binding.fourth as RecyclerView, keyProvider, detailsLookup, DefaultCallback(26))
        builder.predicate = DefaultCallback(22)
        val builderKeyProvider = builder.keyProvider
        // The tracker is built from the builder's fields, so the predicate set on the line above
        // is the one the tracker uses.
        val newTracker = FileSelectionTracker(builder.selectionId, builderKeyProvider, builder.predicate, builder.storage)
        val trackerRecycler = builder.recyclerView
        val notifier = ItemRangeNotifier(trackerRecycler)
        val adapterBase = builder.adapter
        // The bridge is not kept in a variable; whatever it does must happen in its constructor.
        AdapterEventBridge(newTracker, builderKeyProvider, adapterBase, notifier)
        // Registering the tracker's data observer lets it see adapter changes to the list.
        adapterBase.observable.registerObserver(newTracker.dataObserver)
        val scroller = EdgeScroller(RecyclerViewDelegate(trackerRecycler, false))
        val gestureForwarder = GestureForwarder()
        val gestureDetector = GestureDetector(builder.context, gestureForwarder)
        val gestureSelection = GestureSelectionHandler(
            newTracker, builder.predicate, RecyclerViewDelegate(trackerRecycler), scroller, builder.monitor
        )
        val eventRouter = ItemTouchRouter()
        val gestureRouter = ItemTouchRouter(2, gestureDetector)
        val interceptRouter = ItemTouchRouter()
        val interceptState = InterceptState()
        val interceptHandler = ItemTouchRouter(0, interceptState)
        interceptRouter.register(ToolTypeKey(0), interceptHandler)
        // RecyclerView offers each event to its item touch listeners in the order they were added,
        // and the first one that intercepts takes the gesture, so the router order here is
        // significant.
        trackerRecycler.addOnItemTouchListener(eventRouter)
        trackerRecycler.addOnItemTouchListener(gestureRouter)
        trackerRecycler.addOnItemTouchListener(interceptRouter)

        // Collects every component that must be reset together. checkArgument fails fast if the
        // manager has no selection observer to hook into the tracker.
        val resetManager = CompositeHelper()
        val resetObserver = resetManager.third as SelectionObserver?
        CompatUtils.checkArgument(resetObserver != null)
        val trackerObservers = newTracker.observers
        trackerObservers.add(resetObserver)
        eventRouter.register(ToolTypeKey(0), resetManager.second as InputHandler)
        resetManager.addResetHandler(newTracker)
        resetManager.addResetHandler(builder.monitor.resetHandler)
        resetManager.addResetHandler(gestureSelection)
        resetManager.addResetHandler(gestureRouter)
        resetManager.addResetHandler(eventRouter)
        resetManager.addResetHandler(interceptRouter)
        resetManager.addResetHandler(interceptState)
        resetManager.addResetHandler(interceptHandler)

        // Defaults apply only where the builder has no listener yet, so listeners set earlier are
        // kept.
        builder.dragInitiatedListener = builder.dragInitiatedListener ?: DefaultCallback(23)
        builder.itemActivatedListener = builder.itemActivatedListener ?: DefaultCallback(24)
        builder.contextClickListener = builder.contextClickListener ?: DefaultCallback(25)

        val touchHandler = TouchHandler(
            newTracker, builder.keyProvider, builder.detailsLookup, builder.predicate,
            CallbackAdapter(1, gestureSelection), builder.dragInitiatedListener, builder.itemActivatedListener,
            builder.focusDelegate, BuilderCallback(1, builder), CallbackAdapter(2, interceptState)
        )
        // For every touch tool type, the touch handler goes into the gesture forwarder's map, and
        // gesture selection is registered with the event router under the same key.
        val handlers = gestureForwarder.handlers
        for (toolType in builder.touchToolTypes) {
            val key = ToolTypeKey(toolType)
            (handlers.first as HashMap<Any, Any>)[key] = touchHandler
            eventRouter.register(key, gestureSelection)
        }

        val mouseHandler = MouseHandler(
            newTracker, builder.keyProvider, builder.detailsLookup,
            builder.contextClickListener, builder.itemActivatedListener, builder.focusDelegate
        )
        // Mouse tool types share a single MouseHandler, which is also registered under the extra
        // mouseKey.
        for (toolType in builder.mouseToolTypes) {
            (handlers.first as HashMap<Any, Any>)[ToolTypeKey(toolType)] = mouseHandler
        }
        val mouseKey = ToolTypeKey(1, 8194)
        (handlers.first as HashMap<Any, Any>)[mouseKey] = mouseHandler

        // The drag interceptor is registered for ToolTypeKey(3) and for the mouse key only.
        val dragInterceptor = DragInterceptor(builder.detailsLookup, builder.dragInitiatedListener, null)
        eventRouter.register(ToolTypeKey(3), dragInterceptor)
        eventRouter.register(mouseKey, dragInterceptor)
        // Added after the reset observer, so FileTrackerListener comes later in the tracker's
        // observer list.
        trackerObservers.add(FileTrackerListener(this, newTracker))
        tracker = newTracker

        // The adapter gets the tracker only once it is fully wired.
        adapter.tracker = tracker

        (binding.second as ImageButton).setOnClickListener(ClickHandler(this, 1))

        (binding.second as ImageButton).setOnLongClickListener(LongClickListener(this))

        // Starts the view-model collector in the activity's lifecycle scope.
        CoroutineLauncher.launch(CompatUtils.lifecycleScope(this), null, ViewModelCollector(this, null), 3)

        // The callback is added to the end of the dispatcher's list, and the cancellable attached
        // to it handles its removal. updateEnabledCallbacks then refreshes the enabled state with
        // the new callback included.
        val dispatcher = backDispatcherLazy.value() as BackDispatcher
        val backCallback = BackPressedCallback(this)
        dispatcher.callbacks.addLast(backCallback)
        backCallback.cancellables.add(DefaultCallback(dispatcher, backCallback, 13))
        dispatcher.updateEnabledCallbacks()
        MethodReference(0, dispatcher, BackDispatcher::class.java, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0)

        (menuHostHelper.second as CopyOnWriteArrayList<Any>).add(this)
        (menuHostHelper.first as InvalidateTask).run()

        // Asks for storage access when it is missing.
        if (if (Build.VERSION.SDK_INT >= 30) !Environment.isExternalStorageManager()
            else CompatUtils.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0
        ) {
            // On API 30 and above the check is all-files access. Below that it checks
            // WRITE_EXTERNAL_STORAGE, where any result other than PERMISSION_GRANTED (0) counts as
            // missing.
            showPermissionDialog()
        }

    }

    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * The dialog cannot be cancelled, so it closes only through the grant or cancel button, each
     * with its own PermissionDialogListener.
     */
    fun showPermissionDialog() {
        AlertDialog.Builder(this).setCancelable(false).setIcon(R.drawable.baseline_folder_24)
            .setTitle(R.string.permission_required).setMessage(R.string.permission_summary)
            .setPositiveButton(R.string.grant, PermissionDialogListener(this, 0))
            .setNegativeButton(R.string.cancel, PermissionDialogListener(this, 1))
            .show()
    }

    /**
     * Returns true without changing the menu.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = true

    /**
     * Returning true starts the mode; the inflated menu is kept in actionMenu.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.action_menus, menu)
        actionMenu = menu
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Built before the when, from every selected key; a null key throws through the non-null
        // assertion. Actions that read first() throw NoSuchElementException when nothing is
        // selected.
        val selectedItems = tracker.selection.items.map { FileItem(it!!) }

        when (item.itemId) {
            R.id.select_all -> {
                // Duplicate paths are dropped first, and add() is false for keys already selected,
                // so only newly added items are notified. Change listeners get one notification at
                // the end. For example, with list [a, b, a] and a already selected, only b is
                // notified.
                val paths = adapter.differ.readOnlyList.map { it.path }
                for (strPath in paths.distinct()) {
                    if (tracker.selection.items.add(strPath)) {
                        tracker.notifyItemStateChanged(strPath, true)
                    }
                }
                tracker.notifySelectionChanged()
                return true
            }
            // Uses only the first selected item; the chosen option is handled by OpenAsListener.
            R.id.open_as -> {
                val operations = fileOperations
                val file = selectedItems.first()
                AlertDialog.Builder(operations.context).setTitle(R.string.open_as)
                    .setItems(R.array.open_as_options, OpenAsListener(operations, file))
                    .setPositiveButton(R.string.cancel, null).show()
                return true
            }
            // The selection feeds a lazy chain of transforming sequences that toList runs. An
            // empty result throws, and the catch below swallows that and any other failure, so
            // nothing is shared. The branch then falls through to the final return true.
            R.id.share -> {
                val operations = fileOperations
                if (selectedItems.isEmpty()) {
                    throw IllegalArgumentException("At least one directory must be provided")
                }
                try {
                    val selected = IterableSequence(0, selectedItems)
                    SequenceSupport.INSTANCE
                    val walked = TransformingSequence(selected, SequenceLambda(0))
                    val filtered = TransformingSequence(walked, SequenceLambda(1), 0)
                    val files = SequenceLists.toList(TransformingSequence(filtered, ItemCallback(2, operations), 2))
                    if (files.isEmpty()) throw IllegalArgumentException("No files found!")
                    val builder = CompositeHelper(operations.context, 4)
                    for (uri in files) {
                        if (builder.second == null) {
                            builder.second = ArrayList<Any?>()
                        }
                        (builder.second as ArrayList<Any?>).add(uri)
                    }
                    (builder.first as Intent).setType("*/*")
                    builder.startChooser()
                } catch (e: Exception) {
                    // Sharing failures are ignored.
                }
            }
            // Copy and cut differ only in the flag passed to the view model. Both clear the
            // selection, which ends the visible selection, and shake the paste button.
            R.id.action_copy -> {
                viewModel.copy(selectedItems, true)
                tracker.clearSelection()
                shakePasteButton()
                return true
            }
            R.id.action_cut -> {
                viewModel.copy(selectedItems, false)
                tracker.clearSelection()
                shakePasteButton()
                return true
            }
            // The message depends on the mix of types. Folders and files together use delete_both
            // with the folder count, so 2 folders and 3 files give delete_both formatted with 2.
            // Only folders use delete_folder, only files use delete_file, and an empty selection
            // returns with no dialog. The confirm listener receives the full list.
            R.id.action_delete -> {
                val operations = fileOperations
                val onDeleted = ActivityFunction(this, 1)
                val folders = ArrayList<FileItem>()
                val files = ArrayList<FileItem>()
                for (file in selectedItems) {
                    if (file.isDirectory) {
                        folders.add(file)
                    } else {
                        files.add(file)
                    }
                }
                val context = operations.context
                val message = if (folders.isNotEmpty() && files.isNotEmpty()) {
                    context.getString(R.string.delete_both, folders.size)
                } else if (folders.isNotEmpty()) {
                    context.getString(R.string.delete_folder, folders.size)
                } else {
                    if (files.isEmpty()) return true
                    context.getString(R.string.delete_file, files.size)
                }
                AlertDialog.Builder(context).setTitle(R.string.warning).setMessage(message)
                    .setPositiveButton(R.string.delete, DeleteConfirmListener(operations, selectedItems, onDeleted))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                return true
            }
            // The size text comes from file.length(). For a directory the dialog is shown first
            // and then filled in asynchronously; for a file the branch falls through to the final
            // return true.
            R.id.action_info -> {
                val operations = fileOperations
                val file = selectedItems.first()
                val dialog = AlertDialog.Builder(operations.context).setTitle(R.string.info)
                    .setMessage(FileOperations.buildInfoMessage(file, CompatUtils.formatSize(file.length())))
                    .setPositiveButton(R.string.ok, null).create()
                dialog.show()
                if (file.isDirectory) {
                    // Folder details are filled into the dialog from a coroutine.
                    CoroutineLauncher.launch(operations.scope, null, InfoDialogUpdater(dialog, file, null), 3)
                    return true
                }
            }
            // The positive button gets no listener here; RenameDialogListener is attached in the
            // show listener and receives the dialog, the input binding and the parent folder.
            // parentFile!! throws for a path that has no parent.
            R.id.action_rename -> {
                val operations = fileOperations
                val file = selectedItems.first()
                val onRenamed = ActivityFunction(this, 2)
                val context = operations.context
                val dialogBinding = ObjectPair.inflateRenameDialog(LayoutInflater.from(context))
                val input: TextView = dialogBinding.second as EditText
                input.setText(file.name)
                input.setSelectAllOnFocus(true)
                val parentFile = file.parentFile!!
                val dialog = AlertDialog.Builder(context).setTitle(R.string.rename)
                    .setView(dialogBinding.first as LinearLayout)
                    .setPositiveButton(context.getString(R.string.ok), null)
                    .setNegativeButton(R.string.cancel, null).create()
                dialog.setOnShowListener(RenameDialogListener(dialogBinding, onRenamed, file, dialog, parentFile))
                dialog.show()
                return true
            }
            // The toast appears only on API 32 (S_V2) and below, because newer Android versions
            // show their own confirmation when the clipboard changes.
            R.id.copy_path -> {
                val filePath = selectedItems.first().path
                val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("text", filePath)
                clipboardManager.setPrimaryClip(clipData)
                if (clipboardManager.hasPrimaryClip() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
                tracker.clearSelection()
                return true
            }
        }

        // Menu ids not matched above are also reported as handled.
        return true
    }

    /**
     * Ending the mode, including by back or the done button, clears the whole selection.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        tracker.clearSelection()
        actionMode = null
    }

    /**
     * Six keyframes over 500 ms give five swings of about 100 ms each. Ending at 0 puts the button
     * back in place, and a long-press haptic accompanies the shake.
     */
    fun shakePasteButton() {
        val shakeAnimator = ObjectAnimator.ofFloat(
            binding.second as ImageButton, "translationX",
            0f, 25f, -25f, 25f, -25f, 0f
        )
        shakeAnimator.duration = 500
        shakeAnimator.start()
        (binding.second as ImageButton).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}
