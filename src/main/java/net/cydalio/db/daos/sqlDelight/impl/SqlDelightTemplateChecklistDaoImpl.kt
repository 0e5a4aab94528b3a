/*
 * Gives data access for template checklists: generic Dao calls go to templateChecklistsTable, and
 * only the project-wide delete and the active-checklist query are written out here. The query is
 * returned as QueryData that names the checklist table as its one dependency.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.TemplateChecklistsTable
import net.cydalio.models.TemplateChecklist

class SqlDelightTemplateChecklistDaoImpl(private val templateChecklistsTable: TemplateChecklistsTable) :
    Dao<TemplateChecklist, UUID> by templateChecklistsTable,
    TemplateChecklistDao {

    override fun deleteAllTemplateChecklistsIn(projectId: UUID) {
        templateChecklistsTable.deleteAllTemplateChecklistsIn(projectId)
    }

    override fun buildQueryDataForActiveTemplateChecklistsIn(projectId: UUID): QueryData<TemplateChecklist> {
        return QueryData(
            listOf(
                templateChecklistsTable.tableName
            ),
            false
        ) {
            // The select is wrapped in a lambda that captures projectId rather than being run by
            // this method.
            templateChecklistsTable.findActiveTemplateChecklistsIn(projectId)
        }
    }

    override val tableName: TableName
        get() = templateChecklistsTable.tableName

}
