/*
 * Lists the grouping choices for the task list, each pairing a label string resource with the
 * SortTasksBy key it groups by. Status is the default, and isDefault compares against it. Unlike
 * the sort option list, this set has no completion or verification date choices.
 */
package net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy

import net.cydalio.app.R
import net.cydalio.app.lib.SortTasksBy

enum class GroupBy(val nameStringRes: Int, val sortTasksBy: SortTasksBy) {
    Status(R.string.fw_status, SortTasksBy.STATUS),
    Category(R.string.fw_category, SortTasksBy.CATEGORY),
    Assignee(R.string.fw_assignee, SortTasksBy.ASSIGNEE),
    Location(R.string.fw_location, SortTasksBy.LOCATION),
    Number(R.string.fw_number, SortTasksBy.SEQUENCE_NUMBER),
    Title(R.string.fw_title, SortTasksBy.TITLE),
    StartDate(R.string.fw_start_date, SortTasksBy.START_DATE),
    EndDate(R.string.fw_end_date, SortTasksBy.END_DATE),
    LastModified(R.string.fw_last_modified, SortTasksBy.DEVICE_UPDATED_AT_DATE);

    companion object {
        /**
         * Returns every constant in declaration order.
         */
        fun getAll(): List<GroupBy> = entries

        fun getDefault(): GroupBy = Status
    }

    val isDefault
        get() = this == getDefault()
}
