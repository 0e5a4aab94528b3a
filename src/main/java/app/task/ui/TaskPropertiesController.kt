/*
 * Screen controller that shows one task's properties, reading the task and project ids from the
 * argument bundle built by newInstance. On attach it wires a swipe-refresh retry, builds a
 * TaskAttributesView and a TaskDetailPresenter, then registers a set of loaders and subscribers
 * that feed task, project, watcher, status, attribute and tag data into the presenter. Each loader
 * and the action handler get only weak references, so none of them keeps the presenter or
 * controller reachable. As TaskActionHandler.Callback it forwards requests to open a task to the
 * host callback.
 */
package app.task.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.loaders.TagsLoader
import app.data.loaders.TaskPresenter
import app.data.loaders.TaskTypeAttributeLoader as TaskTypeAttributeSubscriber
import app.data.loaders.TaskUserAssociationLoader
import app.prefs.BundleHelper
import app.attach.TaskDetailsHelper
import app.project.presenters.ProjectSubscriber
import app.tasks.loaders.StatusLoader
import app.tasks.loaders.TaskTypeAttributeLoader
import app.task.action.TaskActionHandler
import app.ui.base.ArgsController
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import rx.Scheduler
import task.detail.EntityTagLoader
import task.detail.TaskAttributeLoader
import task.detail.TaskDetailPresenter
import task.detail.TaskWatcherLoader
import java.lang.ref.WeakReference
import java.util.UUID

class TaskPropertiesController(args: Bundle) :
    ArgsController<TaskPropertiesController.TaskPropertiesCallback?>(
        TaskPropertiesCallback::class,
        args
    ), TaskActionHandler.Callback {

    interface TaskPropertiesCallback {
        fun onTaskOpened(projectId: UUID, currentLocationId: UUID?, taskId: UUID)

        val detailsHost: ToolbarActions?
    }

    override val screenName: String
        get() = "TaskPropertiesController"
    /**
     * The non-null assertions throw if the bundle lacks either id; newInstance always stores both.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val taskId: UUID = BundleHelper.getUuid(args, TASK_ID_KEY)!!

    /**
     * Inflated with attachToRoot false, so the returned view is not yet added to the container.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val v: View = inflater.inflate(R.layout.fw_task_cta_view, container, false)

        return v
    }

    override fun onAttach(v: View) {
        super.onAttach(v)

        // The cast throws ClassCastException if the layout root is not a ViewGroup.
        val root = v as ViewGroup

        // The retry listener is attached before the presenter exists, so a refresh gesture does
        // not depend on presenter setup.
        attachCtaListener(root)

        // This createView takes only a ViewGroup and is a separate overload from the
        // inflater-based createView above.
        val presenter = createPresenter(createView(root))
        setPresenter(presenter)
    }

    private fun createView(root: ViewGroup): TaskAttributesView {
        // When there is no callback or it has no detailsHost, NoOpToolbarCallbacks stands in so
        // toolbar actions have a target.
        val view = TaskAttributesView(
            root,
            userId,
            TaskDetailsHelper(
                appContext, dateTimeFormatters.dateFormatter, userId
            ),
            projectId,
            callback?.detailsHost ?: NoOpToolbarCallbacks,
            TaskActionHandler(
                userId,
                getSubscriber(projectId),
                appComponent,
                appComponent.formatter.getAttachmentService(),
                WeakReference<TaskActionHandler.Callback>(this)
            ),
            appComponent,
            daosProvider.projectUserDao,
            daosProvider.taskUserDao,
            uiChangeAgent
        )
        return view
    }

    private fun attachCtaListener(root: ViewGroup) {
        // A retry from the swipe-refresh view goes through the companion onRetryClicked, which
        // refreshes this controller's project.
        val controller = SwipeRefreshController
            .createFromRootView(
                root,
                { onRetryClicked(this) },
                projectId = projectId
            )
        addCallbackListener(controller)
    }

    /**
     * The presenter is built first so each loader can be handed a WeakReference to it; the loaders
     * are its only data sources here.
     */
    private fun createPresenter(mvpView: TaskAttributesView): TaskDetailPresenter {
        val db = appComponent.daos
        val logger = appComponent.logger

        // This scheduler is shared by the first three loaders; the later loaders each ask
        // QueryListenerFactory for a scheduler of their own.
        val scheduler = QueryListenerFactory.createDbScheduler(
            appComponent.fileUploader
        )
        val mainScheduler: Scheduler = appComponent.config.mainThreadScheduler()

        val presenter = TaskDetailPresenter(mvpView, appComponent, metricsDeps, userId)

        presenter.addListener(
            TaskPresenter(
                taskId, projectId, db.taskDao, logger, scheduler, mainScheduler, WeakReference(presenter)
            )
        )
        presenter.addListener(
            ProjectSubscriber(
                projectId,
                appComponent.logger,
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            TaskWatcherLoader(
                taskId,
                projectId,
                db.taskUserDao,
                logger,
                scheduler,
                mainScheduler,
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            TaskUserAssociationLoader(
                projectId,
                taskId,
                userId,
                logger,
                scheduler,
                mainScheduler,
                db.taskUserDao,
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            StatusLoader(
                projectId,
                appComponent.daos.statusDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )
        // This is app.tasks.loaders.TaskTypeAttributeLoader; the next registration is
        // app.data.loaders.TaskTypeAttributeLoader, imported as TaskTypeAttributeSubscriber
        // because the simple names clash.
        presenter.addListener(
            TaskTypeAttributeLoader(
                projectId,
                appComponent.logger,
                appComponent.daos.taskTypeAttributeDao,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            TaskTypeAttributeSubscriber(
                projectId,
                db.taskTypeAttributeDao,
                logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            TaskAttributeLoader(
                projectId,
                taskId,
                logger,
                db.taskAttributeDao,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter)
            )
        )

        presenter.addListener(
            EntityTagLoader(
                projectId,
                taskId,
                logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                db.entityTagDao,
                db.entityTaggingDao,
                WeakReference(presenter)
            )
        )
        // TagsLoader is given only the project id, unlike EntityTagLoader above, which is scoped
        // to this task.
        presenter.addListener(TagsLoader(projectId, logger, WeakReference(presenter)))

        return presenter
    }

    /**
     * Does nothing when no host callback is set; otherwise the host opens the given task.
     */
    override fun moveToLocation(projectId: UUID, currentLocationId: UUID?, taskId: UUID) {
        if (callback != null) {
            callback!!.onTaskOpened(projectId, currentLocationId, taskId)
        }
    }

    override val activity2: Activity?
        get() = getActivity()

    companion object {
        // Prefixing with the fully qualified class name keeps these keys from colliding with other
        // entries in the same bundle.
        private val TASK_ID_KEY =
            TaskPropertiesController::class.qualifiedName + ".task_id_key"
        private val PROJECT_ID_KEY: String =
            TaskPropertiesController::class.qualifiedName + ".project_id_key"


        // The only place the keys are written, which keeps the non-null assertions on the id
        // fields satisfied.
        fun newInstance(taskId: UUID, projectId: UUID): TaskPropertiesController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, TASK_ID_KEY, taskId)
            BundleHelper.putUuid(bundle, PROJECT_ID_KEY, projectId)
            return TaskPropertiesController(bundle)
        }

        private fun onRetryClicked(controller: TaskPropertiesController) {
            controller.refreshProject(controller.projectId)
        }
    }
}
