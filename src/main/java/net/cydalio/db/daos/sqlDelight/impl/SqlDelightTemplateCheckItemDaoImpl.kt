package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TemplateCheckItemDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TemplateCheckItemsTable
import net.cydalio.models.TemplateCheckItem

/**
 * Generic Dao calls are delegated to templateCheckItemsTable; this class adds the project and
 * checklist scoped queries.
 */
class SqlDelightTemplateCheckItemDaoImpl(private val templateCheckItemsTable: TemplateCheckItemsTable) :
    Dao<TemplateCheckItem, UUID> by templateCheckItemsTable,
    TemplateCheckItemDao {

    override fun deleteAllTemplateCheckItemsIn(projectId: UUID) {
        templateCheckItemsTable.deleteAllTemplateCheckItemsIn(projectId)
    }

    /**
     * The name and the contract promise names in date order; the ordering is left to the table's
     * select.
     */
    override fun findActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId: UUID): List<String> {
        return templateCheckItemsTable.selectActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId)
    }

    override fun buildQueryDataForActiveTemplateCheckItemsIn(templateChecklistId: UUID): QueryData<TemplateCheckItem> {
        // The listed names name the tables this query reads from; the flag is passed as false,
        // and the lambda runs the select whenever the data is asked for.
        return QueryData(
            listOf(
                tableName
            ),
            false
        ) {
            templateCheckItemsTable.selectActiveTemplateCheckItemsIn(
                templateChecklistId
            )
        }
    }

    override val tableName: TableName
        get() = templateCheckItemsTable.tableName

}
