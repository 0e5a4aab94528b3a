/*
 * Declares UUID-keyed access to RFI attachment markups, read back as MarkupEntity values per
 * attachment, with an existence check and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

interface RfiAttachmentMarkupDao : Dao<RfiAttachmentMarkup, UUID> {
    fun buildQueryDataForActiveRfiAttachmentMarkupsFor(rfiAttachmentId: UUID): QueryData<MarkupEntity>
    fun deleteAllRfiAttachmentMarkupsIn(projectId: UUID)
    fun checkIfMarkupsExistFor(rfiAttachmentId: UUID): Boolean
}
