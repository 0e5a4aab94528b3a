package net.cydalio.app.ui.lib.specialMentions

import adapter.ItemInfo
import app.cydalio.view.FormInfo
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.adapters.lib.filter.IdSetFilter

/** One filter keeping the form rows whose forms were mentioned; none when no form was. */
fun createFormFilters(candidates: List<MentionCandidate>, formItemInfo: ItemInfo<FormInfo>): List<Filter> {
    val formIds = candidates.filterIsInstance<MentionCandidate.UuidKeyCandidate>().map { it.id }.toSet()
    return if (formIds.isEmpty()) emptyList() else listOf(IdSetFilter(formIds, formItemInfo))
}
