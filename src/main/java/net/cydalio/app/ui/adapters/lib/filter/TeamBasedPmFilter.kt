package net.cydalio.app.ui.adapters.lib.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import app.cydalio.view.TeamType
import net.cydalio.models.lib.FatPmModel
import java.util.UUID

/**
 * Filters the PM items (RFIs, submittals) of [itemInfo] by the chosen PM group and team filter:
 * the personal filter keeps the items the current user created, is assigned to or watches;
 * the watched filter (AllTeams) keeps the watched ones.
 * Items of other types are not judged.
 */
class TeamBasedPmFilter<T : FatPmModel>(
    private val itemInfo: ItemInfo<T>,
    private val watchedItemIdsProvider: () -> Set<UUID>,
    private val teamTypeItemInfoProvider: () -> TeamType,
    private val pmGroupIdProvider: () -> UUID?,
    private val currentUserId: Long,
) : Filter {
    override val isEnabled: Boolean
        get() = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (!itemInfo.isSameViewTypeAndClass(adapterItem)) return Filter.Result.NOT_APPLICABLE
        val item = itemInfo.castItem(adapterItem)
        val model = item.pmModel
        val pmGroupId = pmGroupIdProvider()
        if (pmGroupId != null && item.assigneePmGroupId != pmGroupId && model.creatorPmGroupId != pmGroupId) {
            return Filter.Result.NO
        }
        return Filter.Result.of(
            when (teamTypeItemInfoProvider()) {
                is TeamType.PersonalTeam -> model.creatorUserId == currentUserId ||
                    model.assigneeUserId == currentUserId || model.id in watchedItemIdsProvider()
                is TeamType.AllTeams -> model.id in watchedItemIdsProvider()
                else -> true
            }
        )
    }
}
