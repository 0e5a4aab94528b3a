/*
 * Pairs a floorplan_id UUID with a Long count; as a data class, equality compares both fields.
 */
package net.cydalio.db.local

import java.util.UUID

data class CountPinnedActiveFatTasksInProjectByActivePlans(
  val floorplan_id: UUID,
  val count: Long
) {
  override fun toString(): String = """
  |CountPinnedActiveFatTasksInProjectByActivePlans [
  |  floorplan_id: $floorplan_id
  |  count: $count
  |]
  """.trimMargin()
}
