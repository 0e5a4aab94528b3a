/*
 * Shows one task of a project and passes user actions from it to the hosting activity. On each
 * attach it inflates a view and builds a TaskDetailPresenter around it. It then registers a long
 * list of loaders and subscribers on that presenter, each fed from the database and the event bus;
 * the form loaders are added only when the forms section is first shown. Longer operations go to a
 * TaskDetailInteractor, which runs on a coroutine scope that onDestroy cancels. Upload results
 * (request 123) and camera results (456) come back through onActivityResult, and the companion
 * builds the argument bundle and wraps the controller in an access check.
 */
package app.attach

import access2.TaskAccessChecker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.ArgsController
import app.prefs.BundleHelper
import com.google.android.material.snackbar.Snackbar
import app.coroutines.LoggingExceptionHandler
import app.dialog.SimpleDialogs
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import app.data.loaders.BubbleLoader
import app.data.loaders.FormsLoader
import app.data.loaders.BelmeTiaLoader
import loaders.MiniMapLoader
import app.data.loaders.RfiLoader
import app.data.loaders.SpecialMentionsObserver
import app.data.loaders.TaskCheckItemsPresenter
import app.data.loaders.TaskFormIdsLoader
import app.data.loaders.TaskPresenter
import app.data.loaders.TaskUserAssociationLoader
import app.data.loaders.TasksPackageSubscriber
import app.fields.MiniMap
import app.photos.ui.ExistingPhotosController
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.qrcode.QrCodeDisplayData
import qrscan.ScanListener
import qrscan.ScanMode
import app.prisafen.RelatedTasksSubscriber
import rx.functions.Action1
import app.welbetix.TaskShareController
import access.BubbleFactory
import taskactions.TaskDetailInteractor
import app.tasks.loaders.TaskRelationLoader
import app.tasks.loaders.TaskTypeAttributeLoader
import app.tasks.loaders.UserStatusLoader
import taskview.TaskDetailPresenter
import app.task.view.TaskTextProvider
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.activities.authenticated.BaseCameraActivity
import net.cydalio.app.ui.activities.authenticated.CameraActivityForTask
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.LaunchCameraOptions
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.specialMentions.MentionsController
import net.cydalio.app.ui.lib.specialMentions.SpecialMentionController
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromBubble
import net.cydalio.logger.Lumber
import net.cydalio.models.Bubble
import net.cydalio.models.Form
import net.cydalio.models.Rfi
import net.cydalio.models.Task
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskUserDao

