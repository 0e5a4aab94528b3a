/*
 * Implements AttachmentMarkupDao over a single markup table and delegates the generic Dao methods
 * to it. It adds a project-wide delete, a deferred active-markup query and an existence check.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentMarkupDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.AttachmentMarkupTable
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

class SqlDelightAttachmentMarkupDaoImpl(
    private val attachmentMarkupTable: AttachmentMarkupTable)
    : AttachmentMarkupDao, Dao<AttachmentMarkup, UUID> by attachmentMarkupTable {
    override fun deleteAllAttachmentMarkupsIn(projectId: UUID) {
        attachmentMarkupTable.deleteAllAttachmentMarkupsIn(projectId)
    }

    /**
     * Lists only the markup table, so only changes to that table concern this query.
     */
    override fun buildQueryDataForActiveAttachmentMarkupEntityFor(markupableId: UUID): QueryData<MarkupEntity> = QueryData(
        sourceTables = listOf(tableName),
        false,
        query = { attachmentMarkupTable.selectActiveAttachmentMarkupInfoFor(markupableId) }
    )

    /**
     * Any count above zero gives true. Zero gives false.
     */
    override fun checkIfMarkupsExistFor(markupableId: UUID): Boolean =
        attachmentMarkupTable.countMarkupsFor(markupableId) > 0
}
