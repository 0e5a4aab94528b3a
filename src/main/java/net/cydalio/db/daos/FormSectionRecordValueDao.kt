/*
 * Declares FormSectionRecordValue data access keyed by UUID: a form's active record values as
 * QueryData or as a List, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormSectionRecordValue

interface FormSectionRecordValueDao : Dao<FormSectionRecordValue, UUID> {
    fun buildQueryDataForActiveRecordValuesIn(formId: UUID): QueryData<FormSectionRecordValue>
    fun findActiveRecordValuesIn(formId: UUID): List<FormSectionRecordValue>
    /**
     * Nullable result, so callers must handle a record with no match.
     */
    fun findActiveRecordValueWithLastOrdinalIn(recordId: UUID): FormSectionRecordValue?

    fun deleteAllFormSectionRecordValuesIn(projectId: UUID)
}
