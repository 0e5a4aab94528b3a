package app.sync

import java.util.UUID
import net.cydalio.app.db.curation.AttachmentSyncer
import net.cydalio.app.db.curation.BimVersionSync
import net.cydalio.app.db.curation.BubbleRepository
import net.cydalio.app.db.curation.FillablePdfFormAttachmentRepository
import net.cydalio.app.db.curation.ModelChange
import net.cydalio.app.db.curation.RfiAttachmentRepository
import net.cydalio.app.db.curation.SheetSyncRepository
import net.cydalio.app.db.curation.SpecSectionSyncHandler
import net.cydalio.app.db.curation.UserSyncRepository
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.daos.FileToBeCachedDao
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.Deletable
import net.cydalio.models.FileToBeCached
import net.cydalio.models.FileToBeCached.Priority
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.ProjectModel
import net.cydalio.models.RfiAttachment
import net.cydalio.models.Sheet
import net.cydalio.models.SpecSection
import net.cydalio.models.User
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

/**
 * Queues the files of synced models for download (and drops those of deleted models) in the
 * files-to-be-cached table, the way [SheetTextCacheManager] does for plan text. Runs inside the
 * callers' transactions and adds its events to their accumulator.
 */
class FilesToBeCachedAgent(
    private val fileToBeCachedDao: FileToBeCachedDao,
    private val filesThatMayBeInCacheAgent: FileCacheWriter
) : AttachmentSyncer.AttachmentCacheListener, BubbleRepository.BubbleCacheAgent, BimVersionSync.BimVersionCacheAgent,
    FillablePdfFormAttachmentRepository.CacheAgent, RfiAttachmentRepository.RfiAttachmentCacheAgent,
    SheetSyncRepository.SheetsChangeListener, UserSyncRepository.UsersToBeCachedAgent {

    private fun entry(url: String?, projectId: UUID?, priority: Priority, directory: CacheDirectory = CacheDirectory.FLOORPLAN,
                      sheetInfo: FileToBeCached.SheetInfo? = null) =
        if (url.isNullOrBlank()) null
        else FileToBeCached(directory, url, sheetInfo, projectId, priority.value, false, DateTime.now(), 0)

    private fun persist(insertList: List<FileToBeCached>, deleteList: List<FileToBeCached.Id>, eventsAccumulator: EventsAccumulator) {
        fileToBeCachedDao.deleteById(deleteList)
        fileToBeCachedDao.insertOrReplace(insertList)
        if (insertList.isNotEmpty()) {
            filesThatMayBeInCacheAgent.cacheFilesToBeCached(insertList, eventsAccumulator)
        }
        if (insertList.isNotEmpty() || deleteList.isNotEmpty()) {
            eventsAccumulator.markTableChanged(fileToBeCachedDao.tableName)
        }
    }

    /** Deleted models drop their files; others queue theirs, and drop those their old version had and the new lacks. */
    private fun <T> cacheChange(change: ModelChange<T>, eventsAccumulator: EventsAccumulator, files: (T) -> List<FileToBeCached?>)
        where T : ProjectModel<*>, T : Deletable<*> {
        val pairs = when (change) {
            is ModelChange.ForPersisted -> listOf(change.newModel to change.oldModel)
            is ModelChange.ForImpromptu -> change.models.map { it to null }
        }
        val insertList = mutableListOf<FileToBeCached>()
        val deleteList = mutableListOf<FileToBeCached.Id>()
        pairs.forEach { (model, old) ->
            val newFiles = files(model).filterNotNull()
            if (model.isDeleted) deleteList += newFiles.map { it.id } else insertList += newFiles
            if (old != null) deleteList += files(old).filterNotNull().map { it.id }.filter { id -> insertList.none { it.id == id } }
        }
        persist(insertList, deleteList, eventsAccumulator)
    }

    /**
     * A syncer's reset drops the project's files of the kinds the syncers queue (OTHER_*); the sheets' files, plan
     * text and BIM files stay queued, as their own syncers keep them.
     */
    private fun evict(forProjectId: UUID, eventsAccumulator: EventsAccumulator) {
        val kinds = setOf(Priority.OTHER_THUMB_FILE.value, Priority.OTHER_FULL_FILE.value)
        fileToBeCachedDao.deleteById(fileToBeCachedDao.findTopFilesToBeCached(FileToBeCachedDao.Filter.NONE, Int.MAX_VALUE)
            .filter { it.projectId == forProjectId && it.priority in kinds }.map { it.id })
        eventsAccumulator.markTableDeletedForProject(fileToBeCachedDao.tableName, forProjectId)
    }

    override fun cacheAttachment(nonSheetModelToCache: ModelChange<Attachment>, eventsAccumulator: EventsAccumulator) =
        cacheChange(nonSheetModelToCache, eventsAccumulator) {
            listOf(entry(it.thumbUrl, it.projectId, Priority.OTHER_THUMB_FILE), entry(it.flattenedFileUrl ?: it.fullFileUrl, it.projectId, Priority.OTHER_FULL_FILE))
        }

    override fun cacheModel(nonSheetModelToCache: ModelChange<Bubble>, eventsAccumulator: EventsAccumulator) =
        cacheChange(nonSheetModelToCache, eventsAccumulator) {
            listOf(entry(it.thumbUrl, it.projectId, Priority.OTHER_THUMB_FILE), entry(it.flattenedFileUrl ?: it.fullFileUrl, it.projectId, Priority.OTHER_FULL_FILE))
        }

    /** The spec-section side; its cacheModel would clash on the JVM with the bubbles' one. */
    val specSections = object : SpecSectionSyncHandler.SpecSectionCacheAgent {
        override fun cacheModel(nonSheetModelToCache: ModelChange<SpecSection>, eventsAccumulator: EventsAccumulator) =
            cacheChange(nonSheetModelToCache, eventsAccumulator) {
                listOf(entry(it.currentVersionThumbUrl, it.projectId, Priority.OTHER_THUMB_FILE), entry(it.currentVersionFileUrl, it.projectId, Priority.OTHER_FULL_FILE))
            }

        override fun deleteForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator) = evict(forProjectId, eventsAccumulator)
    }

    override fun cacheNonSheetModel(nonSheetModelToCache: ModelChange<RfiAttachment>, eventsAccumulator: EventsAccumulator) =
        cacheChange(nonSheetModelToCache, eventsAccumulator) {
            listOf(entry(it.thumbUrl, it.projectId, Priority.OTHER_THUMB_FILE), entry(it.flattenedFileUrl ?: it.fileUrl, it.projectId, Priority.OTHER_FULL_FILE))
        }

    override fun enqueueCacheUpdate(fillablePdfFormAttachments: ModelChange<FillablePdfFormAttachment>, eventsAccumulator: EventsAccumulator) =
        cacheChange(fillablePdfFormAttachments, eventsAccumulator) {
            listOf(entry(it.fileUrl, it.projectId, Priority.OTHER_FULL_FILE, CacheDirectory.FILLABLE_PDF))
        }

    override fun onSheetsReady(sheets: List<Sheet>, eventsAccumulator: EventsAccumulator) {
        val insertList = mutableListOf<FileToBeCached>()
        val deleteList = mutableListOf<FileToBeCached.Id>()
        sheets.forEach { sheet ->
            val floorplanId = sheet.floorplanId ?: return@forEach
            fun info(isThumb: Boolean) = FileToBeCached.SheetInfo(sheet.id, floorplanId, sheet.version, false, isThumb, null)
            val files = listOfNotNull(entry(sheet.thumbUrl, sheet.projectId, Priority.SHEET_THUMB_FILE, sheetInfo = info(true)),
                entry(sheet.androidFullFileUrl, sheet.projectId, Priority.SHEET_FULL_FILE, sheetInfo = info(false)))
            if (sheet.isDeleted) deleteList += files.map { it.id } else insertList += files
        }
        persist(insertList, deleteList, eventsAccumulator)
    }

    override fun evictForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator) = evict(forProjectId, eventsAccumulator)

    /** The project's versions are re-read by the caching run once the table is marked changed. */
    override fun refreshForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator) =
        eventsAccumulator.markTableChanged(fileToBeCachedDao.tableName)

    override fun cacheUser(user: User, eventsAccumulator: EventsAccumulator) =
        persist(listOfNotNull(entry(user.photoUrl, null, Priority.USER_PROFILE_PIC)), emptyList(), eventsAccumulator)

    override fun cacheUsers(usersWithProjectInfo: List<UserWithProjectInfo>, eventsAccumulator: EventsAccumulator) =
        persist(usersWithProjectInfo.mapNotNull { entry(it.photoUrl, null, Priority.USER_PROFILE_PIC) }, emptyList(), eventsAccumulator)

    override fun flushCachedUsers(eventsAccumulator: EventsAccumulator) {
        filesThatMayBeInCacheAgent.notifyCacheCleared(eventsAccumulator)
    }
}
