/*
 * Declares FormTemplateSection data access keyed by UUID: a template's active sections as a List
 * and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FormTemplateSection

interface FormTemplateSectionDao : Dao<FormTemplateSection, UUID> {
    fun findActiveFormTemplateSectionsIn(formTemplateId: UUID): List<FormTemplateSection>
    fun deleteAllFormTemplateSectionsIn(projectId: UUID)
}
