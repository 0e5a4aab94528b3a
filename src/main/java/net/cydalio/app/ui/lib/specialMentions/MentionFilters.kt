package net.cydalio.app.ui.lib.specialMentions

import adapter.ItemInfo
import app.cydalio.view.FormInfo
import com.google.common.collect.Multimap
import java.util.UUID
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.adapters.lib.filter.IdSetFilter
import net.cydalio.models.lib.Plan

/** One filter keeping the form rows whose forms were mentioned; none when no form was. */
fun createFormFilters(candidates: List<MentionCandidate>, formItemInfo: ItemInfo<FormInfo>): List<Filter> {
    val formIds = candidates.filterIsInstance<MentionCandidate.UuidKeyCandidate>().map { it.id }.toSet()
    return if (formIds.isEmpty()) emptyList() else listOf(IdSetFilter(formIds, formItemInfo))
}

/**
 * One filter per plan row type keeping the plans tagged with any mentioned view (entity tag); none
 * when no view was mentioned.
 */
fun createEntityTagFilters(
    candidates: List<MentionCandidate>,
    planItems: List<ItemInfo<Plan>>,
    entityTagFloorplanMultimap: Multimap<UUID, UUID>
): List<Filter> {
    val tagIds = candidates.filterIsInstance<MentionCandidate.UuidIdCandidate>().map { it.id }
    if (tagIds.isEmpty()) return emptyList()
    val planIds = tagIds.flatMap { entityTagFloorplanMultimap.get(it) }.toSet()
    return planItems.map { IdSetFilter(planIds, it) }
}
