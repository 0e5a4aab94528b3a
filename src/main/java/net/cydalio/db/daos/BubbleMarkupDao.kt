/*
 * UUID-keyed Dao for bubble markups, adding a query builder for one bubble's active markup
 * entities and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity

interface BubbleMarkupDao : Dao<BubbleMarkup, UUID> {
    fun buildQueryDataForActiveBubbleMarkupEntitiesFor(bubbleId: UUID): QueryData<MarkupEntity>

    fun deleteAllBubbleMarkupsIn(projectId: UUID)
}
