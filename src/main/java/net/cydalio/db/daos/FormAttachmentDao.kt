package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FillablePdfFormAttachment

/** DAO of FormAttachment; FormAttachmentDaoImpl implements it. */
interface FormAttachmentDao : Dao<FillablePdfFormAttachment, UUID> {
    fun deleteAllFormAttachmentsIn(projectId: UUID): Unit
    fun findIsActiveFormAttachmentPresentForUrl(fullFileUrl: String): Boolean
    fun findStaleFormAttachmentUrls(): List<String>
}
