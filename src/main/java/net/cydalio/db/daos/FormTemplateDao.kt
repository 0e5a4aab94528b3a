/*
 * Declares FormTemplate data access keyed by UUID: a QueryData builder for a project's active
 * templates and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormTemplate

interface FormTemplateDao : Dao<FormTemplate, UUID> {
    fun buildQueryDataForActiveFormTemplatesIn(projectId: UUID): QueryData<FormTemplate>
    fun deleteAllFormTemplatesIn(projectId: UUID)
}
