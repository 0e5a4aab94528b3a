/*
 * Coordinates one task filter sheet. Presenters for task type, group by, time (with its date
 * picker) and category each hold part of the selection, and a single observable state decides
 * which screen is shown. onEvent moves between the main type-filter screen and a sub-screen, and
 * copies a sub-screen's label into the main screen when it is applied. onStateChanged accepts
 * updates only for the screen on display, and getSelectedPosition counts the matching tasks for
 * the combined selection. setFilters loads saved filters and shows the main screen, and
 * ApplyFilters passes the result to callback and then clears the state to null.
 */
package app.tasks.filter3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.models.lib.ProjectUserRole
import app.tasks.filter2.TaskFilters2
import app.category.filter.CategoryFilterPresenter
import datefilter.DatePickerPresenter
import app.taskfilter.groupby.GroupByFilterPresenter
import app.tasks.filter4.TaskFilterCallback as TaskFilterCallback2
import app.tasks.filter4.TaskFilterPresenter
import app.tasks.filter4.TaskTypeFilter2
import app.taskfilter.TimeFilterOption
import app.taskfilter.TimeFilterPresenter

/**
 * callback receives task counts and the applied filters; the store passes itself as the callback
 * to every presenter it creates.
 */
class TaskFilterStore(
    fwSchedulers: RxSchedulers,
    private val analytics: AnalyticsTracker2,
    private val appContext: AppContext,
    private val callback: TaskFilterCallback,
) : TaskFilterCallback2, TaskFilterHandler {

    /**
     * Holds the screen on display: Loading at start, a presenter's state while the sheet is open,
     * and null once filters are applied. state exposes it read-only.
     */
    private val mutableState: MutableState<FilterState?> = mutableStateOf(FilterState.Loading)

    val state: State<FilterState?> = mutableState

    val filterState = TaskFilterPresenter(
        callback = this,
        analytics = analytics,
    )

    val groupByFilter = GroupByFilterPresenter(
        callback = this,
        analytics = analytics,
    )

    val dateFilter = TimeFilterPresenter(
        callback = this,
        analytics = analytics,
        appContext = appContext,
    )

    val datePicker = DatePickerPresenter(this)

    val categoryFilter = CategoryFilterPresenter(
        fwSchedulers = fwSchedulers,
        callback = this,
        analytics = analytics,
        context = appContext,
    )

    /**
     * Reads each presenter's current selection rather than mutableState, so the result does not
     * depend on which screen is shown.
     */
    private fun buildTaskFilters() = TaskFilters2(
        taskType = filterState.getState().typeFilter.taskType,
        groupBy = groupByFilter.state.groupBy,
        timeFilter = dateFilter.state.tasksTimeFilter,
        categoryFilter = categoryFilter.getCategoryFilter(),
    )

    private fun clearState() {
        mutableState.value = null
    }

    override fun onStateChanged(state: FilterState) {
        // Ensure we don't overwrite a 'null' (Cleared state)
        val value = mutableState.value
        // This check also drops updates whose class differs from the screen shown, for example a
        // time filter update while the category screen is open, so an update cannot switch
        // screens.
        if (value != null && value.javaClass == state.javaClass) {
            mutableState.value = state
        }
    }

    /**
     * Counts, through callback, the tasks that the combined selection of all presenters would
     * match. A fresh TaskFilters2 is built on every call.
     */
    override fun getSelectedPosition() = callback.countTasks(buildTaskFilters())

    /**
     * Each Show event acts only from the main TypeFilterState, and each Apply event only from its
     * own sub-screen. An event arriving in any other state, including null, does nothing, except
     * ResetFilters.
     */
    override fun onEvent(event: TaskFilterEvents) {
        val result = state.value

        when (event) {
            TaskFilterEvents.ShowTimeFilter -> {
                if (result is FilterState.TypeFilterState) {
                    mutableState.value = dateFilter.state
                }
            }
            TaskFilterEvents.ApplyTimeFilter -> {
                if (result is FilterState.TimeFilterState) {
                    // The time label is written into the main screen before switching back, so the
                    // returning screen already shows it.
                    filterState.setFilterTexts(timeFilteredText = dateFilter.buildLabel(appContext))
                    mutableState.value = filterState.getState()
                }
            }
            TaskFilterEvents.ShowDatePicker -> {
                if (result is FilterState.TimeFilterState) {
                    // Only a Custom option carries a date range to prefill; for any other option
                    // the picker is given null.
                    val dateFilter =
                        result.tasksTimeFilter.filter as? TimeFilterOption.Custom
                    datePicker.updateDateFilter(dateFilter?.dateFilter)
                    mutableState.value = datePicker.state
                }
            }
            // The date picker returns to the time filter screen, not the main one, after passing
            // its range to the time presenter.
            TaskFilterEvents.ApplyDatePicker -> {
                if (result is FilterState.DatePickerState) {
                    dateFilter.onDateRangeSelected(result.dateFilter)
                    mutableState.value = dateFilter.state
                }
            }
            TaskFilterEvents.ShowCategoryFilter -> {
                if (result is FilterState.TypeFilterState) {
                    categoryFilter.refresh()
                    mutableState.value = categoryFilter.getState()
                }
            }
            TaskFilterEvents.ApplyCategoryFilter -> {
                if (result is FilterState.CategoryFilterState) {
                    filterState.setFilterTexts(categoryFilteredText = categoryFilter.getSelectionLabel())
                    mutableState.value = filterState.getState()
                }
            }
            TaskFilterEvents.ShowGroupByFilter -> {
                if (result is FilterState.TypeFilterState) {
                    mutableState.value = groupByFilter.state
                }
            }
            TaskFilterEvents.ApplyGroupByFilter -> {
                if (result is FilterState.GroupPickerState) {
                    filterState.setFilterTexts(groupByFilteredText = groupByFilter.toDisplayItem(appContext))
                    mutableState.value = filterState.getState()
                }
            }
            // Runs in any state. The three sub-filters are reset first so the labels built next
            // describe the cleared values; this branch does not assign mutableState itself.
            TaskFilterEvents.ResetFilters -> {
                dateFilter.clear()
                categoryFilter.onSelectAll()
                groupByFilter.onReset()

                filterState.applyAllFilters(
                    groupByFilterText = groupByFilter.toDisplayItem(appContext),
                    timeFilterText = dateFilter.buildLabel(appContext),
                    categoryFilterText = categoryFilter.getSelectionLabel(),
                )
            }
            TaskFilterEvents.ApplyFilters -> {
                if (result is FilterState.TypeFilterState) {
                    callback.onFiltersApplied(buildTaskFilters())
                    // After this, onStateChanged ignores every update and every Show or Apply
                    // event is ignored, so only setFilters can show a screen again.
                    clearState()
                }
            }
            else -> {}
        }
    }

    /**
     * Restores each presenter before the labels are built, because the labels are read back from
     * those presenters. It then assigns the main screen directly, bypassing the class check in
     * onStateChanged, so it also reopens the sheet after a null clear.
     */
    fun setFilters(tasksFilter: TaskFilters2, userRole: ProjectUserRole) {
        val timeFilter = tasksFilter.timeFilter
        dateFilter.restoreFilter(timeFilter)

        val categoryFilter = tasksFilter.categoryFilter
        this.categoryFilter.applyFilter(categoryFilter)

        groupByFilter.setGroupBy(tasksFilter.groupBy)
        filterState.setTypeFilter(
            typeFilter = TaskTypeFilter2(
                taskType = tasksFilter.taskType,
                groupByFilteredText = groupByFilter.toDisplayItem(appContext),
                timeFilteredText = dateFilter.buildLabel(appContext),
                categoryFilteredText = this.categoryFilter.getSelectionLabel(),
            ),
            userRole = userRole)

        mutableState.value = filterState.getState()
        analytics.trackSearchEnd()
    }
}
