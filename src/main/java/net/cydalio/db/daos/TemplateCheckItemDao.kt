/*
 * Declares access to TemplateCheckItem records within a template checklist, plus deletion by
 * project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.TemplateCheckItem

interface TemplateCheckItemDao : Dao<TemplateCheckItem, UUID> {

    /**
     * Returns names only as Strings, not TemplateCheckItem objects; the builder below returns the
     * full items.
     */
    fun findActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId: UUID): List<String>
    fun buildQueryDataForActiveTemplateCheckItemsIn(templateChecklistId: UUID): QueryData<TemplateCheckItem>

    fun deleteAllTemplateCheckItemsIn(projectId: UUID)
}
