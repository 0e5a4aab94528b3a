/*
 * Keeps the current group-by choice for the task filter and reports it to the TaskFilterHandler.
 * Every change, whether from onGroupByChanged, setGroupBy or onReset, goes through updateState.
 * updateState replaces the whole GroupPickerState and then calls onStateChanged. onDismiss only
 * sends the apply event, and toDisplayItem builds the filter label from the stored state.
 */
package app.taskfilter.groupby

import app.tasks.filter3.FilterState.GroupPickerState
import app.tasks.filter3.GroupByActions
import app.tasks.filter3.TaskFilterHandler
import app.tasks.filter4.FilteredText
import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupBy
import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext

class GroupByFilterPresenter(
    private val callback: TaskFilterHandler,
    private val analytics: AnalyticsTracker2
) : GroupByActions {

    private var _groupByState: GroupPickerState = GroupPickerState()

    val state: GroupPickerState
        get() = _groupByState

    fun setGroupBy(groupBy: GroupBy) {
        updateState(
            GroupPickerState(
                groupBy = groupBy
            )
        )
    }

    /**
     * The state is stored before the callback runs, so a handler that reads state inside
     * onStateChanged already sees the new value.
     */
    private fun updateState(state: GroupPickerState) {
        this._groupByState = state
        this.callback.onStateChanged(state)
    }

    override fun onReset() {
        updateState(
            GroupPickerState()
        )

        // A reset is tracked as a filter application under the "group_by" key.
        analytics.trackFilterApplied("group_by")
    }

    override fun onGroupByChanged(groupBy: GroupBy) {
        setGroupBy(groupBy)
    }

    override fun onDismiss() {
        callback.onEvent(TaskFilterEvents.ApplyGroupByFilter)
        analytics.trackSnapshotClosed()
    }

    fun toDisplayItem(context: AppContext): FilteredText {
        return FilteredText(
            value = context.getText(state.groupBy.nameStringRes),
            isDefault = state.groupBy.isDefault
        )
    }
}
