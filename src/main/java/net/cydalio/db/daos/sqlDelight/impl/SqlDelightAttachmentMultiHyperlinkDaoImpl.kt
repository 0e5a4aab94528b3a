package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.tables.sqlDelight.AttachmentMultiHyperlinkTable
import net.cydalio.models.AttachmentMultiHyperlink

/**
 * Join-table DAO; all generic Dao methods are delegated to attachmentMultiHyperlinkTable, and only
 * project-wide deletion is added here.
 */
class SqlDelightAttachmentMultiHyperlinkDaoImpl(
    private val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable)
    : AttachmentMultiHyperlinkDao, Dao<AttachmentMultiHyperlink, UUID> by attachmentMultiHyperlinkTable {
    override fun deleteAllAttachmentMultiHyperlinksIn(projectId: UUID) {
        attachmentMultiHyperlinkTable.deleteAllAttachmentsMultiHyperlinksIn(projectId)
    }
}
