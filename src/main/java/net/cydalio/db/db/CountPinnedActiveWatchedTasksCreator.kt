/*
 * Wraps a floorplan id and its count into a CountPinnedActiveWatchedTasksInProjectByActivePlans
 * result, keeping the argument order.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.CountPinnedActiveWatchedTasksInProjectByActivePlans

internal object CountPinnedActiveWatchedTasksCreator : Function2<UUID, Long, CountPinnedActiveWatchedTasksInProjectByActivePlans> {
  /**
   * Both values go straight to the constructor without any checks.
   */
  override fun invoke(floorplan_id: UUID, count: Long): CountPinnedActiveWatchedTasksInProjectByActivePlans
      =
      CountPinnedActiveWatchedTasksInProjectByActivePlans(
    floorplan_id,
    count
  )
}
