/*
 * Immutable team display data: handle, title and its TeamType.
 */
package app.fields

import app.cydalio.view.TeamType

data class TeamViewModel(val teamHandle: String, val teamTitle: String, val teamInfo: TeamType)
