/*
 * View contract for a plan list: it exposes its group and shows adapter items with per-TeamType
 * task counts, errors, a loading flag, a team picker and permission requests.
 */
package app.plans.base

import adapter.AdapterItem
import app.cydalio.view.TeamType
import app.markup2.PermissionGuard
import app.presenter.View2
import net.cydalio.app.ui.lib.Group

interface PlanListView : View2 {

    val group: Group

    fun showPlansWithTaskCounts(adapterItems: List<AdapterItem<*>>,
                                tasksCountMap: Map<TeamType, Long>)

    fun showError(text: String)

    fun setLoading(loading: Boolean)

    fun showTeamPicker(team: TeamType)

    fun showPermissionRequest(permission: PermissionGuard.PermissionCheck)
}
