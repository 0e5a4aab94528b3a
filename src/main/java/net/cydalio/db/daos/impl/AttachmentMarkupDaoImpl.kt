/*
 * Implements the markup DAO as a thin wrapper over AttachmentMarkupTable. Basic Dao operations are
 * delegated to the table, and each added method forwards to a table query, either directly or
 * inside a QueryData whose lambda runs it later.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.AttachmentMarkupDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.AttachmentMarkupTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.MarkupEntity

class AttachmentMarkupDaoImpl(
        private val attachmentMarkupTable: AttachmentMarkupTable
) : AttachmentMarkupDao, Dao<AttachmentMarkup, UUID> by attachmentMarkupTable {

    override val tableName: TableName
        get() = attachmentMarkupTable.tableName

    /**
     * The lambda captures markupableId, so the markup query runs only when the QueryData's query
     * is invoked, and its result may be null.
     */
    override fun buildQueryDataForActiveAttachmentMarkupEntityFor(markupableId: UUID): QueryData<MarkupEntity?> = QueryData(
            forTables = listOf(tableName),
            shouldContainDeletedRows = false,
            query = { attachmentMarkupTable.selectActiveAttachmentMarkupInfoFor(markupableId) }
    )

    override fun checkIfMarkupsExistFor(markupableId: UUID): Boolean = attachmentMarkupTable.checkIfMarkupsExistFor(markupableId)

    override fun deleteAllAttachmentMarkupsIn(projectId: UUID) = attachmentMarkupTable.deleteAllAttachmentMarkupsIn(projectId)

}
