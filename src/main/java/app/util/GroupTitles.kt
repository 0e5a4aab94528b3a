/*
 * Picks the localized title shown for a content group under a given team scope, reading each title
 * from Android string resources through the supplied Context. SPECS, PEOPLE, BIMS and SETTINGS
 * always get an empty string, as does any team type that a group has no title for.
 */
package app.util

import android.content.Context
import app.cydalio.view.TeamType
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group

object GroupTitles {
    /**
     * The outer when has no else, so it must cover every Group value, and adding a value will not
     * compile until it gets a branch. The inner else branches return an empty string for team
     * types that are not listed. For example, PHOTOS with AllTeams gives an empty string, while
     * TASKS with AllTeams gives the watched-tasks title.
     */
    fun getGroupTitle(context: Context, group: Group, teamInfo: TeamType): String {
        return when (group) {
            // Plans and tasks share the same three titles, and only this pair, RFIS and SUBMITTALS
            // have a title for AllTeams.
            Group.PLANS, Group.TASKS -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_tasks)
                TeamType.NoTeam -> context.getString(R.string.fw_all_tasks)
                TeamType.AllTeams -> context.getString(R.string.fw_watched_tasks)
                else -> ""
            }
            Group.PHOTOS -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_photos)
                TeamType.NoTeam -> context.getString(R.string.fw_all_photos)
                else -> ""
            }
            Group.FORMS -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_forms)
                TeamType.NoTeam -> context.getString(R.string.fw_all_forms)
                else -> ""
            }
            Group.FILES -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_files)
                TeamType.NoTeam -> context.getString(R.string.fw_all_files)
                else -> ""
            }
            Group.SPECS -> ""
            Group.RFIS -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_rfis)
                TeamType.AllTeams -> context.getString(R.string.fw_watched_rfis)
                TeamType.NoTeam -> context.getString(R.string.fw_all_rfis)
                else -> ""
            }
            Group.SUBMITTALS -> when (teamInfo) {
                TeamType.PersonalTeam -> context.getString(R.string.fw_my_submittals)
                TeamType.AllTeams -> context.getString(R.string.fw_watched_submittals)
                TeamType.NoTeam -> context.getString(R.string.fw_all_submittals)
                else -> ""
            }
            Group.PEOPLE -> ""
            Group.BIMS -> ""
            Group.SETTINGS -> ""
        }
    }
}
