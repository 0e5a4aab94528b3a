/*
 * Deletes a cached PDF from the two-level cache once no active database record still points at its
 * URL. The caller passes the cache key and the FileInfo separately. The URL from FileInfo drives
 * the lookups, while cacheFileName and cacheDir choose what is deleted.
 */
package net.cydalio.app.lib

import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.db.daos.FormAttachmentDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.db.daos.SpecSectionDao
import net.cydalio.db.daos.SubmittalAttachmentDao
import net.cydalio.logger.Lumber

object TempPdfCleaner {

    fun deleteUnreferencedTempPdf(cacheFileName : String, fileInfo: FileInfo, daosProvider: DaosProvider, twoLevelCache: TwoLevelCache, cacheDir: CacheDirectory) {
        val bubbleDao: BubbleDao = daosProvider.getBubbleDao()
        val rfiAttachmentDao: RfiAttachmentDao = daosProvider.getRfiAttachmentDao()
        val attachmentDao: AttachmentDao = daosProvider.getAttachmentDao()
        val specSectionDao: SpecSectionDao = daosProvider.getSpecSectionDao()
        val submittalAttachmentDao: SubmittalAttachmentDao = daosProvider.getSubmittalAttachmentDao()
        val formAttachmentDao: FormAttachmentDao = daosProvider.getFormAttachmentDao()
        val fillablePdfFormTemplateAttachmentDao: FillablePdfFormTemplateAttachmentDao =
            daosProvider.getFillablePdfFormTemplateAttachmentDao()

        val fileUrl = fileInfo.fullUrl

        // UNKNOWN sources are left untouched. Every other listed source gets the same reference
        // check, whichever kind it is.
        when (fileInfo.source) {
            FileInfo.Source.UNKNOWN -> {}
            FileInfo.Source.ATTACHMENT,
            FileInfo.Source.BIM,
            FileInfo.Source.BUBBLE,
            FileInfo.Source.EXPORTED_PDF,
            FileInfo.Source.RFI_ATTACHMENT,
            FileInfo.Source.SPEC_SECTION,
            FileInfo.Source.SELRANEX_ATTACHMENT,
            FileInfo.Source.FILLABLE_PDF_ATTACHMENT,
            FileInfo.Source.FILLABLE_PDF_TEMPLATE_ATTACHMENT -> {
                // The || chain stops at the first DAO that reports an active record, so later
                // queries run only when earlier ones find nothing. For example, a live bubble
                // skips the five queries after it.
                val isReferenced =
                    attachmentDao.findIsActiveAttachmentPresentForUrl(fileUrl) ||
                    bubbleDao.findIsActiveBubblePresentForUrl(fileUrl) ||
                    rfiAttachmentDao.findIsActiveRfiAttachmentPresentForUrl(fileUrl) ||
                    specSectionDao.findIsActiveSpecSectionPresentForUrl(fileUrl) ||
                    submittalAttachmentDao.findIsActiveSubmittalAttachmentPresentForUrl(fileUrl) ||
                    formAttachmentDao.findIsActiveFormAttachmentPresentForUrl(fileUrl) ||
                    fillablePdfFormTemplateAttachmentDao.findIsActiveFormTemplateAttachmentPresentForUrl(fileUrl)

                // Only a file that no checked table references is removed; a referenced file stays
                // cached.
                if (!isReferenced) {
                    Lumber.logger.log("deleting temp pdf file")
                    twoLevelCache.delete(cacheFileName, cacheDir)
                }
            }
        }
    }
}
