/*
 * Drives the task list screen: it reads the project, optional plan, team and external QR
 * identifiers from its argument bundle, then on each UI attach builds a TasksMvpView and a
 * TasksPresenter fed by a set of database and event-bus loaders. The view is held only weakly, so
 * snackbar messages get a null root once it is gone. Task saves, QR exports and scan requests
 * reach the host through the nullable TasksListener. The scanner-open flag survives recreation
 * through the saved instance state and makes the next presenter build request search-mode
 * scanning.
 */
package app.reports

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.loaders.LocationLoader
import app.data.loaders.TasksPackageSubscriber
import app.data.observer.QrCodesLoader
import app.data.observer.TaskFiltersLoader
import app.cydalio.view.TeamType
import app.qr.selection.QrSelectionState
import app.project.presenters.ProjectSubscriber
import app.project.presenters2.ReportSharePresenter
import app.project.presenters2.TasksPresenter
import app.project.presenters2.WatchedTaskIdsLoader
import app.qrcode.QrCodeDisplayData
import app.welbetix.TaskActionPresenter
import app.welbetix.TaskShareController
import app.tasks.loaders.StatusLoader
import app.tasks.loaders.TaskTypeAttributeLoader
import app.tasks.ui.TaskListLabels
import app.ui.items.IconItem
import app.prefs.BundleHelper
import com.mikepenz.iconics.typeface.IIcon
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.features.user.project.tasks.list.view.TasksMvpView
import net.cydalio.app.lib.QrCodeAction
import net.cydalio.app.lib.QrScannerActivationSource
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Task
import qrscan.ScanMode

/**
 * Implements TaskActionPresenter.Callback so that edits and deletions reported by the action
 * presenter come back here, and TaskListLabels so that the view can pull its label strings through
 * the getters below.
 */
