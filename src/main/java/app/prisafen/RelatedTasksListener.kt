/*
 * Receives loaded related tasks, load errors and completion from a loader.
 */
package app.prisafen

import net.cydalio.models.lib.FatTask

interface RelatedTasksListener {
    fun onCompleted()
    fun onLoadError(throwable: Throwable)
    fun onFatTasks(fatTasks: List<FatTask>)
}
