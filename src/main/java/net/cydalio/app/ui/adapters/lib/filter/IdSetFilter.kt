package net.cydalio.app.ui.adapters.lib.filter

import adapter.AdapterItem
import adapter.ItemInfo
import net.cydalio.models.Model

/**
 * Keeps the items of [itemType] whose id value, or whose model's id (a project user's
 * ProjectUser.Id), is in [ids]; items of any other view type are not judged.
 */
class IdSetFilter(private val ids: Set<*>, private val itemType: ItemInfo<*>) : Filter {
    override val isEnabled: Boolean
        get() = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (adapterItem.getViewType() != itemType.getViewType()) return Filter.Result.NOT_APPLICABLE
        return Filter.Result.of(ids.contains(adapterItem.getId().value) || ids.contains((adapterItem.getItem() as? Model<*>)?.id))
    }
}
