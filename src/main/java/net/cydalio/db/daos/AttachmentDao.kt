/*
 * Declares attachment data access on top of the generic Dao keyed by UUID, adding project- and
 * user-scoped lookups of active attachments and search through SearchableDao with
 * attachment-specific search data. Some methods return results at once, while others return
 * QueryDatum or QueryMetadata objects that describe a query for the caller to run.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.models.Attachment
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.ProjectUserRole

interface AttachmentDao : Dao<Attachment, UUID>, SearchableDao<UUID, AttachmentDao.SearchDataForAttachments> {

    /**
     * Search data carries both a user id and a project id on top of the general search data.
     */
    interface SearchDataForAttachments : SearchableDao.SearchData {
        val userId: Long
        val projectId: UUID
    }

    fun findIsActiveAttachmentPresentForUrl(fullFileUrl: String): Boolean

    fun buildQueryDatumForActiveAttachment(attachmentId: UUID): QueryDatum<Attachment>

    fun buildMetadataForActiveMediaQuery(): QueryMetadata

    fun buildMetadataForActiveNonHiddenFilesIn(): QueryMetadata

    fun findActiveMediaIn(projectId: UUID, filterForMediaAddedByUserOnly: Boolean, userId: Long): List<Attachment>

    fun findActiveNonHiddenFilesIn(userId: Long, projectId: UUID, filterForFilesLastEditedByUserOnly: Boolean): List<Attachment>

    fun findActiveFileByFileName(projectId: UUID, fileName: String): List<Attachment>

    fun canUserAccessAttachment(attachmentId: UUID, userId: Long, projectId: UUID): Boolean

    /**
     * Gives an implementation a way to ask for a user's role within a project.
     */
    interface Callback {
        fun getProjectUserRole(userId: Long, projectId: UUID): ProjectUserRole
    }

    fun isAttachmentRestricted(attachmentId: UUID, projectId: UUID): Boolean

    fun deleteAllAttachmentsIn(projectId: UUID)

    /**
     * Each exclusion id is optional, so callers pass only the ones they need.
     */
    fun isAttachmentBeingUsedInMorePlaces(attachmentId: UUID, excludeFsrivId: UUID? = null, excludeBubbleId: UUID? = null, excludeAmhId: UUID? = null): Boolean

    fun buildQueryDatumToFindMediaLinkToFormForAttachmentRecordInputValue(recordInputValueId: UUID): QueryDatum<MediaLink.ToForm>

    fun buildQueryDatumToFindMediaLinkToFloorplanForAttachment(multiHyperlinkId: UUID): QueryDatum<MediaLink.ToPlan>
}
