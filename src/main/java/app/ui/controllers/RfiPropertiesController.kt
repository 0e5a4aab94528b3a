/*
 * Shows an RFI's detail screen. It wires a detail presenter, fed by database loaders, to a view
 * built from the inflated layout, and routes view callbacks to navigation, the camera, a Filestack
 * image picker and a file opener. The RFI, project and optional PM-group ids come from the
 * argument bundle that newInstance writes. On attach it sets up swipe-to-refresh, builds the view,
 * builds a presenter with eight listeners and attaches that presenter, while camera and picker
 * results return through onActivityResult keyed by the two companion request codes. Navigation
 * callbacks cast the host activity to UnauthenticatedActivity.
 */
package app.ui.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.BundleHelper
import com.bluelinelabs.conductor.RouterTransaction
import app.ui.base.ArgsController
import app.dialog.SimpleDialogs
import java.lang.ref.WeakReference
import java.util.UUID
import app.data.loaders.PmGroupLoader
import app.data.loaders.RelatedRfiTasksLoader
import app.data.loaders.RfiAttachmentsLoader
import app.data.loaders.RfiLoader2
import app.data.loaders.RfiRelationLoader
import app.data.loaders.RfiTasksLoader
import media.PhotoSphereUtils
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.authenticated.BaseCameraActivity
import net.cydalio.app.ui.activities.authenticated.CameraActivityForRfi
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.mvpPresenters.loaders.FatRfiPlansLoader
import net.cydalio.app.ui.mvpViews.RfiDetailView
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatRfiPlan
import app.photos.ui.ExistingPhotosController
import app.presenters.RfiDetailPresenter
import app.invite2.RfiActionsPresenter
import app.project.presenters.ProjectSubscriber

/**
 * Shows the properties of an RFI: its attachments, plans, relations and tasks.
 */
