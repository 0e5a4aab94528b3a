/*
 * Runs the 3D model tab for one project: it builds the list view and its presenter, downloads a
 * chosen model into the floorplan cache, and launches the viewer activity once the files are
 * there. A selection from BimsTabPresenter reaches this class through the Callback methods and
 * goes into downloadModel, which enqueues a CacheDownloader job with this class as its
 * TaskCallback. onProgress feeds the progress flow that the view reads, and onComplete either
 * opens the model or shows an error toast. currentBim tracks the pending download and
 * lastViewedBim tracks the last launched model. When the viewer returns neither an error nor
 * RESULT_OK, handleModelFailure lowers the stored mesh-count limit, and getFileUrls uses that
 * limit to choose between the full and the packed file.
 */
package app.bim

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.bim.BimListPresenter.ResourceProvider
import app.bim2.BimConfig
import app.bim2.BimIntents
import app.bim2.RenderQualityPolicy
import app.cache.impl.CacheDownloader
import app.prefs.BundleHelper
import app.sync2.TaskCallback
import app.ui.BitmapSizeLimits
import app.ui.RemoteConfig
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.util.CacheKeys
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.ContentLengthAndFileSizeMisMatch
import net.cydalio.app.networking.FileDownloader
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ShowMessageRunnable
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.bim.BimActivity
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.BimWithVersionAndFolder
import net.cydalio.utils.StorageUnit

