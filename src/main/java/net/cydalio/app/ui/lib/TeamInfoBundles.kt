/*
 * Saves a team choice in a bundle as one string under a key built from this object's qualified
 * name, and reads it back. The three fixed team types are written as fixed tags, and a regular
 * team is written as its UUID text.
 */
package net.cydalio.app.ui.lib

import android.os.Bundle
import java.util.UUID
import app.prefs.BundleHelper
import app.cydalio.view.TeamType

object TeamInfoBundles {

    private val TEAM_INFO_KEY = TeamInfoBundles::class.qualifiedName + ".team_info"

    fun readTeamInfo(bundle: Bundle): TeamType? {
        return when (val value = BundleHelper.getString(bundle, TEAM_INFO_KEY)) {
            "MY_ITEMS_TEAM_INFO" -> TeamType.PersonalTeam
            "ALL_ITEMS_TEAM_INFO" -> TeamType.NoTeam
            "WATCHED_ITEMS_TEAM_INFO" -> TeamType.AllTeams
            // A null from the bundle gives null. Any other string is parsed as a UUID, and
            // UUID.fromString throws IllegalArgumentException if the string is malformed.
            null -> null
            else -> TeamType.RegularTeam(UUID.fromString(value))
        }
    }

    fun writeTeamInfo(bundle: Bundle, teamInfo: TeamType) {
        BundleHelper.putString(
            bundle,
            TEAM_INFO_KEY,
            when (teamInfo) {
                TeamType.PersonalTeam -> "MY_ITEMS_TEAM_INFO"
                TeamType.NoTeam -> "ALL_ITEMS_TEAM_INFO"
                TeamType.AllTeams -> "WATCHED_ITEMS_TEAM_INFO"
                is TeamType.RegularTeam -> teamInfo.id.toString()
            }
        )
    }

}
