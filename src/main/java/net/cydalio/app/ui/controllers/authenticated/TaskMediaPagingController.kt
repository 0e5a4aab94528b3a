/*
 * Shows a task's media attachments in a paged gallery, starting at a given file. The task, project
 * and start-file ids all come from the construction args. createUi returns an empty
 * ToolbarPagerScreen. When that screen attaches, a BubbleGalleryView wraps it and a
 * BubbleListPresenter drives it, fed by an ActiveMediaBubblesLoader. The controller also gives the
 * presenter its load-failure message.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.os.Bundle
import net.cydalio.app.R
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.BubbleGalleryView
import app.ui.hyperlink.ToolbarPagerScreen
import app.prefs.BundleHelper
import app.presenters.BubbleListPresenter
import app.tasks.loaders.ActiveMediaBubblesLoader
import java.lang.ref.WeakReference
import java.util.UUID

class TaskMediaPagingController(
        args: Bundle
) : UiController<TaskMediaPagingController.TaskMediaHost, ToolbarPagerScreen>(
        TaskMediaPagingController.TaskMediaHost::class,
        args
), BubbleListPresenter.ReasonProvider {

    interface TaskMediaHost

    /**
     * All three ids are required. A missing key makes its !! throw while the controller is being
     * constructed.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val taskId: UUID = BundleHelper.getUuid(args, TASK_ID_KEY)!!
    private val startWithFileWithId: UUID = BundleHelper.getUuid(args, START_WITH_FILE_WITH_ID_KEY)!!

    private fun createMvpView(ui: ToolbarPagerScreen): BubbleListPresenter.BubbleListView {
        // Passes startWithFileWithId to the gallery view, along with this controller as the
        // ReasonProvider and the snackbar presenter.
        return BubbleGalleryView(ui, snackbarPresenter, this, startWithFileWithId)
    }

    private fun createPresenter(mvpView: BubbleListPresenter.BubbleListView): BubbleListPresenter {
        // The loader gets a weak reference to the presenter (`this` inside apply), so it does not
        // keep the presenter alive.
        return BubbleListPresenter(mvpView, this).apply {
            addListener(ActiveMediaBubblesLoader(
                    taskId,
                    projectId,
                    daos.bubbleDao,
                    eventBus,
                    QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                    schedulers.mainThread(),
                    WeakReference(this)
            ))
        }
    }

    override val controllerName: String
        get() = "TaskMediaPagingController"


    /**
     * The presenter obtains this through ReasonProvider, which gives it the localized load-failure
     * text.
     */
    override fun getReason(): String = getString(R.string.fw_could_not_load_media_attachments)

    override fun onUiAttached(ui: ToolbarPagerScreen) {
        // A new presenter and view are built on every attach, each bound to the screen that was
        // just attached.
        attachPresenter(createPresenter(createMvpView(ui)))
    }

    override fun createUi(): ToolbarPagerScreen {
        return ToolbarPagerScreen()
    }

    companion object {

        private val CLASS_NAME = TaskMediaPagingController::class.qualifiedName

        /**
         * The keys are prefixed with the qualified class name. Two use '.' as the separator and
         * one uses '#'.
         */
        private val PROJECT_ID_KEY = "$CLASS_NAME.project_id_key"

        private val START_WITH_FILE_WITH_ID_KEY = "$CLASS_NAME#start_with_file_with_id_key"

        private val TASK_ID_KEY = "$CLASS_NAME.task_id_key"

        fun newInstance(taskId: UUID, projectId: UUID, startWithFileWithId: UUID): TaskMediaPagingController {
            // Writes the three keys the constructor requires, so controllers built here always
            // pass its !! reads.
            return Bundle().apply {
                BundleHelper.putUuid(this, TASK_ID_KEY, taskId)
                BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
                BundleHelper.putUuid(this, START_WITH_FILE_WITH_ID_KEY, startWithFileWithId)
            }.let {
                TaskMediaPagingController(it)
            }
        }

    }
}
