/*
 * Builds one instance of each work2 scheduler when constructed and exposes them through the
 * AppServices properties, so every read of a property returns that same instance. Each override
 * narrows the declared type to the concrete scheduler class, which Kotlin accepts only because
 * that class is a subtype of the interface's type. Callers holding an AppServicesImpl therefore
 * see the concrete scheduler, while callers holding AppServices see the app.work type.
 */
package app.di.services

import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.DaosProvider
import app.work2.AttachmentCacheRemovalScheduler
import app.work2.CacheFileRemovalScheduler
import app.work2.CacheWarmerScheduler
import app.work2.MessageFromBackendHandlingScheduler
import app.work2.OldSheetRemovalScheduler
import app.work2.PersistedFileUploadScheduler
import app.work2.ProjectDbDataRemovalScheduler
import app.work2.ProjectFilesRemovalScheduler

class AppServicesImpl(appContext: AppContext,
                      fwSchedulers: RxSchedulers,
                      daosProvider: DaosProvider
): AppServices {


    private val attachmentCacheRemovalScheduler = AttachmentCacheRemovalScheduler(appContext)
    /**
     * fwSchedulers and daosProvider are read only here: this scheduler alone also gets the Rx
     * schedulers and the file-to-be-deleted DAO.
     */
    private val cacheFileRemovalScheduler = CacheFileRemovalScheduler(appContext, fwSchedulers, daosProvider.fileToBeDeletedDao)
    private val cacheWarmerScheduler = CacheWarmerScheduler(appContext)
    private val messageFromBackendHandlingScheduler = MessageFromBackendHandlingScheduler(appContext)
    private val oldSheetRemovalScheduler = OldSheetRemovalScheduler(appContext)
    private val persistedFileUploadScheduler = PersistedFileUploadScheduler(appContext)
    private val projectDbDataRemovalScheduler = ProjectDbDataRemovalScheduler(appContext)
    private val projectFilesRemovalScheduler = ProjectFilesRemovalScheduler(appContext)

    /**
     * Each getter returns the stored field, so no scheduler is created on access.
     */
    override val uploadService: CacheFileRemovalScheduler
        get() = cacheFileRemovalScheduler

    override val eventsService: OldSheetRemovalScheduler
        get() = oldSheetRemovalScheduler

    override val fileDeletionService: PersistedFileUploadScheduler
        get() = persistedFileUploadScheduler

    override val projectService: AttachmentCacheRemovalScheduler
        get() = attachmentCacheRemovalScheduler

    override val cacheService: ProjectFilesRemovalScheduler
        get() = projectFilesRemovalScheduler

    override val settingsService: ProjectDbDataRemovalScheduler
        get() = projectDbDataRemovalScheduler

    override val logService: CacheWarmerScheduler
        get() = cacheWarmerScheduler

    override val contactService: MessageFromBackendHandlingScheduler
        get() = messageFromBackendHandlingScheduler

}
