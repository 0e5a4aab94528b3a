/*
 * Drives a dialog with two lists: suggestions in a filterable search list, and the tasks already
 * picked in a list where rows can be removed. showItems fills both adapters and then picks which
 * one the search controller shows. Suggestions appear when nothing is picked; otherwise the picked
 * list appears with the button row visible. Opening the search switches to suggestions, and
 * closing it switches back only if something is picked. Button clicks, row removals and suggestion
 * clicks are passed on to the TaskActions listener.
 */
package app.prisafen

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import adapter.AdapterItem

import net.cydalio.app.R
import net.cydalio.app.features.user.project.tasks.list.view.TaskListAdapter
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.lib.FatTask
import net.cydalio.widgets.views.SearchView

class TaskRelationshipView(
      rootView: ViewGroup,
      currentUserId: Long,
      fwSchedulers: RxSchedulers,
      private val listener: TaskActions,
  ) : BaseMvpView(rootView.context),
      RelatedTasksPresenter.View,
      TaskListAdapter.Callback,
      RelatedTasksAdapter.OnTaskClickListener {

  private val buttonsContainer: View = rootView.findViewById(R.id.buttons_container)

  /**
   * Removal mode: removing a row reports onTaskDeselected to the listener.
   */
  private val selectedAdapter = TaskListAdapter(context2,
      this,
      RelatedTasksPresenter.TASK_ITEM_INFO,
      currentUserId,
      null,
      TaskListAdapter.Mode.Removal(object : TaskListAdapter.RemovalListener {
        override fun onRemove(fatTask: FatTask) = listener.onTaskDeselected(fatTask)
      }))
  private val suggestionAdapter =
      RelatedTasksAdapter(context2, RelatedTasksPresenter.TASK_ITEM_INFO, this)

  private val searchController = FilterableListView.Factory.create(rootView = rootView,
      emptyStateStringResource = R.string.fw_es_nothing,
      searchModeEmptyStateStringResource = R.string.fw_es_no_tasks_search_mode,
      searchHintStringResource = R.string.fw_find_existing_task,
      fwSchedulers = fwSchedulers,
      filterableAdapterProvider = suggestionAdapter,
      titleStringResource = R.string.fw_tasks_link_task_search_hint)

  private val searchListener = object : SearchView.OpenCloseListener {
    override fun onOpen() {
      updateSearchVisibility(true)
    }

    override fun onClose() {
      // Closing with no picked items keeps the suggestion list on screen.
      updateSearchVisibility(selectedAdapter.itemCount == 0)
    }
  }

  init {
    rootView.findViewById<Button>(net.cydalio.dialog.R.id.positive_button).apply {
      setText(R.string.fw_create_relationship)
      setOnClickListener {
        // Only items whose getItem() is a FatTask with a non-null task id are kept; mapNotNull
        // drops the rest before onTasksRemoved gets the ids.
        listener.onTasksRemoved(selectedAdapter.getItems().mapNotNull { item -> (item.getItem() as? FatTask)?.task?.id })
      }
    }
    rootView.findViewById<Button>(net.cydalio.dialog.R.id.negative_button).apply {
      setText(R.string.fw_cancel)
      setOnClickListener { listener.onRefresh() }
    }

    searchController.searchView.addListener(searchListener)
  }

  override fun restoreSubClassState(savedState: Bundle) {
    searchController.restoreState(savedState)
  }

  override fun saveSubClassState(): Bundle = searchController.savedState

  /**
   * True shows the suggestion adapter and hides the buttons. False shows the picked adapter, and
   * the buttons appear only while it has items, so 0 items still gives GONE.
   */
  private fun updateSearchVisibility(isSearchable: Boolean) {
    val visibility = if (isSearchable) {
      searchController.setFilterableAdapter(suggestionAdapter)
      View.GONE
    } else {

      searchController.setBasicAdapter(selectedAdapter)
      if (selectedAdapter.itemCount > 0) View.VISIBLE else View.GONE
    }
    buttonsContainer.visibility = visibility
  }

  /**
   * Both adapters are refilled and fully refreshed before visibility is recomputed from the new
   * picked list, so an empty picked list returns to the suggestions.
   */
  override fun showItems(
      suggestionAdapterItems: List<AdapterItem<FatTask>>,
      selectedAdapterItems: List<AdapterItem<FatTask>>,
  ) {
    suggestionAdapter.setSuggestions(suggestionAdapterItems)
    suggestionAdapter.notifyDataSetChanged()

    selectedAdapter.setAdapterItems(selectedAdapterItems)
    selectedAdapter.notifyDataSetChanged()

    updateSearchVisibility(selectedAdapterItems.isEmpty())
  }

  override fun onTaskClick(fatTask: FatTask) {
    listener.onTaskSelected(fatTask)

    // The listener is detached while the query is cleared, so no open or close event raised by
    // clearQuery reaches updateSearchVisibility. It is attached again afterwards.
    searchController.searchView.apply {
      removeListener(searchListener)
      clearQuery()
      addListener(searchListener)
    }

    searchController.scrollToBottom()
  }

  // Header collapsing is not handled by this view
  override fun onAllHeadersCollapsedChanged(areAllHeadersCollapsed: Boolean) {}
}
