/*
 * Declares the floorplan contract. Role-based checks return PermissionCheck values, and every
 * mutating operation takes the acting userId, a UiChangeAgent and the DAOs it reads from. Each
 * mutating operation returns an rx Single: Boolean for renames, descriptions and tags, Unit for
 * deletion. Text edits carry both the new and the previous value.
 */
package forms

import app.markup2.PermissionGuard.PermissionCheck
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import app.work.FileUploadQueue
import java.util.UUID

interface FloorplanService {


    /**
     * Maps a project role to a PermissionCheck. FloorplanDeletionService.deleteFloorplan takes
     * this kind of value and only acts on Denied or Allowed.
     */
    fun editPermissionFor(
        roleInProject: ProjectUserRole
    ): PermissionCheck

    fun viewPermissionFor(
        roleInProject: ProjectUserRole
    ): PermissionCheck

    /**
     * Takes the current name beside the new one, plus a ProjectUserDao so an implementation can
     * look up the user's project role.
     */
    fun renameFloorplan(
        toName: String,
        fromName: String,
        projectId: UUID,
        floorplanId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        floorplanDao: FloorplanDao,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    /**
     * The tag is named only by string, and only the tagging DAO is supplied, with no tag DAO.
     */
    fun removeFloorplanTag(
        projectId: UUID,
        floorplanId: UUID,
        tagName: String,
        userId: Long,
        curatorForUi: UiChangeAgent,
        entityTaggingDao: EntityTaggingDao,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    /**
     * Takes the tag DAO as well as the tagging DAO, so a tag named here that the project lacks is
     * created along with its tagging on the floorplan.
     */
    fun addFloorplanTag(
        tagName: String,
        userId: Long,
        floorplanId: UUID,
        projectId: UUID,
        entityTagDao: EntityTagDao,
        entityTaggingDao: EntityTaggingDao,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent
    ): Single<Boolean>

    /**
     * Takes every DAO and the file queue that FloorplanDeletionService.deleteFloorplan uses, plus
     * projectId and ProjectUserDao for the permission it needs.
     */
    fun deleteFloorplanAndSheets(
        projectId: UUID,
        floorplanId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        floorplanDao: FloorplanDao,
        sheetDao: SheetDao,
        cachedSheetInfoDao: CachedSheetInfoDao,
        planTextDao: PlanTextDao,
        projectUserDao: ProjectUserDao,
        cacheFileRemovalWorkQueuer: FileUploadQueue,
    ): Single<Unit>

    /**
     * Same shape as renameFloorplan, with description text in place of the name.
     */
    fun updateFloorplanDescription(
        toDescription: String,
        fromDescription: String,
        projectId: UUID,
        floorplanId: UUID,
        userId: Long,
        curator: UiChangeAgent,
        floorplanDao: FloorplanDao,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>


}
