/*
 * Team scope choice; only RegularTeam carries a UUID, and the other three cases are singletons.
 */
package app.cydalio.view

import java.util.UUID

sealed class TeamType {
    object NoTeam: TeamType()
    object PersonalTeam: TeamType()
    data class RegularTeam(val id: UUID): TeamType()
    object AllTeams: TeamType()
}
