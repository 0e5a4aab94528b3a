/*
 * Callbacks for resetting, changing or dismissing the task grouping choice.
 */
package app.tasks.filter3

import net.cydalio.app.features.user.project.tasks.list.view.filter.groupBy.GroupBy

interface GroupByActions {
    fun onReset()
    fun onGroupByChanged(groupBy: GroupBy)
    fun onDismiss()
}
