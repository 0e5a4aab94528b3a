/*
 * Pairs a team_id UUID with a Long count; toString prints one field per line.
 */
package net.cydalio.db.local

import java.util.UUID

data class CountActiveFatTasksInProjectByActiveTeams(
  val team_id: UUID,
  val count: Long
) {
  override fun toString(): String = """
  |CountActiveFatTasksInProjectByActiveTeams [
  |  team_id: $team_id
  |  count: $count
  |]
  """.trimMargin()
}
