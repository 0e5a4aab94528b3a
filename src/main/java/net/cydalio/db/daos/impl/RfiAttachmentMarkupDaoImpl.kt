/*
 * Provides markup access for RFI attachments by forwarding every operation to the markups table.
 * The one builder returns a QueryData that holds the select as a lambda plus the table it reads,
 * instead of querying at build time.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.RfiAttachmentMarkupDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.RfiAttachmentMarkupsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

internal class RfiAttachmentMarkupDaoImpl(
        private val rfiAttachmentMarkupsTable: RfiAttachmentMarkupsTable
) : RfiAttachmentMarkupDao, Dao<RfiAttachmentMarkup, UUID> by rfiAttachmentMarkupsTable {
    /**
     * Fixed at construction from the markups table, so the builder below names the same table its
     * select reads.
     */
    override val tableName: TableName = rfiAttachmentMarkupsTable.tableName

    override fun buildQueryDataForActiveRfiAttachmentMarkupsFor(rfiAttachmentId: UUID): QueryData<MarkupEntity> {
        // Flagged as independent of user role. The lambda yields the active markup entities for
        // the single attachment id given.
        return QueryData(sourceTables = listOf(tableName),
                isUserRoleDependent = false) { rfiAttachmentMarkupsTable.selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfiAttachmentId) }
    }

    override fun deleteAllRfiAttachmentMarkupsIn(projectId: UUID) {
        rfiAttachmentMarkupsTable.deleteRfiAttachmentMarkupsIn(projectId)
    }

    /**
     * Lets callers test whether markups exist without loading them.
     */
    override fun checkIfMarkupsExistFor(rfiAttachmentId: UUID): Boolean {
        return rfiAttachmentMarkupsTable.checkIfMarkupsExistFor(rfiAttachmentId)
    }
}
