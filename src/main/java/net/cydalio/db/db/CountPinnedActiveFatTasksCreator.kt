/*
 * Wraps a floorplan id and its count into a CountPinnedActiveFatTasksInProjectByActivePlans
 * result, keeping the argument order.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.CountPinnedActiveFatTasksInProjectByActivePlans

internal object CountPinnedActiveFatTasksCreator : Function2<UUID, Long, CountPinnedActiveFatTasksInProjectByActivePlans> {
  /**
   * Both values go straight to the constructor without any checks.
   */
  override fun invoke(floorplan_id: UUID, count: Long): CountPinnedActiveFatTasksInProjectByActivePlans
      =
      CountPinnedActiveFatTasksInProjectByActivePlans(
    floorplan_id,
    count
  )
}
