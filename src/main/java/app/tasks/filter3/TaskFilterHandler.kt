/*
 * Takes presenter state updates and user events; TaskFilterStore implements both to drive the
 * filter screens.
 */
package app.tasks.filter3

import net.cydalio.app.features.user.project.tasks.list.view.filter.stateHandler.TaskFilterEvents

interface TaskFilterHandler {
    fun onStateChanged(state: FilterState)
    fun onEvent(event: TaskFilterEvents)
}
