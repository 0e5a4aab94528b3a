/*
 * Filters task statuses into adapter items for a status list view. Statuses that appear in the
 * exclusion set given at construction are dropped. The rest become items keyed by enum ordinal and
 * are cached in items before being pushed to the view. Loading a project only shows the empty
 * state, and clearing statuses does nothing.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.models.lib.TaskStatus
import app.task.view.TaskStatusView as TaskStatusListener
import java.util.UUID

class TaskStatusPresenter(view: TaskStatusPresenter.TaskStatusView, excludedItems: Set<TaskStatus>) : BasePresenter<TaskStatusPresenter.TaskStatusView>(view), TaskStatusListener {
    private val excludedStatuses = excludedItems
    private var items: List<AdapterItem<TaskStatus>> = emptyList()

    private fun updateView() {
        view.showItems(items)
    }

    override fun clearStatuses() {
        // empty implementation
    }

    override fun setTaskStatuses(taskStatuses: List<TaskStatus>) {
        val filteredStatuses = taskStatuses.filterNot { status -> status in excludedStatuses }
        // Using the enum ordinal as the id gives each status one fixed id; for example, a status
        // at ordinal 2 gets id 2L.
        items = filteredStatuses.map { status -> AdapterItemImpl(status.ordinal.toLong(), status, taskStatusItemType) }
        updateView()
    }

    override fun loadProject(projectId: UUID) {
        view.showEmptyState()
    }

    interface TaskStatusView : View2 {
        fun showEmptyState()
        fun showItems(adapterItems: List<AdapterItem<TaskStatus>>)
    }

    companion object {
        private val taskStatusItemType =
                ItemInfoImpl(nextViewType(),
                        TaskStatus::class.java)

        val itemType: ItemInfoImpl<TaskStatus>
            get() = taskStatusItemType
    }

}