class BimsController(args: Bundle) :
    UiController<BimsController.ActivityProvider, BimUiComponent>(
        ActivityProvider::class,
        args
    ),
    ResourceProvider,
    BimsTabPresenter.Callback,
    ShowMessageRunnable.ViewProvider,
    TaskCallback {
    interface ActivityProvider {
        val appBarIconManager: ToolbarActions?
    }
    /**
     * Asserted non-null, so building the controller from args without a project id throws;
     * create() always stores one.
     */
    override val projectId: UUID =
        BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    /**
     * Set only in createUi, so it is null until the UI exists, and handleModelFailure reaches it
     * through safe calls.
     */
    private var view: BimsTabPresenter? = null
    private val viewModel: SyncViewModel =
        SyncViewModel(projectId = projectId)
    /**
     * A pull-to-refresh first sets the view model's loading flag and then calls refreshProject for
     * this project.
     */
    private val loadingController =
        SwipeRefreshManager(viewModel.isLoading, createLoadCallback())
    override val controllerName: String
        get() = "BimsController"
    /**
     * Download percentage shared with BimsTabPresenter's state, where null means no download is
     * shown. It is reset to null on close and after every completed download.
     */
    private val progress = MutableStateFlow<Int?>(null)
    /**
     * Holds the stored maximum mesh count. Models above it use the packed file and open in the
     * reduced mode without object selection.
     */
    private val meshLimiter = BimConfig(appContext().context)
    /**
     * Model to open first, read from args; onUiDetached clears it so a rebuilt UI does not open it
     * again.
     */
    private var initialBimId: UUID? = null
    /**
     * Model whose download is pending. onComplete reads it to know what to open, and onClose
     * clears it so a late result opens nothing.
     */
    private var currentBim: BimWithVersionAndFolder? = null
    /**
     * Last model handed to the viewer; onReload and handleModelFailure use it.
     */
    private var lastViewedBim: BimWithVersionAndFolder? = null

    companion object {
        private val TAG = BimsController::class.qualifiedName
        private val PROJECT_ID_KEY = TAG + "#project_id_key"
        private val INITIAL_BIM_ID_KEY = TAG + "#initial_bim_id"

        val initialBimKey: String
            get() = INITIAL_BIM_ID_KEY

        /**
         * Copies only the initial model id from controllerArgs, where it is read as a string.
         * UUID.fromString throws IllegalArgumentException if that string is not a valid UUID.
         */
        fun create(projectId: UUID, controllerArgs: Bundle?): BimsController {
            val args =
                Bundle().apply {
                    BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)

                    controllerArgs?.let {
                        val initialBimId = it.getString(INITIAL_BIM_ID_KEY)

                        if (initialBimId != null) {
                            BundleHelper.putUuid(this, initialBimKey, UUID.fromString(initialBimId))
                        }
                    }
                }

            return BimsController(args)
        }
    }

    init {
        initialBimId =
            BundleHelper.getUuid(args, INITIAL_BIM_ID_KEY)
    }

    private fun restoreViewModel() {
        attachViewModel(viewModel)
    }

    /**
     * Only opens files that are already in the floorplan cache; if the model file is missing
     * nothing is launched and lastViewedBim stays as it was. The metadata path is null when there
     * is no metadata URL or the file is not cached. Request code 777 is matched in
     * onActivityResult.
     */
    private fun openGlbModel(bim: BimWithVersionAndFolder, fileUrl: String, metadataUrl: String?) {
        val file = twoLevelCache().getUri(
            CacheKeys.buildUrlFileName(fileUrl),
            CacheDirectory.FLOORPLAN
        )?.path

        if (file != null) {
            val metadata =
                metadataUrl?.let { twoLevelCache().getUri(CacheKeys.buildUrlFileName(it), CacheDirectory.FLOORPLAN)?.path }

            // The full version enables object selection; the reduced version may show the
            // optimized-model dialog instead.
            val isFullVersion = isWithinMeshLimit(bim)
            val bitmapSizeLimits = (RemoteConfig.glInfo.getOrNull() as BitmapSizeLimits?)
            analytics().trackModelLoaded(
                projectId,
                "view_3d_model", bim.bimId,
                bitmapSizeLimits?.displayName(), bim.glbFileSize,
                bim.glbObjectCount, bim.glbMeshCount,
                isFullVersion
            )

            Lumber.logger.breadcrumb(
                """
            Viewing glb model.
            ProjectId: $projectId
            ModelId: ${bim.bimId}
            FileSizeBytes: ${bim.glbFileSize}
            MeshCount: ${bim.glbMeshCount}
            isFullVersion: ${isFullVersion}
            Gpu: ${bitmapSizeLimits?.toString()}
        """.trimIndent()
            )

            // The ids of packed models already opened; null if none was ever stored, which counts
            // as not viewed.
            val alreadyViewed = appComponent()
                .drawingTools.get<ArrayList<String>>("viewed_optimized_models")

            startActivityForResult(
                BimIntents.createBimIntent(
                    ComponentName(
                        requireNotNull(activity),
                        BimActivity::class.qualifiedName.toString()
                    ),
                    filePath = file,
                    metadataPath = metadata,
                    enableObjectSelection = isFullVersion,
                    shouldShowOptModelDialog =
                    !isFullVersion && alreadyViewed?.contains(bim.bimId.toString()) != true,
                    meshCountFull = bim.glbMeshCount,
                    appBarTitle = bim.bimName,
                    modelId = bim.bimId.toString(),
                    userId = appComponent().userRepository().getUser()?.id ?: 0
                ), 777
            )

            // Marked after the launch, so the dialog is shown only on the first open of each
            // packed model.
            if (!isFullVersion) {
                markViewed(bim.bimId.toString())
            }
            lastViewedBim = bim
        }
    }

    private fun markViewed(bimId: String) {
        appComponent().drawingTools
            .getOrPut("viewed_optimized_models", { ArrayList<String>() }, true)
            .add(bimId)
    }

    /**
     * A null mesh count counts as 0 and is always within the limit. Example: with a limit of 5000,
     * a model with 6000 meshes gives false and gets the packed file.
     */
    private fun isWithinMeshLimit(bim: BimWithVersionAndFolder) =
        (bim.glbMeshCount ?: 0) <= meshLimiter.loadMaxMeshCount()

    /**
     * The loader holds only a weak reference to the presenter, so it does not keep the presenter
     * alive.
     */
    private fun createPresenter(view: BimsTabPresenter): BimListPresenter {
        val presenter = BimListPresenter(view, initialBimId, presenterKeyDeps, this)

        presenter.addListener(
            BimsLoader(
                projectId,
                database().getBimDao(),
                eventBus(),
                QueryListenerFactory.instance.createDbScheduler(dbExecutor()),
                schedulerProvider().mainThread(),
                WeakReference(presenter)
            )
        )

        return presenter
    }

    private fun createView(): BimsTabPresenter {
        return BimsTabPresenter(
            appComponent().performanceTraces(),
            projectId,
            appContext().context,
            this,
            progress
        )
    }

    /**
     * Re-registers this class as listener of a download that is still running for currentBim, so
     * progress and completion reach the new UI.
     */
    override fun onUiAttached(ui: BimUiComponent) {
        restoreViewModel()
        cacheFiles()
    }

    /**
     * The initial id is removed both from the field and from args, so a later attach does not open
     * the model again; any pending download is cancelled.
     */
    override fun onUiDetached(ui: BimUiComponent) {
        super.onUiDetached(ui)

        initialBimId = null

        args.remove(INITIAL_BIM_ID_KEY)
        
        removeCachedFiles()
    }

    override fun getDefaultFolderName(): String =
        getString(R.string.fw_cydalio)
    override fun getLoadErrorMessage(): String =
        getString(R.string.fw_requested_action_could_not_be_performed)
    override fun getGenericErrorMessage(): String =
        getString(R.string.fw_could_not_load_3d_models)

    /**
     * Does nothing until a model has been launched. It marks the model as viewed so the
     * optimized-model dialog is not shown again, and downloads whichever file fits the possibly
     * lowered limit.
     */
    override fun onReload() {
        val bim = lastViewedBim ?: return

        markViewed(bim.bimId.toString())
        downloadModel(bim)
    }

    override fun onOpenBim(bimWithVersionAndFolder: BimWithVersionAndFolder) {
        downloadModel(bimWithVersionAndFolder)
    }

    /**
     * Cancels the pending download before clearing currentBim, because removeCachedFiles needs
     * currentBim to find the file URL.
     */
    override fun onClose() {
        removeCachedFiles()
        currentBim = null
        clearProgress()
    }

    private fun clearProgress() {
        progress.tryEmit(null)
    }

    override fun createUi(): BimUiComponent {
        val view = createView()

        val presenter = createPresenter(view)

        registerPresenter(presenter)

        val ui =
            BimUiComponent(
                view,
                object : BimViewCallback {
                    override fun onConfirm() {
                        // Resets the host's toolbar icons; host or its manager may be null.
                        this@BimsController.host?.appBarIconManager?.reset()
                    }
                },
                appComponent().viewportCache,
                appComponent().filesCacher,
                loadingController,
                BimListPresenter.folderListType
            )

        this.view = view

        return ui
    }

    /**
     * Handles only the viewer's request code. An error result logs the stack data and posts a
     * snackbar through the main handler. Any other result that is not RESULT_OK counts as a render
     * failure.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            777 -> {
                if (BimIntents.isErrorResult(resultCode)) {
                    Lumber.logger.error(Throwable(BimIntents.getStackTraceData(resultCode, data)))
                    mainHandler().post(
                        ShowMessageRunnable(
                            snackbarPresenter(),
                            WeakReference(this@BimsController),
                            R.string.fw_request_failed_try_again
                        )
                    )
                } else {
                    if (resultCode != Activity.RESULT_OK) {
                        handleModelFailure()
                        Lumber.logger.error(Throwable("BimActivity finished unintentionally: possibly native crash"))
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * If the model was already above the limit, so the packed file failed, the view goes empty and
     * the failure is logged as too complex, with no further reduction. Otherwise the next lower
     * step below the model's mesh count is saved as the new limit. Example: with a limit of 10000,
     * a model with 8000 meshes fails and the step after 8000 is stored. From then on, models above
     * that step get the packed file.
     */
    private fun handleModelFailure() {
        if (lastViewedBim != null) {
            val bim = lastViewedBim!!

            if (!isWithinMeshLimit(bim)) {
                view?.showEmpty()

                analytics().trackPropertiesEvent(
                    projectId,
                    "model_too_complex",
                    "model_id" to bim.bimId,
                    "gpu" to (RemoteConfig.glInfo.getOrNull() as BitmapSizeLimits?)?.displayName()
                )

                analytics.logModelTooComplex(
                    bundleOf(
                        "model_id" to bim.bimId.toString(),
                        "ram" to StorageUnit.convert(
                            RemoteConfig.getTotalMemory(appContext().context),
                            StorageUnit.GB
                        )
                    )
                )
                return
            }

            val max = meshLimiter.loadMaxMeshCount()
            val modelMeshCount = min(bim.glbMeshCount ?: 0, max)

            // When the policy has no lower step, the limit stays unchanged and only an error is
            // logged.
            val reduced = RenderQualityPolicy.nextMeshCountStep(meshCountAtWhichFailedToRender = modelMeshCount)
                ?: run {
                    Lumber.logger.error(Throwable("Model with a fewer meshes failed to render. MeshCount:$modelMeshCount"))
                    return
                }

            meshLimiter.saveMaxMeshCount(reduced)

            Lumber.logger.error(Throwable("MaxMeshCount reduced. Current:$max Reduced:$reduced"))

            analytics.logMaxMeshCountReduced(
                bundleOf(
                    "gpu" to RemoteConfig.glInfo.getOrNull().toString(),
                    "model_mesh_count" to modelMeshCount,
                    "current_max" to max,
                    "reduced_max" to reduced
                )
            )

            // The loading state is shown after the limit has been lowered.
            view?.showLoading()
        }
    }


    /**
     * Does nothing when the URL chosen for the current limit is null. currentBim is set before
     * enqueueing so that onComplete can match the result to the model.
     */
    private fun downloadModel(bim: BimWithVersionAndFolder) {
        val (fileUrl, metadataUrl) = getFileUrls(bim)

        if (fileUrl != null) {
            currentBim = bim

            CacheDownloader.enqueueDownload(
                fileDownloader = FileDownloader(),
                requiredFileUrl = fileUrl,
                optionalFileUrl = metadataUrl,
                cacheDirectory = CacheDirectory.FLOORPLAN,
                projectId = projectId,
                okHttpClient = httpClient(),
                twoLevelCache = twoLevelCache(),
                fwDispatchers = appComponent().uploadManager,
                ftmcDao = database().getFileThatMayBeInCacheDao(),
                listener = this
            )
        }
    }

    /**
     * The result is cast to Result, so any other type throws ClassCastException. On success the
     * URLs are derived again from currentBim, and nothing opens if onClose has already cleared it.
     * Each failure type maps to a toast message. In every case currentBim and the progress are
     * cleared afterwards.
     */
    override fun onComplete(result: Any) {
        with (result as Result<*>) {
            if (isSuccess) {
                val bim = currentBim ?: return

                val (fileUrl, metadataUrl) = getFileUrls(bim)

                fileUrl ?: return

                openGlbModel(bim, fileUrl, metadataUrl)
            } else {
                val messageId = when (val e = exceptionOrNull()) {
                    is NetworkException, is ContentLengthAndFileSizeMisMatch -> R.string.fw_could_not_download_file_network_error
                    is DiskCacheNotAvailable -> R.string.fw_disk_cache_not_available
                    is DiskOutOfSpace -> R.string.fw_disk_out_of_space
                    is CacheException, is OutOfMemoryError -> R.string.fw_try_again_later
                    else -> R.string.fw_try_again_later
                }

                toaster().showShortMessageById(messageId)
            }
        }

        currentBim = null

        clearProgress()
    }

    /**
     * Writes the value directly, and the view reads it through the shared flow.
     */
    override fun onProgress(percentage: Int) {
        progress.value = percentage
    }

    /**
     * Within the limit the full glb and its metadata are used; above it the packed glb is used
     * with no metadata. Example: 6000 meshes against a limit of 5000 gives the packed URL and
     * null.
     */
    private fun getFileUrls(bim: BimWithVersionAndFolder): Pair<String?, String?> {
        return if (isWithinMeshLimit(bim)) {
            bim.glbFileUrl to bim.metadataFileUrl
        } else {
            bim.glbPackedFileUrl to null
        }
    }

    private fun createLoadCallback(): () -> Unit {
        return { viewModel.setLoading(true); refreshProject(projectId) }
    }

    /**
     * Only the model file URL is used, and it must match the URL that downloadModel enqueued under
     * the same limit for the listener to attach.
     */
    private fun cacheFiles() {
        val (fileUrl) = getFileUrls(currentBim ?: return)

        fileUrl ?: return

        CacheDownloader.addListener(fileUrl, CacheDirectory.FLOORPLAN, this)
    }

    /**
     * Cancels the download for currentBim's file URL; does nothing when there is no current model
     * or URL.
     */
    private fun removeCachedFiles() {
        val (fileUrl) = getFileUrls(currentBim ?: return)

        fileUrl ?: return

        CacheDownloader.cancelDownload(fileUrl, CacheDirectory.FLOORPLAN)
    }
}
