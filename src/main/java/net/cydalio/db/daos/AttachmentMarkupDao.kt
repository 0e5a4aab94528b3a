/*
 * Extends the generic UUID-keyed Dao for attachment markups with an existence check, a query
 * builder for one markupable item's active markup entities, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

interface AttachmentMarkupDao : Dao<AttachmentMarkup, UUID> {
    fun checkIfMarkupsExistFor(markupableId: UUID): Boolean

    fun buildQueryDataForActiveAttachmentMarkupEntityFor(markupableId: UUID): QueryData<MarkupEntity>

    fun deleteAllAttachmentMarkupsIn(projectId: UUID)
}
