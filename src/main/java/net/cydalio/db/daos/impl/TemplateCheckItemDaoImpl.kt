package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TemplateCheckItemsTable
import net.cydalio.models.TemplateCheckItem

/**
 * DAO over the template check items table; members of Dao not overridden here are delegated to
 * that table object.
 */
class TemplateCheckItemDaoImpl(
        private val templateCheckItemsTable: TemplateCheckItemsTable
): TemplateCheckItemDao, Dao by templateCheckItemsTable {

    override val tableName: TableName
        get() = templateCheckItemsTable.tableName

    /**
     * The query is tagged with this table's name only, so it is tied to changes in this table;
     * the lambda re-runs the select each time it is computed.
     */
    override fun buildQueryDataForActiveTemplateCheckItemsIn(templateChecklistId: UUID):
            QueryData<TemplateCheckItem> {
        return QueryData(
                tableNames = listOf(tableName),
                rxObserver = false,
                computeFunction = {
                    templateCheckItemsTable.selectActiveTemplateCheckItemsIn(templateChecklistId)
                }
        )
    }

    override fun deleteAllTemplateCheckItemsIn(projectId: UUID) {
        templateCheckItemsTable.deleteAllTemplateCheckItemsIn(projectId)
    }

    /**
     * Returns names only, in the table's date ordering.
     */
    override fun findActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId: UUID):
            List<String> {
        return templateCheckItemsTable.selectActiveTemplateCheckItemNamesOrderedByDateIn(
                templateChecklistId)
    }
}
