package net.cydalio.bim

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalUriHandler
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.filament.utils.Utils
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.system.exitProcess
import app.analytics.Analytics
import app.analytics2.MixpanelTracker
import selection.SelectionFinder
import selection.SelectionPanel
import app.bim2.loadBimData
import app.bim2.BimIntents
import app.bim2.MeshCountProvider
import app.compose.helpers.toImmutableList
import app.compose.ui.AppTheme
import app.coroutines.launch
import kotlinx.coroutines.launch
import app.debuglog.DebugLog.logAll
import app.metadata.MoshiMetadataParser
import app.objecttree.ObjectTreeUi
import app.objecttree.ObjectTreeViewModel
import app.perf.PerfTraceRegistry
import app.ui.DimensionUtils
import app.ui.FrameTicker as FrameChoreographer
import app.dialogs.ProgressDialogFragment as LoadingDialog
import app.ui.RemoteConfig
import app.ui.viewext.ThemeColors
import bim.viewer.BimViewerHost
import net.cydalio.hps.BimTool
import net.cydalio.bim.toolbar.BimToolbar
import net.cydalio.logger.Lumber
import net.cydalio.models.BimMetadata
import net.cydalio.settings.DarkModeManager
import net.cydalio.utils.getFileSize
import text.FpsTracker as ComponentHost

/**
 * Displays a BIM model: reads the incoming intent, loads the model and its metadata and hands
 * rendering to the [BimViewerHost].
 */
