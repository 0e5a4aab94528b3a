/*
 * Adapts a BubbleMarkupTable to BubbleMarkupDao. Generic Dao calls are delegated straight to the
 * table. The bubble-specific calls either forward to the table or wrap a table select in a
 * QueryData.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.BubbleMarkupTable
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity

class BubbleMarkupDaoImpl(private val bubbleMarkupTable: BubbleMarkupTable) : BubbleMarkupDao, Dao<BubbleMarkup, UUID> by (bubbleMarkupTable as Dao<BubbleMarkup, UUID>) {
    override fun deleteAllBubbleMarkupsIn(projectId: UUID) {
        return bubbleMarkupTable.deleteAllBubbleMarkupsIn(projectId)
    }

    override fun buildQueryDataForActiveBubbleMarkupEntitiesFor(bubbleId: UUID): QueryData<MarkupEntity> {
        // QueryData names only this table. It keeps the select as a lambda, so bubbleId is
        // captured now and the select runs only when QueryData calls it.
        return QueryData(listOf(bubbleMarkupTable.tableName), false) {
            bubbleMarkupTable.selectActiveBubbleMarkupEntityFor(bubbleId)
        }
    }
}
