/*
 * Keeps two lists of task items for the view, suggestions and selected. The suggestion list is
 * rebuilt whenever the sorted active tasks or the already-related tasks arrive, but only once both
 * have arrived at least once. selectTask and deselectTask move items between the two lists by task
 * id. Every change pushes both lists to the view.
 */
package app.prisafen

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenters.ClassTagProvider
import app.project.presenters2.SortedFatTasksListener
import net.cydalio.app.lib.ItemFilter
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTask
import java.util.UUID

class RelatedTasksPresenter(
        view: View,
        private val currentTaskId: UUID,
        private val dependencies: PresenterKeyDeps
) : BasePresenter<RelatedTasksPresenter.View>(view),
        SortedFatTasksListener, RelatedTasksListener {
    /**
     * Stays null until the first sorted-tasks callback, and rebuildSuggestions returns early while
     * it or fatTasks is null.
     */
    private var sortedActiveFatTasks: SortedStore<FatTask>? = null
    private var fatTasks: List<FatTask>? = null
    private val selectedItems = mutableListOf<AdapterItem<FatTask>>()
    private val suggestionItems = mutableListOf<AdapterItem<FatTask>>()

    interface View : app.presenter.View2 {
        fun showItems(suggestionAdapterItems: List<AdapterItem<FatTask>>,
                      selectedAdapterItems: List<AdapterItem<FatTask>>)
    }

    private fun rebuildSuggestions() {
        val fatTasks = sortedActiveFatTasks ?: return
        val tasks = this.fatTasks ?: return
        // Only suggestions are cleared, so selections survive a rebuild, and the filter below
        // keeps a selected task out of the suggestion list.
        suggestionItems.clear()

        // Suggest active tasks that are not already related, not selected and not the current task
        fatTasks.filter { fatTask ->
            tasks.none { it.task.id == fatTask.task.id } &&
                    selectedItems.none { it.getItem().task.id == fatTask.task.id } &&
                    currentTaskId != fatTask.task.id
        }.forEach { fatTask ->
            suggestionItems.add(AdapterItemImpl(
                    fatTask.task.id,
                    fatTask,
                    TASK_ITEM_INFO,
                    getMatcher()
            ))
        }

        renderItems()
    }

    private fun renderItems() = view.showItems(suggestionItems, selectedItems)

    private fun getMatcher(): ItemFilter<FatTask> = dependencies.itemFilters().taskFilter()

    override fun onSortedFatTasksChanged(sortedActiveFatTasks: SortedStore<FatTask>) {
        this.sortedActiveFatTasks = sortedActiveFatTasks
        rebuildSuggestions()
    }

    override fun onLoadError(throwable: Throwable) {
    }

    override fun onFatTasks(fatTasks: List<FatTask>) {
        this.fatTasks = fatTasks
        rebuildSuggestions()
    }

    override fun onCompleted() {
    }

    fun selectTask(fatTask: FatTask) {
        // If no suggestion has this id, nothing moves but the view is still re-rendered, so
        // selecting an already selected task leaves both lists unchanged.
        suggestionItems.firstOrNull { it.getItem().task.id == fatTask.task.id }?.let {
            suggestionItems.remove(it)
            selectedItems.add(it)
        }
        renderItems()
    }

    fun deselectTask(fatTask: FatTask) {
        selectedItems.firstOrNull { it.getItem().task.id == fatTask.task.id }?.let {
            selectedItems.remove(it)
            // The item is appended at the end of suggestions, not at its sorted position.
            suggestionItems.add(it)
        }
        renderItems()
    }

    companion object {
        val TASK_ITEM_INFO = ItemInfoImpl<FatTask>(ClassTagProvider.provide(), FatTask::class.java)
    }
}