class BimActivity :
    AppCompatActivity(),
    BimToolbar.ToolbarListener,
    BimViewerHost.HostListener {
    private lateinit var frameChoreographer: FrameChoreographer
    private lateinit var bimExecutor: BimViewerHost
    private var loadingDialog: LoadingDialog? = null
    private lateinit var bimToolbar: BimToolbar
    private var isClosing: Boolean = false
    private var bimMetadata: BimMetadata? = null

    private val visibilityTracker = ComponentHost()
    private val analytics = PerfTraceRegistry().createTrace("fw_bim_v2")

    private val activityScope = CoroutineScope(Dispatchers.Default)
    private val selectedEntityId = mutableStateOf<String?>(null)
    private val selectionManager = ObjectTreeViewModel()

    /**
     * Called when user clicks on navigation button of the toolbar.
     *
     * @param view The instance of the view this click applies
     */
    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Called when user clicks menu item of the toolbar.
     *
     * @param item The instance of the menu item this click applies
     *
     * @return Whether the menu item click was consumed
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_bim_eye) {
            // The eye action passes every object id from the executor to the selection manager as
            // hidden. The renderer then gets them back through hiddenObjectsFlow.
            selectionManager.setHiddenObjects(bimExecutor.objectIds)
        }
        return true
    }

    override fun onError(throwable: Throwable) {
        handleUncaughtException(throwable)
    }

    init {
        // Utils.init runs during construction, before onCreate creates any Filament-backed object
        // such as BimViewerHost.
        Utils.init()
    }

    private fun bindToolbar() {
        bimToolbar = findViewById(R.id.bimToolbar)
        bimToolbar.toolbarActivityListener = this
    }

    /**
     * Bind the embedded [ComposeView] in the layout to [AppTheme] and
     * show the selection panel and the object tree
     */
    private fun setupComposeView() {
        findViewById<ComposeView>(R.id.composeView).setContent {
            AppTheme {
                // Retrieve the `EntityId` for the currently selected object and if valid, present
                // the `SelectionPanel`
                selectedEntityId.value?.let { entityId ->
                    val selection = bimMetadata?.let { SelectionFinder.findMatches(entityId, it) }
                    // A selection that has no metadata, no match or no references clears the
                    // selected id, so the panel closes instead of showing empty.
                    if (selection.isNullOrEmpty()) {
                        // the selected entityId was invalid, or was unmatched in the metadata
                        selectedEntityId.value = null
                    } else {
                        // had a valid entityId selected, matched, and it had associated references
                        // present that can be shown.
                        SelectionPanel(selection.toImmutableList()) {
                            // On close the renderer is refreshed before the selection is cleared.
                            bimExecutor.refresh()
                            selectedEntityId.value = null
                        }
                    }
                }

                val uriHandler = LocalUriHandler.current
                ObjectTreeUi(selectionManager) {
                    uriHandler.openUri(
                        "https://help.vendor.example/hc/en-us/sections/360008716232-3D-Models-BIM",
                    )
                }
            }
        }
    }

    private fun observeFrames() {
        var controlerTextView: TextView? = null
        // The first two frame intervals are dropped before fps is recorded, so they do not count
        // toward the fps and low-fps metrics.
        frameChoreographer.count
            .drop(2)
            .onEach { dt ->
                controlerTextView?.text = dt.toString()
                visibilityTracker.addSample(dt)
            }
            .launchIn(this.lifecycleScope)

        // Frame counting starts here only if the activity is already resumed. Otherwise onResume
        // starts it once bimExecutor reports ready, so the two paths together cover a load that
        // finishes before or after resume.
        if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
            frameChoreographer.startCounting()
        }
    }

    private fun showOptimizedSnackbar(meshCount: Int) {
        val bimIntents = BimIntents
        if (bimIntents.isOptimizedModel(intent)) {
            MixpanelTracker.trackWithPairs(
                "Optimized_File_Dialog_Displayed",
                "optimized_mesh_count" to meshCount,
                "full_mesh_count" to bimIntents.getMeshCountFull(intent),
                "gpu" to RemoteConfig.glInfo.getOrNull()?.displayName(),
                "model_id" to bimIntents.getModelId(intent),
            )
            val view = findViewById<View>(R.id.snackbarContainerOptimizedModel)
            val context =
                ContextThemeWrapper(this, ThemeColors.snackbarThemeId(this))
            val info = Snackbar.make(context, view, DimensionUtils.stringOf(this, R.string.optimized_model_desc), 5000) // make length long snackbar - 5 seconds
            info.setAction(android.R.string.ok) { dismissSnackbar(info, it) }
            info.show()
        }
    }

    private fun dismissSnackbar(snackbar: Snackbar, view: View) {
        snackbar.dismiss()
    }

    private fun showLoadingDialog(message: String = "", onClickBack: () -> Unit = {}) {
        val dialog = LoadingDialog(message, onClickBack)
        loadingDialog = dialog
        try {
            dialog.show(supportFragmentManager, null)
            supportFragmentManager.executePendingTransactions()
        }
        catch (e: IllegalStateException) {
            e.message?.let {
                // This exception message is matched case-insensitively. Only the
                // after-onSaveInstanceState failure is logged and skipped, and any other
                // IllegalStateException is rethrown.
                if (it.contains("Can not perform this action after onSaveInstanceState", true)) {
                    // the state was already saved; log and skip showing the dialog
                    Lumber.d(e)
                    return
                }
            }
            throw e
        }
    }

    override fun onToolbarReset() {
        MixpanelTracker.track2("fw_bim_toolbar_closed")
    }

    override fun onToolSelected(selectedTool: BimTool) {
    }

    override fun onPrimaryAction() {
        MixpanelTracker.track2("fw_bim_model_home")
        bimExecutor.reset()
        bimToolbar.resetTools()
    }

    override fun onMeshCount(meshCount: Int) {
        findViewById<View>(R.id.loadingBackground).visibility = View.GONE
        dismissLoadingDialog()
        observeFrames()
        showOptimizedSnackbar(meshCount)
    }

    override fun onEntitySelected(entityId: String) {

        logAll("onClickProperties $entityId")
        selectedEntityId.value = entityId
    }

    override fun onStateActivated() {
        MixpanelTracker.track2("fw_bim_toolbar_open")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change resets the camera, the tools, the selection and the object tree
        // instead of keeping them.
        bimExecutor.reset()
        selectedEntityId.value = null
        bimToolbar.resetTools()

        // reset the object tree and the selection
        selectionManager.collapse()
        // This clears the selection again after the object tree collapses.
        selectedEntityId.value = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(DarkModeManager.resolveThemeResId(this))
        setContentView(R.layout.activity_bim)

        setupAppToolbar()
        bindToolbar()
        setupComposeView()

        // This replaces the default handler for every thread in the process, not just the main
        // thread. Any uncaught exception anywhere then ends in handleUncaughtException and exits
        // the process.
        Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
            onUncaughtException(thread, exception)
        }

        analytics.start()
        setAnalyticsIdentity(BimIntents.getModelId(intent), BimIntents.getUserId(intent))

        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        val snackbarContainer = findViewById<ViewGroup>(R.id.snackbarContainerObjectVisibility)
        val isFullModel = BimIntents.isFullModel(intent)

        // pass the snackbar container to executor to create snackbars
        bimExecutor = BimViewerHost(surfaceView, snackbarContainer, isFullModel, this)

        frameChoreographer = FrameChoreographer(lifecycle, bimExecutor)

        loadModel()

        lifecycleScope.launch {
            // one direction flow, from selection manager to renderer, since it
            // reflects the state of the object tree selection (visibility)
            selectionManager.hiddenObjectsFlow.collectLatest { hiddenObjects ->
                bimExecutor.setHiddenObjects(hiddenObjects)
            }
        }

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // isClosing makes back handling run once. A second press while destroy is
                    // pending would otherwise call finishWithResult and destroy again.
                    if (!isClosing) {
                        isClosing = true
                        dismissLoadingDialog()
                        // The dialog is shown with no message and no back action while bimExecutor
                        // tears down. The dismiss before it drops any dialog still open from
                        // loading.
                        showLoadingDialog()
                        finishWithResult(RESULT_OK)
                    }
                }
            },
        )
    }

    override fun onDestroy() {
        // This runs on activityScope, which lives on Dispatchers.Default and is never cancelled
        // here. The metrics are written and the trace stopped after the activity is gone, so they
        // are not lost when lifecycleScope is cancelled.
        activityScope.launch {
            visibilityTracker.getTopSamples().forEachIndexed { index, value ->
                analytics.putMetric("low$index", value.toLong())
            }
            visibilityTracker.getWindowedAverages().forEachIndexed { index, value ->
                analytics.putMetric("fps$index", value.toLong())
            }
            analytics.stop()
        }
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()

        // Pausing stops the executor and releases the choreographer. onResume restarts its frames,
        // and their counting restarts only if the executor is ready.
        bimExecutor.stop()
        frameChoreographer.stopTicker()
        frameChoreographer.reset()
    }

    override fun onResume() {
        super.onResume()

        frameChoreographer.startTicker()

        if (bimExecutor.isReady()) {
            frameChoreographer.startCounting()
        }
    }


    private fun finishWithResult(resultCode: Int, data: Intent? = null) {
        frameChoreographer.stopTicker()
        frameChoreographer.reset()

        // Finishing and setting the result wait for the destroy callback, so the activity stays
        // open until the viewer has torn down.
        bimExecutor.destroy() {
            dismissLoadingDialog()
            setResult(resultCode, data)
            finish()
        }
    }

    private fun handleUncaughtException(t: Throwable) {
        Lumber.d(t)

        // Result code 11 marks a failure that reached the uncaught-exception path, and 13 marks a
        // failure while loading the model, so the caller can tell the two apart. Both carry the
        // stack trace under the same extra key.
        val errorData = BimIntents.createErrorIntent(
            t,
            "bim_activity.uncaught_exception_stack_trace_data_key")
        // The result is set and the activity finished before the process exits, so the caller
        // receives it even if the destroy callback never runs.
        setResult(11, errorData)
        finish()
        finishWithResult(11, errorData)
        // The process exits right after destroy is requested.
        exitProcess(0)
    }

    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
            // If dismiss throws, the reference is kept, so a later call tries the same dialog
            // again.
            loadingDialog = null
        }
        catch (e: IllegalStateException) {
            e.message?.let {
                if (it.contains("Can not perform this action after onSaveInstanceState", true)) {
                    // the state was already saved; log and skip dismissing the dialog
                    Lumber.d(e)
                    return
                }
            }
            throw e
        }
    }


    /**
     * Loads the model and its metadata given by the intent, then reports the load metrics
     * and applies the metadata objects to the object tree.
     */
    private fun loadModel() {
        // get all of the necessary data for displaying. If a proper intent was not sent, void the
        // activity submission and return a canceled result.
        val modelUri = BimIntents.getFullUri(intent) ?: return finishWithResult(RESULT_CANCELED)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Back during loading goes through the dispatcher, so it reaches the same once-only close
        // path as a normal back press.
        showLoadingDialog(getString(R.string.loading_model)) {
            onBackPressedDispatcher.onBackPressed()
        }
        // A failure during load closes the dialog and finishes with result code 13. The screen-on
        // flag is cleared only on success, so on this path it stays set until the window goes
        // away.
        lifecycleScope.launch(onError = { t ->
            dismissLoadingDialog()
            finishWithResult(13,
                BimIntents.createErrorIntent(t, "bim_activity.uncaught_exception_stack_trace_data_key"))
        }) {
            val startTime = System.currentTimeMillis()

            val meshCountProvider = object : MeshCountProvider {
                override suspend fun getMeshCount(): Int {
                    return bimExecutor.loadModel(this@BimActivity, modelUri)
                }
            }

            val metadataParser = MoshiMetadataParser()
            val metadataUri = BimIntents.getMetadataUri(intent)
            val bimData = loadBimData(meshCountProvider, metadataParser, metadataUri, lifecycleScope)
            bimMetadata = bimData.metadata

            val timeMs = System.currentTimeMillis() - startTime
            // numObjects stays -1 when there is no metadata or no meta objects, so the event can
            // tell that apart from an empty list of 0.
            var numObjects = -1
            bimData.metadata?.metaObjects?.let { objects ->
                numObjects = objects.size
            }
            logModelLoaded(
                timeMs, bimData.meshCount, getFileSize(modelUri), numObjects)
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            filterMetaObjects()
        }
    }

    private fun filterMetaObjects() {
        bimMetadata?.metaObjects?.let { objects ->
            selectionManager.loadMetaObjects(objects, ::getString, bimExecutor::hasObject)
        }
    }

    /**
     * Handles exceptions that were not caught on any thread.
     *
     * @param thread The thread from which the exception originated
     * @param exception The exception that was thrown
     */
    private fun onUncaughtException(thread: Thread, exception: Throwable) {
        handleUncaughtException(exception)
    }

    /**
     * Attaches a custom callback to the tool bar of the activity. This is because we need
     * the menu to execute additional logic if the user presses a button.
     */
    private fun setupAppToolbar() {
        val appToolbar = findViewById<Toolbar>(net.cydalio.customViews.R.id.fw_app_toolbar)
        appToolbar.setNavigationOnClickListener(View.OnClickListener { onNavigationClick(it) })

        appToolbar.navigationIcon = IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back)
            .color(ThemeColors.mainColor(this))
            .actionBar()
            .respectFontBounds(true)

        // if we have a full model, use the full menu for the bim panel
        if (BimIntents.isFullModel(intent)) {
            // The menu, and so the eye action, exists only for full models.
            appToolbar.inflateMenu(R.menu.menu_bim)
            appToolbar.setOnMenuItemClickListener { item: MenuItem -> onMenuItemClicked(item) }
        }
        BimIntents.getAppBarTitle(intent)?.let { title -> appToolbar.title = title }
    }

    private fun setAnalyticsIdentity(modelId: String?, userId: Long) {
        // A null model id is sent as an empty string.
        analytics.putAttribute("model_id", modelId.orEmpty())
        analytics.putAttribute("user_id", userId.toString())
    }

    private fun logModelLoaded(timeToLoadInMs: Long, meshesCount: Int,
                               modelFileSizeInMB: Long, objectsCount: Int) {
        // Whole seconds by integer division, for example 2999 ms gives 2. The same truncated value
        // goes to the event below.
        analytics.putMetric("load_time_sec", timeToLoadInMs/1000)
        analytics.putMetric("node_count", meshesCount.toLong())
        analytics.putMetric("file_size_mb", modelFileSizeInMB)
        Analytics.logEvent("model_created", bundleOf(
                "model_id" to BimIntents.getModelId(intent),
                "mesh_count" to meshesCount,
                "objects_count" to objectsCount,
                "model_size_mb" to modelFileSizeInMB,
                "load_time_sec" to (timeToLoadInMs/1000),
                "gpu" to RemoteConfig.glInfo.getOrNull()?.displayName()
        ))
    }

    companion object
}
