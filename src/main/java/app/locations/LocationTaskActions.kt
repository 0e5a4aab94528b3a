/*
 * Declares the two location actions for a task: link an existing location, or create one by name.
 */
package app.locations

import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation

interface LocationTaskActions {
  fun addLocationToTask(fatLocation: FatLocation, task: Task)
  fun createLocationForTask(name: String, task: Task)
}
