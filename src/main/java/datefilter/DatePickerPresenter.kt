/*
 * Holds the date-picker filter state and reports it to the TaskFilterHandler. Every assignment to
 * state calls onStateChanged, and both Clear and a changed range then send ApplyDatePicker, so the
 * handler sees the new state before the apply event.
 */
package datefilter

import app.tasks.filter3.DateFilterActions
import app.tasks.filter3.FilterState
import app.tasks.filter3.TaskFilterHandler
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents

class DatePickerPresenter(
    private val callback: TaskFilterHandler
) : DateFilterActions {
    var state: FilterState.DatePickerState = FilterState.DatePickerState(DateFilter())
        private set(value) {
            field = value
            callback.onStateChanged(field)
        }


    /**
     * Clear resets both stored bounds, then applies the cleared filter.
     */
    override fun onReset() {
        updateDateFilter(null)
        callback.onEvent(TaskFilterEvents.ApplyDatePicker)
    }

    override fun onDateFilterChanged(dateFilter: DateFilter) {
        updateDateFilter(dateFilter)
        callback.onEvent(TaskFilterEvents.ApplyDatePicker)
    }


    /**
     * A null filter yields a DateFilter with both bounds null; otherwise the bounds are copied
     * into a new DateFilter.
     */
    fun updateDateFilter(dateFilter: DateFilter?) {
        state = state.copy(
            dateFilter = DateFilter(
                fromUtc = dateFilter?.fromUtc,
                toUtc = dateFilter?.toUtc
            )
        )
    }
}
