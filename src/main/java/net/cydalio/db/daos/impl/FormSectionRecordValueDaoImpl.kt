/*
 * Forwards queries about form section record values to FormSectionRecordValuesTable. Values can be
 * fetched for a whole form or, for one record, the active value the table selects as having the
 * last ordinal. The records and sections tables are held only so their names can be listed in the
 * form-scoped QueryData. Deletion covers a whole project.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormSectionRecordValuesTable
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.models.FormSectionRecordValue

/**
 * Calls not overridden here, including tableName, are delegated to recordValuesTable.
 */
class FormSectionRecordValueDaoImpl(
        private val recordValuesTable: FormSectionRecordValuesTable,
        private val recordsTable: FormSectionRecordsTable,
        private val sectionsTable: FormSectionsTable
) : FormSectionRecordValueDao, Dao<FormSectionRecordValue, UUID> by recordValuesTable {

    /**
     * Lists three table names: values, records and sections. The lambda captures formId and calls
     * findActiveRecordValuesIn only when invoked.
     */
    override fun buildQueryDataForActiveRecordValuesIn(formId: UUID): QueryData<FormSectionRecordValue> {
        return QueryData(
                listOf(
                        tableName,
                        recordsTable.tableName,
                        sectionsTable.tableName
                ),
                false
        ) { findActiveRecordValuesIn(formId) }
    }

    /**
     * Deletion is by project, forwarded to the values table.
     */
    override fun deleteAllFormSectionRecordValuesIn(projectId: UUID) {
        recordValuesTable.deleteAllFormSectionRecordValuesIn(projectId)
    }

    override fun findActiveRecordValuesIn(formId: UUID): List<FormSectionRecordValue> {
        return recordValuesTable.selectActiveRecordValuesInForm(formId)
    }

    /**
     * The table's query picks the value. The nullable return means callers must handle a record
     * for which nothing is returned.
     */
    override fun findActiveRecordValueWithLastOrdinalIn(recordId: UUID): FormSectionRecordValue? {
        return recordValuesTable.selectActiveRecordValuesWithLastOrdinalInRecord(recordId)
    }

    override fun findById(id: UUID): FormSectionRecordValue {
        return recordValuesTable.findById(id)
    }

}
