/*
 * Narrows task items by the current TeamType: own tasks for a personal team, watched tasks for all
 * teams, and the selected team's tasks for a regular team. The filter disables itself when there
 * is no team, and both suppliers are read afresh on each evaluation.
 */
package app.tasks.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isNotSameItemInfo
import app.cydalio.view.TeamType
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.lib.FatTask
import java.util.UUID

class TaskOwnershipFilter(
    private val taskItemInfo: ItemInfo<FatTask>,
    private val watchedTasksIdsProvider: ValueSupplier<Set<UUID>>,
    private val teamInfoProvider: ValueSupplier<TeamType>,
    private val currentUserId: Long
) : Filter {
    override val isEnabled: Boolean
        get() = teamInfoProvider.getValue() != TeamType.NoTeam

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (taskItemInfo.isNotSameItemInfo(adapterItem)) {
            return Filter.Result.NOT_APPLICABLE
        }

        val task = taskItemInfo.castItem(adapterItem).task
        val teamInfo = teamInfoProvider.getValue()
        // Fetched before the branch, even though only AllTeams uses it.
        val watchedIds = watchedTasksIdsProvider.getValue()

        // NoTeam yields YES, so a call made while the filter is disabled still lets every task
        // through.
        return when (teamInfo) {
            TeamType.NoTeam -> {
                Filter.Result.YES
            }

            TeamType.PersonalTeam -> {
                Filter.Result.of(task.ownerUserId == currentUserId)
            }

            TeamType.AllTeams -> {
                Filter.Result.of(watchedIds.contains(task.id))
            }

            is TeamType.RegularTeam -> {
                val teamId = teamInfo.id

                Filter.Result.of(task.teamId == teamId)
            }
        }
    }
}
