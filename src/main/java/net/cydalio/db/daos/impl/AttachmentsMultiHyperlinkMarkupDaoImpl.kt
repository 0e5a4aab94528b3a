/*
 * Gives attachment–multi-hyperlink markups a DAO. Generic Dao calls go by delegation to
 * AttachmentsMultiHyperlinkMarkupsTable, and the extra methods work with markups for one
 * multi-hyperlink and attachment pair. The QueryData builder lists the markup table and
 * AttachmentMultiHyperlinkTable, which is held only for its name, and defers the select to a
 * lambda. The existence check and the project-wide delete run right away.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentsMultiHyperlinkMarkupDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.AttachmentMultiHyperlinkTable
import net.cydalio.db.tables.AttachmentsMultiHyperlinkMarkupsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.lib.MarkupEntity

class AttachmentsMultiHyperlinkMarkupDaoImpl(
        private val attachmentsMultiHyperlinkMarkupsTable: AttachmentsMultiHyperlinkMarkupsTable,
        private val attachmentsMultiHyperlinkTable: AttachmentMultiHyperlinkTable,
) : AttachmentsMultiHyperlinkMarkupDao, Dao<AttachmentsMultiHyperlinkMarkup, UUID> by attachmentsMultiHyperlinkMarkupsTable {
    override val tableName: TableName
        get() = attachmentsMultiHyperlinkMarkupsTable.tableName

    override fun buildQueryDataForActiveAttachmentsMultiHyperlinkMarkupsFor(multiHyperlinkId: UUID, attachmentId: UUID): QueryData<MarkupEntity> {
        // Unlike the sibling DAOs, the lambda is passed under the name query, not
        // selectStatementBlock.
        return QueryData(listOf(tableName, attachmentsMultiHyperlinkTable.tableName), false,
                query = { attachmentsMultiHyperlinkMarkupsTable.selectActiveAttachmentMultiHyperlinkMarkupsByAttachmentIdAndMultiHyperlinkId(multiHyperlinkId, attachmentId) }
        )
    }

    override fun checkIfMarkupsExistFor(multiHyperlinkId: UUID, attachmentId: UUID): Boolean {
        return attachmentsMultiHyperlinkMarkupsTable.checkIfMarkupsExistFor(multiHyperlinkId, attachmentId)
    }

    override fun deleteAllAttachmentsMultiHyperlinkMarkupsIn(projectId: UUID){
        attachmentsMultiHyperlinkMarkupsTable.deleteAllMultiHyperlinkMarkupsIn(projectId)
    }
}
