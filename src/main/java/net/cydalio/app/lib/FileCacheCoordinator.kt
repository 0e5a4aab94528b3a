/*
 * Runs the service call that stores a cached file, chosen by the file's FileInfo.Source: an
 * attachment upload, a spec save, a bubble file replacement or a fillable PDF fill. cacheFile
 * first resolves the project's target backend. It then builds an rx Single for the source and
 * hands it to the caller's SingleRequestRunner, together with a CacheFileAction success action and
 * a handler that logs and suppresses errors. CacheFileAction then deletes the temporary PDF on the
 * background scheduler. Sources with no service call get an immediately succeeding Single, so only
 * the cleanup applies, while the fillable PDF sources start nothing unless three ids are present
 * in the file's extras.
 */
package net.cydalio.app.lib

import access.BubbleFactory
import forms.FillablePdfAttachmentService
import forms.FormRecordInputs
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.ThrowableHandler
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import app.prefs.BundleHelper
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1
import app.rx.SubscriptionUtils

/**
 * Runs the cache update for a file according to its [FileInfo.Source].
 */
class FileCacheCoordinator(
    private val appComponent: AppComponent,
    private val daosProvider: DaosProvider = appComponent.daos,
    private val twoLevelCache: TwoLevelCache = appComponent.twoLevelCache,
    private val curatorForUi: UiChangeAgent = appComponent.curationStore,
) {
    /** Logs the error and reports it as handled. */
    private fun logAndSuppressError(throwable: Throwable): Boolean {
        Lumber.d(throwable)
        return true
    }

    /**
     * Builds the cache update for the file's [FileInfo.Source] and runs it through
     * [subscriberForUi]; once it succeeds, [CacheFileAction] cleans up in the background.
     * Does nothing when the project has no backend or a fillable PDF id is missing.
     */
    fun cacheFile(
        projectId: UUID,
        fileInfo: FileInfo,
        cacheFileName: String,
        cacheDir: CacheDirectory,
        currentUserId: Long,
        subscriberForUi: SingleRequestRunner,
    ) {
        // When the project has no backend, nothing is started, not even the cleanup.
        val backend = appComponent.timeTracker.findTargetBackend(projectId)
            ?: return

        val action = when (fileInfo.source) {
            // These sources have no service call, so an immediately succeeding Single leaves only
            // the cleanup action to run.
            FileInfo.Source.BIM,
            FileInfo.Source.EXPORTED_PDF,
            FileInfo.Source.SELRANEX_ATTACHMENT,
            FileInfo.Source.UNKNOWN -> Single.just(Unit)

            // Both attachment kinds share the same upload call, which is backed by the attachment
            // DAO.
            FileInfo.Source.ATTACHMENT,
            FileInfo.Source.RFI_ATTACHMENT ->
                appComponent.formatter.getBubbleTagService()
                    .uploadAttachmentFile(
                        fileInfo.modelId,
                        cacheFileName,
                        cacheDir,
                        currentUserId,
                        backend,
                        curatorForUi,
                        twoLevelCache,
                        daosProvider.attachmentDao,
                        daosProvider.projectUserDao,
                    )
            FileInfo.Source.SPEC_SECTION ->
                appComponent.formatter.getMarkupService()
                    .saveSpecFile(
                        fileInfo.modelId,
                        cacheFileName,
                        cacheDir,
                        currentUserId,
                        backend,
                        curatorForUi,
                        twoLevelCache,
                        daosProvider.specSectionDao,
                        daosProvider.projectUserDao,
                    )
            FileInfo.Source.BUBBLE ->
                BubbleFactory.replaceFile(
                    fileInfo.modelId,
                    cacheFileName,
                    cacheDir,
                    currentUserId,
                    backend,
                    curatorForUi,
                    twoLevelCache,
                    daosProvider.bubbleDao,
                    daosProvider.projectUserDao,
                )
            FileInfo.Source.FILLABLE_PDF_ATTACHMENT -> {
                // All three ids must be present in the extras under these keys. If any of them is
                // missing, the method returns without subscribing anything.
                val formRecordId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FSRI_ID_KEY") ?: return
                val formStatusRecordId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FSRV_ID_KEY") ?: return
                val formTemplateId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FORM_ID_KEY") ?: return
                // Fills the attachment identified by modelId, which is the only fillable branch
                // that also passes the form attachment DAO.
                FormRecordInputs.fillPdfFormAttachment(
                    fileInfo.modelId,
                    formRecordId,
                    formStatusRecordId,
                    formTemplateId,
                    projectId,
                    cacheFileName,
                    cacheDir,
                    currentUserId,
                    backend,
                    curatorForUi,
                    twoLevelCache,
                    daosProvider.formDao,
                    daosProvider.projectUserDao,
                    daosProvider.formTemplateFormStatusDao,
                    daosProvider.formAttachmentDao,
                    appComponent.fileStore,
                )
            }
            // The template variant reads the same three extras under the same keys and returns in
            // the same way when one is missing.
            FileInfo.Source.FILLABLE_PDF_TEMPLATE_ATTACHMENT -> {
                val formRecordId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FSRI_ID_KEY") ?: return
                val formStatusRecordId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FSRV_ID_KEY") ?: return
                val formTemplateId = BundleHelper.getUuid(fileInfo.extras, "FillablePdfFormDataCreator.FORM_ID_KEY") ?: return
                // Unlike the branch above, this passes no model id, and a missing file name is
                // sent as an empty string.
                FillablePdfAttachmentService
                    .attachFillablePdf(
                        formRecordId,
                        formStatusRecordId,
                        formTemplateId,
                        projectId,
                        fileInfo.fileName ?: "",
                        cacheFileName,
                        cacheDir,
                        currentUserId,
                        backend,
                        curatorForUi,
                        twoLevelCache,
                        daosProvider.formDao,
                        daosProvider.projectUserDao,
                        daosProvider.formTemplateFormStatusDao,
                        appComponent.fileStore,
                    )
            }
        }

        // The Single is supplied through a lambda, errors go to logAndSuppressError, and
        // CacheFileAction is the success action.
        subscriberForUi.subscribeSingle(
            CacheFileAction(
                cacheFileName,
                fileInfo = fileInfo,
                appComponent = appComponent,
            ),
            ThrowableHandler { logAndSuppressError(it) },
        ) { action }
    }

    /** Cleans up the unreferenced temporary PDF in the background after the cache update. */
    private class CacheFileAction(
        private val cacheFileName: String,
        private val cacheDir: CacheDirectory = CacheDirectory.TEMP,
        private val fileInfo: FileInfo,
        private val appComponent: AppComponent,
    ) : Action1<Unit> {
        private fun runCacheInBackground(subscriber: SingleSubscriber<*>) {
            // cacheDir here is the constructor default TEMP, because cacheFile does not pass its
            // own cacheDir to CacheFileAction.
            TempPdfCleaner.deleteUnreferencedTempPdf(
                cacheFileName,
                fileInfo,
                appComponent.daos,
                appComponent.twoLevelCache,
                cacheDir,
            )
        }

        override fun call(t: Unit) {
            // The cleanup runs inside the Single's body, with subscribeOn moving it to the
            // configured background scheduler, and SubscriptionUtils.subscribeSafely starts the
            // Single.
            val single: Single<*> =
                Single.create<SingleSubscriber<*>> { subscriber -> runCacheInBackground(subscriber) }
                    .subscribeOn(appComponent.config.backgroundScheduler())
            SubscriptionUtils.subscribeSafely(single)
        }
    }
}
