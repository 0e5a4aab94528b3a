/*
 * Runs a project's photo screen in one of two modes chosen by a Bundle flag: a grid built from
 * PhotosPresenter and PhotosUiComponent, or a swipeable pager backed by PhotosView. Both modes
 * create an AttachmentsPresenter that has an attachment loader and a project-user loader. The
 * attachment loader is handed the shared Refresher, which fires on each team filter change.
 * Attachment actions from the UI go to the file and video openers, the team host, the camera
 * activity, or background requests on the bubble tag service. The team name and team info survive
 * recreation through instance state, and the grid selection survives view recreation through
 * pendingSelection.
 */
package app.photos.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import attachments.AttachmentActions
import app.attachments2.AttachmentListLoader
import app.attachments2.AttachmentsPresenter
import app.gardebex.FilterListener
import net.cydalio.app.cache.CacheDirectory
import app.dialog.SimpleDialogs
import app.cydalio.view.TeamType
import app.prefs.BundleHelper
import app.project.presenters.ProjectUserLoader
import net.cydalio.app.ui.activities.authenticated.BaseCameraActivity
import net.cydalio.app.ui.activities.authenticated.CameraActivityForAttachmentPhoto
import app.ui.compose.DemoRequestController
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import net.cydalio.app.ui.controllers.authenticated.UiController
import app.dialog3.DialogHandle
import app.ui.hyperlink.ToolbarPagerScreen
import net.cydalio.app.ui.lib.BaseListener
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromAttachment
import app.util.TextHelper.toNameUuid
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class PhotosController(args: Bundle) : UiController<PhotosController.Host, PhotosController.Component>(Host::class, args),
    FilterListener, AttachmentListLoader.Callback, AttachmentActions, AttachmentsPresenter.Formatter2 {
    /**
     * Construction throws if the Bundle has no project id; both factory methods always write one.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    /**
     * newInstance stores true and newInstanceWithFile stores false; createUi branches on this
     * value.
     */
    private val useGridView: Boolean = BundleHelper.getBoolean(args, GRID_VIEW_MODE_KEY)
    private val dataSource = DemoRequestController(appComponent)
    /**
     * When the Bundle has no start file id, as with newInstance, a random UUID is generated so the
     * field is never null.
     */
    private val startWithFileId: UUID = BundleHelper.getUuid(args, START_WITH_FILE_ID_KEY) ?: UUID.randomUUID()
    /**
     * Starts from the arguments and is later replaced by onFilterSelected and by restored instance
     * state, as is selectedTeamInfo below.
     */
    private var selectedTeamName = BundleHelper.getString(args, SELECTED_TEAM_NAME_KEY) ?: ""
    private var selectedTeamInfo : TeamType = TeamInfoBundles.readTeamInfo(args) ?: TeamType.NoTeam
    /**
     * Weak, so the controller does not keep the presenter alive; each use goes through get() and
     * does nothing once it is collected. Set only in grid mode, by createPresenter.
     */
    private var presenterRef: WeakReference<PhotosPresenter>? = null
    /**
     * The grid presenter seen as an attachments view. It stays null in pager mode, so filter-name
     * updates from onFilterSelected reach only the grid.
     */
    private var mvpViewRef: WeakReference<AttachmentsPresenter.AttachmentsView>? = null
    /**
     * Selected ids copied in onSaveViewState, then applied and cleared in onRestoreViewState.
     */
    private var pendingSelection: Set<UUID>? = null
    private val filterState = SyncViewModel(projectId = projectId)
    /**
     * Must be declared after filterState, because property initializers run in order and this one
     * reads filterState.isLoading.
     */
    private val loadingState = SwipeRefreshManager(filterState.isLoading, createRefreshAction())
    /**
     * Passed to each AttachmentListLoader. Its refresh() is called only from onFilterSelected in
     * this class.
     */
    private val refresher = Refresher()
    /**
     * Day-level pattern with weekday, month name, day and year, and no time fields.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("EEEE, MMM d, yyyy")


    override val screenName: String
        get() = "PhotosController"

    override fun showDialog(dialog: DialogHandle) {
        presentDialog(dialog)
    }

    override fun showEmpty() {
        // Opens the device image picker through the camera activity, with the same request code as
        // the other camera launches.
        launchCamera(LaunchCameraOptions.OpenDeviceImagePicker)
    }

    private fun navigateToTeam(startWithFileWithId: UUID, projectId: UUID) {
        // Does nothing when no host is attached.
        host?.openTeam(projectId, selectedTeamInfo, selectedTeamName, startWithFileWithId)
    }

    override fun refresh() {
        // Starts a project sync and then also opens the 360 camera.
        requestProjectSync(projectId)
        launchCamera(LaunchCameraOptions.Open360Camera)
    }

    override fun takePhoto() {
        launchCamera(LaunchCameraOptions.OpenCamera)
    }

    private fun openAttachmentPreview(fileInfo: FileInfo) {
        ImageFileOpener.openFile(
            WeakReference(activity),
            projectId,
            fileInfo,
            contextProvider,
            CacheDirectory.TEMP,
            fileCache,
            daos.projectUserDao,
            userRepository,
            httpClient,
            schedulers,
            toaster
        )
    }

    private fun openFullFileUrl(fullFileUrl: String) {
        ImageFileOpener.openVideo(
            WeakReference(activity),
            fullFileUrl,
            contextProvider,
            CacheDirectory.TEMP,
            fileCache,
            httpClient,
            schedulers,
            toaster
        )
    }

    /**
     * Does nothing when the controller has no activity. Request code 113 is the one
     * onActivityResult checks for the media-limit dialog.
     */
    private fun launchCamera(cameraOptions: LaunchCameraOptions) {
        activity?.also {
            startActivityForResult(
                CameraActivityForAttachmentPhoto.createIntent(
                    it,
                    projectId,
                    cameraOptions
                ),
                113
            )
        }
    }

    /**
     * Only a weak reference is kept here; the strong reference is the one returned to createUi.
     */
    private fun createPresenter() =
        PhotosPresenter(projectId, dataSource, appComponent, this).also { presenter ->
            presenterRef = WeakReference(presenter)
        }

    /**
     * Registers two loaders as listeners, and each gets a weak reference to the presenter. The
     * attachment loader also gets the Refresher and a weak reference to this controller as its
     * callback. Each loader gets its own scheduler from QueryFactory.createDbScheduler plus the
     * main-thread scheduler.
     */
    private fun createAttachmentPresenter(mvpView: AttachmentsPresenter.AttachmentsView) : AttachmentsPresenter {
        val store = appComponent.auditLog.projectService
        return AttachmentsPresenter(mvpView, presenterKeyDeps, appComponent.formatter.getBubbleTagService(), currentUserId, store, this).also {presenter ->
            presenter.addListener(AttachmentListLoader(
                projectId,
                daos.attachmentDao,
                currentUserId,
                eventBus,
                refresher,
                QueryFactory.createDbScheduler(threadPools),
                schedulers.mainThread(),
                WeakReference(presenter),
                WeakReference(this)
            ))
            presenter.addListener(ProjectUserLoader(
                projectId,
                currentUserId,
                daos.projectUserDao,
                eventBus,
                QueryFactory.createDbScheduler(threadPools),
                schedulers.mainThread(),
                WeakReference(presenter),
            ))
        }
    }

    /**
     * Used by SwipeRefreshManager: a pull marks filterState as loading, then asks for this
     * project's attachments to reload.
     */
    private fun createRefreshAction(): () -> Unit {
        return {
            filterState.setLoading(true)
            reloadAttachments(projectId)
        }
    }

    private fun attachFilterState() {
        bindViewModel(filterState)
    }

    override fun deleteAttachment(attachment: Attachment) {
        // Builds a FileInfo from the attachment, using its device creation time, and opens it in
        // the image file opener.
        openAttachmentPreview(FileInfoImpl.fromAttachment(attachment, attachment.deviceCreatedAt))
    }

    override fun shareAttachment(attachment: Attachment) {
        // Runs the removal through the bubble tag service on this project's request runner,
        // passing the current user and the UI change agent.
        requestRunner(projectId)
            .executeSingle {
                appComponent.formatter.getBubbleTagService().removeAttachment(attachment, currentUserId, uiChangeAgent(), daos.projectUserDao)
            }
    }

    override fun downloadAttachment(attachment: Attachment) {
        // The project id comes from the attachment, not from the controller's arguments, and the
        // team opens at this attachment.
        val projectId = attachment.projectId
        navigateToTeam(attachment.id, projectId)
    }

    override fun editAttachment(attachment: Attachment) {
        // Opens the attachment's full file URL through the video opener.
        openFullFileUrl(attachment.fullFileUrl)
    }

    override fun openAttachment(
        attachment: Attachment,
        callbackWr: WeakReference<PhotoCallback>
    ) {
        // Runs canModifyAttachment on the request runner. The first lambda dereferences the weak
        // callback only when it runs, so a callback that has been collected is skipped.
        requestRunner(projectId)
            .subscribeSingle<Boolean>({ callbackWr.get()?.perform() })  {
                appComponent.formatter.getBubbleTagService().canModifyAttachment(
                    attachment,
                    currentUserId,
                    uiChangeAgent(),
                    daos.projectUserDao,
                    appComponent.photoRepository
                )
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result with request code 113 is consumed here and never reaches super, whether or
        // not a dialog is shown.
        if (requestCode == 113) {
            if (BaseCameraActivity.isMediaLimitExceeded(data, resultCode)) {
                // Falls back to the context provider when the controller is detached from its
                // activity.
                val context = activity ?: contextProvider.getContext()
                presentDialog(
                    SimpleDialogs.createSimpleDialog(
                        context,
                        message = context.getString(
                            R.string.fw_could_not_upload_more_than_n_images,
                            appComponent.searchIndex.getPhotosLimit()
                        )
                    )
                )
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In grid mode the PhotosPresenter serves as the view of a new AttachmentsPresenter and is
     * wired to it before the content component is built. In pager mode only a bare
     * ToolbarPagerScreen is returned, and its presenter is built later in onUiAttached.
     */
    override fun createUi(): Component {
        return if (useGridView) {
            createPresenter().run {
                mvpViewRef = WeakReference(this)
                val attachmentPresenter = createAttachmentPresenter(this)
                attachPresenter(attachmentPresenter)
                attachView(attachmentPresenter)
                Component.ContentComponent(PhotosUiComponent(appComponent, this, loadingState, this@PhotosController, projectId)).also {
                    // Called on the PhotosPresenter, the receiver of run, to show the initial team
                    // name.
                    showFilterName(selectedTeamName)
                }
            }
        } else {
            Component.EmptyComponent(ToolbarPagerScreen())
        }
    }

    override fun onUiAttached(uiComponent: Component) {
        // Grid mode only binds the filter view model. Pager mode builds PhotosView on the screen
        // and attaches a new attachments presenter to it.
        when (uiComponent) {
            is Component.ContentComponent -> {
                attachFilterState()
            }
            is Component.EmptyComponent -> {
                val presenter = PhotosView(uiComponent.ui, this, snackbarPresenter, startWithFileId)
                attachPresenter(createAttachmentPresenter(presenter))
            }
        }
    }

    /**
     * The throwable is ignored, so every load error maps to the same string resource.
     */
    override fun errorMessage(throwable: Throwable?): String = getStringRes(R.string.fw_could_not_load_photos)

    override fun throwableMessage(throwable: Throwable): String = errorMessage(throwable)

    /**
     * Team info and team name are both read back from savedInstanceState, as written by
     * onSaveInstanceState.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Saved values take precedence; if the saved state lacks them, the values already held are
        // kept.
        selectedTeamInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: selectedTeamInfo
        selectedTeamName =
            BundleHelper.getString(savedInstanceState, SELECTED_TEAM_NAME_KEY) ?: selectedTeamName
        // Reapplies the filter, which triggers a reload and updates the grid subtitle.
        onFilterSelected(selectedTeamInfo, selectedTeamName)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Applied only if the grid presenter is still reachable. The set is cleared either way, so
        // it is used at most once.
        pendingSelection?.also {
            presenterRef?.get()?.selectIds(it)
        }
        pendingSelection = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BundleHelper.putString(outState, SELECTED_TEAM_NAME_KEY, selectedTeamName)
        TeamInfoBundles.writeTeamInfo(outState, selectedTeamInfo)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        // Copied into a new HashSet so later changes to the presenter's selection do not alter it.
        // The result is null when there is no grid presenter, as in pager mode.
        pendingSelection = presenterRef?.get()?.getSelectedIds()?.let { HashSet(it) }
    }

    override fun formatDate(dateTime: DateTime): String = dateFormatter.print(dateTime)

    override fun createUuidFromDate(dateTime: DateTime): UUID {
        // Only the formatted day text feeds the UUID, so two times on the same day give the same
        // input string.
        return formatDate(dateTime).toNameUuid()
    }

    /**
     * Stores the new filter, asks the attachment loader to reload through Refresher, and updates
     * the grid subtitle when a grid view exists.
     */
    override fun onFilterSelected(filterItemInfo: TeamType, filterName: String) {
        selectedTeamInfo = filterItemInfo
        selectedTeamName = filterName
        refresher.refresh()
        mvpViewRef?.get()?.showFilterName(filterName)
    }

    override fun onDismiss() {
        // Skipped when there is no host or the host returns no manager.
        host?.appBarIconManager()?.reset()
    }

    override fun isPersonalTeamSelected(): Boolean {
        // True only for PersonalTeam. NoTeam, the default when no team info was passed, gives
        // false.
        return selectedTeamInfo == TeamType.PersonalTeam
    }

    /**
     * Tells onUiAttached which mode createUi chose. EmptyComponent exposes its screen so
     * PhotosView can be built on it.
     */
    sealed class Component : ViewFactory {
        class ContentComponent(private val ui: PhotosUiComponent) : Component() {
            override fun createView(context: Context) = ui.createView(context)
        }

        class EmptyComponent(val ui: ToolbarPagerScreen) : Component() {
            override fun createView(context: Context) = ui.createView(context)
        }
    }

    /**
     * openTeam receives the current filter and an optional file to start at.
     */
    interface Host {

        fun openTeam(
            projectId: UUID,
            selectedTeamInfo: TeamType,
            selectedTeamName: String,
            startWithFileWithId: UUID?
        )

        fun appBarIconManager() : ToolbarActions?
    }

    /**
     * Exposes BaseListener's reload notification as refresh().
     */
    private class Refresher : BaseListener() {
        fun refresh() {
            notifyReloadRequested()
        }
    }

    companion object {
        /**
         * The keys are prefixed with the class's qualified name so they do not collide with other
         * entries in the same Bundle.
         */
        private val CLASS_NAME = PhotosController::class.qualifiedName
        private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"
        private val SELECTED_TEAM_NAME_KEY = "$CLASS_NAME#selected_team_name_key"
        private val START_WITH_FILE_ID_KEY = "$CLASS_NAME#start_with_file_with_id_key"
        private val GRID_VIEW_MODE_KEY = "$CLASS_NAME#grid_view_mode_key"

        /**
         * Grid mode, with no start file.
         */
        fun newInstance(
            projectId: UUID,
            selectedTeamInfo: TeamType,
            selectedTeamName: String
        ): PhotosController {
            return Bundle().let { args ->
                BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
                BundleHelper.putBoolean(args, GRID_VIEW_MODE_KEY, true)
                BundleHelper.putString(args, SELECTED_TEAM_NAME_KEY, selectedTeamName)
                TeamInfoBundles.writeTeamInfo(args, selectedTeamInfo)
                PhotosController(args)
            }
        }

        /**
         * Pager mode, opening at the given file.
         */
        fun newInstanceWithFile(
            projectId: UUID,
            selectedTeamInfo: TeamType,
            selectedTeamName: String,
            startWithFileWithId: UUID
        ): PhotosController {
            return Bundle().let { bundle ->
                BundleHelper.putUuid(bundle, PROJECT_ID_KEY, projectId)
                BundleHelper.putUuid(bundle, START_WITH_FILE_ID_KEY, startWithFileWithId)
                BundleHelper.putBoolean(bundle, GRID_VIEW_MODE_KEY, false)
                BundleHelper.putString(bundle, SELECTED_TEAM_NAME_KEY, selectedTeamName)
                TeamInfoBundles.writeTeamInfo(bundle, selectedTeamInfo)
                PhotosController(bundle)
            }
        }
    }
}
