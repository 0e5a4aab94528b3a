/*
 * Shows task statuses in a vertical RecyclerView through a TaskStatusAdapter built from the user
 * role, an optional edit permission check and the listener. The presenter pushes items through
 * showItems. An empty result becomes callback.onCancel instead of an empty-state screen. Dialog
 * results from ActionDispatcher go to the base view's showDialog.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.TaskStatusListener
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import app.markup2.PermissionGuard
import app.presenters.TaskStatusPresenter
import app.report.TaskStatusAdapter
import app.ui.viewext.ViewUtils as ViewFinder

class TaskStatusListView(
    rootView: ViewGroup,
    currentUserRole: ProjectUserRole?,
    permissionToEditTaskStatus: PermissionGuard.PermissionCheck?,
    private val callback: TaskStatusListener
) : BaseMvpView(rootView.context), TaskStatusPresenter.TaskStatusView, ActionDispatcher.DialogCallback {

    private val adapter: TaskStatusAdapter

    init {
        val context = rootView.context
        val itemInfoListProvider = TaskStatusPresenter.itemType

        // The adapter gets the same listener, so item events and the cancel from showEmptyState
        // reach one receiver.
        adapter = TaskStatusAdapter(
            context, currentUserRole, itemInfoListProvider, permissionToEditTaskStatus, callback)

        val recyclerView = ViewFinder.find(rootView, R.id.list) as RecyclerView
        // Set the adapter on the [RecyclerView].
        recyclerView.adapter = adapter
        // this.context is the base view's context, which is rootView.context as passed to the
        // superclass.
        recyclerView.layoutManager = LinearLayoutManager(
            this.context, LinearLayoutManager.VERTICAL, false/*not reversed*/)
    }

    override fun showEmptyState() {
        // No empty list is drawn; the listener is told to cancel instead.
        callback.onCancel()
    }

    override fun showItems(adapterItems: List<AdapterItem<TaskStatus>>) {
        adapter.setItems(adapterItems)
    }

    override fun onResult(dialogHandle: DialogHandle) {
        showDialog(dialogHandle)
    }
}
