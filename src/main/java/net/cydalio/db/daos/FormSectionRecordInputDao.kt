/*
 * Declares FormSectionRecordInput data access keyed by UUID, exposing active inputs scoped either
 * to a whole form or to one record, each as a QueryData builder and as a direct List, plus a
 * project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormSectionRecordInput

interface FormSectionRecordInputDao : Dao<FormSectionRecordInput, UUID> {
    fun buildQueryDataForActiveInputsInForm(formId: UUID): QueryData<FormSectionRecordInput>
    fun buildQueryDataForActiveInputsInRecord(recordId: UUID): QueryData<FormSectionRecordInput>
    fun findActiveInputsInRecord(recordId: UUID): List<FormSectionRecordInput>
    fun findActiveInputsInForm(formId: UUID): List<FormSectionRecordInput>

    fun deleteAllFormSectionRecordInputsIn(projectId: UUID)
}
