/*
 * Declares FormSectionRecord data access keyed by UUID: a form's active records as QueryData or as
 * a List, one record as a QueryDatum, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.FormSectionRecord

interface FormSectionRecordDao : Dao<FormSectionRecord, UUID> {
    fun buildQueryDataForActiveRecordsIn(formId: UUID): QueryData<FormSectionRecord>
    fun buildQueryDatumForActiveRecord(recordId: UUID): QueryDatum<FormSectionRecord>
    fun findActiveRecordsIn(formId: UUID): List<FormSectionRecord>

    fun deleteAllFormSectionRecordsIn(projectId: UUID)
}
