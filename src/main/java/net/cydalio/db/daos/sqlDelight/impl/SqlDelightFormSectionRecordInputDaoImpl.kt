/*
 * Gives access to the inputs stored in form section records, passing the base Dao calls, the
 * per-record and per-form lookups and the project-wide delete to the inputs table. Its two
 * QueryData builders pair a lookup block with a list of table names: inputs of one record name
 * only the inputs table, while inputs of a whole form also name the records and sections tables.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputsTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FormSectionRecordInput

/**
 * Dao members are forwarded to recordInputsTable, while recordsTable and sectionsTable are read
 * here only for their tableName.
 */
internal class SqlDelightFormSectionRecordInputDaoImpl(
    private val recordInputsTable: FormSectionRecordInputsTable,
    private val recordsTable: FormSectionRecordsTable,
    private val sectionsTable: FormSectionsTable
) : FormSectionRecordInputDao, Dao<FormSectionRecordInput, UUID> by recordInputsTable {

    override fun deleteAllFormSectionRecordInputsIn(projectId: UUID) {
        recordInputsTable.deleteAllFormSectionRecordInputsIn(projectId)
    }

    override fun findActiveInputsInRecord(recordId: UUID) =
        recordInputsTable.selectActiveInputsInRecord(recordId)

    override fun findActiveInputsInForm(formId: UUID) =
        recordInputsTable.selectActiveInputsInForm(formId)

    override fun buildQueryDataForActiveInputsInRecord(recordId: UUID) = QueryData(
        listOf(tableName),
        false
    ) {
        findActiveInputsInRecord(recordId)
    }

    override fun buildQueryDataForActiveInputsInForm(formId: UUID) = QueryData(
        listOf(
            tableName,
            recordsTable.tableName,
            sectionsTable.tableName
        ),
        false
    ) {
        findActiveInputsInForm(formId)
    }
}
