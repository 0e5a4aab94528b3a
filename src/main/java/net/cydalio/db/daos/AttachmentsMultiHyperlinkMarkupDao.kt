/*
 * Markups here are addressed by the pair of a multi-hyperlink id and an attachment id, so both the
 * existence check and the query builder take that pair; a project-wide delete removes them all.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MarkupEntity

interface AttachmentsMultiHyperlinkMarkupDao : Dao<AttachmentsMultiHyperlinkMarkup, UUID> {
    fun checkIfMarkupsExistFor(multiHyperlinkId: UUID, attachmentId: UUID): Boolean

    fun buildQueryDataForActiveAttachmentsMultiHyperlinkMarkupsFor(multiHyperlinkId: UUID, attachmentId: UUID): QueryData<MarkupEntity>

    fun deleteAllAttachmentsMultiHyperlinkMarkupsIn(projectId: UUID)
}
