/*
 * Receives the geo-pinned tasks that FatTaskLoader selects for one floorplan.
 */
package app.hyperlinks.loaders

import net.cydalio.models.lib.FatTask

interface FatTaskListener {
    fun onTasksReceived(fatTasks: List<FatTask>)
}
