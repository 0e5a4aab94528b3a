/*
 * Declares FormTemplateFormStatus data access keyed by UUID. It gives a template's active statuses
 * as QueryData, the first-ordinal status as a nullable row, a form's status as a QueryDatum, and a
 * project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.FormTemplateFormStatus

interface FormTemplateFormStatusDao : Dao<FormTemplateFormStatus, UUID> {
    fun buildQueryDataForActiveStatusesIn(formTemplateId: UUID): QueryData<FormTemplateFormStatus>
    fun findActiveFormStatusWithFirstOrdinalIn(formTemplateId: UUID): FormTemplateFormStatus?
    fun findEditableStatusForId(formStatusId: UUID): Boolean

    fun buildQueryDatumForStatusOf(formId: UUID): QueryDatum<FormTemplateFormStatus>
    fun deleteAllStatusesIn(projectId: UUID)
}
