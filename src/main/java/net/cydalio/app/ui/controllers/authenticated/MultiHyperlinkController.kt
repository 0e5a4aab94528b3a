/*
 * Shows the attachments of one multi hyperlink inside a project plan and handles adding, opening
 * and capturing media for it. The constructor Bundle is filled by one of the two companion
 * factories, and its flag chooses grid mode or single-file mode. In grid mode, createUi builds a
 * presenter whose view is a RequestDemoPresenter and returns a Compose content state; attaching
 * that state starts observing project sync. Otherwise createUi returns a loading state holding a
 * ToolbarPagerScreen, and the presenter is only built and attached in onUiAttached. Attachment
 * taps, picked files, camera launches and camera results all come back through the listener
 * callbacks this class implements.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.dialog.SimpleDialogs
import app.ui.callbacks.AttachmentListener
import app.ui.compose.DemoRequestController
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import app.dialog3.DialogHandle
import forms.MultiHyperlinkUseCases
import app.ui.hyperlink.MultiHyperlinkComposeUi
import app.ui.hyperlink.RequestDemoPresenter
import app.ui.hyperlink.ToolbarPagerScreen
import app.data.loaders.MultiHyperlinkAttachmentsLoader
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.authenticated.BaseCameraActivity
import net.cydalio.app.ui.activities.authenticated.CameraActivityForMultiHyperlink
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromAttachment
import net.cydalio.app.ui.mvpViews.AttachmentsMvpView
import net.cydalio.models.Attachment
import app.photos.ui.ExistingPhotosController
import app.plans2.PlanEventHandler
import app.prefs.BundleHelper
import app.presenters.AttachmentListPresenter
import app.project.presenters.ProjectUserLoader
import java.lang.ref.WeakReference
import java.util.UUID

class MultiHyperlinkController(args: Bundle) : UiController<MultiHyperlinkController.MultiHyperlinkHost, MultiHyperlinkController.MultiHyperlinkUiState>(MultiHyperlinkHost::class, args), ExistingPhotosController.OnFilesSelectedListener, AttachmentListener, AttachmentListPresenter.AttachmentListCallback {
    /**
     * The !! throws if the Bundle lacks this key. Both companion factories always store the
     * project, plan and hyperlink ids, so controllers built through them pass these three reads.
     */
    override val projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val planId = BundleHelper.getUuid(args, PLAN_ID_KEY)!!
    private val multiHyperlinkId: UUID = BundleHelper.getUuid(args, MULTI_HYPERLINK_ID_KEY)!!
    private val gridViewMode: Boolean = BundleHelper.getBoolean(args, GRID_VIEW_MODE_KEY)
    /**
     * Only newInstanceWithFile stores this key. For controllers from newInstance a random UUID is
     * used, so the field is never null.
     */
    private val startWithFileWithId = BundleHelper.getUuid(args, START_WITH_FILE_WITH_ID_KEY) ?: UUID.randomUUID()

    private val projectObserver = SyncViewModel(projectId = projectId)
    private val coreHelper = DemoRequestController(this.appComponent())
    /**
     * This must stay below projectObserver, because property initializers run top to bottom and
     * both the isLoading read and the reload lambda need projectObserver already set. A pull to
     * refresh marks the observer as loading and then requests a sync of this project.
     */
    private val flowBinder = SwipeRefreshManager(this.projectObserver.isLoading, this.createReloadAction())

    /**
     * Each state only forwards createView to the screen it wraps. onUiAttached uses the concrete
     * subtype to decide what wiring still has to be done.
     */
    sealed class MultiHyperlinkUiState : ViewFactory {
        class MultiHyperlinkLoadingState(val ui: ToolbarPagerScreen) : MultiHyperlinkUiState() {
            override fun createView(context: Context): View {
                return this.ui.createView(context)
            }
        }

        class MultiHyperlinkContentState(private val ui: MultiHyperlinkComposeUi) : MultiHyperlinkUiState() {
            override fun createView(context: Context): View {
                return this.ui.createView(context)
            }
        }
    }

    /**
     * Implemented by whatever hosts this controller. host() may return null, so every caller below
     * checks it or uses a safe call.
     */
    interface MultiHyperlinkHost {
        fun openHyperlinkFile(projectId: UUID, multiHyperlinkId: UUID, startWithFileWithId: UUID, floorplanId: UUID)
        fun getFragmentHost(): ToolbarActions?
    }

    private fun observeProject() {
        this.observeSync(this.projectObserver)
    }

    /**
     * The loading state arrives without a presenter, so one is built here for its screen. The
     * content state already had its presenter attached in createUi and only needs sync
     * observation.
     */
    override fun onUiAttached(uiComponent: MultiHyperlinkUiState) {
        when (uiComponent) {
            is MultiHyperlinkUiState.MultiHyperlinkLoadingState -> {
                val mvpView = this.createMvpView(uiComponent.ui)
                val presenter = this.createPresenter(mvpView)
                this.attachPresenter(presenter)
            }
            is MultiHyperlinkUiState.MultiHyperlinkContentState -> {
                this.observeProject()
            }
        }
    }

    override val controllerName: String
        get() = "MultiHyperlinkController"

    private fun createReloadAction(): () -> Unit {
        return {
            this.projectObserver.setLoading(true)
            this.requestProjectSync(this.projectId)
        }
    }


    /**
     * Built with the same projectId and coreHelper as the controller. createUi uses it both as the
     * presenter's view and as the Compose UI's source of the project id.
     */
    private fun createHyperlinkLoader(): RequestDemoPresenter {
        return RequestDemoPresenter(projectId, coreHelper, this.appComponent(), this)
    }

    /**
     * Every loader holds the presenter through a WeakReference. The PlanEventHandler is added only
     * in grid mode. In single-file mode this method runs from onUiAttached, and there the
     * presenter gets only the attachments loader and the project-user loader.
     */
    private fun createPresenter(view: AttachmentListPresenter.AttachmentListView): AttachmentListPresenter {
        val presenterKeyDeps = this.appComponent().presenterKeyDeps()
        val presenter = AttachmentListPresenter(view, presenterKeyDeps, this.appComponent().formatter.getBubbleTagService(), this)

        if (this.gridViewMode) {
            val loader = PlanEventHandler(projectId, this.planId, this.eventBus(), WeakReference(presenter))
            presenter.addListener(loader)
        }

        // Queries the attachments linked to multiHyperlinkId on a database scheduler and delivers
        // the results on the main thread.
        val loader2 = MultiHyperlinkAttachmentsLoader(projectId, this.multiHyperlinkId, this.appComponent().database().attachmentMultiHyperlinkDao, this.appComponent().events(), QueryListenerFactory.createDbScheduler(this.appComponent().queryExecutor()), this.appComponent().schedulerProvider().mainThread(), WeakReference(presenter))
        presenter.addListener(loader2)

        val loader3 = ProjectUserLoader(projectId, this.currentUserId(), this.daosProvider().projectUserDao, this.eventBus(), QueryListenerFactory.createDbScheduler(this.dbExecutor()), this.schedulers().mainThread(), WeakReference(presenter))
        presenter.addListener(loader3)

        return presenter
    }

    private fun createMvpView(uiComponent: ToolbarPagerScreen): AttachmentListPresenter.AttachmentListView {
        return AttachmentsMvpView(uiComponent, this, this.snackbarPresenter(), this.startWithFileWithId)
    }

    /**
     * The result depends only on gridViewMode: newInstance leads to the content state, and
     * newInstanceWithFile leads to the loading state.
     */
    override fun createUi(): MultiHyperlinkUiState {
        if (this.gridViewMode) {
            val loader = this.createHyperlinkLoader()
            val presenter = this.createPresenter(loader)
            this.attachPresenter(presenter)

            // The project id is read back from the loader, which was built with projectId, so
            // it matches this controller's project.
            val uuid = loader.projectId
            val flowBinder = this.flowBinder
            val symphonyViewKey = AttachmentListPresenter.linksKey
            val viewFinderKey = AttachmentListPresenter.videoLinksKey
            val attachmentsFilterKey = AttachmentListPresenter.countKeyType
            val graph = appComponent()

            val ui = MultiHyperlinkComposeUi(graph, loader, flowBinder, viewFinderKey, symphonyViewKey, attachmentsFilterKey, this, uuid)
            return MultiHyperlinkUiState.MultiHyperlinkContentState(ui)
        }

        val ui = ToolbarPagerScreen()
        return MultiHyperlinkUiState.MultiHyperlinkLoadingState(ui)
    }

    /**
     * Runs the attach use case through the project's request runner. It passes the current user,
     * the selected media, this hyperlink and the project-user and attachment-hyperlink DAOs.
     */
    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        this.requestRunner(projectId).executeSingle {
            MultiHyperlinkUseCases.attachExistingMedia(this.currentUserId(), mediaSelected, this.multiHyperlinkId, null, projectId, this.uiChangeAgent(), daosProvider().getProjectUserDao(), daosProvider().attachmentMultiHyperlinkDao)
        }
    }

    /**
     * Videos and photo spheres are opened in place through ImageFileOpener using the temp cache
     * directory, while plain photos are handed to the host.
     */
    override fun onVideoAttached(video: Attachment) {
        ImageFileOpener.openVideo(WeakReference(activity), video.fullFileUrl, contextProvider(), CacheDirectory.TEMP, fileCache(), appComponent().httpClient, schedulers(), appComponent().dialogHost)
    }

    /**
     * The tapped photo becomes the start file of the opened view, together with this hyperlink and
     * plan. When no host is attached the tap is dropped.
     */
    override fun onPhotoAttached(photo: Attachment) {
        val host = host()
        if (host != null) {
            host.openHyperlinkFile(photo.projectId, this.multiHyperlinkId, photo.id, this.planId)
        }
    }

    override fun onPhotoSphereAttached(photoSphere: Attachment) {
        ImageFileOpener.openFile(WeakReference(this.activity), projectId, FileInfoImpl.fromAttachment(photoSphere, photoSphere.deviceCreatedAt), contextProvider(), CacheDirectory.TEMP, fileCache(), daosProvider().getProjectUserDao(), appComponent().userRepository, appComponent().httpClient, schedulers(), appComponent().dialogHost)
    }

    /**
     * Does nothing when the controller has no activity. Every camera option shares one request
     * code, so onActivityResult cannot tell the options apart.
     */
    private fun launchCamera(cameraOptions: LaunchCameraOptions) {
        this.activity?.let {
            // 113 is the request code checked in onActivityResult
            this.startActivityForResult(CameraActivityForMultiHyperlink.createIntent(it, projectId, this.multiHyperlinkId, cameraOptions), 113)
        }
    }

    /**
     * Each entry point maps to one option: onRetry opens the camera, onCaptureRequested opens the
     * device image picker, and onPermissionDenied opens the 360 camera.
     */
    override fun onRetry() {
        launchCamera(LaunchCameraOptions.OpenCamera)
    }

    override fun onCaptureRequested() {
        launchCamera(LaunchCameraOptions.OpenDeviceImagePicker)
    }

    override fun onPickRequested() {
        this.activity?.let {
            (it as UnauthenticatedActivity).openProjectWithListener(projectId, this)
        }
    }

    /**
     * Resets the host's toolbar actions. A null host or a null fragment host skips the reset.
     */
    override fun onDismissed() {
        host()?.getFragmentHost()?.reset()
    }

    /**
     * A camera result only matters when the media limit was exceeded, and then a dialog shows the
     * configured photo limit. Any other request code is passed to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 113) {
            if (BaseCameraActivity.isMediaLimitExceeded(data, resultCode)) {
                // Falls back to the context from contextProvider when the controller has no
                // activity.
                val ctx = this.activity ?: this.contextProvider().context
                this.presentDialog(SimpleDialogs.createSimpleDialog(ctx, message = ctx.getString(R.string.fw_could_not_upload_more_than_n_images, this.appComponent().searchIndex.getPhotosLimit())))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override val noFloorplanMessage: String
        get() = this.resourceString(R.string.fw_could_not_load_plan)

    override fun onPermissionDenied() {
        appComponent().fileStore.trackUserOffline(this.currentUserId())
        appComponent().fileStore.trackProjectClose(projectId)
        launchCamera(LaunchCameraOptions.Open360Camera)
    }

    override fun showDialog(dialog: DialogHandle) {
        this.presentDialog(dialog)
    }

    /**
     * The throwable is ignored, so every load failure shows the same message.
     */
    override fun getErrorMessage(throwable: Throwable?): String {
        return this.resourceString(R.string.fw_could_not_load_photos)
    }

    /**
     * For example, a count of 3 yields "3 " followed by the localized photos string.
     */
    override fun getCountMessage(count: Int): String {
        return "" + count + " " + this.resourceString(R.string.fw_photos)
    }

    companion object {
        /**
         * Keys are prefixed with this class's qualified name, which keeps them apart from keys
         * that other classes put in a Bundle.
         */
        private val CLASS_QUALIFIED_NAME = MultiHyperlinkController::class.qualifiedName
        private val PROJECT_ID_KEY = CLASS_QUALIFIED_NAME + "#project_id_key"
        private val PLAN_ID_KEY = CLASS_QUALIFIED_NAME + "#plan_id_key"
        private val MULTI_HYPERLINK_ID_KEY = CLASS_QUALIFIED_NAME + "#multi_hyperlink_id_key"
        private val GRID_VIEW_MODE_KEY = CLASS_QUALIFIED_NAME + "#grid_view_mode_key"
        private val START_WITH_FILE_WITH_ID_KEY = CLASS_QUALIFIED_NAME + "#start_with_file_with_id_key"

        /**
         * Grid mode with no start file, so startWithFileWithId ends up as a random UUID.
         */
        fun newInstance(projectId: UUID, multiHyperlinkId: UUID, floorplanId: UUID): MultiHyperlinkController {
            val b = Bundle()
            BundleHelper.putUuid(b, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(b, PLAN_ID_KEY, floorplanId)
            BundleHelper.putUuid(b, MULTI_HYPERLINK_ID_KEY, multiHyperlinkId)
            BundleHelper.putBoolean(b, GRID_VIEW_MODE_KEY, true)
            return MultiHyperlinkController(b)
        }

        /**
         * Single-file mode: the UI starts on startWithFileWithId, and the presenter is wired only
         * once the loading screen is attached.
         */
        fun newInstanceWithFile(projectId: UUID, multiHyperlinkId: UUID, startWithFileWithId: UUID, floorplanId: UUID): MultiHyperlinkController {
            val b = Bundle()
            BundleHelper.putUuid(b, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(b, PLAN_ID_KEY, floorplanId)
            BundleHelper.putUuid(b, MULTI_HYPERLINK_ID_KEY, multiHyperlinkId)
            BundleHelper.putBoolean(b, GRID_VIEW_MODE_KEY, false)
            BundleHelper.putUuid(b, START_WITH_FILE_WITH_ID_KEY, startWithFileWithId)
            return MultiHyperlinkController(b)
        }
    }
}
