/*
 * Declares FormTemplateSectionRecordInput data access keyed by UUID; active inputs are listed per
 * template id, while deletion takes a project id.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FormTemplateSectionRecordInput

interface FormTemplateSectionRecordInputDao : Dao<FormTemplateSectionRecordInput, UUID> {
    fun findActiveFormTemplateSectionRecordInputsIn(
        formTemplateId: UUID
    ): List<FormTemplateSectionRecordInput>
    fun deleteAllFormTemplateSectionRecordInputsIn(projectId: UUID)
}
