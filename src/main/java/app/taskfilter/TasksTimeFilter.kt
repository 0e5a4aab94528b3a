/*
 * Holds the date field (type) and time range (filter) chosen for task filtering, with rules for
 * when that pair is complete and when it counts as default.
 */
package app.taskfilter

import net.cydalio.app.features.user.project.tasks.list.view.filter.time.TimeFilterType

data class TasksTimeFilter(
    val type: TimeFilterType?,
    val filter: TimeFilterOption,
) {
    val allTypes: List<TimeFilterType>
        get() = TimeFilterType.entries
    /**
     * Custom() carries an empty DateFilter here; the real range is filled in later.
     */
    val filterOptions: List<TimeFilterOption>
        get() =
            listOf(
                TimeFilterOption.Today,
                TimeFilterOption.ThisWeek,
                TimeFilterOption.ThisMonth,
                TimeFilterOption.Custom(),
            )

    /**
     * Active means both parts are unset or both are set. For example, StartDate with All, or no
     * type with Today, is half-chosen and not active.
     */
    fun isActive(): Boolean = isUnset() || hasTypeAndFilter()

    private fun isUnset(): Boolean = type == null && filter == TimeFilterOption.All

    private fun hasTypeAndFilter(): Boolean = type != null && filter != TimeFilterOption.All

    /**
     * Default if either part is unset, so a half-chosen pair also counts as default.
     */
    fun isDefault(): Boolean = type == null || filter == TimeFilterOption.All

    companion object {
        // No date type selected, all dates shown
        fun createDefault(): TasksTimeFilter = TasksTimeFilter(null, TimeFilterOption.All)
    }
}
