/*
 * Opens task status pickers in two forms: a swipe layout that can hide some statuses, and a titled
 * list dialog. Both inflate a dialog, wrap its view in a TaskStatusListView whose listener relays
 * the choice to the caller and then dismisses the dialog, and build a presenter fed by a
 * StatusLoader. The returned DialogHandle comes from a controller that ties the dialog to that
 * presenter.
 */
package app.attach

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.dialog2.DialogControllerFactory
import app.dialog3.DialogHandle
import app.dialog2.DialogViewFactory
import app.markup2.PermissionGuard
import app.presenters.TaskStatusPresenter
import app.tasks.loaders.StatusLoader
import app.ui.callbacks.TaskStatusListener
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.mvpViews.TaskStatusListView
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskLevel
import net.cydalio.models.lib.TaskStatus
import java.lang.ref.WeakReference
import java.util.UUID

object TaskStatusDialogs {

    /**
     * Implemented by the caller to receive the picked status, a cancellation, and display labels.
     */
    interface StatusPickerCallback {

        fun onStatusSelected(
                taskStatus: TaskStatus,
                permission: PermissionGuard.PermissionCheck)

        fun onDismissed()

        fun getStatusLabel(taskStatus: TaskStatus): String
    }

    /**
     * The listener is given the dialog itself, so selecting or cancelling closes the picker
     * without any action from the caller.
     */
    private fun createStatusPicker(
            view: ViewGroup,
            dialog: Dialog,
            currentStatus: TaskLevel?,
            currentUserRole: ProjectUserRole?,
            permissionToEditTaskStatus: PermissionGuard.PermissionCheck?,
            callback: StatusPickerCallback
    ): TaskStatusListView {
        val statusListener = StatusSelectionListener(currentStatus, callback, dialog)
        return TaskStatusListView(
                view,
                currentUserRole,
                permissionToEditTaskStatus,
                statusListener
        )
    }

    /**
     * The loader is added as a presenter listener and holds the presenter only through a
     * WeakReference, so the loader does not keep the presenter alive.
     */
    private fun createPresenter(
            mvpView: TaskStatusPresenter.TaskStatusView,
            projectId: UUID,
            excludedItems: Set<TaskStatus> = emptySet(),
            appComponent: AppComponent
    ): TaskStatusPresenter {
        val presenter = TaskStatusPresenter(mvpView, excludedItems)
        val statusLoader = StatusLoader(
                projectId,
                appComponent.daos.statusDao,
                appComponent.logger,
                QueryListenerFactory.createDbScheduler(appComponent.fileUploader),
                appComponent.config.mainThreadScheduler(),
                WeakReference(presenter))
        presenter.addListener(statusLoader)
        return presenter
    }

    fun showSwipeStatusDialog(
        context: Context,
        projectId: UUID,
        currentStatus: TaskLevel?,
        currentUserRole: ProjectUserRole?,
        permissionToEditTaskStatus: PermissionGuard.PermissionCheck?,
        excludedItems: Set<TaskStatus>,
        appComponent: AppComponent,
        callback: StatusPickerCallback
    ): DialogHandle {
        val (dialog, layout) = DialogViewFactory.createInflatedDialog(
                context,
                R.layout.dialog_swipe_task_status)

        val statusPicker = createStatusPicker(
                layout,
                dialog,
                currentStatus,
                currentUserRole,
                permissionToEditTaskStatus,
                callback
        )

        // Forwards the caller's excludedItems so those statuses are hidden from the swipe picker.
        val presenter = createPresenter(statusPicker, projectId, excludedItems, appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    fun showStatusDialog(
        context: Context,
        projectId: UUID,
        currentStatus: TaskLevel?,
        currentUserRole: ProjectUserRole?,
        permissionToEditTaskStatus: PermissionGuard.PermissionCheck?,
        appComponent: AppComponent,
        callback: StatusPickerCallback
    ): DialogHandle {
        val title = context.getString(R.string.fw_statuses)

        val (dialog, listView) = DialogViewFactory.createListDialog(context, title)

        val statusPicker = createStatusPicker(
                listView,
                dialog,
                currentStatus,
                currentUserRole,
                permissionToEditTaskStatus,
                callback
        )

        // Uses a named argument because excludedItems comes before appComponent, so this dialog
        // falls back to the empty exclusion set.
        val presenter = createPresenter(statusPicker, projectId, appComponent = appComponent)
        return DialogControllerFactory.createPresenterController(dialog, presenter)
    }

    private class StatusSelectionListener(
            private val level: TaskLevel?,
            private val callback: StatusPickerCallback,
            private val dialog: Dialog) : TaskStatusListener {

        /**
         * The callback runs before dismissal. A null permission throws NullPointerException at the
         * !!, and the dialog then stays open.
         */
        override fun onStatusChanged(taskStatus: TaskStatus, permission: PermissionGuard.PermissionCheck?) {
            callback.onStatusSelected(taskStatus, permission!!)
            dialog.dismiss()
        }

        override fun onCancel() {
            callback.onDismissed()
            dialog.dismiss()
        }

        /**
         * Allows only the task's current status. When level is null the comparison is against
         * null, so every status is rejected.
         */
        override fun isStatusAllowed(taskStatus: TaskStatus): Boolean {
            return taskStatus == this.level?.status
        }

        /**
         * Passes the old status to the caller's label lookup unchanged.
         */
        override fun getStatusLabel(oldStatus: TaskStatus.OldStatus): String {
            return callback.getStatusLabel(oldStatus)
        }
    }
}
