/*
 * Declares access to TemplateChecklist records, with a per-project QueryData builder and deletion
 * of all checklists in a project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.TemplateChecklist

interface TemplateChecklistDao : Dao<TemplateChecklist, UUID> {

    fun buildQueryDataForActiveTemplateChecklistsIn(projectId: UUID): QueryData<TemplateChecklist>

    fun deleteAllTemplateChecklistsIn(projectId: UUID)
}
