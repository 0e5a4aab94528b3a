/*
 * Same shape as CountPinnedActiveFatTasksInProjectByActivePlans: a floorplan_id UUID with its Long
 * count, printed field by field.
 */
package net.cydalio.db.local

import java.util.UUID

data class CountPinnedActiveWatchedTasksInProjectByActivePlans(
  val floorplan_id: UUID,
  val count: Long
) {
  override fun toString(): String = """
  |CountPinnedActiveWatchedTasksInProjectByActivePlans [
  |  floorplan_id: $floorplan_id
  |  count: $count
  |]
  """.trimMargin()
}
