/*
 * Turns bubble markup rows into domain objects. Whole Bubble_markup rows become BubbleMarkup
 * models, and rows of the active-markup-by-bubble-id query become generic MarkupEntity values
 * marked with a bubble source.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Bubble_markup
import net.cydalio.db.local.SelectActiveMarkupEntityForBubbleMarkupByBubbleId
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

object BubbleMarkupDbModelMapper : DbModelMapper<BubbleMarkup, Bubble_markup> {

    override fun Bubble_markup.mapToModel() = BubbleMarkup(
        id = id,
        projectId = project_id,
        createdAt = created_at,
        updatedAt = updated_at,
        deletedAt = deleted_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        geoData = geo_data,
        bubbleId = bubble_id
    )

    /**
     * Keeps the input order and size, so an empty list gives an empty list.
     */
    fun List<SelectActiveMarkupEntityForBubbleMarkupByBubbleId>.mapToMarkupEntities(): List<MarkupEntity> {
        return map { it.mapToMarkupEntity() }
    }

    /**
     * The source is fixed to BUBBLE and the bubble id serves as sourceId. The row's single user_id
     * fills both creatorUserId and lastEditorUserId.
     */
    private fun SelectActiveMarkupEntityForBubbleMarkupByBubbleId.mapToMarkupEntity() = MarkupEntity(
        id = id,
        projectId = project_id,
        source = Source.BUBBLE,
        sourceId = bubble_id,
        geoData = geo_data,
        createdAt = created_at,
        updatedAt = updated_at,
        deviceCreatedAt = device_created_at,
        deviceUpdatedAt = device_updated_at,
        deletedAt = deleted_at,
        creatorUserId = user_id,
        lastEditorUserId = user_id,
    )
}
