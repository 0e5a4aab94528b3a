/*
 * Holds one TypeFilterState for the task filter screen and sends each change to the callback's
 * onStateChanged through updateState. The setters selectTab, setFilterTexts, applyAllFilters and
 * setTypeFilter each write the new state and then call refreshFilterState, which writes again, so
 * the callback is notified twice per change. setTypeFilter is the only method that builds
 * taskTypes from the user role. The other methods keep the existing list. The remaining
 * FilterActions methods forward an event to the callback.
 */
package app.tasks.filter4

import app.tasks.filter2.toFilterKey
import app.tasks.filter3.FilterState.TypeFilterState
import app.tasks.filter3.FilterActions
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents
import net.cydalio.app.features.user.project.tasks.list.view.filter.taskType.TaskType
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isNotFollower

class TaskFilterPresenter(
    private val callback: TaskFilterCallback,
    private val analytics: AnalyticsTracker2,
) : FilterActions {

    private var state: TypeFilterState = TypeFilterState()

    /**
     * This is true only when the task type matches a fresh TypeFilterState and all three texts
     * have isDefault set. The text values are not compared, so FilteredText("x", true) still
     * counts as default.
     */
    private fun isDefaultFilter(): Boolean {
        val default = TypeFilterState()
        return state.typeFilter.taskType == default.typeFilter.taskType &&
            state.typeFilter.groupByFilteredText.isDefault &&
            state.typeFilter.timeFilteredText.isDefault &&
            state.typeFilter.categoryFilteredText.isDefault
    }

    /**
     * Only taskTypes is kept, so the task type and flags go back to TypeFilterState defaults. This
     * is why applyAllFilters also resets the selected tab.
     */
    private fun createBaseState(): TypeFilterState =
        TypeFilterState(taskTypes = state.taskTypes)

    /**
     * The order fixes the tab positions. For a follower the list is [MyTasks, AllTasks], so index
     * 1 is AllTasks. Otherwise it is [MyTasks, WatchedTasks, AllTasks], and index 1 is
     * WatchedTasks.
     */
    private fun buildTaskTypes(userRole: ProjectUserRole): List<TaskType> {
        val types = mutableListOf(TaskType.MyTasks)
        if (userRole.isNotFollower()) types.add(TaskType.WatchedTasks)
        types.add(TaskType.AllTasks)
        return types
    }

    /**
     * With three task types the valid indices are 0 to 2, so -1 or 3 is rejected before taskTypes
     * is indexed.
     */
    private fun isInvalidTypeIndex(index: Int): Boolean =
        index < 0 || index >= state.taskTypes.size

    /**
     * The field is assigned before the callback runs, so a callback that calls getState already
     * sees the new value.
     */
    private fun updateState(value: TypeFilterState) {
        state = value
        callback.onStateChanged(value)
    }

    /**
     * The derived fields are computed from the state just written, so every setter calls this
     * after updateState and not before.
     */
    private fun refreshFilterState() {
        updateState(
            state.copy(
                isResetEnabled = !isDefaultFilter(),
                filteredTasksCount = callback.getSelectedPosition(),
            )
        )
    }

    // FilterActions ──────────────────────────────────────────────────────────

    override fun reset() {
        callback.onEvent(TaskFilterEvents.ResetFilters)
    }

    override fun show() {
        callback.onEvent(TaskFilterEvents.ShowTimeFilter)
    }

    override fun apply() {
        callback.onEvent(TaskFilterEvents.ApplyFilters)
        analytics.trackInviteSent()
    }

    override fun selectTab(index: Int) {
        // Selecting the current tab, or an index outside taskTypes, does nothing, so no
        // state update and no analytics event.
        if (isInvalidTypeIndex(index) || state.taskTypes[index] == state.typeFilter.taskType) return
        // The index is a position in taskTypes, not an ordinal in TaskType.entries, since taskTypes
        // may leave out WatchedTasks.
        val taskType = state.taskTypes[index]
        updateState(state.copy(typeFilter = state.typeFilter.copy(taskType = taskType)))
        refreshFilterState()
        // This is tracked only after both state writes, and only when the tab actually changed.
        analytics.trackEvent(taskType.toFilterKey(), "tasks", "task_list")
    }

    override fun cancel() {
        callback.onEvent(TaskFilterEvents.ShowGroupByFilter)
    }

    override fun dismiss() {
        callback.onEvent(TaskFilterEvents.ShowCategoryFilter)
    }

    fun getState(): TypeFilterState = state

    fun applyAllFilters(
        groupByFilterText:   FilteredText,
        timeFilterText:      FilteredText,
        categoryFilterText:  FilteredText,
    ) {
        // The new state is built from the base state, not the current one, so earlier taskType and
        // flag values are discarded along with the old texts.
        val base = createBaseState()
        updateState(
            base.copy(
                typeFilter = base.typeFilter.copy(
                    groupByFilteredText  = groupByFilterText,
                    timeFilteredText     = timeFilterText,
                    categoryFilteredText = categoryFilterText,
                )
            )
        )
        refreshFilterState()
        analytics.trackFilterApplied("all")
    }

    /**
     * The defaults read the current texts at call time. For example,
     * setFilterTexts(timeFilteredText = t) replaces only the time text and keeps the other two.
     */
    fun setFilterTexts(
        groupByFilteredText:   FilteredText = state.typeFilter.groupByFilteredText,
        timeFilteredText:      FilteredText = state.typeFilter.timeFilteredText,
        categoryFilteredText:  FilteredText = state.typeFilter.categoryFilteredText,
    ) {
        updateState(
            state.copy(
                typeFilter = state.typeFilter.copy(
                    groupByFilteredText  = groupByFilteredText,
                    timeFilteredText     = timeFilteredText,
                    categoryFilteredText = categoryFilteredText,
                )
            )
        )
        refreshFilterState()
    }

    /**
     * This replaces the whole state, including any flags set earlier. taskTypes is rebuilt from
     * the role, and then isResetEnabled is recomputed.
     */
    fun setTypeFilter(typeFilter: TaskTypeFilter2, userRole: ProjectUserRole) {
        updateState(
            TypeFilterState(
                taskTypes = buildTaskTypes(userRole),
                typeFilter   = typeFilter,
            )
        )
        refreshFilterState()
    }
}
