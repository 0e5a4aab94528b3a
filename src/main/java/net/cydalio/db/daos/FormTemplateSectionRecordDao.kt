/*
 * Declares FormTemplateSectionRecord data access keyed by UUID; lookup is scoped by template id,
 * while deletion is by project id.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FormTemplateSectionRecord

interface FormTemplateSectionRecordDao : Dao<FormTemplateSectionRecord, UUID> {
    fun findActiveFormTemplateSectionRecordsIn(
        formTemplateId: UUID
    ): List<FormTemplateSectionRecord>
    fun deleteAllFormTemplateSectionRecordsIn(projectId: UUID)
}
