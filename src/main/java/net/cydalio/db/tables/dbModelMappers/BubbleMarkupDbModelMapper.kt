/*
 * Converts bubble markup rows from the local database into BubbleMarkup models. It also converts
 * rows of the active-markup query into generic MarkupEntity values, each tagged with
 * Source.BUBBLE.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Bubble_markup
import net.cydalio.db.local.SelectActiveMarkupEntityForBubbleMarkupByBubbleId
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

internal object BubbleMarkupDbModelMapper : DbModelMapper<BubbleMarkup, Bubble_markup> {
    /**
     * Source is always BUBBLE here, whatever the row holds, and the row's user_id is passed for
     * two consecutive constructor arguments.
     */
    private fun SelectActiveMarkupEntityForBubbleMarkupByBubbleId.mapToMarkupEntity(): MarkupEntity =
        run { MarkupEntity(id, project_id, Source.BUBBLE, bubble_id, geo_data, created_at, updated_at, device_created_at, device_updated_at, deleted_at, user_id, user_id) }

    fun List<SelectActiveMarkupEntityForBubbleMarkupByBubbleId>.mapToMarkupEntities() =
        map { it.mapToMarkupEntity() }

    override fun Bubble_markup.mapToModel() = run {
        BubbleMarkup(id, geo_data, bubble_id, project_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
