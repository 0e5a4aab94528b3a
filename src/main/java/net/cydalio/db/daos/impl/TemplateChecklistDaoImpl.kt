/*
 * Gives access to template checklists by forwarding to a TemplateChecklistsTable, with Dao members
 * delegated to it through Kotlin's by. Reads return a deferred QueryData, while deletes call the
 * table at once.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.TemplateChecklistDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.TemplateChecklistsTable
import net.cydalio.models.TemplateChecklist

class TemplateChecklistDaoImpl(private val templateChecklistsTable: TemplateChecklistsTable):
        TemplateChecklistDao, Dao by templateChecklistsTable {

    override val tableName: TableName
        get() = templateChecklistsTable.tableName

    /**
     * Tagged with the checklists table name; projectId is captured, so each compute reads the
     * active checklists of that one project.
     */
    override fun buildQueryDataForActiveTemplateChecklistsIn(projectId: UUID):
            QueryData<TemplateChecklist> {
        // Building this runs no select; the table is queried only when computeFunction is invoked.
        return QueryData(
                tableNames = listOf(templateChecklistsTable.tableName),
                rxObserver = false,
                computeFunction = {
                    templateChecklistsTable.findActiveTemplateChecklistsIn(projectId)
                }
        )
    }

    /**
     * Deletes immediately with no QueryData wrapper, acting on the same table the query reads.
     */
    override fun deleteAllTemplateChecklistsIn(projectId: UUID) {
        templateChecklistsTable.deleteAllTemplateChecklistsIn(projectId)
    }
}
