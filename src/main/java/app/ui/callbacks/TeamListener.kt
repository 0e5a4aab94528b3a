/*
 * Adds and renames teams, checks whether a team may be removed, and exposes team and member
 * counts.
 */
package app.ui.callbacks

import net.cydalio.models.Team

interface TeamListener {
  fun onTeamAdded(team: Team)

  fun canRemoveTeam(team: Team): Boolean

  val teamCount: Int

  val memberCount: Int

  fun setTeamName(name: String)
}
