/*
 * Wraps FormSectionRecordsTable so form section records can be looked up by form or by id. It also
 * builds QueryData and QueryDatum objects. Each one pairs a list of table names with a lambda that
 * runs the lookup later. The form-scoped builder lists both the records table and the sections
 * table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.models.FormSectionRecord

/**
 * Everything not overridden here is delegated to formSectionRecordsTable through the Dao
 * interface, so tableName and the generic Dao calls come from that table.
 */
class FormSectionRecordDaoImpl(
        private val formSectionRecordsTable: FormSectionRecordsTable,
        private val formSectionsTable: FormSectionsTable
) : FormSectionRecordDao, Dao<FormSectionRecord, UUID> by formSectionRecordsTable {

    /**
     * The lambda captures formId and is not run here. findActiveRecordsIn runs only when the
     * QueryData invokes it, so each invocation queries afresh.
     */
    override fun buildQueryDataForActiveRecordsIn(formId: UUID): QueryData<FormSectionRecord> {
        return QueryData(
                listOf(
                        tableName,
                        formSectionsTable.tableName
                ),
                false
        ) {
            findActiveRecordsIn(formId)
        }
    }

    /**
     * This follows the same deferred pattern for one record, but lists only this DAO's own table
     * name because the lookup is by record id alone.
     */
    override fun buildQueryDatumForActiveRecord(recordId: UUID): QueryDatum<FormSectionRecord> {
        return QueryDatum(
                listOf(tableName),
                false
        ) {
            findById(recordId)
        }
    }

    /**
     * Deletion is scoped by project, not by form. It forwards straight to the table.
     */
    override fun deleteAllFormSectionRecordsIn(projectId: UUID) {
        formSectionRecordsTable.deleteAllFormSectionRecordsIn(projectId)
    }

    override fun findActiveRecordsIn(formId: UUID): List<FormSectionRecord> {
        return formSectionRecordsTable.selectActiveRecordsByFormId(formId)
    }

    override fun findById(id: UUID): FormSectionRecord {
        return formSectionRecordsTable.findById(id)
    }

}
