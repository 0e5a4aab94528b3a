/*
 * Exposes form templates through the form templates table, which also serves every generic Dao
 * call by delegation. The project listing is wrapped in QueryData, while the project-wide delete
 * forwards directly.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import kotlin.collections.listOf

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormTemplatesTable
import net.cydalio.models.FormTemplate

class SqlDelightFormTemplateDaoImpl(
    private val formTemplatesTable: FormTemplatesTable
) : FormTemplateDao,
    Dao<FormTemplate, UUID> by formTemplatesTable {

    /**
     * Only this DAO's own table name is listed, since the lambda queries that one table.
     */
    override fun buildQueryDataForActiveFormTemplatesIn(projectId: UUID): QueryData<FormTemplate> =
        QueryData(listOf(tableName), false,
            query = { formTemplatesTable.selectActiveFormTemplatesIn(projectId) })

    override fun deleteAllFormTemplatesIn(projectId: UUID) =
        formTemplatesTable.deleteAllFormTemplatesIn(projectId)
}
