package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SubmittalAttachmentDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.SubmittalAttachmentsTable
import net.cydalio.models.SubmittalAttachment

/**
 * Generic Dao operations are delegated to the table, so only the submittal-attachment-specific
 * queries are written here.
 */
class SubmittalAttachmentDaoImpl(
    private val submittalAttachmentsTable: SubmittalAttachmentsTable
) : SubmittalAttachmentDao, Dao<SubmittalAttachment, UUID> by submittalAttachmentsTable {

    /**
     * The active-attachments query reads only the attachments table, so this single-table list is
     * what the returned QueryData declares as involved.
     */
    val tablesInvolvedInActiveSubmittalAttachmentsQuery = listOf(submittalAttachmentsTable.tableName)

    /**
     * The query is deferred: the callback runs only when the QueryData invokes it, capturing
     * projectId and submittalId.
     */
    override fun buildQueryDataForActiveSubmittalAttachmentsIn(projectId : UUID, submittalId : UUID): QueryData<SubmittalAttachment> =
        QueryData(
            tablesInvolvedInActiveSubmittalAttachmentsQuery,
            isUserRoleDependent = false,
            query = { findActiveSubmittalAttachmentsIn(projectId, submittalId) }
        )

    override fun deleteAllSubmittalAttachmentsIn(projectId: UUID) {
        submittalAttachmentsTable.deleteAllSubmittalAttachmentsIn(projectId)
    }

    /**
     * Delegates to the table's spec-section presence query for the given URL and returns its
     * boolean unchanged.
     */
    override fun findIsActiveSubmittalAttachmentPresentForUrl(url: String): Boolean {
        return submittalAttachmentsTable.selectIsActiveSpecSectionPresentFor(url)
    }

    fun findActiveSubmittalAttachmentsIn(projectId: UUID, submittalId: UUID): List<SubmittalAttachment> {
        return submittalAttachmentsTable.selectActiveSubmittalAttachmentsIn(projectId, submittalId)
    }
}
