/*
 * Declares FormSection data access keyed by UUID: one form's active sections as a QueryData
 * builder or as a direct List, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormSection

interface FormSectionDao : Dao<FormSection, UUID> {
    fun buildQueryDataForActiveSectionsIn(formId: UUID): QueryData<FormSection>
    fun findActiveSectionsIn(formId: UUID): List<FormSection>
    fun deleteAllFormSectionsIn(projectId: UUID)
}