class TaskController(args: Bundle) : ArgsController<TaskController.TaskControllerCallbacks>(TaskController.TaskControllerCallbacks::class, args),
    TaskDetailInteractor.TaskDetailView,
    TaskTextProvider,
    ExistingPhotosController.OnFilesSelectedListener {

    /**
     * Both ids are read with !!, so the bundle must carry the keys written by putArguments or
     * createAccessibilityController; a missing key throws while the controller is being
     * constructed.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val taskId: UUID = BundleHelper.getUuid(args, TASK_ID_KEY)!!
    /**
     * Only decides whether onAttach starts a render-time performance trace.
     */
    private val isTaskCreation: Boolean = BundleHelper.getBoolean(args, IS_TASK_CREATION_KEY)
    /**
     * One mentions controller is shared three ways: the interactor gets it,
     * SpecialMentionsObserver watches it, and UserStatusLoader reports to it. Of the seven
     * CreateCandidates flags, the first four are true and the last three false.
     */
    private val mentionsHelper = MentionsController(contextProvider().context, projectId).also {
        it.createCandidates = SpecialMentionController.CreateCandidates(true, true, true, true, false, false, false)
    }

    /**
     * Held weakly so the controller does not keep a detached presenter alive. If the presenter has
     * been collected, onFormsSectionShown adds nothing.
     */
    private var presenterRef: WeakReference<TaskDetailPresenter>? = null
    /**
     * Ensures the form loaders are registered once per presenter. createPresenter resets it to
     * false, so a re-attached view gets its own form loaders.
     */
    private var isDataRequested = false
    /**
     * Set when the user opens the QR scanner from this screen. It survives recreation through the
     * saved instance state, so createPresenter can put the activity back into scan mode.
     */
    private var isScannerMode = false

    /**
     * Work here runs on the IO dispatcher with a logging handler. Because onDestroy cancels this
     * scope, anything the interactor launched stops with the controller.
     */
    private val scope = CoroutineScope(component().coroutineDispatchers().io() + LoggingExceptionHandler())
    /**
     * Created once per controller, so it outlives each attached view. It only gets a weak
     * reference back to this controller.
     */
    private val presenter: TaskDetailInteractor = TaskDetailInteractor(
        myUserId(),
        taskId,
        projectId,
        mentionsHelper,
        rxRunner(projectId),
        component(),
        scope,
        WeakReference(this))

    /**
     * Builds the view layer for a freshly inflated root. The toolbar falls back to
     * NoOpToolbarCallbacks when no activity callbacks are attached. The scanner lambda sets
     * isScannerMode before asking the activity to switch modes, so the flag is already saved if
     * the activity is recreated mid-scan. A scan result goes to presenter::onLinkQrCode, and the
     * share sheet shows QR exports through showQrCode.
     */
    private fun createMvpView(rootView: ViewGroup) = TaskMvpView(
        rootView,
        projectId = projectId,
        taskId = taskId,
        currentUserId = myUserId(),
        appComponent = component(),
        appBarIconManager = activityCallbacks()?.getCurrentContext() ?: NoOpToolbarCallbacks,
        launchQrCodeScanner = { isScannerMode = true; activityCallbacks()?.onScanModeSet(ScanMode.Attach(presenter::onLinkQrCode)) },
        callback = presenter,
        taskActionSheetCallback = TaskShareController(component(), { taskId, data -> showQrCode(taskId, data) }, WeakReference(activity))
    )

    /**
     * Asks the host to show a task QR export for this project. It does nothing if no activity
     * callbacks are attached.
     */
    private fun showQrCode(taskId: UUID, qrCodeDisplayData: QrCodeDisplayData) {
        activityCallbacks()?.showQrCodeExport(projectId, QrCodeExportEntityType.TASK, taskId, qrCodeDisplayData)
    }

    override val controllerName: String
        get() = "TaskController"

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_task, container, false)
    }

    /**
     * Builds the presenter for one attach. Inside apply, `this` is the new presenter, and every
     * listener except UserStatusLoader gets a WeakReference to it, so the loaders do not keep it
     * alive. Most database loaders query on a scheduler built from the database executor and
     * deliver on the main thread.
     */
    private fun createPresenter(mvpView: TaskMvpView): TaskDetailPresenter {
        // A new presenter has no form loaders yet, so the one-time guard in onFormsSectionShown
        // must be reopened.
        isDataRequested = false
        // The last constructor argument is this controller, acting as the TaskTextProvider. This
        // is outside the apply block, so `this` still means the controller here.
        return TaskDetailPresenter(mvpView, taskId, myUserId(), component().searchIndex, component().dateTimeFormatters().dateFormatter, this).apply {
            addListener(
                TaskPresenter(
                    taskId,
                    projectId,
                    database().taskDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                ProjectSubscriber(
                    projectId,
                    component().eventBus(),
                    WeakReference(this)
                )
            )
            addListener(
                RfiLoader(
                    projectId,
                    taskId,
                    database().rfiDao,
                    component().eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                BelmeTiaLoader(
                    projectId,
                    taskId,
                    database().belmeTiaCodesDao,
                    component().eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                BubbleLoader(
                    taskId,
                    projectId,
                    database().bubbleDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                TaskCheckItemsPresenter(
                    taskId,
                    projectId,
                    database().taskCheckItemDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                MiniMapLoader(
                    taskId,
                    projectId,
                    database().taskDao,
                    database().floorplanDao,
                    database().sheetDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                RelatedTasksSubscriber(
                    taskId,
                    projectId,
                    myUserId(),
                    database().taskDao,
                    database().projectUserDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                TaskTypeAttributeLoader(
                    projectId,
                    component().eventBus(),
                    component().database().taskTypeAttributeDao,
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    component().schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                TaskRelationLoader(
                    taskId,
                    projectId,
                    database().taskRelationDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            // Unlike its siblings, this loader's query scheduler is built from fileUploader()
            // rather than the database executor.
            addListener(
                ProjectUserLoader(
                    projectId,
                    myUserId(),
                    database().projectUserDao,
                    eventBus(),
                    QueryFactory.createDbScheduler(fileUploader()),
                    schedulers().mainThread(),
                    WeakReference(this)
                )
            )
            addListener(
                TasksPackageSubscriber(
                    projectId,
                    eventBus(),
                    WeakReference(this)
                )
            )
            addListener(
                SpecialMentionsObserver(
                    mentionsHelper,
                    eventBus(),
                    WeakReference(this)
                )
            )
            addListener(
                TaskUserAssociationLoader(
                    projectId,
                    taskId,
                    myUserId(),
                    eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    schedulers().mainThread(),
                    database().taskUserDao,
                    WeakReference(this)
                )
            )
            // Reports user statuses to the mentions controller, held weakly, instead of to the
            // presenter.
            addListener(
                UserStatusLoader(
                    projectId,
                    myUserId(),
                    component().database().statusDao,
                    component().eventBus(),
                    QueryFactory.createDbScheduler(component().databaseExecutor()),
                    component().schedulers().mainThread(),
                    WeakReference(mentionsHelper)
                )
            )
        }.also {
            // Re-enter the QR scan mode kept in the saved state
            if (isScannerMode) activityCallbacks()?.onScanModeRequested(ScanMode.Attach(presenter::onLinkQrCode))
        }
    }

    /**
     * Stores the pull-to-refresh controller in the inherited refreshController field. A pull
     * refreshes this project.
     */
    private fun attachLoadingView(rootView: ViewGroup) {
        refreshController = SwipeRefreshController.FACTORY.createFromRootView(
            rootView,
            { refreshProject(projectId) },
            projectId = projectId
        )
    }

    /**
     * The refresh view is attached before the presenter is built. The presenter is kept weakly in
     * presenterRef so onFormsSectionShown can reach it later, then handed to attachPresenter.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        val viewGroup = view as ViewGroup
        attachLoadingView(viewGroup)
        val taskDetailPresenter = createPresenter(createMvpView(viewGroup))
        presenterRef = WeakReference(taskDetailPresenter)
        attachPresenter(taskDetailPresenter)

        // Only screens opened for task creation start the render-time trace.
        if (isTaskCreation) {
            component().performanceTraces().startTrace("fw_task_creation_render_time")
        }
    }

    override fun onDestroy() {
        // The scope is cancelled before the base teardown, so interactor work stops first.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Records the creation in analytics, then reopens the task, passing the creation flag through.
     */
    override fun onTaskCreated(task: Task, isTaskCreation: Boolean) {
        analytics().trackTaskCreated(task.projectId, task.id)
        activityCallbacks()?.openTask(task.id, task.projectId, isTaskCreation)
    }

    /**
     * Reopens the task with the creation flag set to false.
     */
    override fun onTaskUpdated(task: Task) {
        activityCallbacks()?.openTask(task.id, task.projectId, false)
    }

    /**
     * Navigates to the related task by its id and project.
     */
    override fun onTaskRelationChanged(taskId: UUID, projectId: UUID) {
        activityCallbacks()?.openTaskById(taskId, projectId)
    }

    /**
     * Closes the screen once a QR code has been linked to the task.
     */
    override fun onQrLinked() {
        activityCallbacks()?.close()
    }

    /**
     * Loads forms lazily: FormsLoader and TaskFormIdsLoader are registered only the first time the
     * section is shown. Later calls do nothing until a new presenter resets isDataRequested.
     */
    override fun onFormsSectionShown() {
        if (!isDataRequested) {
            isDataRequested = true
            presenterRef?.get()?.let { taskDetailPresenter ->
                taskDetailPresenter.addListener(
                    FormsLoader(
                        taskId,
                        projectId,
                        database().formDao,
                        eventBus(),
                        QueryFactory.createDbScheduler(component().databaseExecutor()),
                        schedulers().mainThread(),
                        WeakReference(taskDetailPresenter)
                    )
                )
                taskDetailPresenter.addListener(
                    TaskFormIdsLoader(
                        taskId,
                        myUserId(),
                        projectId,
                        database().taskFormDao,
                        eventBus(),
                        QueryFactory.createDbScheduler(component().databaseExecutor()),
                        schedulers().mainThread(),
                        WeakReference(taskDetailPresenter)
                    )
                )
            }
        }
    }

    /**
     * Adds a drawing bubble to the task. First it decodes the scribble background, then looks up
     * the files API client for this project. addDrawingBubble runs through the project's rx
     * runner, and the UUID it yields goes to BubbleSelectionAction, which links that bubble to the
     * task.
     */
    override fun onLoadingFinished() {
        val selectionAction = BubbleSelectionAction(projectId, taskId, WeakReference(activityCallbacks()))
        val bitmap = try {
            BitmapFactory.decodeResource(
                resources, R.drawable.fw_scribble_background
            )
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError while decoding the bitmap is rethrown as OutOfContiguousSpace,
            // with the original as its cause.
            throw OutOfContiguousSpace(e)
        }
        // If no backend is configured for this project, the method returns here and no bubble is
        // created, even though the bitmap is already decoded.
        val filesApiClient = component().targetBackends().forProject(projectId) ?: return
        rxRunner(projectId)
            .subscribeSingle(selectionAction) {
                BubbleFactory.addDrawingBubble(
                    contextProvider(),
                    bitmap,
                    myUserId(),
                    taskId,
                    projectId,
                    filesApiClient,
                    dateTimeFormatters().isoDateTimeFormatter,
                    twoLevelCache(),
                    uiChangeAgent()
                )
            }
    }

    override fun onRefreshRequested() {
        // Request code 123 routes the upload result to the first branch of onActivityResult.
        FilestackUtils.startSingleUpload(this, 123, projectId)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Only a stored true changes the field. A missing key reads as false and leaves the
        // current value as it is.
        if (savedInstanceState.getBoolean("KEY_FOR_SCANNER_MOD", false)) {
            isScannerMode = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when scanner mode is on; restore treats its absence as false.
        if (isScannerMode) {
            outState.putBoolean("KEY_FOR_SCANNER_MOD", true)
        }
    }

    /**
     * These overrides supply the fixed resource strings this controller provides as a
     * TaskTextProvider.
     */
    override fun getActionText() = stringRes(R.string.fw_messages_in_caps)
    override fun getEmptyText() = stringRes(R.string.fw_hilti_qr_stickers_in_caps)
    override fun getErrorMessage(throwable: Throwable?) = stringRes(R.string.fw_could_not_load_some_items)
    override fun getPrimaryText() = stringRes(R.string.fw_forms_in_caps)
    override fun getSecondaryText() = stringRes(R.string.fw_checklist_in_caps)
    override fun getSubtitle() = stringRes(R.string.fw_related_rfis_in_caps)
    override fun getTitle() = stringRes(R.string.fw_related_tasks_in_caps)

    /**
     * A changed bubble is linked to the task through the host activity.
     */
    override fun onBubbleChanged(bubble: Bubble) {
        showBubble(bubble)
    }

    /**
     * Added, updated and removed bubbles all go through openBubbleFile, which opens the file only
     * if the bubble has a full file URL.
     */
    override fun onBubbleAdded(bubble: Bubble) {
        openBubbleFile(bubble)
    }

    override fun onCheckItemChanged() {
        // Opens the device image picker through the task camera activity, whose result comes back
        // with request code 456.
        launchCamera(LaunchCameraOptions.OpenDeviceImagePicker)
    }

    override fun onBubbleUpdated(bubble: Bubble) {
        openBubbleFile(bubble)
    }

    override fun onBubbleRemoved(bubble: Bubble) {
        openBubbleFile(bubble)
    }

    override fun onRelatedFormSelected(
        form: Form,
        templateName: String?,
        isFormCreation: Boolean,
    ) {
        // A null template name becomes an empty string, and the invite-user option is always
        // offered. The form's isPDFForm value is passed as the fillable flag.
        activityCallbacks()?.openForm(
            formId = form.id,
            formName = form.name,
            formSequenceNumber = form.sequenceNumber,
            formTemplateName = templateName ?: "",
            includeInviteUserOption = true,
            projectId = form.projectId,
            isFormCreation = isFormCreation,
            isFillableForm = form.isPDFForm
        )
    }

    override fun onRfiChanged(rfi: Rfi) {
        // The cast throws if the hosting activity is not a UnauthenticatedActivity, or is null.
        val homeActivity = activity as UnauthenticatedActivity
        homeActivity.openRfiByGroup(
            rfi.id,
            rfi.projectId,
            rfi.creatorPmGroupId
        )
    }

    override fun onMiniMapHidden(miniMap: MiniMap) {
        // Opens the task location on the mini map's latest sheet and floorplan.
        activityCallbacks()?.openTaskLocation(
            taskId,
            miniMap.latestSheet.id,
            miniMap.floorplan.id,
            projectId
        )
    }

    override fun onMiniMapShown(miniMap: MiniMap) {
        // Passes the task id to highlight only when the task is geo-pinned; otherwise it passes
        // null.
        activityCallbacks()?.openFloorplanHighlight(
            miniMap.floorplan.projectId,
            miniMap.floorplan.id,
            miniMap.latestSheet.id,
            if (miniMap.pin.fatTask.task.isGeoPinned) miniMap.pin.fatTask.task.id else null
        )
    }

    /**
     * The lint suppression covers the duration of 5000, which Snackbar takes as milliseconds
     * rather than one of its LENGTH constants.
     */
    @SuppressLint("WrongConstant")
    override fun showToast(resId: Int) {
        val activity = activity
        if (activity != null) {
            // Looks for the snackbar container inside the first child of the activity's content
            // view. If there is no activity, the content is not a ViewGroup, or the container is
            // missing, no message is shown.
            val rootView: View? = activity.findViewById(android.R.id.content)
            val root = rootView as? ViewGroup
            val snackbarContainer: View? = root?.getChildAt(0)?.findViewById(R.id.snackbar_container_tasks)
            snackbarContainer?.let {
                Snackbar.make(
                    ThemeColors.run { activity.snackbarThemeWrapper() },
                    snackbarContainer,
                    stringRes(resId),
                    5000
                ).show()
            }
        }
    }

    /**
     * For request 123, an OK result with files hands them to the interactor, and an OK result with
     * no files is only logged. Result code 1521 shows the upload error as a dialog, or as a long
     * message when no activity is attached. Any other result code for 123 is ignored. Request
     * codes other than 123 and 456 go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            123 ->
                if (resultCode == Activity.RESULT_OK) {
                    val files = FilestackUtils.extractUploadedFiles(data, component().moshi())

                    if (files.isEmpty()) {
                        Lumber.logger.info("No successful uploads")
                    } else {
                        presenter.uploadFiles(files)
                    }
                } else if (resultCode == 1521) {
                    val activity: Activity? = activity
                    if (activity == null) {
                        messenger().showLongMessageById(FilestackUtils.errorMessageResId())
                    } else {
                        showDialog(FilestackUtils.createErrorMessage(activity))
                    }
                }

            // For the camera request, a dialog appears only when the result reports that the media
            // limit was exceeded; the message includes the photos limit. Any other camera result
            // is ignored here.
            456 ->
                if (BaseCameraActivity.isMediaLimitExceeded(
                        data,
                        resultCode
                    )
                ) {
                    // Falls back to the provider's context when the controller has no activity, so
                    // the dialog can still be built.
                    val context = activity ?: contextProvider().context
                    showDialog(
                        SimpleDialogs.createSimpleDialog(
                            context,
                            message = context.getString(
                                R.string.fw_could_not_upload_more_than_n_images,
                                component().searchIndex.getPhotosLimit()
                            ),
                        )
                    )
                }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onUploadFinished() {
        // Like onRfiChanged, this cast requires a UnauthenticatedActivity host.
        val homeActivity = activity as UnauthenticatedActivity
        homeActivity.openProjectWithListener(
            projectId,
            this
        )
    }

    /**
     * Opens the task camera directly instead of the image picker.
     */
    override fun onStateReset() {
        launchCamera(LaunchCameraOptions.OpenCamera)
    }

    /**
     * Does nothing when no activity is attached. Request code 456 ties the result to the camera
     * branch of onActivityResult.
     */
    private fun launchCamera(launchCameraOptions: LaunchCameraOptions) {
        val activity: Activity? = activity
        if (activity != null) {
            startActivityForResult(
                CameraActivityForTask.createIntent(
                    activity,
                    projectId,
                    taskId,
                    launchCameraOptions
                ),
                456
            )
        }
    }

    /**
     * Bubbles without a full file URL are skipped silently. Otherwise the file is opened through
     * the temp cache directory.
     */
    private fun openBubbleFile(bubble: Bubble) {
        if (bubble.fullFileUrl != null) {
            ImageFileOpener.openFile(
                WeakReference(activity),
                projectId,
                FileInfoImpl.fromBubble(bubble),
                contextProvider(),
                CacheDirectory.TEMP,
                twoLevelCache(),
                database().projectUserDao,
                sessionUserStore,
                httpClient(),
                schedulers(),
                messenger()
            )
        }
    }

    private fun showBubble(bubble: Bubble) {
        // The link is requested through the activity callbacks and is skipped when none are
        // attached.
        activityCallbacks()?.linkBubbleToTask(taskId, projectId, bubble.id)
    }

    /**
     * A nested class rather than an inner one, so it holds only two ids and a weak callback
     * reference. A pending rx subscription therefore does not keep the controller or the activity
     * alive.
     */
    private class BubbleSelectionAction(
        private val projectId: UUID,
        private val taskId: UUID,
        private val callbackWr: WeakReference<TaskControllerCallbacks?>,
    ) : Action1<UUID> {
        override fun call(bubbleId: UUID?) {
            // A null bubble id results in no link.
            if (bubbleId != null) {
                callbackWr.get()?.linkBubbleToTask(
                    taskId,
                    projectId,
                    bubbleId
                )
            }
        }
    }

    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        // Runs the sync on the project's rx runner. The fileStore is passed in as the analytics
        // argument.
        rxRunner(projectId).executeSingle {
            BubbleFactory.syncExistingMedia(
                existingMedia = mediaSelected,
                userId = myUserId(),
                taskId = taskId,
                projectId = projectId,
                curator = component().curationStore,
                isoFormatter = component().dateTimeFormatters().isoDateTimeFormatter,
                analytics = component().fileStore,
            )
        }
    }

    /**
     * The controller reaches the host through this interface via activityCallbacks(), and every
     * call on it is null-safe.
     */
    interface TaskControllerCallbacks : ScanListener {
        fun close()

        fun getCurrentContext(): ToolbarActions

        fun linkBubbleToTask(taskId: UUID, projectId: UUID, bubbleId: UUID)

        fun openForm(
            formId: UUID,
            formName: String,
            formSequenceNumber: Long?,
            formTemplateName: String,
            includeInviteUserOption: Boolean,
            projectId: UUID,
            isFormCreation: Boolean,
            isFillableForm: Boolean,
        )

        fun openTask(taskId: UUID, projectId: UUID, isTaskCreation: Boolean)
        fun openTaskById(taskId: UUID, projectId: UUID)

        fun openFloorplanHighlight(
            projectId: UUID,
            initialFloorplanId: UUID,
            initialSheetId: UUID?,
            highlightTaskWithId: UUID?,
        )

        fun showQrCodeExport(
            projectId: UUID,
            entityType: QrCodeExportEntityType,
            entityId: UUID,
            qrCodeDisplayData: QrCodeDisplayData,
        )

        fun openTaskLocation(taskId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID)
    }

    /**
     * Key names are prefixed with the class's qualified name so they stay distinct from other
     * entries in a shared bundle.
     */
    companion object TaskArguments {
        private val QUALIFIED_NAME = TaskController::class.qualifiedName
        private val TASK_ID_KEY = "$QUALIFIED_NAME.task_id_key"
        private val PROJECT_ID_KEY = "$QUALIFIED_NAME.project_id_key"
        private val IS_TASK_CREATION_KEY = "$QUALIFIED_NAME.is_task_creation_key"

        /**
         * Writes both ids and always sets the creation flag to false.
         */
        fun putArguments(taskId: UUID, projectId: UUID, bundle: Bundle): Bundle {
            BundleHelper.putUuid(bundle, taskIdKey, taskId)
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            BundleHelper.putBoolean(bundle, IS_TASK_CREATION_KEY, false)
            return bundle
        }

        fun canAccessTask(
            args: Bundle,
            userId: Long,
            projectUserDao: ProjectUserDao,
            taskDao: TaskDao,
            taskUserDao: TaskUserDao,
        ): Boolean {
            // The project id is passed on even if it is null. Only a missing task id
            // short-circuits the check to false.
            val projectId = BundleHelper.getUuid(args, projectIdKey)
            val taskId = BundleHelper.getUuid(args, taskIdKey)
            return taskId?.let {
                TaskAccessChecker.canUserViewTask(projectId, taskId, userId, projectUserDao, taskDao, taskUserDao)
            }
                ?: false
        }

        val projectIdKey: String
            get() = PROJECT_ID_KEY

        val taskIdKey: String
            get() = TASK_ID_KEY

        /**
         * The third argument becomes the isTaskCreation flag of the new controller.
         */
        fun newInstance(taskId: UUID, scannedProjectId: UUID, leftHandSideOrGoTo: Boolean) =
            createAccessibilityController(taskId, scannedProjectId, leftHandSideOrGoTo)

        /**
         * Returns an AccessibilityCheckerController of type TASK carrying this bundle, rather than
         * a TaskController.
         */
        fun createAccessibilityController(
            taskId: UUID,
            projectId: UUID,
            isTaskCreation: Boolean,
        ): AccessibilityCheckerController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, taskIdKey, taskId)
            BundleHelper.putUuid(bundle, projectIdKey, projectId)
            BundleHelper.putBoolean(bundle, IS_TASK_CREATION_KEY, isTaskCreation)
            return AccessibilityCheckerController.create(
                bundle,
                AccessibilityCheckerController.ControllerType.TASK
            )
        }
    }
}
