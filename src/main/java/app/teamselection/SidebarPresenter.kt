/*
 * Declares what a sidebar presenter offers its view: creating teams, handling selections and team
 * filters, passing on view attach and detach, and fixed page values.
 */
package app.teamselection

import app.cydalio.view.TeamType
import net.cydalio.app.ui.lib.Group

interface SidebarPresenter {
    fun refreshProject()
    fun getPageType(): Int
    fun getDefaultPosition(): Int
    fun createTeam(name: String)
    fun onSelectionChanged(selectedGroup: Group, selectedTeamInfo: TeamType, selectedTeamName: String, userInteractionWasWithGroups: Boolean)
    fun onViewDetached()
    fun onViewAttached()
    fun applyTeamFilter(selectedTeamInfo: TeamType)
}
