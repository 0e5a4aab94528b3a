/*
 * Entry points for creating, editing, moving, duplicating and deleting sheet hyperlinks, plus the
 * shared builders and permission rules they use. Most methods wrap a per-operation class in
 * Single.create, so nothing runs until subscription. Each of those classes reads the caller's role
 * through ProjectUserDao, checks it with the rules here, and sends HyperlinkOp changes to the
 * UiChangeAgent. Creation needs only a permitted role, while edit and delete also require an admin
 * or the member who created the link.
 */
package forms

import app.cydalio.view.PickedFileInfo
import app.markup2.AttachFileOnSubscribe
import app.markup2.PermissionGuard
import app.markup2.RolePermissionMapper
import events.HyperlinkOp
import events.SyncChange
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.FormTemplate
import net.cydalio.models.Hyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.isMember
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import java.util.UUID

object HyperlinkCreator {
  /**
   * Emits the deleted link; HyperlinkDelete emits null only for a null link, which this non-null
   * parameter rules out.
   */
  fun removeHyperlink(
      hyperlink: Hyperlink,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>?> {
    return Single.create(HyperlinkDelete(userId, projectUserDao, curator, hyperlink)::subscribe)
  }

  /**
   * toDescription is passed as both the expected and the new description, so the update runs only
   * when the stored description differs from it. An unknown id emits null.
   */
  fun updateDescription(
      toDescription: String,
      hyperlinkId: UUID,
      userId: Long,
      curator: UiChangeAgent,
      hyperlinkDao: HyperlinkDao,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>?> {
    return Single.create(
        DescriptionUpdate(userId, projectUserDao, curator, hyperlinkDao, hyperlinkId, toDescription, toDescription)::subscribe
    )
  }

  /**
   * The caller's projectId and userId serve both for the access check and as the new link's
   * project and owner.
   */
  fun createAttachmentLink(
      description: String?,
      positionX: Int,
      positionY: Int,
      attachmentId: UUID,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>> {
    return Single.create(
        AttachmentLinkCreate(projectUserDao, projectId, userId, curator, description, positionX, positionY, attachmentId, sheetId, projectId, userId)::subscribe
    )
  }

  /**
   * This checks two permissions: the role mapping and attachmentsEngineer.toPermission. Both are
   * computed up front, but the attachment check is consulted only after the role check is Allowed.
   * AttachFileOnSubscribe then does the work and signals the subscriber.
   */
  fun createFileHyperlink(
      file: PickedFileInfo,
      positionX: Int,
      positionY: Int,
      userId: Long,
      sheetId: UUID,
      projectId: UUID,
      isoFormatter: DateTimeFormatter,
      appContext: AppContext,
      twoLevelCache: TwoLevelCache,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao,
      attachmentsEngineer: AttachmentOperations
  ): Single<RemoteAndDeviceCreatable<UUID>> = Single.create { subscriber ->
    val role = projectUserDao.findUserRole(projectId, userId)
    val roleCheck = resolveRoleAccess(role)
    val attachmentCheck = attachmentsEngineer.toPermission(role)
    if (roleCheck is PermissionGuard.PermissionCheck.Denied) {
      PermissionGuard.throwDenied(roleCheck)
    }
    if (roleCheck is PermissionGuard.PermissionCheck.Allowed) {
      if (attachmentCheck is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(attachmentCheck)
      }
      if (attachmentCheck is PermissionGuard.PermissionCheck.Allowed) {
        AttachFileOnSubscribe(file, positionX, positionY, userId, sheetId, projectId, isoFormatter, appContext, twoLevelCache, curator, attachmentsEngineer).call(
            subscriber)
      }
    }
  }

  /**
   * Points a new link at an existing form without creating one.
   */
  fun createFormLink(
      positionX: Int,
      positionY: Int,
      linkToFormWithId: UUID,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>> {
    return Single.create(
        FormLinkCreate(projectUserDao, projectId, userId, curator, positionX, positionY, linkToFormWithId, sheetId, projectId, userId)::subscribe
    )
  }

  /**
   * Access is checked against the original link's project, and the copy is credited to userId as
   * both creator and editor.
   */
  fun duplicateHyperlink(
      hyperlinkToBeDuplicated: Hyperlink,
      positionX: Int,
      positionY: Int,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>> {
    return Single.create(
        HyperlinkDuplicate(projectUserDao, hyperlinkToBeDuplicated.projectId, userId, curator, hyperlinkToBeDuplicated, positionX, positionY, userId)::subscribe
    )
  }

  /**
   * projectId serves both as the project to check and as the new link's project.
   */
  fun createFloorplanLink(
      description: String?,
      positionX: Int,
      positionY: Int,
      linkToFloorplanWithId: UUID,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>> {
    return Single.create(
        FloorplanLinkCreate(projectUserDao, projectId, userId, curator, description, positionX, positionY, projectId, sheetId, linkToFloorplanWithId, userId)::subscribe
    )
  }

  /**
   * The same hyperlink is both the lookup key and the replacement, so its fields overwrite the
   * stored row along with a fresh updatedAt.
   */
  fun replaceHyperlink(
      hyperlink: Hyperlink,
      userId: Long,
      curator: UiChangeAgent,
      hyperlinkDao: HyperlinkDao,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>?> {
    return Single.create(
        HyperlinkReplace(userId, projectUserDao, curator, hyperlinkDao, hyperlink, hyperlink)::subscribe
    )
  }

  fun deleteHyperlinkCompletable(
      hyperlink: Hyperlink,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<Unit> {
    // The subscriber is notified with Unit once the change is applied.
    return Single.create { subscriber ->
      val role = projectUserDao.findUserRole(hyperlink.projectId, userId)
      val roleCheck = checkHyperlinkDeleteAccess(hyperlink, userId, role)
      if (roleCheck is PermissionGuard.PermissionCheck.Denied) {
        PermissionGuard.throwDenied(roleCheck)
      }
      if (roleCheck is PermissionGuard.PermissionCheck.Allowed) {
        // The op time comes from System.currentTimeMillis, as in HyperlinkDelete.
        curator.applyUiChange(HyperlinkOp.Delete(hyperlink, userId, System.currentTimeMillis()))
        // Called without an isActive check, unlike the per-operation classes.
        subscriber.onSuccess(Unit)
      }
    }
  }

  /**
   * translateX and translateY are offsets, not positions. They are passed twice: once for the zero
   * test and once as the amounts added.
   */
  fun moveHyperlink(
      translateX: Int,
      translateY: Int,
      hyperlink: Hyperlink,
      userId: Long,
      curator: UiChangeAgent,
      projectUserDao: ProjectUserDao
  ): Single<RemoteAndDeviceCreatable<UUID>?> {
    return Single.create(HyperlinkMove(userId, projectUserDao, curator, hyperlink, translateX, translateY, translateX, translateY)::subscribe)
  }

  /**
   * Builds an unsaved model: a random id, both device timestamps set to currentDateTime, and
   * createdAt, updatedAt and deletedAt left null. Among the targets, only attachmentId is set.
   */
  fun createAttachmentHyperlink(
      description: String?,
      positionX: Int,
      positionY: Int,
      attachmentId: UUID,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      currentDateTime: DateTime
  ): Hyperlink {
    return Hyperlink(
        id = UUID.randomUUID(),
        description = description,
        positionX = positionX,
        positionY = positionY,
        projectId = projectId,
        sheetId = sheetId,
        attachmentId = attachmentId,
        creatorUserId = userId,
        lastEditorUserId = userId,
        deviceCreatedAt = currentDateTime,
        deviceUpdatedAt = currentDateTime,
        floorplanId = null, formId = null, createdAt = null, updatedAt = null, deletedAt = null
    )
  }

  /**
   * Builds the form and its link in one step; the ProjectUserDao for the access check is taken
   * from daos.
   */
  fun createFormHyperlink(
      newFormId: UUID,
      formName: String,
      formTemplate: FormTemplate,
      positionX: Int,
      positionY: Int,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      curator: UiChangeAgent,
      daos: DaosProvider,
      jsonAdapters: ModelJsonAdapters
  ): Single<RemoteAndDeviceCreatable<UUID>> {
    val projectUserDao: ProjectUserDao = daos.projectUserDao
    return Single.create(
        FormCreate(projectUserDao, projectId, userId, curator, newFormId, formTemplate, projectId, userId, formName, daos, jsonAdapters, positionX, positionY, sheetId)::subscribe
    )
  }

  /**
   * Builds a form link: formId is set, description is null, and the floorplan and attachment
   * targets are null.
   */
  fun createHyperlink(
      positionX: Int,
      positionY: Int,
      formId: UUID,
      sheetId: UUID,
      projectId: UUID,
      userId: Long,
      currentDateTime: DateTime
  ): Hyperlink {
    return Hyperlink(
        id = UUID.randomUUID(),
        description = null,
        positionX = positionX,
        positionY = positionY,
        sheetId = sheetId,
        formId = formId,
        projectId = projectId,
        lastEditorUserId = userId,
        creatorUserId = userId,
        deviceCreatedAt = currentDateTime,
        deviceUpdatedAt = currentDateTime,
        floorplanId = null, attachmentId = null, createdAt = null, updatedAt = null, deletedAt = null
    )
  }

  private fun resolveAccess(
      hyperlink: Hyperlink,
      userId: Long,
      role: ProjectUserRole
  ): PermissionGuard.PermissionCheck {
    // && binds tighter than ||, so admins pass for any link and members pass only for links they
    // created. Example: a member with userId 7 on a link whose creatorUserId is 9 is Denied, with
    // ADMIN as the required role.
    return if (role.isAdmin() || role.isMember() && hyperlink.creatorUserId == userId) {
      PermissionGuard.PermissionCheck.Allowed
    } else {
      PermissionGuard.PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
    }
  }

  /**
   * Creation involves no ownership, so only the role is mapped.
   */
  fun resolveRoleAccess(role: ProjectUserRole): PermissionGuard.PermissionCheck {
    return RolePermissionMapper.mapRoleToPermission(role)
  }

  /**
   * Delete and edit share one rule, so changing resolveAccess changes both.
   */
  fun checkHyperlinkDeleteAccess(hyperlink: Hyperlink, userId: Long, role: ProjectUserRole) = resolveAccess(hyperlink, userId, role)

  fun checkHyperlinkEditAccess(hyperlink: Hyperlink, userId: Long, role: ProjectUserRole) = resolveAccess(hyperlink, userId, role)

  /**
   * Pairs a new link with any sync changes that go ahead of its Create op in the same batch, such
   * as a new form's data.
   */
  data class HyperlinkWithDataFromUi(
      val newDataFromUi: List<SyncChange>,
      val newHyperlink: Hyperlink
  )
}
