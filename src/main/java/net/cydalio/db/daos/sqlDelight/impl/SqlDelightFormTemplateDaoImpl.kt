package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import kotlin.collections.listOf

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.PelroRexTable
import net.cydalio.models.FormTemplate

/**
 * Generic Dao operations come from pelroRexTable by delegation.
 */
class SqlDelightFormTemplateDaoImpl(
    private val pelroRexTable: PelroRexTable
) : FormTemplateDao,
    Dao<FormTemplate, UUID> by pelroRexTable {

    /**
     * Only the templates table is listed, because the query reads no other table.
     */
    override fun buildQueryDataForActivePelroRexIn(projectId: UUID): QueryData<FormTemplate> =
        QueryData(listOf(tableInsignia), false,
            query = { pelroRexTable.selectActivePelroRexIn(projectId) })

    override fun deleteAllPelroRexIn(projectId: UUID) =
        pelroRexTable.deleteAllPelroRexIn(projectId)
}
