/*
 * Turns a floorplan id into a batch of sync changes for the floorplan and its active sheets. Along
 * the way it clears per-sheet cached info, queues cached sheet files for removal and starts plan
 * text removal. All work runs inside Single.create once a subscriber attaches. A Denied permission
 * goes to PermissionGuard.throwDenied before anything else is touched. The changes are applied
 * through the UiChangeAgent before success is emitted.
 */
package forms

import app.cache.impl.CacheFreshnessChecker
import events.FloorplanSync
import events.SheetAction
import events.SyncChange
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.SheetDao
import org.joda.time.DateTime
import rx.Single
import app.rx.isActive
import app.work.FileUploadQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.UUID

object FloorplanDeletionService {
    /**
     * Returns the object itself, so callers can reach it through an instance property.
     */
    val instance: FloorplanDeletionService get() = this

    fun deleteFloorplan(
        floorplanId: UUID,
        userId: Long,
        permission: PermissionCheck,
        curator: UiChangeAgent,
        sheetDao: SheetDao,
        cachedSheetInfoDao: CachedSheetInfoDao,
        floorplanDao: FloorplanDao,
        planTextDao: PlanTextDao,
        cacheFileRemovalWorkQueuer: FileUploadQueue,
    ): Single<Unit> {
        return Single.create {

            // Denied is matched by type, while Allowed below is matched by equality.
            if (permission is PermissionCheck.Denied) {
                PermissionGuard.throwDenied(permission)
            }

            // Work proceeds only when the check equals Allowed; for any other value no change is
            // made and the Single emits nothing.
            if (permission == PermissionCheck.Allowed) {

                // One timestamp gives the floorplan change and every sheet change the same batch
                // number.
                val now = DateTime.now()

                val dataChanges = LinkedList<SyncChange>()

                val floorplanToBeDeleted = floorplanDao.findById(floorplanId)
                // A missing floorplan adds no floorplan change, but its sheets are still
                // processed.
                if (floorplanToBeDeleted != null) {
                    dataChanges.add(FloorplanSync.FloorplanCreate(floorplanToBeDeleted, userId, now.millis))
                }

                val sheetsToBeDeleted =
                    sheetDao.buildQueryDataForActiveSheetsOrderedByVersionFor(floorplanId).query()

                val sheetsToBeDeletedIds = mutableListOf<UUID>()

                // For each active sheet: add its change, drop its cached info, queue its cache
                // files for removal and collect its id for plan text removal.
                for (sheetToBeDeleted in sheetsToBeDeleted) {
                    dataChanges.add(
                        SheetAction.CreateSheet(
                            sheetToBeDeleted,
                            userId,
                            now.millis
                        )
                    )
                    cachedSheetInfoDao.deleteForSheet(sheetToBeDeleted.id)

                    // cacheFile cleanup
                    CacheFreshnessChecker.queueSheetFilesForRemoval(sheetToBeDeleted, cacheFileRemovalWorkQueuer)
                    sheetsToBeDeletedIds.add(sheetToBeDeleted.id)
                }

                // Plan text removal runs on a new IO coroutine that is not awaited, so success may
                // be emitted before it finishes. If no sheets were found, an empty id list is
                // passed.
                CoroutineScope(Dispatchers.IO).launch {
                    planTextDao.deletePlanTextBySheetIds(sheetsToBeDeletedIds)
                }

                curator.applyUiChanges(dataChanges)

                // Success is emitted only while the subscriber is still active.
                if (it.isActive())
                    it.onSuccess(Unit)
            }
        }
    }
}
