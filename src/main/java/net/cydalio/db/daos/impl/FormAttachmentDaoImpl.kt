/*
 * Backs FormAttachmentDao with the fillable PDF attachment table: generic Dao calls are delegated
 * to it, and each extra method forwards to one table query unchanged.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormAttachmentDao
import net.cydalio.db.tables.FillablePdfFormAttachmentsTable
import net.cydalio.models.FillablePdfFormAttachment

class FormAttachmentDaoImpl(private val fillablePdfFormAttachmentsTable: FillablePdfFormAttachmentsTable) : FormAttachmentDao, Dao<FillablePdfFormAttachment, UUID> by fillablePdfFormAttachmentsTable {
    override fun deleteAllFormAttachmentsIn(projectId: UUID) = fillablePdfFormAttachmentsTable.deleteAllFormAttachmentsIn(projectId)

    override fun findIsActiveFormAttachmentPresentForUrl(fullFileUrl: String): Boolean = fillablePdfFormAttachmentsTable.selectIsActiveFormAttachmentPresentBy(fullFileUrl)

    /**
     * Takes no project or other filter; the table query alone decides which URLs count as stale.
     */
    override fun findStaleFormAttachmentUrls(): List<String> = fillablePdfFormAttachmentsTable.selectStaleFormAttachmentUrls()
}
