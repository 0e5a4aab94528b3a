/*
 * Validates a project member's role and then applies edits to floorplans, as change objects passed
 * to a UiChangeAgent. Each operation looks up the caller's role through ProjectUserDao and turns
 * it into a PermissionCheck with one of the permission methods. Rename and description edits read
 * the stored floorplan, copy it with the new value and fresh timestamps, and apply a
 * FloorplanSync.FloorplanReplace. Tag add and remove go through EntityTagCreator and
 * EntityTagService, and deletion is handed to FloorplanDeletionService with the role check
 * computed up front.
 */
package app.markup

import app.markup2.EntityTagCreator
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import app.util.TextHelper
import app.work.FileUploadQueue
import events.FloorplanSync
import events.SyncChange
import forms.EntityTagService
import forms.FloorplanDeletionService
import forms.FloorplanService
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.exceptions.NoCanDoException
import net.cydalio.db.daos.CachedSheetInfoDao
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.PlanTextDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SheetDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import text.linkedListOf
import java.util.UUID

class FloorplanEditor : FloorplanService {

  /**
   * Gates the tagging operations; the result comes straight from
   * PermissionGuard.requireAdminOrMember for the caller's role.
   */
  override fun editPermissionFor(roleInProject: ProjectUserRole): PermissionCheck {
    return PermissionGuard.instance.requireAdminOrMember(roleInProject)
  }

  /**
   * Gates the rename and description edits, which use this check rather than editPermissionFor; it
   * delegates to PermissionGuard.requireAdmin.
   */
  override fun viewPermissionFor(roleInProject: ProjectUserRole): PermissionCheck {
    return PermissionGuard.instance.requireAdmin(roleInProject)
  }

  override fun renameFloorplan(
    toName: String,
    fromName: String,
    projectId: UUID,
    floorplanId: UUID,
    userId: Long,
    curator: UiChangeAgent,
    floorplanDao: FloorplanDao,
    projectUserDao: ProjectUserDao
  ): Single<Boolean> {
    // The role lookup, the floorplan read and the edit all run on each subscription, not when the
    // method is called.
    return Single.create {
      // Can the user rename?
      val check = viewPermissionFor(
        projectUserDao.findUserRole(projectId, userId)
      )
      if (check is PermissionCheck.Denied) {
        PermissionGuard.instance.throwDenied(check)
      }
      // The check is compared by identity with the shared Allowed instance, so only that instance
      // lets the edit proceed.
      if (check == PermissionCheck.Allowed.instance) {
        // Get the floorplan to ensure it exists
        val oldFloorplan = floorplanDao.findById(floorplanId)
        if (oldFloorplan == null) {
          throw NoCanDoException()
        } else {
          var success: Boolean
          // The comparison uses the caller-supplied fromName, not the stored name, so equal names
          // emit false without touching the floorplan or the curator.
          if (fromName == toName) {
            // Don't apply an edit, name is the same
            success = false
          } else {
            // Ensure it's a valid name length
            if (!TextHelper.isLengthInRange(toName, 1, 255)) {
              // The name must be 1 to 255 characters: an empty string or a 256-character name
              // throws here, before any change is built.
              throw InvalidFieldException("Invalid length")
            }
            // Edit now
            val nowTs = DateTime.now()
            // A single timestamp fills both updatedAt and deviceUpdatedAt and also becomes the
            // batch number below, so all three values match for this edit.
            val newFloorplan = oldFloorplan.copy(name = toName, updatedAt = nowTs, deviceUpdatedAt = nowTs)
            // The replace change carries both the old and new copies, so the curator receives the
            // full before and after state of the floorplan.
            val sync: SyncChange = FloorplanSync.FloorplanReplace(
              oldFloorplan = oldFloorplan,
              newFloorplan = newFloorplan,
              apiUserId = userId,
              apiBatchNumber = nowTs.millis
            )
            // Apply UI change
            curator.applyUiChange(sync)
            // Success
            success = true
          }
          // A value is emitted only while the subscriber is still subscribed; if it has
          // unsubscribed, the change is still applied but nothing is delivered.
          if (SubscriptionUtils.isSubscribed(it)) {
            it.onSuccess(success)
          }
        }
      }
    }
  }

