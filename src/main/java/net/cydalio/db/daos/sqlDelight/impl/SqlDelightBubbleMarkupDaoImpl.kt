/*
 * Adapts a BubbleMarkupTable to BubbleMarkupDao. Kotlin interface delegation forwards the generic
 * Dao calls to the table. The two bubble-specific methods hand their ids to table methods.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.BubbleMarkupTable
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.MarkupEntity

class SqlDelightBubbleMarkupDaoImpl(private val bubbleMarkupTable: BubbleMarkupTable) : Dao<BubbleMarkup, UUID> by bubbleMarkupTable, BubbleMarkupDao {
    override fun deleteAllBubbleMarkupsIn(projectId: UUID) {
        bubbleMarkupTable.deleteAllBubbleMarkupsIn(projectId)
    }

    /**
     * The select is not run here. It sits in the lambda for QueryData to invoke, bundled with this
     * table's name and isUserRoleDependent = false.
     */
    override fun buildQueryDataForActiveBubbleMarkupEntitiesFor(bubbleId: UUID): QueryData<MarkupEntity> =
            QueryData(listOf(bubbleMarkupTable.tableName), isUserRoleDependent = false) {
                bubbleMarkupTable.selectActiveBubbleMarkupEntityFor(bubbleId)
            }
}
