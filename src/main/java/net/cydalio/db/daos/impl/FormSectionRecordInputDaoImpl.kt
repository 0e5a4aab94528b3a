/*
 * Forwards queries about form section record inputs to FormSectionRecordInputsTable. Two of those
 * queries are also wrapped as QueryData, each pairing table names with a deferred lookup. The
 * records and sections tables are held only to supply their names for the form-scoped query. No
 * lookup in this class reads from them directly. Inputs can be fetched for a whole form or for a
 * single record, and deletion is scoped to a whole project.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormSectionRecordInputsTable
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.models.FormSectionRecordInput

/**
 * Calls not overridden here, including tableName, are delegated to recordInputsTable.
 */
class FormSectionRecordInputDaoImpl(
        private val recordInputsTable: FormSectionRecordInputsTable,
        private val recordsTable: FormSectionRecordsTable,
        private val sectionsTable: FormSectionsTable
) : FormSectionRecordInputDao, Dao<FormSectionRecordInput, UUID> by recordInputsTable {

    /**
     * Lists three table names: inputs, records and sections. The captured formId is used only when
     * the lambda is invoked, which then calls findActiveInputsInForm.
     */
    override fun buildQueryDataForActiveInputsInForm(formId: UUID) : QueryData<FormSectionRecordInput> {
        return QueryData(
                listOf(
                        tableName,
                        recordsTable.tableName,
                        sectionsTable.tableName
                ),
                false
        ) { findActiveInputsInForm(formId) }
    }

    /**
     * The record-scoped variant lists only the inputs table, unlike the form-scoped builder above.
     */
    override fun buildQueryDataForActiveInputsInRecord(recordId: UUID) : QueryData<FormSectionRecordInput> {
        return QueryData(
                listOf(
                        tableName
                ),
                false
        ) { findActiveInputsInRecord(recordId) }
    }

    /**
     * Deletes every input in the project by forwarding to the inputs table.
     */
    override fun deleteAllFormSectionRecordInputsIn(projectId: UUID) {
        recordInputsTable.deleteAllFormSectionRecordInputsIn(projectId)
    }

    override fun findActiveInputsInForm(formId: UUID) : List<FormSectionRecordInput> {
        return recordInputsTable.selectActiveInputsInForm(formId)
    }

    override fun findActiveInputsInRecord(recordId: UUID): List<FormSectionRecordInput> {
        return recordInputsTable.selectActiveInputsInRecord(recordId)
    }

    override fun findById(id: UUID): FormSectionRecordInput {
        return recordInputsTable.findById(id)
    }

}
