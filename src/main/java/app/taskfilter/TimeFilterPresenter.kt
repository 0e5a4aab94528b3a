/*
 * Drives the task time-filter UI. Tab and option choices build a pending TasksTimeFilter in state,
 * and every change goes through updateState, which pushes it to the callback. apply commits the
 * pending filter as appliedFilter, which is what Apply is compared against, and reports analytics.
 * Custom ranges take two steps: select asks for the date picker, then onDateRangeSelected stores
 * the range. buildLabel turns the current selection into chip text.
 */
package app.taskfilter

import app.tasks.filter3.DateFilterActions2
import app.tasks.filter3.FilterState
import app.tasks.filter3.TaskFilterHandler
import app.tasks.filter4.FilteredText
import datefilter.DateFilter
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents
import net.cydalio.app.features.user.project.tasks.list.view.filter.time.TimeFilterType
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.compose.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TimeFilterPresenter(
    private val callback: TaskFilterHandler,
    private val analytics: AnalyticsTracker2,
    private val appContext: AppContext,
) : DateFilterActions2 {
    private var appliedFilter = TasksTimeFilter.createDefault()

    var state: FilterState.TimeFilterState = FilterState.TimeFilterState()
        private set

    // Apply is enabled only when the active selection differs from the applied filter
    private fun updateState(value: FilterState.TimeFilterState) {
        // Both checks are needed. For example, StartDate with All differs from the default but is
        // not active, so Apply stays disabled.
        val isChanged = value.tasksTimeFilter != appliedFilter && value.tasksTimeFilter.isActive()
        val newValue = value.copy(enableApply = isChanged)
        state = newValue
        callback.onStateChanged(newValue)
    }

    override fun clear() {
        // The empty pair is active, so if appliedFilter was, say, StartDate with Today, Apply
        // becomes enabled after clearing.
        updateState(FilterState.TimeFilterState())
        analytics.trackFilterApplied("time")
    }

    override fun apply() {
        // A half-chosen selection is reset to the empty pair before it is committed, so
        // appliedFilter never keeps, for example, StartDate with All.
        if (state.tasksTimeFilter.isDefault()) {
            updateState(FilterState.TimeFilterState())
        }

        callback.onEvent(TaskFilterEvents.ApplyTimeFilter)
        appliedFilter = state.tasksTimeFilter
        // This is set in place rather than through updateState, so no onStateChanged is sent for
        // it.
        state.enableApply = false

        // Both when expressions are exhaustive, so a new type or option needs its analytics name
        // added here.
        val type =
            when (state.tasksTimeFilter.type) {
                null -> "none"
                TimeFilterType.LastModified -> "last updated"
                TimeFilterType.StartDate -> "start date"
                TimeFilterType.EndDate -> "end date"
            }

        val filter =
            when (state.tasksTimeFilter.filter) {
                TimeFilterOption.All -> "all"
                TimeFilterOption.Today -> "today"
                TimeFilterOption.ThisWeek -> "this week"
                TimeFilterOption.ThisMonth -> "this month"
                is TimeFilterOption.Custom -> "custom"
            }

        analytics.trackFilterChanged(type, filter)
    }

    override fun select(filter: TimeFilterOption) {
        // Custom leaves the state unchanged here; the range only arrives through
        // onDateRangeSelected.
        if (filter is TimeFilterOption.Custom) {
            callback.onEvent(TaskFilterEvents.ShowDatePicker)
        } else {
            updateState(
                FilterState.TimeFilterState(
                    state.tasksTimeFilter.copy(filter = filter),
                ),
            )
        }
    }

    override fun selectTab(index: Int) {
        // Tab indexes follow the order of TimeFilterType.entries. Indexes past the end are
        // ignored.
        if (index >= TimeFilterType.entries.size) return
        updateState(
            FilterState.TimeFilterState(
                state.tasksTimeFilter.copy(type = TimeFilterType.entries[index]),
            ),
        )
    }

    fun buildLabel(context: AppContext): FilteredText {
        // This also covers half-chosen selections, which show the "All" label.
        if (state.tasksTimeFilter.isDefault()) {
            return FilteredText(
                value = context.getText(TimeFilterOption.All.strResId),
                isDefault = true,
            )
        }

        val type = state.tasksTimeFilter.filter
        // Past the default check the type is non-null, so the later orEmpty only satisfies the
        // nullable let.
        val strType = state.tasksTimeFilter.type?.let { context.getText(it.strResId) }

        val strFilter =
            when (type) {
                is TimeFilterOption.Custom -> {
                    // Both ends are formatted in UTC as MM/dd/yy, so the label shows UTC days,
                    // joined by the dash resource.
                    val utc = DateTimeZone.UTC
                    context.getFormattedText(
                        R.string.dash_separated_strings,
                        DateTime(type.dateFilter.fromUtc, utc).toString("MM/dd/yy"),
                        DateTime(type.dateFilter.toUtc, utc).toString("MM/dd/yy"),
                    )
                }

                else -> context.getText(type.strResId)
            }

        // For example, the StartDate label and ThisWeek's label give "<type label>, <lowercased
        // range label>" through the comma resource.
        val result =
            context.getFormattedText(
                R.string.comma_separated_strings,
                strType.orEmpty(),
                strFilter.lowercase(),
            )

        return FilteredText(result, false)
    }

    fun onDateRangeSelected(dateFilter: DateFilter) {
        // A cleared range (both ends null) drops a custom option; a range missing only one end is
        // ignored and leaves the state unchanged.
        if (dateFilter.fromUtc != null && dateFilter.toUtc != null) {
            // The chosen type is kept and only the range option changes.
            updateState(
                state.copy(
                    tasksTimeFilter = state.tasksTimeFilter.copy(filter = TimeFilterOption.Custom(dateFilter)),
                ),
            )
        } else if (dateFilter.fromUtc == null && dateFilter.toUtc == null &&
            state.tasksTimeFilter.filter is TimeFilterOption.Custom
        ) {
            updateState(FilterState.TimeFilterState())
        }
    }

    fun restoreFilter(timeFilter: TasksTimeFilter) {
        appliedFilter = timeFilter.copy()
        // appliedFilter is set first, so this update compares equal and leaves Apply disabled
        // until the selection changes.
        updateState(FilterState.TimeFilterState(tasksTimeFilter = timeFilter))
    }
}