class TasksController(args: Bundle) : UiController<TasksController.TasksListener, TasksUi>(TasksController.TasksListener::class, args),
    TaskActionPresenter.Callback, TaskListLabels {

    /**
     * Host-side callbacks; every call goes through the nullable listener, so each one is silently
     * skipped when no host is bound.
     */
    interface TasksListener {
        /**Used when task is created or updated**/
        fun onTaskSaved(taskId: UUID, projectId: UUID, isTaskCreation: Boolean)

        fun onScanModeRequested(scannerMode: ScanMode)
        fun onScanCancelled()

        /**
         * Nullable; createView falls back to NoOpToolbarCallbacks when either the listener or this
         * value is null.
         */
        val appBarIconManager: ToolbarActions?

        fun onQrCodeExported(projectId: UUID, entityType: QrCodeExportEntityType, entityId: UUID, qrCodeDisplayData: QrCodeDisplayData)
    }

    override val controllerName get() = "TasksController"
    /**
     * Required argument: the !! throws during construction if the bundle has no project id, which
     * newInstance always writes.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    /**
     * Null when the list is not scoped to a plan; this decides hasPlanId, which is passed to the
     * view, and whether TaskFiltersLoader is attached.
     */
    private val planId = BundleHelper.getUuid(args, PLAN_ID_KEY)
    /**
     * Set when the QR scanner icon is activated; it is persisted across recreation so that the
     * rebuilt presenter asks the host for the scanner again.
     */
    private var scannerOpened: Boolean = false
    /**
     * Passed to the presenter when it is created and cleared on detach, so only a presenter built
     * before the first detach sees the external QR id.
     */
    private var externalQrId: String? = BundleHelper.getString(args, Companion.EXTERNAL_QR_ID_KEY)

    /**
     * Weak so that the controller does not keep a detached view alive; readers must cope with a
     * cleared reference.
     */
    private var viewRef: WeakReference<TasksMvpView>? = null

    private val hasPlanId: Boolean
        get() = planId != null

    override fun createUi() = TasksUi()

    /**
     * Dropping both QR keys and nulling the field means a later re-attach builds a presenter with
     * no external QR id, so the same code is not applied twice.
     */
    override fun onUiDetached(ui: TasksUi) {
        super.onUiDetached(ui)

        //remove it from args too
        args.remove(EXTERNAL_QR_ID_KEY)
        args.remove(QR_OUTPUT_TYPE_KEY)
        externalQrId = null
    }

    /**
     * Runs on every attach: the refresh controller is installed first, then a fresh view is built
     * and weakly stored before a new presenter is created around it and attached.
     */
    override fun onUiAttached(ui: TasksUi) {
        setupSwipeRefresh(ui.swipeRefreshLayout)
        val view = this.createView(ui)
        viewRef = WeakReference(view)
        attachPresenter(createPresenter(view))
    }

    /**
     * Each label is a getter, so its string is looked up on every access rather than cached.
     */
    override val emptyMessage: String get() = getString(R.string.fw_could_not_load_tasks)

    override val searchHint: String get() = getString(R.string.fw_unknown)
    override val sortLabel: String get() = getString(R.string.fw_fixed_on_with_colon_in_caps)
    override val retryLabel: String get() = getString(R.string.fw_device_updated_at_with_colon_in_caps)
    override val assigneeLabel: String get() = getString(R.string.fw_due_today_in_caps)
    override val errorMessage: String get() = getString(R.string.fw_priority_2_in_caps)
    override val locationLabel: String get() = getString(R.string.fw_verified_on_with_colon_in_caps)
    override val headerLabel: String get() = getString(R.string.fw_no_location_in_caps)
    override val filterLabel: String get() = getString(R.string.fw_priority_3_in_caps)
    override val confirmLabel: String get() = getString(R.string.fw_in_progress_in_caps)
    override val priorityLabel: String get() = getString(R.string.fw_others_in_caps)
    override val dueDateLabel: String get() = getString(R.string.fw_start_date_with_colon_in_caps)
    override val descriptionLabel: String get() = getString(R.string.fw_end_date_with_colon_in_caps)
    override val typeLabel: String get() = getString(R.string.fw_titled_in_caps)
    override val completedLabel: String get() = getString(R.string.fw_verified_in_caps)
    override val verifiedLabel: String get() = getString(R.string.fw_number_in_caps)
    override val sheetLabel: String get() = getString(R.string.fw_priority_1_in_caps)
    override val tagLabel: String get() = getString(R.string.fw_overdue_in_caps)
    override val titleLabel: String get() = getString(R.string.fw_fixed_in_caps)
    override val createdDateLabel: String get() = getString(R.string.fw_untitled_in_caps)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the scanner flag is saved here, because the ids and other fields are rebuilt from
        // args.
        outState.putBoolean(KEY_FOR_SCANNER_MOD, scannerOpened)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults to false when the key is absent, so a fresh start never reopens the scanner.
        scannerOpened = savedInstanceState.getBoolean(KEY_FOR_SCANNER_MOD, false)
    }

    /**
     * Called back by TaskActionPresenter; the creation analytics event is tracked for every
     * change, while the listener receives isTaskCreation to tell a creation from an update.
     */
    override fun onTaskChanged(task: Task, isTaskCreation: Boolean) {
        analytics().trackTaskCreated(task.projectId, task.id)
        listener?.onTaskSaved(task.id, task.projectId, isTaskCreation)
    }

    /**
     * Opens the report share flow after a deletion, using the activity when present and otherwise
     * falling back to the provider context.
     */
    override fun onTaskDeleted() {
        ReportSharePresenter.show(
            activity ?: contextProvider.context,
            projectId,
            currentUserId,
            appComponent,
            getUiSubscriber(projectId),
            object : ReportSharePresenter.ReportShareView{
                override fun showMessage(messageStringRes: Int, color: Int) {
                    // If the view was collected or has no binding yet, a null root is handed to
                    // the snackbar presenter.
                    snackbarPresenter.showIdMessage(viewRef?.get()?.ui?.binding?.root, messageStringRes, emptyArray(), color)
                }

                override fun showDialog(dialog: DialogHandle?) {
                    // A null dialog is ignored, so nothing is presented.
                    dialog?.let { presentDialog(it) }
                }
            })
    }

    /**
     * Pull to refresh reloads tasks for this controller's project only.
     */
    private fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        setRefreshController(SwipeRefreshController.FACTORY.createForLayout(
                swipeRefreshLayout,
                SwipeRefreshLayout.OnRefreshListener { refreshTasks(projectId) },
                projectId = projectId
            ))
    }

    /**
     * Builds a view with fresh collaborators on each attach; the action presenter holds this
     * controller weakly and reports back through onTaskChanged and onTaskDeleted, and teamId is
     * set only when the stored team info is a RegularTeam, while any other TeamType yields null.
     */
    private fun createView(ui: TasksUi): TasksMvpView {
        return TasksMvpView(
            ui,
            currentUserId,
            projectId,
            appComponent,
            hasPlanId = hasPlanId,
            iconItem = object : IconItem {
                override fun activate() {
                    // The flag is set before the host is notified, so it is already true if state
                    // is saved while the host reacts.
                    scannerOpened = true

                    this@TasksController.analytics().trackQrAction(QrCodeAction.QrScannerSourceAction(source = QrScannerActivationSource.TASK))

                    this@TasksController.listener?.onScanCancelled()
                }

                // The icon shown for this item in the view, which triggers activate when used.
                override val icon: IIcon = CydalioIcons.Icon.fwi_qr_code_scanner
            },
            taskActionPresenter = TaskActionPresenter(
                currentUserId,
                projectId,
                planId,
                getUiSubscriber(projectId),
                appComponent,
                WeakReference(this)
            ),
            listener = listener?.appBarIconManager ?: NoOpToolbarCallbacks,
            taskShareController = TaskShareController(
                appComponent,
                qrCodeCallback = { taskId, qrCodeContent ->
                    listener?.onQrCodeExported(
                        projectId,
                        entityType = QrCodeExportEntityType.TASK,
                        entityId = taskId,
                        qrCodeDisplayData = qrCodeContent
                    )
                },
                activityWr = if (activity != null) WeakReference(activity) else WeakReference(null)
            ),
            teamId = (TeamInfoBundles.readTeamInfo(args) as? TeamType.RegularTeam)?.id
        )
    }

    /**
     * Creates the presenter and registers loaders that each hold it only weakly, so a discarded
     * presenter is not kept alive by them; most loaders query on a database scheduler and deliver
     * results on the main-thread scheduler.
     */
    private fun createPresenter(tasksView: TasksMvpView): TasksPresenter {
        val presenter =TasksPresenter(tasksView, currentUserId, projectId, appComponent, formatters.dateFormatter, planId,
            externalQrId,
            this
        )
        presenter.addListener(ProjectSubscriber(projectId, eventBus, WeakReference(presenter)))
        presenter.addListener(LocationLoader(
                projectId,
                daosProvider.locationDao,
                eventBus,
                loadOnScheduler = QueryFactory
                        .createDbScheduler(dbExecutor),
                observeOnScheduler = schedulers.mainThread(),
                WeakReference(presenter)))


        presenter.addListener(TasksPackageSubscriber(
            projectId,
            eventBus,
            WeakReference(presenter),
        ))

        presenter.addListener(WatchedTaskIdsLoader(projectId, currentUserId,
                daosProvider.projectDao,
                daosProvider.taskDao,
                eventBus,
                loadOnScheduler = QueryFactory
                        .createDbScheduler(dbExecutor),
                observeOnScheduler = schedulers.mainThread(),
                WeakReference(presenter)))

        presenter.addListener(StatusLoader(
                projectId,
                daosProvider.statusDao,
                eventBus,
                loadOnScheduler = QueryFactory
                        .createDbScheduler(dbExecutor),
                observeOnScheduler = schedulers.mainThread(),
                WeakReference(presenter)))

        presenter.addListener(
                TaskTypeAttributeLoader(
                        projectId = projectId,
                        eventBus = appComponent.logger,
                        taskTypeAttributeDao = appComponent.daos.taskTypeAttributeDao,
                        loadOnScheduler = QueryFactory.createDbScheduler(appComponent.fileUploader),
                        observeOnScheduler = appComponent.config.mainThreadScheduler(),
                        listenerWr = WeakReference(presenter)
                )
        )

        // Only the project-wide list gets a filters loader; a plan-scoped list loads no filters.
        if (!hasPlanId) {
            presenter.addListener(TaskFiltersLoader(projectId, currentUserId,
                    appComponent.daos,
                    logger = appComponent.logger,
                    queryExecutor = appComponent.config.dbStore(),
                    resultScheduler = appComponent.config.mainThreadScheduler(),
                    WeakReference(presenter)))
        }

        presenter.addListener(
            QrCodesLoader(
                projectId, appComponent.daos.belmeTiaCodesDao,
                appComponent.logger,
                QueryFactory.createDbScheduler(dbExecutor),
                appComponent.config.mainThreadScheduler(), WeakReference(presenter)
            )
        )

        // If the scanner was open before recreation, building the new presenter asks the host to
        // reopen it in search mode, provided a listener is bound.
        if (scannerOpened) {
            listener?.onScanModeRequested(ScanMode.SearchMode)
        }
        activity
        return presenter
    }

    companion object {
        /**
         * Keys are prefixed with the qualified class name so that they do not collide with other
         * entries in the same bundle.
         */
        private val CLASS_NAME = TasksController::class.qualifiedName
        private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"
        private val PLAN_ID_KEY = "$CLASS_NAME#plan_id_key"
        private val SELECTED_TEAM_NAME_KEY = "$CLASS_NAME#selected_team_name_key"
        val EXTERNAL_QR_ID_KEY = "$CLASS_NAME#external_qr_id_key"
        val QR_OUTPUT_TYPE_KEY = "$CLASS_NAME#qr_outputType_key"
        private const val KEY_FOR_SCANNER_MOD = "KEY_FOR_SCANNER_MOD"

        /**
         * planId, externalQR and lastOutputType are optional; the team info is written through
         * TeamInfoBundles and read back in createView to derive teamId.
         */
        fun newInstance(projectId: UUID, planId: UUID? = null, selectedTeamInfo: TeamType, selectedTeamName: String, externalQR: String? = null, lastOutputType: QrSelectionState? = null): TasksController {
            val arguments = Bundle()
            BundleHelper.putUuid(arguments, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(arguments, PLAN_ID_KEY, planId)
            BundleHelper.putString(arguments, SELECTED_TEAM_NAME_KEY, selectedTeamName)
            // Read back into externalQrId at construction and removed again from args on the first
            // detach.
            BundleHelper.putString(arguments, EXTERNAL_QR_ID_KEY, externalQR)
            BundleHelper.putSerializable(arguments, QR_OUTPUT_TYPE_KEY, lastOutputType)

            TeamInfoBundles.writeTeamInfo(arguments, selectedTeamInfo)
            return TasksController(arguments)
        }
    }

}
