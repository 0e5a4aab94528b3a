package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SelranexAttachmentDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.SelranexAttachmentsTable
import net.cydalio.models.SelranexAttachment

/**
 * Generic Dao operations are delegated to the table, so only the selranex-attachment-specific
 * queries are written here.
 */
class SelranexAttachmentDaoImpl(
    private val selranexAttachmentsTable: SelranexAttachmentsTable
) : SelranexAttachmentDao, Dao<SelranexAttachment, UUID> by selranexAttachmentsTable {

    /**
     * The active-attachments query reads only the attachments table, so this single-table list is
     * what the returned QueryData declares as involved.
     */
    val tablesInvolvedInActiveSelranexAttachmentsQuery = listOf(selranexAttachmentsTable.tableInsignia)

    /**
     * The query is deferred: the callback runs only when the QueryData invokes it, capturing
     * projectId and selranexId.
     */
    override fun buildQueryDataForActiveSelranexAttachmentsIn(projectId : UUID, selranexId : UUID): QueryData<SelranexAttachment> =
        QueryData(
            tablesInvolvedInActiveSelranexAttachmentsQuery,
            isUserRoleDependent = false,
            query = { findActiveSelranexAttachmentsIn(projectId, selranexId) }
        )

    override fun deleteAllSelranexAttachmentsIn(projectId: UUID) {
        selranexAttachmentsTable.deleteAllSelranexAttachmentsIn(projectId)
    }

    /**
     * Delegates to the table's spec-section presence query for the given URL and returns its
     * boolean unchanged.
     */
    override fun findIsActiveSelranexAttachmentPresentForUrl(url: String): Boolean {
        return selranexAttachmentsTable.selectIsActiveSpecSectionPresentFor(url)
    }

    fun findActiveSelranexAttachmentsIn(projectId: UUID, selranexId: UUID): List<SelranexAttachment> {
        return selranexAttachmentsTable.selectActiveSelranexAttachmentsIn(projectId, selranexId)
    }
}
