package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.FillablePdfFormTemplateAttachment

/** DAO of FillablePdfFormTemplateAttachment; FillablePdfFormTemplateAttachmentDaoImpl implements it. */
interface FillablePdfFormTemplateAttachmentDao : Dao<FillablePdfFormTemplateAttachment, UUID> {
    fun findStaleFormTemplateAttachmentUrls(): List<String>
    fun findIsActiveFormTemplateAttachmentPresentForUrl(fullFileUrl: String): Boolean
    fun deleteAllFormTemplateAttachmentsIn(projectId: UUID): Unit
    fun buildQueryDatumForFormTemplateAttachmentForForm(formId: UUID): QueryDatum<FillablePdfFormTemplateAttachment>
}