  override fun updateFloorplanDescription(
    toDescription: String,
    fromDescription: String,
    projectId: UUID,
    floorplanId: UUID,
    userId: Long,
    curator: UiChangeAgent,
    floorplanDao: FloorplanDao,
    projectUserDao: ProjectUserDao
  ): Single<Boolean> {
    return Single.create {
      // Can the user update?
      val check = viewPermissionFor(
        projectUserDao.findUserRole(projectId, userId)
      )
      if (check is PermissionCheck.Denied) {
        PermissionGuard.instance.throwDenied(check)
      }
      // Follows the same sequence as the rename, applied to the description field.
      if (check == PermissionCheck.Allowed.instance) {
        // Get the floorplan to ensure it exists
        val oldFloorplan = floorplanDao.findById(floorplanId)
        if (oldFloorplan == null) {
          throw NoCanDoException()
        } else {
          var success: Boolean
          // Resubmitting the current description emits false and creates no change.
          if (fromDescription == toDescription) {
            // Don't apply an edit, description is the same
            success = false
          } else {
            // Ensure it's a valid description length
            if (!TextHelper.isLengthInRange(toDescription, 1, 255)) {
              // Uses the same 1 to 255 character range as names, so an empty description is
              // rejected rather than clearing the field.
              throw InvalidFieldException("Invalid length")
            }
            // Edit now
            val nowTs = DateTime.now()
            val newFloorplan = oldFloorplan.copy(description = toDescription, updatedAt = nowTs, deviceUpdatedAt = nowTs)
            val sync: SyncChange = FloorplanSync.FloorplanReplace(
              oldFloorplan = oldFloorplan,
              newFloorplan = newFloorplan,
              apiUserId = userId,
              apiBatchNumber = nowTs.millis
            )
            // Apply UI change
            curator.applyUiChange(sync)
            // Success
            success = true
          }
          if (SubscriptionUtils.isSubscribed(it)) {
            it.onSuccess(success)
          }
        }
      }
    }
  }

  override fun deleteFloorplanAndSheets(
    projectId: UUID,
    floorplanId: UUID,
    userId: Long,
    curator: UiChangeAgent,
    floorplanDao: FloorplanDao,
    sheetDao: SheetDao,
    cachedSheetInfoDao: CachedSheetInfoDao,
    planTextDao: PlanTextDao,
    projectUserDao: ProjectUserDao,
    cacheFileRemovalWorkQueuer: FileUploadQueue
  ): Single<Unit> {
    // The role lookup and the toAccessUnchecked check run when this method is called, not on
    // subscription. The resulting PermissionCheck is passed to the deletion service, which does
    // the actual removal.
    return FloorplanDeletionService.instance.deleteFloorplan(
      floorplanId = floorplanId,
      userId = userId,
      permission = toAccessUnchecked(projectUserDao.findUserRole(projectId, userId)),
      curator = curator,
      sheetDao = sheetDao,
      cachedSheetInfoDao = cachedSheetInfoDao,
      floorplanDao = floorplanDao,
      planTextDao = planTextDao,
      cacheFileRemovalWorkQueuer = cacheFileRemovalWorkQueuer
    )
  }

  override fun removeFloorplanTag(
    projectId: UUID,
    floorplanId: UUID,
    tagName: String,
    userId: Long,
    curatorForUi: UiChangeAgent,
    entityTaggingDao: EntityTaggingDao,
    projectUserDao: ProjectUserDao
  ): Single<Boolean> {
    // Can the user edit?
    val check = editPermissionFor(
      projectUserDao.findUserRole(projectId, userId)
    )
    // Unlike the other operations, the permission check here runs eagerly at call time. The
    // returned Single is the untag call from EntityTagService.
    return when (check) {
      is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(check)
      PermissionCheck.Allowed.instance -> {
        EntityTagService.untagEntity(
          entityId = floorplanId,
          tagName = tagName,
          editedBy = userId,
          curatorForUi = curatorForUi,
          entityTaggingDao = entityTaggingDao
        )
      }
      else -> throw NoWhenBranchMatchedException()
    }
  }

  override fun addFloorplanTag(
    tagName: String,
    userId: Long,
    floorplanId: UUID,
    projectId: UUID,
    entityTagDao: EntityTagDao,
    entityTaggingDao: EntityTaggingDao,
    projectUserDao: ProjectUserDao,
    curator: UiChangeAgent
  ): Single<Boolean> {
    // The role lookup and tag creation run on each subscription.
    return Single.create {
      // Can the user edit?
      val check = editPermissionFor(
        projectUserDao.findUserRole(projectId, userId)
      )
      if (check is PermissionCheck.Denied) {
        PermissionGuard.instance.throwDenied(check)
      }
      if (check == PermissionCheck.Allowed.instance) {
        // Create sync operation
        val nowTimestamp = DateTime.now()
        // Builds the tag ops for a single tag name. Both DAOs are handed to the creator, and the
        // same timestamp serves as the creation time and the batch number.
        val syncOps = EntityTagCreator(
          tagNames = linkedListOf(tagName),
          projectId = projectId,
          userId = userId,
          currentDateTime = nowTimestamp,
          apiBatchNumber = nowTimestamp.millis,
          entityTagDao = entityTagDao,
          entityTaggingDao = entityTaggingDao
        ).forPlan(floorplanId)
        // The curator is only called when the creator returned ops.
        if (syncOps.isNotEmpty()) {
          // Apply UI operation
          curator.applyUiChanges(syncOps)
        }
        // Emits true when at least one op was produced and false when the creator returned none.
        it.onSuccess(syncOps.isNotEmpty())
      }
    }
  }

  //region "Intermediary functions": all functions below are only used internally
  fun toAccessUnchecked(roleInProject: ProjectUserRole): PermissionCheck {
    // Used only for deletion; it delegates to the same requireAdmin check as viewPermissionFor.
    return PermissionGuard.instance.requireAdmin(roleInProject)
  }
  //endregion
}