class RfiPropertiesController(args: Bundle) : ArgsController<RfiPropertiesController.PropertiesHost>(PropertiesHost::class, args),
        RfiActionsPresenter.Callbacks, ExistingPhotosController.OnFilesSelectedListener {

    /**
     * The !! makes construction throw a NullPointerException if getUuid returns null for this key;
     * newInstance always writes a non-null project id.
     */
    override val projectId = BundleHelper.getUuid(args, projectIdKey)!!

    private val rfiId = BundleHelper.getUuid(args, rfiIdKey)!!

    /**
     * May be null, since newInstance accepts a null pmGroupId; it is passed on unchanged to the
     * reassign screen, openRfi and openRfiByGroup.
     */
    private val pmGroupId = BundleHelper.getUuid(args, pmGroupIdKey)

    /**
     * Built during construction, before any view exists, and holding this controller only through
     * a WeakReference. This RfiActionsPresenter is the one handed to RfiDetailView, separate from
     * the RfiDetailPresenter built in onAttach.
     */
    private val presenter = RfiActionsPresenter(userId, rfiId, projectId, queryRunner(projectId), appComponent,
            WeakReference(this))

    /**
     * Dispatches on request code. Any code other than the picker's and the camera's goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_IMAGE_ONLY_PICKER -> {
                // Taken from the parent controller. Whether it is null decides below between
                // showing a dialog and showing a toast.
                val activity = parentController?.activity
                val moshi = appComponent.moshi

                if (resultCode == Activity.RESULT_OK) {
                    val uploadedResults = FilestackUtils.extractUploadedFiles(data, moshi)
                    // An OK result with no parsed uploads is only logged. Otherwise the selection
                    // is tracked and all parsed results go to presenter.reportFailedUploads.
                    if (uploadedResults.isEmpty()) {
                        Lumber.logger.info("No successful uploads")
                    } else {
                        appComponent.analyticsTracker.trackRfiSelected(rfiId, projectId)
                        presenter.reportFailedUploads(uploadedResults)
                    }
                } else if (resultCode == 1521) {
                    // the picker reported an error
                    if (activity == null) {
                        // no activity to host a dialog, fall back to a toast
                        toaster.showLongMessageById(FilestackUtils.errorMessageResId())
                    } else {
                        showDialog(FilestackUtils.createErrorMessage(activity))
                    }
                }
            }
            REQUEST_CODE_LAUNCH_CAMERA -> {
                // Only a camera result that isMediaLimitExceeded flags shows an error. Other
                // camera results are ignored here.
                if (BaseCameraActivity.isMediaLimitExceeded(data, resultCode)) {
                    showUploadLimitError()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * attachToRoot is false, so the inflated view is returned unattached for the framework to add.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_rfi_properties, container, false)
    }

    /**
     * The removal callback only opens the attachment in a viewer through openAttachment. Nothing
     * is deleted here.
     */
    override fun onAttachmentRemoved(rfiAttachment: RfiAttachment) {
        openAttachment(rfiAttachment)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The cast throws if the layout root is not a ViewGroup.
        val rootView = view as ViewGroup

        setupUploadButton(rootView)

        // Order matters here: the view must exist before the presenter that drives it is built,
        // and the presenter is attached only after all its listeners are registered.
        val mvpView = createMvpView(rootView)

        // This local RfiDetailPresenter shadows the RfiActionsPresenter field of the same name.
        val presenter = createPresenter(mvpView, userId)

        attachPresenter(presenter)
    }

    override val controllerName: String get() = "RfiPropertiesController"

    /**
     * Forwards the plan's project, floorplan and sheet ids to the host. Nothing happens when
     * callback is null.
     */
    override fun onFatPlanSelected(fatRfiPlan: FatRfiPlan) {
        callback?.setInitialPlan(fatRfiPlan.rfiPlan.projectId, fatRfiPlan.rfiPlan.floorplanId,
            fatRfiPlan.rfiPlan.sheetId)
    }

    /**
     * The cast throws if the hosting activity is not a UnauthenticatedActivity, and so do the other
     * navigation callbacks below.
     */
    override fun linkRfi(rfiId: UUID, projectId: UUID) {
        (activity as UnauthenticatedActivity).openRfiByGroup(rfiId, projectId, pmGroupId)
    }

    // The detail's "assign to manager" button: the reassign screen.
    override fun onRefresh() {
        // The pushed screen receives the same ids, including a null pmGroupId when this controller
        // was created without one.
        router.pushController(RouterTransaction.with(RfiAssignToManagerController.newInstance(rfiId, projectId, pmGroupId)))
    }

    override fun onAttachmentAdded(rfiAttachment: RfiAttachment) {
        // Sends the attachment id, together with the project and RFI ids, to the host if one is
        // set.
        callback?.updateAttachment(projectId, rfiAttachment.id, rfiId)
    }

    override fun linkTask(taskId: UUID, projectId: UUID) {
        (activity as UnauthenticatedActivity).openTask(taskId, projectId)
    }

    /**
     * Opens the RFI camera activity in its device image picker mode.
     */
    override fun onSaveRequested() {
        launchCamera(LaunchCameraOptions.OpenDeviceImagePicker)
    }

    /**
     * Starts the camera activity in capture mode. Its result arrives under
     * REQUEST_CODE_LAUNCH_CAMERA.
     */
    override fun onRfiDeleted() {
        launchCamera(LaunchCameraOptions.OpenCamera)
    }

    /**
     * Starts a Filestack multiple-image upload whose result returns under
     * REQUEST_CODE_IMAGE_ONLY_PICKER.
     */
    override fun onRfiClosed() {
        FilestackUtils.startMultipleImageUploadAlt(this, REQUEST_CODE_IMAGE_ONLY_PICKER, projectId)
    }

    override fun linkRfiToSheet(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID) {
        (activity as UnauthenticatedActivity).openRfiSheetCrop(rfiId, sheetId, floorplanId, projectId)
    }

    /**
     * Returns without saving when the project has no target backend. Otherwise the save runs
     * inside the project's query runner through executeSingle, using the shared curation store,
     * the two-level cache, the ISO formatter and the analytics tracker.
     */
    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        val curation = appComponent.curationStore
        val twoLevelCache = appComponent.twoLevelCache
        ((appComponent.targetBackends.forProject(projectId)) ?: return).let { targetBackend ->
            queryRunner(projectId).executeSingle {
                appComponent.formatter
                        .getDocumentService().saveExistingMedia(
                        mediaSelected, userId, rfiId, projectId, targetBackend, curation,
                                dateTimeFormatters.isoDateTimeFormatter, twoLevelCache, appComponent.analyticsTracker)
            }
        }
    }

    /**
     * Reopens this RFI through the activity, passing the possibly null PM-group id.
     */
    override fun onDiscardChanges() {
        (activity as UnauthenticatedActivity).openRfi(rfiId, projectId, pmGroupId)
    }

    /**
     * Opens the project and passes this controller as the listener.
     */
    override fun onClose() {
        (activity as UnauthenticatedActivity).openProjectWithListener(projectId, this)
    }

    private fun setupUploadButton(rootView: ViewGroup) {
        // A swipe calls reloadRfi for this project. The resulting controller is registered through
        // addCallbackListener.
        val swipeController = SwipeRefreshController.FACTORY.createFromRootView(rootView, {
            reloadRfi(projectId)
        }, projectId = projectId)
        addCallbackListener(swipeController)
    }

    private fun launchCamera(launchCameraOptions: LaunchCameraOptions) {
        // Does nothing while activity is null.
        activity?.let {
            startActivityForResult(CameraActivityForRfi.createIntent(it, this.projectId, this.rfiId,
                    launchCameraOptions), REQUEST_CODE_LAUNCH_CAMERA)
        }
    }

    /**
     * Returns the presenter, named deps here, after registering eight listeners on it, each
     * holding it through a WeakReference. These are loaders for the RFI, its attachments, plans,
     * relations, related tasks and tasks, plus a project subscriber and a PM-group loader. The six
     * loaders load on a scheduler built from the file uploader and deliver on the main thread.
     */
    private fun createPresenter(mvpView: RfiDetailView, currentUserId: Long): RfiDetailPresenter {

        val deps = RfiDetailPresenter(mvpView, metricsDeps, currentUserId)

        val daos = appComponent.daos
        // The logger is passed to every listener as its event bus.
        val eventBus = appComponent.logger
        val dbScheduler = QueryListenerFactory.createDbScheduler(appComponent.fileUploader)
        val mainScheduler = appComponent.config.mainThread()

        deps.addListener(RfiLoader2(
                rfiId = rfiId,
                projectId = projectId,
                currentUserId = currentUserId,
                rfiDao = daos.rfiDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerRef = WeakReference(deps)
        ))

        deps.addListener(RfiAttachmentsLoader(
                projectId = projectId,
                rfiId = rfiId,
                rfiAttachmentDao = daos.rfiAttachmentDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerWr = WeakReference(deps)
        ))

        // Takes the RFI id as id, together with From.RFI.
        deps.addListener(FatRfiPlansLoader(
                projectId = projectId,
                id = rfiId,
                from = FatRfiPlansLoader.From.RFI,
                rfiPlanDao = daos.rfiPlanDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerRef = WeakReference(deps)
        ))

        deps.addListener(RfiRelationLoader(
                projectId = projectId,
                rfiId = rfiId,
                rfiRelationDao = daos.rfiRelationDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerRef = WeakReference(deps)
        ))

        deps.addListener(RelatedRfiTasksLoader(
                projectId = projectId,
                rfiId = rfiId,
                userId = currentUserId,
                projectUserDao = daos.projectUserDao,
                tasksDao = daos.taskDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerWr = WeakReference(deps)
        ))

        deps.addListener(RfiTasksLoader(
                projectId = projectId,
                rfiId = rfiId,
                rfiTaskDao = daos.rfiTaskDao,
                eventBus = eventBus,
                loadOnScheduler = dbScheduler,
                observeOnScheduler = mainScheduler,
                listenerWr = WeakReference(deps)
        ))

        // Takes only the project id, event bus and presenter, with no schedulers.
        deps.addListener(ProjectSubscriber(projectId, eventBus, WeakReference(deps)))

        // Unlike the loaders above, this one gets its own db scheduler built from
        // dbSchedulerSource, and it fetches the main scheduler from config again.
        deps.addListener(PmGroupLoader(
                projectId = projectId,
                currentUserId = currentUserId,
                projectUserDao = daos.projectUserDao,
                pmGroupDao = daos.pmGroupDao,
                eventBus = eventBus,
                dbScheduler = QueryListenerFactory.createDbScheduler(dbSchedulerSource),
                mainScheduler = appComponent.config.mainThread(),
                presenterWeakReference = WeakReference(deps)
        ))

        return deps
    }

    /**
     * Toolbar actions come from the host, or NoOpToolbarCallbacks when callback is null. The view
     * receives the RfiActionsPresenter field, not the RfiDetailPresenter.
     */
    private fun createMvpView(view: ViewGroup): RfiDetailView = RfiDetailView(view,
            projectId, userId, appComponent, callback?.getPhotoSettings()
            ?: NoOpToolbarCallbacks, presenter
    )

    private fun openAttachment(rfiAttachment: RfiAttachment) {
        // Existing photos, cropped plans and new photos open as PHOTO. An existing file opens as
        // PHOTO_SPHERE only when isPhotoSphere accepts its URL, and as UNKNOWN otherwise. Every
        // other kind is UNKNOWN.
        val type = when (rfiAttachment.kind) {
            RfiAttachment.Kind.EXISTING_PHOTO,
            RfiAttachment.Kind.CROPPED_PLAN,
            RfiAttachment.Kind.NEW_PHOTO -> FileInfo.Type.PHOTO

            RfiAttachment.Kind.EXISTING_FILE -> if (PhotoSphereUtils.isPhotoSphere(rfiAttachment.fileUrl)) {
                FileInfo.Type.PHOTO_SPHERE
            } else {
                FileInfo.Type.UNKNOWN
            }

            else -> FileInfo.Type.UNKNOWN
        }

        // Nothing opens when fileUrl is null. The timestamp is always null, while the linked
        // attachment id, flattened URL and creator are carried over.
        rfiAttachment.fileUrl?.let { fileUrl ->
            val fileInfo = FileInfoImpl(modelId = rfiAttachment.id,
                    fileName = rfiAttachment.name,
                    thumbUrl = rfiAttachment.thumbUrl,
                    fullUrl = fileUrl,
                    type = type,
                    source = FileInfo.Source.RFI_ATTACHMENT,
                    timestamp = null,
                    linkedAttachmentId = rfiAttachment.attachmentId,
                    flattenedUrl = rfiAttachment.flattenedFileUrl,
                    creatorUserId = rfiAttachment.creatorUserId)

            // The file opens only while an activity exists. The trailing lambda always returns
            // false.
            activity?.let {
                ImageFileOpener.openFile(WeakReference(it), projectId, fileInfo,
                        appComponent.appContext, CacheDirectory.TEMP, appComponent.twoLevelCache,
                        appComponent.daos.projectUserDao, appComponent.userRepository,
                        appComponent.httpClient, appComponent.config,
                        toaster = appComponent.dialogHost) { false }
            }
        }
    }

    private fun showUploadLimitError() {
        // When detached, falls back to the application context for the string lookup.
        val context = activity ?: contextProvider.appContext
        // The photo limit from searchIndex fills the message's placeholder.
        val message = context.getString(R.string.fw_could_not_upload_more_than_n_images, appComponent
                .searchIndex.getPhotosLimit())
        // With no activity the message is shown as a short toast, otherwise as a simple dialog.
        if (activity == null) {
            toaster.showShortMessage(message)
        } else {
            showDialog(SimpleDialogs.createSimpleDialog(context, message = message))
        }
    }

    /**
     * Host callbacks reached through callback, which may be null, so each call site uses a safe
     * call.
     */
    interface PropertiesHost {
        fun getPhotoSettings(): ToolbarActions
        fun setInitialPlan(projectId: UUID, initialFloorplanId: UUID, initialSheetId: UUID)
        fun updateAttachment(projectId: UUID, attachmentId: UUID, rfiId: UUID)
    }

    companion object {

        /**
         * Each key is prefixed with this class's qualified name.
         */
        private val rfiIdKey = RfiPropertiesController::class.qualifiedName + ".rfi_id_key"
        private val projectIdKey = RfiPropertiesController::class.qualifiedName + ".project_id_key"
        private val pmGroupIdKey = RfiPropertiesController::class.qualifiedName + ".pm_group_id_key"

        /**
         * These are the two request codes matched in onActivityResult.
         */
        private const val REQUEST_CODE_IMAGE_ONLY_PICKER = 123
        private const val REQUEST_CODE_LAUNCH_CAMERA = 456

        /**
         * Writes all three ids. pmGroupId may be null, but rfiId and projectId must be readable
         * back as non-null, or the constructor's !! throws.
         */
        fun newInstance(rfiId: UUID, projectId: UUID, pmGroupId: UUID?) : RfiPropertiesController {
            val controller = RfiPropertiesController(Bundle().apply {
                BundleHelper.putUuid(this, rfiIdKey, rfiId)
                BundleHelper.putUuid(this, projectIdKey, projectId)
                BundleHelper.putUuid(this, pmGroupIdKey, pmGroupId)
            })
            return controller
        }

    }

}
